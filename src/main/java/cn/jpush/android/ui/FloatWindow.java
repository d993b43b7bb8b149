/*
 * Builds and runs a floating overlay that shows a push message as a text-and-image panel, a plain
 * image, a GIF or a small corner image, chosen by message.floatType. The constructor assembles
 * views and window params, show() adds the window, and touch handling either drags it or reports a
 * tap through a FloatCallback. FloatMessageHandler, FloatUpdateTask and GifView read and write
 * package-private fields such as windowParams, moveStepX/Y, active and movieReady, while
 * FloatWindowManager keeps the last position and the current window across instances.
 */
package cn.jpush.android.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.graphics.Color;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.FloatWindowManager;
import cn.jpush.android.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class FloatWindow extends LinearLayout
{
	/**
	 * Converts dp to pixels by display density, truncating: 200 dp at density 2.0 gives 400 px.
	 */
	private static int dpToPx(Context context, float f)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) (metrics.density * f);
	}

	private float touchX;
	private int maxX;
	private int maxY;
	/**
	 * Pending pixel offsets that FloatMessageHandler consumes one pixel per message 24; the sign
	 * gives the direction.
	 */
	int moveStepX;
	int moveStepY;
	int screenHeight;
	int screenWidth;
	final Context context;
	/**
	 * Delay between FloatUpdateTask frames; 20 ms gives about 50 auto-move steps per second.
	 */
	long frameDelayMillis = 20;
	public boolean draggable = false;

	/**
	 * Cleared when construction fails, so show() skips adding a half-built view.
	 */
	private boolean canShow = true;

	private Context appContext;
	private ImageView animationView;
	private FloatCallback callback;

	public TextView textView;
	public PushMessage message;

	Random random = new Random();
	private int counter = 0;
	private boolean enabled = true;

	WindowManager windowManager;

	WindowManager.LayoutParams windowParams;

	/**
	 * Sums of the finger's offsets from its down point, used directly as the window position while
	 * dragging.
	 */
	private float dragX = 0F;
	private float dragY = 0F;
	private float downX;
	private float downY;
	private float downRawX;
	private float downRawY;
	private float touchY;
	Handler handler = new FloatMessageHandler(this);
	Runnable updateRunnable = new FloatUpdateTask(this);
	
	/**
	 * Keeps FloatUpdateTask rescheduling itself; cleared once autoMove hands off to a new window.
	 */
	boolean active = true; 

	boolean movieReady;
	boolean moving = false;
	boolean paused = false;
	public boolean shown = true;
	TimerThread moveThread = new TimerThread(this);
	public FloatWindow(Context context, PushMessage message, boolean draggable)
	{
		super(context);
		this.draggable = draggable;
		this.context = context;
		this.appContext = context;
		this.message = message;
		// strings[3] is the system service name that yields the WindowManager.
		windowManager = (WindowManager) context.getSystemService(strings[3]);

		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);// 获取分辨率   
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels; 
		try
		{
			removeAllViews();
			windowParams = new WindowManager.LayoutParams();
			windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			windowParams.format = PixelFormat.TRANSPARENT;
			windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			windowParams.gravity = Gravity.TOP | Gravity.CENTER;
			// Starts at the last position recorded by FloatMessageHandler; a floatX other than
			// Integer.MIN_VALUE overrides x.
			windowParams.y = FloatWindowManager.lastY;
			windowParams.x = FloatWindowManager.lastX;
			windowParams.width = 200;
			if (message.floatX != Integer.MIN_VALUE) {
				windowParams.x = message.floatX;
			}
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);

			// Type 0: text panel beside an image, sized from the message, or 200 by 100 dp when
			// either dimension is not positive.
			if (message.floatType == 0)
			{
				if (message.floatWidth > 0 && message.floatHeight > 0)
				{
					windowParams.width = message.floatWidth;
					windowParams.height = message.floatHeight;
				}
				else
				{
					windowParams.width = dpToPx(appContext, 200f);
					windowParams.height = dpToPx(appContext, 100f);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.FILL_PARENT);

				textView = new TextView(appContext);
				textView.setEllipsize(android.text.TextUtils.TruncateAt.END);
				textView.setGravity(Gravity.CENTER);
				int padding = dpToPx(appContext, 10f); 
				textView.setPadding(padding, padding, padding, padding);
				textView.setText(message.content);

				AssetManager assets = getResources().getAssets();
				InputStream is = assets.open(strings[0]);
				Bitmap bm = BitmapFactory.decodeStream(is);
				if (bm == null)
					throw new RuntimeException(strings[1]);
				// A draggable window hides the text and never adds it, leaving only the image.
				if (draggable)
					textView.setVisibility(GONE);
				BitmapDrawable background = new BitmapDrawable(bm);
				textView.setBackgroundDrawable(background);

				if (!draggable)
					addView(textView, params);
				is.close();

				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.FILL_PARENT);
				ImageView imgView = new ImageView(appContext);
				imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// The message image is tried first; if it cannot be decoded, bundled asset
				// strings[2] is used.
				Bitmap bitmap = BitmapFactory.decodeFile(message.imagePath);
				if (bitmap == null)
				{
					AssetManager assetManager = getResources().getAssets();
					InputStream inputStream = assetManager.open(strings[2]);
					bitmap = BitmapFactory.decodeStream(inputStream);
				}
				imgView.setImageBitmap(bitmap);
				addView(imgView, params2);
			}
			else if (message.floatType == 1 || message.floatType == 2)
			{
				// Types 1 and 2 wrap the window around a single image, with asset strings[4] as
				// fallback.
				windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

				ImageView imgView = new ImageView(appContext);
				Bitmap bm = BitmapFactory.decodeFile(message.imagePath);
				if (bm == null)
				{
					AssetManager assets = getResources().getAssets();
					InputStream is = assets.open(strings[4]);
					bm = BitmapFactory.decodeStream(is);
				}
				imgView.setImageBitmap(bm);
				addView(imgView, params);
			}
			else if (message.floatType == 3)
			{
				if (message.floatWidth > 0 && message.floatHeight > 0)
				{
					windowParams.width = message.floatWidth;
					windowParams.height = message.floatHeight;
				}
				else
				{
					windowParams.width = 300;
					windowParams.height = 300;
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				AssetManager assets = getResources().getAssets();
				InputStream stream = assets.open(strings[2]);
				// GifView resets this window's position to 0,0 and clears movieReady.
				GifView gifView = new GifView(this, appContext, stream, false);
				gifView.setBackgroundColor(Color.TRANSPARENT);
				addView(gifView, params);
			}
			else if (message.floatType == 5)
			{ 
				// Type 5 pins a 100 by 100 image to the top-left corner and stacks children
				// vertically.
				windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
				windowParams.format = PixelFormat.TRANSPARENT;
				windowParams.gravity = Gravity.TOP | Gravity.LEFT;
				windowParams.y = 0;
				windowParams.x = 0;
				windowParams.width = 100;
				windowParams.height = 100;
				setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100);
				params.gravity = Gravity.BOTTOM;

				ImageView imgView;
				Bitmap bm;
				imgView = new ImageView(appContext);
				bm = BitmapFactory.decodeFile(message.imagePath);
				if (bm == null)
				{
					AssetManager assets = getResources().getAssets();
					InputStream is = assets.open(strings[2]);
					bm = BitmapFactory.decodeStream(is);
				}
				imgView.setImageBitmap(bm);
				
				addView(imgView, params);
				
				
				// On a 1080 by 1920 screen maxX is 980 and maxY is 1920 - 200 - 25 = 1695.
				maxX = screenWidth - windowParams.width;
				maxY = screenHeight - windowParams.height * 2 - 25;
			}

		}
		catch (Exception e)
		{
			// Any failure, including a missing asset, leaves the view unshowable instead of
			// throwing from the constructor.
			canShow = false;
			Logger.i();
		} 
	}

	/**
	 * Removes whichever window FloatWindowManager currently holds; errors are logged and ignored.
	 */
	public final void dismissFloat()
	{ 
		try
		{
			if (FloatWindowManager.floatWindow != null)
				windowManager.removeView(FloatWindowManager.floatWindow);
		}
		catch (Exception e)
		{ 
			Logger.debug();
		}
	}

	/**
	 * Called per frame by FloatUpdateTask: shifts the window 5 px right until x passes 220, then
	 * swaps in a new non-draggable type 0 window of 400 by 300 showing the same message. Starting
	 * from x 0, the 45th call reaches 225, about 0.9 s at 20 ms per frame.
	 */
	public final void autoMove()
	{
		windowParams.x += 5;
		windowParams.y += 0;
		// The log text is built but not passed on.
		new StringBuilder(strings[5]).append(windowParams.x).toString();
		Logger.debug();
		if (windowParams.x > 220 && active)
		{
			// Clearing active first stops FloatUpdateTask and keeps this branch from running
			// twice.
			active = false;
			dismissFloat();
			// The message object is shared, so these changes also reach this window's message.
			message.floatType = 0;
			message.floatWidth = 400;
			message.floatHeight = 300;
			Context context = FloatWindow.this.appContext;
			Logger.debug();
			FloatWindowManager.floatWindow = new FloatWindow(context, message, false);
			// The click handler is bound to this old window, whose context and message it passes
			// on.
			FloatWindowManager.floatWindow.callback = new FloatClickHandler(this);
			FloatWindowManager.floatWindow.show();
		}else if (active)
		try
		{
			windowManager.updateViewLayout(this, windowParams); 
		}
		catch (Exception e)
		{
			Logger.i();
		}
	}

	/**
	 * Adds an asset image, grows the window to 100 by 200 and scales the image up from zero over
	 * 500 ms; updateViewLayout needs the window already added.
	 */
	public final void playScaleIn() throws IOException
	{
		animationView = new ImageView(appContext);

		AssetManager assets = getResources().getAssets();
		InputStream stream = assets.open(strings[0]);
		Bitmap bm = BitmapFactory.decodeStream(stream);
		animationView.setImageBitmap(bm);
		stream.close();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 100); 
		params.gravity = Gravity.TOP;
		addView(animationView, params);

		windowParams.width = 100;
		windowParams.height = 200;
		windowManager.updateViewLayout(this, windowParams);
		ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1);
		final long DURATION = 500;
		animation.setDuration(DURATION);
		animationView.startAnimation(animation);

	}

	public final void setCallback(FloatCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * A draggable window starts its moveThread through message 21 two seconds after show.
	 */
	public final void show()
	{
		if (canShow)
			// 调用windowManager的addView**
			windowManager.addView(this, windowParams);
		if (draggable)
			handler.sendEmptyMessageDelayed(21, 2000);
		return;
	}
	/**
	 * Same start path as show(), but after 200 ms.
	 */
	public final void startMoving()
	{
		moving = true;
		handler.sendEmptyMessageDelayed(21, 200);
	}

	public final void stopMoving()
	{
		moving = false;
	}

	/**
	 * Random offset of up to a third of the screen, turned back if it would
	 * leave the screen.
	 */
	int randomStep(boolean horizontal)
	{
		int step;
		if (horizontal)
		{
			// nextInt needs a positive bound, so screenWidth must be at least 3; on a 1080-wide
			// screen the step is 0..359, and at x 1000 a step of +200 would reach 1200, so it
			// becomes -200.
			step = random.nextInt(screenWidth / 3);
			if (!random.nextBoolean())
				step = -step;
			int x = windowParams.x + step;
			if (x < 0 || x > screenWidth)
				step = -step;
		}
		else
		{
			step = random.nextInt(screenHeight / 3);
			if (!random.nextBoolean())
				step = -step;
			int y = windowParams.y + step;
			if (y < 0 || y > screenHeight)
				step = -step;
		}
		return step;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		// Down and move are only tracked for types 0 and 3; every event is also passed to
		// LinearLayout.
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				if (message.floatType == 3 || message.floatType == 0)
				{
					downX = event.getX();
					downY = event.getY();
					downRawX = event.getRawX();
					downRawY = event.getRawY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (message.floatType == 3 || message.floatType == 0)
				{
					touchX = event.getX();
					touchY = event.getY();
					float f = (touchX - downX);
					float f2 = (touchY - downY);
					if (draggable)
					{
						dragX += f;
						dragY += f2;
						windowParams.x = (int) dragX;
						windowParams.y = (int) dragY;
						windowManager.updateViewLayout(this, windowParams);
					}
				}
				break;

			case MotionEvent.ACTION_UP:

				// Type 3 counts a tap only if the finger moved under about 1.7 px, since the
				// squared distance must stay below 3.
				if (message.floatType == 3)
				{
					float upRawX = event.getRawX(); 
					float upRawY = event.getRawY();
					if ((upRawX - downRawX) * (upRawX - downRawX) + (upRawY - downRawY) * (upRawY - downRawY) < 3)
					{
						if (callback != null)
							callback.onFloatClick();
					}
				}
				else
				{
					// Other types treat any release as a tap; a non-draggable window without a
					// ready movie is removed first.
					if (!draggable && !movieReady)
						windowManager.removeView(this); 
					if (callback != null)
						callback.onFloatClick();
				}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Filled once by the static block: assets at 0, 2 and 4, the exception message at 1, the
	 * window service name at 3 and a log prefix at 5.
	 */
	private static final String[] strings;

	// Decodes the string table at class load.
	static
	{
		String[] decoded = new String[6];
		int slot = 0;
		String encoded = "";
		int step = -1;
		outer:
		while (true)
		{
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int state;
			if (length == 1)
				state = 0;
			else
				state = 1;
			while (true)
			{
				if (state == 0)
				{
					int keyIndex = pos;
					char[] buffer = chars;
					while (true)
					{
						char ch = buffer[pos];
						int key;
						// Each character is XORed with one of five keys chosen by its index mod 5.
						switch (keyIndex % 5)
						{
							case 0:
								key = 104;
								break;
							case 1:
								key = 17;
								break;
							case 2:
								key = 43;
								break;
							case 3:
								key = 114;
								break;
							default:
								key = 84;
								break;
						}
						buffer[pos] = (char) (key ^ ch);
						pos = keyIndex + 1;
						if (length != 0)
							break;
						buffer = chars;
						keyIndex = pos;
						pos = length;
					}
					state = 1;
					continue;
				}
				if (length <= pos)
				{
					String value = new String(chars).intern();
					// step records which slot the string goes to; after slot 5 the array is
					// published and the loop ends.
					switch (step)
					{
						case 0:
							decoded[slot] = value;
							slot = 2;
							encoded = "";
							step = 1;
							continue outer;
						case 1:
							decoded[slot] = value;
							slot = 3;
							encoded = "";
							step = 2;
							continue outer;
						case 2:
							decoded[slot] = value;
							slot = 4;
							encoded = "";
							step = 3;
							continue outer;
						case 3:
							decoded[slot] = value;
							slot = 5;
							encoded = "";
							step = 4;
							continue outer;
						case 4:
							decoded[slot] = value;
							strings = decoded;
							break outer;
						default:
							decoded[slot] = value;
							slot = 1;
							encoded = "";
							step = 0;
							continue outer;
					}
				}
				state = 0;
			}
		}
	}
}
