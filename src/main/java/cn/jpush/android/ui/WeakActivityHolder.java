package cn.jpush.android.ui;

import android.app.Activity;
import android.content.Context;

import cn.jpush.android.data.PushMessage;

import java.lang.ref.WeakReference;

/**
 * Holds a weak reference to an activity together with its push message.
 */
public final class WeakActivityHolder {

    private final PushMessage pushInfo;
    private final WeakReference activityRef;

    public WeakActivityHolder(Context context, PushMessage message) {
        this.activityRef = new WeakReference((Activity) context);
        this.pushInfo = message;
    }
}
