package com.cydelin.android.ge.message.utils;

import com.cydelin.android.ge.db.entity.MContact;

import java.util.Comparator;

/**
 * Orders contacts by their sort letter: starred ("☆") first, then A to Z, then "#".
 */
public class ContactPinyinComparator implements Comparator<MContact> {

	@Override
	public int compare(MContact o1, MContact o2) {
		return rank(o1.getSortLetters()).compareTo(rank(o2.getSortLetters()));
	}

	private static String rank(String letter) {
		if ("☆".equals(letter)) {
			return "0";
		} else if ("#".equals(letter) || letter == null) {
			return "2";
		}
		return "1" + letter;
	}
}
