/*
 * Builds the tab from the stored recent faces, keeping only names still in the face table and
 * listing each name once.
 */
package com.cydelin.android.ge.message.ui;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MFace;
import com.cydelin.android.ge.message.utils.Expressions;

import java.util.ArrayList;
import java.util.List;

/**
 * The smiley picker's "最近" tab: the faces last sent (MsgActivity.saveFace), newest first, each
 * once.
 */
public class EmojiRecentlyFragment extends EmojiBaseFragment {

    @Override
    protected ArrayList<String> loadFaces() {
        ArrayList<String> faces = new ArrayList<String>();
        // Queried on each onCreateView, so the tab reflects faces sent since it was last shown.
        // The order is whatever queryLatestFace returns.
        List<MFace> latest = new MDao(BaseApp.getInstance()).queryLatestFace();
        if (latest != null) {
            for (MFace mFace : latest) {
                String face = mFace.getDec();
                // Names missing from the table are skipped, and a repeated name keeps only its
                // first position in the query result.
                if (Expressions.map.containsKey(face) && !faces.contains(face)) {
                    faces.add(face);
                }
            }
        }
        return faces;
    }
}
