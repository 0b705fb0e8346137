package com.cydelin.android.gg.media;

import com.cydelin.android.ge.db.entity.MShop;

import java.util.Comparator;

/**
 * Orders shops by their sort letter: A to Z, then "#".
 */
public class ShopComparator implements Comparator<MShop> {

    @Override
    public int compare(MShop o1, MShop o2) {
        return rank(o1.getSortLetters()).compareTo(rank(o2.getSortLetters()));
    }

    private static String rank(String letter) {
        return "#".equals(letter) || letter == null ? "2" : "1" + letter;
    }
}
