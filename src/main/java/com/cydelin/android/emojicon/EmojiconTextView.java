package com.cydelin.android.emojicon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows the emoji tags of its text, such as "[微笑]", as images of mEmojiconSize
 * pixels (the text size while that is unset).
 */
public class EmojiconTextView extends TextView {
    protected int mEmojiconSize;

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && text.length() > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            EmojiconHandler.addEmojis(getContext(), builder, mEmojiconSize > 0 ? mEmojiconSize : (int) getTextSize());
            text = builder;
        }
        super.setText(text, type);
    }
}
