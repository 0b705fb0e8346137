/*
 * Orders contacts by their sort letters, taking Serializable but casting both arguments to
 * MPhoneContact. Items whose letters are "☆" come first, "#" comes last, and all others follow
 * String.compareTo order.
 */
package com.cydelin.android.ge.friend.utils;

import com.cydelin.android.ge.db.entity.MPhoneContact;

import java.io.Serializable;
import java.util.Comparator;

public class MPhoneContactPinyinComparator implements Comparator<Serializable> {

    @Override
    public int compare(Serializable o1, Serializable o2) {

        // Both arguments must be MPhoneContact with non-null sort letters. "#" sorts after every
        // other letter. "☆" sorts before every other letter; two "☆" letters compare equal.
        if (!((MPhoneContact) o1).getSortLetters().equals("☆") && !((MPhoneContact) o2).getSortLetters().equals("☆")) {
            // 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
            if ("#".equals(((MPhoneContact) o1).getSortLetters())) {
                // o1 is "#": it is equal only to another "#" and otherwise sorts after o2.
                return ((MPhoneContact) o1).getSortLetters().equals(((MPhoneContact) o2).getSortLetters()) ? 0 : 1;
            }
            if ("#".equals(((MPhoneContact) o2).getSortLetters())) {
                return ((MPhoneContact) o1).getSortLetters().equals(((MPhoneContact) o2).getSortLetters()) ? 0 : -1;
            }
            // Plain lexicographic order, so "A" against "B" gives a negative result.
            return ((MPhoneContact) o1).getSortLetters().compareTo(((MPhoneContact) o2).getSortLetters());
        } else {
            // Reached when at least one side is "☆": equal letters give 0, otherwise whichever
            // side is "☆" sorts first.
            return ((MPhoneContact) o1).getSortLetters().equals(((MPhoneContact) o2).getSortLetters()) ? 0 : ("☆".equals(((MPhoneContact) o1).getSortLetters()) ? -1 : 1);
        }
    }
}
