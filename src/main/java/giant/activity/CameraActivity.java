/*
 * Declares an Activity whose creation only calls the superclass and sets no layout or views.
 */
package giant.activity;

import android.app.Activity;
import android.os.Bundle;

//自定义摄像头Activity
public class CameraActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}
