// Stand-in for the conference SDK (written from the app's calls only).
package com.lemeeting.conf.defines;

public class ACOrgUser {
	private int m_uiversionid;
	private int m_uideleteflag;
	private int m_uiorgid;
	private String m_struseraccount;
	private int m_uiusertype;
	private int m_iuserstatus;
	private String m_strusername;
	private String m_strpassword;
	private String m_strphone;
	private String m_stremail;
	private long m_dtbirthday;
	private long m_dtcreatetime;
	private String m_strsettingjson;
	private String m_strextendjson;

	public int getM_uiversionid() {
		return m_uiversionid;
	}
	public void setM_uiversionid(int m_uiversionid) {
		this.m_uiversionid = m_uiversionid;
	}
	public int getM_uideleteflag() {
		return m_uideleteflag;
	}
	public void setM_uideleteflag(int m_uideleteflag) {
		this.m_uideleteflag = m_uideleteflag;
	}
	public int getM_uiorgid() {
		return m_uiorgid;
	}
	public void setM_uiorgid(int m_uiorgid) {
		this.m_uiorgid = m_uiorgid;
	}
	public String getM_struseraccount() {
		return m_struseraccount;
	}
	public void setM_struseraccount(String m_struseraccount) {
		this.m_struseraccount = m_struseraccount;
	}
	public int getM_uiusertype() {
		return m_uiusertype;
	}
	public void setM_uiusertype(int m_uiusertype) {
		this.m_uiusertype = m_uiusertype;
	}
	public int getM_iuserstatus() {
		return m_iuserstatus;
	}
	public void setM_iuserstatus(int m_iuserstatus) {
		this.m_iuserstatus = m_iuserstatus;
	}
	public String getM_strusername() {
		return m_strusername;
	}
	public void setM_strusername(String m_strusername) {
		this.m_strusername = m_strusername;
	}
	public String getM_strpassword() {
		return m_strpassword;
	}
	public void setM_strpassword(String m_strpassword) {
		this.m_strpassword = m_strpassword;
	}
	public String getM_strphone() {
		return m_strphone;
	}
	public void setM_strphone(String m_strphone) {
		this.m_strphone = m_strphone;
	}
	public String getM_stremail() {
		return m_stremail;
	}
	public void setM_stremail(String m_stremail) {
		this.m_stremail = m_stremail;
	}
	public long getM_dtbirthday() {
		return m_dtbirthday;
	}
	public void setM_dtbirthday(long m_dtbirthday) {
		this.m_dtbirthday = m_dtbirthday;
	}
	public long getM_dtcreatetime() {
		return m_dtcreatetime;
	}
	public void setM_dtcreatetime(long m_dtcreatetime) {
		this.m_dtcreatetime = m_dtcreatetime;
	}
	public String getM_strsettingjson() {
		return m_strsettingjson;
	}
	public void setM_strsettingjson(String m_strsettingjson) {
		this.m_strsettingjson = m_strsettingjson;
	}
	public String getM_strextendjson() {
		return m_strextendjson;
	}
	public void setM_strextendjson(String m_strextendjson) {
		this.m_strextendjson = m_strextendjson;
	}
}
