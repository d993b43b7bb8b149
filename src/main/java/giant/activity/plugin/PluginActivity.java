/*
 * Host screen with two tabs, games and plugins, whose content views come from the layout by id.
 * onCreate reloads the installed-package list, registers the activity with ActivityManager and
 * reads the fromMore extra. It then builds the tab indicators, adds the tabs and attaches the
 * change listener, in that order. fromMore decides which tab opens first and how the tab strip and
 * labels are coloured.
 */
package giant.activity.plugin;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.galbevel.lib.model.ActivityManager;

import giant.activity.plugin.manage.PluginStatusManager;
import giant.application.GammApplication;
import giant.assistant.model.LotteryItem;
import giant.view.SkinTitleImageRelatve;

import java.util.Map;

public class PluginActivity extends FragmentActivity {

    private static final String simpleName = PluginActivity.class.getSimpleName();

    private TabHost tabHost;
    private TabWidget tabWidget;

    private SkinTitleImageRelatve headerView;

    private boolean fromMore = false;

    /**
     * Inflates one tab indicator with the given label. The first argument is not used, so both
     * tabs share the same layout apart from their text.
     */
    private LinearLayout createTabView(final int id, final int textResId) {
        // id ignored
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.plugin_tabwidget, tabWidget, false);
        TextView tv = (TextView) view.findViewById(R.id.title);
        tv.setText(textResId);
        return view;
    }

    /**
     * Pairs an indicator view with the id of a content view that already exists in this layout.
     */
    private TabHost.TabSpec newTabSpec(String tag, LinearLayout view, int contentId) {
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setIndicator(view);
        tabSpec.setContent(contentId);
        return tabSpec;
    }

    LinearLayout gameTab;
    LinearLayout pluginTab;

    /**
     * Sets the background of the whole tab strip, not just this tab, plus this tab's label colour,
     * so of two calls the later one decides the strip background.
     */
    void highlightTab(LinearLayout tabView, int backgroundId, int textColor) {
        tabWidget.setBackgroundResource(backgroundId);
        TextView tv = (TextView) tabView.findViewById(R.id.title);
        tv.setTextColor(textColor);
    }

    private void initViews() {
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        gameTab = createTabView(R.drawable.game_tab_selector, R.string.plugin_tab_game);
        pluginTab = createTabView(R.drawable.plugin_tab_selector, R.string.plugin_tab_plugin);
        initHeader();
    }

    /**
     * setup must run before addTab, because the host was found by id. Each indicator then gets
     * half of the width set in the strip's layout params; for example, 600 gives 300 to each.
     */
    private void setupTabs() {
        tabHost.setup();
        tabHost.addTab(newTabSpec("tab_game", gameTab, R.id.tab_game));
        tabHost.addTab(newTabSpec("tab_plugin", pluginTab, R.id.tab_plugin));

        int i = tabWidget.getChildCount();
        int width = tabWidget.getLayoutParams().width;
        for (int idx = 0; idx < i; idx++) {
            tabWidget.getChildAt(idx).getLayoutParams().width = width / 2;
        }

        int selectedColor = getResources().getColor(R.color.tab_text_selected);
        // Coming from the more screen, the plugin tab opens selected with the left-selector
        // background; otherwise the game tab opens with the right-selector background.
        if (fromMore) {
            tabHost.setCurrentTab(1);
            highlightTab(gameTab, R.drawable.tab_left_selector,
                    getResources().getColor(R.color.tab_text_normal));
            highlightTab(pluginTab, R.drawable.tab_left_selector, selectedColor);
        } else {
            tabHost.setCurrentTab(0);
            highlightTab(gameTab, R.drawable.tab_right_selector, selectedColor);
            highlightTab(pluginTab, R.drawable.tab_right_selector,
                    getResources().getColor(R.color.tab_text_normal));
        }
    }

    private void setupTabListener() {
        tabHost.setOnTabChangedListener(new PluginTabChangeListener(this));
    }

    public void applySkin(SkinTitleImageRelatve headerView) {
        Map skinMap = GammApplication.getInstance().getSkinMap();
        if (skinMap != null && skinMap.size() > 0) {
            String headerImg = ((LotteryItem) skinMap.get("skin_header_img")).getImageUrl();

            if (headerImg != null && headerImg.length() > 0) {
                headerView.setImageUrl(headerImg);
            }
        }
    }

    public void initHeader() {
        headerView = (SkinTitleImageRelatve) findViewById(R.id.container_header);
        applySkin(headerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reloaded before the layout is set and the tabs are built.
        PluginStatusManager.loadInstalledPackages();

        setContentView(R.layout.activity_plugin_2);
        ActivityManager.getInstance().addActivity(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("fromMore")) {
                fromMore = extras.getBoolean("fromMore");
            }
        }

        // initViews must come before setupTabs, because the host, the strip and the indicator
        // views it sets up are used there.
        initViews();
        setupTabs();
        setupTabListener();
    }

}
