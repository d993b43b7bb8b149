/*
 * Loads the action bar arrow animation resource, returning a new Animation for the given context
 * on each call.
 */
package giant.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper {
	public static Animation loadAnimation(Context context){
		return AnimationUtils.loadAnimation(context, R.anim.actionbar_arrow_anim);
}
}
