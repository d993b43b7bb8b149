/*
 * Plain holder for one account's serial number, initial password, token, mobile number and udid.
 * Each setter stores its argument unchanged and each getter returns it, so every field is null
 * until set.
 */
package giant.model;

public class AccountInfo {
	private String sn;
	private String initialPwd;
	private String token;
	private String mobile;
	private String udid;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getInitialPwd() {
		return initialPwd;
	}

	public void setInitialPwd(String initialPwd) {
		this.initialPwd = initialPwd;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUdid() {
		return udid;

	}

	public void setUdid(String udid) {
		this.udid = udid;
	}
}
