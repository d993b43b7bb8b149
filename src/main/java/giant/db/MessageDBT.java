/*
 * Stores chat messages for users in one SQLite table, user_message, and reads them back as
 * MessageItem objects or as lists of maps keyed by column name. A MessageDBT must be opened with
 * open() before any other call, because every method works through the db field that open() sets;
 * close() releases the helper's connection. Writes go through insert(), which insertMessage and
 * updateMessageItem share, and the list queries turn each cursor row into a map in the same way.
 * The queries create the table first when it is missing, and add the image_url column on the fly
 * when a result lacks it.
 */
package giant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.galbevel.lib.utils.GiantLog;

import giant.model.MessageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDBT {
	/** Data base Key, for add, delete and update */
	private static final String TAG = "MessageDBT";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_ID = "id";
	public static final String KEY_UID = "uid";
	public static final String KEY_MSG_ID = "msg_id";
	public static final String KEY_TYPE = "type";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_TIME = "time";
	public static final String KEY_SENDER = "sender";
	public static final String KEY_VALUE = "key_value";
	public static final String KEY_REPLY_ID = "replyId";
	public static final String KEY_FORUID = "forUid";
	public static final String KEY_IS_READ = "isRead";
	public static final String KEY_IMAGE_URL = "image_url";

	/**
	 * Held so the helper can be built from it; the connection itself lives in dbHelper.
	 */
	Context context;
	private DBHelper dbHelper;
	/**
	 * Null until open() runs, so calling any query or write before open() fails on this field.
	 */
	private SQLiteDatabase db;

	/**
	 * Only builds the helper; no database is opened or created until open() calls
	 * getWritableDatabase().
	 */
	public MessageDBT(Context ctx) {
		this.context = ctx;
		dbHelper = new DBHelper(context, "gamm", null, 6);
	}

	/**
	 * Open user message database, if not exist, the database table will be
	 * couted.
	 * 
	 * @return
	 * @throws SQLException
	 */
	public MessageDBT open() throws SQLException {
		// Creates or upgrades the database file through the helper if needed, then keeps the
		// writable handle for every later call.
		db = dbHelper.getWritableDatabase();
		// Returns this so a caller can chain the constructor and open() in one expression.
		return this;
	}

	/**
	 * close database
	 */
	public void close() {
		// Closes the helper, which also closes the handle that open() stored in db.
		dbHelper.close();
	}

	/**
	 * Delete message record by message Id
	 */
	public boolean delete(String id) {
		// Matches the message's own id column, not the _id row key, so every row sharing that id
		// is removed.
		String where = "id=?";
		String[] whereValues = { id };
		// SQLiteDatabase.delete returns the number of rows removed, so the result is true when one
		// or more rows matched and false when none did.
		return db.delete("user_message", where, whereValues) > 0;
	}

	/**
	 * Insert message data.
	 */
	synchronized public boolean insertMessage(MessageItem msg) {
		boolean isSuccess = true;
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_ID, msg.getId());
			values.put(KEY_UID, msg.getUid());
			values.put(KEY_TYPE, msg.getType());
			values.put(KEY_CONTENT, msg.getContent());
			values.put(KEY_MSG_ID, msg.getMsgId());
			values.put(KEY_SENDER, msg.getSender());
			values.put(KEY_TIME, msg.getTime());

			values.put(KEY_VALUE, msg.getKeyValue());
			values.put(KEY_REPLY_ID, msg.getReplyId());
			values.put(KEY_FORUID, msg.getForUid());

			values.put(KEY_IS_READ, msg.getRead());
			values.put(KEY_IMAGE_URL, msg.getUrl());

			// SQLiteDatabase.insert returns -1 instead of throwing on most insert errors, so both
			// that value and a thrown exception below end as false.
			long rowId = insert(values);
			if (rowId == -1) {
				isSuccess = false;
				GiantLog.e(TAG, "Error from insert Message Data:" + rowId);
			} else {
				GiantLog.d(TAG, "insert message data successful! ");
			}

		} catch (Exception ex) {
			isSuccess = false;
			GiantLog.e(TAG, "Error from insert messae data:" + ex.toString());
		}

		return isSuccess;
	}

	synchronized public void updateMessageItem(MessageItem msg) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID, msg.getId());
		values.put(KEY_UID, msg.getUid());
		values.put(KEY_TYPE, msg.getType());
		values.put(KEY_CONTENT, msg.getContent());
		values.put(KEY_MSG_ID, msg.getMsgId());
		values.put(KEY_SENDER, msg.getSender());
		values.put(KEY_TIME, msg.getTime());

		values.put(KEY_VALUE, msg.getKeyValue());
		values.put(KEY_REPLY_ID, msg.getReplyId());
		values.put(KEY_FORUID, msg.getForUid());

		values.put(KEY_IS_READ, msg.getRead());
		values.put(KEY_IMAGE_URL, msg.getUrl());

		try {
			// Finds the row by the message id; the count of changed rows tells whether the message
			// was already stored.
			int idx = db.update("user_message", values, KEY_ID
					+ "=?", new String[] { msg.getId() });
			// When no row matched, the same values are inserted, so this method acts as an upsert;
			// the insert result is not checked.
			if (idx == 0) {
				insert(values);
			} else {
				GiantLog.d(TAG, "update message data success!");
			}
		} catch (Exception ex) {
			// Frame 0 of a new Throwable is this method at this line, so the log names where the
			// failure was caught.
			StackTraceElement ele = new Throwable().getStackTrace()[0];
			String fun = ele.toString();
			GiantLog.e(TAG, fun + " Exception ", ex);
		}
	}

	/**
	 * 删除全部消息记录
	 * 
	 * @return
	 */
	synchronized public int clearData() {
		// A null where clause removes every row in the table; the returned count is how many were
		// deleted.
		int affectRows = db.delete("user_message", null, null);
		GiantLog.d(TAG, "affect +" + affectRows + " row data， delete table ="
				+ "user_message" + " successfully!");
		return affectRows;
	}

	/**
	 * 根据发送者来删除人工服务的消息记录
	 * 
	 * @param sender
	 * @return
	 */
	synchronized public int clearDataBySender(String sender) {
		String whereClause = "sender = ? ";
		// Sender must match exactly; the count of removed rows is returned.
		int affectedRows = db.delete("user_message", whereClause, new String[] { sender });
		GiantLog.d(TAG,"delete " + affectedRows+" rows in "+"user_message"+".");
		return affectedRows;
	}

	/**
	 * Query information by message Id
	 * 
	 * @param msgId
	 * @return
	 */
	synchronized public MessageItem queryMessageByMessageId(String msgId) {
		MessageItem message = null;
		String sender;
		String messageTime;
		String content;
		String id;
		String type;
		String keyValue;
		String replyId;
		String forUid;
		String url;
		int msgId_not_use;
		int isRead;
		String uid;

		// Creates the table first so the query below does not fail on a fresh or emptied database.
		if (!dbHelper.isTableExits("user_message")) {
			dbHelper.onCreate(db);
		}
		Cursor c = db.query("user_message", null, KEY_ID + "=?",
				new String[] { msgId }, null, null, null);

		if (c != null) {
			try {
			// Each matching row overwrites message, so with several rows sharing the id the last
			// one read is returned; with no match the method returns null.
			while (c.moveToNext()) {
				id = c.getString(c.getColumnIndex(KEY_ID));
				uid = c.getString(c.getColumnIndex(KEY_UID));
				sender = c.getString(c.getColumnIndex(KEY_SENDER));
				messageTime = c.getString(c.getColumnIndex(KEY_TIME));
				msgId_not_use = c.getInt(c.getColumnIndex(KEY_MSG_ID));
				content = c.getString(c.getColumnIndex(KEY_CONTENT));
				type = c.getString(c.getColumnIndex(KEY_TYPE));
				keyValue = c.getString(c.getColumnIndex(KEY_VALUE));
				replyId = c.getString(c.getColumnIndex(KEY_REPLY_ID));
				forUid = c.getString(c.getColumnIndex(KEY_FORUID));
				isRead = c.getInt(c.getColumnIndex(KEY_IS_READ));
				// getColumnIndex returns -1 when the table predates the image_url column; the
				// column is then added and this row gets an empty url.
				if (c.getColumnIndex(KEY_IMAGE_URL) != -1) {
					url = c.getString(c.getColumnIndex(KEY_IMAGE_URL));
				} else {
					addImageUrlColumn();
					url = "";
					GiantLog.d(TAG, "add table colume image_url ");
				}
				// Every field read above is copied into the item, including uid, so the result
				// mirrors the whole stored row.
				message = MessageItem.getInstance();
				message.setId(id);

				message.setSender(sender);
				message.setTime(messageTime);
				message.setMsgId(msgId_not_use);
				message.setContent(content);
				message.setType(type);
				message.setRead(isRead);

				message.setKeyValue(keyValue);
				message.setReplyId(replyId);
				message.setForUid(forUid);
				message.setUid(uid);

				message.setUrl(url);

			}
			} finally {
				c.close();
			}
		}
		return message;

	}



	/**
	 * Query information by user Id
	 * 
	 * @param uid
	 * @return List<String,Object>
	 */
	synchronized public List<Map<String, Object>> queryMessageByUID(String uid) {
		String sender;
		String messageTime;
		int msgId;
		String content;
		String id;
		String type;
		String keyValue;
		String replyId;
		String forUid;
		String url;
		int isRead;
		// Stays null if the list cannot even be created; on any exception below it is set back to
		// null, so callers must handle null as well as an empty list.
		List<Map<String, Object>> listData = null;
		Cursor c = null;
		try {
			listData = new ArrayList<Map<String, Object>>();
			if (!dbHelper.isTableExits("user_message")) {
				dbHelper.onCreate(db);
			}
			c = db.query("user_message", null, "uid=?",
					new String[] { uid }, null, null, "time desc");
			if (c.moveToNext()) {
				do {
					Map<String, Object> map = new HashMap<String, Object>();
					id = c.getString(c.getColumnIndex(KEY_ID));
					uid = c.getString(c.getColumnIndex(KEY_UID));
					sender = c.getString(c.getColumnIndex(KEY_SENDER));
					messageTime = c.getString(c.getColumnIndex(KEY_TIME));
					msgId = c.getInt(c.getColumnIndex(KEY_MSG_ID));
					content = c.getString(c.getColumnIndex(KEY_CONTENT));
					type = c.getString(c.getColumnIndex(KEY_TYPE));
					keyValue = c.getString(c.getColumnIndex(KEY_VALUE));
					replyId = c.getString(c.getColumnIndex(KEY_REPLY_ID));
					forUid = c.getString(c.getColumnIndex(KEY_FORUID));
					isRead = c.getInt(c.getColumnIndex(KEY_IS_READ));
					if (c.getColumnIndex(KEY_IMAGE_URL) != -1) {
						url = c.getString(c.getColumnIndex(KEY_IMAGE_URL));
					} else {
						addImageUrlColumn();
						url = "";
						GiantLog.d(TAG, "add table colume image_url ");
					}
					map.put(KEY_UID, uid);
					map.put(KEY_MSG_ID, msgId);
					map.put(KEY_ID, id);
					map.put(KEY_TYPE, type);
					map.put(KEY_CONTENT, content);

					map.put(KEY_TIME, messageTime);
					map.put(KEY_SENDER, sender);
					map.put(KEY_VALUE, keyValue);
					// Map keys here are "reply_id" and "url", not the column names, so readers of
					// these maps must use these two keys.
					map.put("reply_id", replyId);
					map.put(KEY_FORUID, forUid);

					map.put(KEY_IS_READ, isRead);
					map.put("url", url);

					listData.add(map);

				} while (c.moveToNext());
			}

		} catch (Exception e) {
			GiantLog.e(TAG, "query message exception" + e);
			listData = null;
		} finally {
			// The cursor is closed even when mapping a row throws, and is skipped when the query
			// itself failed before assigning it.
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return listData;
	}

	/**
	 * Query the latest message of each sender for a user, together with the
	 * sender's unread message count.
	 */
	synchronized public List<Map<String, Object>> queryMessageSenderByUID(String uid) {
		String sender;
		String messageTime;
		int msgId;
		String content;
		String id;
		String type;
		String keyValue;
		String replyId;
		String forUid;
		String url;
		int isRead;
		Cursor c = null;
		// Created before the try, so on failure the caller gets the rows mapped so far, or an
		// empty list, never null.
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		int count;
		try {
			if (!dbHelper.isTableExits("user_message")) {
				dbHelper.onCreate(db);
			}

			String table = "user_message";

			String sql;

			// Subquery a keeps one row per sender for this user; SQLite fills the other columns of
			// a group from the row that holds max(time), so each row is that sender's latest
			// message.
			String sq_ = " (select *,max(time) as 'time' from "
					+ table
					+ " where uid = ? group by sender ) a ";

			// Subquery b counts this user's unread messages (isRead = 0) per sender.
			String sq_2 = " (select sender, count(1) as 'count' from "
					+ table
					+ " where isRead = 0 and uid = ? group by sender ) b ";

			// The left join keeps senders with no unread messages, and ifnull turns their missing
			// count into 0; for example a sender with three messages, two unread, yields one row
			// with the latest message and count 2.
			sql = "select a.*,ifnull(b.count,0) as 'count' from " + sq_
					+ " left join" + sq_2 + " on a.sender = b.sender "
					+ "where a.uid = ? order by time desc ";

			// The three ? placeholders are bound in order to subquery a, subquery b and the outer
			// where clause, all with the same uid.
			c = db.rawQuery(sql, new String[] { uid, uid, uid });
			while (c != null && c.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();

				id = c.getString(c.getColumnIndex(KEY_ID));
				uid = c.getString(c.getColumnIndex(KEY_UID));
				sender = c.getString(c.getColumnIndex(KEY_SENDER));
				messageTime = c.getString(c.getColumnIndex(KEY_TIME));
				msgId = c.getInt(c.getColumnIndex(KEY_MSG_ID));
				content = c.getString(c.getColumnIndex(KEY_CONTENT));
				type = c.getString(c.getColumnIndex(KEY_TYPE));
				keyValue = c.getString(c.getColumnIndex(KEY_VALUE));
				replyId = c.getString(c.getColumnIndex(KEY_REPLY_ID));
				forUid = c.getString(c.getColumnIndex(KEY_FORUID));
				isRead = c.getInt(c.getColumnIndex(KEY_IS_READ));
				count = c.getInt(c.getColumnIndex("count"));
				if (c.getColumnIndex(KEY_IMAGE_URL) != -1) {
					url = c.getString(c.getColumnIndex(KEY_IMAGE_URL));
				} else {
					addImageUrlColumn();
					url = "";
					GiantLog.d(TAG, "add table colume image_url ");
				}
				map.put(KEY_UID, uid);
				map.put(KEY_MSG_ID, msgId);
				map.put(KEY_ID, id);
				map.put(KEY_TYPE, type);
				map.put(KEY_CONTENT, content);

				map.put(KEY_TIME, messageTime);
				map.put(KEY_SENDER, sender);
				map.put(KEY_VALUE, keyValue);
				map.put("reply_id", replyId);
				map.put(KEY_FORUID, forUid);

				map.put(KEY_IS_READ, isRead);
				map.put("url", url);
				map.put("count", count);

				listData.add(map);
			}

		} catch (Exception e) {
			GiantLog.e(TAG, "query message exception" + e);
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return listData;
	}



	public int updateMessageReadedBySender(String uid, String sender,
			int[] types) {
		// Not synchronized, unlike the other query methods, so it is not serialized with them on
		// this instance.
		if (!dbHelper.isTableExits("user_message")) {
			dbHelper.onCreate(db);
		}
		ContentValues values = new ContentValues();
		values.put(KEY_IS_READ, 1);

		StringBuilder sb = new StringBuilder();
		// Builds a comma list from the last type to the first; for types {1, 2, 3} it produces
		// "3,2,1", which is placed inside the IN clause as plain numbers.
		for (int i = types.length - 1; i >= 0; i--) {
			sb.append(types[i]);
			if (i != 0) {
				sb.append(",");
			}
		}
		GiantLog.i(TAG, "types = " + sb);

		String whereClause = "uid = ? and sender = ? and type in ("
				+ sb.toString() + ")";
		String[] whereArgs = new String[] { uid, sender };
		// Sets isRead to 1 only on this user's messages from this sender whose type is listed, and
		// returns how many rows changed.
		int affectedRows = db.update("user_message", values,
				whereClause, whereArgs);

		GiantLog.i(TAG, "update message,set readed " + affectedRows + " rows.");
		return affectedRows;
	}

	/**
	 * Query information by sender, for human service
	 * 
	 * @param uid
	 * @param sender
	 * @return List<String,Object>
	 */
	synchronized public List<Map<String, Object>> queryMessageBySender(
			String uid, String sender) {
		
		String messageTime;
		int msgId;
		String content;
		String id;
		String type;
		String keyValue;
		String replyId;
		String forUid;
		String url;
		int isRead;
		Cursor c = null;
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		try {
			if (!dbHelper.isTableExits("user_message")) {
				dbHelper.onCreate(db);
			}
			// Columns are named explicitly here, including image_url, unlike the other queries,
			// which select every column.
			String[] columns = new String[] { KEY_ID, KEY_SENDER, KEY_VALUE,
					KEY_TIME, KEY_MSG_ID, KEY_CONTENT, KEY_TYPE, KEY_UID,
					KEY_REPLY_ID, KEY_FORUID, KEY_IS_READ, KEY_IMAGE_URL };
			String whereClause = "uid = ? and sender = ? ";
			String[] whereArgs = new String[] { uid, sender };

			c = db.query("user_message", columns, whereClause,
					whereArgs, null, null, "time desc");
			while (c != null && c.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();

				id = c.getString(c.getColumnIndex(KEY_ID));
				uid = c.getString(c.getColumnIndex(KEY_UID));
				messageTime = c.getString(c.getColumnIndex(KEY_TIME));
				msgId = c.getInt(c.getColumnIndex(KEY_MSG_ID));
				content = c.getString(c.getColumnIndex(KEY_CONTENT));
				type = c.getString(c.getColumnIndex(KEY_TYPE));
				keyValue = c.getString(c.getColumnIndex(KEY_VALUE));
				replyId = c.getString(c.getColumnIndex(KEY_REPLY_ID));
				forUid = c.getString(c.getColumnIndex(KEY_FORUID));
				isRead = c.getInt(c.getColumnIndex(KEY_IS_READ));
				if (c.getColumnIndex(KEY_IMAGE_URL) != -1) {
					url = c.getString(c.getColumnIndex(KEY_IMAGE_URL));
				} else {
					db.execSQL("ALTER TABLE " + "user_message"
							+ " ADD COLUMN is_pwd_switch text");
					url = "";
					GiantLog.d(TAG, "add table colume image_url ");
				}
				map.put(KEY_UID, uid);
				map.put(KEY_MSG_ID, msgId);
				map.put(KEY_ID, id);
				map.put(KEY_TYPE, type);
				map.put(KEY_CONTENT, content);

				map.put(KEY_TIME, messageTime);
				// Uses the sender argument rather than a column value, which is the same text
				// since the where clause matched it.
				map.put(KEY_SENDER, sender);
				map.put(KEY_VALUE, keyValue);
				map.put("reply_id", replyId);
				map.put(KEY_FORUID, forUid);

				map.put(KEY_IS_READ, isRead);
				map.put("url", url);

				listData.add(map);
			}
		} catch (Exception e) {
			GiantLog.e(TAG, "query message exception" + e);
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return listData;
	}

	/**
	 * insert data to Database;
	 */
	public long insert(ContentValues values) {
		long rowId;
		// Always targets user_message; the new row id is returned, or -1 when SQLite rejects the
		// row.
		rowId = db.insert("user_message", null, values);
		return rowId;
	}

	/*
	 * Query all message data from database
	 */
	synchronized public List<Map<String, Object>> query() {
		// Reads every row in table order with no sorting, and unlike the other queries does not
		// check that the table exists first.
		Cursor c = db.query("user_message", null, null, null,
				null, null, null);
		List<Map<String, Object>> data;
		try {
			// Closing happens in finally, so the cursor is released even if mapping a row throws.
			data = this.getList(c);
		} finally {
			c.close();
		}
		return data;
	}

	/**
	 * Maps every remaining row of the cursor to a map with the same keys as the other list
	 * queries; an empty cursor yields an empty list. The caller owns and closes the cursor.
	 */
	private List<Map<String, Object>> getList(Cursor c) {
		String sender;
		String messageTime;
		int msgId;
		String content;
		String id;
		String uid;
		String type;
		String keyValue;
		String replyId;
		String forUid;
		String url;
		int isRead;
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		if (c.moveToNext()) {
			do {
				Map<String, Object> map = new HashMap<String, Object>();
				id = c.getString(c.getColumnIndex(KEY_ID));
				uid = c.getString(c.getColumnIndex(KEY_UID));
				sender = c.getString(c.getColumnIndex(KEY_SENDER));
				messageTime = c.getString(c.getColumnIndex(KEY_TIME));
				msgId = c.getInt(c.getColumnIndex(KEY_MSG_ID));
				content = c.getString(c.getColumnIndex(KEY_CONTENT));
				type = c.getString(c.getColumnIndex(KEY_TYPE));
				keyValue = c.getString(c.getColumnIndex(KEY_VALUE));
				replyId = c.getString(c.getColumnIndex(KEY_REPLY_ID));
				forUid = c.getString(c.getColumnIndex(KEY_FORUID));
				isRead = c.getInt(c.getColumnIndex(KEY_IS_READ));
				if (c.getColumnIndex(KEY_IMAGE_URL) != -1) {
					url = c.getString(c.getColumnIndex(KEY_IMAGE_URL));
				} else {
					addImageUrlColumn();
					url = "";
					GiantLog.d(TAG, "add table colume image_url ");
				}
				map.put(KEY_UID, uid);
				map.put(KEY_MSG_ID, msgId);
				map.put(KEY_ID, id);
				map.put(KEY_TYPE, type);
				map.put(KEY_CONTENT, content);

				map.put(KEY_TIME, messageTime);
				map.put(KEY_SENDER, sender);
				map.put(KEY_VALUE, keyValue);
				map.put("reply_id", replyId);
				map.put(KEY_FORUID, forUid);

				map.put(KEY_IS_READ, isRead);
				map.put("url", url);
				listData.add(map);
			} while (c.moveToNext());
		}
		return listData;
	}

	/**
	 * Adds the image_url column when the table does not have it yet.
	 */
	private void addImageUrlColumn() {
		// LIMIT 0 returns no rows but still reports the table's current columns.
		Cursor t = db.rawQuery("SELECT * FROM user_message LIMIT 0", null);
		try {
			// Rechecks the live table, because callers invoke this for every row of a cursor that
			// lacks the column; after the first call adds it, later calls do nothing.
			if (t.getColumnIndex(KEY_IMAGE_URL) == -1) {
				db.execSQL("ALTER TABLE " + "user_message"
						+ " ADD COLUMN image_url text");
			}
		} finally {
			t.close();
		}
	}

}
