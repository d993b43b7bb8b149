/*
 * Shows update notes taken from the launching intent, asks the user to confirm, then downloads an
 * APK to external storage on a background thread and opens the system installer. The worker loops
 * while run is set: the first pass calls downloadFile, later passes call continueDownload, and
 * checkDownloadOver ends the loop once _currBytes reaches FILE_SIZE. Both download methods share
 * the connection and stream fields plus run and downloadFailed. On an exception they set
 * downloadFailed, clear run and post to alart for an error dialog. Declining, or having no mounted
 * storage, finishes the activity.
 */
package giant.jerryc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevel.lib.net.HttpURLConnectionHelper;
import com.galbevel.lib.util.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

public class ForceUpdate extends Activity {
    private URL _url;
    private HttpURLConnection _connection;
    /**
     * Bytes written so far. It also serves as the resume offset for continueDownload and the
     * numerator of the progress percentage.
     */
    private int _currBytes;
    private DataInputStream _dis;
    private DataOutputStream _dos;
    /**
     * How many Thread.yield calls doSleep makes between buffer reads.
     */
    private static final int SLEEP_LENGTH = 2;
    /**
     * Gates both the worker loop and each read loop, so clearing it stops a download after the
     * current buffer.
     */
    boolean run = true;
    private boolean downloadFailed;
    private static final int BUFFER_SIZE = 1024*30;
    String TAG = "ForceUpdate";
    /**
     * The Content-Length from the first successful response, set only in downloadFile.
     * continueDownload therefore measures progress against the full size, not the remaining range.
     */
    private int FILE_SIZE;
    private ProgressBar progressBar;
    TextView updateDescription;
    private String _desPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/qrcode.apk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update);
        updateDescription = (TextView) findViewById( R.id.updatedes );
        progressBar = (ProgressBar)findViewById(R.id.updateprogressBar1);
        Intent intent = getIntent();
        // Expects the intent to carry a des string extra. Each dot becomes a line break so every
        // sentence shows on its own line.
        String bs = intent.getExtras().getString("des");
        String as = bs.replace(".", "\n");
        Logger.logWarning("bbb:","bbb:"+as);
        updateDescription.setText(as);
        // Removes any APK left at the destination before a new download begins.
        File f = new File(_desPath);
        if(f.exists()){
            f.delete();
            Logger.logWarning("filedown","有apk存在");
        }
        try {
            _url= new URL("https://downloads.example/download/android/qrcode.apk");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        AlertDialog dialog =
                new AlertDialog.Builder(ForceUpdate.this).setMessage("有更新可用，是否更新?")
                                 .setNeutralButton("是", new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog, int which) {
                                                   if (!checkSD()) {
                                                       Toast.makeText(ForceUpdate.this, "更新失败,请检查您的SD卡", Toast.LENGTH_SHORT).show();
                                                       dialog.dismiss();
                                                       run = false;
                                                       finish();
                                                   } else {
                                                       // Example: if the stream ends after 400 KB of a 1000
                                                       // KB file, downloadFile returns and
                                                       // checkDownloadOver sees 400 < 1000. The next pass
                                                       // then calls continueDownload from byte 400 KB.
                                                       new Thread(new Runnable() {
                                                           public void run() {
                                                               while (run) {
                                                                   if(_currBytes == 0){
                                                                       downloadFile(_desPath);
                                                                   }else{
                                                                       continueDownload(_desPath);
                                                                   }
                                                                   checkDownloadOver();
                                                               }
                                                               // Reached whether run was cleared by completion or
                                                               // by an error, and downloadFailed tells the two
                                                               // apart.
                                                               if (!downloadFailed) installNotification();
                                                           }}).start();
                                                   }
                                               }
                                           }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                dialog.dismiss();
                                                                                run = false;
                                                                                finish();
                                                                            }}).show();
    }

    private void downloadFile(String filePath) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without Wi-Fi on a WAP network type, the request is routed through a fixed HTTP
            // proxy. Otherwise it connects directly.
            boolean isWifiConnected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ;
            Logger.logWarning("是否连接wifi",isWifiConnected +"");

            if(!isWifiConnected && HttpURLConnectionHelper.getNetWorkType(this) == HttpURLConnectionHelper.NETWORKTYPE_WAP) {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
                _connection = (HttpURLConnection) _url.openConnection(proxy);
            }else{
                _connection = (HttpURLConnection) _url.openConnection();
            }
            _connection.setDoInput(true);//设置这个URL连接可用于输入
            _connection.setConnectTimeout(20000);
            _connection.connect();//连接此URL表示的远程对象
            File desFile = new File(filePath);
            Logger.logWarning(TAG, "" + desFile.exists());
            if (!desFile.exists()) {
                desFile.createNewFile();
            }
            // FileOutputStream truncates the file, so this path always writes from byte zero.
            _dos = new DataOutputStream(new FileOutputStream(desFile));
            // The input stream is taken before the status check, so an error status raises an
            // exception here and is handled like a network failure.
            _dis = new DataInputStream(_connection.getInputStream());//返回来自这个连接的输入流
            if (_connection.getResponseCode() == HttpURLConnection.HTTP_OK) {//Http响应状态的200代表成功的连接
                Log.w(TAG, "连接成功。。。。。。");
                FILE_SIZE = _connection.getContentLength();//获取文件的大小
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                while (run) {
                    len = _dis.read(buffer);
                    // End of stream returns normally. The finally block still closes the streams,
                    // and the worker then decides whether to resume.
                    if (len == -1)
                        return;
                    _currBytes += len;
                    Log.w(TAG, "_currBytes===" + (_currBytes/1024) + "k");
                    _dos.write(buffer, 0, len);
                    // Multiplying as a long avoids int overflow. For example, 30,000,000 of
                    // 40,000,000 bytes gives 3,000,000,000 / 40,000,000 = 75.
                    progressBar.setProgress((int) ((long) _currBytes * 100 / FILE_SIZE));
                    doSleep();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            downloadFailed = true;
            run = false;
            // The dialog has to be built on the UI thread, so the worker posts an empty message to
            // alart instead of showing it here.
            alart.sendEmptyMessage(0);
        } finally {
            release();
        }
    }

    /**
     * Built while the activity is constructed on the UI thread, so handleMessage runs there. Its
     * button opens wireless settings and closes the activity.
     */
    Handler alart = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            AlertDialog.Builder buildr = new AlertDialog.Builder(ForceUpdate.this)
                         .setMessage("网络异常")
                        .setNegativeButton("确定",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            dialog.dismiss();
                                                            startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                                                            finish();
                                                        }
                                                    });
            buildr.show();
        }
    };

    /**
     * Yields the CPU SLEEP_LENGTH times between buffers rather than sleeping, so the pacing
     * depends on the scheduler.
     */
    private void doSleep(){
        for (int i = 0; i < SLEEP_LENGTH; i++)
            Thread.yield();
    }

    private void checkDownloadOver(){
        // Ends the worker loop once the bytes written reach the reported size.
        if(_currBytes >= FILE_SIZE)
            run = false;
    }
    private void continueDownload(String path){
        Log.w(TAG, "continueDownload.......................");
        RandomAccessFile desFile = null;
        try{
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isWifiConnected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ;
            Logger.logWarning("是否连接wifi",isWifiConnected +"");
            if(!isWifiConnected && HttpURLConnectionHelper.getNetWorkType(this) == HttpURLConnectionHelper.NETWORKTYPE_WAP){
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
                _connection = (HttpURLConnection) _url.openConnection(proxy);
            }else{
                _connection = (HttpURLConnection)_url.openConnection();
            }
            _connection.setDoInput(true);
            _connection.setRequestProperty("User-Agent", "NetFox");//设置用户代理
            // Asks the server for bytes from _currBytes onward. The code takes the response body
            // to start at that offset and seeks the file to match.
            _connection.setRequestProperty("RANGE", "bytes=" + _currBytes + "-");//设置获取实体数据的范围
            _connection.setConnectTimeout(20000);
            _dis = new DataInputStream(_connection.getInputStream());
            // Opening in rw mode keeps the bytes already on disk, unlike the FileOutputStream in
            // downloadFile, so resumed data lands after them.
            desFile = new RandomAccessFile(path, "rw");
            int len;
            desFile.seek(_currBytes);
            byte[] buffer = new byte[BUFFER_SIZE];
            while(run){
                len = _dis.read(buffer);
                if(len == -1)
                    return;
                _currBytes += len;
                Log.w(TAG, "_currBytes===continueDownload" + (_currBytes/1024) + "k");
                desFile.write(buffer, 0, len);
                progressBar.setProgress((int) ((long) _currBytes * 100 / FILE_SIZE));
                doSleep();
            }
        }catch(Exception e){
            e.printStackTrace();
            // doTimeOutEvent only calls release, which closes the shared streams. The
            // RandomAccessFile opened here is closed in the finally block.
            doTimeOutEvent();
            downloadFailed = true;
            run = false;
            alart.sendEmptyMessage(0);
        }finally{
            try {
                if (desFile != null) desFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void doTimeOutEvent() {
        release();
    }

    /**
     * Flushes and closes the output, then the input, then disconnects, all inside one try. An
     * exception at any step skips the steps after it.
     */
    private void release() {
        try {
            _dos.flush();
            _dos.close();
            _dis.close();
            _connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void installNotification(){
        // Hands the APK to the system installer through ACTION_VIEW with the package-archive MIME
        // type, then closes this activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(_desPath)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        run = false;
    }

    private boolean checkSD(){
        // Only MEDIA_MOUNTED counts, so read-only or absent storage returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) // 判断sd卡是否存在
            return true;
        return false;
    }
}
