/*
 * Stores the list of privilege ads in the privilege_ad table. getAllAds reads every row back as
 * PrivilegeAd objects in _id order, and replaceAds swaps the whole table for a new list. Both
 * methods lock the shared PluginDbHelper and open and close their own database handle. They log
 * exceptions instead of throwing them.
 */
package giant.plugindb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import giant.application.GammApplication;
import giant.assistant.model.PrivilegeAd;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 特权广告的dao层
 * */
public class PrivilegeAdDao {

	//日志tag
	private static final String logTag = "++++++++++++++++++>"+PrivilegeAdDao.class.getSimpleName();
	
	
	/**
	 * Each column is read in its own try, so a column that cannot be read leaves only that field
	 * at its default while the other fields are still set. A new object is returned every time.
	 */
	private static PrivilegeAd cursorToAd(Cursor cur) {
		PrivilegeAd ai = new PrivilegeAd();
		try {
			ai.setType(cur.getString(cur.getColumnIndex("type")));
		} catch (Exception e) {
		}
		try {
			ai.setEventId(cur.getString(cur.getColumnIndex("event_id")));
		} catch (Exception e) {
		}
		try {
			ai.setAdImg(cur.getString(cur.getColumnIndex("ad_img")));
		} catch (Exception e) {
		}
		
		return ai;
	}
	
	/**
	 * 获取所有的特权广告
	 * */
	public static LinkedList getAllAds(){
		Log.i(logTag, logTag+" 获取所有插件的基本信息");
		
		LinkedList info = new LinkedList();
		PluginDbHelper dbHelper = GammApplication.getPluginDbHelper();
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			Cursor cur = null;
			try {
				db = dbHelper.getReadableDatabase();
				// Because _id is AUTOINCREMENT, ascending _id returns the rows in the order
				// replaceAds inserted them.
				String sql = "SELECT * FROM privilege_ad order by _id asc ";
				cur = db.rawQuery(sql, new String[]{});
				while(cur.moveToNext()){
					PrivilegeAd temp = cursorToAd(cur);
					if(temp!=null){
						info.add(temp);
					}
				}
				Log.i(logTag, logTag+" sql："+sql);
				Log.i(logTag, logTag+" 获取所有插件的基本信息成功"+",size: "+info.size());
			}
			catch (Exception e) {
				Log.e(logTag, logTag+" 获取所有插件的基本信息发生异常：",e);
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
	
	/**清空后保存所有的特权广告列表*/
	public static void replaceAds(LinkedList cis){
		// A null list leaves the table untouched, while an empty list clears it.
		if(cis!=null){
			Log.i(logTag, logTag+" 保存插件基本信息列表");
			PluginDbHelper dbHelper = GammApplication.getPluginDbHelper();
			synchronized (dbHelper) {
				SQLiteDatabase db = null;
				try {
					db = dbHelper.getWritableDatabase();
					
					// The delete and each insert take effect one at a time without a transaction.
					// An exception part way through leaves only the ads inserted before it.
					String sql = "DELETE FROM privilege_ad";
					db.execSQL(sql, new Object[] {});
					Log.i(logTag, logTag+" sql："+sql);
					
					Iterator it = cis.iterator();
					int i =0;
					while(it.hasNext()){
						PrivilegeAd temp = (PrivilegeAd)it.next();
						if(temp !=null){
							i++;
							sql = "INSERT INTO privilege_ad (event_id, ad_img, type)  VALUES (? , ?, ?)";
							db.execSQL(sql, new Object[] {temp.getEventId(),temp.getAdImg(),temp.getType()});
							
							Log.i(logTag, logTag+" sql："+sql+", pid: "+temp.getType());
						}
					}
					Log.i(logTag, logTag+" 保存插件基本信息列表成功");
				}
				catch (Exception e) {
					Log.e(logTag, logTag+" 保存插件基本信息列表发生异常：",e);
				}finally{
					if(db!=null){
						db.close();
					}
				}
				dbHelper.notifyAll();
			}
		}
	}
}
