/*
 * Opens the detail view of a tapped message in MessageDetailActivity. It maps the tapped list
 * position to an entry of messages and reads the entry's msg_id and type. It then turns the type
 * into its localized name and calls openMessageView only when msg_id is non-zero.
 */
package giant.activity.message;

import android.view.View;
import android.widget.AdapterView;

import com.galbevel.lib.util.Logger;

class MessageDetailItemClickListener implements AdapterView.OnItemClickListener
{
    final MessageDetailActivity activity;

    MessageDetailItemClickListener( MessageDetailActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position,
                             long id )
    {
        // With no messages loaded, the click does nothing.
        int dataSize = activity.messages.size( );
        if ( dataSize != 0 )
        {
            // Entries are read at position - 1, so list position 1 maps to messages[0].
            int msgId = Integer.valueOf( activity.messages.get( position - 1 )
                    .get( "msg_id" ).toString( ) );
            int typeValue = Integer.parseInt( activity.messages.get( position - 1 )
                    .get( "type" ).toString( ) );
            // Types without a case keep an empty name, so openMessageView gets an empty string for
            // them.
            String typeStr = "";
            switch ( typeValue )
            {
                case 0 :
                    typeStr = activity.getText( R.string.system_msg_type )
                            .toString( );
                    break;
                case 2 :
                    typeStr = activity.getText( R.string.group_msg_type )
                            .toString( );
                    break;
                case 4 :
                    typeStr = activity.getText( R.string.game_achievement_type )
                            .toString( );
                    break;
                case 16384 :
                    typeStr = activity.getText( R.string.guild_msg_type )
                            .toString( );
                    break;
                case 32768 :
                    typeStr = activity.getText( R.string.friend_follow_type )
                            .toString( );
                    break;
                default :
                    break;
            }
            Logger.logInfo( "MessageDetailActivity", "msgId" + msgId );
            // A msg_id of 0 marks a message without details, so nothing opens.
            if ( msgId != 0 )
            {
                activity.openMessageView( String.valueOf( msgId ), typeStr );
            }
        }
    }
}
