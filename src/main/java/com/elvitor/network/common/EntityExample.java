package com.elvitor.network.common;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * json数据对象<br>
 * 1：json字符串解析成实体对象<br>
 * 2：json字符串解析成对象集合<br>
 *</pre>
 */
public class EntityExample extends JsonBase {

	// 使用getJsonObject替换new JSONObject();
	public String status_code = "";
	public int status;
	public boolean resultStatus = false;
	public String info = "";
	public Date stime;
	public long sertime;
	public long did;
	public double Count;
	public Date crateTime = new Date();

	public EntityExample() {

	}

	public EntityExample(String jsonstr) {
		JSONObject json = getJsonObject(jsonstr);
		if (json == null)
			return;
		// Overwritten two lines below by "status"; only the later value survives.
		status = json.optInt("ID");
		this.status_code = json.optString("status");
		this.status = json.optInt("status", 0);
		this.resultStatus = status == 1;
		this.info = json.optString("info");
		this.did = json.optLong("did", 1);
		this.sertime = json.optLong("sertime", 1);
		// sertime is in seconds and defaults to 1; for example, sertime 2 gives a Date of 2000 ms.
		stime = new Date(sertime * 1000);
		// Absent or non-numeric "Count" yields NaN, not 0.
		Count = json.optDouble("Count");
		crateTime = getDate(json, "crateTime");

	}


	@Override
	public List<EntityExample> getListByArray(JSONArray array) {
		// Returns null, not an empty list, for a null or empty array.
		List<EntityExample> list = null;
		if (array != null && array.length() >= 1) {
			list = new ArrayList<EntityExample>();
			String str = "";
			for (int i = 0; i < array.length(); i++) {
				try {
					str = array.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!isNullOrEmpty(str)) {
					EntityExample info = new EntityExample(str);
					if (info != null)
						list.add(info);
				}
			}
		}
		return list;
	}

}
