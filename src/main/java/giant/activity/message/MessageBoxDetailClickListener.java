package giant.activity.message;

import android.view.View;

/**
 * Opens the detail screen for msgId. The id is passed on as a string.
 */
class MessageBoxDetailClickListener implements View.OnClickListener
{
    final MessageBoxListAdapter adapter;
    final int msgId;

    MessageBoxDetailClickListener( MessageBoxListAdapter adapter, int msgId )
    {
        this.adapter = adapter;
        this.msgId = msgId;
    }

    @Override
    public void onClick( View v )
    {
        // The type text comes from adapter.holder, which is the row bound last by getView.
        final String typeStr = adapter.holder.title.getText( ).toString( );
        adapter.activity.openMessageView( String.valueOf( msgId ), typeStr );
    }
}
