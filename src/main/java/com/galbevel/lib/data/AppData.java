/*
 * Holds process-wide state in one eagerly created instance reached through getInstance. That state
 * covers serial and device identifiers, server time and clock offsets, password and token strings,
 * the user icon bitmap, and the RSA tool and key. Most members are plain getters and setters with
 * no checks or synchronization, so each value is whatever was last set, and starts as null or 0.
 * initalRSAKey sets the RSA tool on every call and loads the key from a file only when none is
 * cached.
 */
package com.galbevel.lib.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.galbevel.lib.environment.Path;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;

import java.io.File;

/**
 * 存放应用程序全局数据
 * 
 */
public class AppData
{
	
	private static final String TAG = "AppData";
	
	/**
	 * Created during class initialization, so getInstance never returns null and every caller
	 * shares this object.
	 */
	private static AppData instance = new AppData();
	
	private String sn; // 序列号
	private KeyRef mRSAPublicKey; // 客户端rsa公钥
	private CipherService mRSATool; // rsa算法工具

	
	private String time;  // server time
	private String ip;  // 客户端ip，当前主机ip
	/**
	 * This String is kept apart from mRSAPublicKey; setting one does not change the other.
	 */
	private String rsaPublicKey; // 服务器给客户端的rsa公钥
	
	
	private String udid;
	private String desIv; //des向量
	
	/**
	 * The setter stores the value as passed, so callers do the subtraction: a device time of
	 * 1000500 ms minus a server time of 1000000 ms gives 500.
	 */
	private long diffTimeStamp; // android时间减去服务器某一次时间的时间差
	
	private long passpodDiffTimeStamp; // passpod时间与client时间的时间差
	private String initialPwd;// 初始密码
	private String md5Password;// md5密码
	private String dymicPasswd;// 动态密码
	private String mibaoToken;
	private String passPodServerTime;//PassPod引导过程中。从服务器取的当前时间
	
	private long serverTimeStamp;//服务器时间戳
	private Bitmap mUserIcoBitMap; //用户头像

	/**
	 * Private, so instance stays the only AppData object.
	 */
	private AppData()
	{};

	public static AppData getInstance()
	{
		return instance;
	}

	
	public Bitmap getUserIcoBitMap()
	{
		return mUserIcoBitMap;
	}
	public void setUserIcoBitMap(Bitmap userIcoBitMap)
	{
		this.mUserIcoBitMap = userIcoBitMap;
	}
	public String getDymicPasswd()
	{
		return dymicPasswd;
	}

	public void setDymicPasswd(String dymicPasswd)
	{
		this.dymicPasswd = dymicPasswd;
	}
	
	public String getDesIv()
	{
		return desIv;
	}

	public void setDesIv(String desIv)
	{
		this.desIv = desIv;
	}
	
	public String getPassPodServerTime()
	{
		return passPodServerTime;
	}

	public void setPassPodServerTime(String passPodServerTime)
	{
		this.passPodServerTime = passPodServerTime;
	}
	public String getSn()
	{
		return sn;
	}

	public void setSn(String sn)
	{
		this.sn = sn;
	}

	
	public String getMibaoToken()
	{
		return mibaoToken;
	}

	public void setMibaoToken(String mibaoToken)
	{
		this.mibaoToken = mibaoToken;
	}

	
	public String getInitialPwd()
	{
		return initialPwd;
	}

	public void setInitialPwd(String initialPwd)
	{
		this.initialPwd = initialPwd;
	}

	
	public long getPasspodDiffTimeStamp()
	{
		return passpodDiffTimeStamp;
	}

	public void setPasspodDiffTimeStamp(long passpodDiffTimeStamp)
	{
		this.passpodDiffTimeStamp = passpodDiffTimeStamp;
	}

	
	
	public String getMd5Password()
	{
		return md5Password;
	}

	public void setMd5Password(String md5Password)
	{
		this.md5Password = md5Password;
	}
	
	public KeyRef getRSAPublicKey()
	{
		return mRSAPublicKey;
	}

	public void setRSAPublicKey(KeyRef mRSAPublicKey)
	{
		this.mRSAPublicKey = mRSAPublicKey;
	}

	public CipherService getRSATool()
	{
		return mRSATool;
	}

	public void setRSATool(CipherService mRSATool)
	{
		this.mRSATool = mRSATool;
	}
	
	public long getServerTimeStamp()
	{
		return serverTimeStamp;
	}

	public void setServerTimeStamp(long serverTimeStamp)
	{
		this.serverTimeStamp = serverTimeStamp;
	}

	public long getDiffTimeStamp()
	{
		return diffTimeStamp;
	}

	public void setDiffTimeStamp(long diffTimeStamp)
	{
		this.diffTimeStamp = diffTimeStamp;
	}
	
	public String getUdid()
	{
		return udid;
	}

	public void setUdid(String udid)
	{
		this.udid = udid;
	}
	
	public String getRsaPublicKey()
	{
		return rsaPublicKey;
	}

	public void setRsaPublicKey(String rsaPublicKey)
	{
		this.rsaPublicKey = rsaPublicKey;
	}

	public String getIp()
	{
		return ip;
	}

	public void setIp(String ip)
	{
		this.ip = ip;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	/**
	 * Always replaces mRSATool with CryptoProvider.getInstance(), even when a key is already
	 * cached.
	 */
	public void initalRSAKey(Context context)throws Exception
	{
		mRSATool = CryptoProvider.getInstance();
		// AppData has a single object, so this reads back this object's own mRSAPublicKey, and a
		// key from an earlier call or from setRSAPublicKey is reused.
		mRSAPublicKey = AppData.getInstance().getRSAPublicKey();
		if(mRSAPublicKey==null)
		{
			// A missing key is loaded from the file at Path.getRsaPath(context); if the path
			// lookup or loadKey throws, the exception propagates and mRSAPublicKey stays null.
			String lRsaPath = Path.getRsaPath(context);
			File lFile = new File(lRsaPath);
			mRSAPublicKey = mRSATool.loadKey(lFile);
			AppData.getInstance().setRSAPublicKey(mRSAPublicKey);
		}
	}
	
}
