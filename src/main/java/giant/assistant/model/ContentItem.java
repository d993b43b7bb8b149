package giant.assistant.model;

public class ContentItem {
	private String id;
	private String title;
	private String imgUrl;
	private String status;

	// The picture set as imgUrl, read by the list adapters.
	public String getImageUrl() {
		return imgUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
