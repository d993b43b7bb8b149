/*
 * Serializable holder for a user's uid, nickname, token, udid, and two raw LinkedLists for friends
 * and blacklist. The setters keep the list references passed in, so later changes to those lists
 * show through the getters.
 */
package giant.model;

import java.io.Serializable;
import java.util.LinkedList;

public class SocialInfo implements Serializable {
	private String uid;
	private String nickname;
	/**
	 * Raw LinkedList, so element types are unchecked. Its elements must be serializable for this
	 * object to serialize.
	 */
	private LinkedList friends;
	private LinkedList blacklist;
	private String token;
	private String udid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setBlacklist(LinkedList blacklist) {
		this.blacklist = blacklist;
	}

	public String getUdid() {
		return udid;

	}

	public void setUdid(String udid) {
		this.udid = udid;

	}

	public void setFriends(LinkedList friends) {
		this.friends = friends;
	}

	public String getNickname() {
		return nickname;

	}

	public void setToken(String token) {
		this.token = token;
	}

	public LinkedList getBlacklist() {
		return blacklist;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public LinkedList getFriends() {
		return friends;
	}
}
