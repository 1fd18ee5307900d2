/*
 * A singer record listed by name through NameAble; getCountry turns the numeric Mark into a
 * country code.
 */
package com.elvitor.model;

import com.elvitor.control.slist.NameAble;
import com.elvitor.dbase.DBCommon;

import java.util.Date;

public class E_SingerInfo implements NameAble {
	public E_SingerInfo() {
	}

	public int AID = 0;
	public String SingerNo = "", SingerName = "", SingerNameSpell = "",
			Spell = "", Mark = "";
	public Date AddTime;
	private String letter = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	@Override
	public String getName() {
		return SingerName;
	}

	public String getCountry() {
		// Mark values below 10 come back as their number. From 10 on they index the alphabet from
		// A, so 10 gives "A" and 12 gives "C", and 36 or more gives "1".
		int country = DBCommon.model().toInt(Mark, 1);
		String ct = country + "";
		if (country > 9) {
			country = country - 10;
			if (country >= letter.length())
				ct = "1";
			else
				ct = letter.substring(country, country + 1);
		}
		return ct;
	}
}
