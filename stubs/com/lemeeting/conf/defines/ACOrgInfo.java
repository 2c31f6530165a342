// Stand-in for the conference SDK (written from the app's calls only).
package com.lemeeting.conf.defines;

public class ACOrgInfo {
	private int m_uiorgid;
	private String m_strorgname;
	private String m_strsettingjson;

	public int getM_uiorgid() {
		return m_uiorgid;
	}
	public void setM_uiorgid(int m_uiorgid) {
		this.m_uiorgid = m_uiorgid;
	}
	public String getM_strorgname() {
		return m_strorgname;
	}
	public void setM_strorgname(String m_strorgname) {
		this.m_strorgname = m_strorgname;
	}
	public String getM_strsettingjson() {
		return m_strsettingjson;
	}
	public void setM_strsettingjson(String m_strsettingjson) {
		this.m_strsettingjson = m_strsettingjson;
	}
}
