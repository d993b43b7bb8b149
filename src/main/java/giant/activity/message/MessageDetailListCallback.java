/*
 * Parses the reply to a message list request, saves each entry into MessageDatabase and reports
 * the result to MessageDetailActivity's handler. A non-zero code sends the server's strInfo as
 * obj, leaving what at its default 0. Code 0 walks dataObject, an array of arrays, and stores each
 * entry as a ProfileInfo keyed by its first element. It then sends what 21 with arg1 set to the
 * number of entries.
 */
package giant.activity.message;

import android.os.Handler;
import android.os.Message;

import com.galbevel.lib.util.Logger;

import giant.model.ProfileInfo;
import giant.plugindb.MessageDatabase;
import giant.utils.RequestListenerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageDetailListCallback extends RequestListenerAdapter
{
    final MessageDetailActivity activity;

    MessageDetailListCallback( MessageDetailActivity activity, Handler handler )
    {
        // The handler argument is passed to RequestListenerAdapter; the replies built here are
        // sent through activity.handler.
        super( handler );
        this.activity = activity;
    }

    @Override
    public void onComplete( String results )
    {
        Logger.logInfo( "MessageDetailActivity", "get message list result:"
                + results );
        // On a JSONException the exception text is sent with the default what 0, like an error reply.
        Message msg = activity.handler.obtainMessage( );
        try
        {
            JSONObject json = new JSONObject( results );
            int resultCode = json.getInt( "code" );
            if ( resultCode != 0 )// error
            {
                // toast error message
                String errorMessage = json.getString( "strInfo" );
                msg.obj = errorMessage;
                msg.sendToTarget( );
            }
            else
            {
                JSONArray array = json.getJSONArray( "dataObject" );
                int length = array.length( );
                for ( int i = 0; i < length; i++ )
                {
                    // Each entry is read both as text, to search it for a brace-delimited part,
                    // and as an array for its fields.
                    String eachEntry = array.getString( i );
                    JSONArray each = array.getJSONArray( i );
                    Logger.logInfo( "MessageDetailActivity", "dataObject array"
                            + i + array.getJSONArray( i ) );
                    // Fields are taken by index: 0 id, 1 sender, 2 time, 3 type, 4 deadline, 5 msg
                    // id and 7 a level value. An entry with fewer than eight elements throws
                    // JSONException, which ends the loop, while entries already saved stay in the
                    // database.
                    String id = each.get( 0 ).toString( );
                    String sender = each.get( 1 ).toString( );
                    Logger.logInfo( "MessageDetailActivity", "dataObject array id"
                            + i + id );
                    String time = each.get( 2 ).toString( );
                    String type = each.get( 3 ).toString( );
                    String deadline = each.get( 4 ).toString( );
                    String msgId = each.get( 5 ).toString( );
                    String userlevel = each.get( 7 ).toString( );
                    // keyValue spans from the first { to the first } of the entry text, braces
                    // included, and stays empty if either is missing. For example, an entry ending
                    // in {"a":1}] gives {"a":1}; with nested objects it stops at the first closing
                    // brace.
                    int preIndex = eachEntry.indexOf( "{" );
                    int extraIndex = eachEntry.indexOf( "}" );
                    String keyValue = "";
                    if ( preIndex != -1 && extraIndex != -1 )
                    {
                        keyValue = eachEntry.substring( preIndex,
                                extraIndex + 1 );
                    }
                    Logger.logInfo(
                            "MessageDetailActivity", "msg id:" + id + "sender:" + sender + "time"
                                    + time + "type:" + type + "msgId" + msgId + "url:" + userlevel );
                    // Values go into ProfileInfo fields by position: company gets the activity
                    // uid, nickname the id, avatar the sender, signature the time, location the
                    // type, birthday the deadline, sex the msg id, hometown keyValue and remark
                    // the level value, while level is set to 0. The msg id must be decimal integer
                    // text.
                    ProfileInfo profile = new ProfileInfo( );
                    profile.setCompany( activity.uid );
                    profile.setNickname( id );
                    profile.setAvatar( sender );
                    profile.setSignature( time );
                    profile.setLocation( type );
                    profile.setBirthday( deadline );
                    profile.setSex( Integer.parseInt( msgId ) );
                    profile.setHometown( keyValue );
                    profile.setLevel( 0 );
                    profile.setRemark( userlevel );
                    // The database is created on first use and kept on the activity; it is opened
                    // and closed around each entry's write.
                    if ( activity.database == null )
                    {
                        activity.database = new MessageDatabase(
                                activity.hostContext );
                    }
                    activity.database.open( );
                    // An id already found by getMessage goes through upsertMessage, and a new id
                    // goes through insertMessage.
                    if ( activity.database.getMessage( id ) != null )
                    {
                        activity.database.upsertMessage( profile );
                    }
                    else
                    {
                        activity.database.insertMessage( profile );
                    }
                    activity.database.close( );
                    Logger.logInfo( "MessageDetailActivity", "id:" + id
                            + "sender:" + sender + "time:" + time + "type"
                            + type + "msgId" + msgId + "keyValue:" + keyValue );
                }
                // 把读取的条数也放进msg返回
                msg.arg1 = length;
                msg.what = 21;
                msg.sendToTarget( );
            }
        }
        catch ( JSONException e )
        {
            e.printStackTrace( );
            msg.what = 0;
            msg.obj = e.toString( );
            msg.sendToTarget( );
        }
    }
}
