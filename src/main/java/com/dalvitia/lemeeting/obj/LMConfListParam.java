package com.dalvitia.lemeeting.obj;

/**
 * Paging of a list request: start and count (param keys 1 and 2).
 */
public class LMConfListParam {
	private int start;
	private int count;

	public LMConfListParam(int start, int count) {
		this.start = start;
		this.count = count;
	}

	public int getStart() {
		return start;
	}

	public int getCount() {
		return count;
	}
}
