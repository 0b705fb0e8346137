package com.cydelin.android.emojicon.emoji;

/**
 * One emoji of the picker: its tag text, such as "[微笑]", or "[delete]" for the backspace key.
 */
public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
