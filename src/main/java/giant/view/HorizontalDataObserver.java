/*
 * Forwards adapter notifications to a HorizontalListView: a change sets its dataChanged flag under
 * the view's lock, an invalidation resets the view, and both cases redraw and re-lay out.
 */
package giant.view;

import android.database.DataSetObserver;

class HorizontalDataObserver extends DataSetObserver {

	final HorizontalListView view;
	
	HorizontalDataObserver(HorizontalListView view){
		this.view = view;
	}

	@Override
	public void onChanged() {
        synchronized(view) {
        	view.dataChanged = true;
        }
    	view.invalidate();
    	view.requestLayout();
	}

	@Override
	public void onInvalidated() {
    	view.reset();
    	view.invalidate();
    	view.requestLayout();
	}
	
}
