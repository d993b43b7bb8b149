/*
 * Image load callback that makes MessageDetailActivity refresh when loading completes; each
 * completion triggers one refresh call.
 */
package giant.activity.message;

import giant.view.ImageLoadCallback;

class MessageDetailRefreshListener implements ImageLoadCallback
{
    final MessageDetailActivity activity;

    MessageDetailRefreshListener( MessageDetailActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onComplete( )
    {
        activity.refresh( );
    }
}
