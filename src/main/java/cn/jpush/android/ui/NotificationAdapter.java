/*
 * Adapts a list of push messages into list rows built entirely in code. Each row is a FrameLayout
 * with a nine-patch background holding a column: a header with the message icon and two
 * single-line texts, then a bottom line with three small asset icons on the left and an empty text
 * on the right. A row is tagged with its message so getView can tell whether a recycled view
 * already shows the requested item.
 */
package cn.jpush.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.data.ExtendedMessage;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.DisplayUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class NotificationAdapter extends ArrayAdapter
{
	private Context context = null; 
	
	/**
	 * textVieResourceId is ignored and Integer.MIN_VALUE handed to ArrayAdapter; getView builds
	 * rows itself instead of inflating a resource.
	 */
	public NotificationAdapter(Context context, int textVieResourceId, List list)
	{
		super(context, Integer.MIN_VALUE, list);
		this.context = context;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view is reused only when its tag is this very item, compared by reference;
		// otherwise the whole row is rebuilt, since rows are never rebound to new data.
		if (convertView == null || convertView.getTag() != getItem(position))
		{
			// Items must be PushMessage, and the icon lookup below also requires ExtendedMessage,
			// or the casts throw ClassCastException.
			PushMessage message = (PushMessage) getItem(position);
			int padding = DisplayUtils.dpToPx(context, 5f);
			FrameLayout layout = new FrameLayout(context);
			layout.setTag(message);
			convertView = layout;
			LinearLayout layout2 = new LinearLayout(context);
			layout2.setPadding(padding, padding, padding, padding);
			layout2.setOrientation(LinearLayout.VERTICAL);
			
			try
			{
				// An IOException leaves the row without a background, but an undecodable bitmap
				// throws out of getView, since only IOException is caught.
				InputStream inputStream = context.getResources().getAssets().open(strings[2]);
				Bitmap bm = BitmapFactory.decodeStream(inputStream);
				if (bm == null)
					throw new RuntimeException(strings[1]);
				NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(context.getResources(), new NinePatch(bm, bm.getNinePatchChunk(), null)); 
				NinePatchDrawable background = ninePatchDrawable;
				layout.setBackgroundDrawable(background); 
				inputStream.close();
			}
			catch (IOException e)
			{
			}
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout layout3 = new LinearLayout(context);
			layout3.setOrientation(LinearLayout.HORIZONTAL);
			layout2.addView(layout3, rowParams); 
			ImageView imageView = new ImageView(context);
			// Green shows when the file at icon.localPath cannot be decoded and no bitmap is set.
			imageView.setBackgroundColor(Color.GREEN);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Bitmap bitmap = BitmapFactory.decodeFile(((ExtendedMessage) message).icon.localPath);
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
			int width = DisplayUtils.dpToPx(context, 45f);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(width, width);
			layout3.addView(imageView, iconParams);
			LinearLayout layout4 = new LinearLayout(context);
			layout4.setOrientation(LinearLayout.VERTICAL);
			TextView largeTextView = new TextView(context);
			// Both lines show message.title; this upper one at 22 sp.
			largeTextView.setTextSize(22f);
			largeTextView.setSingleLine();
			largeTextView.setEllipsize(TruncateAt.END);
			largeTextView.setText(message.title);
			layout4.addView(largeTextView);
			TextView smallTextView = new TextView(context);
			smallTextView.setSingleLine();
			smallTextView.setEllipsize(TruncateAt.END);
			smallTextView.setText(message.title);
			layout4.addView(smallTextView);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textParams.gravity = Gravity.CENTER_VERTICAL;
			textParams.leftMargin = DisplayUtils.dpToPx(context, 5f);
			textParams.rightMargin = DisplayUtils.dpToPx(context, 5f);
			layout3.addView(layout4, textParams);
			RelativeLayout layout5 = new RelativeLayout(context);
			int width2 = DisplayUtils.dpToPx(context, 18f);
			LinearLayout.LayoutParams smallIconParams = new LinearLayout.LayoutParams(width2, width2);
			LinearLayout iconRow = new LinearLayout(context);
			iconRow.setOrientation(LinearLayout.HORIZONTAL);
			// Three identical 18 dp icons from asset strings[0]; a failed open leaves that slot
			// empty.
			for (int i = 0; i < 3; i++)
			{
				ImageView imageView2 = new ImageView(context);
				try
				{ 
					InputStream inputStream2 = context.getAssets().open(strings[0]);
					Bitmap smallBitmap = BitmapFactory.decodeStream(inputStream2);
					imageView2.setImageBitmap(smallBitmap);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				iconRow.addView(imageView2, smallIconParams);
			}
			RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Rule 9 is ALIGN_PARENT_LEFT, 15 CENTER_VERTICAL and 11 ALIGN_PARENT_RIGHT, with -1
			// meaning TRUE in RelativeLayout.
			leftParams.addRule(9, -1);
			leftParams.addRule(15, -1);
			layout5.addView(iconRow, leftParams);
			RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rightParams.addRule(11, -1);
			rightParams.addRule(15, -1);
			// The right-hand text is added empty.
			TextView rightText = new TextView(context);
			layout5.addView(rightText, rightParams);
			LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			bottomParams.topMargin = DisplayUtils.dpToPx(context, 5f);
			layout2.addView(layout5, bottomParams);
			// The column fills the row width inside a 2 dp margin on every side.
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			frameParams.gravity = Gravity.CENTER;
			int margins = DisplayUtils.dpToPx(context, 2f);
			frameParams.topMargin = margins;
			frameParams.leftMargin = margins;
			frameParams.bottomMargin = margins;
			frameParams.rightMargin = margins;
			layout.addView(layout2, frameParams);
		}
		return convertView;
	}

	/**
	 * Filled once by the static block: a small icon asset at 0, the exception message at 1 and the
	 * nine-patch asset at 2.
	 */
	private static final String[] strings;

	// Decodes the string table at class load.
	static
	{
		String[] decoded = new String[3];
		String encoded = "";
		int step = -1;
		String[] result = decoded;
		int slot = 0;
		outer:
		while (true)
		{
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos;
			int state;
			if (length == 1)
			{
				pos = 0;
				state = 0;
			}
			else
			{
				pos = 0;
				state = 1;
			}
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
						// Each character is XORed with one of five keys picked by its index mod 5.
						switch (keyIndex % 5)
						{
							case 0:
								key = 13;
								break;
							case 1:
								key = 23;
								break;
							case 2:
								key = 57;
								break;
							case 3:
								key = 35;
								break;
							default:
								key = 34;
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
					// step tells which slot the string fills; after slot 2 the array is published
					// as strings and the loop exits.
					switch (step)
					{
						case 0:
							decoded[slot] = value;
							slot = 2;
							decoded = result;
							encoded = "";
							step = 1;
							continue outer;
						case 1:
							decoded[slot] = value;
							strings = result;
							break outer;
						default:
							decoded[slot] = value;
							encoded = "";
							slot = 1;
							decoded = result;
							step = 0;
							continue outer;
					}
				}
				state = 0;
			}
		}
	}
}
