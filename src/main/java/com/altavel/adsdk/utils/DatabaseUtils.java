/*
 * Reads and writes rows of the "table_records" table through the provider returned by
 * DatabaseProvider.getDBProvider, copying columns to and from Record objects. insertRecord keys
 * rows by url: it updates a matching row or inserts a new one, and returns the row id that
 * updateRecord, updateTaskid and getRecordById take later. getRptRecord and getRecentRecords
 * return lists filtered on rpt and deltimes or on today's dayOfYear, and updateDayOfYear stamps
 * rows with today. Every method is static synchronized, so calls from different threads run one at
 * a time.
 */
package com.altavel.adsdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.altavel.adsdk.DeviceInfo;

import java.util.ArrayList;

/**
 * DatabaseUtils is an utility class, and also provides some functions for
 * operating database
 */
public class DatabaseUtils {

	/**
	 * Returns -1 for a null record. For a url that already has a row, it updates that row and
	 * returns its _id. Otherwise it inserts a row and returns what db.insert gives. For example,
	 * if rows 3 and 7 both hold the url, the loop leaves id at 7, only "_id=7" is updated, and 7
	 * is returned.
	 */
	public synchronized static long insertRecord(Context context, Record mRecord) {
		if (mRecord == null)
			return -1;

		long retId = -1;
		int id = -1;
		ContentValues values;
		DatabaseProvider db = DatabaseProvider.getDBProvider(context);
		String where = "url=?";
		String[] selectionArgs = { mRecord.getUrl() };
		Cursor cursor = db.query("table_records", new String[] { "_id" }, where, selectionArgs,
				null);
		if (cursor != null) {
			// Keeps the _id of the last row read, so when several rows share a url only that last
			// one is updated.
			while (cursor.moveToNext()) {
				id = cursor.getInt(0);
			}
			if (cursor != null) {
				cursor.close();
			}
			// id still -1 means no row matched the url, so control falls through to the insert
			// below.
			if (id != -1) {
				values = new ContentValues();
				values.put("url", mRecord.getUrl());
				// pkgName is written only when non-empty, so a blank package name never overwrites
				// one already stored.
				if (!TextUtils.isEmpty(mRecord.getPkgName())) {
					values.put("pkgName", mRecord.getPkgName());
				}

				values.put("cname", mRecord.getCname());
				values.put("iaction", mRecord.getIaction());
				values.put("md5", mRecord.getApkmd5());
				values.put("downsucc", mRecord.getDownsucc());
				values.put("installsucc", mRecord.getInstallsucc());
				values.put("appactive", mRecord.getAppactive());
				values.put("sin", mRecord.getSin());
				values.put("rpt", mRecord.getRpt());
				values.put("appname", mRecord.getAppname());
				values.put("appicon", mRecord.getAppicon());
				
				// This update leaves dayOfYear and filePath unchanged. The existing id is returned
				// whatever count the update reports.
				int count = db.update("table_records", values, "_id=" + id, null);
				
				SDKLog.e("DatabaseUtils:insertRecord --> update ", "id " + id + " count " + count);
				return id;
			}
			// No row has this url, so a new row is inserted, with dayOfYear set this time.
			values = new ContentValues();
			values.put("url", mRecord.getUrl());
			if (!TextUtils.isEmpty(mRecord.getPkgName())) {
				values.put("pkgName", mRecord.getPkgName());
			}

			values.put("cname", mRecord.getCname());
			values.put("iaction", mRecord.getIaction());
			values.put("md5", mRecord.getApkmd5());
			values.put("downsucc", mRecord.getDownsucc());
			values.put("installsucc", mRecord.getInstallsucc());
			values.put("appactive", mRecord.getAppactive());
			values.put("sin", mRecord.getSin());
			values.put("rpt", mRecord.getRpt());
			values.put("appname", mRecord.getAppname());
			values.put("appicon", mRecord.getAppicon());
			values.put("dayOfYear", mRecord.getDayofyear());
			retId = db.insert("table_records", values);
			SDKLog.e("DatabaseUtils:insertRecord --> insert ", "retId " + retId);
			return retId;
		} else {
			// A null cursor takes the same insert path as a url with no row.
			values = new ContentValues();
			values.put("url", mRecord.getUrl());
			if (!TextUtils.isEmpty(mRecord.getPkgName())) {
				values.put("pkgName", mRecord.getPkgName());
			}

			values.put("cname", mRecord.getCname());
			values.put("iaction", mRecord.getIaction());
			values.put("md5", mRecord.getApkmd5());
			values.put("downsucc", mRecord.getDownsucc());
			values.put("installsucc", mRecord.getInstallsucc());
			values.put("appactive", mRecord.getAppactive());
			values.put("sin", mRecord.getSin());
			values.put("rpt", mRecord.getRpt());
			values.put("appname", mRecord.getAppname());
			values.put("appicon", mRecord.getAppicon());
			values.put("dayOfYear", mRecord.getDayofyear());
			
			retId = db.insert("table_records", values);
			SDKLog.e("DatabaseUtils:insertRecord --> else insert ", "retId " + retId);
			return retId;
		}
	}

	/**
	 * Writes only pkgName (when non-empty), filePath and dayOfYear to the row with this _id. It
	 * returns -1 for a null record or a null cursor. Otherwise it returns recordid whenever a
	 * cursor comes back, even when no row has that _id and count is 0.
	 */
	public synchronized static long updateRecord(Context context, Record mRecord, long recordid) {

		if (mRecord == null)
			return -1;
		DatabaseProvider db = DatabaseProvider.getDBProvider(context);
		String where = "_id=?";
		String[] selectionArgs = { String.valueOf(recordid) };
		Cursor cursor = db.query("table_records", new String[] { "_id" }, where, selectionArgs,
				null);
		if (cursor != null) {
			cursor.close();
			ContentValues values = new ContentValues();
			if (!TextUtils.isEmpty(mRecord.getPkgName())) {
				values.put("pkgName", mRecord.getPkgName());
			}
			values.put("filePath", mRecord.getFilePath());
			values.put("dayOfYear", mRecord.getDayofyear());
			int count = db.update("table_records", values, "_id=" + recordid, null);
			SDKLog.e("DatabaseUtils:insertRecord --> updateRecord ", mRecord.getFilePath() + " id " + recordid
					+ " count " + count + mRecord.getPkgName());
			return recordid;
		}
		return -1;
	}

	/**
	 * Returns the rows with rpt = 1 and deltimes of at most 2. Column indexes follow the
	 * projection order. This is the only reader that fills delTimes, from index 13, which moves
	 * appname and appicon to 14 and 15.
	 */
	public synchronized static ArrayList<Record> getRptRecord(Context context) {
		DatabaseProvider db = DatabaseProvider.getDBProvider(context);
		String where = "rpt = ? and deltimes <= 2 ";
		String[] selectionArgs = { String.valueOf(1) };
		Cursor cursor = db.query("table_records", new String[] { "_id", "url",
				"pkgName", "filePath", "cname", "iaction",
				"md5", "downsucc", "installsucc",
				"appactive", "sin", "rpt", "dayOfYear",
				"deltimes", "appname", "appicon" }, where,
				selectionArgs, null);
		Record record = null;
		ArrayList<Record> recordArrayList = new ArrayList<Record>();
		while (cursor != null && cursor.moveToNext()) {
			int id = cursor.getInt(0);
			// An empty result returns an empty list, never null.
			if (id != -1) {
				record = new Record();
				record.setId(cursor.getLong(0));
				record.setUrl(cursor.getString(1));
				record.setPkgName(cursor.getString(2));
				record.setFilePath(cursor.getString(3));
				record.setCname(cursor.getString(4));
				record.setIaction(cursor.getString(5));
				record.setApkmd5(cursor.getString(6));
				record.setDownsucc(cursor.getString(7));
				record.setInstallsucc(cursor.getString(8));
				record.setAppactive(cursor.getString(9));
				record.setSin(cursor.getInt(10));
				record.setRpt(cursor.getInt(11));
				record.setDayofyear(cursor.getInt(12));
				record.setDelTimes(cursor.getInt(13));
				record.setAppname(cursor.getString(14));
				record.setAppicon(cursor.getString(15));
				
				recordArrayList.add(record);
			}
		}
		if (cursor != null)
			cursor.close();
		return recordArrayList;
	}

	/**
	 * Returns the rows whose dayOfYear equals DeviceInfo.getToday(). The projection has no
	 * deltimes column, so appname is at index 13 here, not 14.
	 */
	public synchronized static ArrayList<Record> getRecentRecords(Context context) {
		DatabaseProvider db = DatabaseProvider.getDBProvider(context);
		String where = "dayOfYear = ? ";
		String[] selectionArgs = { String.valueOf(DeviceInfo.getToday()) };
		Cursor cursor = db.query("table_records", new String[] { "_id", "url",
				"pkgName", "filePath", "cname", "iaction",
				"md5", "downsucc", "installsucc",
				"appactive", "sin", "rpt", "dayOfYear","appname","appicon" }, where,
				selectionArgs, null);
		Record record = null;
		ArrayList<Record> recordArrayList = new ArrayList<Record>();
		while (cursor != null && cursor.moveToNext()) {
			int id = cursor.getInt(0);
			if (id != -1) {
				record = new Record();
				record.setId(cursor.getLong(0));
				record.setUrl(cursor.getString(1));
				record.setPkgName(cursor.getString(2));
				record.setFilePath(cursor.getString(3));
				record.setCname(cursor.getString(4));
				record.setIaction(cursor.getString(5));
				record.setApkmd5(cursor.getString(6));
				record.setDownsucc(cursor.getString(7));
				record.setInstallsucc(cursor.getString(8));
				record.setAppactive(cursor.getString(9));
				record.setSin(cursor.getInt(10));
				record.setRpt(cursor.getInt(11));
				record.setDayofyear(cursor.getInt(12));
				record.setAppname(cursor.getString(13));
				record.setAppicon(cursor.getString(14));
				
				recordArrayList.add(record);
			}
		}
		if (cursor != null)
			cursor.close();
		return recordArrayList;
	}

	/**
	 * Returns null for an empty url or when no row matches. With several matches, the last row
	 * read wins. The projection stops at dayOfYear, so appname and appicon stay unset, and the id
	 * is not copied into the Record.
	 */
	public synchronized static Record getRecord(Context context, String url) {
		if (TextUtils.isEmpty(url))
			return null;
		DatabaseProvider db = DatabaseProvider.getDBProvider(context);
		String where = "url=?";
		String[] selectionArgs = { String.valueOf(url) };
		Cursor cursor = db
				.query("table_records",
						new String[] { "_id", "url", "pkgName",
								"filePath", "cname", "iaction",
								"md5", "downsucc", "installsucc",
								"appactive", "sin", "rpt",
								"dayOfYear" }, where, selectionArgs, null);
		Record record = null;
		while (cursor != null && cursor.moveToNext()) {
			int id = cursor.getInt(0);
			if (id != -1) {
				record = new Record();
				record.setUrl(cursor.getString(1));
				record.setPkgName(cursor.getString(2));
				record.setFilePath(cursor.getString(3));
				record.setCname(cursor.getString(4));
				record.setIaction(cursor.getString(5));
				record.setApkmd5(cursor.getString(6));
				record.setDownsucc(cursor.getString(7));
				record.setInstallsucc(cursor.getString(8));
				record.setAppactive(cursor.getString(9));
				record.setSin(cursor.getInt(10));
				record.setRpt(cursor.getInt(11));
				record.setDayofyear(cursor.getInt(12));
			}
		}
		if (cursor != null)
			cursor.close();
		return record;
	}

	/**
	 * Sets deltimes on one row. Once it exceeds 2, for example 3, getRptRecord no longer returns
	 * that row.
	 */
	public synchronized static void updateTaskid(Context context, long recordid, int delTimes) {
		DatabaseProvider db = DatabaseProvider.getDBProvider(context);
		ContentValues values = new ContentValues();
		values.put("deltimes", delTimes);
		int count = db.update("table_records", values, "_id=" + recordid, null);
		SDKLog.e(" doll", "updateTaskid " + count);
	}

	/**
	 * Runs one update per id, so each row is stamped with today and then matches getRecentRecords.
	 * An empty list changes nothing. A null list throws NullPointerException at size().
	 */
	public synchronized static void updateDayOfYear(Context context, ArrayList<Long> idArrayList) {
		DatabaseProvider db = DatabaseProvider.getDBProvider(context);
		for (int i = 0; i < idArrayList.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("dayOfYear",DeviceInfo.getToday());
			int count = db.update("table_records", values, "_id=" + String.valueOf(idArrayList.get(i)), null);
			SDKLog.e(" doll", "updateDayOfYear " + count);
		}
	}
	/**
	 * An id of -1, the failure value of insertRecord and updateRecord, returns null without
	 * querying. The returned Record does not have its id set.
	 */
	public synchronized static Record getRecordById(Context context, long id) {
		if (id == -1)
			return null;
		DatabaseProvider db = DatabaseProvider.getDBProvider(context);
		String where = "_id=?";
		String[] selectionArgs = { String.valueOf(id) };
		Cursor cursor = db.query("table_records", new String[] { "_id", "url",
				"pkgName", "filePath", "cname", "iaction",
				"md5", "downsucc", "installsucc",
				"appactive", "sin", "rpt", "dayOfYear","appname","appicon" }, where,
				selectionArgs, null);
		Record record = null;
		while (cursor != null && cursor.moveToNext()) {
			int recordid = cursor.getInt(0);
			if (recordid != -1) {
				record = new Record();
				record.setUrl(cursor.getString(1));
				record.setPkgName(cursor.getString(2));
				record.setFilePath(cursor.getString(3));
				record.setCname(cursor.getString(4));
				record.setIaction(cursor.getString(5));
				record.setApkmd5(cursor.getString(6));
				record.setDownsucc(cursor.getString(7));
				record.setInstallsucc(cursor.getString(8));
				record.setAppactive(cursor.getString(9));
				record.setSin(cursor.getInt(10));
				record.setRpt(cursor.getInt(11));
				record.setDayofyear(cursor.getInt(12));
				record.setAppname(cursor.getString(13));
				record.setAppicon(cursor.getString(14));
			}
		}
		if (cursor != null)
			cursor.close();
		return record;
	}

	/**
	 * Returns null for an empty pkgName or when no row matches. With several matches, the last row
	 * read is returned. appname and appicon come from indexes 13 and 14.
	 */
	public synchronized static Record getRecordByPkg(Context context, String pkgName) {
		if (TextUtils.isEmpty(pkgName))
			return null;
		DatabaseProvider db = DatabaseProvider.getDBProvider(context);
		String where = "pkgName=?";
		String[] selectionArgs = { String.valueOf(pkgName) };
		Cursor cursor = db
				.query("table_records",
						new String[] { "_id", "url", "pkgName",
								"filePath", "cname", "iaction",
								"md5", "downsucc", "installsucc",
								"appactive", "sin", "rpt",
								"dayOfYear" ,"appname","appicon"}, where, selectionArgs, null);
		Record record = null;
		while (cursor != null && cursor.moveToNext()) {
			int recordid = cursor.getInt(0);
			if (recordid != -1) {
				record = new Record();
				record.setUrl(cursor.getString(1));
				record.setPkgName(cursor.getString(2));
				record.setFilePath(cursor.getString(3));
				record.setCname(cursor.getString(4));
				record.setIaction(cursor.getString(5));
				record.setApkmd5(cursor.getString(6));
				record.setDownsucc(cursor.getString(7));
				record.setInstallsucc(cursor.getString(8));
				record.setAppactive(cursor.getString(9));
				record.setSin(cursor.getInt(10));
				record.setRpt(cursor.getInt(11));
				record.setDayofyear(cursor.getInt(12));
				record.setAppname(cursor.getString(13));
				record.setAppicon(cursor.getString(14));
			}
		}
		if (cursor != null)
			cursor.close();
		return record;
	}
}
