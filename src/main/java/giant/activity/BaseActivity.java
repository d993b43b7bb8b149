/*
 * Common base for the app's activities. It registers each instance with the application object on
 * create and unregisters it on destroy, and it reports pause and resume to the analytics agent. It
 * also offers helpers to show and dismiss a progress dialog and to apply skin images from the
 * application's skin map to a title bar and a content layout. Subclasses that call initSkin need
 * views with ids top and main_content_layout of the two skin view types.
 */
package giant.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

import giant.application.GammApplication;
import giant.assistant.model.LotteryItem;
import giant.jerryc.R;
import giant.view.SkinContentImageLinearlayout;
import giant.view.SkinTitleImageRelatve;

import java.util.Map;

public abstract class BaseActivity extends Activity {


	private SkinTitleImageRelatve titleLayout;
	
	private SkinContentImageLinearlayout contentLayout;

	/**
	 * 显示加载遮罩
	 * 
	 * @param context
	 * @param title
	 *            标题内容
	 * @param body
	 *            提示信息
	 */
	public ProgressDialog showProgressDialog(Context context, String title, String body) {
		// ProgressDialog.show already displays the dialog; the title and message are then set
		// again, and setCancelable(true) overrides the false passed to show. If any step throws,
		// the method returns null, so callers must handle a null dialog.
		ProgressDialog progressDialog = null;
		try {
			progressDialog = ProgressDialog.show(context, title, body, true, false);
			if (title != null) {
				progressDialog.setTitle(title);
			}
			progressDialog.setMessage(body);
			progressDialog.setCancelable(true);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog = null;
		}
		return progressDialog;
	}
	
	public void initSkin(){
		titleLayout = (SkinTitleImageRelatve)findViewById(R.id.top);
		contentLayout = (SkinContentImageLinearlayout)findViewById(R.id.main_content_layout);
		applySkin(titleLayout, contentLayout);
	}

	/**
	 * 结束加载遮罩
	 * 
	 * @param progressDialog
	 */
	public void dismissProgressDialog(ProgressDialog progressDialog) {
		// Dismisses only a dialog that is showing and still has a window, and prints exceptions
		// instead of throwing them. Callers can therefore pass null, or a dialog that was never
		// shown or is already closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			if (progressDialog.getWindow() != null) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void applySkin(SkinTitleImageRelatve topView,SkinContentImageLinearlayout contentView) {
		Map skinMap = GammApplication.getInstance().getSkinMap();
		// Does nothing when the skin map is null or empty. Otherwise both "skin_header_img" and
		// "skin_bg_img" entries must be present, since getImageUrl is called on each. A view's
		// image changes only when its URL is non-empty.
		if( skinMap != null && skinMap.size() > 0 ){
			LotteryItem mHeaderItem = (LotteryItem)skinMap.get("skin_header_img");
			LotteryItem mContentItem = (LotteryItem)skinMap.get("skin_bg_img");
			String headerImgUrlString = mHeaderItem.getImageUrl();
			String contentImageUrl = mContentItem.getImageUrl();
			if( headerImgUrlString != null && headerImgUrlString.length() > 0 ){
				topView.setImageUrl(headerImgUrlString);
			}
			
			if( contentImageUrl != null && contentImageUrl.length() > 0 ){
				contentView.setImageUrl(contentImageUrl);
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GammApplication.getInstance().registerActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so the application stops tracking the activity while
		// it is still intact.
		GammApplication.getInstance().unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
