package giant.assistant.model;

import java.util.ArrayList;
import java.util.List;

/** A group of list rows; the item it is built with heads the group. */
public class Section {
	private List<ContentItem> items = new ArrayList<ContentItem>();

	public Section(ContentItem header) {
		items.add(header);
	}

	public void addItem(ContentItem item) {
		items.add(item);
	}

	public int getCount() {
		return items.size();
	}

	public ContentItem getItem(int index) {
		return items.get(index);
	}
}
