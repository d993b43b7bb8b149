/*
 * Click handler for a row's refuse button: it passes the row position captured at bind time to
 * MessageBoxActivity.agreeTruster with agree set to false.
 */
package giant.activity.message;

import android.view.View;

class MessageBoxRefuseClickListener implements View.OnClickListener
{
    final MessageBoxListAdapter adapter;
    final int position;

    MessageBoxRefuseClickListener( MessageBoxListAdapter adapter, int position )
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
