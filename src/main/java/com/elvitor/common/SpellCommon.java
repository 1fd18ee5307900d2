/*
 * Builds a lowercase initials string from a name: a Chinese character gives the first letter of
 * its first pinyin reading, other letters and digits are lowercased, and anything else is dropped.
 */
package com.elvitor.common;

import net.sourceforge.pinyin4j.PinyinHelper;

public class SpellCommon {

	public static String getFirstLetter(String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyin != null && pinyin.length > 0) {
				sb.append(pinyin[0].charAt(0));
			} else if (Character.isLetterOrDigit(c)) {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
