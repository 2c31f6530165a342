// Stand-in for the conference SDK (written from the app's calls only).
// One request parameter: a key with an int or a String value.
package com.lemeeting.conf.defines;

public class QzParamSetValue {
	private int key;
	private int intValue;
	private String stringValue;

	public void setValue(int key, String value) {
		this.key = key;
		this.stringValue = value;
	}

	public void setValue(int key, int value) {
		this.key = key;
		this.intValue = value;
	}

	public int getKey() {
		return key;
	}

	public int getIntValue() {
		return intValue;
	}

	public String getStringValue() {
		return stringValue;
	}
}
