/*
 * Creates and migrates a SQLite database holding a user table and a user-message table, and offers
 * two lookup helpers. onCreate builds both tables with "if not exists", so onUpgrade can add
 * missing pieces and then call it again without failing on tables that already exist. Upgrades
 * check what is present rather than branching on version numbers. existsColumnInTable decides
 * whether each ALTER TABLE runs, so one upgrade path serves databases from different older
 * versions.
 */
package giant.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.galbevel.lib.utils.GiantLog;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DB_USER = "user_info";
    public static final String DB_MESSAGE = "user_message";
    private static final String TAG = "InitDatabase";

    public DBHelper(Context context,String dbName,SQLiteDatabase.CursorFactory factory, int version) {
        // The application context is passed so the helper does not keep an Activity alive.
        super(context.getApplicationContext(), dbName, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //执行建表语句
        String createSql = "create table  if not EXISTS " + DB_USER + " (_id integer primary key autoincrement, uid text not null, bindType integer,"
        		+ "hasIdCard integer,state integer,isbindPhone integer,account text,tokenring text,coordinate text,is_default integer,"
        		+ "phone_number text,photo text,is_pwd_switch integer,nick_name text,type integer);";
        db.execSQL(createSql);

        //执行建表语句
        createSql = "create table  if not EXISTS " + DB_MESSAGE + " (_id integer primary key autoincrement, id text not null, uid text not null, "
                + "replyId text,forUid text,sender text,time text,isRead integer,type text,content text,key_value text,image_url text,msg_id integer);";
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        GiantLog.d(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        boolean isExited;
        String createSql;

        // The message table is created first because the image_url check below queries it. On a
        // missing table that check would return false and the ALTER would then run against no
        // table. A table created here already has image_url, so that ALTER is skipped.
        createSql = "create table  if not EXISTS " + DB_MESSAGE + " (_id integer primary key autoincrement, id text not null, uid text not null, "
                + "replyId text,forUid text,sender text,time text,isRead integer,type text,content text,key_value text,image_url text,msg_id integer);";
        db.execSQL(createSql);

        isExited = existsColumnInTable(db, DB_USER, "is_pwd_switch");
        GiantLog.d(TAG, "isExited is_pwd_switch" + isExited);
        //判断表中是否包含is_pwd_switch字段
        if (!isExited) {
            // SQLite rejects adding a column that already exists, so each ALTER is guarded by a
            // column check.
            db.execSQL("ALTER TABLE user_info ADD COLUMN is_pwd_switch integer");
        }

        isExited = existsColumnInTable(db, DB_MESSAGE, "image_url");
        if (!isExited) {
            db.execSQL("ALTER TABLE user_message ADD COLUMN image_url text");
        }

        // Every statement in onCreate uses "if not exists", so this only creates tables that are
        // still missing and leaves existing data alone.
        onCreate(db);
    }

    /**
     * 查询表是否存在
     * 
     * @param tableName
     *            表名
     */
    public boolean isTableExits(String tableName) {
        // A null or empty name returns false without opening the database, and any query error is
        // logged and also yields false.
        boolean result = false;
        if (!TextUtils.isEmpty(tableName)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                String sql = "select count(*) as c from Sqlite_master "
                    + " where type ='table' and name =? ";
                // The name is trimmed before matching, so " user_info " finds user_info.
                cursor = db.rawQuery(sql, new String[] { tableName.trim() });
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        result = true;
                    }
                }
                cursor.close();
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
                GiantLog.e(TAG,"exception:"+e);
            }
        }
        return result;
    }

    /**
     * 检查表中是否存在某一列
     * @param inDatabase
     * @param inTable
     * @param columnToCheck
     * @return
     */
    public boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck) {
        // Returns false both when the column is absent and when the query fails, for example on a
        // missing table. The finally block closes the cursor on every path, including the early
        // returns.
        Cursor mCursor = null;
        try {
            // Query no rows, only the columns
            mCursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);

            // getColumnIndex() gives us the index (0 to ...) of the column - otherwise we get a -1
            if (mCursor.getColumnIndex(columnToCheck) != -1)
                return true;
            else
                return false;
        } catch (Exception Exp) {
            // Something went wrong. Missing the database? The table?
            GiantLog.d(TAG, "When checking whether a column exists in the table, an error occurred: " + Exp.getMessage());
            return false;
        } finally {
            if (mCursor != null) mCursor.close();
        }
    }

    /**
     * An empty override replaces SQLiteOpenHelper's default, which throws on a downgrade, so
     * opening at a lower version succeeds and leaves the schema untouched.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // "gamm" is opened at 6 here and at 7 by plugindb.UserDao; the tables are the same, so
        // both keep them.
    }
}
