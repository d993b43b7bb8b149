package giant.assistant.model;

public class LotteryItem {
	private String url;
	private String imgUrl;
	private String type;
	private String showText;

	// The names the screens read the same values under.
	public String getValue() {
		return url;
	}

	public String getImageUrl() {
		return imgUrl;
	}

	public String getContent() {
		return showText;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public String getShowText() {
		return showText;
	}

	public void setShowText(String showText) {
		this.showText = showText;
	}
}
