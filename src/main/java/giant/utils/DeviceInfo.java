/*
 * Collects device and app details from Android system services, Build constants, and files under
 * /proc and /sys. The telephony manager and context are captured once in the constructor and
 * reused by the getters. Several getters catch read failures and return null or a marker string.
 * getMacAddress2 may start a WifiMacFetcher thread that writes the shared macAddress field in the
 * background.
 */
package giant.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfo {

    private TelephonyManager telephonyManager;
    private Context context;

    public DeviceInfo(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
    /**
     * Reads the whole file in 1024-character chunks until read returns -1 and joins them into one
     * string. IOException propagates to the caller.
     */
    private String readFileToString(String filePath) throws java.io.IOException{
         StringBuffer fileData = new StringBuffer(1000);
         BufferedReader reader = new BufferedReader(
         new FileReader(filePath));
         char[] buf = new char[1024];
         int numRead=0;
         while((numRead=reader.read(buf)) != -1){
         String readData = String.valueOf(buf, 0, numRead);
         fileData.append(readData);
         }
         reader.close();
         return fileData.toString();
    }

    public String getDeviceId() {
        String deviceId = this.telephonyManager.getDeviceId();
        // A null or whitespace-only id is reported as null, so callers handle one empty case.
        if (deviceId == null || deviceId.trim().length() == 0) {
            return null;
        } else {
            return deviceId;
        }
    }

    
    /**
     * Package-private so WifiMacFetcher can store the address it reads. getMacAddress2 clears the
     * field at the start of each call.
     */
    String macAddress;
    public String getMacAddress2(Context context) {
    	macAddress = null;
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        
    	macAddress = wifiManager.getConnectionInfo().getMacAddress();
        // With Wi-Fi off, the connection info may have no address, so a background thread turns
        // Wi-Fi on to read it. This call still returns the value read now, which may be null.
        if (macAddress == null && !wifiManager.isWifiEnabled()) {
            new WifiMacFetcher(this, wifiManager).start();
        }

    	return macAddress;
    }
    
    public int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public String getDeviceModel() {
        // No separator is added, so brand "Acme" and model "X1" give "AcmeX1".
        return android.os.Build.BRAND + android.os.Build.MODEL;
    }

    public String getAppVersion() {
        String version = null;
        try {
            PackageInfo pi = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public String getNetworkOperator() {
        String networkOperator = this.telephonyManager.getNetworkOperator();
        return networkOperator;
    }

    public String getNetworkType() {
        String str = null;
        ConnectivityManager connectivity = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Returns the active network's type name when connected. Otherwise it returns
            // "net_not_connected", or "net_not_avaiable" when the connectivity service is missing.
            if (info != null && info.isConnected()) {
                str = info.getTypeName();
            } else {
                str = "net_not_connected";
            }
        } else {
        	str = "net_not_avaiable";
        }
        return str;
    }

    public String getCpuInfo() {
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String str = bufferedReader.readLine();
            // Splitting on the first colon plus whitespace with limit 2 keeps any later colons in
            // the value. For example, a first line "Processor : ARMv7 rev 1" yields "ARMv7 rev 1".
            String[] arrayOfString = str.split(":\\s+", 2);
            for (String s : arrayOfString) {
            }
            return arrayOfString[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getMemInfo() {
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            // Returns only the first line of /proc/meminfo unchanged, or null for an empty file or
            // a read error.
            String str2 = bufferedReader.readLine();
            if(str2==null){
            	return null;
            }
            return str2;
        } catch (IOException e) {
        }
        return null;
    }
    
    public  String getEthernetMacAddress(){
        String sMac=null;
        try {
            // A MAC written as six colon-separated hex pairs is 17 characters, so the substring
            // drops the trailing newline. For example, "aa:bb:cc:dd:ee:ff\n" becomes
            // "AA:BB:CC:DD:EE:FF".
            sMac=readFileToString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sMac;
}


}
