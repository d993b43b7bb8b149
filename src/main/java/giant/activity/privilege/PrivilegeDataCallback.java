/*
 * Receives the loaded privilege data for PrivilegeActivity and replaces the activity's lists with
 * it. It shows the banner when ads are present, saves events, ads and categories to the local
 * database, and then selects category "1".
 */
package giant.activity.privilege;

import giant.assistant.model.PrivilegeAd;
import giant.assistant.listener.AssistantEventListener;
import giant.plugindb.GameTypeDao;
import giant.plugindb.PrivilegeAdDao;
import giant.plugindb.PrivilegeInfoDao;

class PrivilegeDataCallback implements AssistantEventListener {

    final PrivilegeActivity activity;

    PrivilegeDataCallback(PrivilegeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        PrivilegeAd ad = (PrivilegeAd) result;

        // Cleared first so that nothing from an earlier load stays mixed in with the new lists.
        activity.clearData();

        activity.adList = ad.getAdList();
        activity.privilegeEvents = ad.getPrivilegeEvents();

        activity.cachedList = ad.getCachedList();
        activity.categories = ad.getCategories();

        com.renritec.nocard.Logger.getInstance().log("PrivilegeActivity+++++++++++++++++++++++++\t mGameTypeBeanList = " + activity.categories.size());

        if (activity.adList != null && activity.adList.size() > 0) {
            // Ads are filtered by the id of the first cached entry, so this step relies on the
            // cached list holding at least one entry whenever ads exist.
            Integer firstId = ad.getCachedList().getFirst().getId();
            activity.filterAds(String.valueOf(firstId));
            activity.loadBanner(activity.adFilteredList);
            activity.initIndicator();
        }

        PrivilegeInfoDao.replaceInfos(activity.privilegeEvents);
        PrivilegeAdDao.replaceAds(activity.adList);
        GameTypeDao.saveGameTypes(activity.categories);

        activity.selectCategory("1");
    }
}
