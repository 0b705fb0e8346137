/*
 * Lists every face in the order of its drawable number, which it reads from the suffix of each
 * drawable name.
 */
package com.cydelin.android.ge.message.ui;

import com.cydelin.android.ge.message.utils.Expressions;

import java.util.ArrayList;
import java.util.Map;

/**
 * The smiley picker's "默认" tab: every face, smiley_0 first.
 */
public class EmojiDefaultFragment extends EmojiBaseFragment {

    @Override
    protected ArrayList<String> loadFaces() {
        String[] ordered = new String[Expressions.map.size()];
        for (Map.Entry<String, String> entry : Expressions.map.entrySet()) {
            // Each value has the form "smiley_N", and N is the slot, so "smiley_12" puts its key
            // at index 12. A value without an integer suffix would throw NumberFormatException.
            int index = Integer.parseInt(entry.getValue().substring("smiley_".length()));
            // Indices at or past the map size are dropped, and empty slots are skipped below, so
            // any gap in the numbering shifts later faces forward.
            if (index < ordered.length) {
                ordered[index] = entry.getKey();
            }
        }
        ArrayList<String> faces = new ArrayList<String>();
        for (String face : ordered) {
            if (face != null) {
                faces.add(face);
            }
        }
        return faces;
    }
}
