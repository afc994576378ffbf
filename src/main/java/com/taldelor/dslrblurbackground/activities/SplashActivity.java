/*
 * Runs the launch screen: it checks connectivity, decides whether the local catalogue must be
 * filled, and then hands off to SplashActivity1 after a short delay. When the PIPMaster table is
 * empty, it posts the package name to a fixed API and runs the DHKeyAgreement call in the
 * background. Only when that call finishes does it fetch a JSON catalogue from the URL stored in
 * AppPrefs. DecodeLatestData then inserts the catalogue's eight arrays one category per task, each
 * task starting the next from onPostExecute, and the last one opens the home screen. With data
 * already present it starts DownloadService and goes home at once; without a connection a warning
 * dialog leads home instead.
 */
package com.taldelor.dslrblurbackground.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.taldelor.dslrblurbackground.DHKeyAgreement;
import com.taldelor.dslrblurbackground.R;
import com.taldelor.dslrblurbackground.Utils.AppPrefs;
import com.taldelor.dslrblurbackground.Utils.BASEKey;
import com.taldelor.dslrblurbackground.Utils.ConnectionDetector;
import com.taldelor.dslrblurbackground.adapter.DatabaseAdapter;
import com.taldelor.dslrblurbackground.exit.services.Common;
import com.taldelor.dslrblurbackground.exit.services.SettingService;
import com.taldelor.dslrblurbackground.exit.services.UserRequestService1;
import com.taldelor.dslrblurbackground.services.DownloadService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	AsyncTask<Void, Void, Void> mRegisterTask;
	public static String name="",email="";

	String AppDataSuccess,TodayTrandingSuccess;

	JSONObject responseAppData;
	/**
	 * Created once in onCreate; getDataSetDown and getData both add their requests to this one
	 * queue.
	 */
	private RequestQueue mVolleyQueue;
	/**
	 * Both requests carry this tag, so calling cancelAll(TAG_REQUEST) on the queue would drop
	 * whichever is still pending.
	 */
	private static final String TAG_REQUEST = "MY_TAG";
	ConnectionDetector cd;

	/**
	 * objDb answers the emptiness check in loadCatalogue, while myDatabase is a separate raw
	 * handle that each DecodeLatestData task opens and closes on its own.
	 */
	DatabaseAdapter objDb;
	SQLiteDatabase myDatabase;

	/**
	 * Reassigned by each request builder; each request is added to the queue right after it is
	 * built, so overwriting the field does not lose one.
	 */
	JsonObjectRequest jsonObjRequest;

	/**
	 * Filled together by getData's response handler and read later, one per step, by
	 * DecodeLatestData.onPostExecute; they stay null until that response arrives.
	 */
	JSONArray jsonBlendFrames, jsonPhotoFrames;
	JSONArray jsonCollageFrames,jsonPhotoArt;
	JSONArray jsonstickerdata;
	JSONArray jsonArtFilter;
	JSONArray jsonVintageFrames;

	JSONArray jsonABCdata;
	AppPrefs objPref;

	/**
	 * JSON body built by getDataSetDown and turned into UTF-8 bytes by its request's getBody
	 * override.
	 */
	String requestBody;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// These helpers must exist before loadCatalogue and the request methods below run, since
		// those use them directly.
		objPref=new AppPrefs(SplashActivity.this);
		cd = new ConnectionDetector(SplashActivity.this);
		mVolleyQueue = Volley.newRequestQueue(SplashActivity.this);
		objDb = new DatabaseAdapter(SplashActivity.this);
		// Started on every launch, online or not; nothing later waits for it to finish.
		new BASE_AGREEMENT_CIPHER().execute();
		try {
			// Fresh empty lists on every launch, set before the two services below are started.
			Common.allAppsArrayList = new ArrayList<>();
			Common.withBannersArrayList = new ArrayList<>();
			Common.withoutBannersArrayList = new ArrayList<>();
			Common.commonAllAppsArrayList = new ArrayList<>();
		} catch (Exception e) {
		}
		startService(new Intent(SplashActivity.this, SettingService.class));
		startService(new Intent(SplashActivity.this, UserRequestService1.class));
		try {
			// Offline launches skip loadCatalogue entirely and only show the warning dialog.
			if (cd.isConnectingToInternet()) {
				ProgressDialog();
				loadCatalogue();
				Log.e("Service", "Started from splash");
			} else
				alertDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * An empty PIPMaster table is taken as the sign that the catalogue was never stored; any row
	 * there sends the launch straight to DownloadService and the home screen.
	 */
	private void loadCatalogue() {
		if (objDb.getPIPMasterSize() == 0) {
			// Its success handler is empty, so the steps below go ahead without waiting for this
			// POST.
			getDataSetDown();
			// Written as soon as the download starts, before any row has been inserted.
			objPref.setIsFirstTimeLoading("false");
			// getData is reached only from this task's onPostExecute, so the catalogue request
			// goes out after the key-agreement call has returned.
			new DHKEY_AGREEMENT_CIPHER().execute();
		} else {
			Log.e("Service", "Started from splash");
			startService(new Intent(SplashActivity.this, DownloadService.class));
			callHome();
		}
	}

	/**
	 * Reads the download URL at call time and parses nothing itself; the response handler stores
	 * the arrays and starts the insert chain.
	 */
	private void getData() {
		String url=objPref.getDownloadURL();
		Uri builtUri = Uri.parse(url).buildUpon().build();
		Log.e("URl ",url);
		jsonObjRequest = new JsonObjectRequest(
				Request.Method.GET, builtUri.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {

							// All eight keys must be present: getJSONArray throws on a missing
							// one, and then the insert chain never starts.
							jsonBlendFrames = response.getJSONArray("BlendFrames");
							jsonVintageFrames = response.getJSONArray("VintageFrames");
							jsonPhotoFrames = response.getJSONArray("PhotoFrames");
							jsonCollageFrames = response.getJSONArray("CollageFrames");
							jsonPhotoArt = response.getJSONArray("PhotoArt");
							jsonArtFilter = response.getJSONArray("ArtFilter");
							jsonstickerdata = response.getJSONArray("StickerCategories");
							jsonABCdata = response.getJSONArray("ABCCategories");

							// The chain starts with BlendFrames; the other seven arrays wait in
							// fields until onPostExecute reaches them.
							new DecodeLatestData(jsonBlendFrames, "BlendFrames").execute();

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				if (error instanceof NetworkError) {
				} else if (error instanceof ServerError) {
				} else if (error instanceof AuthFailureError) {
				} else if (error instanceof ParseError) {
				} else if (error instanceof NoConnectionError) {
				} else if (error instanceof TimeoutError) {

				}
				// Any failure shows the network warning, whose confirm button goes on to the home
				// screen; the catalogue is fetched again on the next launch.
				alertDialog();
			}
		});

		// The first attempt times out after 30000 ms; with Volley's defaults of one retry and a
		// backoff multiplier of 1, the retry waits 30000 + 30000 × 1 = 60000 ms.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		jsonObjRequest.setTag(TAG_REQUEST);

		mVolleyQueue.add(jsonObjRequest);
	}

	/**
	 * The Handler posts to the current thread's looper, so this must be called from the main
	 * thread, as every caller here does. After 500 ms it opens SplashActivity1 and finishes this
	 * activity, so Back does not return to the splash.
	 */
	public void callHome() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent localIntent = new Intent(SplashActivity.this, SplashActivity1.class);
				startActivity(localIntent);
				finish();
				// Called right after startActivity and finish so that the slide animations replace
				// the default transition.
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}, 500);
	}

	/**
	 * Inserts one catalogue array into SQLite; the type string picks both the target table and the
	 * JSON key read from each element, compared without regard to case.
	 */
	public class DecodeLatestData extends AsyncTask<Object, Integer, String> {
		/**
		 * jsonArrayabc holds the inner array of the element being read in the two nested-category
		 * branches.
		 */
		JSONArray jsonArr,jsonArrayabc,jsonarrayColorLensBokeh;
		String type;

		public DecodeLatestData(JSONArray response, String type) {
			jsonArr = response;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Object... objects) {
			try {
				// Each task opens its own handle and closes it in finally; because each task
				// starts only from the previous one's onPostExecute, two tasks never use the
				// shared myDatabase field at once.
				myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);
				// Every branch begins a transaction and catches its own insert errors, so the
				// commit after the branches still runs and keeps the rows inserted before a
				// failure.
				if (type.equalsIgnoreCase("StickerCategories")) {

					String InsertImageMasterQuery = "INSERT INTO StickerCategories(CategoryName, DirName) VALUES (?,?);";

					SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
					myDatabase.beginTransaction();
					try {

						// One row per sticker: for example, an element {StickerCategories: A,
						// Sticker: [{DirName: x}, {DirName: y}]} gives the rows (A, x) and (A, y).
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jObj = jsonArr.getJSONObject(i);
							InsertImageMasterStatement.clearBindings();
							jsonArrayabc=jObj.getJSONArray("Sticker");
							for(int j = 0; j < jsonArrayabc.length(); j++) {
								JSONObject jObj1 = jsonArrayabc.getJSONObject(j);

								// Both parameters are rebound on every inner pass, so clearing the
								// bindings once per category is enough.
								InsertImageMasterStatement.bindString(1, jObj.getString("StickerCategories").toString());
								InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());

								InsertImageMasterStatement.execute();
							}
						}
						// Logs the last category name; with an empty array the index is -1 and
						// this throws, which the catch below absorbs after zero inserts.
						JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
						Log.e("StickerCategories "," :: "+jObj.getString("StickerCategories").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (type.equalsIgnoreCase("ABCCategories")) {
					// Same layout as the sticker branch, reading the inner array from ABC and the
					// category name from ABCCategories.
					String InsertImageMasterQuery = "INSERT INTO ABCCategories(CategoryName, DirName) VALUES (?,?);";

					SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
					myDatabase.beginTransaction();
					try {

						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jObj = jsonArr.getJSONObject(i);
							InsertImageMasterStatement.clearBindings();
							jsonArrayabc=jObj.getJSONArray("ABC");
							for(int j = 0; j < jsonArrayabc.length(); j++) {
								JSONObject jObj1 = jsonArrayabc.getJSONObject(j);

								InsertImageMasterStatement.bindString(1, jObj.getString("ABCCategories").toString());
								InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());

								InsertImageMasterStatement.execute();
							}
						}
						JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
						Log.e("ABCCategories "," :: "+jObj.getString("ABCCategories").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (type.equalsIgnoreCase("BlendFrames")) {
					// The six flat categories share the PhotoEffects table: CategoryName is the
					// literal type, DirName comes from the element's key of the same name, and
					// LockFlag is always 1. For example, BlendFrames [{BlendFrames: d1},
					// {BlendFrames: d2}] becomes (BlendFrames, d1, 1) and (BlendFrames, d2, 1).
					String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName, DirName, LockFlag) VALUES (?,?,?);";

					SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
					myDatabase.beginTransaction();
					try {

						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jObj = jsonArr.getJSONObject(i);
							InsertImageMasterStatement.clearBindings();
							InsertImageMasterStatement.bindString(1, "BlendFrames");
							InsertImageMasterStatement.bindString(2, jObj.getString("BlendFrames").toString());
							InsertImageMasterStatement.bindString(3, "1");

							InsertImageMasterStatement.execute();
						}
						JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
						Log.e("BlendFrames "," :: "+jObj.getString("BlendFrames").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (type.equalsIgnoreCase("PhotoFrames")) {
					String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName, DirName, LockFlag) VALUES (?,?,?);";

					SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
					myDatabase.beginTransaction();
					try {

						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jObj = jsonArr.getJSONObject(i);
							InsertImageMasterStatement.clearBindings();
							InsertImageMasterStatement.bindString(1, "PhotoFrames");
							InsertImageMasterStatement.bindString(2, jObj.getString("PhotoFrames").toString());
							InsertImageMasterStatement.bindString(3, "1");

							InsertImageMasterStatement.execute();
						}
						JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
						Log.e("PhotoFrames "," :: "+jObj.getString("PhotoFrames").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (type.equalsIgnoreCase("VintageFrames")) {
					String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName, DirName, LockFlag) VALUES (?,?,?);";

					SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
					myDatabase.beginTransaction();
					try {

						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jObj = jsonArr.getJSONObject(i);
							InsertImageMasterStatement.clearBindings();
							InsertImageMasterStatement.bindString(1, "VintageFrames");
							InsertImageMasterStatement.bindString(2, jObj.getString("VintageFrames").toString());
							InsertImageMasterStatement.bindString(3,"1");

							InsertImageMasterStatement.execute();
						}
						JSONObject jObj = jsonArr.getJSONObject(jsonArr.length()-1);
						Log.e("VintageFrames "," :: "+jObj.getString("VintageFrames").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (type.equalsIgnoreCase("PhotoArt")) {
					String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName, DirName, LockFlag) VALUES (?,?,?);";

					SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
					myDatabase.beginTransaction();
					try {

						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jObj = jsonArr.getJSONObject(i);
							InsertImageMasterStatement.clearBindings();
							InsertImageMasterStatement.bindString(1, "PhotoArt");
							InsertImageMasterStatement.bindString(2, jObj.getString("PhotoArt").toString());
							InsertImageMasterStatement.bindString(3, "1");
							InsertImageMasterStatement.execute();
						}
						JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
						Log.e("PhotoArt "," :: "+jObj.getString("PhotoArt").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (type.equalsIgnoreCase("CollageFrames")) {
					String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName, DirName, LockFlag) VALUES (?,?,?);";

					SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
					myDatabase.beginTransaction();
					try {

						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jObj = jsonArr.getJSONObject(i);
							InsertImageMasterStatement.clearBindings();
							InsertImageMasterStatement.bindString(1, "CollageFrames");
							InsertImageMasterStatement.bindString(2, jObj.getString("CollageFrames").toString());
							InsertImageMasterStatement.bindString(3, "1");
							InsertImageMasterStatement.execute();
						}
						JSONObject jObj = jsonArr.getJSONObject(jsonArr.length()-1);
						Log.e("CollageFrames "," :: "+jObj.getString("CollageFrames").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (type.equalsIgnoreCase("ArtFilter")) {
					String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName, DirName, LockFlag) VALUES (?,?,?);";

					SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
					myDatabase.beginTransaction();
					try {

						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jObj = jsonArr.getJSONObject(i);
							InsertImageMasterStatement.clearBindings();
							InsertImageMasterStatement.bindString(1, "ArtFilter");
							InsertImageMasterStatement.bindString(2, jObj.getString("ArtFilter").toString());
							InsertImageMasterStatement.bindString(3, "1");

							InsertImageMasterStatement.execute();
						}
						JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
						Log.e("ArtFilter "," :: "+jObj.getString("ArtFilter").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Commits whatever the branch inserted, including a partial set when its loop
				// stopped on a bad element.
				myDatabase.setTransactionSuccessful();
				myDatabase.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
				System.gc();
				return null;
			} finally {
				Log.e("Insert ", "Data Success");
				myDatabase.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Advances the chain in a fixed order: BlendFrames, StickerCategories, ABCCategories,
			// PhotoFrames, VintageFrames, PhotoArt, ArtFilter, CollageFrames. The result is never
			// checked, so a failed step does not stop the chain.
			super.onPostExecute(result);
			// Insert the categories one after another, then open the home screen
			if (type.equalsIgnoreCase("BlendFrames")) {
				// The lower-case spelling Stickercategories still matches both the doInBackground
				// test and the next test here, because both use equalsIgnoreCase.
				new DecodeLatestData(jsonstickerdata, "Stickercategories").execute();
			}
			else if (type.equalsIgnoreCase("Stickercategories")) {
				new DecodeLatestData(jsonABCdata, "ABCCategories").execute();
			}
			else if (type.equalsIgnoreCase("ABCCategories")) {
				new DecodeLatestData(jsonPhotoFrames, "PhotoFrames").execute();
			}
			else if (type.equalsIgnoreCase("PhotoFrames")) {
				new DecodeLatestData(jsonVintageFrames, "VintageFrames").execute();
			}
			else if (type.equalsIgnoreCase("VintageFrames")) {
				new DecodeLatestData(jsonPhotoArt, "PhotoArt").execute();
			}
			else if (type.equalsIgnoreCase("PhotoArt")) {
				new DecodeLatestData(jsonArtFilter, "ArtFilter").execute();
			}
			else if (type.equalsIgnoreCase("ArtFilter")) {
				new DecodeLatestData(jsonCollageFrames, "CollageFrames").execute();
			}
			else if (type.equalsIgnoreCase("CollageFrames")) {
				// CollageFrames is the last step and ends the chain by opening the home screen
				// after the usual delay.
				callHome();
			}
			else {
				// Any other type also ends on the home screen rather than leaving the splash open.
				callHome();
			}
		}
	}

	/**
	 * Runs the BASEKey generator off the main thread with fixed string arguments and the
	 * application context; nothing further happens when it completes.
	 */
	public class BASE_AGREEMENT_CIPHER extends AsyncTask <Void,Integer,String>{


		@Override
		protected String doInBackground(Void... voids) {
			try {
				BASEKey.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash64","MODE_BASE_24_PRIVATE",getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);

		}
	}
	/**
	 * Runs the DHKeyAgreement generator in the background and then starts getData on the main
	 * thread; failures are only logged, so getData runs either way.
	 */
	public class DHKEY_AGREEMENT_CIPHER extends AsyncTask <Void,Integer,String>{


		@Override
		protected String doInBackground(Void... voids) {
			try {
				DHKeyAgreement.CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR("oauthentication_base64_hash128","MODE_BASE_64_PRIVATE",getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			getData();
		}
	}
	/**
	 * The confirm button closes the dialog and goes on to the home screen.
	 */
	public  void alertDialog() {
		SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
		// With the cancel button hidden, confirm is the dialog's only button.
		pDialog.setTitleText("Network / Internet Problem !")
				.setContentText("Themes might not work properly!")
				.setConfirmText("Continue!")
				.showCancelButton(false)
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.cancel();
						callHome();
					}
				})
				.show();
	}

	/**
	 * Builds a progress dialog with a green bar and a Loading title.
	 */
	public void ProgressDialog() {
		SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
		pDialog.setTitleText("Loading");
		// Non-cancelable, so Back does not dismiss it.
		pDialog.setCancelable(false);

	}
	/**
	 * Reports this install to a fixed API by POSTing the package name as aId; no code here uses
	 * the reply.
	 */
	private void getDataSetDown() {
		String url = "http://api-host.example/appAdmin/index.php/api/setdownload";
		try {
			JSONObject jsonBody = new JSONObject();
			jsonBody.put("aId", getApplicationContext().getPackageName());
			// Kept in a field because the anonymous request's getBody override reads it when
			// Volley sends the request.
			requestBody = jsonBody.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Uri builtUri = Uri.parse(url).buildUpon().build();
		// The JSON argument is null, so the body comes only from the getBody override below.
		jsonObjRequest = new JsonObjectRequest(
				Request.Method.POST, builtUri.toString(), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				NetworkResponse networkResponse = error.networkResponse;
				// A server error that carries a body is decoded with the charset from its headers
				// and parsed as JSON; the parsed object is not kept.
				if (error instanceof ServerError && networkResponse != null) {
					try {
						String res = new String(networkResponse.data,
								HttpHeaderParser.parseCharset(networkResponse.headers));
						new JSONObject(res);
						Log.e("", "");
					} catch (UnsupportedEncodingException e1) {
						// Couldn't properly decode data to string
						e1.printStackTrace();
					} catch (JSONException e2) {
						// returned data is not JSONObject?
						e2.printStackTrace();
					}
				}
				if (error instanceof NetworkError) {
				} else if (error instanceof ServerError) {
				} else if (error instanceof AuthFailureError) {
				} else if (error instanceof ParseError) {
				} else if (error instanceof NoConnectionError) {
				} else if (error instanceof TimeoutError) {

				}
			}
		})
		{
			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}

			@Override
			public byte[] getBody() {
				try {
					// A null requestBody, left behind when building the JSON failed, sends the
					// POST with no body.
					return requestBody == null ? null : requestBody.getBytes("utf-8");
				} catch (Exception uee) {
					VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
					return null;
				}
			}
		};

		// Same 30 s timeout and default retry settings as the catalogue request.
		jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
				30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		jsonObjRequest.setTag(TAG_REQUEST);

		mVolleyQueue.add(jsonObjRequest);
	}



}
