/*
 * A fixed table from brand name to the code group numbers to try for that brand. Each number is a
 * row key in CodeResult.
 */
package com.pelsatra.lotu.encryption;

import java.util.HashMap;
import java.util.Map;

/**
 * 空调码库：每个品牌可用的码组号，按品牌遥控器序号（remote_index）排列。码组号是
 * CodeResult 的行号。
 */
public class CodeLibirary {
    private static final String TAG = "CodeLibirary";

    private static final Map<String, int[]> LIBRARY = new HashMap<String, int[]>();

    static {
        LIBRARY.put("格力", new int[]{1, 2, 3});
        LIBRARY.put("美的", new int[]{11, 12, 13});
        LIBRARY.put("海尔", new int[]{21, 22, 23});
    }

    /** 品牌不在码库中时试用全部码组 */
    private static final int[] ALL = {1, 2, 3, 11, 12, 13, 21, 22, 23};

    /**
     * @param name 品牌名，如 "格力"
     */
    public int[] getCodeLibByName(String name) {
        // Leading and trailing spaces are dropped first, so " 美的" still matches. A null or
        // unlisted name falls back to ALL.
        int[] codes = LIBRARY.get(name == null ? "" : name.trim());
        // The static arrays themselves are returned, so a caller that writes into one changes it
        // for every later caller.
        return codes != null ? codes : ALL;
    }
}
