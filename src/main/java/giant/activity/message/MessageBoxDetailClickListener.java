package giant.activity.message;

import android.view.View;

/**
 * Opens the detail screen for msgId. The id is passed on as a string.
 */
class MessageBoxDetailClickListener implements View.OnClickListener
{
    final MessageBoxListAdapter adapter;
    final int msgId;
    final MessageBoxItemViewHolder holder;

    MessageBoxDetailClickListener( MessageBoxListAdapter adapter, int msgId )
    {
        this.adapter = adapter;
        this.msgId = msgId;
        this.holder = adapter.holder;
    }

    @Override
    public void onClick( View v )
    {
        // The type text comes from the holder of the row this listener was bound to.
        final String typeStr = holder.title.getText( ).toString( );
        adapter.activity.openMessageView( String.valueOf( msgId ), typeStr );
    }
}
