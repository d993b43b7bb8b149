/*
 * Click handler for a row's agree button: it passes the row position captured when the row was
 * bound to MessageBoxActivity.agreeTruster with agree set to true.
 */
package giant.activity.message;

import android.view.View;

class MessageBoxAgreeClickListener implements View.OnClickListener
{
    final MessageBoxListAdapter adapter;
    final int position;

    MessageBoxAgreeClickListener( MessageBoxListAdapter adapter, int position )
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick( View v )
    {
        adapter.activity.agreeTruster( position, true );
    }

}
