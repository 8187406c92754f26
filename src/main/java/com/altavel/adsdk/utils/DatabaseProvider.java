/*
 * Process-wide singleton over DatabaseHelper offering query, insert-or-replace, batched insert,
 * delete, update, close and row count. Most methods are synchronized on the one instance, so they
 * run one at a time across threads, and each opens the database through getWritableDatabase. If
 * the first caller passes a null context, dbHelper stays null and every method returns null, -1 or
 * 0 for the rest of the process. Most failures are swallowed and reported as those same values.
 */
package com.altavel.adsdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DatabaseProvider {

    /**
     * Created on the first getDBProvider call; contexts passed on later calls are ignored.
     */
    private static DatabaseProvider provider = null;
    private Context context;
    private DatabaseHelper dbHelper = null;

    private DatabaseProvider(Context mContext) {
        if (mContext == null)
            return;

        // The application context is kept so the singleton does not hold on to an Activity.
        this.context = mContext.getApplicationContext();
        this.dbHelper = new DatabaseHelper(context);
    }

    public static synchronized DatabaseProvider getDBProvider(Context mContext) {
        if (provider == null) {
            provider = new DatabaseProvider(mContext);
        }
        return provider;
    }

    public synchronized Cursor query(String table, String[] columns, String selection,
                                     String[] selectionArgs, String sortOrder) {
        if (dbHelper == null) {
            return null;
        }
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The cursor is returned open and the caller must close it; any error yields null.
            c = db.query(table, columns, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
        }

        return c;
    }

    public synchronized long insert(String table, ContentValues values) {
        if (dbHelper == null) {
            return -1;
        }
        long rowId = -1;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // replace deletes an existing row that conflicts on a unique key such as _id and then
            // inserts; it returns the new row id, or -1.
            rowId = db.replace(table, null, values);
        } catch (Throwable e) {
        }
        return rowId;
    }



    public synchronized long transactInsert(String table, List<ContentValues> list) {
        if (dbHelper == null) {
            return -1;
        }
        long rowId = -1;
        // The database is opened outside the try, so an open failure reaches the caller, unlike in
        // query and insert.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                // db.insert reports a failed row as -1 rather than throwing, so the loop carries
                // on; the result is the id of the last row, and an empty list returns -1.
                rowId = db.insert(table, null, list.get(i));
            }
            // 调用setTransactionSuccessful方法设置事物执行成功，若没调用，事物会自动回滚。
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            // 调用endTransaction方法结束一个事物，如果此事物的标记是setTransactionSuccessful成功，
            //则提交事物更改结果，否则回滚事物，回滚里操作无效。
            db.endTransaction();
        }
        return rowId;
    }

    public synchronized int delete(String table, String selection, String[] selectionArgs) {
        if (dbHelper == null) {
            return 0;
        }
        int count = 0;
        // Opened outside the try, so open errors propagate to the caller.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
             count = db.delete(table, selection, selectionArgs);
        } catch (Exception e) {
        }
        return count;
    }

    public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (dbHelper == null) {
            return 0;
        }
        int count = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // count is the number of rows changed.
            count = db.update(table, values, whereClause, whereArgs);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return count;
    }

    public synchronized void close() {
        if (dbHelper == null) {
            return;
        }
        // Closing the helper closes the open database; the next call reopens it through
        // getWritableDatabase.
        dbHelper.close();
    }

    /**
     * Unlike the other operations, this method is not synchronized.
     */
    public int getCount(String table) {
        if (dbHelper == null) {
            return 0;
        }

        int count = 0;
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The table name is concatenated into the SQL, so it must be a known name such as
            // TABLE_RECORDS.
            c = db.rawQuery("select count(*) from " + table, null);
            // count(*) always yields exactly one row, so moveToNext succeeds whenever the query
            // runs.
            if (c.moveToNext()) {
                count = c.getInt(0);
            }
        } catch (Throwable e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }
}
