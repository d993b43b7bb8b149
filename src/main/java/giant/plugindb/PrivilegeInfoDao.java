/*
 * Persists privilege events in the privilege_info table. getAllInfos loads every row as a
 * PrivilegeEvent in _id order. replaceInfos deletes all rows and inserts a new list, and
 * updateVisited rewrites the visited flag of the rows that share an event's id. Every method locks
 * the shared PluginDbHelper for the whole operation, opens its own database handle, closes it in
 * finally and reports errors only to the log. The visited flag is stored as the integer 1 or 0 and
 * is read back as true for any non-zero value.
 */
package giant.plugindb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renritec.nocard.Logger;

import giant.application.GammApplication;
import giant.assistant.model.PrivilegeEvent;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 特权信息的dao层
 * */
public class PrivilegeInfoDao {

	//日志tag
	private static final String logTag = "++++++++++++++++++>"+PrivilegeInfoDao.class.getSimpleName();
	
	
	/**
	 * Reads the columns written by replaceInfos. Each field is read in its own try, so a column
	 * that fails leaves only that field unset and the rest are still filled.
	 */
	private static PrivilegeEvent cursorToInfo(Cursor cur) {
		PrivilegeEvent ai = new PrivilegeEvent();
		try {
			ai.setType(cur.getString(cur.getColumnIndex("type")));
		} catch (Exception e) {
		}
		try {
			ai.setCategoryId(cur.getString(cur.getColumnIndex("category_id")));
		} catch (Exception e) {
		}
		try {
			ai.setImgUrl(cur.getString(cur.getColumnIndex("img_url")));
		} catch (Exception e) {
		}
		try {
			ai.setEventId(cur.getString(cur.getColumnIndex("event_id")));
		} catch (Exception e) {
		}
		try {
			ai.setTitle(cur.getString(cur.getColumnIndex("title")));
		} catch (Exception e) {
		}
		try{
			ai.setDescription(cur.getString(cur.getColumnIndex("description")));
		} catch (Exception e) {
		}
		try{
			ai.setLastModeTime(cur.getInt(cur.getColumnIndex("last_mode_time")));
		} catch (Exception e) {
		}
		try {
			// Example: a stored visited of 1, or any other non-zero value, gives true; 0 gives
			// false.
			if(Integer.valueOf(cur.getInt(cur.getColumnIndex("visited"))).intValue() !=0){
				ai.setVisited(Boolean.valueOf(true));
			}else{
				ai.setVisited(Boolean.valueOf(false));
			}
		} catch (Exception e) {
		}
		return ai;
	}
	
	/**
	 * 获取所有的特权信息
	 * */
	public static LinkedList getAllInfos(){
		Log.i(logTag, logTag+" 获取所有插件的基本信息");
		
		LinkedList info = new LinkedList();
		PluginDbHelper dbHelper = GammApplication.getPluginDbHelper();
		synchronized (dbHelper) {
			SQLiteDatabase db = null;
			Cursor cur = null;
			try {
				db = dbHelper.getReadableDatabase();
				String sql = "SELECT * FROM privilege_info order by _id asc ";
				cur = db.rawQuery(sql, new String[]{});
				while(cur.moveToNext()){
					PrivilegeEvent pi = cursorToInfo(cur);
					if(pi!=null){
						info.add(pi);
					}
				}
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
	
	/**更新特权信息的访问状态*/
	public static void updateVisited(PrivilegeEvent previous) {
		// A null event is ignored. The WHERE clause matches on event_id, so every row with that id
		// gets the new flag, and an id not in the table changes nothing.
		if(previous !=null){
			PluginDbHelper dbHelper = GammApplication.getPluginDbHelper();
			synchronized (dbHelper) {
				SQLiteDatabase db = null;
				try {
					String sql = "UPDATE privilege_info SET visited=? "+
					" WHERE event_id=? ";
					db = dbHelper.getWritableDatabase();
					// If getVisited() returns null, unboxing throws inside the try, the stack
					// trace is printed and no row is changed.
					db.execSQL(sql, new Object[] {previous.getVisited().booleanValue()?1:0,previous.getEventId()});
					
					Log.i(logTag, logTag+" sql："+sql);
				}
				catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(db!=null){
						try {
							db.close();
						} catch (Exception e2) {
						}
					}
				}
				dbHelper.notifyAll();
			}
		}
	}

	/**清空后保存所有的特权信息列表*/
	public static void replaceInfos(LinkedList cis){
		if(cis!=null){
			Log.i(logTag, logTag+" 保存插件基本信息列表");
			PluginDbHelper dbHelper = GammApplication.getPluginDbHelper();
			synchronized (dbHelper) {
				SQLiteDatabase db = null;
				try {
					db = dbHelper.getWritableDatabase();
					
					String sql = "DELETE FROM privilege_info";
					db.execSQL(sql, new Object[] {});
					Log.i(logTag, logTag+" sql："+sql);
					
					Iterator it = cis.iterator();
					int i =0;
					while(it.hasNext()){
						PrivilegeEvent temp = (PrivilegeEvent)it.next();
						if(temp !=null){
							i++;
							sql = "INSERT INTO privilege_info (title, img_url, visited, event_id, description, type, last_mode_time, category_id)  VALUES (? , ?, ?, ?, ?, ?, ?, ?)";
							// Converts the flag to the integer stored in the visited column, so
							// true becomes 1. Every event needs a non-null flag: a null one throws
							// here and ends the loop, leaving only the events inserted before it.
							Integer visited = temp.getVisited().booleanValue()?1:0;
							db.execSQL(sql, new Object[] {temp.getTitle(),temp.getImgUrl(),visited,temp.getEventId(), temp.getDescription(),temp.getType(),Long.valueOf(temp.getLastModeTime()),temp.getCategoryId()});
							Logger.getInstance().log(logTag+"getLast_mode_time+++"+temp.getLastModeTime());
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
