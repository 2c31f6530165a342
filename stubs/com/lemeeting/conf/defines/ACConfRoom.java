// Stand-in for the conference SDK (written from the app's calls only).
// m_uiconfmode: 1 free, 0 moderated. m_strconfpassword is the marker
// "d47674ac2c7e54972b55dccb0338e717" for a room without a password. Times are ms.
package com.lemeeting.conf.defines;

public class ACConfRoom {
	private int m_uiconfid;
	private int m_uiworldid;
	private String m_strconfname;
	private String m_strconfcode;
	private String m_strconfpassword;
	private int m_uiconfmode;
	private int m_uimaxusercount;
	private int m_uimaxspeakercount;
	private long m_dtstarttime;
	private long m_dtcreatetime;
	private String m_strconfdesc;

	public int getM_uiconfid() {
		return m_uiconfid;
	}
	public void setM_uiconfid(int m_uiconfid) {
		this.m_uiconfid = m_uiconfid;
	}
	public int getM_uiworldid() {
		return m_uiworldid;
	}
	public void setM_uiworldid(int m_uiworldid) {
		this.m_uiworldid = m_uiworldid;
	}
	public String getM_strconfname() {
		return m_strconfname;
	}
	public void setM_strconfname(String m_strconfname) {
		this.m_strconfname = m_strconfname;
	}
	public String getM_strconfcode() {
		return m_strconfcode;
	}
	public void setM_strconfcode(String m_strconfcode) {
		this.m_strconfcode = m_strconfcode;
	}
	public String getM_strconfpassword() {
		return m_strconfpassword;
	}
	public void setM_strconfpassword(String m_strconfpassword) {
		this.m_strconfpassword = m_strconfpassword;
	}
	public int getM_uiconfmode() {
		return m_uiconfmode;
	}
	public void setM_uiconfmode(int m_uiconfmode) {
		this.m_uiconfmode = m_uiconfmode;
	}
	public int getM_uimaxusercount() {
		return m_uimaxusercount;
	}
	public void setM_uimaxusercount(int m_uimaxusercount) {
		this.m_uimaxusercount = m_uimaxusercount;
	}
	public int getM_uimaxspeakercount() {
		return m_uimaxspeakercount;
	}
	public void setM_uimaxspeakercount(int m_uimaxspeakercount) {
		this.m_uimaxspeakercount = m_uimaxspeakercount;
	}
	public long getM_dtstarttime() {
		return m_dtstarttime;
	}
	public void setM_dtstarttime(long m_dtstarttime) {
		this.m_dtstarttime = m_dtstarttime;
	}
	public long getM_dtcreatetime() {
		return m_dtcreatetime;
	}
	public void setM_dtcreatetime(long m_dtcreatetime) {
		this.m_dtcreatetime = m_dtcreatetime;
	}
	public String getM_strconfdesc() {
		return m_strconfdesc;
	}
	public void setM_strconfdesc(String m_strconfdesc) {
		this.m_strconfdesc = m_strconfdesc;
	}
}
