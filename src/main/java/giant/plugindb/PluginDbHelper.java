/*
 * Creates and versions the SQLite file plugin.db that the dao classes share. It holds six tables:
 * download info, plugin info, installed plugin ids and three privilege tables. onCreate builds all
 * of them. When an older version is opened, onUpgrade drops every table and rebuilds it, so stored
 * rows are not carried over to version 6.
 */
package giant.plugindb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renritec.nocard.Logger;

/**
 * 插件的数据库helper类
 * */
public class PluginDbHelper extends SQLiteOpenHelper {
	//日志tag
	private static final String logTag = PluginDbHelper.class.getSimpleName();
	// 数据库名称
	private final static String _DB_NAME = "plugin.db";
	// 数据库版本
	private final static int _DB_VERSION = 6;
	//数据库
	SQLiteDatabase database;

	public PluginDbHelper(Context context) {
		super(context, _DB_NAME, null, _DB_VERSION);
		// Opening the writable database here runs onCreate or onUpgrade when the helper is
		// constructed, rather than on the first dao call.
		database = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The CREATE statements run in order inside one try, so if one throws, the tables after it
		// are not created and the error is only logged.
		try {
			String sql = "CREATE TABLE plugin_download_info ("+
			"packageName TEXT  , version TEXT  , fileSize INTEGER , downloadedSize INTEGER , lastUpdTime TEXT"+
			");";
			db.execSQL(sql);
			sql = "CREATE TABLE plugin_info ("+
			"pid INTEGER PRIMARY KEY  , displayName TEXT  , packageName TEXT , iconUrl TEXT , packageUrl TEXT , category TEXT , desc TEXT , version TEXT , downloadCount INTEGER , updateType INTEGER , type TEXT , size TEXT , accountType TEXT , sortNum INTEGER , coverImage TEXT , developer TEXT , status TEXT"+
			");";
			db.execSQL(sql);
			// With pid as the only column and the primary key, each installed plugin id can be
			// stored at most once.
			sql = "CREATE TABLE plugin_installed_info ("+
			"pid INTEGER PRIMARY KEY "+
			");";
			db.execSQL(sql);
			
			sql = "CREATE TABLE privilege_ad ("+
			"_id INTEGER PRIMARY KEY  AUTOINCREMENT , event_id TEXT  , ad_img TEXT , type TEXT"+
			");";
			db.execSQL(sql);
			
			sql = "CREATE TABLE privilege_info ("+
			"_id INTEGER PRIMARY KEY  AUTOINCREMENT , title TEXT , img_url TEXT , event_id TEXT , visited INTEGER , description TEXT , last_mode_time INTEGER varchar(255) , type TEXT , category_id TEXT"+
			");";
			db.execSQL(sql);
			
			sql = "CREATE TABLE privilege_game_type ("+
			"_id INTEGER PRIMARY KEY  AUTOINCREMENT , id TEXT  , name TEXT"+
			");";
			db.execSQL(sql);
			
		}
		catch (Exception e) {
			Log.e(logTag, "Create DataBase error: ", e);
		}
		Log.d(logTag, " database created.");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(logTag, "onUpgrade");
		Logger.getInstance().log(logTag+"\\\\\\\\\\\\onUpgrade ");
		try {
			String sql = "DROP TABLE IF EXISTS plugin_download_info;";
			db.execSQL(sql);
			sql = "DROP TABLE IF EXISTS plugin_info;";
			db.execSQL(sql);
			sql = "DROP TABLE IF EXISTS plugin_installed_info;";
			db.execSQL(sql);
			
			sql = "DROP TABLE IF EXISTS privilege_ad;";
			db.execSQL(sql);
			sql = "DROP TABLE IF EXISTS privilege_info;";
			db.execSQL(sql);
			sql = "DROP TABLE IF EXISTS privilege_game_type;";
			db.execSQL(sql);
		}
		catch (Exception e) {
			Log.e(logTag, "Create DataBase error: ", e);
		}
		// Rebuilds the now empty schema with the same statements used on a fresh install.
		onCreate(db);
		Log.d(logTag, " database upgraded.");
	}
	
}
