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
        // the title of the row the link stands in, not of the last row bound
        android.widget.TextView title = (android.widget.TextView) ((View) v.getParent()).findViewById(R.id.single_message_title_text);
        this.holder.activity.openMessageView(String.valueOf(this.position), title.getText().toString());
    }
}
