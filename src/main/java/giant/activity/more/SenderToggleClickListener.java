/*
 * Toggles shielding for one sender row. It reads the status of senders[position] in the adapter's
 * activity and calls ShieldedSenderActivity.shieldSenderOf with ON when that status is 0, and with
 * OFF for any other value.
 */
package giant.activity.more;

import android.view.View;

import java.util.Map;

//接收人的开关监听事件
class SenderToggleClickListener implements View.OnClickListener
{

    final SenderAdapter holder;
    final int position;

    SenderToggleClickListener(SenderAdapter adapter, int index)
    {
        super();
        //adapter持有的activity的引用
        holder = adapter;
        position = index;
    }

    @Override
    public void onClick(View v)
    {
        // The status goes through toString before parsing, so both numeric and string values work;
        // a missing status or non-numeric text throws here, outside the try blocks.
        if (Integer.valueOf(((Map) holder.activity.senders.get(position)).get("status").toString()) == 0)
        {
            try
            {
                ShieldedSenderActivity.shieldSenderOf(holder.activity, position, "ON");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                ShieldedSenderActivity.shieldSenderOf(holder.activity, position, "OFF");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
