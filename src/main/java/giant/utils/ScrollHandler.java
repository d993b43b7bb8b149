/*
 * Runs GammScrollView's scroll-back animation. Each message moves the content offset one step
 * toward zero and snaps it to zero if the step would cross past zero. It then applies the offset
 * with scrollTo and reschedules itself 5 ms later. It stops once the offset is zero or animating
 * is cleared.
 */
package giant.utils;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
    final GammScrollView scrollView;

    ScrollHandler(GammScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (scrollView.scrollOffset != 0 && scrollView.animating) {
            scrollView.scrollOffset -= scrollView.scrollStep;
            if ((scrollView.scrollStep < 0 && scrollView.scrollOffset > 0)
                    || (scrollView.scrollStep > 0 && scrollView.scrollOffset < 0)) {
                scrollView.scrollOffset = 0;
            }
            scrollView.contentView.scrollTo(0, scrollView.scrollOffset);
            sendEmptyMessageDelayed(0, 5);
        }
    }
}
