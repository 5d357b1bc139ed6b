/*
 * Stores push messages in a local SQLite table keyed by logId plus the current user's id, so the
 * same message is kept once per user. One shared instance opens the database lazily in db(), which
 * every public method calls first, and userId() supplies the user half of every key. Each message
 * is kept whole as JSON in the data column, beside the columns used for filtering and sorting.
 * Deleting only sets the deleted flag, so insertPush still finds the row and will not store that
 * logId again, while the list query and the unread count skip it.
 */
package com.wellebex.ticket.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.constant.CommonConstant;
import com.wellebex.ticket.object.PushData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息的本地库。每行按 logId + 用户保存（未登录时用户为 ""），整条消息以 JSON 存在 data 列。
 * A deleted row is only marked, so a later fetch of the same logId does not bring it back.
 */
public class DBManager {

	private static final String DB_NAME = "push.db";
	private static final String TABLE = "push_msg";
	/**
	 * The composite primary key makes a second insert for the same logId and user fail. isRead and
	 * deleted default to 0, so a new row starts unread and visible.
	 */
	private static final String CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE
			+ " (logId TEXT, userId TEXT, businessCode TEXT, pushTime TEXT, isRead INTEGER DEFAULT 0,"
			+ " deleted INTEGER DEFAULT 0, data TEXT, PRIMARY KEY (logId, userId))";

	private static DBManager instance;
	private SQLiteOpenHelper helper;
	private Context appContext;

	/**
	 * Synchronized so two threads calling at the same moment cannot each create an instance.
	 */
	public static synchronized DBManager getInstance() {
		if (instance == null) {
			instance = new DBManager();
		}
		return instance;
	}

	/**
	 * Makes a new helper whenever the application context differs from the one last used, so the
	 * database is always opened on the current context. On first open, onCreate creates the table
	 * from CREATE.
	 */
	private synchronized SQLiteDatabase db(Context context) {
		// 按应用上下文打开（测试中每次启动应用都是新的上下文）
		if (helper == null || appContext != context.getApplicationContext()) {
			appContext = context.getApplicationContext();
			helper = new SQLiteOpenHelper(appContext, DB_NAME, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL(CREATE);
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return helper.getWritableDatabase();
	}

	/**
	 * Returns "" when there is no application or no user data. Messages saved while signed out are
	 * therefore stored and read under "", and they do not show up after sign-in.
	 */
	private static String userId() {
		MainApplication app = MainApplication.getInstance();
		return app == null || app.getUserData() == null ? "" : String.valueOf(app.getUserData().getUserId());
	}

	/**
	 * 升级后重建表
	 */
	public void reBuildTable(Context context) {
		// Dropping the table throws away every stored message for all users, including the read
		// and deleted marks.
		SQLiteDatabase db = db(context);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		db.execSQL(CREATE);
	}

	/**
	 * Returns true only when the message was not stored yet for the current user.
	 */
	public boolean insertPush(Context context, PushData pushData) {
		SQLiteDatabase db = db(context);
		// The existence check also matches rows marked deleted. That way a removed message returns
		// false instead of being stored again.
		Cursor c = db.rawQuery("SELECT 1 FROM " + TABLE + " WHERE logId = ? AND userId = ?",
				new String[] { String.valueOf(pushData.getLogId()), userId() });
		try {
			if (c.moveToFirst()) {
				return false;
			}
		} finally {
			c.close();
		}
		// The deleted column is left unset, so the row takes the default 0.
		ContentValues values = new ContentValues();
		values.put("logId", pushData.getLogId());
		values.put("userId", userId());
		values.put("businessCode", pushData.getBusinessCode());
		values.put("pushTime", pushData.getPushTime());
		values.put("isRead", pushData.isRead() ? 1 : 0);
		values.put("data", pushData.toJson().toString());
		// insert returns -1 when the insert fails, for example on a key conflict, and the method
		// then reports false.
		return db.insert(TABLE, null, values) != -1;
	}

	/**
	 * 未读的通知和公众信息条数
	 */
	public int getMsgPushNoReadCount(Context context) {
		// Counts only the two business codes. For example, 3 unread notices plus 2 unread public
		// info rows give 5, and unread rows of any other code are ignored.
		Cursor c = db(context).rawQuery("SELECT COUNT(*) FROM " + TABLE
				+ " WHERE userId = ? AND isRead = 0 AND deleted = 0 AND businessCode IN (?, ?)",
				new String[] { userId(), CommonConstant.PUSH_NOTICE, CommonConstant.PUSH_PUBLIC_INFO });
		try {
			// COUNT(*) always returns one row; the 0 fallback only guards an empty cursor.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * 按业务类型查询，新的在前
	 */
	public List<PushData> queryPushDataByBusinessCode(Context context, String businessCode) {
		List<PushData> list = new ArrayList<PushData>();
		// pushTime is TEXT, so ORDER BY compares it as a string. Newest-first holds only while all
		// times share one fixed-width layout.
		Cursor c = db(context).rawQuery("SELECT data, isRead FROM " + TABLE
				+ " WHERE userId = ? AND businessCode = ? AND deleted = 0 ORDER BY pushTime DESC",
				new String[] { userId(), businessCode });
		try {
			while (c.moveToNext()) {
				try {
					// A row whose JSON fails to parse is skipped, and the remaining rows are still
					// returned.
					PushData pushData = new PushData(new JSONObject(c.getString(0)));
					// The isRead column overrides the flag inside the stored JSON, because
					// updatePush changes only the column.
					pushData.setRead(c.getInt(1) > 0);
					list.add(pushData);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * 更新已读状态
	 */
	public void updatePush(Context context, PushData pushData) {
		ContentValues values = new ContentValues();
		values.put("isRead", pushData.isRead() ? 1 : 0);
		// Changes only the isRead column; the JSON in data keeps the flag it had at insert. If no
		// row matches, nothing changes.
		db(context).update(TABLE, values, "logId = ? AND userId = ?", new String[] { String.valueOf(pushData.getLogId()), userId() });
	}

	public void deletePush(Context context, PushData pushData) {
		ContentValues values = new ContentValues();
		values.put("deleted", 1);
		// A soft delete: the row stays in the table and keeps blocking a re-insert of the same
		// logId.
		db(context).update(TABLE, values, "logId = ? AND userId = ?", new String[] { String.valueOf(pushData.getLogId()), userId() });
	}
}
