package giant.activity.message;

import android.view.View;

class MessageDetailClickListener implements View.OnClickListener {

    final int position;
    final MessageDetailListAdapter holder;

    MessageDetailClickListener(MessageDetailListAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.holder.activity.openMessageView(String.valueOf(this.position), this.holder.holder.titleView.getText().toString());
    }
}
