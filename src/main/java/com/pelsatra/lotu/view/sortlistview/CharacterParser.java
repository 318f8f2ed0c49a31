package com.pelsatra.lotu.view.sortlistview;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母，用于按拼音搜索品牌。
 * <p>
 * GB2312's first-level characters are ordered by pinyin, so the first letter of one is found from
 * the range its GB2312 code falls in. Other characters (letters, digits, rarer Chinese) stay as
 * they are, lower-cased.
 */
public class CharacterParser {
    private static final String TAG = "CharacterParser";

    /** GB2312 code where each initial's characters start; the last entry ends the table. */
    private static final int[] SECTIONS = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8,
            0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();

    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * The initials of the text, e.g. "格力" gives "gl".
     */
    public String getSelling(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.append(initial(text.charAt(i)));
        }
        return sb.toString();
    }

    private char initial(char c) {
        if (c < 0x80) {
            return Character.toLowerCase(c);
        }
        try {
            byte[] b = String.valueOf(c).getBytes("GB2312");
            if (b.length == 2) {
                int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
                for (int i = 0; i < LETTERS.length; i++) {
                    if (code >= SECTIONS[i] && code < SECTIONS[i + 1]) {
                        return LETTERS[i];
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return c;
    }
}
