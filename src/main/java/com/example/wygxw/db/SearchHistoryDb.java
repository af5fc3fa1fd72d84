/*
 * Keeps past searches in a one-table SQLite database, one row per keyword with its kind's ID and
 * name and its search time. Writers insert new rows, rewrite a row found by its old time, or
 * delete by keyword or by kind. Readers get one kind's rows, newest first. Each call opens the
 * database through the helper, which creates the table on first use.
 */
package com.example.wygxw.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.wygxw.bean.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The local search history: keywords with their search time, kept per kind (classify name).
 */
public class SearchHistoryDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "search_history.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "search_history";

    public SearchHistoryDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id is never read back. Rows are found by search_time, search_key or
        // classify_name, none of which is unique.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, search_key TEXT,"
                + " classify_id INTEGER, classify_name TEXT, search_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(SearchHistory history) {
        ContentValues values = new ContentValues();
        values.put("search_key", history.getSearchKey());
        values.put("classify_id", history.getClassifyId());
        values.put("classify_name", history.getClassifyName());
        values.put("search_time", history.getSearchTime());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** Puts the keyword, searched at newTime, in place of the entry searched at oldTime. */
    public void update(String searchKey, long oldTime, long newTime) {
        ContentValues values = new ContentValues();
        values.put("search_key", searchKey);
        values.put("search_time", newTime);
        // Matches on time alone, so every row whose search_time equals oldTime is rewritten,
        // whatever its kind, while its classify fields stay as they were.
        getWritableDatabase().update(TABLE, values, "search_time = ?", new String[]{String.valueOf(oldTime)});
    }

    /** The keywords of one kind, the latest first. */
    public List<SearchHistory> queryByClassifyName(String classifyName) {
        List<SearchHistory> list = new ArrayList<>();
        // Columns are read by position, so the indexes below must follow this projection's order.
        // try-with-resources closes the cursor even if a read throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{"search_key", "classify_id", "classify_name", "search_time"},
                "classify_name = ?", new String[]{classifyName}, null, null, "search_time DESC")) {
            while (cursor.moveToNext()) {
                SearchHistory history = new SearchHistory();
                history.setSearchKey(cursor.getString(0));
                history.setClassifyId(cursor.getInt(1));
                history.setClassifyName(cursor.getString(2));
                history.setSearchTime(cursor.getLong(3));
                list.add(history);
            }
        }
        return list;
    }

    /**
     * Removes the keyword from every kind, not only from one.
     */
    public void deleteByKey(String searchKey) {
        getWritableDatabase().delete(TABLE, "search_key = ?", new String[]{searchKey});
    }

    public void deleteByClassifyName(String classifyName) {
        getWritableDatabase().delete(TABLE, "classify_name = ?", new String[]{classifyName});
    }
}
