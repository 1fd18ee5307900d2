/*
 * Pairs a NameAble entity with its sort key; compareTo orders by sortLetters as plain strings, so
 * both objects need that key set before sorting.
 */
package com.elvitor.control.slist;

public class SortModel implements Comparable<SortModel> {
	private NameAble entity;
	private String sortLetters;

	public NameAble getEntity() {
		return entity;
	}

	public void setEntity(NameAble entity) {
		this.entity = entity;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	@Override
	public int compareTo(SortModel another) {
		return sortLetters.compareTo(another.sortLetters);
	}
}
