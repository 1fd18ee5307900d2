package com.elvitor.network.common;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntityList extends JsonBase {
	private JSONObject json;
	public String total ="";
	public String	list="";
	public int	size=0;
	public JSONArray	content;
	public Object obj;
	public String source="";
	
	public EntityList() {
	}
	
	public EntityList(String jsonstr)
	{
		this.json = getJsonObject(jsonstr);
		if (json != null) {
			// "total" is read both as text and as an int (0 if missing or not numeric); "list" as
			// text and as a JSONArray (null if not an array).
			this.total = json.optString("total");
			this.list = json.optString("list");
			this.size = json.optInt("total", 0);
			this.content= json.optJSONArray("list");	
		}
	}
	
	public JSONObject getJson() {
		return json == null ? new JSONObject() : json;
	}
}
