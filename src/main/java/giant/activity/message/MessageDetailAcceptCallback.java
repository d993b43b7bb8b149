/*
 * Handles the server reply to an agree or refuse request from the message detail screen and
 * reports it to MessageDetailActivity's handler. Code 0 updates the item at position and sends
 * what 22. Any other code sends what 26 with the server's strInfo, and code -1085 also updates the
 * item. A failed request or a reply that is not valid JSON sends an empty what 16.
 */
package giant.activity.message;

import android.os.Message;

import com.galbevel.lib.http.Callback;
import com.galbevel.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class MessageDetailAcceptCallback implements Callback
{
    final MessageDetailActivity activity;
    final boolean agree;
    final int position;

    MessageDetailAcceptCallback( MessageDetailActivity activity, int position,
                                 boolean agree )
    {
        this.activity = activity;
        this.position = position;
        this.agree = agree;
    }

    @Override
    public void onError( Exception exception )
    {
        Logger.logWarning( "MessageDetailActivity", "accept truster  exception:"
                + exception );
        // An empty what 16 only makes the handler close its progress dialog, because the handler
        // has no case for it and there is no text to toast.
        activity.handler.sendEmptyMessage( 16 );
    }

    @Override
    public void onSuccess( String result )
    {
        Logger.logInfo( "MessageDetailActivity", "accept truster result:"
                + result );
        Message message = activity.handler.obtainMessage( );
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
                    activity.updateItemState( position, agree );
                }
                message.what = 26;
                message.obj = errorInfo;
                message.sendToTarget( );
            }
            else
            {
                message.what = 22;
                // sync accept ft state
                activity.updateItemState( position, agree );
                message.sendToTarget( );
            }
        }
        catch ( JSONException e )
        {
            e.printStackTrace( );
            activity.handler.sendEmptyMessage( 16 );
        }

    }
}
