/*
 * On process start, keeps the application context and this instance in static fields and has
 * DatabaseAdapter create the database; any exception is printed and swallowed so startup
 * continues.
 */
package com.taldelor.dslrblurbackground;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.taldelor.dslrblurbackground.adapter.DatabaseAdapter;

public class GlobalApplication extends Application {
	private RequestQueue mRequestQueue;
	private static GlobalApplication mInstance;
	DatabaseAdapter objDb;
	private static Context mContext;
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			mContext = getApplicationContext();
			mInstance = this;
			objDb = new DatabaseAdapter(getApplicationContext());
			objDb.createDatabase();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
