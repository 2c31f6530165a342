package com.dalvitia.lemeeting.obj;

/**
 * Login type sent to the center (param key 24).
 */
public enum LoginType {
	PERSONAL(1), BUSINESS(2), VCODE(3);

	private final int value;

	LoginType(int value) {
		this.value = value;
	}

	public static int valueOf(LoginType type) {
		return type.value;
	}
}
