package giant.view.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The row above an XListView's items: the pull state and the last refresh time. */
public class XListViewHeader extends LinearLayout {
	private TextView stateView;
	private TextView timeView;

	public XListViewHeader(Context context) {
		this(context, null);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		stateView = new TextView(context);
		timeView = new TextView(context);
		addView(stateView);
		addView(timeView);
		setRefreshing(false);
	}

	void setRefreshing(boolean refreshing) {
		stateView.setText(refreshing ? "正在刷新..." : "下拉刷新");
	}

	void setRefreshTime(String time) {
		timeView.setText(time);
	}
}
