/*
 * A background thread that turns Wi-Fi on and polls the connection info for a MAC address, up to
 * ten times at 500 ms intervals. It stores each read in DeviceInfo.macAddress. It then switches
 * Wi-Fi back off if Wi-Fi was off when the thread started.
 */
package giant.utils;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

class WifiMacFetcher extends Thread {
    final DeviceInfo deviceInfo;
    final WifiManager wifiManager;

    WifiMacFetcher(DeviceInfo deviceInfo, WifiManager wifiManager) {
        this.deviceInfo = deviceInfo;
        this.wifiManager = wifiManager;
    }

    public void run() {
        // Read when the thread runs, not when it was constructed.
        boolean wasEnabled = wifiManager.isWifiEnabled();
        wifiManager.setWifiEnabled(true);
        for (int i = 0; i < 10; i++) {
            WifiInfo info = wifiManager.getConnectionInfo();
            deviceInfo.macAddress = info.getMacAddress();
            if (deviceInfo.macAddress != null) {
                break;
            } else {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!wasEnabled) {
            wifiManager.setWifiEnabled(false);
        }
    }

}
