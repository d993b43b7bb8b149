/*
 * Applies the results posted by MessageDetailActivity's request callbacks. Each message first
 * closes the progress dialog when one exists. what 21 passes the message, whose arg1 holds the
 * fetched entry count, to handleMessageList; what 22 toasts accepted or refused based on the
 * agreed and rejected flags, then reloads; what 26 reloads. Any obj is then toasted through the
 * activity's hostContext, so server error text sent with what 0 or 26 is shown.
 */
package giant.activity.message;

import android.os.Handler;
import android.os.Message;

import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

class MessageDetailHandler extends Handler
{
    final MessageDetailActivity activity;

    MessageDetailHandler( MessageDetailActivity activity )
    {
        super( );
        this.activity = activity;
    }

    @Override
    public void handleMessage( Message msg )
    {
        super.handleMessage( msg );
        if ( activity.progressDialog != null )
        {
            activity.progressDialog.cancel( );
        }
        switch ( msg.what )
        {
            // message list loaded
            case 21 :
                Logger.logInfo( "MessageDetailActivity", "get message list success" );
                activity.handleMessageList( msg );
                break;
            // agree / refuse accepted by the server
            case 22 :
                // agreed is checked first, so if both flags are set the accepted toast is the one
                // shown.
                if ( activity.agreed )
                {
                    ToastUtils.showTextToast( activity.hostContext,
                            R.string.single_message_accepted_toast );
                }
                else if ( activity.rejected )
                {
                    ToastUtils.showTextToast( activity.hostContext,
                            R.string.single_message_refuesed_toast );
                }
                activity.loadMessages( );
                break;
            // agree / refuse failed
            case 26 :
                activity.loadMessages( );
                break;
            default :
                break;
        }
        if ( msg.obj != null )
        {
            String message = msg.obj.toString( );
            ToastUtils.showTextToast( activity.hostContext, message );
        }
    }
}
