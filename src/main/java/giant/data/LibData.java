/*
 * Holds one process-wide set of session values behind a single instance built when the class
 * loads: server and offset timestamps, a device id, a DES IV, a public key string, and an RSA key
 * with its cipher service. Callers read and write these through getters and setters. initalRSAKey
 * fills in the cipher service, and when no key is held yet it loads one from the file named by
 * Path.getRsaPath.
 */
package giant.data;

import android.content.Context;

import giant.environment.Path;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;

import java.io.File;

public class LibData {

    private static final String TAG = "AppData";
    /**
     * Created eagerly at class load, so getInstance never returns null, and the private
     * constructor keeps outside code from making another.
     */
    private static LibData instance = new LibData();
    private long serverTimeStamp;
    private long diffTimeStamp;
    private String udid;
    private String rsaPublicKey;
    private KeyRef mRSAPublicKey;
    private CipherService mRSATool;
    private String desIv;
    private LibData(){}

    public String getDesIv() {
        return desIv;
    }

    public void setDesIv(String desIv) {
        this.desIv = desIv;
    }

    public static LibData getInstance(){
        return instance;
    }

    public KeyRef getRSAPublicKey() {
        return mRSAPublicKey;
    }

    public void setRSAPublicKey(KeyRef mRSAPublicKey) {
        this.mRSAPublicKey = mRSAPublicKey;
    }

    public CipherService getRSATool() {
        return mRSATool;
    }

    public void setRSATool(CipherService mRSATool) {
        this.mRSATool = mRSATool;
    }

    public long getServerTimeStamp() {
        return serverTimeStamp;
    }

    public void setServerTimeStamp(long serverTimeStamp) {
        this.serverTimeStamp = serverTimeStamp;
    }

    public long getDiffTimeStamp() {
        return diffTimeStamp;
    }

    public void setDiffTimeStamp(long diffTimeStamp) {
        this.diffTimeStamp = diffTimeStamp;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getRsaPublicKey() {
        return rsaPublicKey;
    }

    public void setRsaPublicKey(String rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
    }

    /**
     * Replaces the cipher service on every call, but reads the key file only while no key is held,
     * so a key already set through setRSAPublicKey is kept. Any exception from loading reaches the
     * caller.
     */
    public void initalRSAKey(Context context) throws Exception {
        mRSATool = CryptoProvider.getInstance();

        mRSAPublicKey = LibData.getInstance().getRSAPublicKey();
        if(mRSAPublicKey==null){
            mRSAPublicKey = mRSATool.loadKey(new File(Path.getRsaPath(context)));
            LibData.getInstance().setRSAPublicKey(mRSAPublicKey);
        }
    }
}
