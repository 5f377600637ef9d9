package com.quavidex.alicsmart.bean;

import java.io.Serializable;

/**
 * Content of a white-list validation reply: whether the device is on the list.
 */
public class WhitValidateContent implements Serializable {
    /**
     * Stays false when it is never set.
     */
    private boolean validate;

    public boolean isValidate() {
        return validate;
    }
}
