/*
 * Loads one browse page from a given URL with a Volley GET and reports the outcome to the caller's
 * Handler as a Message. TuninXmlParser reads the body; on success what is 20050 and the data
 * bundle holds the link entries under album, the audio entries under track and the page title
 * under name. A failure sends 20051 with no data.
 */
package com.quavidex.alicsmart.tunein;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.bean.TuninInfo;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;

/**
 * 电台专辑列表请求
 */
public class TuninAlbumRequest {
    private Context context = null;
    private Handler handler;
    private String requestUrl;

    public TuninAlbumRequest(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private void logError(String msg) {
        Log.e("TuninAlbum", msg);
    }

    public void fetchAlbums(String url) throws JSONException {
        requestUrl = url;
        logError("getAlbums mRequestUrl = " + requestUrl);
        StringRequest stringRequest = new StringRequest(Method.GET, requestUrl, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                logError(response);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // Starts as the failure code and becomes 20050 only once parsing yields an object.
                msg.what = 20051;
                TuninXmlParser parser = new TuninXmlParser();
                try {
                    TuninInfo mTuninInfo = parser.parseTuninInfo(new ByteArrayInputStream(response.getBytes("UTF-8")));
                    // parseTuninInfo as shown always returns an object and catches its own errors,
                    // so a body it cannot read still reports 20050 with whatever lists it filled.
                    if (mTuninInfo != null) {
                        msg.what = 20050;
                        bundle.putSerializable("album", (Serializable) mTuninInfo.getmAlbumList());
                        bundle.putSerializable("track", (Serializable) mTuninInfo.getTrackList());
                        bundle.putString("name", mTuninInfo.getTitle());
                        msg.setData(bundle);
                    }
                } catch (Exception e) {
                    msg.what = 20051;
                }
                handler.sendMessage(msg);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError("Error: " + error.toString());
                Message msg = new Message();
                msg.what = 20051;
                handler.sendMessage(msg);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return RequestHeaders.getInstance(context).getHeaders();
            }
        };
        CSmartApplication.getInstance().addToRequestQueue(stringRequest, "TuninAlbum");
    }
}
