/*
 * Lets an implementing object report a name as a string.
 */
package com.elvitor.control.slist;

public interface NameAble {
	public String getName();
}
