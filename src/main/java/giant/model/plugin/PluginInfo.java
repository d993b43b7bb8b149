package giant.model.plugin;

import java.io.Serializable;

public class PluginInfo implements Serializable {
	private int pid;
	private String displayName;
	private String packageName = ""; // HTML5 plugins have none
	private String iconUrl;
	private String packageUrl;
	private String desc;
	private String version;
	private int downloadCount;
	private int updateType;
	private String type;
	private String size;
	private String accountType;
	private int sortNum;
	private String category;
	private String coverImage;
	private String developer;
	private int progress;
	private String progressText;
	private String filePath;
	private int badgeType;
	private int status;
	private boolean newVersion;

	// The names the plugin screens read the same values under.
	public int getPluginId() {
		return pid;
	}

	public String getName() {
		return displayName;
	}

	public String getPluginName() {
		return displayName;
	}

	public String getPluginDescription() {
		return desc;
	}

	public String getDownloadUrl() {
		return packageUrl;
	}

	public String getSummary() {
		return packageUrl;
	}

	public String getPageUrl() {
		return packageUrl;
	}

	public String getVersionLabel() {
		return version;
	}

	public String getSizeMb() {
		return size;
	}

	public String getLaunchMode() {
		return accountType;
	}

	public String getStatusText() {
		return progressText;
	}

	/** 1 when the plugin is installed. */
	public int getStatus() {
		return status;
	}

	public void setInstallState(int status) {
		this.status = status;
	}

	// plugin_info keeps the state as text.
	public void setStatus(String status) {
		this.status = Integer.parseInt(status);
	}

	public boolean hasNewVersion() {
		return newVersion;
	}

	public boolean isEnabled() {
		return newVersion;
	}

	public void setHasNewVersion(boolean newVersion) {
		this.newVersion = newVersion;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPackageUrl() {
		return packageUrl;
	}

	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public String getDeveloper() {
		return developer;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getProgressText() {
		return progressText;
	}

	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getBadgeType() {
		return badgeType;
	}

	public void setBadgeType(int badgeType) {
		this.badgeType = badgeType;
	}
}
