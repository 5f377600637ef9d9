/*
 * Sends a search term to the Search.ashx endpoint under the ShareSettings base URL as a Volley
 * POST and reports the parsed result to the caller's Handler. The reply is read by TuninXmlParser
 * like a browse page: success sends what 20065 with album, track and name in the data bundle, and
 * failure sends 20066 with no data.
 */
package com.quavidex.alicsmart.tunein;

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
import com.quavidex.alicsmart.common.ShareSettings;
import com.quavidex.alicsmart.bean.TuninInfo;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class TuninSearchRequest {

    private static final String TAG = TuninSearchRequest.class.getSimpleName();
    private Handler handler;

    public TuninSearchRequest(Handler handler) {
        this.handler = handler;
    }

    /**
     * query is final because the anonymous request reads it later, inside getParams.
     */
    public void search(final String query) throws JSONException {

        String requestUrl = ShareSettings.getTuneinUrl() + "/Search.ashx?partnerId=YOUR_PARTNER_ID";
        // Unlike the album and category requests, no getHeaders override is made here, so
        // RequestHeaders is not applied to searches.
        StringRequest searchRequest = new StringRequest(Method.POST, requestUrl, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "dev" + response);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // Failure code by default; replaced when parseTuninInfo returns, which the shown
                // parser always does.
                msg.what = 20066;
                TuninXmlParser parser = new TuninXmlParser();
                try {
                    TuninInfo mTuninInfo = parser.parseTuninInfo(new ByteArrayInputStream(response.getBytes("UTF-8")));
                    if (mTuninInfo != null) {
                        msg.what = 20065;
                        bundle.putSerializable("album", (Serializable) mTuninInfo.getmAlbumList());
                        bundle.putSerializable("track", (Serializable) mTuninInfo.getTrackList());
                        bundle.putString("name", mTuninInfo.getTitle());
                        msg.setData(bundle);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    msg.what = 20066;
                }
                handler.sendMessage(msg);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "dev" + error.toString());
                Message msg = new Message();
                msg.what = 20066;
                handler.sendMessage(msg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("query", query);
                return params;
            }

        };

        CSmartApplication.getInstance().addToRequestQueue(searchRequest, TAG);
    }
}
