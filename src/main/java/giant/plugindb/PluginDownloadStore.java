/*
 * Keeps one row of download progress per package name and version in the plugin_download_info
 * table. Callers read a row with getDownloadInfo and remove one with deleteDownloadInfo. They
 * write one with saveOrUpdate, which looks the pair up first and then chooses between the private
 * insert and update methods. Every method that runs SQL locks the shared PluginDbHelper from
 * GammApplication, opens the database, closes it again before leaving the lock, and then calls
 * notifyAll on the helper. Database errors are logged and swallowed, so callers see null or no
 * effect rather than an exception.
 */
package giant.plugindb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import giant.application.GammApplication;
import giant.model.plugin.DownloadProgress;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PluginDownloadStore {
  private static final String TAG = PluginDownloadStore.class.getSimpleName();

  /**
   * Copies the current cursor row into a new DownloadProgress and never returns null. Each column
   * is read in its own try block, so a failure reading one column leaves only that field at its
   * default while the other fields are still filled in.
   */
  private static DownloadProgress buildFromCursor(Cursor cursor) {
    DownloadProgress downloadProgress = new DownloadProgress();
    try {
      downloadProgress.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
    } catch(Exception e) {
    }
    try {
      downloadProgress.setVersion(cursor.getString(cursor.getColumnIndex("version")));
    } catch(Exception e) {
    }
    try {
      downloadProgress.setFileSize(cursor.getLong(cursor.getColumnIndex("fileSize")));
    } catch(Exception e) {
    }
    try {
      downloadProgress.setDownloadedSize(cursor.getLong(cursor.getColumnIndex("downloadedSize")));
    } catch(Exception e) {
    }
    try {
      downloadProgress.setLastUpdTime(cursor.getString(cursor.getColumnIndex("lastUpdTime")));
    } catch(Exception e2) {
    }
    return downloadProgress;
  }

  /**
   * Returns the row whose packageName and version both equal the arguments, or null when no row
   * matches or any exception occurs. Only the first row is read, so any further matching rows are
   * ignored. The pair is bound as query arguments rather than joined into the SQL text.
   */
  public static DownloadProgress getDownloadInfo(String packageName, String version) {
    DownloadProgress downloadProgress = null;
    Log.i(TAG, TAG + " 获取插件下载信息: packageName[" + packageName + "], version[" + version + "]");
    PluginDbHelper pluginDbHelper = GammApplication.getPluginDbHelper();
    // Locking the helper keeps this read from interleaving with the writes in this class, which
    // lock the same object.
    synchronized (pluginDbHelper) {
      SQLiteDatabase db = null;
      Cursor cursor = null;
      try {
        db = pluginDbHelper.getReadableDatabase();
        cursor  = db.rawQuery("SELECT * FROM plugin_download_info WHERE packageName=?  and version=? "
            , new String[] { packageName, version });
        if(cursor.moveToNext()){
          downloadProgress = buildFromCursor(cursor);
        }
        Log.i(TAG, TAG + " sql：SELECT * FROM plugin_download_info WHERE packageName=?  and version=? ");
        Log.i(TAG, TAG + " 获取插件下载信息: packageName[" + packageName + "], version[" + version + "]");
      } catch (Exception e) {
        Log.e(TAG, TAG + " 获取插件下载信息: packageName[" + packageName + "], version[" + version + "]下载发生异常：",e);
      } finally {
        // Cursor and database are closed in finally, so they are released on both the success path
        // and the exception path. Errors from close are ignored so they cannot replace the result.
        if (cursor != null) {
          try {
            cursor.close();
          } catch (Exception e2) {
          }
        }
        if (db != null) {
          try {
            db.close();
          } catch (Exception e3) {
          }
        }
      }
      // This runs while the thread still holds the helper's monitor, which notifyAll requires, and
      // it wakes any threads waiting on that monitor.
      pluginDbHelper.notifyAll();
      return downloadProgress;
    }
  }
  
  /**
   * Inserts or updates the row for the object's package name and version, and does nothing for a
   * null argument. Holding the helper's lock across both the lookup and the write stops other code
   * that locks the same helper from adding the same pair in between. The synchronized blocks
   * inside the called methods re-enter the monitor this thread already holds, because Java locks
   * are reentrant.
   */
  public static void saveOrUpdate(DownloadProgress downloadProgress) {
    if (downloadProgress != null) {
      synchronized (GammApplication.getPluginDbHelper()) {
        DownloadProgress downloadProgress2 = getDownloadInfo(downloadProgress.getPackageName(), downloadProgress.getVersion());
        // A lookup that fails with an exception also returns null, so in that case an insert is
        // attempted.
        if (downloadProgress2 == null) {
          insertDownloadInfo(downloadProgress);
        } else {
          updateDownloadInfo(downloadProgress);
        }
      }
    }
  }

  /**
   * Adds a new row from the object's fields. lastUpdTime comes from the current clock at the
   * moment of writing, not from the object.
   */
  private static void insertDownloadInfo(DownloadProgress downloadProgress) {
    if (downloadProgress != null) {
      Log.i(TAG, TAG + " 保存插件下载信息: packageName[" + downloadProgress.getPackageName() + "], version[" + downloadProgress.getVersion() + "]");
      // The pattern gives local time as fixed-width text, so 3:05:09 PM becomes a time part of
      // 15:05:09. A fresh formatter is built on each call rather than shared between threads.
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      PluginDbHelper pluginDbHelper = GammApplication.getPluginDbHelper();
      synchronized (pluginDbHelper) {
        SQLiteDatabase db = null;
        try {
          db = pluginDbHelper.getWritableDatabase();
          db.execSQL("INSERT INTO plugin_download_info (packageName, version, fileSize, downloadedSize, lastUpdTime) " +
                  " VALUES (?, ?, ?, ?, ?)"
          , new Object[] { downloadProgress.getPackageName(), downloadProgress.getVersion(), downloadProgress.getFileSize(), downloadProgress.getDownloadedSize(), simpleDateFormat.format(new Date()) } );
          Log.i(TAG, TAG + " sql：INSERT INTO plugin_download_info (packageName, version, fileSize, downloadedSize, lastUpdTime) "
                  + " VALUES (?, ?, ?, ?, ?)");
          Log.i(TAG, TAG + " 保存插件下载信息: packageName[" + downloadProgress.getPackageName() + "], version[" + downloadProgress.getVersion() + "]成功");
        } catch (Exception e) {
          Log.e(TAG, TAG + " 保存插件下载信息: packageName[" + downloadProgress.getPackageName() + "], version[" + downloadProgress.getVersion() + "]发生异常：",e);
        } finally {
          if (db != null) {
            try {
              db.close();
            } catch (Exception e4) {
            }
          }
        }
        pluginDbHelper.notifyAll();
      }
    }
  }

  /**
   * Removes the row for the given package name and version. If no row matches, the table is
   * unchanged and success is still logged. Failures are logged and ignored.
   */
  public static void deleteDownloadInfo(String packageName, String version){
    Log.i(TAG, TAG + " 删除插件下载信息: packageName[" + packageName + "], version[" + version + "]");
    PluginDbHelper pluginDbHelper = GammApplication.getPluginDbHelper();
    synchronized (pluginDbHelper) {
      SQLiteDatabase db = null;
      try {
        db = pluginDbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM plugin_download_info WHERE packageName=?  and version=? "
            , new Object[] { packageName, version });
        Log.i(TAG, TAG + " sql：DELETE FROM plugin_download_info WHERE packageName=?  and version=? ");
        Log.i(TAG, TAG + " 删除插件下载信息: packageName[" + packageName + "], version[" + version + "]成功");
      } catch (Exception e) {
        Log.e(TAG, TAG + " 删除插件下载信息: packageName[" + packageName + "], version[" + version + "]发生异常：",e);
      } finally {
        if (db != null) {
          try {
            db.close();
          } catch (Exception e) {

          }
        }
      }
      pluginDbHelper.notifyAll();
    }
  }

  /**
   * Overwrites fileSize, downloadedSize and lastUpdTime of the matching row with a fresh
   * timestamp. packageName and version only select the row and are never changed. If no row
   * matches, nothing is written. Within this class it is called only from saveOrUpdate, after a
   * lookup has found the row.
   */
  private static void updateDownloadInfo(DownloadProgress downloadProgress) {

    if (downloadProgress != null) {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Log.i(TAG, TAG + " 修改插件下载信息: packageName[" + downloadProgress.getPackageName() + "], version[" + downloadProgress.getVersion() + "]");
      PluginDbHelper pluginDbHelper = GammApplication.getPluginDbHelper();
      synchronized (pluginDbHelper) {
        SQLiteDatabase db = null;
        try {
          db = pluginDbHelper.getWritableDatabase();
          db.execSQL("UPDATE plugin_download_info SET fileSize=? , downloadedSize=? , lastUpdTime=? "
                  + " WHERE packageName=?  and version=? "
              , new Object[] { downloadProgress.getFileSize(), downloadProgress.getDownloadedSize(), simpleDateFormat.format(new Date()), downloadProgress.getPackageName(), downloadProgress.getVersion() });
          Log.i(TAG, TAG + " sql：UPDATE plugin_download_info SET fileSize=? , downloadedSize=? , lastUpdTime=? "
              + " WHERE packageName=?  and version=? ");
          Log.i(TAG, TAG + " 修改插件下载信息: packageName[" + downloadProgress.getPackageName() + "], version[" + downloadProgress.getVersion()+ "]成功");
        } catch (Exception e) {
          Log.e(TAG, TAG + " 修改插件下载信息: packageName[" + downloadProgress.getPackageName() + "], version[" + downloadProgress.getVersion() + "]发生异常：",e);
        } finally {
          if (db != null) {
            try {
              db.close();
            } catch (Exception e4) {
            }
          }
        }
        pluginDbHelper.notifyAll();
      }
    }
  }

}
