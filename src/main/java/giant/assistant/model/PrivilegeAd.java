package giant.assistant.model;

import java.util.LinkedList;

public class PrivilegeAd {
	private String adImg;
	private String eventId;
	private String type;
	private String title;
	private LinkedList<PrivilegeEvent> eventList;
	private LinkedList<PrivilegeAd> adList;
	private LinkedList<CategoryItem> categoryList;
	private LinkedList<GameType> gameTypeList;

	// The names the privilege screen reads the same values under.
	public String getImageUrl() {
		return adImg;
	}

	public String getPrivilegeId() {
		return eventId;
	}

	public String getCategory() {
		return type;
	}

	public LinkedList<PrivilegeEvent> getPrivilegeEvents() {
		return eventList;
	}

	public LinkedList<CategoryItem> getCachedList() {
		return categoryList;
	}

	public LinkedList<GameType> getCategories() {
		return gameTypeList;
	}

	public String getAdImg() {
		return adImg;
	}

	public void setAdImg(String adImg) {
		this.adImg = adImg;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public LinkedList<PrivilegeEvent> getEventList() {
		return eventList;
	}

	public void setEventList(LinkedList<PrivilegeEvent> eventList) {
		this.eventList = eventList;
	}

	public LinkedList<PrivilegeAd> getAdList() {
		return adList;
	}

	public void setAdList(LinkedList<PrivilegeAd> adList) {
		this.adList = adList;
	}

	public LinkedList<CategoryItem> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(LinkedList<CategoryItem> categoryList) {
		this.categoryList = categoryList;
	}

	public LinkedList<GameType> getGameTypeList() {
		return gameTypeList;
	}

	public void setGameTypeList(LinkedList<GameType> gameTypeList) {
		this.gameTypeList = gameTypeList;
	}
}
