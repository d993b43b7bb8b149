/*
 * Creates, writes and deletes files and directories, reporting success as a boolean and printing
 * IO errors instead of throwing them. createFile builds any missing parent chain through
 * ensureDirectory and replaces an existing file with an empty one. writeStringToFile goes through
 * createFile, so each write overwrites the target.
 */
package giant.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {
	/**
	 * Evaluated once, when the class loads.
	 */
	public static final String externalStoragePath = android.os.Environment
            .getExternalStorageDirectory().getPath();

    public static boolean createFile(File file) {
        boolean result = false;
        if (file == null) {
            return result;
        }
        File dir = file.getParentFile();
        // A path with no parent, such as a bare file name, is not created and returns false.
        if (dir == null) {
        } else {
            if ( !dir.exists() || !dir.isDirectory() ){
                ensureDirectory(dir);
            }
            if (file.exists()) {
                // An existing file is deleted so createNewFile can make a fresh empty one. If the
                // delete fails, createNewFile returns false.
                file.delete();
            }
            try {
                result = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean createFile(String filePath) {
        return createFile(new File(filePath));
    }

    /**
     * Synchronized on the class, so concurrent calls through this method don't interleave their
     * create-then-write steps. Returns true only after the data is written and flushed.
     */
    public static synchronized boolean writeStringToFile(String data, String filePath) {
        boolean result = false;
        if (createFile(filePath)) {
            BufferedWriter bufferedWriter = null;
            try {
                bufferedWriter = new BufferedWriter(new FileWriter(filePath));
                bufferedWriter.write(data);
                bufferedWriter.flush();
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(null != bufferedWriter) {
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    public static boolean ensureDirectory(File directory) {
        boolean result = false;
        if (directory == null) {
            return result;
        }
        File parentDir = directory.getParentFile();
        if (parentDir == null) {
        } else {
            // A regular file sitting where a parent directory is needed is deleted so the
            // directory can be made. Missing ancestors are then created recursively, from the top
            // down.
            if (!parentDir.isDirectory()) {
                parentDir.delete();
            }
            if (!parentDir.exists()) {
                ensureDirectory(parentDir);
            }
        }
        if (directory.exists()) {
            result = true;
        } else {
            result = directory.mkdirs();
        }
        return result;
    }

    public static boolean deleteRecursively(String path) {
        return deleteRecursively(new File(path));
    }
    public static boolean deleteRecursively(File file) {
        boolean result = false;
        // Children are deleted depth first. The first failure, or a directory whose listing is
        // null, stops the walk and returns false, leaving the remaining entries in place.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return result;
            }
            for (File child : files) {
                if (!deleteRecursively(child)) {
                    return result;
                }
            }
        }
        result = file.delete();
        return result;
    }
}
