/*
 * Adds an elastic overscroll to a ScrollView. When the view is already at its top or bottom,
 * finger movement shifts the first child's own scroll position at reduced speed. On release,
 * ScrollHandler steps that position back to zero. Touch handling and the handler share
 * scrollOffset, scrollStep, animating and contentView through package-private fields.
 */
package giant.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class GammScrollView extends ScrollView {

    Handler scrollHandler;
    Context context;
    int scrollOffset = 0;
    boolean animating = false;
    View contentView;
    int scrollStep = 0;


    public GammScrollView(Context context) {
        super(context);
        this.scrollHandler = new ScrollHandler(this);
        this.context = context;
    }

    public GammScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scrollHandler = new ScrollHandler(this);
        this.context = context;
    }

    public GammScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.scrollHandler = new ScrollHandler(this);
        this.context = context;
    }

    private float lastTouchY;

    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            // Only the first child is tracked. With no child, contentView stays null and touches
            // go straight to ScrollView.
            contentView = getChildAt(0);
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent mv) {
        switch (mv.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded during the intercept pass, which sees each press, so the first move's
                // delta is measured from the press point.
                lastTouchY = mv.getY();
                break;
        }
        return super.onInterceptTouchEvent(mv);
    }

    public boolean onTouchEvent(MotionEvent mv) {
        if (contentView == null) {
            return super.onTouchEvent(mv);
        } else {
            handleTouch(mv);
            return super.onTouchEvent(mv);
        }
    }

    private void handleTouch(MotionEvent mv) {
        switch (mv.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                float currentTouchY = mv.getY();
                int dy = (int) (lastTouchY - currentTouchY);
                lastTouchY = currentTouchY;
                // For example, a 50 px drag down gives dy = -50, scaled to -20, so the content
                // moves by -20. The shift only continues while the child offset stays strictly
                // between -200 and 200. Clearing animating stops a running scroll-back at its next
                // message.
                if (isAtEdge()) {
                    int offset = contentView.getScrollY();
                    if (offset < 200 && offset > -200) {
                        dy = (int) (0.4f * dy);
                        contentView.scrollBy(0, dy);
                        animating = false;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (contentView.getScrollY() != 0) {
                    animating = true;
                    startScrollBack();
                }
                break;
        }
    }

    private boolean isAtEdge() {
        // max is the ScrollView's largest scroll position: content height minus visible height. A
        // scrollY of exactly 0 or exactly max counts as an edge.
        int max = contentView.getMeasuredHeight() - this.getHeight();
        int scrollY = this.getScrollY();
        if (scrollY == 0 || scrollY == max) {
            return true;
        } else {
            return false;
        }
    }

    private void startScrollBack() {
        scrollOffset = contentView.getScrollY();
        // The offset returns in ten equal steps. For example, an offset of -150 gives a step of
        // -15.
        scrollStep = scrollOffset / 10;

        scrollHandler.sendEmptyMessage(0);
    }
}
