/*
 * A favorite-song record: number, names, spellings, and language and country codes that start at
 * "-1".
 */
package com.elvitor.model;

import java.util.Date;

public class E_SongFavorites {
	public E_SongFavorites() {
	}

	public int AID = 0;
	public long SongNo = 0;
	public String SongName;
	public String Singer;
	public String SongSpell;
	public String SingerSpell;
	public String Language = "-1";
	public String Country = "-1";
	public Date AddTime;

}
