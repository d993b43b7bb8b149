/*
 * Downloads one plugin package on an AsyncTask worker thread and reports progress through the
 * listener and broadcasts. runTask picks a real HTTP download or, for type HTML5, a timed
 * simulation. Both paths save a DownloadProgress record after every step, so a later run can
 * continue from it. The HTTP path must measure the remote size before opening the temp file. The
 * state field is written on the worker and read by the progress and finish callbacks on the main
 * thread.
 */
package giant.activity.plugin.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import giant.activity.plugin.manage.PluginFileHelper;
import giant.activity.plugin.manage.PluginLauncher;
import giant.model.plugin.DownloadProgress;
import giant.model.plugin.PluginInfo;
import giant.plugindb.InstalledPluginDao;
import giant.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * Downloads a plugin package in the background and broadcasts its progress.
 */
public class DownloadTask extends AsyncTask {
    private static final String TAG = DownloadTask.class.getSimpleName();
    static final DecimalFormat sizeFormat = new DecimalFormat("0.##");
    private Context context = null;
    private DownloadListener callback = null;
    private PluginInfo info = null;
    private DownloadProgress progress = null;
    /**
     * Starts at 2, which is also set on failure or missing input; 1 is set on success, 3 on cancel
     * and 4 while bytes arrive.
     */
    private int state = 2;
    /**
     * Volatile because setRunning is called from another thread while the worker loops read it.
     */
    private volatile boolean running = true;
    /**
     * Remote size from fetchFileSize; 0 when unknown, which turns off the size checks below.
     */
    private long totalSize = 0L;

    // Initialize with plugin info and listener
    public DownloadTask(Context context, PluginInfo bean,
                        DownloadListener listener) {
        this.context = context;
        info = bean;
        callback = listener;
    }

    /**
     * Opens a separate connection just to read Content-Length; a missing length (-1) or any error
     * gives 0. setFollowRedirects is static, so it changes the default for every
     * HttpURLConnection.
     */
    private long fetchFileSize(URL url) {
        long len = 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            HttpURLConnection.setFollowRedirects(true);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(10000);
            len = conn.getContentLength();
            len = (len < 0) ? 0 : len;
        } catch (Exception e) {
            Log.e(TAG, "" + TAG + " get file size from url[" + url
                    + "] error: ", e);
            len = 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        Log.i(TAG, "" + TAG + " get file size : " + len);
        return len;
    }

    /**
     * Uses the largest unit the size reaches, with up to two decimals: 500 gives 500B, 1536 gives
     * 1.5K, 2621440 gives 2.5M, and zero or negative gives 0M.
     */
    public static CharSequence formatSize(long size) {
        if (size <= 0) {
            return "0M";
        } else if (size >= 1024 * 1024) {
            return new StringBuilder(16).append(sizeFormat.format(size / (double) (1024 * 1024))).append("M");
        } else if (size >= 1024) {
            return new StringBuilder(16).append(sizeFormat.format(size / (double) 1024)).append("K");
        } else {
            return size + "B";
        }
    }

    /**
     * Fakes a download for HTML5 plugins by resuming any saved record and then running ten 250 ms
     * steps, each adding 100 to the downloaded size. From zero against a total of 1000 the percent
     * runs 10, 20 ... 100; a resumed record can go past 100, hence the cap. After all ten steps
     * the plugin id is stored as installed and the saved progress removed.
     */
    private String simulateDownload() {
        progress = PluginFileHelper.loadProgress(info.getPackageName(),
                info.getVersion());
        if (progress == null) {
            progress = new DownloadProgress();
            progress.setPackageName(info.getPackageName());
            progress.setFileSize(1000L);
            progress.setDownloadedSize(0L);
            progress.setVersion(info.getVersion());
        }

        for (int i = 0; i < 10; i++) {
            // Stop if the task was cancelled
            if (!running) {
                state = 3;
                return null;
            }
            progress.setFileSize(1000L);
            progress.setDownloadedSize(progress.getDownloadedSize() + 100L);
            PluginFileHelper.saveProgress(progress);
            int percent = (int) (100.0F * progress.getDownloadedSize() / progress
                    .getTotalSize());
            if (percent > 100) {
                percent = 100;
            }

            publishProgress(new Integer[]{percent});

            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
            }

        }
        InstalledPluginDao.saveInstalledPid(info.getPid());
        PluginFileHelper.removeDownload(info.getPackageName(), info.getVersion());
        state = 1;
        return null;
    }

    /**
     * Fetches the package into a temp file, resuming at the saved offset, and renames it to the
     * final path once complete. Any exception sets state 2; the stream, file and connection are
     * closed in finally on every outcome.
     */
    private String downloadFromUrl() {
        URL url = null;
        HttpURLConnection conn = null;
        long downLen = 0;
        int percent = 0;
        byte[] data = new byte[8192];
        InputStream inStream = null;
        RandomAccessFile fileWriter = null;
        try {
            String pluginUrl = PluginLauncher.getPluginSummary(context, info);
            url = new URL(pluginUrl);
            Log.d(TAG, "" + TAG + " url:" + url.toString());
            conn = (HttpURLConnection) url.openConnection();
            HttpURLConnection.setFollowRedirects(true);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(10000);
            if (conn != null) {
                // Must run before openTempFile, which checks this size against the saved record
                // and sizes the file to it.
                totalSize = fetchFileSize(url);
                fileWriter = openTempFile();
                // progress is set by openTempFile; downLen starts at the resumed offset, so the
                // percent also counts bytes from earlier runs.
                downLen = progress.getDownloadedSize();
                long fromByte = progress.getDownloadedSize();
                long toByte = progress.getTotalSize();

                // Set before getInputStream, because headers cannot change once the connection
                // opens. From 4000 with a total of 10000 this sends bytes=4000-10000; with no
                // total it sends bytes=4000-.
                conn.setRequestProperty("Range", "bytes=" + fromByte + "-"
                        + (toByte > 0 ? String.valueOf(toByte) : ""));
                inStream = conn.getInputStream();
                int len = 0;
                while (true) {
                    len = inStream.read(data, 0, data.length);
                    if (len == -1) {
                        break;
                    }
                    Log.d(TAG, TAG + " downloadFileFromURL  READ LEN =" + len);
                    fileWriter.write(data, 0, len);
                    downLen += len;

                    // Save progress after every read of the file
                    progress.setDownloadedSize(downLen);
                    PluginFileHelper.saveProgress(progress);

                    // Get percentage for progress bar display
                    percent = totalSize > 0 ? (int) (100.0F * downLen / totalSize) : 0;

                    publishProgress(new Integer[]{percent});
                    progressText = formatSize(downLen) + "/" + formatSize(totalSize);
                    // Checked after each chunk is written and saved, so a cancel keeps the bytes
                    // received so far.
                    if (!running) {
                        state = 3;
                        return null;
                    } else {
                        state = 4;
                    }
                }

                Log.d(TAG, TAG + " downloadFileFromURL over len =" + downLen);
                // Complete when the known size is reached, or, if the size is unknown, when any
                // byte arrived; otherwise the temp file is left in place.
                if (totalSize > 0 ? downLen >= totalSize : downLen > 0) {
                    renameTempFile();
                    state = 1;
                } else {
                    state = 2;
                }
            }

        } catch (Exception e) {
            Log.e(TAG,
                    "" + TAG + " download file from url[" + url + "]  Exception: ",
                    e);
            state = 2;
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                }
            }

            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception e) {
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }

    private void renameTempFile() {
        if (info != null) {
            String fromFile = PluginFileHelper.getTempPath(
                    info.getPackageName(), info.getVersion());
            String toFile = PluginFileHelper.getApkPath(
                    info.getPackageName(), info.getVersion());
            File fromPath = new File(fromFile);
            File toPath = new File(toFile);
            fromPath.renameTo(toPath);
        }
    }

    /**
     * Prepares the temp file for resuming. An existing file survives only if a saved record exists
     * whose total equals totalSize; otherwise it is deleted and a fresh record starting at 0
     * replaces progress. The file is sized to totalSize and the pointer moved to the saved offset.
     * Returns null if anything throws.
     */
    private RandomAccessFile openTempFile() {
        RandomAccessFile fileReader = null;
        if (info != null) {
            File file = null;
            String filePath = PluginFileHelper.getTempPath(
                    info.getPackageName(), info.getVersion());

            try {
                file = new File(filePath);
                if (file.exists()) {
                    progress = PluginFileHelper.loadProgress(info.getPackageName(),
                            info.getVersion());
                    if (progress == null) {
                        file.delete();
                    } else {
                        if (totalSize != progress.getTotalSize()) {
                            file.delete();
                            progress = null;
                        }
                    }
                }

                if (progress == null) {
                    progress = new DownloadProgress();
                    progress.setPackageName(info.getPackageName());
                    progress.setFileSize(totalSize);
                    progress.setDownloadedSize(0L);
                    progress.setVersion(info.getVersion());
                }

                if (!file.exists()) {
                    FileUtils.createFile(file);
                }

                fileReader = new RandomAccessFile(file, "rwd");
                fileReader.setLength(totalSize);
                fileReader.seek(progress.getDownloadedSize());
            } catch (Exception eOpen) {
                Log.e(TAG, "" + TAG + " getTempFile() error: ", eOpen);
            }
        }
        return fileReader;
    }

    /**
     * With no context or plugin, sets state 2 and downloads nothing. Only a type exactly equal to
     * HTML5 takes the simulated path.
     */
    protected String runTask(String... params) {
        if ((context == null) || (info == null)) {
            state = 2;
            return null;
        }
        String result = null;
        int type = info.getType().compareTo("HTML5");
        if (type != 0) {
            result = downloadFromUrl();
        } else {
            result = simulateDownload();
        }

        return result;
    }

    /**
     * Runs on the main thread; with no listener, both the callback and the finish broadcast are
     * skipped.
     */
    protected void finishTask(String result) {
        if (callback != null) {
            callback.onStateChanged(state);
            Intent it = new Intent("giant.activity.plugin.finish");
            it.putExtra("progress_complete", state);
            context.sendBroadcast(it);

        }
    }

    // Flag to cancel the task
    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Also broadcasts the current state and size text, which stays null on the simulated path.
     */
    protected void sendProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (callback != null) {
            callback.onProgress(progress[0], state);
            Intent it = new Intent("giant.activity.plugin.update");
            it.putExtra("progress", progress[0]);
            it.putExtra("progress_state", state);
            it.putExtra("progress_size", progressText);
            context.sendBroadcast(it);
        }
    }

    private CharSequence progressText;

    @Override
    protected Object doInBackground(Object[] params) {
        // execute is given a String array, so this cast holds.
        return runTask((String[]) params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        finishTask((String) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Both publishProgress calls pass an Integer array, so this cast holds.
        sendProgressUpdate((Integer[]) values);
    }
}
