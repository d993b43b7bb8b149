/*
 * AssistantEventListener whose onResult ignores the event; the activity reference it stores is not
 * read.
 */
package giant.activity.login;

import giant.assistant.listener.AssistantEventListener;

/**
 * 空实现的AssistantEventListener回调.
 */
class NullResultListener implements AssistantEventListener {

    final LoginTabActivity activity;

    NullResultListener(LoginTabActivity activity) {
        this.activity = activity;
    }

    /**
     * 执行回调方法.
     *
     * @param event
     *      结果事件对象.
     */
    @Override
    public void onResult(Object event) {

    }

}
