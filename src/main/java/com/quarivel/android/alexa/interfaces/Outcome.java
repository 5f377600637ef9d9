/*
 * Immutable pair of an integer code and an untyped data object, both fixed at construction.
 */
package com.quarivel.android.alexa.interfaces;

public class Outcome {
    private int code = -1;
    private Object data;
    public Outcome(int code,Object data){
        this.code = code;
        this.data = data;
    }

    public int getCode(){
        return code;
    }

    public Object getData(){
        return data;
    }
}
