/*
 * Receives grouped content items and shows them as two sections in the plan list. Group "1"
 * becomes the report section and group "2" the plan section. It then builds a SectionedAdapter and
 * sets it together with the activity's item click listener.
 */
package giant.activity.usermanage;

import giant.adapter.SectionedAdapter;
import giant.assistant.listener.AssistantEventListener;
import giant.assistant.model.ContentItem;
import giant.assistant.model.Section;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

 class TodayPlanDataListener implements AssistantEventListener {
  final TodayPlanActivity activity;

  TodayPlanDataListener(TodayPlanActivity activity) {
   this.activity = activity;
  }

  @Override
  public void onResult(Object eventData) {
   // The unchecked cast expects a map from group key to item list; a null event leaves the list
   // unchanged.
   Map<String, List<ContentItem>> itemGroup = (Map<String, List<ContentItem>>) eventData;
   if (itemGroup != null) {
    List<ContentItem> reportItmes = itemGroup.get("1");
    List<ContentItem> planItems = itemGroup.get("2");
    ArrayList<Section> allItems = new ArrayList<Section>();
    // the first item of each group becomes the section header
    Section reportSection = new Section(reportItmes.get(0));
    // remove(0) changes the caller's list. Both groups must be present and non-empty, or get or
    // remove throws.
    reportItmes.remove(0);
    for (ContentItem item : reportItmes) {
     reportSection.addItem(item);
    }
    Section planSection = new Section(planItems.get(0));
    planItems.remove(0);
    for (ContentItem item : planItems) {
     planSection.addItem(item);
    }
    allItems.add(reportSection);
    allItems.add(planSection);
    activity.adapter = new SectionedAdapter(activity, allItems);
    activity.planListView.setAdapter(activity.adapter);
    activity.planListView.setOnItemClickListener(activity.itemClickListener);
   }

  }
 }
