/*
 * Builds a POST whose body is a multipart form, with a JSON metadata part taken from the
 * subclass's getPayload. prepare must run before send: it sets the URL and bearer header and
 * creates the multipart builder that send reads, so calling send first fails on a null builder.
 * send lets subclasses append parts through addParts, then wraps the request in an OkHttp Call
 * from the client provider without running it, so the caller must execute or enqueue it.
 */
package com.quarivel.android.alexa.interfaces;

import com.quarivel.android.alexa.connection.HttpClientProvider;
import com.quarivel.android.alexa.utility.DebugLog;

import java.io.ByteArrayOutputStream;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class MultipartEvent {
    Request.Builder requestBuilder;
    MultipartBody.Builder multipartBuilder;
    protected ByteArrayOutputStream body = new ByteArrayOutputStream();

    private Call activeCall;

    public MultipartEvent(){
        this.requestBuilder = new Request.Builder();
    }
    protected abstract String getPayload();

    protected void prepare(String url,String token){
        requestBuilder.url(url);
        // addHeader appends rather than replaces, so calling prepare twice sends two authorization
        // headers.
        requestBuilder.addHeader("authorization", "Bearer " + token);
        String json = getPayload();
        if(DebugLog.isEnabled()){
            DebugLog.info("[zys-->prepareConnection] event="+json);
        }
        multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("metadata", "", RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json))
                ;
    }

    protected void addParts(MultipartBody.Builder builder){

    }

    private Call execute(){
        // A new call cancels the previous one unless it was already canceled.
        cancelActiveCall();

        Request request = requestBuilder.build();
        this.activeCall = HttpClientProvider.getClient().newCall(request);
        return activeCall;
    }

    protected Call send(){
        addParts(multipartBuilder);
        requestBuilder.post(multipartBuilder.build());
        return execute();
    }

    protected void cancelActiveCall() {
        if (this.activeCall != null && !this.activeCall.isCanceled()) {
            this.activeCall.cancel();
            this.activeCall = null;
        }
    }
}
