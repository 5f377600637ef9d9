package com.quarivel.android.alexa.interfaces;

import android.util.Log;

import com.quarivel.android.alexa.callbacks.ApiCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 *  Sends an event whose metadata part is the given JSON.
 */
public class GenericSendEvent extends MultipartEvent {
    String payload ;

    @Override
    public String getPayload() {
        return payload;
    }

    /**
     *  create a event with a simple payload
     * @param url the URL the event is sent to
     * @param accessToken the bearer token
     * @param jsonValue the JSON sent as metadata
     * @param apiCallback notified of the call, may be null
     */
    public GenericSendEvent(String url,String accessToken,String jsonValue,
                            ApiCallback<Call,Exception> apiCallback) {

        // The payload must be set before prepare, which reads it through getPayload.
        this.payload = jsonValue;
        if(null != apiCallback){
            // start comes before any network work, and complete follows either success or failure.
            apiCallback.onStart();
        }
        try {
            // keeps the checked exceptions below catchable
            if (false) {
                throw new IOException();
            }
            if (false) {
                throw new AvsException();
            }
            prepare(url,accessToken);
            if(null != apiCallback){
                // success receives the Call just as send created it; nothing here executes it.
                apiCallback.onSuccess(send());
                apiCallback.onComplete();
            }else{
                // Without a callback the call is run here, and its reply is only closed.
                send().enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        response.close();
                    }
                });
            }
            Log.i("GenericSendEvent","Event sent");
        } catch (IOException | AvsException e) {
            reportError(apiCallback,e);
        }
    }



    /**
     * With a null callback the error is dropped.
     */
    public void reportError(ApiCallback<Call,Exception> callback,Exception error){
        if(null != callback){
            callback.onFailure(error);
            callback.onComplete();
        }
    }
}
