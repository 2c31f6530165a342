/*
 * Stores one chat message as a row through LitePal's DataSupport, whose fields become its columns.
 * The id has no setter: LitePal fills it when the row is saved or loaded. The time is kept only as
 * text, built by setDate.
 */
package com.dalvitia.lemeeting.db.model;

import org.litepal.crud.DataSupport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A stored chat message. owner is the local account, other the peer account or the "all" room.
 */
public class ChatMessage extends DataSupport {
	private int id;
	private int confID;
	private String owner;
	private String other;
	private boolean coming;
	// sortable time, "yyyy-MM-dd HH:mm:ss.SSS"
	private String dateStr;
	private String message;
	private String nickname;
	private boolean readed;

	public int getId() {
		return id;
	}

	public int getConfID() {
		return confID;
	}

	public void setConfID(int confID) {
		this.confID = confID;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setComing(boolean coming) {
		this.coming = coming;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDate(Date date) {
		// The zero-padded, fixed-width pattern makes text order match time order, so sorting on
		// dateStr sorts by time, milliseconds included. Locale.US keeps the digits ASCII whatever
		// the device language. A new formatter is built on each call.
		dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}
}
