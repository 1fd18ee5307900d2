/*
 * A search-history record: keyword, use count, source and timestamps.
 */
package com.elvitor.model;

import java.util.Date;

public class E_SearchHistory extends JsonBase {

	public int AID;
	public String Keyword;
	public int Count;
	public String Source;
	public Date UpdateTime, AddTime;
}
