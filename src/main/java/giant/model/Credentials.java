/*
 * Serializable holder for a password, serial number, token and mobile number. Values are stored as
 * given with no validation, and every field is null until its setter runs.
 */
package giant.model;

import java.io.Serializable;

public class Credentials implements Serializable{
	private String password;
	private String serial;
	private String token;
	private String mobile;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String pwd) {
		this.password = pwd;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
