/*
 * Stores one room as a row through LitePal, whose fields become its columns. The m_ fields are
 * copied from the center's ACConfRoom, while conftype, worldid and useraccount say which user's
 * list the row is in. The ACConfRoom constructor fills the room fields through SetConfRoom but
 * leaves useraccount null. copyTo makes a new row with every room field and a new owner and list
 * type; its id keeps the default 0.
 */
package com.dalvitia.lemeeting.db.model;

import com.lemeeting.conf.defines.ACConfRoom;

import org.litepal.crud.DataSupport;

/**
 * A stored room of one list: conftype 2 is the history, others the center's room lists.
 */
public class MeetingRoomModel extends DataSupport {
	private int id;
	private int conftype;
	// world id and account of the user the row belongs to
	private int worldid;
	private String useraccount;
	private int m_uiconfid;
	private String m_strconfname;
	private String m_strconfpassword;
	private int m_uimaxusercount;
	private long m_dtstarttime;
	private long m_dtcreatetime;

	/**
	 * Also used by copyTo, which fills the fields itself.
	 */
	public MeetingRoomModel() {
	}

	public MeetingRoomModel(ACConfRoom info, int conftype, int worldid) {
		this.conftype = conftype;
		this.worldid = worldid;
		SetConfRoom(info);
	}

	/**
	 * Copies only the room fields. conftype, worldid, useraccount and id stay as they are, so a
	 * row keeps its list and owner when its room data is refreshed.
	 */
	public void SetConfRoom(ACConfRoom info) {
		m_uiconfid = info.getM_uiconfid();
		m_strconfname = info.getM_strconfname();
		m_strconfpassword = info.getM_strconfpassword();
		m_uimaxusercount = info.getM_uimaxusercount();
		m_dtstarttime = info.getM_dtstarttime();
		m_dtcreatetime = info.getM_dtcreatetime();
	}

	// a copy of the room for a list of the user
	public MeetingRoomModel copyTo(int conftype, int worldid, String useraccount) {
		// The source row is not changed, so a caller can set the copy's password or start time and
		// leave the row the list shows untouched.
		MeetingRoomModel m = new MeetingRoomModel();
		m.conftype = conftype;
		m.worldid = worldid;
		m.useraccount = useraccount;
		m.m_uiconfid = m_uiconfid;
		m.m_strconfname = m_strconfname;
		m.m_strconfpassword = m_strconfpassword;
		m.m_uimaxusercount = m_uimaxusercount;
		m.m_dtstarttime = m_dtstarttime;
		m.m_dtcreatetime = m_dtcreatetime;
		return m;
	}

	public int getId() {
		return id;
	}

	public int getM_uiconfid() {
		return m_uiconfid;
	}

	public void setM_uiconfid(int id) {
		m_uiconfid = id;
	}

	public String getM_strconfname() {
		return m_strconfname;
	}

	public String getM_strconfpassword() {
		return m_strconfpassword;
	}

	public void setM_strconfpassword(String password) {
		m_strconfpassword = password;
	}

	public int getM_uimaxusercount() {
		return m_uimaxusercount;
	}

	public void setM_dtstarttime(long time) {
		m_dtstarttime = time;
	}

	public long getM_dtcreatetime() {
		return m_dtcreatetime;
	}
}
