/*
 * Constants naming the SQLite database and its schema version.
 */
package giant.db;

public class DBConst {
    public static final String DATABASE_NAME = "gamm";
    public static final int DATABASE_VERSION = 6;
}
