/*
 * Game tab fragment that loads the plugin list, keeps the entries whose category is game, and
 * shows them as a paged banner with one dot per page. onCreateView binds the pager, skins the
 * content area, and starts PluginListLoadTask unless a load is already flagged as running.
 * parsePluginList turns the server JSON into PluginInfo objects in allPlugins, then filters
 * gamePlugins from them and posts message 73 to messageHandler, on both the success path and the
 * parse-error path. setupPager and setupDots build the pages and dots from a list, and
 * onPageSelected keeps the disabled dot on the current page.
 */
package giant.activity.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import giant.activity.plugin.cache.ObjectCache;
import giant.activity.plugin.manage.PluginStatusManager;
import giant.adapter.BannerPagerAdapter;
import giant.application.GammApplication;
import giant.assistant.model.LotteryItem;
import giant.model.plugin.PluginInfo;
import giant.view.HackyViewPager;
import giant.view.RemoteImageView;
import giant.view.SkinContentImageLinearlayout;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameListFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    Handler messageHandler = new GameListHandler(this);

    private HackyViewPager viewPager;
    private SkinContentImageLinearlayout contentView;

    private BannerPagerAdapter pagerAdapter;
    private LinearLayout indicatorContainer;
    private List<View> pageViews;
    private List<String> imageUrls;
    private ImageView[] dotIndicators;

    private RemoteImageView bannerImage;
    private ImageView badgeImage;
    private TextView nameText;
    private TextView descText;

    private View rootView;
    private int currentPage;
    private LayoutInflater inflater;

    private Context context;
    private Handler handler = null;
    Activity activity = null;

    /**
     * Holds every parsed plugin. It is replaced as a whole on each successful parse and emptied
     * when parsing fails.
     */
    final List allPlugins = new ArrayList(0);
    /**
     * The entries of allPlugins whose category is game, rebuilt by filterGamePlugins; setupPager
     * reads each page's text from it by index.
     */
    final List gamePlugins = new ArrayList(0);

    SharedPreferences preferences;

    ProgressDialog loadingDialog;

    /**
     * Cleared at the end of every parse; loadPlugins starts a new load only while it is false.
     */
    boolean loading = false;
    /**
     * Number of banner pages, set from the count of cover images. setupDots sizes its array from
     * it, and selectDot rejects indexes outside 0 to pageCount-1.
     */
    int pageCount;

    private void bindViews(View rootView) {
        viewPager = (HackyViewPager) rootView.findViewById(R.id.game_viewpager);
        contentView = (SkinContentImageLinearlayout) rootView.findViewById(R.id.container_content);
        applySkin(contentView);
    }

    /**
     * Builds one banner page for each plugin in the given list, and the cover images of that list
     * become the page images. The text, cover and status badge on page i come from gamePlugins at
     * index i, and the badge is visible only when the status is 0. A null or empty list leaves
     * pageCount unchanged and shows a single default page instead.
     */
    void setupPager(List pluginInfos) {
        pageViews = new ArrayList<View>();
        imageUrls = new ArrayList<String>();

        if (pluginInfos != null && pluginInfos.size() > 0) {

            if (pluginInfos != null && pluginInfos.size() > 0) {
                for (int i = 0; i < pluginInfos.size(); i++) {
                    PluginInfo pluginInfo = (PluginInfo) pluginInfos.get(i);
                    imageUrls.add(pluginInfo.getCoverImage());
                }
            }

            pageCount = imageUrls.size();
        }

        if (imageUrls != null && imageUrls.size() > 0) {
            for (int i = 0; i < imageUrls.size(); i++) {
                View page = inflater.inflate(R.layout.viewpage_for_banner_item, null);
                new AQuery(page);

                bannerImage = (RemoteImageView) page.findViewById(R.id.banner_image);
                badgeImage = (ImageView) page.findViewById(R.id.banner_status_icon);
                nameText = (TextView) page.findViewById(R.id.plugin_name);
                descText = (TextView) page.findViewById(R.id.banner_desc);

                PluginInfo pluginInfo = (PluginInfo) gamePlugins.get(i);
                if (pluginInfo != null) {
                    nameText.setText(pluginInfo.getName());
                    descText.setText(pluginInfo.getDesc());

                    bannerImage.setImageUrl(pluginInfo.getCoverImage());
                    bannerImage.setCircleMode(false);
                    if ((pluginInfo.getStatus()) == 0) {
                        badgeImage.setVisibility(View.VISIBLE);
                    } else {
                        badgeImage.setVisibility(View.GONE);
                    }

                    com.renritec.nocard.Logger.getInstance().log("+++++++++++++++++++++++GameListFragment\t" + pluginInfo.getCoverImage());
                }

                pageViews.add(page);
            }
        } else {
            View defaultView = inflater.inflate(R.layout.viewpage_for_banner_default_item, null);
            pageViews.add(defaultView);
        }

        // The adapter receives gamePlugins along with the page views, and this fragment listens
        // for page changes so it can move the dot.
        pagerAdapter = new BannerPagerAdapter(pageViews, activity, gamePlugins);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Only a response with code 0 and a non-empty dataObject array replaces allPlugins. Any other
     * code keeps the previous list, which is still cached and filtered before the handler is
     * notified. Each name is URL-decoded and stripped of newlines, and package name and version
     * are read only for non-HTML5 types. A missing or wrongly typed key throws JSONException,
     * which empties both lists, clears the loading flag and sends the same message without
     * caching.
     */
    void parsePluginList(JSONObject res) {
        try {
            if (res.getInt("code") == 0) {
                JSONArray dataArray = res.getJSONArray("dataObject");
                if (dataArray != null && dataArray.length() > 0 && !dataArray.equals("[]")) {
                    allPlugins.clear();

                    int len = dataArray.length();
                    for (int i = 0; i < len; i++) {
                        PluginInfo pluginInfo = new PluginInfo();
                        JSONObject dataInfo = dataArray.getJSONObject(i);
                        pluginInfo.setDownloadCount(dataInfo.getInt("users_total"));
                        pluginInfo.setIconUrl(dataInfo.getString("icon_img"));
                        pluginInfo.setPid(dataInfo.getInt("id"));
                        pluginInfo.setAccountType(dataInfo.getString("login_type"));
                        String pluginName = URLDecoder.decode(dataInfo.getString("name")).replaceAll("\n", "");
                        pluginInfo.setDisplayName(pluginName);
                        pluginInfo.setDesc(dataInfo.getString("description"));
                        pluginInfo.setCategory(dataInfo.getString("category"));
                        pluginInfo.setSize(dataInfo.getString("pkg_size"));
                        pluginInfo.setType(dataInfo.getString("apptype"));
                        pluginInfo.setSortNum(dataInfo.getInt("display_order"));
                        pluginInfo.setCoverImage(dataInfo.getString("cover_img"));
                        pluginInfo.setPackageUrl(dataInfo.getString("pkg_url"));
                        pluginInfo.setDeveloper(dataInfo.getString("developer"));
                        // non-HTML5 plugins also carry a package name and version
                        String apptype = pluginInfo.getType();
                        if (apptype.compareTo("HTML5") != 0) {
                            pluginInfo.setPackageName(dataInfo.getString("pkg_name"));
                            pluginInfo.setVersion(dataInfo.getString("version"));
                            com.renritec.nocard.Logger.getInstance().log(
                                    "++++++++pkg_name+++++"
                                            + dataInfo.getString("pkg_name"));
                        }
                        // Status is refreshed against the installed packages as each entry is
                        // parsed.
                        PluginStatusManager.refreshPluginStatus(activity, pluginInfo);

                        allPlugins.add(pluginInfo);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            allPlugins.clear();
            filterGamePlugins();
            loading = false;
            messageHandler.obtainMessage(73).sendToTarget();
            return;
        }

        // The list is cached under plugin_list, with 600 as the third argument, and handed to
        // PluginListSaveTask before the game subset is rebuilt.
        ObjectCache.put("plugin_list", allPlugins, 600L);
        new PluginListSaveTask(this).execute();
        filterGamePlugins();
        loading = false;
        messageHandler.obtainMessage(73).sendToTarget();
    }

    /**
     * Only the content background is skinned here. With no skin entries, or with an empty URL, the
     * view keeps its own image.
     */
    public void applySkin(SkinContentImageLinearlayout contentView) {
        Map skinMap = GammApplication.getInstance().getSkinMap();
        if (skinMap != null && skinMap.size() > 0) {
            String contentImg = ((LotteryItem) skinMap.get("skin_bg_img")).getImageUrl();
            if (contentImg != null && contentImg.length() > 0) {
                contentView.setImageUrl(contentImg);
            }
        }
    }

    /**
     * Moves the disabled state, which marks the current dot, from the old page to page i. Indexes
     * outside the page range and the page that is already current are ignored. For example, with 3
     * pages, moving from 0 to 2 enables dot 0 again and disables dot 2.
     */
    private void selectDot(int i) {
        // 设置位置合法
        if (i >= 0 && i <= pageCount - 1 && currentPage != i) {
            // 恢复上面的点为可点击状态
            dotIndicators[currentPage].setEnabled(true);
            // 禁用当前点
            dotIndicators[i].setEnabled(false);
            currentPage = i;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        selectDot(position);
    }

    /**
     * Needs rootView, so it can only run after onCreateView. Old dots are removed first, so
     * calling it again does not stack them, and with zero pages the container is left empty. All
     * dots share one LayoutParams object of 15 by 15 pixels, so the margins set in the loop apply
     * to every dot. Dot 0 starts disabled to mark the first page.
     */
    final void setupDots() {
        indicatorContainer = (LinearLayout) rootView.findViewById(R.id.ll_dot_indicators);

        dotIndicators = new ImageView[pageCount];
        LinearLayout layout = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                15, 15);
        params.gravity = Gravity.BOTTOM;

        indicatorContainer.removeAllViews();
        if (pageCount == 0) { return; }
        for (int i = 0; i < pageCount; i++) {
            dotIndicators[i] = new ImageView(activity);
            dotIndicators[i].setLayoutParams(params);
            dotIndicators[i]
                    .setImageDrawable(getResources().getDrawable(R.drawable.viewpage_indicators));
            dotIndicators[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            params.setMargins(3, 3, 20, 3);
            layout.addView(dotIndicators[i], params);
        }

        indicatorContainer.addView(layout);

        currentPage = 0;
        dotIndicators[currentPage].setEnabled(false);

    }

    /**
     * The progress dialog is kept in loadingDialog. While loading is true, nothing new is started.
     */
    private void loadPlugins() {
        if (loading == false) {
            loadingDialog = showProgressDialog(context, "", getString(R.string.info_loading));
            new PluginListLoadTask(this).execute();
        }
    }

    /**
     * Rebuilds gamePlugins from allPlugins and refreshes each entry's status on the way; null
     * entries are skipped and only category game is kept. The loop ends by returning once the
     * iterator runs out, so an empty allPlugins leaves gamePlugins empty.
     */
    final void filterGamePlugins() {
        gamePlugins.clear();
        Iterator iterator = allPlugins.iterator();
        do {
            if (iterator.hasNext()) {
                PluginInfo pluginInfo = (PluginInfo) iterator.next();
                if (pluginInfo != null) {
                    PluginStatusManager.refreshPluginStatus(activity, pluginInfo);
                    if (pluginInfo.getCategory().compareTo("game") == 0) {
                        gamePlugins.add(pluginInfo);
                    }
                }
            } else {
                return;
            }
        } while (true);
    }

    /**
     * The activity, context and inflater fields are set before bindViews and loadPlugins, which
     * use them. The inflater field takes the fragment's own layout inflater, not the inflater
     * parameter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        com.renritec.nocard.Logger.getInstance().log("+++++++++++++++++++++++GameListFragmentonCreateView start ...");

        rootView = inflater.inflate(R.layout.activity_fragment_content_searchtoolbar, null);
        activity = (Activity) getActivity();
        context = getActivity();
        this.inflater = getLayoutInflater(savedInstanceState);
        handler = new Handler();
        preferences = PreferenceManager.getDefaultSharedPreferences(((Context) (activity)));

        bindViews(rootView);
        loadPlugins();

        return rootView;
    }

    @Override
    public void onResume() {
        com.renritec.nocard.Logger.getInstance().log("+++++++++++++++++++++++GameListFragment onResume start ...");
        super.onResume();
    }

}
