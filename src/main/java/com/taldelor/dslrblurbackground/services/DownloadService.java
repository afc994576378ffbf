/*
 * Downloads a JSON catalogue of asset directory names from a URL kept in preferences and copies it
 * into local SQLite tables, one category at a time. A Volley GET request runs from onCreate and
 * from each bind. Its success listener stores eight arrays in fields and starts the first
 * DecodeLatestData task. Each task's onPostExecute then starts the next one with the next stored
 * array, so the categories are written in a fixed order and never at the same time. Each task
 * opens the database, rewrites a category only when the stored row count differs from the
 * downloaded count, and closes the database. The service stops itself after the last category, for
 * an unmatched type, or when the request fails.
 */
package com.taldelor.dslrblurbackground.services;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.taldelor.dslrblurbackground.Utils.AppPrefs;
import com.taldelor.dslrblurbackground.Utils.ConnectionDetector;
import com.taldelor.dslrblurbackground.adapter.DatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadService extends Service {
    ConnectionDetector cd;
    AppPrefs objPref;
    String AppDataSuccess, TodayTrandingSuccess;
    public String CurveMastersuccess = "1";
    public static String name = "", email = "";
    /*Local Database References*/
    DatabaseAdapter objDb;
    /**
     * Reassigned by every DecodeLatestData task and used only inside that task's doInBackground.
     */
    SQLiteDatabase myDatabase;
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Filled by onResponse and read later by onPostExecute to start each next task. onResponse
     * sets all eight before it starts the first task, so every array is in place before any task
     * reads it.
     */
    JSONArray jsonAppData, jsonTrandingData, jsonBlendFrames, jsonVintageFrames, jsonPhotoFrames, jsonCollageFrames, jsonPhotoArt, jsonstickerdata, jsonABCdata, jsonArtFilter;
    JSONObject responseAppData;
    /**
     * Created in onCreate before getData runs, because getData adds its request to this queue.
     */
    private RequestQueue mVolleyQueue;
    /**
     * Set on each request, so RequestQueue.cancelAll with the same tag could cancel pending
     * downloads.
     */
    private static final String TAG_REQUEST = "MY_TAG";
    JsonObjectRequest jsonObjRequest;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("Service", "Created");
        objPref = new AppPrefs(DownloadService.this);
        objDb = new DatabaseAdapter(DownloadService.this);
        mVolleyQueue = Volley.newRequestQueue(DownloadService.this);
        // Runs only after objPref, objDb and the queue exist, because getData reads the URL from
        // objPref and enqueues on the queue, and the tasks it starts use objDb.
        getData();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Service", "Bind");
        // Returning null gives binding clients no interface, but each bind still sends one more
        // download request through getData.
        getData();
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("Service", "Destroyed");
        super.onDestroy();
        stopSelf();
    }

    private void getData() {
        // Reads the endpoint from preferences, so this method depends on objPref having been
        // created first.
        String url = objPref.getDownloadURL();
        Uri baseUri = Uri.parse(url);
        // No path or query is added through the builder, so the request goes to the stored URL as
        // Uri renders it back to a string.
        Uri.Builder uriBuilder = baseUri.buildUpon();
        Log.e("URl ", url);
        // The body is null because this is a plain GET. Volley delivers both callbacks on the main
        // thread, which is where AsyncTask.execute in the listener must be called.
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, uriBuilder.toString(), null, new Response
                .Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The keys are read one by one. If any key is missing, getJSONArray throws,
                    // the catch below logs it, and no task starts. The fields assigned before the
                    // failing key keep their new values.
                    jsonBlendFrames = response.getJSONArray("BlendFrames");
                    jsonVintageFrames = response.getJSONArray("VintageFrames");
                    jsonPhotoFrames = response.getJSONArray("PhotoFrames");
                    jsonCollageFrames = response.getJSONArray("CollageFrames");
                    jsonPhotoArt = response.getJSONArray("PhotoArt");
                    jsonArtFilter = response.getJSONArray("ArtFilter");
                    jsonstickerdata = response.getJSONArray("StickerCategories");
                    jsonABCdata = response.getJSONArray("ABCCategories");

                    // Starts the chain with BlendFrames. Every later category is started from
                    // onPostExecute, not from here.
                    new DecodeLatestData(jsonBlendFrames, "BlendFrames").execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every branch is empty, so on any network or parse error nothing is written and
                // the chain never starts; the service stops itself.
                if (error instanceof NetworkError) {
                } else if (error instanceof ServerError) {
                } else if (error instanceof AuthFailureError) {
                } else if (error instanceof ParseError) {
                } else if (error instanceof NoConnectionError) {
                } else if (error instanceof TimeoutError) {
                }
                stopSelf();
            }
        });

        // Each attempt waits up to 30000 ms, and the backoff multiplier stretches the timeout on
        // each retry. For example, with a multiplier of 1, a retry waits 30000 + 30000 × 1 = 60000
        // ms.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy
                .DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjRequest.setTag(TAG_REQUEST);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * Writes one category per instance. The type string chooses the branch in doInBackground and
     * the next category in onPostExecute. Both comparisons ignore case.
     */
    public class DecodeLatestData extends AsyncTask<Object, Integer, String> {
        /**
         * jsonArrayabc holds the nested list of the category entry currently being handled, in the
         * sticker and ABC branches only.
         */
        JSONArray jsonArr, jsonArrayabc, jsonArrayTheme;
        String type;

        public DecodeLatestData(JSONArray response, String type) {
            jsonArr = response;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Does the database work off the main thread. Its return value is always null, so
         * onPostExecute decides the next step from type alone.
         */
        @Override
        protected String doInBackground(Object... params) {

            try {
                // Opened fresh for every task and closed in the finally block, which runs before
                // onPostExecute starts the next task, so the shared field is never used by two
                // tasks at once.
                myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, MODE_PRIVATE, null);
                // Each entry here is a category object with its name under "StickerCategories" and
                // a "Sticker" array of objects carrying "DirName". One row is written per DirName.
                // For example, if an entry named A has two stickers and two A rows are already
                // stored, the entry is skipped. If three A rows are stored, all three are deleted
                // and two are inserted.
                if (type.equalsIgnoreCase("StickerCategories")) {
                    String InsertImageMasterQuery = "INSERT INTO StickerCategories(CategoryName, DirName) VALUES (?,?);";
                    // The statement is compiled once and reused for every row of every category in
                    // this branch.
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            // Clears bindings once per category. This is enough because the inner
                            // loop binds both parameters again before each execute.
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("Sticker");
                            // Only counts are compared. A category whose list changes names but
                            // keeps its length stays as stored, and a category missing from the
                            // download is never deleted.
                            if (objDb.getNoOfRecordByCategory("StickerCategories", jObj.getString("StickerCategories").toString(), myDatabase) != jsonArrayabc.length()) {
                                objDb.DeleteAllRecordByCategory("StickerCategories", jObj.getString("StickerCategories").toString(), myDatabase);
                                for (int j = 0; j < jsonArrayabc.length(); j++) {
                                    JSONObject jObj1 = jsonArrayabc.getJSONObject(j);
                                    // The category name is read from the outer entry and the
                                    // directory from the inner one, so every row of one entry
                                    // shares the same CategoryName.
                                    InsertImageMasterStatement.bindString(1, jObj.getString("StickerCategories").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        // Logs the last entry. With an empty array, getJSONObject(-1) throws, and
                        // the catch below absorbs it.
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("StickerCategories ", " :: " + jObj.getString("StickerCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached even after the inner catch has run, so rows executed before an
                    // exception inside the loop are committed along with the rest.
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                } else if (type.equalsIgnoreCase("ABCCategories")) {
                    // Same scheme as the sticker branch, but for the ABCCategories table. Each
                    // entry's list is under "ABC" and its name is under "ABCCategories".
                    String InsertImageMasterQuery = "INSERT INTO ABCCategories(CategoryName, DirName) VALUES (?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject jObj = jsonArr.getJSONObject(i);
                            InsertImageMasterStatement.clearBindings();
                            jsonArrayabc = jObj.getJSONArray("ABC");
                            if (objDb.getNoOfRecordByCategory("ABCCategories", jObj.getString("ABCCategories").toString(), myDatabase) != jsonArrayabc.length()) {
                                objDb.DeleteAllRecordByCategory("ABCCategories", jObj.getString("ABCCategories").toString(), myDatabase);
                                for (int j = 0; j < jsonArrayabc.length(); j++) {
                                    JSONObject jObj1 = jsonArrayabc.getJSONObject(j);
                                    InsertImageMasterStatement.bindString(1, jObj.getString("ABCCategories").toString());
                                    InsertImageMasterStatement.bindString(2, jObj1.getString("DirName").toString());
                                    InsertImageMasterStatement.execute();
                                }
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("ABCCategories ", " :: " + jObj.getString("ABCCategories").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                } else if (type.equalsIgnoreCase("BlendFrames")) {
                    // The array is flat here: each element holds its directory name under the same
                    // key as the category, and each row is written with LockFlag "1". For example,
                    // with five BlendFrames rows stored and six elements downloaded, the five are
                    // deleted and six are inserted. With six stored, nothing is written.
                    String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        // The category name is fixed here, and the comparison is against the
                        // length of the whole array rather than a per-entry list.
                        // Checked once before the loop, so a changed category is deleted once and
                        // then gets every entry.
                        if (objDb.getNoOfRecordByCategory("PhotoEffects", "BlendFrames", myDatabase) != jsonArr.length()) {
                            // The delete is limited to this CategoryName, so the other categories
                            // sharing the PhotoEffects table keep their rows.
                            objDb.DeleteAllRecordByCategory("PhotoEffects", "BlendFrames", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, "BlendFrames");
                                InsertImageMasterStatement.bindString(2, jObj.getString("BlendFrames").toString());
                                InsertImageMasterStatement.bindString(3, "1");
                                InsertImageMasterStatement.execute();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("BlendFrames ", " :: " + jObj.getString("BlendFrames").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                } else if (type.equalsIgnoreCase("PhotoFrames")) {
                    // Same flat scheme as BlendFrames, with rows tagged PhotoFrames and names read
                    // from the "PhotoFrames" key of each element.
                    String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        if (objDb.getNoOfRecordByCategory("PhotoEffects", "PhotoFrames", myDatabase) != jsonArr.length()) {
                            objDb.DeleteAllRecordByCategory("PhotoEffects", "PhotoFrames", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, "PhotoFrames");
                                InsertImageMasterStatement.bindString(2, jObj.getString("PhotoFrames").toString());
                                InsertImageMasterStatement.bindString(3, "1");
                                InsertImageMasterStatement.execute();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("PhotoFrames ", " :: " + jObj.getString("PhotoFrames").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                } else if (type.equalsIgnoreCase("PhotoArt")) {
                    // Same flat scheme, with rows tagged PhotoArt and names read from the
                    // "PhotoArt" key.
                    String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        if (objDb.getNoOfRecordByCategory("PhotoEffects", "PhotoArt", myDatabase) != jsonArr.length()) {
                            objDb.DeleteAllRecordByCategory("PhotoEffects", "PhotoArt", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, "PhotoArt");
                                InsertImageMasterStatement.bindString(2, jObj.getString("PhotoArt").toString());
                                InsertImageMasterStatement.bindString(3, "1");
                                InsertImageMasterStatement.execute();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("PhotoArt ", " :: " + jObj.getString("PhotoArt").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                } else if (type.equalsIgnoreCase("VintageFrames")) {
                    // Same flat scheme, with rows tagged VintageFrames and names read from the
                    // "VintageFrames" key.
                    String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        if (objDb.getNoOfRecordByCategory("PhotoEffects", "VintageFrames", myDatabase) != jsonArr.length()) {
                            objDb.DeleteAllRecordByCategory("PhotoEffects", "VintageFrames", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, "VintageFrames");
                                InsertImageMasterStatement.bindString(2, jObj.getString("VintageFrames").toString());
                                InsertImageMasterStatement.bindString(3, "1");
                                InsertImageMasterStatement.execute();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("VintageFrames ", " :: " + jObj.getString("VintageFrames").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                } else if (type.equalsIgnoreCase("ArtFilter")) {
                    // Same flat scheme, with rows tagged ArtFilter and names read from the
                    // "ArtFilter" key.
                    String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        if (objDb.getNoOfRecordByCategory("PhotoEffects", "ArtFilter", myDatabase) != jsonArr.length()) {
                            objDb.DeleteAllRecordByCategory("PhotoEffects", "ArtFilter", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, "ArtFilter");
                                InsertImageMasterStatement.bindString(2, jObj.getString("ArtFilter").toString());
                                InsertImageMasterStatement.bindString(3, "1");
                                InsertImageMasterStatement.execute();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("ArtFilter ", " :: " + jObj.getString("ArtFilter").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                } else if (type.equalsIgnoreCase("CollageFrames")) {
                    // Same flat scheme, with rows tagged CollageFrames and names read from the
                    // "CollageFrames" key. This is the last category in the chain.
                    String InsertImageMasterQuery = "INSERT INTO PhotoEffects(CategoryName,DirName,LockFlag) VALUES (?,?,?);";
                    SQLiteStatement InsertImageMasterStatement = myDatabase.compileStatement(InsertImageMasterQuery);
                    myDatabase.beginTransaction();
                    try {
                        if (objDb.getNoOfRecordByCategory("PhotoEffects", "CollageFrames", myDatabase) != jsonArr.length()) {
                            objDb.DeleteAllRecordByCategory("PhotoEffects", "CollageFrames", myDatabase);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jObj = jsonArr.getJSONObject(i);
                                InsertImageMasterStatement.clearBindings();
                                InsertImageMasterStatement.bindString(1, "CollageFrames");
                                InsertImageMasterStatement.bindString(2, jObj.getString("CollageFrames").toString());
                                InsertImageMasterStatement.bindString(3, "1");
                                InsertImageMasterStatement.execute();
                            }
                        }
                        JSONObject jObj = jsonArr.getJSONObject(jsonArr.length() - 1);
                        Log.e("CollageFrames ", " :: " + jObj.getString("CollageFrames").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                }
            } catch (Exception e) {
                // Reached for failures outside the per-branch try blocks, such as opening the
                // database or compiling a statement. Returning null here still lets onPostExecute
                // run, so the chain moves on to the next category.
                e.printStackTrace();
                // Only asks the runtime for a collection. The return does not depend on it.
                System.gc();
                return null;
            } finally {
                // Runs on both the normal and the failure path, so this log line appears even when
                // nothing was written.
                Log.e("Insert ", "Success");
                // Closes the database before onPostExecute starts the next task, which opens its
                // own handle.
                myDatabase.close();
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground, whatever it returned. That makes it the
         * only place where the next category is started.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Chain the categories one after another; stop the service after the last one
            if (type.equalsIgnoreCase("BlendFrames")) {
                // The type passed here differs in case from "StickerCategories", but both the
                // branch check in doInBackground and the check below use equalsIgnoreCase, so it
                // still matches.
                new DecodeLatestData(jsonstickerdata, "Stickercategories").execute();
            } else if (type.equalsIgnoreCase("Stickercategories")) {
                new DecodeLatestData(jsonABCdata, "ABCCategories").execute();
            } else if (type.equalsIgnoreCase("ABCCategories")) {
                new DecodeLatestData(jsonPhotoFrames, "PhotoFrames").execute();
            } else if (type.equalsIgnoreCase("PhotoFrames")) {
                new DecodeLatestData(jsonVintageFrames, "VintageFrames").execute();
            } else if (type.equalsIgnoreCase("VintageFrames")) {
                new DecodeLatestData(jsonPhotoArt, "PhotoArt").execute();
            } else if (type.equalsIgnoreCase("PhotoArt")) {
                new DecodeLatestData(jsonArtFilter, "ArtFilter").execute();
            } else if (type.equalsIgnoreCase("ArtFilter")) {
                new DecodeLatestData(jsonCollageFrames, "CollageFrames").execute();
            } else if (type.equalsIgnoreCase("CollageFrames")) {
                // CollageFrames is the last category, so the service ends once its rows are
                // written.
                stopSelf();
            } else {
                // Any type that matches none of the names also stops the service instead of
                // leaving it running.
                stopSelf();
            }
        }
    }

}
