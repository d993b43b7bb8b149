/*
 * Handles the server reply to an agree or refuse request from the message box and turns it into a
 * handler message for MessageBoxActivity. Code 0 marks the row at position and sends what 22. Any
 * other code sends what 26 with the server's strInfo text, and code -1085 also marks the row. A
 * failed request or a reply that is not valid JSON sends what 16.
 */
package giant.activity.message;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class MessageBoxAcceptCallback implements Callback
{
    final MessageBoxActivity activity;
    final boolean agree;
    final int position;

    MessageBoxAcceptCallback( MessageBoxActivity activity, int position, boolean agree )
    {
        this.activity = activity;
        this.position = position;
        this.agree = agree;
    }

    @Override
    public void onError( Exception exception )
    {
        Logger.logWarning( "MessageBoxActivity", "accept truster  exception:" + exception );
        // what 16 carries no text, so the handler only closes the progress dialog for it.
        activity.handler.sendEmptyMessage( 16 );
    }

    @Override
    public void onSuccess( String result )
    {
        Logger.logInfo( "MessageBoxActivity", "accept truster result:" + result );
        // The message is obtained before parsing so that each branch, including the JSON failure,
        // can fill it and send it once.
        Message message = activity.handler.obtainMessage();
        try
        {
            JSONObject json = new JSONObject( result );
            int code = json.getInt( "code" );
            if ( code != 0 )
            {
                String errorInfo = json.getString( "strInfo" );
                // -1085 still updates the local item state
                if ( code == -1085 )
                {
                    activity.markMessageState( position, agree );
                }
                message.what = 26;
                message.obj = errorInfo;
                message.sendToTarget();
            }
            else
            {
                message.what = 22;
                // sync accept ft state
                activity.markMessageState( position, agree );
                message.sendToTarget();
            }
        }
        catch ( JSONException e )
        {
            e.printStackTrace();
            message.what = 16;
            message.sendToTarget();
        }

    }
}
