// Stand-in for the conference SDK (written from the app's calls only).
// proxyType: 0 none, 3 HTTP, 2 SOCKS5.
package com.lemeeting.conf.defines;

public class QzProxyOptions {
	private int proxyType;
	private int proxyPort;
	private String sProxyAddr;
	private String sProxyUserName;
	private String sProxyPwd;

	public void setProxyType(int proxyType) {
		this.proxyType = proxyType;
	}
	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}
	public String getsProxyAddr() {
		return sProxyAddr;
	}
	public void setsProxyAddr(String sProxyAddr) {
		this.sProxyAddr = sProxyAddr;
	}
	public String getsProxyUserName() {
		return sProxyUserName;
	}
	public void setsProxyUserName(String sProxyUserName) {
		this.sProxyUserName = sProxyUserName;
	}
	public String getsProxyPwd() {
		return sProxyPwd;
	}
	public void setsProxyPwd(String sProxyPwd) {
		this.sProxyPwd = sProxyPwd;
	}
}
