package giant.activity.plugin;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 插件中心各页签的基类：加载遮罩的显示与结束。
 */
public class BaseFragment extends Fragment {

	/**
	 * 显示加载遮罩
	 */
	public ProgressDialog showProgressDialog(Context context, String title, String body) {
		ProgressDialog progressDialog = null;
		try {
			progressDialog = ProgressDialog.show(context, title, body, true, false);
			progressDialog.setCancelable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return progressDialog;
	}

	/**
	 * 结束加载遮罩
	 */
	public void dismissProgressDialog(ProgressDialog progressDialog) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
