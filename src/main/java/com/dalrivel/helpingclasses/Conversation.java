package com.dalrivel.helpingclasses;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;

/**
 * One message of a discussion thread. Status 0 is pending, 1 saved and 2 failed; a message
 * loaded from the server is saved.
 */
public class Conversation {
	private ParseObject message;
	private String msg;
	private Date date;
	private String sender;
	private ParseObject discussion;
	private String url;
	private String userId;
	private String gender;
	private int status = 1;

	public Conversation(ParseObject message, String msg, Date date, String sender, ParseObject discussion, String url, String userId, String gender) {
		this.message = message;
		this.msg = msg;
		this.date = date;
		this.sender = sender;
		this.discussion = discussion;
		this.url = url;
		this.userId = userId;
		this.gender = gender;
	}

	/**
	 * True when the current user wrote the message.
	 */
	public boolean isSent() {
		return userId != null && userId.equals(ParseUser.getCurrentUser().getObjectId());
	}

	public ParseObject getParseObject() {
		return message;
	}

	public String getMsg() {
		return msg;
	}

	public Date getDate() {
		return date;
	}

	public String getSender() {
		return sender;
	}

	public String getUrl() {
		return url;
	}

	public String getUserId() {
		return userId;
	}

	public String getGender() {
		return gender;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
