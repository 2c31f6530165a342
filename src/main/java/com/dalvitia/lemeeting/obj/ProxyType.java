package com.dalvitia.lemeeting.obj;

/**
 * Proxy type as the pref "proxy_type" and the SDK take it.
 */
public enum ProxyType {
	NO_PROXY(0), HTTP_PROXY(3), SOCKS5_PROXY(2);

	private final int value;

	ProxyType(int value) {
		this.value = value;
	}

	public static int valueOf(ProxyType type) {
		return type.value;
	}

	// NO_PROXY for an unknown code
	public static ProxyType valueOf(int value) {
		for (ProxyType t : values()) {
			if (t.value == value) {
				return t;
			}
		}
		return NO_PROXY;
	}
}
