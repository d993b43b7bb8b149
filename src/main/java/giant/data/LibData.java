package giant.data;

import android.content.Context;

import giant.environment.Path;
import giant.rsa.test3.interfaces.RSAKey;
import giant.rsa.test3.interfaces.RSATool;
import giant.rsa.test3.interfaces.RSAToolFactory;

import java.io.File;

public class LibData {

    private static final String TAG = "AppData";
    private static LibData instance = new LibData();
    private long serverTimeStamp;
    private long diffTimeStamp;
    private String udid;
    private String rsaPublicKey;
    private RSAKey mRSAPublicKey;
    private RSATool mRSATool;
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

    public RSAKey getRSAPublicKey() {
        return mRSAPublicKey;
    }

    public void setRSAPublicKey(RSAKey mRSAPublicKey) {
        this.mRSAPublicKey = mRSAPublicKey;
    }

    public RSATool getRSATool() {
        return mRSATool;
    }

    public void setRSATool(RSATool mRSATool) {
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

    public void initalRSAKey(Context context) throws Exception {
        mRSATool = RSAToolFactory.getRSATool();

        mRSAPublicKey = LibData.getInstance().getRSAPublicKey();
        if(mRSAPublicKey==null){
            mRSAPublicKey = mRSATool.loadPublicKey(new File(Path.getRsaPath(context)));
            LibData.getInstance().setRSAPublicKey(mRSAPublicKey);
        }
    }
}
