package com.pelsatra.lotu.view.sortlistview;

import java.util.Comparator;

/**
 * Orders names by the initials CharacterParser gives them.
 */
public class PinyinComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        CharacterParser parser = CharacterParser.getInstance();
        return parser.getSelling(o1).compareTo(parser.getSelling(o2));
    }
}
