/*
 * Asks OrderActivity's listView to load more once scrolling comes to rest with the list's last
 * position visible.
 */
package giant.activity.usermanage;

import android.widget.AbsListView;

/**
 * 
 * 滑到底部自动加载更多
 * 
 * */

class OrderScrollListener implements AbsListView.OnScrollListener {

	final OrderActivity activity;

	OrderScrollListener(OrderActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The check runs on every change to the idle state, so each scroll that ends at the bottom
		// calls loadMore again.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			activity.listView.loadMore();
		}
	}
}
