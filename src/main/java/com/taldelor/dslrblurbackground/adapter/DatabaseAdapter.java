/*
 * Wraps the SQLite catalogue. onCreate builds three keyless tables on first open. createDatabase,
 * getPIPMasterSize and getAllTypographyData open the helper and close it themselves, while the
 * count and delete helpers work on a database the caller opened and leave it open.
 */
package com.taldelor.dslrblurbackground.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taldelor.dslrblurbackground.bean.ShimmerBean;

import java.util.ArrayList;

/**
 * The local catalogue: PhotoEffects holds the flat frame categories, StickerCategories and
 * ABCCategories one row per item.
 */
public class DatabaseAdapter extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "DSLRBlur.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseAdapter(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables have no key, so duplicate rows are accepted and rowid follows insertion
        // order, which getAllTypographyData relies on.
        db.execSQL("CREATE TABLE PhotoEffects(CategoryName TEXT, DirName TEXT, LockFlag TEXT)");
        db.execSQL("CREATE TABLE StickerCategories(CategoryName TEXT, DirName TEXT)");
        db.execSQL("CREATE TABLE ABCCategories(CategoryName TEXT, DirName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opening the database once runs onCreate on a new install.
     */
    public void createDatabase() {
        // Opening runs onCreate only when the file has no tables yet; closing straight away leaves
        // no handle open.
        getWritableDatabase();
        close();
    }

    public int getPIPMasterSize() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM PhotoEffects", null);
        try {
            // COUNT(*) always returns exactly one row, so moveToFirst needs no check; the finally
            // block closes both the cursor and the helper even if reading fails.
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
            close();
        }
    }

    public ArrayList<ShimmerBean> getAllTypographyData(String categoryName) {
        ArrayList<ShimmerBean> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Rows come back in insertion order; an unknown or empty category gives an empty list, not
        // null.
        Cursor cursor = db.rawQuery("SELECT CategoryName, DirName FROM PhotoEffects WHERE CategoryName = ? ORDER BY rowid",
                new String[]{categoryName});
        try {
            while (cursor.moveToNext()) {
                list.add(new ShimmerBean(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
            close();
        }
        return list;
    }

    public int getNoOfRecordByCategory(String table, String categoryName, SQLiteDatabase db) {
        // The table name is concatenated into the SQL, so it must be one of the three table names;
        // only the category is a bound argument.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE CategoryName = ?",
                new String[]{categoryName});
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    public void DeleteAllRecordByCategory(String table, String categoryName, SQLiteDatabase db) {
        // Deletes every row of that category in the given table and leaves the database open; the
        // caller closes it.
        db.delete(table, "CategoryName = ?", new String[]{categoryName});
    }
}
