/*
 * Caches the plugin catalogue in the plugin_info table. savePluginInfoList replaces the whole
 * table with a given list, getAllPluginInfo reads every row back ordered by sortNum, and
 * getPluginInfo fetches one plugin by pid. buildFromCursor turns each row into a PluginInfo
 * object. Each public method synchronizes on the shared PluginDbHelper from GammApplication, opens
 * and closes the database inside that lock, calls notifyAll on it, and logs exceptions instead of
 * throwing them.
 */
package giant.plugindb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import giant.application.GammApplication;
import giant.model.plugin.PluginInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PluginInfoStore {
  private static final String TAG = PluginInfoStore.class.getSimpleName();

  /**
   * Returns a plugin_info row whose pid equals the argument, or null when none matches or the
   * query fails. Because pid is an int, it is appended to the SQL text as digits and an empty
   * argument array is passed.
   */
  public static PluginInfo getPluginInfo(int pid) {
    Log.i(TAG, TAG + " 获取所有插件的基本信息");
    PluginDbHelper pluginDbHelper = GammApplication.getPluginDbHelper();
    synchronized (pluginDbHelper) {
      SQLiteDatabase db = null;
      Cursor cursor = null;
      PluginInfo pluginInfo=null;
      try {
        db = pluginDbHelper.getReadableDatabase();
        String sql = "SELECT * FROM plugin_info where pid = "+pid;
        cursor = db.rawQuery(sql,  new String[] {});

        while (cursor.moveToNext()) {
          PluginInfo pluginInfo_a = buildFromCursor(cursor);
          if(pluginInfo_a==null){
            continue;
          }
            pluginInfo=pluginInfo_a;
            // the first matching row wins
            break;
        }
            Log.i(TAG, TAG + " sql：" + sql);
      } catch (Exception e) {
        Log.e(TAG, TAG + " 获取所有插件的基本信息发生异常：", e);

      } finally {
        if (cursor != null) {
          cursor.close();
        }
        if (db != null) {
          db.close();
        }
      }
      pluginDbHelper.notifyAll();
      return pluginInfo;
    }
  }

  /**
   * Maps the current row to a new PluginInfo and never returns null. Each column has its own try
   * block, so a column that cannot be read leaves just that field unset. sortNum is not read back;
   * it is used only in SQL to order getAllPluginInfo.
   */
  private static PluginInfo buildFromCursor(Cursor cursor) {
    PluginInfo newPlugin = new PluginInfo();
    try {
      newPlugin.setPid(cursor.getInt(cursor
          .getColumnIndex("pid")));
    } catch (Exception e) {
    }
    try {
      newPlugin.setDisplayName(cursor.getString(cursor
          .getColumnIndex("displayName")));
    } catch (Exception e) {
    }
    try {
      newPlugin.setPackageName(cursor.getString(cursor
		  .getColumnIndex("packageName"))); 
    } catch (Exception e) {
    }
    try {
    	newPlugin.setIconUrl(cursor.getString(cursor
		  .getColumnIndex("iconUrl"))); 
    } catch (Exception e) {
    }
    
    try {
    	newPlugin.setPackageUrl(cursor.getString(cursor
		  .getColumnIndex("packageUrl")));  
    } catch (Exception e) {
    }
    try {
    	newPlugin.setDesc(cursor.getString(cursor
		  .getColumnIndex("desc"))); 
    } catch (Exception e) {
    }
    
    try {
    	newPlugin.setVersion(cursor.getString(cursor
    			.getColumnIndex("version"))); 
    } catch (Exception e) {
    }
    
    try {
    	newPlugin.setDownloadCount(cursor.getInt(cursor
    			.getColumnIndex("downloadCount"))); 
    } catch (Exception e) {
    }
    
    try {
    	newPlugin.setUpdateType(cursor.getInt(cursor
    			.getColumnIndex("updateType"))); 
    } catch (Exception e) {
    }
    
    try {
		newPlugin.setType(cursor.getString(cursor
			.getColumnIndex("type"))); 
    } catch (Exception e) {
    }
    
    try {
		newPlugin.setSize(cursor.getString(cursor
			.getColumnIndex("size"))); 
    } catch (Exception e) {
    }
    
    try {
		newPlugin.setAccountType(cursor.getString(cursor
			.getColumnIndex("accountType"))); 
    } catch (Exception e) {
    }

    try {
      newPlugin.setCategory(cursor.getString(cursor
          .getColumnIndex("category")));
    } catch (Exception e) {
    }

    try {
      newPlugin.setStatus(cursor.getString(cursor
          .getColumnIndex("status")));
    } catch (Exception e) {
    }
    try {
      newPlugin.setCoverImage(cursor.getString(cursor
          .getColumnIndex("coverImage")));
    } catch (Exception e) {
    }
    try {
      newPlugin.setDeveloper(cursor.getString(cursor
          .getColumnIndex("developer")));
    } catch (Exception e) {
    }

      return newPlugin;
  }

  /**
   * Returns all rows as PluginInfo objects in ascending sortNum order. The list is created empty
   * before the query and is returned in every case. An empty table or a failed query gives an
   * empty list, and an error part way through gives the rows read before it.
   */
  public static List getAllPluginInfo() {
    List pluginInfos = new ArrayList(0);
    Log.i(TAG, TAG + " 获取所有插件的基本信息");
    PluginDbHelper pluginDbHelper = GammApplication.getPluginDbHelper();
    synchronized (pluginDbHelper) {
      SQLiteDatabase db = null;
      Cursor cursor = null;
      try {
        db = pluginDbHelper.getReadableDatabase();
        String sql = "SELECT * FROM plugin_info order by sortNum asc ";
        cursor = db.rawQuery(sql,  new String[] {});

        while (cursor.moveToNext()) {
          PluginInfo pluginInfo = buildFromCursor(cursor);
          if(pluginInfo==null){
            continue;
          }
          pluginInfos.add(pluginInfo);
        }
        Log.i(TAG, TAG + " sql：" + sql);
        Log.i(TAG, TAG + " 获取所有插件的基本信息成功,size: " + pluginInfos.size());
      } catch (Exception e) {
        Log.e(TAG, TAG + " 获取所有插件的基本信息发生异常：", e);

      } finally {
        if (cursor != null) {
          cursor.close();
        }
        if (db != null) {
          db.close();
        }
      }
      pluginDbHelper.notifyAll();
      return pluginInfos;
    }
  }

  /**
   * Replaces the whole catalogue by deleting every existing row and then inserting each non-null
   * element in list order. A null list leaves the table untouched, while an empty list clears it.
   * Each element is cast to PluginInfo, so the list must hold only that type.
   */
  public static void savePluginInfoList(List pluginInfos) {
    if (pluginInfos != null) {
      Log.i(TAG, TAG + " 保存插件基本信息列表");
      PluginDbHelper pluginDbHelper = GammApplication.getPluginDbHelper();
      synchronized (pluginDbHelper) {
        SQLiteDatabase db = null;

        try {
          db = pluginDbHelper.getWritableDatabase();
          // No transaction wraps the delete and the inserts. An exception part way through
          // therefore leaves the table cleared except for the rows inserted before it, and the
          // exception is only logged.
          db.execSQL("DELETE FROM plugin_info", new Object[] {});
          Log.i(TAG, TAG + " sql：DELETE FROM plugin_info");
          Iterator iterator = pluginInfos.iterator();
          int count = 0;
          while (iterator.hasNext()) {
            PluginInfo pluginInfo = (PluginInfo) iterator.next();
            if (pluginInfo != null) {
              count++;
              // Seventeen columns and seventeen placeholders; the value array below must keep the
              // same order. sortNum is stored here so that getAllPluginInfo can sort by it.
              String sql = "INSERT INTO plugin_info ("
            	          + "pid, displayName, packageName, iconUrl, packageUrl"
            	          + ", desc, version, downloadCount, updateType, type"
            	          + ", size, accountType, sortNum, category, status, coverImage, developer"
                        + ") " +
                          " VALUES (? "
                    + ", ?, ?, ?, ?"
                    + ", ?, ?, ?, ?, ?"
                    + ", ?, ?, ?, ?, ?, ?, ?)";
              db.execSQL(
                  sql,
                  new Object[] {
                	  pluginInfo.getPid()
                	  , pluginInfo.getDisplayName()
                	  , pluginInfo.getPackageName()
                	  , pluginInfo.getIconUrl()
                	  , pluginInfo.getPackageUrl()
                	  
                	  , pluginInfo.getDesc()
                	  , pluginInfo.getVersion()
                	  , pluginInfo.getDownloadCount()
                	  , pluginInfo.getUpdateType()
                	  , pluginInfo.getType()
                	  
                	  , pluginInfo.getSize()
                	  , pluginInfo.getAccountType()
                	  , pluginInfo.getSortNum()
                	  , pluginInfo.getCategory()
                	  , pluginInfo.getStatus()
                	  , pluginInfo.getCoverImage()
                	  , pluginInfo.getDeveloper()
                  }
                  );
              Log.i(TAG, TAG + " sql：" + sql + ", pid: " + pluginInfo.getPid());
            }
          }

          Log.i(TAG, TAG + " 保存插件基本信息列表成功");
        } catch (Exception e) {
          Log.e(TAG, TAG + " 保存插件基本信息列表发生异常：", e);
        } finally {
          if (db != null) {
            db.close();
          }
        }
        // This still runs inside the synchronized block, so the thread owns the monitor that
        // notifyAll needs.
        pluginDbHelper.notifyAll();
      }
    }

  }

}
