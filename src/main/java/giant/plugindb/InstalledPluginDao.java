/*
 * Keeps the set of installed plugin ids in the plugin_installed_info table, with static methods to
 * read all of them, add one and remove one. Each method gets the shared PluginDbHelper from
 * GammApplication and locks on it, so calls from different threads run one at a time. Inside the
 * lock it opens a database handle, runs one SQL statement and closes the handle. Exceptions are
 * logged and not rethrown, so callers cannot tell a failed write from a successful one.
 */
package giant.plugindb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import giant.application.GammApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * 保存最后的安装信息的dao层
 * */
public class InstalledPluginDao {

	//日志tag
	private static final String logTag = InstalledPluginDao.class.getSimpleName();
	
	
	/**
	 * 获取所有的安装信息id
	 * */
	public static Set getInstalledPids(){
		Log.i(logTag, logTag+" 获取所有插件的安装信息");
		
		// Holds boxed Integer pids. It comes back empty when the table is empty or cannot be read.
		// If the query fails part way, the ids read so far are still returned.
		Set info = new HashSet(0);
		PluginDbHelper dbHelper = GammApplication.getPluginDbHelper();
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			Cursor cur = null;
			try {
				db = dbHelper.getReadableDatabase();
				String sql = "SELECT * FROM plugin_installed_info";
				cur = db.rawQuery(sql, new String[]{});
				while(cur.moveToNext()){
					int pid = cur.getInt(cur.getColumnIndex("pid"));
					info.add(pid);
				}
				Log.i(logTag, logTag+" sql："+sql);
				Log.i(logTag, logTag+" 获取所有插件的安装信息成功"+",size: "+info.size());
			}
			catch (Exception e) {
				Log.e(logTag, logTag+" 获取所有插件的安装信息发生异常：",e);
			}finally{
				if(cur!=null){
					cur.close();
				}
				if(db!=null){
					db.close();
				}
			}
			dbHelper.notifyAll();
		}
		return info;
	}
	
	/**保存安装信息*/
	public static void saveInstalledPid(int pid){
		Log.i(logTag, logTag+" 保存插件安装信息: pid["+pid+"]");
		PluginDbHelper dbHelper = GammApplication.getPluginDbHelper();
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			try {
				String sql = "INSERT INTO plugin_installed_info (pid ) "+
				" VALUES (?)";
				db = dbHelper.getWritableDatabase();
				// pid is the table's primary key, so inserting an id that is already stored makes
				// execSQL throw; the exception is caught and logged, and the existing row is left
				// as it was.
				db.execSQL(sql, new Object[] {pid});
				
				Log.i(logTag, logTag+" sql："+sql);
				Log.i(logTag, logTag+" 保存插件安装信息: pid["+pid+"]成功");
			}
			catch (Exception e) {
				Log.e(logTag, logTag+" 保存插件安装信息: pid["+pid+"]发生异常：",e);
			}finally{
				if(db!=null){
					db.close();
				}
			}
			dbHelper.notifyAll();
		}
	}
	
	/**删除安装信息*/
	public static void deleteInstalledPid(int pid) {
		Log.i(logTag, logTag+" 删除插件安装信息: pid["+pid+"]");
		PluginDbHelper dbHelper = GammApplication.getPluginDbHelper();
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			try {
				String sql = "DELETE FROM plugin_installed_info WHERE pid=? ";
				db = dbHelper.getWritableDatabase();
				db.execSQL(sql, new Object[] {pid});
				
				Log.i(logTag, logTag+" sql："+sql);
				Log.i(logTag, logTag+" 删除插件安装信息: pid["+pid+"]成功");
			}
			catch (Exception e) {
				Log.e(logTag, logTag+" 删除插件安装信息: pid["+pid+"]发生异常：",e);
			}finally{
				if(db!=null){
					db.close();
				}
			}
			dbHelper.notifyAll();
		}
	}
	
}
