// Stand-in for the conference SDK (written from the app's calls only).
package com.lemeeting.conf.defines;

public class ACSignRecord {
	private int orgid;
	private String account;
	private String signdata;
	private String signdesc;

	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setSigndata(String signdata) {
		this.signdata = signdata;
	}
	public void setSigndesc(String signdesc) {
		this.signdesc = signdesc;
	}
}
