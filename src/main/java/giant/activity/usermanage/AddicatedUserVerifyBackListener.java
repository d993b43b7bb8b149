package giant.activity.usermanage;

import android.view.View;

class AddicatedUserVerifyBackListener implements View.OnClickListener{
	final AddicatedUserVerifyActivity activity;
	AddicatedUserVerifyBackListener(AddicatedUserVerifyActivity act){
		activity=act;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 返回按钮
		case R.id.topLayout:
			activity.onBackPressed();
			break;
		case R.id.backButton:	
				activity.onBackPressed();
			break;
		}
		
	}


}
