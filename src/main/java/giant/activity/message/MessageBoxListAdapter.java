/*
 * Feeds MessageBoxActivity's messages, a list of maps keyed by type, isRead, content, time, url,
 * msg_id and sender, into list rows. getView inflates or recycles a row and rebinds agree and
 * refuse listeners that call back into the activity with the row position. It shows those buttons
 * only for unread friend follow requests and fills the title, time, cleaned content, an optional
 * remote image and the sender. Rows with a non-zero msg_id also get a detail link that opens the
 * message view.
 */
package giant.activity.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevel.lib.util.Logger;

import giant.image.ImageLoader;

/** message list adapter */
public class MessageBoxListAdapter extends BaseAdapter
{
    /**
     * Source of the messages list, the string resources and the agree and refuse actions.
     */
    final MessageBoxActivity activity;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it always refers to the row bound last.
     * MessageBoxDetailClickListener keeps the one it was made for.
     */
    MessageBoxItemViewHolder holder = null;
    public ImageLoader imageLoader;

    /**
     * init MessageBoxListAdapter instance
     */
    public MessageBoxListAdapter( MessageBoxActivity activity, Context context )
    {
        this.activity = activity;
        inflater = LayoutInflater.from( context );
        // One ImageLoader serves every row, so image loads for all rows go through the same
        // instance.
        imageLoader = new ImageLoader( activity );
    }

    @Override
    public int getCount( )
    {
        // A null list counts as empty, so the list shows no rows before the first load.
        return activity.messages == null ? 0 : activity.messages.size( );
    }

    @Override
    public Object getItem( int position )
    {
        // Returns null for every position, so rows are read from activity.messages directly rather
        // than through the adapter.
        return null;
    }

    @Override
    public long getItemId( int position )
    {
        return 0;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent )
    {
        // A null convertView means no row can be reused: the layout is inflated, each child view
        // is looked up once and the holder is stored as the view's tag. Otherwise the tag gives
        // back the holder made earlier.
        if ( convertView == null )
        {
            holder = new MessageBoxItemViewHolder( activity );
            convertView = inflater.inflate(
                    R.layout.single_message_item_layout, null );
            holder.title = (TextView) convertView
                    .findViewById( R.id.single_message_title_text );
            holder.content = (TextView) convertView
                    .findViewById( R.id.single_message_content_text );
            holder.time = (TextView) convertView
                    .findViewById( R.id.single_message_time_text );
            holder.agreeButton = (Button) convertView
                    .findViewById( R.id.agree_btn );
            holder.refuseButton = (Button) convertView
                    .findViewById( R.id.refuse_btn );
            holder.detailLink = (TextView) convertView
                    .findViewById( R.id.msg_detail_link );
            holder.image = (ImageView) convertView
                    .findViewById( R.id.msg_image );
            holder.sender = (TextView) convertView
                    .findViewById( R.id.msg_sender );
            convertView.setTag( holder );
        }
        else
        {
            holder = (MessageBoxItemViewHolder) convertView.getTag( );
        }
        // Listeners are set on every call because a recycled row would otherwise keep the
        // listeners, and so the position, of the row it showed before.
        holder.agreeButton
                .setOnClickListener( new MessageBoxAgreeClickListener( this,
                        position ) );
        holder.refuseButton
                .setOnClickListener( new MessageBoxRefuseClickListener( this,
                        position ) );
        // isRead and type must be stored as decimal integer text, or Integer.parseInt throws
        // NumberFormatException.
        int isRead = Integer.parseInt( activity.messages.get( position )
                .get( "isRead" ).toString( ) );
        int typeValue = Integer.parseInt( activity.messages.get( position )
                .get( "type" ).toString( ) );
        Logger.logInfo( "MessageBoxActivity", "typeValue:" + typeValue );
        // type 32768: friend follow request
        if ( isRead == 0 && typeValue == 32768 )
        {
            holder.agreeButton.setVisibility( View.VISIBLE );
            holder.refuseButton.setVisibility( View.VISIBLE );
        }
        else
        {
            // 其他类型的信息，或已经同意或者拒绝了，去掉
            holder.agreeButton.setVisibility( View.GONE );
            holder.refuseButton.setVisibility( View.GONE );
        }
        // The title is the localized name of the type: 0 system, 2 group, 4 game achievement,
        // 16384 guild and 32768 friend follow.
        switch ( typeValue )
        {
            case 0 :
                holder.title
                        .setText( activity.getText( R.string.system_msg_type ) );
                break;
            case 2 :
                holder.title
                        .setText( activity.getText( R.string.group_msg_type ) );
                break;
            case 4 :
                holder.title
                        .setText( activity.getText( R.string.game_achievement_type ) );
                break;
            case 16384 :
                holder.title
                        .setText( activity.getText( R.string.guild_msg_type ) );
                break;
            case 32768 :
                holder.title
                        .setText( activity.getText( R.string.friend_follow_type ) );
                break;
            default :
                break;
        }
        // content, time and sender are read with toString, so each of these keys must be present
        // in the row map.
        String contentStr = activity.messages.get( position ).get( "content" )
                .toString( );
        String timeStr = activity.messages.get( position ).get( "time" )
                .toString( );
        holder.time.setText( timeStr );
        Logger.logInfo( "MessageBoxActivity", "source str" + contentStr );
        // 字符串处理
        String result = contentStr.replaceAll( "\\\\n", "\n" )
                .replaceAll( "\\\\t", "\t" ).replaceAll( "\\\\r", "\r" )
                .replaceAll( "&#39;", "'" ).replaceAll( "&quot;", "\"" )
                .replaceAll( "//", "/" );
        // Literal backslash-n, -t and -r in content became control characters, &#39; and &quot;
        // became quotes, and each "//" became "/". For example, "a\\nb" shows on two lines.
        holder.content.setText( result );
        // url stays empty when the row map or its url entry is null, and an empty url hides the
        // image below.
        String url = "";
        if ( activity.messages.get( position ) != null
                && activity.messages.get( position ).get( "url" ) != null )
        {
            url = activity.messages.get( position ).get( "url" ).toString( );
        }
        if ( !TextUtils.isEmpty( url ) )
        {
            // The first character of url is dropped before the rest is appended to the media base
            // address, so "/a/b.png" adds "a/b.png".
            String urlStr = "http://media.example/"
                    + url.substring( 1, url.length( ) );
            Logger.logInfo( "MessageBoxActivity", "image url" + urlStr );
            // The view is made visible before the async load so that a recycled row that had
            // hidden its image can show the new one.
            holder.image.setVisibility( View.VISIBLE );
            imageLoader.displayAsync( urlStr, holder.image );
        }
        else
        {
            holder.image.setVisibility( View.GONE );
        }
        // Width and height are logged as the view reports them now; a view that has not been laid
        // out yet reports 0.
        Logger.logInfo( "MessageBoxActivity", "imageWidth"
                + holder.image.getWidth( ) + "image height:"
                + holder.image.getHeight( ) );

        // A msg_id of 0 hides the detail link; any other id makes the link visible and binds a
        // listener that opens the message view for that id.
        int msgId = Integer.valueOf( activity.messages.get( position )
                .get( "msg_id" ).toString( ) );
        if ( msgId != 0 )
        {
            holder.detailLink.setVisibility( View.VISIBLE );
            holder.detailLink
                    .setOnClickListener( new MessageBoxDetailClickListener( this,
                            msgId ) );
        }
        else
        {
            holder.detailLink.setVisibility( View.GONE );
        }
        holder.sender.setText( activity.messages.get( position ).get( "sender" )
                .toString( ) );
        return convertView;
    }
}
