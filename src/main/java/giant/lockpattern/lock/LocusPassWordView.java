package giant.lockpattern.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import giant.lockpattern.util.GeometryUtils;
import giant.lockpattern.util.HitTestUtils;
import giant.lockpattern.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The 3x3 gesture pad of the startup password. A drawing is the indexes of the points passed, in
 * order ("0".."8" joined), handed to the OnCompleteListener; the stored password lives in
 * getSharedPreferences("pwd_preference").password.
 */
public class LocusPassWordView extends View {

	private final Point[] points = new Point[9];

	private final List<Point> selected = new ArrayList<Point>();

	private float radius;

	private float moveX;

	private float moveY;

	private boolean drawing;

	private boolean locked;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private OnCompleteListener onCompleteListener;

	private Timer timer;

	public LocusPassWordView(Context context) {
		super(context);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.onCompleteListener = listener;
	}

	private void scheduleRefresh() {
		if (timer == null) {
			timer = new Timer(true);
		}
		timer.schedule(new RefreshTask(this), 1000L);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!selected.isEmpty()) {
			scheduleRefresh();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDetachedFromWindow();
	}

	private SharedPreferences prefs() {
		return getContext().getSharedPreferences("pwd_preference", Context.MODE_PRIVATE);
	}

	public boolean isPasswordEmpty() {
		return StringUtils.isBlank(prefs().getString("password", ""));
	}

	public void setPassword(String password) {
		prefs().edit().putString("password", password).commit();
	}

	public boolean checkPassword(String password) {
		String stored = prefs().getString("password", "");
		return StringUtils.isNotBlank(password) && password.equals(stored);
	}

	/** Drops the drawing. */
	public void clear() {
		resetDrawState();
		invalidate();
	}

	/** Shows the last drawing in the error state and refuses touches until reset(). */
	public void markError() {
		for (Point p : selected) {
			p.state = Point.STATE_ERROR;
		}
		locked = true;
		invalidate();
	}

	public void reset() {
		locked = false;
		clear();
	}

	public void resetDrawState() {
		for (Point p : points) {
			if (p != null) {
				p.state = Point.STATE_NORMAL;
			}
		}
		selected.clear();
		drawing = false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float side = Math.min(w, h);
		float cell = side / 3;
		radius = cell / 4;
		float left = (w - side) / 2;
		float top = (h - side) / 2;
		for (int i = 0; i < 9; i++) {
			Point p = new Point(left + cell * (i % 3) + cell / 2, top + cell * (i / 3) + cell / 2);
			p.index = i;
			points[i] = p;
		}
	}

	private Point hit(float x, float y) {
		for (Point p : points) {
			if (p != null && HitTestUtils.isWithinRadius(x, y, radius, p.x, p.y)) {
				return p;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (locked || points[0] == null) {
			return true;
		}
		moveX = event.getX();
		moveY = event.getY();
		Point p = hit(moveX, moveY);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			resetDrawState();
			drawing = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			if (p != null && !selected.contains(p)) {
				p.state = Point.STATE_PRESSED;
				selected.add(p);
			}
			invalidate();
			if (!selected.isEmpty() && onCompleteListener != null) {
				StringBuilder sb = new StringBuilder();
				for (Point s : selected) {
					sb.append(s.index);
				}
				onCompleteListener.onComplete(sb.toString());
			}
			if (!selected.isEmpty()) {
				scheduleRefresh();
			}
			return true;
		default:
			break;
		}
		if (drawing && p != null && !selected.contains(p)) {
			p.state = Point.STATE_PRESSED;
			selected.add(p);
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStrokeWidth(radius / 4);
		for (int i = 1; i < selected.size(); i++) {
			Point a = selected.get(i - 1);
			Point b = selected.get(i);
			paint.setColor(b.state == Point.STATE_ERROR ? 0xffe04040 : 0xff2f8fdf);
			canvas.drawLine(a.x, a.y, b.x, b.y, paint);
		}
		if (drawing && !selected.isEmpty()) {
			Point last = selected.get(selected.size() - 1);
			if (GeometryUtils.distance(last.x, last.y, moveX, moveY) > radius) {
				paint.setColor(0xff2f8fdf);
				canvas.drawLine(last.x, last.y, moveX, moveY, paint);
			}
		}
		for (Point p : points) {
			if (p == null) {
				continue;
			}
			paint.setStyle(p.state == Point.STATE_NORMAL ? Paint.Style.STROKE : Paint.Style.FILL);
			paint.setColor(p.state == Point.STATE_ERROR ? 0xffe04040
					: p.state == Point.STATE_PRESSED ? 0xff2f8fdf : 0xff999999);
			canvas.drawCircle(p.x, p.y, radius, paint);
		}
		paint.setStyle(Paint.Style.FILL);
	}
}
