/*
 * Supplies the app's shake animation, loaded from its anim resources against the caller's context.
 */
package giant.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import giant.activity.R;

public class AnimUtils {
	public static Animation loadShakeAnimation(Context context){
		Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake);
		return shakeAnim;
	}
}
