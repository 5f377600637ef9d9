/*
 * Checked exception that carries an optional message and holds no other state.
 */
package com.quarivel.android.alexa.interfaces;

public class AvsException extends Exception {
    public AvsException(){
        super();
    }
    public AvsException(String message){
        super(message);
    }
}
