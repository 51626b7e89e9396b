/*
 * Keeps, for each download item (id plus data type) and each of its threads, the byte position
 * that thread has reached, in one SQLite table created the first time the database opens. Download
 * threads call saveDownloadPosition after every write. On a later run, isExist tells whether the
 * item has any rows, and getDownloadPositionById turns them into an array indexed by thread
 * number. updateThreadState marks all rows of an item, and resetData removes them. Every method
 * fetches the writable database itself, so constructing the helper is the only setup callers need.
 */
package com.welrerio.ge.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 断点数据库：记录每个下载元素各线程已下载到的位置
 */
public class DwonloadAPKThreadDBAdapter extends SQLiteOpenHelper {

	/** 最大下载线程数，位置数组的长度 */
	private static final int MAX_THREAD = 5;

	public DwonloadAPKThreadDBAdapter(Context context) {
		super(context, "down_position.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite key (id, data_type, thread_id) is what makes INSERT OR REPLACE in
		// saveDownloadPosition overwrite a thread's row rather than add a second one.
		db.execSQL("CREATE TABLE down_thread (id TEXT, data_type TEXT, thread_id INTEGER,"
				+ " position INTEGER, state INTEGER, PRIMARY KEY (id, data_type, thread_id))");
	}

	/**
	 * The schema stays at version 1, and nothing is migrated here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 是否有该元素的断点记录 */
	public boolean isExist(String id, String dataType) {
		Cursor c = getWritableDatabase().rawQuery(
				"SELECT 1 FROM down_thread WHERE id = ? AND data_type = ?",
				new String[] { id, dataType });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** 各线程的断点位置，按线程编号存放，没有记录的为0 */
	public long[] getDownloadPositionById(String id, String dataType) {
		long[] positions = new long[MAX_THREAD];
		Cursor c = getWritableDatabase().rawQuery(
				"SELECT thread_id, position FROM down_thread WHERE id = ? AND data_type = ?",
				new String[] { id, dataType });
		try {
			while (c.moveToNext()) {
				// thread_id is used directly as the array index, so stored ids must lie in
				// 0..MAX_THREAD-1. A row with thread_id 5 would throw
				// ArrayIndexOutOfBoundsException.
				positions[c.getInt(0)] = c.getLong(1);
			}
		} finally {
			c.close();
		}
		return positions;
	}

	/** 记录一个线程下载到的位置 */
	public void saveDownloadPosition(String id, String dataType, int threadId, long position) {
		// The state column is written as 1 on every save. A row that updateThreadState set to 2
		// goes back to 1 if that thread saves again.
		getWritableDatabase().execSQL(
				"INSERT OR REPLACE INTO down_thread VALUES (?, ?, ?, ?, 1)",
				new Object[] { id, dataType, threadId, position });
	}

	/** 更新元素的下载状态：2 下载完成 */
	public void updateThreadState(int state, String id, String dataType) {
		getWritableDatabase().execSQL(
				"UPDATE down_thread SET state = ? WHERE id = ? AND data_type = ?",
				new Object[] { state, id, dataType });
	}

	/** 清除元素的断点记录 */
	public void resetData(String id, String dataType) {
		getWritableDatabase().execSQL("DELETE FROM down_thread WHERE id = ? AND data_type = ?",
				new Object[] { id, dataType });
	}
}
