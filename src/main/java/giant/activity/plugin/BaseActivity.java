/*
 * Base screen for the plugin activities: on creation it fills displayMetrics from the default
 * display and then calls the initData hook, so a subclass reads its intent extras before the rest
 * of its own onCreate runs. It keeps one lazily created PopupWindow, which showSingleButtonPopup
 * and showTwoButtonPopup both fill through showPopup and which dismissPopup closes. Subclasses
 * call setTitleText, initRightButton and initSkin after setContentView, because each one looks
 * views up by id in the current layout. The shared onClick finishes the screen when the left
 * header button is clicked.
 */
package giant.activity.plugin;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import giant.application.GammApplication;
import giant.assistant.model.LotteryItem;
import giant.utils.PopupHelper;
import giant.view.SkinContentImageLinearlayout;
import giant.view.SkinTitleImageRelatve;

import java.util.Map;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected static final String simpleName = BaseActivity.class.getSimpleName();

    protected Handler handler = new BaseActivityHandler(this);

    protected TextView rightButton;
    protected TextView titleView;

    private PopupWindow popupWindow = null;
    private PopupWindow pendingPopup = null;

    public String emptyMarker = "#";

    private ColorDrawable transparentBackground = new ColorDrawable(0x80000000);

    protected DisplayMetrics displayMetrics = new DisplayMetrics();

    private SkinTitleImageRelatve headerView;
    private SkinContentImageLinearlayout contentView;

    /**
     * Reads skin images from the application-wide skin map and changes nothing when the map is
     * null or empty. Each view keeps its own image when its URL is null or empty. The parameters
     * shadow the fields of the same name, so initSkin passes in the views it has just looked up.
     */
    public void applySkin(SkinTitleImageRelatve headerView, SkinContentImageLinearlayout contentView) {
        Map skinMap = GammApplication.getInstance().getSkinMap();
        if (skinMap != null && skinMap.size() > 0) {
            String headerImg = ((LotteryItem) skinMap.get("skin_header_img")).getImageUrl();
            String contentImg = ((LotteryItem) skinMap.get("skin_bg_img")).getImageUrl();
            if (headerImg != null && headerImg.length() > 0) {
                headerView.setImageUrl(headerImg);
            }
            if (contentImg != null && contentImg.length() > 0) {
                contentView.setImageUrl(contentImg);
            }
        }
    }

    /**
     * The window is built on first use and then reused, so each later popup puts its content into
     * the same window instead of opening a new one.
     */
    protected void showPopup(String title, View contentView) {
        if (popupWindow == null) {
            popupWindow = PopupHelper.createPopup(this, new DismissListener());
        }
        PopupHelper.showPopup(this, popupWindow, title, contentView);
    }

    private class DismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
        }
    }

    /**
     * Inflates the single-button layout and shows it through showPopup. With a null listener no
     * click handler is attached to the button, so the caller's listener has to call dismissPopup
     * if the popup should close.
     */
    public void showSingleButtonPopup(String title, String message, View.OnClickListener buttonClickListener) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.popupwindow_for_single_button, null);
        TextView messageView = (TextView) view.findViewById(R.id.pop_message);
        messageView.setText(message);

        Button button = (Button) view.findViewById(R.id.pop_left_button);
        if (buttonClickListener != null) {
            button.setOnClickListener(buttonClickListener);
        }
        showPopup(title, view);
    }

    /**
     * Works like the single-button form but has two buttons. The local rightButton shadows the
     * header field of that name, so the header button is not touched.
     */
    public void showTwoButtonPopup(String title, String message, View.OnClickListener leftButtonClickListener,
            View.OnClickListener rightButtonClickListener) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.popupwindow_for_two_buttons, null);
        TextView messageView = (TextView) view.findViewById(R.id.pop_message);
        messageView.setText(message);

        Button leftButton = (Button) view.findViewById(R.id.pop_left_button);
        if (leftButtonClickListener != null) {
            leftButton.setOnClickListener(leftButtonClickListener);
        }

        Button rightButton = (Button) view.findViewById(R.id.pop_right_button);
        if (rightButtonClickListener != null) {
            rightButton.setOnClickListener(rightButtonClickListener);
        }
        showPopup(title, view);
    }

    // titlebar

    protected void setTitleText(String titleText) {
        // The view is looked up again on every call rather than cached, so this must run after
        // setContentView. If the layout has no header_title view, the call does nothing.
        titleView = (TextView) findViewById(R.id.header_title);
        if (titleView != null) {
            titleView.setText(titleText);
        }
    }

    protected void initData() {
    }

    /**
     * Makes the header's right button visible and gives it a listener with an empty body, so
     * clicks on it do nothing unless a subclass sets another listener.
     */
    protected void initRightButton() {
        rightButton = (TextView) findViewById(R.id.header_button_right);
        if (rightButton != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new RightButtonClickListener());
        }
    }

    class RightButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Does nothing when no popup has been created yet.
     */
    protected void dismissPopup() {
        if (popupWindow != null) {
            PopupHelper.dismissPopup(popupWindow);
        }
    }

    /**
     * Must run after setContentView, since both containers come from the current layout; they are
     * stored in the fields before being skinned.
     */
    public void initSkin() {
        headerView = (SkinTitleImageRelatve) findViewById(R.id.container_header);
        contentView = (SkinContentImageLinearlayout) findViewById(R.id.container_content);
        applySkin(headerView, contentView);
    }

    // button click

    @Override
    public void onClick(View v) {
        // Only the left header button is handled here. Subclasses call super.onClick first and
        // then switch on their own ids, so an id that matches no case is ignored.
        switch (v.getId()) {
            case R.id.header_button_left:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The metrics are filled before the initData hook runs, so overrides of initData can
        // already read them.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
