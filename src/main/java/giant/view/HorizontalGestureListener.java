/*
 * Turns gestures on a HorizontalListView into its behaviour: down and fling go to the view's own
 * handlers, scrolls add to its shared scrollOffset, and taps or long presses find the child under
 * the finger and report its adapter position to the registered listeners.
 */
package giant.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {

	final HorizontalListView view;

	HorizontalGestureListener(HorizontalListView view){
		this.view = view;
	}

	/**
	 * Works in screen coordinates, so the child's on-screen location is paired with the event's
	 * raw X and Y rather than view-local ones.
	 */
	private boolean isTouchInside(MotionEvent e, View target) {
		Rect touchRegion = new Rect();
		int[] targetViewLocation = new int[2];

		target.getLocationOnScreen(targetViewLocation);

		int left = targetViewLocation[0];
		int right = left + target.getWidth();
		int top = targetViewLocation[1];
		int bottom = top + target.getHeight();
		touchRegion.set(left, top, right, bottom);

		return touchRegion.contains((int) e.getRawX(), (int) e.getRawY());
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return view.handleDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return view.handleFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		int childCount = view.getChildCount();
		for(int i=0; i<childCount; i++) {
			View child = view.getChildAt(i);

			if(isTouchInside(e, child)) {
				if (view.onItemLongClickListener != null) {
					// Child i maps to position firstVisiblePosition + 1 + i; with
					// firstVisiblePosition 4, the third child (i 2) reports 7.
					view.onItemLongClickListener.onItemLongClick(view, child, view.firstVisiblePosition + 1 + i, view.adapter.getItemId(i + (view.firstVisiblePosition + 1)));
				}
				break;
			}
		}
	}	

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        synchronized(view){
        	// Locked on the view, the same monitor HorizontalDataObserver uses; distanceX is the
        	// old X minus the new X, so dragging left grows the offset.
        	view.scrollOffset += (int) distanceX; 
        }
        view.requestLayout();
        return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		// find the child that got tapped 
		for(int i=0; i<view.getChildCount(); i++) {
			View child = view.getChildAt(i);

			if(isTouchInside(e, child)) {
				if (view.onItemClickListener != null) {
					// The click and selected listeners both fire for the same tap, and the method
					// returns true even when no child was hit.
					view.onItemClickListener.onItemClick(view, child, view.firstVisiblePosition + 1 + i, view.adapter.getItemId(view.firstVisiblePosition + 1 + i));
				}

				if (view.onItemSelectedListener != null) {
					view.onItemSelectedListener.onItemSelected(view, child, view.firstVisiblePosition + 1 + i, view.adapter.getItemId(view.firstVisiblePosition + 1 + i));
				} 
				break;
			}
		}

		return true;
	}		
}
