/*
 * Receives the notice-type list from the assistant API and stores it on the tab activity. The raw
 * result becomes messageItems, and each item's getBirthday string is copied in order into a fresh
 * messageTexts list, which the type popup's adapter shows.
 */
package giant.activity.message;

import giant.assistant.listener.AssistantEventListener;
import giant.model.ProfileInfo;

import java.util.LinkedList;

class MessageListCallback implements AssistantEventListener {

    final MessageTabActivity activity;

    MessageListCallback(MessageTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        this.activity.messageTexts = new LinkedList();
        this.activity.messageItems = (LinkedList) result;
        for (int i = 0; i < this.activity.messageItems.size(); i++) {
            ProfileInfo message = (ProfileInfo) this.activity.messageItems.get(i);
            String type = message.getBirthday();
            this.activity.messageTexts.add(type.toString());
        }
    }
}
