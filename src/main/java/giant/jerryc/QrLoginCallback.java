/*
 * HTTP callback for the QR login request that turns the response into a code and posts it as an
 * empty message to the capture activity's uiHandler. Any failure maps to 0x10.
 */
package giant.jerryc;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class QrLoginCallback implements Callback {
	final CaptureActivity activity;

	QrLoginCallback( CaptureActivity captureActivity ) {
		this.activity = captureActivity;
	}

	@Override
	public void onError( Exception e ) {
		Logger.logWarning( "CaptureActivity ", "response result after qrcode login error:" + e );
		// A transport error is reported with the same 0x10 code as a time-out.
		activity.uiHandler.sendEmptyMessage( 0x10 );
	}

	@Override
	public void onSuccess( String str ) {
		Logger.logInfo( "CaptureActivity ", "response result after qrcode login:" + str );
		try {
			JSONObject object = new JSONObject( str );
			// getInt throws JSONException if "result" is missing or not convertible to int, which
			// posts 0x10. For example, a body of {"result":-1} posts what = -1.
			int result = object.getInt( "result" );
			activity.uiHandler.sendEmptyMessage( result );
		} catch ( JSONException e ) {
			e.printStackTrace();
			activity.uiHandler.sendEmptyMessage( 0x10 );

		}
	}
}
