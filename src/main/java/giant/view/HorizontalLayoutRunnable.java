/*
 * Asks the held HorizontalListView for a new layout pass each time it runs.
 */
package giant.view;

class HorizontalLayoutRunnable implements Runnable {

	final HorizontalListView view;

	HorizontalLayoutRunnable(HorizontalListView view){
		this.view = view;
	}

	@Override
	public void run() {
        view.requestLayout();
	}
}
