package giant.assistant.model;

public class PrivilegeEvent {
	private String id;
	private String title;
	private String description;
	private String imgUrl;
	private String type;
	private String categoryId;
	private String startTime;
	private String endTime;
	private String userId;
	private Boolean visited;
	private long timestamp;

	// The names the privilege screens read the same values under.
	public String getItemId() {
		return id;
	}

	public String getName() {
		return title;
	}

	public String getImageUrl() {
		return imgUrl;
	}

	public String getCategory() {
		return categoryId;
	}

	// An event's id is the id of its game type (the group it is listed under).
	public String getGameId() {
		return id;
	}

	public String getBadge() {
		return description;
	}

	public long getExpireTime() {
		return timestamp;
	}

	public Boolean isRead() {
		return visited;
	}

	public boolean isCompleted() {
		return visited != null && visited.booleanValue();
	}

	public void markRead(boolean read) {
		this.visited = read;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	// privilege_info keeps the id as event_id and the time it was fetched as last_mode_time (seconds).
	public String getEventId() {
		return id;
	}

	public void setEventId(String eventId) {
		this.id = eventId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Boolean getVisited() {
		return visited;
	}

	public void setVisited(Boolean visited) {
		this.visited = visited;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getLastModeTime() {
		return (int) timestamp;
	}

	public void setLastModeTime(int lastModeTime) {
		this.timestamp = lastModeTime;
	}
}
