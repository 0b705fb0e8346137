/*
 * Each tab subclass supplies its face names through loadFaces. onCreateView copies them into the
 * faces list, appends the DELETE marker and shows them in a seven-column grid whose cells look up
 * drawables by name. A tap sends the face name, or DELETE, wrapped in an Emojicon to the host
 * activity. The static input and backspace helpers edit an EditText using the same bracketed
 * names, and backspace removes a whole known face name at once.
 */
package com.cydelin.android.ge.message.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.cydelin.android.emojicon.emoji.Emojicon;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.message.utils.Expressions;

import java.util.ArrayList;

/**
 * A tab of the smiley picker: a grid of faces and a delete key. A tap is handed to the hosting
 * activity, which must implement OnEmojiconClickedListener.
 */
public abstract class EmojiBaseFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Marker for the last cell. It is not a key in Expressions.map, so the adapter draws
     * del_btn_nor for it instead of calling faceRes.
     */
    public static final String DELETE = "[delete]";

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    /**
     * Rebuilt on each onCreateView. Both FaceAdapter and onItemClick index into it, so list
     * positions and grid cells match one to one.
     */
    private final ArrayList<String> faces = new ArrayList<String>();

    /**
     * The bracketed names of the faces this tab shows, in order.
     */
    protected abstract ArrayList<String> loadFaces();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is cleared first because onCreateView runs again whenever the view is
        // recreated, and without this the faces would be duplicated.
        faces.clear();
        faces.addAll(loadFaces());
        faces.add(DELETE);
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(7);
        grid.setAdapter(new FaceAdapter());
        grid.setOnItemClickListener(this);
        return grid;
    }

    /**
     * Throws ClassCastException if the host activity does not implement OnEmojiconClickedListener.
     * The delete cell also arrives here, as an Emojicon holding DELETE.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((OnEmojiconClickedListener) getActivity()).onEmojiconClicked(new Emojicon(faces.get(position)));
    }

    /**
     * The drawable of a face, 0 if the name is none.
     */
    protected int faceRes(String face) {
        String name = Expressions.map.get(face);
        // getIdentifier finds the drawable by name at run time, so "[微笑]" maps to "smiley_0" and
        // then to that drawable's ID. A name not in the table gives 0.
        return name == null ? 0 : getResources().getIdentifier(name, "drawable", getActivity().getPackageName());
    }

    /**
     * Puts the face's name in place of the selection, or at the cursor.
     */
    public static void input(EditText editText, Emojicon emojicon) {
        // A negative selection means there is none, so it is clamped to 0. min and max put the
        // ends in order, because a selection made backwards has its start after its end.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    /**
     * Deletes the selection, else the face name or the one character before the cursor.
     */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // When there is no selection (-1), it acts as if the cursor were at the end of the text.
        if (end < 0) {
            start = end = text.length();
        }
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
            return;
        }
        // The cursor is at the start, so there is nothing before it to delete.
        if (end == 0) {
            return;
        }
        int from = end - 1;
        // Example: with text "hi[微笑]" and the cursor at 6, '[' is found at 2 and "[微笑]" is a known
        // face, so all four characters from 2 are deleted. If the bracketed text is not a known
        // name, only the ']' is removed.
        if (text.charAt(from) == ']') {
            int open = text.toString().lastIndexOf('[', from);
            if (open >= 0 && Expressions.map.containsKey(text.subSequence(open, end).toString())) {
                from = open;
            }
        }
        text.delete(from, end);
    }

    /**
     * Adapter over faces. Cells are 40 dp tall, fill the column width and are rebuilt only when no
     * view is recycled.
     */
    class FaceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return faces.size();
        }

        @Override
        public Object getItem(int position) {
            return faces.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView face = (ImageView) convertView;
            if (face == null) {
                face = new ImageView(getActivity());
                face.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtil.dip2px(40)));
                face.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            String name = faces.get(position);
            // The DELETE marker gets the delete key image. Every other name gets its face
            // drawable.
            face.setImageResource(DELETE.equals(name) ? R.drawable.del_btn_nor : faceRes(name));
            return face;
        }
    }
}
