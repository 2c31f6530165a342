// Stand-in for the conference SDK (written from the app's calls only).
// PUSH MESSAGE CONTENT FORMAT (for PushMessageForUI): a conference invitation has m_imsgtype 1
// and m_strmsgcontent is JSON {"conf_id":20001,"conf_code":"661001","conf_time":"2017-11-20 09:30:00",
// "desc":"..."}; conf_time is "yyyy-MM-dd HH:mm:ss". m_strrecvaccounts: receivers' accounts joined by
// ",", empty = every user of the org. m_dtcreatetime is ms.
package com.lemeeting.conf.defines;

public class ACPushMsg {
	private int m_uimsgid;
	private int m_imsgtype;
	private int m_uiorgid;
	private String m_strmsgtopic;
	private String m_strmsgcontent;
	private String m_strsendaccount;
	private String m_strrecvaccounts;
	private long m_dtcreatetime;

	public int getM_uimsgid() {
		return m_uimsgid;
	}
	public void setM_uimsgid(int m_uimsgid) {
		this.m_uimsgid = m_uimsgid;
	}
	public int getM_imsgtype() {
		return m_imsgtype;
	}
	public void setM_imsgtype(int m_imsgtype) {
		this.m_imsgtype = m_imsgtype;
	}
	public int getM_uiorgid() {
		return m_uiorgid;
	}
	public void setM_uiorgid(int m_uiorgid) {
		this.m_uiorgid = m_uiorgid;
	}
	public String getM_strmsgtopic() {
		return m_strmsgtopic;
	}
	public void setM_strmsgtopic(String m_strmsgtopic) {
		this.m_strmsgtopic = m_strmsgtopic;
	}
	public String getM_strmsgcontent() {
		return m_strmsgcontent;
	}
	public void setM_strmsgcontent(String m_strmsgcontent) {
		this.m_strmsgcontent = m_strmsgcontent;
	}
	public String getM_strsendaccount() {
		return m_strsendaccount;
	}
	public void setM_strsendaccount(String m_strsendaccount) {
		this.m_strsendaccount = m_strsendaccount;
	}
	public String getM_strrecvaccounts() {
		return m_strrecvaccounts;
	}
	public void setM_strrecvaccounts(String m_strrecvaccounts) {
		this.m_strrecvaccounts = m_strrecvaccounts;
	}
	public long getM_dtcreatetime() {
		return m_dtcreatetime;
	}
	public void setM_dtcreatetime(long m_dtcreatetime) {
		this.m_dtcreatetime = m_dtcreatetime;
	}
}
