/*
 * Keeps search history and search types in one SQLite database behind a single shared instance.
 * History is a fixed ring of ten rows created with the table: saving writes into the lowest-id row
 * whose tag is 0 and sets its tag to 1. Once every row is tagged, all tags are reset and writing
 * starts again at id 1. Search types are separate rows keyed by English name with an isadd flag.
 */
package com.norrotix.finger.common.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrotix.finger.common.model.ItemTypeParser.ItemType;

import java.util.ArrayList;
import java.util.Date;

public class SearchDatabase {
	public static final String DB_NAME = "db_finger";
	public static final String TABLE_SEARCH_HISTORY = "tb_search_history";
	public static final String TABLE_SEARCH_TYPE = "tb_search_type";

	private SearchDatabaseHelper helper;
	private SQLiteDatabase database;
	private static SearchDatabase instance;

	public static SearchDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new SearchDatabase(context);
		}
		// If close was called earlier, the next getInstance reopens the database from the helper
		// instead of handing back the closed handle.
		if (!instance.getDatabase().isOpen()) {
			instance.setDatabase(instance.getHelper().getWritableDatabase());
		}
		return instance;
	}

	private SearchDatabase(Context context) {
		helper = new SearchDatabaseHelper(context, DB_NAME);
		// getWritableDatabase runs the helper's onCreate for a new file, or onUpgrade when the
		// stored version is below 3.
		database = helper.getWritableDatabase();
	}

	private SearchDatabaseHelper getHelper() {
		return this.helper;
	}

	private SQLiteDatabase getDatabase() {
		return database;
	}

	private void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}

	public void close() {
		database.close();
	}

	/**
	 * 获取未使用的历史记录_id
	 * 
	 * @return 未使用的历史记录_id
	 */
	public int getFirstUnusedHistoryId() {
		int result = -1;

		// Rows come back in ascending _id, so the first free slot is the lowest id whose tag is 0.
		Cursor cursor = database.query(TABLE_SEARCH_HISTORY, null, "tag = ?", new String[] { "0" }, null, null, "_id asc");
		if (cursor.moveToFirst()) {
			result = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		cursor.close();
		// Example: with all ten rows tagged 1 nothing matches, so every tag is reset to 0 and slot
		// 1 is written next.
		if (result == -1) {
			clearHistoryTags();
			result = 1;
		}

		return result;
	}

	/**
	 * 检查是否存在重复的历史记录
	 * 
	 * @param searchKey
	 *            历史记录内容
	 * @return 是否存在重复的历史记录
	 */
	public boolean hasHistory(String searchKey) {
		boolean found = false;

		// The match is exact on the stored text, so keys that differ only in case or spacing count
		// as different.
		Cursor cursor = database.query(TABLE_SEARCH_HISTORY, null, "searchkey = ?", new String[] { searchKey },
				null, null, null);
		if (cursor.moveToFirst()) {
			found = true;
		}
		cursor.close();
		return found;
	}

	/**
	 * 清除历史记录的标志信息
	 */
	public void clearHistoryTags() {
		ContentValues values = new ContentValues();
		values.put("tag", 0);
		// With no where clause every history row is updated; the keywords stay, so getHistory
		// still lists them.
		database.update(TABLE_SEARCH_HISTORY, values, null, null);
	}

	/**
	 * 清除搜索历史
	 */
	public void clearHistory() {
		ContentValues values = new ContentValues();
		// Rows are blanked rather than deleted, which keeps the ten slots that saveHistory writes
		// into.
		values.put("searchkey", "");
		values.put("tag", 0);
		database.update(TABLE_SEARCH_HISTORY, values, null, null);
	}

	/**
	 * 保存搜索历史记录
	 * 
	 * @param searchKey
	 *            搜索关键字
	 * @return 搜索历史记录是否保存成功
	 */
	public boolean saveHistory(String searchKey) {
		boolean result = false;
		// A keyword already stored anywhere returns false without moving it, so repeating a search
		// leaves the history unchanged.
		if (!hasHistory(searchKey)) {
			ContentValues values = new ContentValues();
			values.put("searchkey", searchKey);
			values.put("tag", 1);
			// The update targets a single slot id, so success means exactly one changed row; the
			// lasttime column is not updated.
			int code = database.update(TABLE_SEARCH_HISTORY, values, "_id = ? ", new String[] { getFirstUnusedHistoryId() + "" });
			result = (code == 1);
		}
		return result;
	}

	/**
	 * 获取搜索历史
	 * 
	 * @return 搜索历史记录列表
	 */
	public ArrayList<String> getHistory() {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = database.query(TABLE_SEARCH_HISTORY, null, null, null, null, null, null);
		// There is no ORDER BY, so the list follows the order SQLite returns rows in, not recency;
		// blank slots are left out.
		while (cursor.moveToNext()) {
			String keyword = cursor.getString(cursor.getColumnIndex("searchkey"));
			if (!"".equals(keyword.trim())) {
				list.add(keyword);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 保存搜索类型与参数的映射关系
	 * 
	 * @param type
	 *            搜索类型信息
	 */
	public void insertSearchType(ItemType type) {
		if (type != null) {
			// The values fill the columns after _id in order: typename, typenameen, introduce,
			// imgpath, isadd, imgloadmethod. NULL lets SQLite assign _id, and a null type is
			// ignored.
			database.execSQL("insert into tb_search_type " + "values(NULL,?,?,?,?,?,?)", new Object[] { type.typeName, type.typeNameEn, type.introduce, type.imgPath, type.added, type.imgLoadMethod });
		}
	}

	/**
	 * 删除搜索类型与参数的映射关系
	 * 
	 * @param typeNameEn
	 *            搜索类型英文名
	 */
	public boolean deleteSearchType(String typeNameEn) {
		int count = database.delete(TABLE_SEARCH_TYPE, "typenameen = ?", new String[] { typeNameEn });
		return count > 0;
	}

	/**
	 * 获取搜索类型
	 * 
	 * @return 搜索类型列表
	 */
	public ArrayList<ItemType> getSearchTypes(boolean addedOnly) {
		ArrayList<ItemType> list = new ArrayList<ItemType>();
		String selection = null;
		String[] selectionArgs = null;
		if (addedOnly) {
			selection = "isadd = ?";
			selectionArgs = new String[] { "1" };
		}
		// Ordering by isadd puts types with isadd 0 before those with 1 when addedOnly is false.
		Cursor cursor = database.query(TABLE_SEARCH_TYPE, null, selection, selectionArgs, null, null, "isadd");
		while (cursor.moveToNext()) {
			ItemType type = cursorToSearchType(cursor);
			if (type != null) {
				list.add(type);
			}
		}
		cursor.close();
		return list;
	}

	private ItemType cursorToSearchType(Cursor cursor) {
		ItemType type = null;
		if (cursor != null) {
			type = new ItemType();

			type.itemId = cursor.getInt(cursor.getColumnIndex("_id"));
			type.typeName = cursor.getString(cursor.getColumnIndex("typename"));
			type.typeNameEn = cursor.getString(cursor.getColumnIndex("typenameen"));
			type.imgPath = cursor.getString(cursor.getColumnIndex("imgpath"));
			type.introduce = cursor.getString(cursor.getColumnIndex("introduce"));
			type.added = cursor.getInt(cursor.getColumnIndex("isadd"));
			type.imgLoadMethod = cursor.getString(cursor.getColumnIndex("imgloadmethod"));
		}

		return type;
	}

	/**
	 * 判断是否存在该搜索类型
	 * 
	 * @param typeNameEn
	 *            搜索类型英文名
	 */
	public boolean hasSearchType(String typeNameEn) {
		boolean found = false;

		Cursor cursor = database.query(TABLE_SEARCH_TYPE, null, "typenameen = ?", new String[] { typeNameEn }, null, null, null);
		if (cursor.moveToFirst()) {
			found = true;
		}
		cursor.close();
		return found;
	}

	/**
	 * 判断是否存在该搜索类型\并且已经配置
	 * 
	 * @param typeNameEn
	 *            搜索类型英文名
	 */
	public boolean isAddedSearchType(String typeNameEn) {
		boolean found = false;

		Cursor cursor = database.query(TABLE_SEARCH_TYPE, null, "typenameen = ? and isadd = ?", new String[] { typeNameEn, "1" }, null, null, null);
		if (cursor.moveToFirst()) {
			found = true;
		}
		cursor.close();
		return found;
	}

	/**
	 * 设置搜索类型是否已经添加
	 * 
	 * @param typeNameEn
	 *            搜索类型英文名
	 */
	public boolean setSearchTypeAdded(String typeNameEn, boolean added) {
		ContentValues values = new ContentValues();
		// isadd is stored as integer 1 or 0, and the queries above compare it against the string
		// 1.
		values.put("isadd", added ? 1 : 0);
		return database.update(TABLE_SEARCH_TYPE, values, "typenameen = ?", new String[] { typeNameEn }) > 0;
	}

	class SearchDatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Raising this number makes getWritableDatabase call onUpgrade on databases created with a
		 * lower version.
		 */
		private static final int DB_VERSION = 3;

		public SearchDatabaseHelper(Context context, String name) {
			this(context, name, DB_VERSION);
		}

		public SearchDatabaseHelper(Context context, String name, int version) {
			this(context, name, null, version);
		}

		public SearchDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		public void insertDefaultHistory(SQLiteDatabase db) {
			// Creates the ten empty history slots, each with tag 0 and the current time;
			// saveHistory only ever updates these rows.
			for (int i = 0; i < 10; i++) {
				db.execSQL("insert into " + TABLE_SEARCH_HISTORY + " " + "values(NULL,?,?,?)", new Object[] { "", new Date().getTime(), 0 });
			}
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Creating the history table and its default rows share one transaction, so a failure
			// leaves neither; the exception is dropped and the type table is still created.
			db.beginTransaction();
			try {
				// 创建搜索历史数据表
				db.execSQL("create table " + TABLE_SEARCH_HISTORY
						+ " (_id integer primary key autoincrement, searchkey varchar, lasttime long, tag integer);");
				insertDefaultHistory(db);
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
			}
			createSearchTypeTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading from any older version only adds the type table when it is missing; the
			// history table is left as it is.
			createSearchTypeTable(db);
		}

		private void createSearchTypeTable(SQLiteDatabase db) {
			if (!tableExists(db, TABLE_SEARCH_TYPE)) {
				db.beginTransaction();
				try {
					db.execSQL("create table " + TABLE_SEARCH_TYPE
							+ " (_id integer primary key autoincrement, typename varchar, typenameen varchar, introduce varchar"
							+ ", imgpath varchar, isadd integer, imgloadmethod varchar);");
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				}
				db.endTransaction();
			}
		}

		private boolean tableExists(SQLiteDatabase db, String table) {
			boolean exists = false;

			if (table != null) {
				try {
					// sqlite_master lists the schema's tables; a count above 0 means a table with
					// the trimmed name exists, and any query error yields false.
					Cursor cursor = db.rawQuery("select count(*) as c from sqlite_master where type = 'table' and name = ?", new String[] { table.trim() });
					if (cursor.moveToNext()) {
						if (cursor.getInt(0) > 0) {
							exists = true;
						}
					}
					cursor.close();
				} catch (Exception e) {
				}
			}

			return exists;
		}
	}
}
