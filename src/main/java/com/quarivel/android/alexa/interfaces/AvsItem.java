/*
 * Holds a name fixed at construction, plus a token, play behavior, dialog request id and message
 * id that are set through chained setters, each returning the item itself. Subclasses supply the
 * namespace. The clear checks read only the play behavior: shouldClearAll is true only for
 * REPLACE_ALL, and shouldClearQueue only for REPLACE_ENQUEUED.
 */
package com.quarivel.android.alexa.interfaces;

import android.text.TextUtils;

/**
 * A simple base class for AVS items
 */
public abstract class AvsItem {
    String name;
    String token;
    String playBehavior;
    String dialogRequestId;
    String messageId;

    public AvsItem(String name){
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public AvsItem setToken(String token) {
        this.token = token;
        return this;
    }

    public String getToken() {
        return token;
    }

    public AvsItem setMessageId(String messageId){
        this.messageId = messageId;
        return this;
    }

    public String getMessageId(){
        return this.messageId;
    }

    public AvsItem setDialogRequestId(String dialogRequestId) {
        this.dialogRequestId = dialogRequestId;
        return this;
    }

    public String getDialogRequestId() {
        return dialogRequestId;
    }

    public AvsItem setPlayBehavior(String playBehavior) {
        this.playBehavior = playBehavior;
        return this;
    }

    /**
     * TextUtils.equals accepts null, so an unset play behavior makes both checks false without
     * throwing.
     */
    public boolean isReplaceAll(){
        return TextUtils.equals(playBehavior, "REPLACE_ALL");
    }

    public boolean isReplaceEnqueued(){
        return TextUtils.equals(playBehavior, "REPLACE_ENQUEUED");
    }

    /**
     * The directive namespace the item came under, which picks its channel queue.
     */
    public abstract String getNamespace();

    public boolean shouldClearAll() {
        return isReplaceAll();
    }

    public boolean shouldClearQueue() {
        return isReplaceEnqueued();
    }
}
