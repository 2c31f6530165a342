// Stand-in for the conference SDK (written from the app's calls only).
// proxyType: 0 none, 3 HTTP, 2 SOCKS5.
package com.lemeeting.conf.defines;

public class QzProxyOptions {
	private int proxyType;
	private int proxyPort;
	private String sProxyAddr;
	private String sProxyUserName;
	private String sProxyPwd;

	public int getProxyType() {
		return proxyType;
	}
	public void setProxyType(int proxyType) {
		this.proxyType = proxyType;
	}
	public int getProxyPort() {
		return proxyPort;
	}
	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}
	public String getSProxyAddr() {
		return sProxyAddr;
	}
	public void setSProxyAddr(String sProxyAddr) {
		this.sProxyAddr = sProxyAddr;
	}
	public String getSProxyUserName() {
		return sProxyUserName;
	}
	public void setSProxyUserName(String sProxyUserName) {
		this.sProxyUserName = sProxyUserName;
	}
	public String getSProxyPwd() {
		return sProxyPwd;
	}
	public void setSProxyPwd(String sProxyPwd) {
		this.sProxyPwd = sProxyPwd;
	}
}
