/*
 * Feeds MessageDetailActivity's messages, maps keyed by type, isRead, content, time, url, msg_id
 * and sender, into list rows built from the same row layout as the message box. getView inflates
 * or recycles a row and rebinds agree and refuse listeners to the row position. It shows those
 * buttons for friend follow requests whose isRead is not 3 and fills in the type title, a relative
 * time, the cleaned content, an optional remote image, a detail link and the sender.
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
import giant.utils.TimeFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class MessageDetailListAdapter extends BaseAdapter
{
    final MessageDetailActivity activity;
    LayoutInflater inflater;
    /**
     * Holder of the row bound last; getView reassigns it on every call.
     */
    MessageDetailViewHolder holder;
    ImageLoader imageLoader;

    public MessageDetailListAdapter( MessageDetailActivity activity, Context context )
    {
        super( );
        this.activity = activity;
        inflater = LayoutInflater.from( context );
        // One ImageLoader, built on the given context, serves every row.
        imageLoader = new ImageLoader( context );
    }

    @Override
    public int getCount( )
    {
        // messages must not be null by the time the list asks for its count.
        return activity.messages.size( );
    }

    @Override
    public Object getItem( int position )
    {
        return activity.messages.get( position );
    }

    @Override
    public long getItemId( int position )
    {
        // The item id is the position itself, so an item's id changes when rows before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent )
    {
        // Without a view to reuse, the layout is inflated and each child is found once; the holder
        // is then stored as the view's tag so it can be reused when the view is recycled.
        if ( convertView == null )
        {
            holder = new MessageDetailViewHolder( activity );
            convertView = inflater.inflate(
                    R.layout.single_message_item_layout, null );
            // Holder names differ from the layout ids: timeView is the content text, contentView
            // the time text, replyButton the agree button, agreeButton the refuse button,
            // statusView the detail link, avatarView the image and dateView the sender.
            holder.titleView = (TextView) convertView
                    .findViewById( R.id.single_message_title_text );
            holder.timeView = (TextView) convertView
                    .findViewById( R.id.single_message_content_text );
            holder.contentView = (TextView) convertView
                    .findViewById( R.id.single_message_time_text );
            holder.replyButton = (Button) convertView
                    .findViewById( R.id.agree_btn );
            holder.agreeButton = (Button) convertView
                    .findViewById( R.id.refuse_btn );
            holder.statusView = (TextView) convertView
                    .findViewById( R.id.msg_detail_link );
            holder.avatarView = (ImageView) convertView
                    .findViewById( R.id.msg_image );
            holder.dateView = (TextView) convertView
                    .findViewById( R.id.msg_sender );
            convertView.setTag( holder );
        }
        else
        {
            holder = (MessageDetailViewHolder) convertView.getTag( );
        }
        // Listeners are rebound on every call so a recycled row acts on its current position; the
        // agree button sends agree true and the refuse button sends false.
        holder.replyButton.setOnClickListener( new MessageDetailAgreeClickListener( this,
                position ) );
        holder.agreeButton.setOnClickListener( new MessageDetailRefuseClickListener( this,
                position ) );
        // 获取数据
        int isRead = Integer.parseInt( activity.messages.get( position ).get( "isRead" ).toString() );
        // isRead and type must be decimal integer text for Integer.parseInt. For a friend follow
        // request, isRead 3 hides both buttons and any other value shows them; every other type
        // hides them.
        int typeValue = Integer.parseInt( activity.messages.get(
                position ).get( "type" ).toString( ) );
        Logger.logInfo( "MessageDetailActivity", "typeValue:" + typeValue );
        System.out.println("isRead = " +
                isRead);
        // type 32768: friend follow request
        if ( isRead != 3 && typeValue == 32768 )
        {
            holder.replyButton.setVisibility( View.VISIBLE );
            holder.agreeButton.setVisibility( View.VISIBLE );
        }
        else if ( typeValue == 32768
                && isRead == 3 )
        {
            holder.replyButton.setVisibility( View.GONE );
            holder.agreeButton.setVisibility( View.GONE );
        }
        else
        {
            holder.replyButton.setVisibility( View.GONE );
            holder.agreeButton.setVisibility( View.GONE );
        }
        // Types 0, 2, 4, 16384 and 32768 get their localized names; other types leave the title
        // text as it was.
        switch ( typeValue )
        {
            case 0 :
                holder.titleView.setText( activity.getText( R.string.system_msg_type ) );
                break;
            case 2 :
                holder.titleView.setText( activity.getText( R.string.group_msg_type ) );
                break;
            case 4 :
                holder.titleView.setText( activity.getText( R.string.game_achievement_type ) );
                break;
            case 16384 :
                holder.titleView.setText( activity.getText( R.string.guild_msg_type ) );
                break;
            case 32768 :
                holder.titleView.setText( activity.getText( R.string.friend_follow_type ) );
                break;
        }
        String contentStr = activity.messages.get( position ).get( "content" )
                .toString( );
        String timeStr = activity.messages.get( position ).get( "time" )
                .toString( );
        // The time text is parsed as yyyy-MM-dd HH:mm:ss in the default time zone; text that does
        // not match is shown as the current moment.
        SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        Date date;
        try
        {
            date = format.parse( timeStr );
        }
        catch ( ParseException e )
        {
            date = new Date( );
        }
        // The relative time goes into contentView, which is the time widget.
        holder.contentView.setText( TimeFormatter.formatRelativeTime( activity.hostContext, date ) );
        Logger.logInfo( "MessageDetailActivity", "source str" + contentStr );
        // 字符串处理
        String result = contentStr.replaceAll( "\\\\n", "\n" )
                .replaceAll( "\\\\t", "\t" ).replaceAll( "\\\\r", "\r" )
                .replaceAll( "&#39;", "'" ).replaceAll( "&quot;", "\"" )
                .replaceAll( "//", "/" );
        // Literal backslash-n, -t and -r became control characters, &#39; and &quot; became
        // quotes, and each "//" became "/".
        holder.timeView.setText( result );
        // url stays empty when the row map or its url entry is null, and an empty url hides the
        // image.
        String url = "";
        if ( activity.messages.get( position ) != null
                && activity.messages.get( position ).get( "url" ) != null )
        {
            url = activity.messages.get( position ).get( "url" ).toString( );
        }
        if ( !TextUtils.isEmpty( url ) )
        {
            // The first character of url is dropped before the rest joins the media base address,
            // so "/a/b.png" adds "a/b.png".
            String urlStr = "http://media.example/"
                    + url.substring( 1, url.length( ) );
            Logger.logInfo( "MessageDetailActivity", "image url" + urlStr );
            holder.avatarView.setVisibility( View.VISIBLE );
            imageLoader.displayAsync( urlStr, holder.avatarView );
        }
        else
        {
            holder.avatarView.setVisibility( View.GONE );
        }
        Logger.logInfo( "MessageDetailActivity", "imageWidth"
                + holder.avatarView.getWidth( ) + "image height:"
                + holder.avatarView.getHeight( ) );

        // A msg_id of 0 hides the detail link; any other id makes it visible and binds a
        // MessageDetailClickListener for that id.
        int msgId = Integer.valueOf( activity.messages.get( position ).get( "msg_id" ).toString( ) );
        if ( msgId != 0 )
        {
        	holder.statusView.setVisibility( View.VISIBLE );
            holder.statusView.setOnClickListener( new MessageDetailClickListener( this, msgId ) );
        }
        else
        {
        	holder.statusView.setVisibility( View.GONE );
        }
        // The sender text goes into dateView, which is the sender widget.
        holder.dateView.setText( activity.messages.get( position ).get( "sender" ).toString( ) );
        return convertView;
    }
}
