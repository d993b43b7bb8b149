/*
 * Detects when the conversation list is scrolled to its very end and then starts a load-more sync.
 * onScroll records the total item count in activity.listHeight. When scrolling stops,
 * onScrollStateChanged checks that the last position is visible and that the last child's bottom
 * lines up with the list's measured height in dp. It then adds a loading footer and calls
 * syncConversation(1). ConversationSyncListener removes that footer for sync type 1.
 */
package giant.activity.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galbevel.lib.util.DisplayUtil;
import com.galbevel.lib.util.Logger;

//用于判断listView. 判断是否还需要加载数据
class ConversationScrollListener implements AbsListView.OnScrollListener
{

    final ConversationActivity activity;

    ConversationScrollListener(ConversationActivity conversationActivity)
    {
        super();
        activity = conversationActivity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        int lastVisibleItem = firstVisibleItem + visibleItemCount;
        // The count is the list's total item count, which includes any header and footer rows.
        activity.listHeight = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            if (view.getLastVisiblePosition() == (activity.listHeight) - 1)
            {
                View lastView = view.getChildAt(view.getChildCount() - 1);
                int lastChildBottom = lastView.getBottom();
                // Both bottoms are converted to dp before the equality check, so a last row that
                // ends below the list's bottom edge does not count as the end.
                int lastChildBottom_dip = DisplayUtil.pxToDp(activity, lastChildBottom);
                int listViewBottom_dip = DisplayUtil.pxToDp(activity, view.getMeasuredHeight());
                Logger.logInfo("ConversationActivity", "lastChildBootom:" + lastChildBottom_dip);
                Logger.logInfo(
                        "ConversationActivity",
                        "listView bootom height" + listViewBottom_dip + "middle height:"
                                + DisplayUtil.pxToDp(activity, activity.middleHeight));
                // 上拉到最底部时显示加载尾部并拉取数据
                if (lastChildBottom_dip == listViewBottom_dip)
                {
                    Logger.logInfo("ConversationActivity", "move to end");
                    // 显示尾部
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    activity.emptyView = inflater.inflate(R.layout.empty_footer, activity.listView, false);
                    ((ProgressBar) activity.emptyView.findViewById(R.id.progressBar)).setVisibility(View.VISIBLE);
                    TextView textView = (TextView) activity.emptyView.findViewById(R.id.noMore);
                    textView.setText(activity.getText(R.string.loading_more));
                    // The footer-count check keeps a second idle event at the end from adding
                    // another footer and starting a duplicate sync while one is still pending.
                    if (activity.listView.getFooterViewsCount() == 0)
                    {
                        activity.listView.addFooterView(activity.emptyView);
                        activity.syncConversation(1);
                    }
                }
            }
        }
    }

}
