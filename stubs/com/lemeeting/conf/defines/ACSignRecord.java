// Stand-in for the conference SDK (written from the app's calls only).
// signtime (ms) is set by the center.
package com.lemeeting.conf.defines;

public class ACSignRecord {
	private int orgid;
	private String account;
	private String signdata;
	private String signdesc;
	private long signtime;

	public int getOrgid() {
		return orgid;
	}
	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getSigndata() {
		return signdata;
	}
	public void setSigndata(String signdata) {
		this.signdata = signdata;
	}
	public String getSigndesc() {
		return signdesc;
	}
	public void setSigndesc(String signdesc) {
		this.signdesc = signdesc;
	}
	public long getSigntime() {
		return signtime;
	}
	public void setSigntime(long signtime) {
		this.signtime = signtime;
	}
}
