/*
 * Mirrors a list of GameType objects into the privilege_game_type table and reads it back.
 * saveGameTypes replaces every row with the list's non-null items, and loadGameTypes rebuilds the
 * list in _id order through readGameType. Both lock the shared PluginDbHelper, open their own
 * handle, close it in finally, and call notifyAll before releasing the lock. Errors are only
 * logged, so a failure shows up as a partly filled table or a short or empty list.
 */
package giant.plugindb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import giant.application.GammApplication;
import giant.assistant.model.GameType;

import java.util.LinkedList;

/**
 * 游戏类型表(privilege_game_type)的访问接口
 */

public class GameTypeDao {

	private static final String  TAG = "++++++++++++++++++>" + GameTypeDao.class.getSimpleName();

	/**
	 * 保存游戏类型信息列表（先清空表再逐条插入）
	 * @param gameTypes
	 */
	public static void saveGameTypes(LinkedList<GameType> gameTypes) {

		// A null list returns before the table is touched, so the old rows survive; an empty list
		// still empties the table.
		if (gameTypes == null) {
			return;
		}
		
		Log.i(TAG, TAG+" 保存插件基本信息列表");
		
		PluginDbHelper dbHelper = GammApplication.getPluginDbHelper();
		synchronized (dbHelper) {

			SQLiteDatabase db = null;
			try {
				db = dbHelper.getWritableDatabase();

				// 刷新表，先删除所有
				String deleteSql = "DELETE FROM privilege_game_type";
				// No transaction wraps the delete and the inserts, so an exception partway leaves
				// the table cleared and holding only the rows inserted before it.
				db.execSQL(deleteSql, new Object[0]);
				Log.i(TAG, TAG+" sql："+deleteSql);

				int i = 0;
				for (GameType item : gameTypes) {
					
					if (item != null) {
						i++;
						
						String insertSql = "INSERT INTO privilege_game_type (id, name) "
								+ " VALUES (? , ?)";

						db.execSQL(insertSql,
								new Object[] { item.getId(), item.getName()
						});
						Log.i(TAG, TAG+" sql："+insertSql+", pid: "+ item.getName());
					}
				}
				Log.i(TAG, TAG+" 保存插件基本信息列表成功");

			} catch (Exception e) {
				Log.e(TAG, TAG+" 保存插件基本信息列表发生异常：", e);

			} finally {
				if (db != null) {

					db.close();
				}

			}
			// Runs after finally has closed the handle, waking any thread that waits on the
			// helper's monitor.
			dbHelper.notifyAll();
		}
	}

	/**
	 * 加载所有的插件的基本信息
	 * 
	 * @return
	 */
	public static LinkedList<GameType> loadGameTypes() {
		
		LinkedList<GameType> gameTypes = new LinkedList<GameType>();
		
		Log.i(TAG, TAG+" 获取所有插件的基本信息");

		PluginDbHelper dbHelper = GammApplication.getPluginDbHelper();

		synchronized (dbHelper) {
			Cursor c = null;
			SQLiteDatabase db = null;
			try {
				db = dbHelper.getReadableDatabase();

				String sql = "SELECT * FROM privilege_game_type order by _id asc ";
				c = db.rawQuery(sql, new String[] {});

				while (c.moveToNext()) {
					GameType gameType = readGameType(c);
					if (gameType != null) {
						gameTypes.add(gameType);
					}
				}
				Log.i(TAG, TAG+" sql："+sql);
				Log.i(TAG, TAG+" 获取所有插件的基本信息成功,size: "+gameTypes.size());
				
			} catch (Exception e) {
				Log.e(TAG, TAG+" 获取所有插件的基本信息发生异常：" , e);

			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}

			dbHelper.notifyAll();
		}
		return gameTypes;
	}

	/**
	 * 从游标读取一条游戏类型信息，读取失败的字段忽略
	 * 
	 * @param c
	 * @return
	 */
	private static GameType readGameType(Cursor c) {

		GameType playerInfo = new GameType();

		try {
			// Each field is read in its own try, so a missing or unreadable column leaves just
			// that field unset; the method therefore never returns null.
			playerInfo.setId(c.getString(c.getColumnIndex("id")));
		} catch (Exception e) {
		}
		try {
			playerInfo.setName((c.getString(c.getColumnIndex("name"))));
		} catch (Exception e) {
		}
		return playerInfo;
	}

}
