package giant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/** A ListView that takes a touch over from its rows only when it moves mostly up or down. */
public class LazyListView_v2 extends ListView {
	private GestureDetector detector;

	public LazyListView_v2(Context context) {
		super(context);
		detector = new GestureDetector(context, new LazyGestureListener(this));
	}

	public LazyListView_v2(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new LazyGestureListener(this));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev) && detector.onTouchEvent(ev);
	}
}
