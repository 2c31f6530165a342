package com.dalvitia.lemeeting.utils.sortlist;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Pinyin of Chinese names, through the platform's transliterator when it has one.
 */
public class CharacterParser {
	private static CharacterParser instance;
	private Transliterator toLatin;

	public static CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	private CharacterParser() {
		try {
			toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		} catch (Throwable e) {
			toLatin = null;
		}
	}

	// the spelling, e.g. "zhang san"; the text itself without a transliterator
	public String getSpelling(String chs) {
		return toLatin == null ? chs : toLatin.transliterate(chs);
	}

	// upper-case first letter of the spelling, "#" when it is not A-Z
	public String getSortLetter(String name) {
		String spell = getSpelling(name).trim();
		String letter = spell.length() > 0 ? spell.substring(0, 1).toUpperCase(Locale.US) : "#";
		return letter.matches("[A-Z]") ? letter : "#";
	}
}
