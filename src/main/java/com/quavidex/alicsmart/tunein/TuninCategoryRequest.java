/*
 * Fetches the category list from the Browse.ashx endpoint under the base URL in ShareSettings with
 * a Volley GET and posts the result to the caller's Handler. TuninCategoryParser turns the body
 * into entries; success sends what 20000 with the entries in the data bundle under list, failure
 * sends 20001 with no data.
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
import com.quavidex.alicsmart.common.ShareSettings;
import com.quavidex.alicsmart.entity.TuninCategoriesEntity;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class TuninCategoryRequest {
    private static TuninCategoryRequest instance = null;

    private Context context = null;
    private Handler handler;
    private String requestUrl;

    public TuninCategoryRequest(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private void logError(String msg) {
        Log.e("TuninCategory", msg);
    }

    public void fetchCategories() throws JSONException {
        // The base URL is read on each call, so a change in ShareSettings applies to the next
        // fetch.
        requestUrl = ShareSettings.getTuneinUrl() + "/Browse.ashx?partnerId=YOUR_PARTNER_ID";
        StringRequest stringRequest = new StringRequest(Method.GET, requestUrl, new Listener<String>() {
            @Override
            public void onResponse(String response) {
                logError(response);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // Failure code by default; replaced only after the parser has returned.
                msg.what = 20001;
                TuninCategoryParser parser = new TuninCategoryParser();
                try {
                    List<TuninCategoriesEntity> categoriesEntities = parser.parseCategories(new ByteArrayInputStream(response.getBytes("UTF-8")));
                    // parseCategories never returns null, so any body that gets this far, even one
                    // with no outline elements, reports 20000 with a possibly empty list.
                    if (categoriesEntities != null) {
                        msg.what = 20000;
                        bundle.putSerializable("list", (Serializable) categoriesEntities);
                        msg.setData(bundle);
                    }
                } catch (Exception e) {
                    msg.what = 20001;
                }
                handler.sendMessage(msg);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError("Error: " + error.toString());
                Message msg = new Message();
                msg.what = 20001;
                handler.sendMessage(msg);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return RequestHeaders.getInstance(context).getHeaders();
            }
        };
        CSmartApplication.getInstance().addToRequestQueue(stringRequest, "TuninCategory");
    }
}
