/*
 * Main-thread handler that turns a login result code in msg.what into user feedback and then
 * closes the capture activity. It cancels the activity's progress dialog and toasts a message for
 * each known code. Failure codes are also reported through AssistantApi.sendLog. When the activity
 * was started for the QR login SSO action, the code is broadcast back to the calling package
 * before the activity finishes.
 */
package giant.jerryc;

import android.os.Handler;
import android.os.Message;

import com.galbevel.lib.sso.AuthBroadcaster;
import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

import giant.assistant.common.AssistantApi;

class LoginResultHandler extends Handler {
	final CaptureActivity activity;
	
	LoginResultHandler( CaptureActivity captureActivity ) {
		this.activity = captureActivity;
	}

	@Override
	public void handleMessage( Message msg ) {
		
		super.handleMessage( msg );
		// A message built with sendEmptyMessage, which QrLoginCallback uses, carries no obj, so
		// this extra error toast only appears for messages that set one.
		if ( msg.obj != null ) {
			ToastUtils.showTextToast( activity, R.string.login_error );
		}
		// The dialog is cancelled only if it exists and the activity is not already finishing.
		if ( !activity.isFinishing() && activity.progressDialog != null ) {
			activity.progressDialog.cancel();
		}
		switch ( msg.what ) {
		// 验证成功
		case 1:
			ToastUtils.showTextToast( activity, R.string.varify_success );
			break;
		// 验证成功但需要更新
		case 2:
			ToastUtils.showTextToast( activity, R.string.varify_sucess_need_update );
			AssistantApi.sendLog( activity, "crash/normal/warn", AssistantApi.buildCollectLog( activity, activity.getString( R.string.varify_sucess_need_update ), "CaptureActivity.class", "二维码登录" ) );
			break;
		// 验证错误
		case -2:
			ToastUtils.showTextToast( activity, R.string.varify_error );
			AssistantApi.sendLog( activity, "crash/normal/warn", AssistantApi.buildCollectLog( activity, activity.getString( R.string.varify_error ), "CaptureActivity.class", "二维码登录" ) );
			break;
		// 账号不存在
		case -1:
			ToastUtils.showTextToast( activity, R.string.account_not_exited );
			AssistantApi.sendLog( activity, "crash/normal/warn", AssistantApi.buildCollectLog( activity, activity.getString( R.string.account_not_exited ), "CaptureActivity.class", "二维码登录" ) );
			break;
		// 0x10 is 16, the time-out code; QrLoginCallback also sends it on a network error or an
		// unparsable response.
		case 0x10:
			ToastUtils.showTextToast( activity, R.string.login_time_out );
			AssistantApi.sendLog( activity, "crash/normal/warn", AssistantApi.buildCollectLog( activity, activity.getString( R.string.login_time_out ), "CaptureActivity.class", "二维码登录" ) );
			break;
		// Unlisted codes show no result toast, but the activity still broadcasts if required and
		// finishes below.
		default:
			break;
		}
		// 如果需要回调
		Logger.logInfo( "CaptureActivity ", " action" + activity.appThird );
		// Only this exact action string triggers the auth broadcast with the raw code; in both
		// branches the activity finishes.
		if ( activity.appThird != null && activity.appThird.equals( "com.galbevel.sso.qrcode_login" ) ) {
			AuthBroadcaster.sendAuthBroadcast( activity, true, msg.what, activity.packageName, activity.appThird );
			activity.finish();
		} else {
			activity.finish();
		}
	}

}
