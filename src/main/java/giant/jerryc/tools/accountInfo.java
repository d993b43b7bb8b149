package giant.jerryc.tools;

/** One saved account of the scanner's account file (GameData.readFile/changeFile): ids, name, key, url and its picture. */
public class accountInfo {
	public String uuid;
	public String user;
	public String name;
	public String key;
	public String url;
	public boolean isDown;
	public byte[] pic;

	public accountInfo(String uuid, String user, String name, String key, String url) {
		this.uuid = uuid;
		this.user = user;
		this.name = name;
		this.key = key;
		this.url = url;
	}
}
