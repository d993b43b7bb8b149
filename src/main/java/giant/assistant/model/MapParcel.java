package giant.assistant.model;

import java.io.Serializable;
import java.util.Map;

public class MapParcel implements Serializable {
	private Map<String, String> map;

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
