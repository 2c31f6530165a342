package com.dalvitia.lemeeting.utils.sortlist;

/**
 * A name and the letter it sorts under.
 */
public class SortModel {
	private String name;
	private String sortLetters;

	// a list item that SortAdapter can sort
	public interface Sortable {
		SortModel getSortInfo();
	}

	public SortModel(String name) {
		this.name = name == null ? "" : name;
		this.sortLetters = CharacterParser.getInstance().getSortLetter(this.name);
	}

	public String getName() {
		return name;
	}

	public String getSortLetters() {
		return sortLetters;
	}
}
