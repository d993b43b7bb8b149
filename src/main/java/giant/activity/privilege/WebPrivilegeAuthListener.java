/*
 * Auth listener attached to the JavaScript interface; it only holds the activity and adds no
 * behaviour of its own.
 */
package giant.activity.privilege;

import giant.assistant.listener.AuthListener;

public class WebPrivilegeAuthListener implements AuthListener {

    final WebPrivilegeItemActivity activity;

    public WebPrivilegeAuthListener(WebPrivilegeItemActivity activity) {
        this.activity = activity;
    }

}
