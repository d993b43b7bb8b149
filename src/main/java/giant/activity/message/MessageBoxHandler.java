/*
 * Applies the results that MessageBoxActivity's request callbacks post. Every message first closes
 * the progress dialog when one exists. what 21 hands the loaded list to handleLoadCloudMessages,
 * what 22 shows an accepted or refused toast and reloads local messages, and what 26 reloads.
 * After the switch, a message carrying an obj has its text toasted, which is how server error text
 * reaches the user; other codes, such as 16, only close the dialog.
 */
package giant.activity.message;

import android.os.Handler;
import android.os.Message;

import com.galbevel.lib.util.Logger;
import giant.utils.ToastUtils;

class MessageBoxHandler extends Handler
{
    final MessageBoxActivity activity;

    MessageBoxHandler( MessageBoxActivity activity )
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
                Logger.logInfo( "MessageBoxActivity", "get message list success" );
                activity.handleLoadCloudMessages( msg );
                break;
            // agree / refuse accepted by the server
            case 22 :
                // agreed is checked first, so if both flags are set the accepted toast is the one
                // shown.
                if ( activity.agreed )
                {
                    ToastUtils.showTextToast( activity,
                            R.string.single_message_accepted_toast );
                }
                else if ( activity.refused )
                {
                    ToastUtils.showTextToast( activity,
                            R.string.single_message_refuesed_toast );
                }
                activity.loadLocalMessages( );
                break;
            // agree / refuse failed
            case 26 :
                activity.loadLocalMessages( );
                break;
            default :
                break;
        }
        if ( msg.obj != null )
        {
            String message = msg.obj.toString( );
            ToastUtils.showTextToast( activity, message );
        }
    }

}
