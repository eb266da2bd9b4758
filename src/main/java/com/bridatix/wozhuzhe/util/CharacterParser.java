/*
 * getSelling turns Chinese text into toneless lowercase pinyin, and getSortLetter takes a
 * one-letter sort key from that. The shared output format is set once, when the class loads.
 */
package com.bridatix.wozhuzhe.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j），用于排序和过滤
 */
public class CharacterParser {
	private static CharacterParser instance = new CharacterParser();
	private static HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	static {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 gives lv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	/** pinyin4j 的第一个读音念错的地名，按其读法 */
	private static final String[] PLACES = { "重庆", "chongqing", "长沙", "changsha", "厦门", "xiamen" };

	/**
	 * 整句的拼音，如 "北京" 得 "beijing"。多音字取第一个读音，PLACES 里的地名除外；非汉字原样保留，所以非空的输入得到非空的结果。
	 */
	public static String getSelling(String chs) {
		// PLACES holds name and reading pairs at even and odd indexes. The names are swapped out
		// before the per-character pass.
		for (int i = 0; i < PLACES.length; i += 2)
			chs = chs.replace(PLACES[i], PLACES[i + 1]);
		StringBuilder sb = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] pinyins = null;
			try {
				// pinyin4j gives null for a character that is not Chinese, and that character is
				// then kept as it is.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 排序用的字母：拼音的第一个字母，如 "张伟" 得 "Z"；数字、符号开头或没有名字得 "#"。
	 */
	public static String getSortLetter(String chs) {
		if (chs == null)
			return "#";
		// Example: "3楼" gives "3lou", whose first letter 3 is not in A to Z, so the result is "#".
		String sortString = getSelling(chs).substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		return sortString.matches("[A-Z]") ? sortString : "#";
	}
}
