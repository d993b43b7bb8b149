/*
 * Holds account records in listAccount plus screen, network and version settings, and starts its
 * own httpConnect when it is constructed. Accounts are stored in account.dat in the app's files
 * directory. hasBean, createFile or readFile set mFile; readFile appends the stored records to
 * listAccount; changeFile rewrites the whole file from listAccount. changeFile uses mFile without
 * resolving it, so one of the other three must run first. Each record has five UTF strings and a
 * boolean; when the boolean is true, an int length and that many image bytes follow.
 */
package giant.jerryc.tools;

import android.content.Context;

import giant.jerryc.httpConnect;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GameData {

	/**
	 * Read directly by other classes, for example through AppService. readFile appends without
	 * clearing, so a second call adds the same records again.
	 */
	public List<accountInfo> listAccount = new ArrayList<accountInfo>();


	private File mFile;
	private boolean isWifi, isCmwap;
	private int screenWid, screenHei;
	private String version;
	httpConnect hc = new httpConnect();

	public httpConnect getHc() {
		return hc;
	}

	public GameData() {
		hc.start();
	}

	public int getScreenWid() {
		return screenWid;
	}

	public void setScreenWid(int screenWid) {
		this.screenWid = screenWid;
	}

	public int getScreenHei() {
		return screenHei;
	}

	public void setScreenHei(int screenHei) {
		this.screenHei = screenHei;
	}

	public boolean isWifi() {
		return isWifi;
	}

	public void setWifi(boolean isWifi) {
		this.isWifi = isWifi;
	}

	public boolean isCmwap() {
		return isCmwap;
	}

	public void setCmwap(boolean isCmwap) {
		this.isCmwap = isCmwap;
	}

	/**
	 * 看账号文件是否存在
	 * 
	 * @param context
	 * @return
	 */
	public boolean hasBean(Context context) {
		// Always resets mFile to the account.dat path before checking whether the file exists.
		String sp = context.getFilesDir().getPath() + "/";
		mFile = new File(sp + "account.dat");
		return mFile.exists();
	}

	/**
	 * 创建账号信息文件
	 * 
	 * @param context
	 */
	public void createFile(Context context) {
		try {
			// Reuses the path from hasBean if it was already set. createNewFile leaves an existing
			// file unchanged.
			if (mFile == null) {
				String sp = context.getFilesDir().getPath() + "/";
				BaseDebug.warn("sp", "sp:" + sp);
				mFile = new File(sp + "account.dat");
			}
			mFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取文件中账号信息
	 * 
	 * @param context
	 */
	public void readFile(Context context) {

		DataInputStream dis = null;
		try {
			// With no context and no earlier path, opening the file fails and the catch blocks
			// below handle it, so listAccount is left unchanged.
			if (mFile == null && context != null) {
				String sp = context.getFilesDir().getPath() + "/";
				BaseDebug.warn("sp", "sp:" + sp);
				mFile = new File(sp + "account.dat");
			}
			FileInputStream fis = new FileInputStream(mFile);
			dis = new DataInputStream(fis);
			// available() is the end-of-data test. A truncated record throws and is caught, and
			// records read before it stay in the list.
			while (dis.available() > 0) {
				accountInfo ac = new accountInfo(dis.readUTF(), dis.readUTF(),
						dis.readUTF(), dis.readUTF(), dis.readUTF());
				boolean down = dis.readBoolean();
				ac.isDown = down;
				if (down) {
					// Reads the length prefix first, then readFully fills exactly that many bytes.
					ac.pic = new byte[dis.readInt()];
					dis.readFully(ac.pic);
				}
				listAccount.add(ac);
			}

			dis.close();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(dis);
		}

	}

	/**
	 * 修改账号文件
	 */
	public void changeFile() {
		DataOutputStream dos = null;
		try {
			// Writes to account.dat.tmp and then renames it over the original, so a write that
			// fails partway leaves the old file intact.
			File tmp = new File(mFile.getPath() + ".tmp");
			FileOutputStream fos = new FileOutputStream(tmp);
			// 将FileOutputStream包装成DataOutputStream
			dos = new DataOutputStream(fos);
			for (int i = 0; i < listAccount.size(); i++) {
				dos.writeUTF(listAccount.get(i).uuid);
				dos.writeUTF(listAccount.get(i).user);
				dos.writeUTF(listAccount.get(i).name);
				dos.writeUTF(listAccount.get(i).key);
				dos.writeUTF(listAccount.get(i).url);
				dos.writeBoolean(listAccount.get(i).isDown);
				if (listAccount.get(i).isDown) {
					dos.writeInt(listAccount.get(i).pic.length);
					dos.write(listAccount.get(i).pic);
				}
			}
			// 将dos中缓冲区的数据全部写出
			dos.close();
			fos.close();
			// A failed rename becomes an IOException, which the catch below only prints.
			if (!tmp.renameTo(mFile)) {
				throw new IOException("rename failed: " + tmp.getPath());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(dos);
		}

	}

	/**
	 * Used in finally blocks. It closes c if it is non-null and prints any close error rather than
	 * throwing it.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
