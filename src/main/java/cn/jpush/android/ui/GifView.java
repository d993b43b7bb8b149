/*
 * Plays a GIF from a stream as a looping animation inside a FloatWindow. The constructor decodes
 * the stream into a Movie, always closes it and moves the owner window to 0,0; onDraw draws the
 * frame for the elapsed time and invalidates itself to request the next one.
 */
package cn.jpush.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import cn.jpush.android.util.Logger;

import java.io.IOException;
import java.io.InputStream;

final class GifView 
	extends View
{
	private long startTime;
	private Movie movie;
	
	final FloatWindow owner;
	
	public GifView(FloatWindow fw, Context context, InputStream stream, boolean flag)
	{
		super(context);
		owner = fw;
		owner.movieReady = false;
		try
		{
			movie = Movie.decodeStream(stream);
		}
		finally
		{
			if (stream != null)
				try
				{
					stream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
		}

		owner.windowParams.x = 0; // 屏幕x轴坐标

		owner.windowParams.y = 0; // 屏幕Y轴坐标

		owner.active = true;
		if (owner.movieReady)
			owner.handler.postDelayed(owner.updateRunnable, owner.frameDelayMillis);
		return;
	}

	@Override
	public final void onDraw(Canvas canvas)
	{
		long currentTimeMillis = SystemClock.uptimeMillis();
		if (startTime == 0L)
			startTime = currentTimeMillis;
		if (movie != null)
		{
			int duration = movie.duration();  
			if (duration == 0) 
				duration = 1000;   
			// Frame time loops over the duration: 2500 ms after the first draw of a 1000 ms movie
			// shows the frame at 500 ms, and a zero duration is treated as 1000 so the modulo
			// never divides by zero.
			int k = (int) ((currentTimeMillis - startTime) % duration);
			movie.setTime(k);
			Movie current = movie;
			current.draw(canvas, 0f, 0f);
			invalidate();
		}  
		else
			Logger.e();
	}

}
