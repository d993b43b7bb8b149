/*
 * Extends ListView with a pull-down refresh header whose look follows a small state machine.
 * initView inflates and measures the header, then hides it above the list with a top padding of
 * minus its height. onScroll records the first visible position, and onTouchEvent uses it so that
 * a drag only counts when the list is at the top. Moves then step the state through DONE,
 * PULL_To_REFRESH and RELEASE_TO_REFRESH while resizing the header, and releasing in
 * RELEASE_TO_REFRESH enters REFRESHING and notifies the listener. Touch handling stays off until
 * setonRefreshListener is called, and the owner must call onRefreshComplete to hide the header
 * again.
 */
package giant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbevel.lib.util.Logger;

import java.util.Date;

public class PullListView extends ListView implements AbsListView.OnScrollListener {

	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;

	private LinearLayout headerLayout;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView statusText;
	private TextView lastUpdateText;
	private LayoutInflater inflater;
	private int headerHeight;
	private int headerWidth;
	/**
	 * Holds one of the state constants declared at the end of the class; updateHeaderState renders
	 * whichever value is current, so assign it before calling that method.
	 */
	private int refreshState;

	/**
	 * Set when the drag reaches RELEASE_TO_REFRESH, so a later return to PULL_To_REFRESH plays the
	 * arrow's turn-back animation; cleared on release and cancel.
	 */
	private boolean isFlipped;
	/**
	 * True from the first down or move seen with the list at the top until up or cancel; downY is
	 * the y of that event, and every pull distance is currentY minus downY.
	 */
	private boolean isDragging;
	private int downY;
	private int firstVisibleItem;
	private ImageLoadCallback refreshListener;

	private boolean refreshEnabled;

	/**
	 * Set false during moves in RELEASE_TO_REFRESH so onTouchEvent consumes the event instead of
	 * letting the list scroll; reset to true on up and cancel.
	 */
	private boolean passTouchToSuper = true;

	public PullListView(Context context) {
		super(context);
		initView(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 初始化视图
	 */
	private void initView(Context context) {
		setCacheColorHint(context.getResources().getColor(R.color.transparent));
		inflater = LayoutInflater.from(context);
		// 配置刷新头部控件
		headerLayout = (LinearLayout) inflater.inflate(R.layout.listview_header,
				null);
		arrowImage = (ImageView) headerLayout
				.findViewById(R.id.listview_header_arrow);
		progressBar = (ProgressBar) headerLayout
				.findViewById(R.id.listview_header_progressBar);
		statusText = (TextView) headerLayout
				.findViewById(R.id.listview_header_text);
		lastUpdateText = (TextView) headerLayout
				.findViewById(R.id.listview_header_last_update);
		// The header is measured before it is attached because its height is needed at once to
		// hide it: a top padding of minus its height, e.g. -60 for a 60-pixel header, pushes all
		// its content above the visible top.
		measureView(headerLayout);
		// 获得view的高度和宽度
		headerHeight = headerLayout.getMeasuredHeight();
		headerWidth = headerLayout.getMeasuredWidth();
		// 配置headerView的边距
		headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
		headerLayout.invalidate();
		Log.v("size", "width:" + headerWidth + " height:" + headerHeight);
		// Added as a selectable header, so adapter rows start at list position 1, which is why
		// onRefreshComplete selects 1.
		addHeaderView(headerLayout, null, true);
		// 配置ScrollListener，监听listview的滚动
		setOnScrollListener(this);

		// 配置箭头的旋转动画
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// The two animations turn the arrow 180 degrees about its center and back; fill-after
		// keeps the arrow at its final angle once the animation ends.
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);

		// 初始化当前刷新状态
		refreshState = DONE;
		// Pull handling stays off until setonRefreshListener supplies a listener.
		refreshEnabled = false;
	}

	/**
	 * Measures a view that has no parent yet: the width spec comes from the layout params with no
	 * available size, and the height is exact for a positive params height and unspecified
	 * otherwise, so a wrap-content header reports its natural height.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int height;
		int tempHeight = params.height;
		if (tempHeight > 0) {
			height = MeasureSpec
					.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}

	/**
	 * 下拉刷新完毕调用
	 */
	public void onRefreshComplete() {
		// The owner calls this after its refresh work ends; it resets to DONE, which hides the
		// header again, stamps the current time, and selects position 1 so the first row sits at
		// the top.
		Logger.logInfo("listview", "refersh complete");
		refreshState = DONE;
		lastUpdateText.setText("最近更新:" + new Date().toLocaleString());
		updateHeaderState();
		invalidateViews();
		setSelection(1);
	}

	/**
	 * 更新刷新的界面
	 */
	private void updateHeaderState() {

		// REFRESHING shows the header at full height with zero padding, while DONE hides it again
		// with minus its height; the other two states change only the arrow, texts and progress
		// bar.
		switch (refreshState) {
		case PULL_To_REFRESH:
			progressBar.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			lastUpdateText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// The back-rotation plays only when coming down from RELEASE_TO_REFRESH; arriving from
			// DONE shows the arrow unrotated.
			if (isFlipped) {
				isFlipped = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDownAnimation);
				statusText.setText("下拉刷新");
			} else {
				statusText.setText("下拉刷新");
			}
			Log.v("listview", "当前状态，下拉刷新");
			break;

		case RELEASE_TO_REFRESH:
			arrowImage.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.VISIBLE);
			lastUpdateText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateUpAnimation);
			statusText.setText("松开刷新");
			Log.v("listview", "当前状态，松开刷新");

			break;
		case REFRESHING:
			headerLayout.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			statusText.setText("正在刷新...");
			lastUpdateText.setVisibility(View.VISIBLE);
			Log.v("listview", "当前状态,正在刷新...");

			break;
		case DONE:
			headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.bf_qrcode);
			statusText.setText("下拉刷新");
			lastUpdateText.setVisibility(View.VISIBLE);
			Log.v("listview", "当前状态，done");
			break;
		default:
			break;
		}
	}

	/**
	 * Signals the start of a refresh through the listener's onComplete; does nothing when no
	 * listener is set.
	 */
	private void notifyRefresh() {
		if (refreshListener != null)
			refreshListener.onComplete();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Kept for onTouchEvent, which starts a drag only when this is 0, that is when the header
		// row is at the top.
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshEnabled) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The starting point is recorded only at the top; otherwise a later move at the
				// top records it instead.
				if (firstVisibleItem == 0 && (!isDragging)) {
					isDragging = true;
					downY = (int) ev.getY();
					Log.v("listview", "在down时候记录当前位置‘");
				}
				break;
			case MotionEvent.ACTION_UP:
				passTouchToSuper = true;
				// On release, a short pull (PULL_To_REFRESH) collapses back to DONE and a full
				// pull (RELEASE_TO_REFRESH) starts the refresh; releases while refreshing change
				// nothing.
				if (refreshState != REFRESHING && refreshState != LOADING) {
					if (refreshState == DONE) {
					}
					if (refreshState == PULL_To_REFRESH) {
						refreshState = DONE;
						updateHeaderState();
						Log.v("listview", "由下拉刷新状态，到done状态");
					}
					if (refreshState == RELEASE_TO_REFRESH) {
						refreshState = REFRESHING;
						updateHeaderState();
						notifyRefresh();
						Log.v("listview", "由松开刷新状态，到done状态");
					}
				}
				isDragging = false;
				isFlipped = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				passTouchToSuper = true;
				if (refreshState == PULL_To_REFRESH
						|| refreshState == RELEASE_TO_REFRESH) {
					refreshState = DONE;
					updateHeaderState();
				}
				isDragging = false;
				isFlipped = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int currentY = (int) ev.getY();
				// Covers a drag that began lower in the list: the first move seen at the top
				// becomes the starting point, so the distance counts from there.
				if (!isDragging && firstVisibleItem == 0) {
					Log.v("listview", "在move时候记录下位置");
					isDragging = true;
					downY = currentY;
				}
				if (refreshState != REFRESHING) {
					if (isDragging && refreshState != LOADING) {
						if (refreshState == RELEASE_TO_REFRESH) {
							setSelection(0);
							passTouchToSuper = false;
							// The pull distance is divided by 3 to damp it. With headerHeight 60,
							// moving back to 150 pixels below downY gives 50, under 60, so the
							// state drops to PULL_To_REFRESH; moving to or above downY ends in
							// DONE.
							if (((currentY - downY) / 3 < headerHeight)
									&& (currentY - downY) > 0) {
								refreshState = PULL_To_REFRESH;
								updateHeaderState();
								Logger.logError("listview",
										"由松开刷新状态转变到下拉刷新状态");
							}
							// 一下子推到顶了
							else if (currentY - downY <= 0) {
								refreshState = DONE;
								updateHeaderState();
								Logger.logError("listview", "由松开刷新状态转变到done状态");
							}
						}
						// 往下拉了，或者还没有上推到屏幕顶部掩盖headerview的地步
						if (refreshState == PULL_To_REFRESH) {

							// Selecting position 0 keeps the header in view while it grows.
							Logger.logInfo("listview", "select position 0");
							setSelection(0);
							// 下拉到可以进入RELEASE_TO_REFRESH的状态
							if ((currentY - downY) / 3 >= headerHeight) {
								// With headerHeight 60, a pull of 180 pixels gives 180 / 3 = 60,
								// which reaches the threshold.
								refreshState = RELEASE_TO_REFRESH;
								isFlipped = true;
								updateHeaderState();
								Logger.logError("listview",
										"由done或者下拉刷新状态转变到松开刷新");
							}
							// 上推到顶了
							else if (currentY - downY <= 0) {
								refreshState = DONE;
								updateHeaderState();
								Logger.logError("listview",
										"由DOne或者下拉刷新状态转变到done状态");
							}
						}
						// done状态下
						if (refreshState == DONE) {
							// Any downward distance from DONE starts PULL_To_REFRESH; the checks
							// run in sequence, so one move event can pass through several states.
							if (currentY - downY > 0) {
								refreshState = PULL_To_REFRESH;
								updateHeaderState();
							}
						}
						// 更新headView的size
						if (refreshState == PULL_To_REFRESH) {

							// The header grows by a third of the pull: with headerHeight 60 and a
							// 90-pixel pull the top padding is -60 + 30 = -30, so half the header
							// shows.
							headerLayout.setPadding(0, -1 * headerHeight
									+ (currentY - downY) / 3, 0, 0);

						}
						// 更新headView的paddingTop
						if (refreshState == RELEASE_TO_REFRESH) {
							// Past the threshold the padding turns positive, so a 240-pixel pull
							// with headerHeight 60 leaves 20 pixels of space above the header.
							headerLayout.setPadding(0, (currentY - downY) / 3
									- headerHeight, 0, 0);
						}
					}
				}
				break;
			}
		}
		// Returns true, consuming the event without list scrolling, when passTouchToSuper is
		// false; otherwise the ListView handles it as usual, including while pull handling is off.
		return passTouchToSuper ? super.onTouchEvent(ev) : true;

	}

	public void setAdapter(BaseAdapter adapter) {

		// Stamps the last-update text when data is attached; lastUpdateText already exists because
		// the constructors build the header first.
		lastUpdateText.setText("最近更新:" + new Date().toLocaleString());
		super.setAdapter(adapter);
	}

	/**
	 * 设置下拉刷新监听
	 */
	public void setonRefreshListener(ImageLoadCallback refreshListener) {
		// The listener's onComplete is called when a pull is released past the threshold; any call
		// here, even with null, turns pull handling on.
		this.refreshListener = refreshListener;
		refreshEnabled = true;
	}

	/** 滚动松开刷新中 **/
	private final static int RELEASE_TO_REFRESH = 0;
	/** 下拉刷新状态 **/
	private final static int PULL_To_REFRESH = 1;
	/** 刷新中... **/
	private final static int REFRESHING = 2;
	private final static int LOADING = 4;
	/** 刷新完成 **/
	private final static int DONE = 3;

}
