/*
 * Turns bracketed text codes such as [微笑] in a Spannable into inline emoji images. A static table,
 * built once when the class loads, maps each code to a drawable. addEmojis strips any EmojiconSpan
 * already on the text, scans it with a regular expression for bracketed words, and puts a new
 * EmojiconSpan over each match that the table knows.
 */
package com.cydelin.android.emojicon;

import android.content.Context;
import android.text.Spannable;
import android.util.SparseIntArray;

import com.cydelin.android.ge.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将字符串转换为表情
 */
public final class EmojiconHandler {

    /**
     * Keys include the brackets and must match the text exactly, since addEmojis looks up the
     * whole matched group. A missing key yields null and no image.
     */
    private static final HashMap<String, Integer> baseMap = new HashMap<String, Integer>();
    /**
     * Keyed by code point. SparseIntArray.get returns 0 when a key is absent, which callers can
     * treat as no resource.
     */
    private static final SparseIntArray sEmojisMap = new SparseIntArray(846);
    /**
     * Keyed by a single char value, and absent chars read as 0 just like the code point table.
     */
    private static final SparseIntArray sSoftbanksMap = new SparseIntArray(471);

    /**
     * 表情符号与资源id的对应关系
     */
    static {
        // Each code gets its own drawable in order, smiley_0 through smiley_99, so adding a face
        // means adding both a drawable and a line here.
        baseMap.put("[微笑]", R.drawable.smiley_0);
        baseMap.put("[憋嘴]", R.drawable.smiley_1);
        baseMap.put("[色]", R.drawable.smiley_2);
        baseMap.put("[发呆]", R.drawable.smiley_3);
        baseMap.put("[得意]", R.drawable.smiley_4);
        baseMap.put("[流泪]", R.drawable.smiley_5);
        baseMap.put("[害羞]", R.drawable.smiley_6);
        baseMap.put("[闭嘴]", R.drawable.smiley_7);
        baseMap.put("[睡]", R.drawable.smiley_8);
        baseMap.put("[大哭]", R.drawable.smiley_9);
        baseMap.put("[尴尬]", R.drawable.smiley_10);
        baseMap.put("[发怒]", R.drawable.smiley_11);
        baseMap.put("[调皮]", R.drawable.smiley_12);
        baseMap.put("[呲牙]", R.drawable.smiley_13);
        baseMap.put("[惊讶]", R.drawable.smiley_14);
        baseMap.put("[难过]", R.drawable.smiley_15);
        baseMap.put("[酷]", R.drawable.smiley_16);
        baseMap.put("[冷汗]", R.drawable.smiley_17);
        baseMap.put("[抓狂]", R.drawable.smiley_18);
        baseMap.put("[吐]", R.drawable.smiley_19);
        baseMap.put("[偷笑]", R.drawable.smiley_20);
        baseMap.put("[愉快]", R.drawable.smiley_21);
        baseMap.put("[白眼]", R.drawable.smiley_22);
        baseMap.put("[傲慢]", R.drawable.smiley_23);
        baseMap.put("[饥饿]", R.drawable.smiley_24);
        baseMap.put("[困]", R.drawable.smiley_25);
        baseMap.put("[惊恐]", R.drawable.smiley_26);
        baseMap.put("[流汗]", R.drawable.smiley_27);
        baseMap.put("[憨笑]", R.drawable.smiley_28);
        baseMap.put("[悠闲]", R.drawable.smiley_29);
        baseMap.put("[奋斗]", R.drawable.smiley_30);
        baseMap.put("[咒骂]", R.drawable.smiley_31);
        baseMap.put("[疑问]", R.drawable.smiley_32);
        baseMap.put("[嘘]", R.drawable.smiley_33);
        baseMap.put("[晕]", R.drawable.smiley_34);
        baseMap.put("[疯了]", R.drawable.smiley_35);
        baseMap.put("[衰]", R.drawable.smiley_36);
        baseMap.put("[骷髅]", R.drawable.smiley_37);
        baseMap.put("[敲打]", R.drawable.smiley_38);
        baseMap.put("[再见]", R.drawable.smiley_39);
        baseMap.put("[擦汗]", R.drawable.smiley_40);
        baseMap.put("[抠鼻]", R.drawable.smiley_41);
        baseMap.put("[鼓掌]", R.drawable.smiley_42);
        baseMap.put("[糗大了]", R.drawable.smiley_43);
        baseMap.put("[坏笑]", R.drawable.smiley_44);
        baseMap.put("[左哼哼]", R.drawable.smiley_45);
        baseMap.put("[右哼哼]", R.drawable.smiley_46);
        baseMap.put("[哈欠]", R.drawable.smiley_47);
        baseMap.put("[鄙视]", R.drawable.smiley_48);
        baseMap.put("[委屈]", R.drawable.smiley_49);
        baseMap.put("[快哭了]", R.drawable.smiley_50);
        baseMap.put("[阴险]", R.drawable.smiley_51);
        baseMap.put("[亲亲]", R.drawable.smiley_52);
        baseMap.put("[吓]", R.drawable.smiley_53);
        baseMap.put("[可怜]", R.drawable.smiley_54);
        baseMap.put("[菜刀]", R.drawable.smiley_55);
        baseMap.put("[西瓜]", R.drawable.smiley_56);
        baseMap.put("[啤酒]", R.drawable.smiley_57);
        baseMap.put("[篮球]", R.drawable.smiley_58);
        baseMap.put("[乒乓]", R.drawable.smiley_59);
        baseMap.put("[咖啡]", R.drawable.smiley_60);
        baseMap.put("[饭]", R.drawable.smiley_61);
        baseMap.put("[猪头]", R.drawable.smiley_62);
        baseMap.put("[玫瑰]", R.drawable.smiley_63);
        baseMap.put("[凋谢]", R.drawable.smiley_64);
        baseMap.put("[嘴唇]", R.drawable.smiley_65);
        baseMap.put("[爱心]", R.drawable.smiley_66);
        baseMap.put("[心碎]", R.drawable.smiley_67);
        baseMap.put("[蛋糕]", R.drawable.smiley_68);
        baseMap.put("[闪电]", R.drawable.smiley_69);
        baseMap.put("[炸弹]", R.drawable.smiley_70);
        baseMap.put("[刀]", R.drawable.smiley_71);
        baseMap.put("[足球]", R.drawable.smiley_72);
        baseMap.put("[瓢虫]", R.drawable.smiley_73);
        baseMap.put("[便便]", R.drawable.smiley_74);
        baseMap.put("[月亮]", R.drawable.smiley_75);
        baseMap.put("[太阳]", R.drawable.smiley_76);
        baseMap.put("[礼物]", R.drawable.smiley_77);
        baseMap.put("[拥抱]", R.drawable.smiley_78);
        baseMap.put("[强]", R.drawable.smiley_79);
        baseMap.put("[弱]", R.drawable.smiley_80);
        baseMap.put("[握手]", R.drawable.smiley_81);
        baseMap.put("[胜利]", R.drawable.smiley_82);
        baseMap.put("[抱拳]", R.drawable.smiley_83);
        baseMap.put("[勾引]", R.drawable.smiley_84);
        baseMap.put("[拳头]", R.drawable.smiley_85);
        baseMap.put("[差劲]", R.drawable.smiley_86);
        baseMap.put("[爱你]", R.drawable.smiley_87);
        baseMap.put("[NO]", R.drawable.smiley_88);
        baseMap.put("[OK]", R.drawable.smiley_89);
        baseMap.put("[爱情]", R.drawable.smiley_90);
        baseMap.put("[飞吻]", R.drawable.smiley_91);
        baseMap.put("[跳跳]", R.drawable.smiley_92);
        baseMap.put("[发抖]", R.drawable.smiley_93);
        baseMap.put("[怄火]", R.drawable.smiley_94);
        baseMap.put("[转圈]", R.drawable.smiley_95);
        baseMap.put("[磕头]", R.drawable.smiley_96);
        baseMap.put("[回头]", R.drawable.smiley_97);
        baseMap.put("[跳绳]", R.drawable.smiley_98);
        baseMap.put("[投降]", R.drawable.smiley_99);
        // 表情删除
        baseMap.put("[delete]", R.drawable.del_btn_nor);
    }

    /**
     * Only static helpers live here, so the private constructor keeps the class from being
     * instantiated.
     */
    private EmojiconHandler() {
    }

    private static boolean isSoftBankEmoji(char c) {
        // Shifting away the low 12 bits keeps the top hex digit, so this is true exactly for chars
        // 0xE000 through 0xEFFF. For example, 0xE415 >> 12 is 0xE.
        return c >> 12 == 0xe;
    }

    private static int getEmojiResource(Context context, int codePoint) {
        // Returns the drawable id stored for the code point, or 0 if the table has none.
        return sEmojisMap.get(codePoint);
    }

    private static int getSoftbankEmojiResource(char c) {
        return sSoftbanksMap.get(c);
    }

    /**
     * 将字符串中的表情符号转换成表情图片
     *
     * @param context 上下文
     * @param text    需要转换的字符串
     * @param size    表情显示大小
     */
    public static void addEmojis(Context context, Spannable text, int size) {
        try {
            int length = text.length();
            // Old spans are taken over the full length first, so calling this again on edited text
            // does not stack a second image over the same code.
            EmojiconSpan[] oldSpans = text.getSpans(0, length, EmojiconSpan.class);
            // 把前面已经替换过的span清除
            for (int i = 0; i < oldSpans.length; i++)
                text.removeSpan(oldSpans[i]);
            // With zero length there is nothing to match, so only the span removal runs.
            if (length > 0) {
                // 替换图片
                Pattern patten = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]", Pattern.CASE_INSENSITIVE);
                Matcher matcher = patten.matcher(text);
                int startPos = 0;
                while (matcher.find()) {
                    String key = matcher.group();
                    if (matcher.start() >= startPos) {
                        Integer imgRes = baseMap.get(key);
                        // Unknown bracketed words such as [abc] are left as plain text.
                        if (imgRes != null && imgRes > 0) {
                            // The span covers the whole code. In hi[微笑] the match starts at 2 and
                            // the key has 4 chars, so the image spans 2 to 6 and replaces all of
                            // [微笑].
                            int end = matcher.start() + key.length();
                            // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the code
                            // out of the image span.
                            text.setSpan(new EmojiconSpan(context, imgRes, size), matcher.start(), end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so the text keeps whatever spans were
            // removed or added before the failure.
            e.printStackTrace();
        }
    }

}
