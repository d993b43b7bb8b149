/*
 * Shows the feedback conversation in a pull-to-refresh list. onCreate takes the feedback library's
 * default conversation and binds the reply adapter to the list. It computes the usable height and
 * registers the refresh and scroll listeners. It then starts a sync with the argument 2 and wires
 * the contact, close and send controls. syncConversation hands its int to a new
 * ConversationSyncListener for each sync. Any exception during setup finishes the activity instead
 * of leaving the screen half-built.
 */
package giant.activity.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

import giant.activity.R;
import giant.view.PullListView;

import com.galbevel.lib.util.DisplayUtil;
import com.galbevel.lib.util.Logger;
import giant.utils.AppInitializer;

public class ConversationActivity extends Activity
{
    Conversation conversation;
    ConversationReplyAdapter adapter;
    private FeedbackAgent feedbackAgent;
    PullListView listView;
    View emptyView;
    EditText inputEdit;
    int listHeight;
    int middleHeight;
    AbsListView.OnScrollListener scrollListener;
    Handler handler;

    public ConversationActivity()
    {
        // Both objects are built in the constructor, so scrollListener already exists when
        // onCreate registers it on the list.
        scrollListener = new ConversationScrollListener(this);
        handler = new ConversationHandler(this);
    }

    /**
     * Stores middleHeight in pixels as screen height minus 45 dp, the status bar and 40 dp. For
     * example, a 1920 px screen with a 72 px status bar, where 45 dp and 40 dp come to 135 px and
     * 120 px, gives 1920 − 135 − 72 − 120 = 1593. listHeight is not set here.
     */
    private void computeListHeight()
    {
        int i = AppInitializer.getStatusBarHeight(this);
        Logger.logInfo("ConversationActivity", (new StringBuilder()).append("status bar heiht:").append(i).toString());
        android.util.DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int j = displaymetrics.heightPixels;
        Logger.logInfo("ConversationActivity", (new StringBuilder()).append("screen height:").append(j).toString());
        middleHeight = (j - DisplayUtil.dipToPx(this, 45F)) - i - DisplayUtil.dipToPx(this, 40F);
        // The log appends "dp" directly before the converted value, with no separator.
        Logger.logInfo("ConversationActivity", (new StringBuilder()).append("middle height:").append(middleHeight).append("dp").append(DisplayUtil.pxToDip(this, middleHeight)).toString());
    }

    final void syncConversation(int i)
    {
        ConversationSyncListener conversationsynclistener = new ConversationSyncListener(this, i);
        conversation.sync(conversationsynclistener);
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.conversation);
        try
        {
            feedbackAgent = new FeedbackAgent(this);
            conversation = feedbackAgent.getDefaultConversation();
            listView = (PullListView)findViewById(R.id.reply_list);
            adapter = new ConversationReplyAdapter(this, this);
            listView.setAdapter(adapter);
            // This runs after the adapter is set and before the first sync, so middleHeight is
            // filled in by the time any listener or callback registered below can run.
            computeListHeight();
            listView.setonRefreshListener(new ConversationRefreshCallback(this));
            listView.setOnScrollListener(scrollListener);
            syncConversation(2);
            View view = findViewById(R.id.update_contact_info);
            view.setOnClickListener(new ConversationContactClickListener(this));
            // The link for updating contact info is hidden once the user info has ever been saved,
            // which means a timestamp above zero.
            if(feedbackAgent.getUserInfoLastUpdateAt() > 0L)
                view.setVisibility(View.GONE);
            findViewById(R.id.contact_back).setOnClickListener(new ConversationCloseListener(this));
            inputEdit = (EditText)findViewById(R.id.input_content_edit);
            findViewById(R.id.btn_reply_send).setOnClickListener(new ConversationSendListener(this));
        }
        catch(Exception exception)
        {
            // Any failure in setup, such as a missing view or a library error, ends up here and
            // closes the screen.
            exception.printStackTrace();
            finish();
        }
    }
}
