/*
 * A named item with a value, a remark and a song list; sList starts unset.
 */
package com.elvitor.model;

import java.util.List;

public class E_KrisItem {
	public E_KrisItem() {
	}

	public String Name = "";
	public String nValue = "";
	public String Remark = "";
	public List<E_Song> sList;
}
