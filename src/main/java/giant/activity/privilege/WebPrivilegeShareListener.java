/*
 * Share listener attached to the page's JavaScript interface; it only keeps a reference to the
 * activity and adds no handling.
 */
package giant.activity.privilege;

import giant.assistant.listener.ShareListener;

public class WebPrivilegeShareListener implements ShareListener {

    final WebPrivilegeItemActivity activity;

    public WebPrivilegeShareListener(WebPrivilegeItemActivity activity) {
        this.activity = activity;
    }

}
