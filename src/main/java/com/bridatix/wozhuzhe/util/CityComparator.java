/*
 * Orders city names by comparing only the uppercased first letter of the spelling
 * CharacterParser.getSelling returns.
 */
package com.bridatix.wozhuzhe.util;

import java.util.Comparator;

/**
 * Orders city names by the first letter of their pinyin spelling.
 */
public class CityComparator implements Comparator {
    private CharacterParser characterParser;

    @Override
    public int compare(Object lhs, Object rhs) {
        // Any argument that is not a String throws ClassCastException.
        return compare((String)lhs, (String)rhs);
    }
    public int compare(String o1, String o2) {
        characterParser=CharacterParser.getInstance();
        String py1 = CharacterParser.getSelling(o1);
        String py2 = CharacterParser.getSelling(o2);
        // An empty spelling throws here, and names sharing an initial compare as 0.
        String s1 = py1.substring(0, 1);
        String s2 = py2.substring(0, 1);
        return s1.toUpperCase().compareTo(s2.toUpperCase());
    }
}
