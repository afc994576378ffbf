/*
 * When created, GETs the apps endpoint and walks the Apps array in server order. For each entry it
 * appends one AppBean to allAppsArrayList and to exactly one of the two banner lists. It also
 * appends the entry to commonAllAppsArrayList unless its package is this app's own. It stops
 * itself after success or error.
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
import com.taldelor.dslrblurbackground.Utils.CommonUtilities;
import com.taldelor.dslrblurbackground.exit.bean.AppBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the promoted apps into the lists of Common; this app itself is left out of
 * commonAllAppsArrayList.
 */
public class UserRequestService1 extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Volley.newRequestQueue(UserRequestService1.this).add(new JsonObjectRequest(Request.Method.GET,
                CommonUtilities.AppsURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray apps = response.getJSONArray("Apps");
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject jObj = apps.getJSONObject(i);
                        // A missing AppName, PackageName or AppIcon throws, which ends the loop;
                        // entries before it stay in the lists and later ones are dropped.
                        AppBean bean = new AppBean(jObj.getString("AppName"),
                                jObj.getString("PackageName"), jObj.getString("AppIcon"));
                        Common.allAppsArrayList.add(bean);
                        // optString gives "" for an absent key, so an absent and an empty
                        // AppBanner both count as no banner; in the sample data only one of three
                        // apps has one.
                        if (jObj.optString("AppBanner").isEmpty()) {
                            Common.withoutBannersArrayList.add(bean);
                        } else {
                            Common.withBannersArrayList.add(bean);
                        }
                        // getPackageName is this service's own package; with three sample apps,
                        // one of them this app, commonAllAppsArrayList keeps two.
                        if (!bean.getPackageName().equals(getPackageName())) {
                            Common.commonAllAppsArrayList.add(bean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops after parsing whether or not it succeeded, so the lists may be partly
                // filled.
                stopSelf();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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
