/*
 * A ProgressBar that draws its progress as a centered white percentage over the bar, recomputing
 * the text from getProgress on every draw.
 */
package giant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {  
	  
    private Paint paint;  
    private String text;
  
    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        initPaint();  
    }  
  
    public TextProgressBar(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        initPaint();  
    }  
  
    private void initPaint() {  
        paint = new Paint();  
        paint.setAntiAlias(true);  
        paint.setColor(Color.WHITE);  
    }
    
    private void setText(int progress){
    	// The value is truncated: progress 37 of max 200 is 18.5, shown as "18%".
    	text = String.valueOf((int)(progress*1.0f/getMax()*100)) + "%";
    }
  
    protected synchronized void onDraw(Canvas canvas) {  
        super.onDraw(canvas);  
        setText(getProgress());
        Rect rect = new Rect();  
        paint.getTextBounds(text, 0, text.length(), rect);  
        // getTextBounds measures from the baseline origin, so subtracting the rect's center puts
        // the text's middle at the view's middle; centerY is negative for text above the baseline,
        // which moves y down.
        int x = getWidth() / 2 - rect.centerX();  
        int y = getHeight() / 2 - rect.centerY();  
        canvas.drawText(text, x, y, paint);  
    }
  
    @Override
    public void setProgress(int progress) {  
    	setText(progress);
        super.setProgress(progress);  
    }  
      
}
