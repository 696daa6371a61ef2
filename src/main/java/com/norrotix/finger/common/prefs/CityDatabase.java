/*
 * Provides the city SQLite database by copying the bundled raw resource to DB_PATH the first time
 * and then opening it from there. countChildren opens the database, counts the rows of the given
 * table whose pcode matches, and closes it again, so each call repeats the existence check. The
 * province, city and district table names are public constants.
 */
package com.norrotix.finger.common.prefs;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.norrotix.finger.AppConfig;
import com.norrotix.finger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CityDatabase {
	public static final String PROVINCE_TABLE = "province";
	public static final String CITY_TABLE = "city";
	public static final String DISTRICT_TABLE = "district";
	public static final String DB_FILE_NAME = "city_cn.s3db";
	public static final String DB_DIR_NAME = AppConfig.shareText;
	public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + DB_DIR_NAME;
	private SQLiteDatabase database;
	private final int BUFFER_SIZE = 1024;
	private Context context;
	private File dbFile = null;

	public CityDatabase(Context context) {
		this.context = context;
	}

	public void open() {
		database = copyAndOpen(DB_PATH + "/" + DB_FILE_NAME);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * Returns null if copying or opening throws, since every exception is caught; the database
	 * field changes only when openOrCreateDatabase succeeds.
	 */
	private SQLiteDatabase copyAndOpen(String path) {
		SQLiteDatabase sqLiteDatabase = null;
		try {
			dbFile = new File(path);
			if (!dbFile.exists()) {
				InputStream is = context.getResources().openRawResource(R.raw.city);
				FileOutputStream fos = null;
				boolean copied = false;
				try {
					fos = new FileOutputStream(path);
					byte[] buffer = new byte[BUFFER_SIZE];
					int count = 0;
					// read returns -1 at the end of the stream, which ends the loop.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
						fos.flush();
					}
					fos.close();
					copied = true;
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} finally {
						// A partly written file is deleted so the next open retries the copy
						// instead of opening a cut-short database.
						if (!copied) {
							dbFile.delete();
						}
						is.close();
					}
				}
			}
			database = SQLiteDatabase.openOrCreateDatabase(path, null);
			sqLiteDatabase = database;
		} catch (Exception e) {
		}
		return sqLiteDatabase;
	}

	public void close() {
		if (database != null) {
			database.close();
		}
	}

	public int countChildren(String tablename, String pcode) {
		open();
		int count = 0;
		SQLiteDatabase sqLiteDatabase = getDatabase();
		String sql;
		Cursor cursor = null;
		try {
			sql = "select * from " + tablename + " where pcode=?";
			cursor = database.rawQuery(sql, new String[] { pcode });
			cursor.moveToFirst();
			// getCount gives the number of matching rows; any query error leaves count at 0.
			count = cursor.getCount();
		}catch (Exception e) {
		}
		if (cursor != null) {
			cursor.close();
		}
		close();
		if (sqLiteDatabase != null) {
			sqLiteDatabase.close();
		}
		return count;
	}
}
