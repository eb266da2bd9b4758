package com.bridatix.wozhuzhe.util;

import com.bridatix.wozhuzhe.entity._User;

import java.util.Comparator;

/**
 * @ClassName: PinyinComparator
 * @Description: 联系人，A-Z排序类
 */
@SuppressWarnings("rawtypes")
public class PinyinComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		return compare((_User) lhs, (_User) rhs);
	}

	public int compare(_User o1, _User o2) {
		// A null user compares equal to anything.
		if (o1 == null || o2 == null) {
			return 0;
		}
		// "@" sorts before every other group and "#" after it; users of one group are equal. The rest
		// compare by sort letters, which must not be null.
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("@")) {
			return -1;
		} else if (o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o2.getSortLetters().equals("@")) {
			return 1;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
