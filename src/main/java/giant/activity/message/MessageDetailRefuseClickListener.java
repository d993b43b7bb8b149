/*
 * Click handler for the detail list's second action button: it passes the row position fixed at
 * bind time to MessageDetailActivity.agreeTruster with agree set to false.
 */
package giant.activity.message;

import android.view.View;

class MessageDetailRefuseClickListener implements View.OnClickListener
{
    final MessageDetailListAdapter adapter;
    final int position;

    MessageDetailRefuseClickListener( MessageDetailListAdapter adapter, int position )
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick( View v )
    {
        adapter.activity.agreeTruster( position, false );
    }

}
