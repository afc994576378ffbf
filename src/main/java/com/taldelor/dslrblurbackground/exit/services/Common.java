/*
 * Static state for promoted apps plus two actions on one app. UserRequestService1 appends to the
 * four lists, and the adapter reads them. getDataSetDown posts the package to the set-download
 * endpoint through one Volley queue, created lazily and then reused. getApp opens the store page.
 * Both actions catch their failures and only print the stack trace.
 */
package com.taldelor.dslrblurbackground.exit.services;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.taldelor.dslrblurbackground.Utils.CommonUtilities;
import com.taldelor.dslrblurbackground.exit.bean.AppBean;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The promoted apps that UserRequestService1 loads, and the two actions on one of them.
 */
public class Common {
    /**
     * The lists are public and mutable; each load appends, so the tests replace all four before
     * every test.
     */
    public static ArrayList<AppBean> allAppsArrayList = new ArrayList<>();
    public static ArrayList<AppBean> withBannersArrayList = new ArrayList<>();
    public static ArrayList<AppBean> withoutBannersArrayList = new ArrayList<>();
    public static ArrayList<AppBean> commonAllAppsArrayList = new ArrayList<>();
    private static RequestQueue mVolleyQueue;

    /**
     * Sends the download ping {"aId": packageName}, as the splash does for this app.
     */
    public static void getDataSetDown(Activity activity, String packageName) {
        try {
            if (mVolleyQueue == null) {
                // Built from the application context, so the queue does not keep the first calling
                // activity alive.
                mVolleyQueue = Volley.newRequestQueue(activity.getApplicationContext());
            }
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("aId", packageName);
            // Both listeners are empty, so the outcome is never checked; a failure in building the
            // JSON or queueing the request is caught below.
            mVolleyQueue.add(new JsonObjectRequest(Request.Method.POST, CommonUtilities.SetDownloadURL, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getApp(Activity activity, String packageName) {
        try {
            // With no app that handles the market scheme, the ActivityNotFoundException is caught
            // and nothing opens.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
