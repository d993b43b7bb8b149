package giant.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that keeps its first picture to fall back to (AnimTransHandler). */
public class AnimTransView extends ImageView {
	Drawable defaultDrawable;

	public AnimTransView(Context context) {
		super(context);
		defaultDrawable = getDrawable();
	}

	public AnimTransView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultDrawable = getDrawable();
	}
}
