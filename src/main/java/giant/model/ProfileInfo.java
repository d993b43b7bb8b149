/*
 * Plain holder for a user's profile: ten text fields plus two int fields, sex and level. Each
 * setter stores its argument unchanged and each getter returns its own field, with no validation
 * or conversion. Unset text fields read as null and unset ints read as 0. No accessor here touches
 * a field other than the one its name gives, unlike the alias accessors in UserItem.
 */
package giant.model;

public class ProfileInfo {
	private String nickname;
	private String avatar;
	private String birthday;
	private String hometown;
	private String location;
	private String signature;
	private String remark;
	private String occupation;
	/**
	 * Any int is kept; nothing here limits sex or level to a range.
	 */
	private int sex;
	private int level;
	private String school;
	private String company;

	public String getRemark() {
		return remark;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCompany() {
		return company;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getNickname() {
		return nickname;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSchool() {
		return school;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public int getLevel() {
		return level;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSignature() {
		return signature;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public int getSex() {
		return sex;
	}

	public String getHometown() {
		return hometown;
	}
}
