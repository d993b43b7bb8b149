/*
 * Runs a full-screen camera scanner that decodes codes from the preview and acts on the text,
 * either opening a sweep-result screen or sending a QR login request. onCreate builds the window
 * and overlay views, and onResume reads the launching intent to choose sourceType and the decode
 * formats. The camera opens once a surface exists, either from surfaceCreated or directly in
 * onResume when the surface survived a pause, and opening it creates the CaptureHandler.
 * handleDecode receives each result and routes it by sourceType. onPause quits the handler and
 * closes the camera driver, so the next resume starts a fresh handler.
 */
package giant.jerryc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.http.AsyncHttp;
import com.galbevel.lib.model.ActivityManager;
import com.galbevel.lib.session.Session;
import com.galbevel.lib.sso.AuthBroadcaster;
import com.galbevel.lib.util.BitmapUtil;
import com.galbevel.lib.util.Logger;
import com.galbevel.lib.util.PatternUtil;
import giant.utils.ToastUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import giant.DecodeFormat;
import giant.assistant.common.AssistantApi;
import giant.jerryc.camera.CameraManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public final class CaptureActivity extends Activity implements SurfaceHolder.Callback
{
	
   private static final String TAG = "CaptureActivity ";

   private static final Set decodeFormats = new HashSet<>(5);

   static {
	   decodeFormats.add(DecodeFormat.STANDARD);
	   decodeFormats.add(DecodeFormat.COMPACT);
	   decodeFormats.add(DecodeFormat.EXTENDED);
	   decodeFormats.add(DecodeFormat.LEGACY);
   }
   
   /**
    * True only between surfaceCreated and surfaceDestroyed; onResume uses it to choose between
    * opening the camera now and waiting for the surface callback.
    */
   private boolean hasSurface;
   private InactivityTimer inactivityTimer;
   private BeepManager beepManager;
   private ViewfinderView viewfinderView;
   SurfaceView previewView;
   private ImageView topImage;
   private View leftTransparentView;
   private View rightTransparentView;
   private View topTransparentView;
   private View bottomTransparentView;
   
   private Vector decodeFormatList;
   private String characterSet;
   /**
    * Starts as an empty string, but readIntentExtras overwrites it with null when the extra is
    * absent, hence the null checks before each comparison.
    */
   String appThird="";
   String packageName;
   
   ProgressDialog progressDialog;
   
   /**
    * Set in every branch of onResume; handleDecode switches on it to decide whether a result is
    * only shown or fully handled.
    */
   private ResultAction sourceType;
   private String sourceUrl;

   /**
    * Holds the "ret" query parameter of a ZXING_LINK URI, or null when the URI has none; a
    * non-null value makes handleDecode only display the frame.
    */
   private String returnUrl;
   /**
    * Created lazily in initCamera and nulled in onPause, so getHandler returns null until the
    * camera has opened.
    */
   private CaptureHandler captureHandler;

   ViewfinderView getViewfinderView() {
      return viewfinderView;
   }

   /**
    * Creates the dialog once and reuses it, and does nothing once the activity is finishing.
    * Dismissing first makes isShowing() false, so the dialog is shown again with the custom layout
    * set after show().
    */
   public void showProgressDialog(Context mContext) {
       if (!isFinishing()) {
           if (progressDialog == null) {
               progressDialog = new ProgressDialog(mContext);
               }
           progressDialog.dismiss();
		   if(!progressDialog.isShowing()){
			   progressDialog.show();
			   progressDialog.setContentView(R.layout.progerss_dialog);
		   }
           
       }
   }

   /**
    * 获取解释结果：二维码内容
    *
    * @param decodeResult the contents of the barcode.
    * @param bitmap 获取到的图像帧
    */
	public void handleDecode(Result decodeResult, Bitmap bitmap) {
		// Reports the scan to the inactivity timer before anything else, whatever path the result
		// then takes.
		inactivityTimer.onActivity();
		Log.w("source","source:"+sourceType);
		// Without a frame there is nothing to beep over or draw on, so the result goes straight to
		// handling whatever the source type.
		if (bitmap == null) {
			handleDecodeResult(decodeResult, null);
		} else {
			// 播放beep声
			beepManager.playBeep();
			drawResultPoints(bitmap, decodeResult);
			// Only NONE, and ZXING_LINK without a return URL, go on to login or sweep handling;
			// the other sources stop at showing the annotated frame.
			switch (sourceType) {
			case PRODUCT_SEARCH_LINK:
				showResultBitmap(decodeResult, bitmap);
				break;
			case NATIVE_APP_INTENT:
				// Go straight to the barcode preview mode
				showResultBitmap(decodeResult, bitmap);
				break;
			case ZXING_LINK:
				if (returnUrl != null) {
					showResultBitmap(decodeResult, bitmap);
				} else {
					handleDecodeResult(decodeResult, bitmap);
				}
				break;
			case NONE:
				handleDecodeResult(decodeResult, bitmap);
				break;
			}
		}
	}

   /**
    * 在取景框中显示扫描到的二维码图像
    *
    * @param rawResult   The contents of the barcode.
    * @param bitmap
    */
   private void showResultBitmap(Result rawResult, Bitmap bitmap) {
      viewfinderView.setResultBitmap(bitmap);
   }
   /**
    * 在获取到的二维码图片上画上特征点
    */
   private void drawResultPoints(Bitmap bitmap, Result rawResult) {
      // Draws onto the decoded bitmap itself. Canvas(Bitmap) requires a mutable bitmap. A null or
      // empty point array leaves the frame untouched.
      ResultPoint[] points = rawResult.getResultPoints();
      if (points != null && points.length > 0) {
         Canvas canvas = new Canvas(bitmap);
         Paint paint = new Paint();
         paint.setColor(getResources().getColor(R.color.result_image_border));
         paint.setStrokeWidth(3.0f);
         paint.setStyle(Paint.Style.STROKE);
         // Border inset by 2px on each side; a 640x480 frame gets the rectangle (2,2)-(638,478).
         Rect border = new Rect(2, 2, bitmap.getWidth() - 2, bitmap.getHeight() - 2);
         canvas.drawRect(border, paint);

         paint.setColor(getResources().getColor(R.color.result_points));
         // Two points form a line across a 1D barcode, drawn with a 4px stroke.
         if (points.length == 2) {//单波条码
            paint.setStrokeWidth(4.0f);
            drawLineBetween(canvas, paint, points[0], points[1]);
         } else if (points.length == 4 &&
        		 (rawResult.getBarcodeFormat().equals(BarcodeFormat.UPC_A) ||
                 rawResult.getBarcodeFormat().equals(BarcodeFormat.EAN_13))) {
            // Special case -- draw two lines
            drawLineBetween(canvas, paint, points[0], points[1]);
            // Both UPC-A and EAN-13 lines keep the 3px stroke set for the border, since this
            // branch does not change the width.
            drawLineBetween(canvas, paint, points[2], points[3]);
         } else {
            // Any other point count is drawn as separate 10px dots.
            paint.setStrokeWidth(10.0f);
            for (ResultPoint point : points) {
               canvas.drawPoint(point.getX(), point.getY(), paint);
            }
         }
      }
   }

   private static void drawLineBetween(Canvas canvas, Paint paint, ResultPoint first, ResultPoint second) {
      canvas.drawLine(first.getX(), first.getY(), second.getX(), second.getY(), paint);
   }

	private void initCamera(SurfaceHolder surfaceHolder) {
		Logger.logInfo(TAG, "initial cameral :");
		// If the driver fails to open, an error dialog is shown, a log is sent and the method
		// returns before any CaptureHandler exists, so no decoding starts.
		try {
			CameraManager.getInstance().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			showCameraErrorDialog();
			AssistantApi.sendLog(this, "crash/normal/error",
					AssistantApi.buildCollectLog(this, " IOException :", "CaptureActivity.class", "初始化camera"));
			return;
		} catch (RuntimeException e) {
			showCameraErrorDialog();
			AssistantApi.sendLog(this, "crash/normal/error",
					AssistantApi.buildCollectLog(this, " error initializating camera:RuntimeException",
							"CaptureActivity.class", "初始化camera"));
			return;
		}
		// The null check keeps one handler per camera session; onPause clears it, so each resume
		// gets a new one.
		if (captureHandler == null) {
			captureHandler = new CaptureHandler(this, decodeFormatList, characterSet);
		}
	}
	
	@Override
	   public void onCreate(Bundle icicle) {
	       super.onCreate(icicle);
	       getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	       // Window features must be requested before setContentView, which is why this precedes
	       // the layout inflation.
	       requestWindowFeature(Window.FEATURE_NO_TITLE);
	       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	  	         WindowManager.LayoutParams.FLAG_FULLSCREEN);
	       setContentView(R.layout.capture);
	       // Registering here lets closeQrcodeLoginFlow close this activity together with the
	       // other registered ones.
	       ActivityManager.getInstance().addActivity(this);
	       // Must run before CameraManager.getInstance() is used in onResume and initCamera.
	       CameraManager.init(getApplication());
	       viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
	       captureHandler = null;
	       hasSurface = false;

	       inactivityTimer = new InactivityTimer(this);
	       beepManager = new BeepManager(this);
	       
	       topImage = (ImageView)findViewById(R.id.topImage);
	       Intent intent = getIntent();
	       Bundle extra = intent.getExtras();
	       // The same "sweep_qrcode" flag later makes handleDecodeResult take the sweep path
	       // instead of QR login.
	       if(extra!=null && extra.getBoolean("sweep_qrcode")) {
	    	   topImage.setImageResource(R.drawable.sweep_bg);
	       }else{
	    	   topImage.setImageResource(R.drawable.qrcode_login_tab_bg);
	       }
	       // The views must be found before layoutTransparentViews reads their layout params.
	       findTransparentViews();
	       readIntentExtras();
	       layoutTransparentViews();
	   }
	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Bundle.getString returns null for a missing key, replacing the empty-string
			// defaults.
			appThird = extras.getString("com.galbevel.sso.APP_THIRD");
			packageName = extras.getString("com.galbevel.sso.PACKAGE_NAME");
		}
	}
	
	@Override
	   protected void onResume() {
	       super.onResume();
	       showViewfinder();
	       previewView = (SurfaceView)findViewById(R.id.preview_view);
	       SurfaceHolder surfaceHolder = previewView.getHolder();
	       if (hasSurface) {
	          // The activity was paused but not stopped, so the surface still exists. Therefore
	          // surfaceCreated() won't be called, so init the camera here.
	          initCamera(surfaceHolder);
	       } else {
	          // Install the callback and wait for surfaceCreated() to init the camera.
	          surfaceHolder.addCallback(this);
	          surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	       }

	       // Re-read on every resume. Every branch below requires a non-null action, even those
	       // that test only the data string.
	       Intent intent = getIntent();
	       String action = intent == null ? null : intent.getAction();
	       String dataString = intent == null ? null : intent.getDataString();
	       if (intent != null && action != null) {
	    	   
	          if (action.equals("jerryc.client.android.SCAN")) {
	             // Scan the formats the intent requested.
	             sourceType = ResultAction.NATIVE_APP_INTENT;
	             decodeFormatList = DecodeFormatParser.fromIntent(intent);

	             if (intent.hasExtra("SCAN_WIDTH") && intent.hasExtra("SCAN_HEIGHT")) {
	                int width = intent.getIntExtra("SCAN_WIDTH", 0);
	                int height = intent.getIntExtra("SCAN_HEIGHT", 0);
	                // Both extras must be positive; for example SCAN_WIDTH=0 leaves the framing
	                // size unchanged.
	                if (width > 0 && height > 0) {
	                   CameraManager.getInstance().setFramingSize(width, height);
	                }
	             }
	             
	          } else if (dataString != null &&
	                dataString.contains("http://www.google") &&
	                dataString.contains("/m/products/scan")) {
	        		    sourceType = ResultAction.PRODUCT_SEARCH_LINK;
	        		    sourceUrl = dataString;
	        		    decodeFormatList = DecodeFormatParser.PRODUCT_FORMATS;
	             
	          } else if (dataString != null && dataString.startsWith("http://zxing.appspot.com/scan")) {
	        		    sourceType = ResultAction.ZXING_LINK;
	        		    sourceUrl = dataString;
	        		    Uri inputUri = Uri.parse(sourceUrl);
	        		    returnUrl = inputUri.getQueryParameter("ret");
	        		    decodeFormatList = DecodeFormatParser.fromUri(inputUri);
	             
	          } else {
	        		    sourceType = ResultAction.NONE;
	        		    decodeFormatList = null;
	          }
	          // Read for every non-null action; null when the extra is missing.
	          characterSet = intent.getStringExtra("CHARACTER_SET");
	          
	       } else {
	    	   sourceType = ResultAction.NONE;
	    	   decodeFormatList = null;
	    	   characterSet = null;
	       }

	       // 检查是否启用beep
	       beepManager.updateBeepState();

	       inactivityTimer.onResume();
	       topImage.setOnClickListener(new BackButtonListener(this));
	   }
	
   @Override
   protected void onPause() {
	   super.onPause();
	   // The handler is quit and dropped before the camera driver closes, so initCamera builds a
	   // fresh one on the next resume.
	   if (captureHandler != null) {
		   captureHandler.quit();
		   captureHandler = null;
	   }
	   inactivityTimer.onPause();
	   CameraManager.getInstance().closeDriver();
   }
	
   @Override
   protected void onDestroy() {
	   Logger.logInfo(TAG, "onDestroy");
	   inactivityTimer.shutdown();
      super.onDestroy();
   }

   private void findTransparentViews() {
	   leftTransparentView = findViewById(R.id.leftTransparentView);
	   rightTransparentView =findViewById(R.id.rightTransparentView);
	   topTransparentView = findViewById(R.id.topTransparentView);
	   bottomTransparentView = findViewById(R.id.bottomTransparentView);
	}
   
   //设置四个透明view的大小，为了中间的截取框全透明
   private void layoutTransparentViews() {
	   DisplayMetrics dm = new DisplayMetrics();
	   getWindowManager().getDefaultDisplay().getMetrics(dm);
	   int screenHeight = dm.heightPixels;
	   int screenWidth = dm.widthPixels;
	   int tabLength=BitmapUtil.drawableToBitmap(getResources().getDrawable(R.drawable.qrcode_login_tab_bg)).getWidth();
	   Bitmap share = BitmapUtil.drawableToBitmap(getResources().getDrawable(R.drawable.scanner_frame));
	   int halfTransLength=(screenWidth-share.getHeight()-tabLength)/2;
	   int topTransLength=(screenHeight-share.getHeight())/2;
	   FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) leftTransparentView.getLayoutParams();
	   layoutParams.width = halfTransLength;
	   layoutParams.topMargin = topTransLength;
	   layoutParams.bottomMargin = topTransLength;
	   leftTransparentView.setLayoutParams(layoutParams);
	   layoutParams = (FrameLayout.LayoutParams) rightTransparentView.getLayoutParams();
	   layoutParams.width = (int)(1.08*halfTransLength);
	   layoutParams.topMargin = topTransLength;
	   layoutParams.bottomMargin = topTransLength;
	   rightTransparentView.setLayoutParams(layoutParams);
	   layoutParams = (FrameLayout.LayoutParams) topTransparentView.getLayoutParams();
	   layoutParams.height = topTransLength;
	   topTransparentView.setLayoutParams(layoutParams);
	   layoutParams = (FrameLayout.LayoutParams) bottomTransparentView.getLayoutParams();
	   layoutParams.height = topTransLength;
	   bottomTransparentView.setLayoutParams(layoutParams);
	}
   
   @Override
   public void onBackPressed(){
	   // The superclass call already finishes this activity; in the third-party QR login flow,
	   // every activity registered with ActivityManager is also finished.
	   super.onBackPressed();
	   Logger.logInfo(TAG, "to third app:on back pressed");
	   if(appThird != null && appThird.equals("com.galbevel.sso.qrcode_login")) {
		   Logger.logInfo(TAG, "to third app:to third app");
		   closeQrcodeLoginFlow();
	   }else{
		   finish();
	   }
   }
   private void showCameraErrorDialog() {
	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   builder.setTitle(getString(R.string.login_title));
	   builder.setMessage(getString(R.string.msg_camera_framework_bug));
	   // OK and cancel share the same listener type, so both ways of leaving the dialog are
	   // handled alike.
	   builder.setPositiveButton(R.string.button_ok, new CameraErrorListener(this));
	   builder.setOnCancelListener(new CameraErrorListener(this));
	   builder.show();
	}
   private void showViewfinder() {
	   viewfinderView.setVisibility(View.VISIBLE);
   }

	/**
	 * 关闭登录流程界面
	 */
	private void closeQrcodeLoginFlow() {
		ActivityManager.getInstance().finishAll();
	}

	/**
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard opens the camera only once per surface lifetime.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	// 处理从activity或service获取信息的 handler
	Handler uiHandler = new LoginResultHandler(this);

	/**
	* @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	*/
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that the next onResume registers the callback and waits instead of opening
		// the camera on a dead surface.
		hasSurface = false;
	}

	/**
	* @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder,
	*      int, int, int)
	*/
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public Handler getHandler() {
		return captureHandler;
	}

	//准备下次获取二维码图片，去除本次二维码图片
	public void refreshViewfinder() {
		// Drops the shown result frame so the viewfinder returns to live scanning.
		viewfinderView.clearResultBitmap();
	}

	private void handleDecodeResult(Result result, Bitmap barcode) {
		String url = result.getText();
		Logger.logInfo(TAG, "parse qrcode success result:"+url);
		// The raw text is stored in the session before either path runs.
		Session.getInstance().setName(url);
		Intent intent =getIntent();
		
		Bundle extras = intent.getExtras();
		if(extras!=null && extras.getBoolean("sweep_qrcode")) {
			String uid = extras.getString("uid");
			String token = extras.getString("token");
			String udid = extras.getString("udid");
			// The extracted URLs are saved to the session; the first one is only logged.
			List items = PatternUtil.extractUrls(url);
			Session.getInstance().setItems(items);
			
			if(items.size()!=0) {
				String isUrlMatcher = (String)items.get(0);
				Logger.logInfo(TAG, "parse qrcode success result isUrlMatcher:"+isUrlMatcher);
			}
			// The sweep screen receives the scanned text plus the uid, token and udid passed into
			// this activity; this activity then toasts and finishes.
			Intent intent2 = new Intent("com.galbevel.action.qrcode.sweep.result");
			intent2.putExtra("content", url);
			intent2.putExtra("udid", udid);
			intent2.putExtra("token",token);
			intent2.putExtra("uid",uid);
			startActivity(intent2);
			ToastUtils.showTextToast(this,R.string.sweep_success);
			finish();
		}else{
			handleQrcodeLogin(url);
		}
	}
   /**
    * The scanned text must be a JSON object with the keys Type, Aurl, Uuid and Sid. org.json's
    * getString throws JSONException for a missing key, so any absent key leads to the
    * invalid-login path.
    */
   private void handleQrcodeLogin(String url) {
		try{
			JSONObject jsonObject = new JSONObject(url);
			 
		    showProgressDialog(this);
		    
		    // 二维码内容须包含以下各键，缺少时按无效二维码处理
			jsonObject.getString("Type");
			String host = jsonObject.getString("Aurl");
			jsonObject.getString("Uuid");
			String sid = jsonObject.getString("Sid");

			//扫描完成，回调服务接口，参数->账号，sid，操作方式，校验结果
		    String baseUrl = "Aurl/qrcodelogin?user=uuser&sid=ssid&mode=mmode&token=ttoken";
			baseUrl = baseUrl.replace("Aurl", host);
			Intent intent =getIntent();
			Bundle extras = intent.getExtras();
			String account = "";
			String token = "";
			if(extras!=null) {
				// Keeps "" when the extra is missing; unify_token has no such default.
				account = extras.getString("account", account);
				token = extras.getString("unify_token");
			}
			baseUrl = baseUrl.replace("uuser", account );
			baseUrl = baseUrl.replace("ssid", sid);
			baseUrl = baseUrl.replace("mmode", "1");
			String token2=HashUtil.md5Hex(account+sid+token);
			baseUrl = baseUrl.replace("ttoken",	token2);
			 try{
				 // The response goes to QrLoginCallback; an exception thrown while issuing the
				 // request is only logged.
				 AsyncHttp.get(baseUrl, new QrLoginCallback(this));
			 }catch(Exception e) {
				 Logger.logInfo(TAG, "qrcode exception:"+e);
			 }
		   }catch(JSONException e){
			// The null check covers text that is not JSON at all, which fails before
			// showProgressDialog has run.
			if (progressDialog != null) progressDialog.dismiss();
			AssistantApi.sendLog(this, "crash/normal/error",
					AssistantApi.buildCollectLog(this, " 对不起，无效的二维码登录！"+ e.getLocalizedMessage().toString()
							, "CaptureActivity.class", "二维码登录"));
			 // In the third-party QR login flow an auth broadcast is sent with true, -3, the
			 // package name and appThird; otherwise the activity finishes. The toast appears in
			 // both cases.
			 if(appThird!=null && appThird.equals("com.galbevel.sso.qrcode_login")){
					AuthBroadcaster.sendAuthBroadcast(CaptureActivity.this, true, -3, packageName,appThird);	
				}else{
					finish();
				}
			 ToastUtils.showTextToast(this, R.string.invalid_qrcode_login);
		 }
	}
}
