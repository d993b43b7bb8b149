/*
 * Stores and reads user account records in the SQLite table user_info, using the writable database
 * held in mDb. Writers copy a UserItem into a ContentValues row and either insert it, or update
 * the row with the same uid and insert when none matches. Readers turn cursor rows into one
 * UserItem or into a list of maps. Each data method reopens mDb when it is closed, directly or
 * through insert, because insert closes the database after every row. When a cursor lacks the
 * is_pwd_switch column, both readers add it to the table and use 1 as its value.
 */
package giant.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.galbevel.lib.utils.GiantLog;

import giant.model.UserItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data access for the user_info table. open() must run before any other call, since mDb stays null
 * until then. insert() closes mDb, so later calls rely on the isOpen() reopen checks.
 */
public class UserDBT {
	private static final String TAG="UserDBT";
	/**
	 * Column names of user_info, used both as ContentValues keys and as query columns; getList
	 * exposes them under different map keys.
	 */
	public static final String KEY_STATE = "state";
	public static final String KEY_TOKENRING = "tokenring";// 用户授权值
	public static final String KEY_ROWID = "_id";
	public static final String KEY_ACCOUNT = "account";// 用户账号
	public static final String KEY_COORDINATE = "coordinate";// 坐标
	public static final String KEY_TYPE = "type";// 注册类型
	public static final String KEY_HAS_ID_CARD = "hasIdCard";// 是否绑定身份证号码
	public static final String KEY_IS_BIND_PHONE = "isbindPhone";// 是否绑定手机
	public static final String KEY_UU_ID = "uid";// 用户id
	public static final String KEY_BIND_TYPE = "bindType";

	/**
	 * Both writers store is_default, but only getList reads it back.
	 */
	public static final String KEY_IS_DEFAULT = "is_default";
	public static final String KEY_PHONE_NUMBER = "phone_number";
	public static final String KEY_NICK_NAME = "nick_name";
	public static final String KEY_PHOTO = "photo";
	public static final String KEY_PWD_SWITCH = "is_pwd_switch";


	private Context context;
	private DBHelper dbHelper;
	private SQLiteDatabase mDb;

	public UserDBT(Context ctx) {
		this.context = ctx;
		dbHelper = new DBHelper(context, "gamm", null, 6);
	}

	public synchronized UserDBT open() throws SQLException {
		// Returns this so a caller can write new UserDBT(ctx).open() in one expression.
		mDb = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * True when at least one row with this uid was removed. mDb is reopened first if insert() has
	 * already closed it.
	 */
	public boolean delete(String uuId) {
		if (!mDb.isOpen()) {
			open();
		}
		// The uid is bound as an argument, not concatenated, so quotes inside it need no escaping.
		String where=KEY_UU_ID+"=?";
		String whereValue[]={uuId};
		// Every row with this uid is removed; for example, two duplicate rows give a count of 2
		// and true.
		return mDb.delete("user_info", where,whereValue) > 0;
	}

	/**
	 * insert userItem into database
	 */
	public synchronized boolean insertUser(UserItem userItem) {
		ContentValues initialValues;
		// Stays false both on a -1 row id and on an exception, so the caller gets a single failure
		// signal.
		boolean flag = false;
		long err;
		try {
			initialValues = new ContentValues();
			// These are the same fourteen columns that updateUserItem writes; a new column has to
			// be added in both places.
			initialValues.put(KEY_UU_ID, userItem.getUid());
			initialValues.put(KEY_ACCOUNT, userItem.getAccount());
			initialValues.put(KEY_BIND_TYPE, userItem.getBindType());
			initialValues.put(KEY_TYPE, userItem.getType());
			initialValues.put(KEY_COORDINATE, userItem.getCoordinate());
			initialValues.put(KEY_HAS_ID_CARD, userItem.getHasIdCard());
			initialValues.put(KEY_IS_BIND_PHONE, userItem.getBindPhone());
			initialValues.put(KEY_STATE, userItem.getState());
			initialValues.put(KEY_TOKENRING, userItem.getTokenring());

			initialValues.put(KEY_IS_DEFAULT, userItem.getDefault());
			initialValues.put(KEY_PHONE_NUMBER, userItem.getPhoneNumber());
			initialValues.put(KEY_NICK_NAME, userItem.getNickName());
			initialValues.put(KEY_PHOTO, userItem.getPhoto());
			initialValues.put(KEY_PWD_SWITCH, userItem.getPwdSwitch());
			// insert closes mDb before it returns, so the next call on this object reopens the
			// database.
			err = insert(initialValues);

			// SQLiteDatabase.insert reports failure as -1 instead of throwing, so the result has
			// to be tested here.
			if (err == -1) {
				GiantLog.e(TAG, "Error from insert user Data:" + err);
			} else {
				flag = true;
				GiantLog.d(TAG, "insert user data successful! ");
			}

		} catch (Exception e) {
			GiantLog.e(TAG, "Error from insert user data:" + e.toString());
		}

		return flag;
	}

	/**
	 * update user record in UserDBT, inserting it when no row matches the uid
	 * 
	 * @param userItem
	 */
	public synchronized void updateUserItem(UserItem userItem) {
		ContentValues initialValues;
		initialValues = new ContentValues();
		// uid is among the values, so an update rewrites the key with its own value.
		initialValues.put(KEY_UU_ID, userItem.getUid());
		initialValues.put(KEY_ACCOUNT, userItem.getAccount());
		initialValues.put(KEY_BIND_TYPE, userItem.getBindType());
		initialValues.put(KEY_TYPE, userItem.getType());
		initialValues.put(KEY_COORDINATE, userItem.getCoordinate());
		initialValues.put(KEY_HAS_ID_CARD, userItem.getHasIdCard());
		initialValues.put(KEY_IS_BIND_PHONE, userItem.getBindPhone());
		initialValues.put(KEY_STATE, userItem.getState());
		initialValues.put(KEY_TOKENRING, userItem.getTokenring());

		initialValues.put(KEY_IS_DEFAULT, userItem.getDefault());
		initialValues.put(KEY_PHONE_NUMBER, userItem.getPhoneNumber());
		initialValues.put(KEY_NICK_NAME, userItem.getNickName());
		initialValues.put(KEY_PHOTO, userItem.getPhoto());
		initialValues.put(KEY_PWD_SWITCH, userItem.getPwdSwitch());
		if (!mDb.isOpen()) {
			open();
		}
		try {
			// Matches every row with this uid; num is their count, for example 0 for a user not
			// stored yet.
			int num = mDb.update("user_info", initialValues, KEY_UU_ID + "=?", new String[] { userItem.getUid() });

			// No row matched, so the same values are inserted; this path closes mDb, while a
			// successful update leaves it open.
			if (num == 0) {
				insert(initialValues);
			} else {
				GiantLog.d(TAG, "update user data success!");
			}

		} catch (Exception e) {
			// Failures are logged, not thrown; the first stack frame of a new Throwable names this
			// method in the log.
			GiantLog.e(TAG, new Throwable().getStackTrace()[0].toString() + " Exception ", e);
		}

	}

	/**
	 * clear all user records in database
	 * 
	 * @return number of deleted rows
	 */
	public synchronized int clearData() {
		// A null where clause deletes every row.
		if (!mDb.isOpen()) {
			open();
		}
		// Returns the number of rows removed, for example 3 after three stored accounts, or 0 when
		// the table is already empty.
		int affected_row = mDb.delete("user_info", null, null);
		GiantLog.d(TAG, "affect +"+affected_row +" row data， delete table =user_info successfully!");
		return affected_row;
	}

	/**
	 * 根据uuid 查询用户信息
	 */
	public synchronized UserItem queryUserByUUID(String uuId) {

		// Stays null when no row matches, and is reset to null on any exception.
		UserItem userItem=null;
		Cursor cursor = null;
		try {

			// is_default is not among these columns, so it is never read here.
			String columns[] = new String[] { KEY_UU_ID, KEY_STATE, KEY_TOKENRING, KEY_IS_BIND_PHONE, 
								KEY_HAS_ID_CARD, KEY_COORDINATE, KEY_ACCOUNT, KEY_BIND_TYPE, KEY_TYPE,
								KEY_PHONE_NUMBER,KEY_PHOTO,KEY_NICK_NAME,KEY_PWD_SWITCH};
			
			if (!mDb.isOpen()) {
				open();
			}

			String selection = new String(KEY_UU_ID + "=?");
			String selectionArgs[] = { uuId };
			cursor = mDb.query("user_info", columns, selection, selectionArgs, null, null, null);
			if (cursor != null) {

				// Each matching row overwrites the same userItem, so with duplicate uids the
				// values of the last row are returned.
				while (cursor.moveToNext()) {
					int bindtype = cursor.getInt(cursor.getColumnIndex(KEY_BIND_TYPE));
					String coordinate = cursor.getString(cursor.getColumnIndex(KEY_COORDINATE));
					int hasIdCard = cursor.getInt(cursor.getColumnIndex(KEY_HAS_ID_CARD));
					int isBindPhone = cursor.getInt(cursor.getColumnIndex(KEY_IS_BIND_PHONE));
					String phoneNumber = cursor.getString(cursor.getColumnIndex(KEY_PHONE_NUMBER));
					String photo = cursor.getString(cursor.getColumnIndex(KEY_PHOTO));
					int state = cursor.getInt(cursor.getColumnIndex(KEY_STATE));
					String tokenring = cursor.getString(cursor.getColumnIndex(KEY_TOKENRING));
					String account =  cursor.getString(cursor.getColumnIndex(KEY_ACCOUNT));
					String nickName =  cursor.getString(cursor.getColumnIndex(KEY_NICK_NAME));
					int type = cursor.getInt(cursor.getColumnIndex(KEY_TYPE));
					
					account = account == null?"":account;
					
					int pwdSwitch = 1;
					// getColumnIndex gives -1 when the cursor lacks the column; pwdSwitch then
					// keeps 1 and the column is added to the table for later reads.
					if (cursor.getColumnIndex(KEY_PWD_SWITCH)!=-1) {
						
						pwdSwitch = cursor.getInt(cursor.getColumnIndex(KEY_PWD_SWITCH));
					}else {//添加这个字段以便用户不升级客户端时不出错
						mDb.execSQL("ALTER TABLE user_info ADD COLUMN " +KEY_PWD_SWITCH+ " integer");
						GiantLog.d(TAG, "add table colume is_pwd_switch getItem");
					}
					

					userItem = UserItem.getInstance();
					userItem.setState(state);
					userItem.setTokenring(tokenring);
					userItem.setType(type);
					userItem.setAccount(account);
					userItem.setNickName(nickName);
					userItem.setPwdSwitch(pwdSwitch);
					userItem.setPhoto(photo);
					userItem.setBindType(bindtype);
					userItem.setBindPhone(isBindPhone);
					userItem.setCoordinate(coordinate);
					userItem.setHasIdCard(hasIdCard);
					userItem.setPhoneNumber(phoneNumber);

				}
				// The cursor is closed here on the normal path and in the catch block on failure.
				cursor.close();
			}

		} catch (Exception e) {
			GiantLog.e(TAG, "queryUserByUUID exception" + e);
			if (cursor != null) {
				cursor.close();
			}
			// A partly filled item is discarded, so any failure returns null.
			userItem = null;
		}
		return userItem;

	}

	/**
	 * insert data, then close the database
	 * 
	 * @param values
	 * @return row id, or -1 on error
	 */
	public long insert(ContentValues values) {
		// Unlike most methods here, insert is not synchronized; insertUser and updateUserItem,
		// which call it, are.
		if (!mDb.isOpen()) {
			open();
		}
		long err = mDb.insert("user_info", null, values);
		
		// Closing after every row is why other methods test isOpen(); N inserts in a row open and
		// close the database N times.
		mDb.close();
		return err;
	}

	/**
	 * 查询所有user信息
	 */
	public synchronized List<Map<String, Object>> query() {
		if (!mDb.isOpen()) {
			open();
		}
		String orderBy =KEY_ACCOUNT+" asc";
		// Null columns select every column, including is_default.
		Cursor cursor = mDb
				.query("user_info", null, null, null, null, null, orderBy);
		List<Map<String, Object>> result;
		try {
			result = getList(cursor);
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * 根据cursor获取信息
	 */
	private synchronized List<Map<String, Object>> getList(Cursor cursor) {

		// An empty cursor yields an empty list, never null.
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		// Makes the ALTER TABLE run at most once per call: the cursor's columns stay the same for
		// every row, and SQLite rejects adding a column that already exists.
		boolean pwdSwitchAdded = false;

		// Calling moveToNext before the do-while lands on the first row, so each row is visited
		// exactly once.
		if (cursor.moveToNext()) {
			do {
				Map<String, Object> map = new HashMap<String, Object>();
				int bindtype = cursor.getInt(cursor.getColumnIndex(KEY_BIND_TYPE));
				String coordinate = cursor.getString(cursor.getColumnIndex(KEY_COORDINATE));
				int type = cursor.getInt(cursor.getColumnIndex(KEY_TYPE));
				String account = cursor.getString(cursor.getColumnIndex(KEY_ACCOUNT));
				int hasIdCard = cursor.getInt(cursor.getColumnIndex(KEY_HAS_ID_CARD));
				int isBindPhone = cursor.getInt(cursor.getColumnIndex(KEY_IS_BIND_PHONE));
				int state = cursor.getInt(cursor.getColumnIndex(KEY_STATE));
				int is_default = cursor.getInt(cursor.getColumnIndex(KEY_IS_DEFAULT));
				String tokenring = cursor.getString(cursor.getColumnIndex(KEY_TOKENRING));
				String phoneNumber = cursor.getString(cursor.getColumnIndex(KEY_PHONE_NUMBER));
				String photo = cursor.getString(cursor.getColumnIndex(KEY_PHOTO));
				String nickName =  cursor.getString(cursor.getColumnIndex(KEY_NICK_NAME));
				String uid = cursor.getString(cursor.getColumnIndex(KEY_UU_ID));
				int pwdSwitch = 1;
				if (cursor.getColumnIndex(KEY_PWD_SWITCH)!=-1) {
					
					pwdSwitch = cursor.getInt(cursor.getColumnIndex(KEY_PWD_SWITCH));
				}else if (!pwdSwitchAdded) {//添加这个字段以便用户不升级客户端时不出错
					mDb.execSQL("ALTER TABLE user_info ADD COLUMN " +KEY_PWD_SWITCH+ " integer");
					pwdSwitchAdded = true;
					GiantLog.d(TAG, "add table colume is_pwd_switch getlist");
				}
				
				// A null account becomes empty, so the equals check below cannot throw and the row
				// is then dropped.
				account = account == null?"":account;
				nickName = nickName == null?"":nickName;
				

				// Map keys differ from column names, e.g. bind_type for bindType and
				// is_default_account for is_default; readers of the list must use these keys.
				map.put("bind_type", bindtype);
				map.put("coordinate", coordinate);
				map.put("type", type);
				map.put("account", account);
				map.put("has_id_card", hasIdCard);
				map.put("isBindPhone", isBindPhone);
				map.put("state", state);
				map.put("tokenring", tokenring);
				map.put("is_default_account", is_default);
				map.put("phone_number", phoneNumber);
				map.put("nickName", nickName);
				map.put("photo", photo);
				map.put("uid", uid);// 用户id
				map.put("is_pwd_switch", pwdSwitch);
				
				// Rows without an account are left out; for example, accounts "a", null and "b"
				// yield a list of two maps.
				if (!account.equals("")) {
					listData.add(map);
				}
			} while (cursor.moveToNext());
		}
		return listData;
	}


}
