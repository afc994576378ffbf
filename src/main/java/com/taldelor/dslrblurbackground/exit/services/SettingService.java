/*
 * Makes a single request when created: GET the settings endpoint, store DownloadURL and then
 * SetName in AppPrefs, and stop itself on success or failure. It cannot be bound.
 */
package com.taldelor.dslrblurbackground.exit.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.taldelor.dslrblurbackground.Utils.AppPrefs;
import com.taldelor.dslrblurbackground.Utils.CommonUtilities;

import org.json.JSONObject;

/**
 * Fetches the app's settings and keeps the catalogue URL and the frame set name in AppPrefs.
 */
public class SettingService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        final AppPrefs objPref = new AppPrefs(SettingService.this);
        Volley.newRequestQueue(SettingService.this).add(new JsonObjectRequest(Request.Method.GET,
                CommonUtilities.SettingsURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws when a key is missing: without DownloadURL neither value is
                    // saved, and without only SetName the new URL is still kept.
                    objPref.setDownloadURL(response.getString("DownloadURL"));
                    objPref.setSetName(response.getString("SetName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops after every reply, readable or not; the tests' runService waits for
                // exactly this self-stop.
                stopSelf();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error leaves the stored values as they were.
                stopSelf();
            }
        }));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
