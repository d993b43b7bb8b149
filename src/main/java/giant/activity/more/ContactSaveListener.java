/*
 * Saves the text typed in ContactActivity as feedback contact info, then closes the screen. It
 * reads the feedback agent's user info and creates it when null. It does the same for the contact
 * and remark maps. It puts the edited text under "plain" and the current user's nickname under the
 * "账号" remark key, then stores the info back on the agent.
 */
package giant.activity.more;

import android.view.View;

import com.umeng.fb.model.UserInfo;

import giant.model.UserItem;

import java.util.HashMap;
import java.util.Map;

//监听点击事件
class ContactSaveListener implements View.OnClickListener
{
    final ContactActivity activity;

    ContactSaveListener(ContactActivity contactActivity)
    {
        super();
        activity = contactActivity;
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            UserInfo info = activity.feedbackAgent.getUserInfo();
            if (info == null)
            {
                info = new UserInfo();
            }

            Map<String, String> contact = info.getContact();
            if (contact == null)
            {
                contact = new HashMap<String, String>();
            }
            contact.put("plain", activity.contactEdit.getEditableText().toString());
            info.setContact(contact);

            Map<String, String> remark = info.getRemark();
            if (remark == null)
            {
                remark = new HashMap<String, String>();
            }
            remark.put("账号", UserItem.getInstance().getNickname());
            info.setRemark(remark);

            activity.feedbackAgent.setUserInfo(info);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // This runs outside the try, so the screen closes even when reading or saving the info
        // throws.
        activity.finishWithTransition();
    }
}
