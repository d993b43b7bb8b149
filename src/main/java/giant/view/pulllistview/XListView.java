package giant.view.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView with pull-to-refresh at its top and load-more at its bottom. Pulling down from the
 * first row calls onRefresh, pulling up from the last row (or startLoadMore) calls onLoadMore;
 * stopRefresh and stopLoadMore end them.
 */
public class XListView extends ListView {
	private static final int PULL_DISTANCE = 60;
	private XListViewHeader header;
	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	private float downY = -1;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new XListViewHeader(context);
		addHeaderView(header);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		header.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}

	public void setIsPullRefreshing(boolean isRefreshing) {
		refreshing = isRefreshing;
		header.setRefreshing(isRefreshing);
	}

	public void setRefreshTime(String time) {
		header.setRefreshTime(time);
	}

	public void stopRefresh() {
		setIsPullRefreshing(false);
	}

	public void stopLoadMore() {
		loading = false;
	}

	public void startLoadMore() {
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			listener.onLoadMore();
		}
	}

	public void loadMore() {
		startLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			float pulled = downY < 0 ? 0 : ev.getRawY() - downY;
			downY = -1;
			if (pulled > PULL_DISTANCE && pullRefreshEnable && !refreshing
					&& getFirstVisiblePosition() == 0 && listener != null) {
				setIsPullRefreshing(true);
				listener.onRefresh();
			} else if (pulled < -PULL_DISTANCE && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
