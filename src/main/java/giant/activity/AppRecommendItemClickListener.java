/*
 * Turns a tap on a recommended-app row into a download prompt. The row position indexes the
 * activity's recommendList, and that row's map supplies the URL and title passed to UpdateDialog.
 */
package giant.activity;

import android.view.View;
import android.widget.AdapterView;

import giant.update2.UpdateDialog;

class AppRecommendItemClickListener implements
		AdapterView.OnItemClickListener {

	final AppRecommendActivity activity;
	AppRecommendItemClickListener(AppRecommendActivity appRecommendActivity) {
		activity = appRecommendActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position,
			long id) {
		// The map at this position must hold non-null "app_url" and "app_title" values, or
		// toString throws.
		String app_url = activity.recommendList.get(position).get("app_url").toString();
		String app_title = activity.recommendList.get(position).get("app_title").toString();
		UpdateDialog updateDialog = new UpdateDialog(activity,
				app_url, app_title);
		updateDialog.showDownloadDialog(app_title);
	}

}
