/*
 * Treats a scroll as handled only when its vertical distance is at least its horizontal one; an
 * exact tie counts as vertical.
 */
package giant.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class LazyGestureListener extends GestureDetector.SimpleOnGestureListener {

	final LazyListView_v2 view;
	
	LazyGestureListener(LazyListView_v2 view){
		this.view = view;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		if (Math.abs(distanceY) < Math.abs(distanceX)) {
			return false;
		} else {
			return true;
		}
	}
	
}
