/*
 * Stores user records in the user_info table of the "gamm" database and reads them back. The
 * database field is set only by open(), which must run first; methods then reopen the handle
 * whenever it has been closed. updateUser updates by uid and falls back to insertValues, which
 * closes the handle after each insert. queryUser fills one UserItem for a uid; getUserList turns
 * every row into a map through readUserMaps. Both read paths add the is_pwd_switch column when it
 * is missing.
 */
package giant.plugindb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galbevel.lib.util.Logger;
import giant.db.DBHelper;
import giant.model.UserItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDao {
	private Context context;

	private DBHelper dbHelper;
	private SQLiteDatabase database;

	public UserDao(Context c) {
		this.context = c;
		// Version 7 is passed to DBHelper together with the database name "gamm".
		dbHelper = new DBHelper(context, "gamm", null, 7);
	}

	// 打开数据库，返回值为数据库
	public synchronized UserDao open() {
		// Later methods call database.isOpen() without a null check, so they throw
		// NullPointerException if open() has never been called.
		database = dbHelper.getWritableDatabase();
		return this;
	}

	// 关闭数据库
	public void close() {
		dbHelper.close();
	}

	/**
	 *@Description
	 * 用于更新用户数据，没有对应记录时插入
	 *@param userItem   更新用户Item
	 */
	public synchronized void updateUser(UserItem userItem) {
		ContentValues values = new ContentValues();
		// The uid column holds getAvatarPath(), which is also the key the update matches on; each
		// later column maps one UserItem getter, and insertUser repeats the same mapping.
		values.put("uid", userItem.getAvatarPath());
		values.put("account", userItem.getAccount());
		values.put("bindType", userItem.getLimit());
		values.put("type", userItem.getTotalPages());
		values.put("coordinate", userItem.getSessionId());
		values.put("hasIdCard", userItem.getOffset());
		values.put("isbindPhone", userItem.getPageSize());
		values.put("state", userItem.getPageNumber());
		values.put("tokenring", userItem.getUserToken());
		values.put("is_default", userItem.getLevel());
		values.put("phone_number", userItem.getMobile());
		values.put("nick_name", userItem.getLocation());
		values.put("photo", userItem.getSignature());
		values.put("is_pwd_switch", userItem.getSex());

		com.renritec.nocard.Logger.getInstance().log(
				"+++++DB+++updateUserItem=====userItem.getTokenring() ==***"
						+ "\t account = "
						+ userItem.getAccount() + "\t uid = "
						+ userItem.getAvatarPath());
		// insertValues closes the database, so a handle left over from an earlier insert is
		// reopened here.
		if (!database.isOpen()) {
			open();
		}
		try {
			long retValue = 0;
			retValue = database.update("user_info", values,
					"uid=?",
					new String[] { userItem.getAvatarPath() });
			// 成功时retValue记录更新的行数
			if (retValue == 0) {
				insertValues(values);
			} else {
				Logger.logInfo("UserDBT", "update user data success!");
			}
		} catch (Exception e) {
			Logger.logException(
					"UserDBT",
					new Throwable().getStackTrace()[0].toString()
							+ " Exception ", e);

		}

	}
	/** The name the account screens store a changed account by. */
	public void saveUser(UserItem userItem) {
		updateUser(userItem);
	}

/**
 * 
 *@Description 
 *插入数据，插入后关闭数据库
 *@param values
 * @return 
 *
 */
	public long insertValues(final ContentValues values) {
		long rowID = 0;
		// SQLiteDatabase.insert returns -1 on failure rather than throwing. The handle is closed
		// whatever the result, which is why the other methods check isOpen() first.
		rowID = database.insert("user_info", null, values);
		database.close();
		return rowID;
	}
	/**
	 *@Description
	 * 插入用户数据
	 *@param user
	 * @return 
	 */
	public synchronized boolean insertUser(UserItem user) {

		boolean flag = false;
		try {
			ContentValues values = new ContentValues();
			values.put("uid", user.getAvatarPath());
			values.put("account", user.getAccount());
			values.put("bindType", user.getLimit());
			values.put("type", user.getTotalPages());
			values.put("coordinate",
					user.getSessionId());
			values.put("hasIdCard", user.getOffset());
			values.put("isbindPhone",
					user.getPageSize());
			values.put("state", user.getPageNumber());
			values.put("tokenring",
					user.getUserToken());
			values.put("is_default",
					user.getLevel());
			values.put("phone_number", user.getMobile());
			
			values.put("nick_name", user.getLocation());
			values.put("photo", user.getSignature());
			values.put("is_pwd_switch", user.getSex());
			// 如果出错rowID为-1
			long rowID = insertValues(values);
			// Returns true only for a real row id; a -1 result or any exception while building or
			// inserting leaves flag false.
			if (rowID == -1) {
                Logger.logWarning("UserDBT", "Error from insert user Data:" + rowID);						
			} else {
				Logger.logInfo("UserDBT", "insert user data successful! ");
				flag = true;
			}
		} catch (Exception e) {
			Logger.logWarning("UserDBT",
					"Error from insert user data:" + e.toString());
		}
		return flag;
	}
	/**
	 * 
	 *@Description
	 * 删除用户
	 *@param uid
	 * @return 
	 *
	 */
	public boolean deleteUser(String uid) {
		String whereClaus = "uid=?";
		String[] whereArgs = { uid };
		if (!database.isOpen()) {
			open();
		}
		// True when at least one row matched the uid; an unknown uid gives false.
		return database.delete("user_info", whereClaus,
				whereArgs) > 0;

	}
	
	/**
	 *@Description
	 * 根据uid查询本地数据库中保存的用户数据
	 *@param uuid   用户uuid
	 * @return
	 */
	public synchronized UserItem queryUser(String uuid) {
		UserItem userItem = null;
		Cursor c = null;
		try {
			String string = "uid=?";
			// 如果数据库没有打开则打开数据库
			if (!database.isOpen()) {
				open();
			}
			// 查询当前用户uuid对应的信息，返回结果集cursor;
			c = database.query("user_info",
					null, string, new String[] { uuid },
					null, null, null);
					
			if (c != null) {
				// 获取用户信息
				while (c.moveToNext()) {
					int bindtype = c.getInt(c
							.getColumnIndex("bindType"));
					String coordinate = c
							.getString(c
									.getColumnIndex("coordinate"));
					int hasidcard = c
							.getInt(c
									.getColumnIndex("hasIdCard"));
					int isbindphone = c
							.getInt(c
									.getColumnIndex("isbindPhone"));
					String phoneNumber = c
									.getString(c
											.getColumnIndex("phone_number"));
					
					String pic = c
							.getString(c
									.getColumnIndex("photo"));
					int state = c.getInt(c
							.getColumnIndex("state"));
					String tokenring = c
							.getString(c
									.getColumnIndex("tokenring"));
					String account = c.getString(c
							.getColumnIndex("account"));
					String simpleName = c
							.getString(c
									.getColumnIndex("nick_name"));
					int type = c.getInt(c
							.getColumnIndex("type"));
					// A null account becomes "" here but the row is still returned, unlike in
					// readUserMaps.
					if (account == null) {
						account = "";
					}

					// 旧表中没有该字段时补加该字段，并使用默认值1
					int pwdSwitch = 1;
					// getColumnIndex returns -1 when the cursor lacks the column; the value then
					// stays 1 and the column is added to the table.
					if (c.getColumnIndex("is_pwd_switch") != -1) {
						pwdSwitch = c.getInt(c
								.getColumnIndex("is_pwd_switch"));
					} else {
						this.database.execSQL("ALTER TABLE user_info ADD COLUMN is_pwd_switch integer");
						Logger.logInfo("UserDBT", "add table colume is_pwd_switch getItem");
					}
					userItem = UserItem.getInstance();
					userItem.setAvatarPath(uuid); // uid
					userItem.setPageNumber(state);
					userItem.setUserToken(tokenring);
					userItem.setTotalPages(type);
					userItem.setAccount(account);
					userItem.setLocation(simpleName);
					userItem.setSex(pwdSwitch);
					userItem.setSignature(pic);
					userItem.setLimit(bindtype);
					userItem.setPageSize(isbindphone);
					userItem.setSessionId(coordinate);
					userItem.setOffset(hasidcard);// 绑定的证件
					userItem.setMobile(phoneNumber);
					
					com.renritec.nocard.Logger
							.getInstance()
							.log("+++++DB+++queryUserByUUID=====>***"
									+ "\t account = " + account
									+ "\t uid = " + uuid);
				}
				c.close();
			}
		} catch (Exception ex) {
			Logger.logWarning("UserDBT", "queryUserByUUID exception" + ex);
			if (c != null) {
				c.close();
			}
			// Any exception, including one from the ALTER TABLE, returns null and discards a
			// partly filled item.
			return null;
		}
		return userItem;
	}

	/**
	 * 从游标读取用户列表，账号为空的记录不加入列表
	 */
	private synchronized List readUserMaps(Cursor c) {
		// Returns a raw list of HashMaps whose keys differ from the column names, such as bindType
		// to bind_type, hasIdCard to has_id_card and is_default to is_default_account.
		List<Map> users = new ArrayList<Map>();
		boolean columnAdded = false;
		while (c.moveToNext()) {

			Map user = new HashMap();
			int bindtype = c.getInt(c.getColumnIndex("bindType"));
			String coordinate = c.getString(c.getColumnIndex("coordinate"));
			int type = c.getInt(c.getColumnIndex("type"));
			String account = c.getString(c.getColumnIndex("account"));
			int hasidcard = c.getInt(c.getColumnIndex("hasIdCard"));
			int isbindphone = c.getInt(c.getColumnIndex("isbindPhone"));
			int state = c.getInt(c.getColumnIndex("state"));
			int isDefault = c.getInt(c.getColumnIndex("is_default"));
			String tokenring = c.getString(c.getColumnIndex("tokenring"));
			String phoneNumber = c.getString(c.getColumnIndex("phone_number"));
			String pic = c.getString(c.getColumnIndex("photo"));
			String simpleName = c.getString(c.getColumnIndex("nick_name"));
			String uuid=c.getString(c.getColumnIndex("uid"));
			
			// 旧表中没有该字段时补加该字段，并使用默认值1
			int pwdSwitch = 1;
			if (c.getColumnIndex("is_pwd_switch") != -1) {
				pwdSwitch = c.getInt(c
						.getColumnIndex("is_pwd_switch"));
			} else if (!columnAdded) {
				this.database.execSQL("ALTER TABLE user_info ADD COLUMN is_pwd_switch integer");
				columnAdded = true;
				Logger.logInfo("UserDBT", "add table colume is_pwd_switch getlist");
			}

			if (account == null) {
				account = "";
			}
			if (simpleName == null) {
				simpleName = "";
			}

			user.put("bind_type", bindtype);
			user.put("coordinate", coordinate);
			user.put("type", type);
			user.put("account", account);
			user.put("has_id_card", hasidcard);
			user.put("isBindPhone", isbindphone);
			user.put("state", state);
			user.put("tokenring", tokenring);
			user.put("is_default_account", isDefault);
			user.put("phone_number", phoneNumber);
			user.put("nickName", simpleName);
			user.put("photo", pic);
			user.put("uid", uuid);
			user.put("is_pwd_switch", pwdSwitch);
			com.renritec.nocard.Logger.getInstance().log("+++++DB+++getList=====>***" + "\t account = " + account + "\t uid = " + uuid);

			// Rows with a null or empty account are dropped. For example, three rows whose
			// accounts are "a", null and "b" give a list of two maps.
			if (!account.equals("")) {

				users.add(user);
			}

		}

		return users;
	}
	/**
	 * 
	 *@Description
	 * 删除数据表中所有用户
	 *@return 
	 *
	 */
	public synchronized int clearUsers() {
		if (!database.isOpen()) {
			open();
		}
		// A null where clause deletes every row; the count of deleted rows is returned, 0 for an
		// already empty table.
		int delete = database.delete("user_info", null, null);
		Logger.logInfo("UserDBT", "affect +" + delete + " row data， delete table =user_info successfully!");
		return delete;
	}
	/**
	 *@Description
	 * 获取用户列表
	 *@return 
	 *
	 */
	public synchronized List getUserList() {
		if (!database.isOpen()) {
			open();
		}
		// Rows come back sorted by account in ascending order, and readUserMaps keeps that order.
		Cursor cursor = database.query("user_info", null, null,
				null, null, null, "account asc");
		try {
			return readUserMaps(cursor);
		} finally {
			// The cursor is closed even when readUserMaps throws, and the exception still reaches
			// the caller.
			cursor.close();
		}
	}



}
