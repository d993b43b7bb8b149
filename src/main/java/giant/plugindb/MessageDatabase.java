package giant.plugindb;

import android.content.Context;

import giant.db.MessageDBT;
import giant.model.MessageItem;
import giant.model.ProfileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user_message table of "gamm" for the message screens, which carry a message in a
 * ProfileInfo: company = uid, nickname = id, avatar = sender, signature = time, location = type,
 * birthday = content, sex = msg_id, hometown = key_value, level = isRead, remark = image_url.
 */
public class MessageDatabase extends MessageDBT {

	public MessageDatabase(Context context) {
		super(context);
	}

	public ProfileInfo getMessage(String id) {
		MessageItem item = queryMessageByMessageId(id);
		if (item == null) {
			return null;
		}
		ProfileInfo info = new ProfileInfo();
		info.setCompany(item.getUid());
		info.setNickname(item.getId());
		info.setAvatar(item.getSender());
		info.setSignature(item.getTime());
		info.setLocation(item.getType());
		info.setBirthday(item.getContent());
		info.setSex(item.getMsgId());
		info.setHometown(item.getKeyValue());
		info.setLevel(item.getRead());
		info.setRemark(item.getUrl());
		return info;
	}

	private MessageItem toItem(ProfileInfo info) {
		MessageItem item = new MessageItem();
		item.setUid(info.getCompany());
		item.setId(info.getNickname());
		item.setSender(info.getAvatar());
		item.setTime(info.getSignature());
		item.setType(info.getLocation());
		item.setContent(info.getBirthday());
		item.setMsgId(info.getSex());
		item.setKeyValue(info.getHometown());
		item.setRead(info.getLevel());
		item.setUrl(info.getRemark());
		return item;
	}

	public boolean insertMessage(ProfileInfo info) {
		return insertMessage(toItem(info));
	}

	public void upsertMessage(ProfileInfo info) {
		updateMessageItem(toItem(info));
	}

	public boolean deleteMessage(String id) {
		return delete(id);
	}

	public boolean deleteAll() {
		return clearData() >= 0;
	}

	public int deleteBySender(String sender) {
		return clearDataBySender(sender);
	}

	public int markAsRead(String uid, String sender, int[] types) {
		return updateMessageReadedBySender(uid, sender, types);
	}

	/** The list rows of one account, unchecked for the edit mode. */
	public List<Map<String, Object>> queryByUid(String uid) {
		return unchecked(queryMessageByUID(uid));
	}

	/** The account's rows of one type, newest first, unchecked for the edit mode. */
	public List<Map<String, Object>> queryByType(String uid, String type) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : queryByUid(uid)) {
			if (type.equals(row.get(KEY_TYPE))) {
				rows.add(row);
			}
		}
		return rows;
	}

	public List<Map<String, Object>> queryConversations(String uid) {
		return queryMessageSenderByUID(uid);
	}

	public List<Map<String, Object>> queryMessages(String uid, String sender) {
		return queryMessageBySender(uid, sender);
	}

	private List<Map<String, Object>> unchecked(List<Map<String, Object>> rows) {
		if (rows != null) {
			for (Map<String, Object> row : rows) {
				row.put("editorCheck", Boolean.FALSE);
			}
		}
		return rows;
	}
}
