package com.elvitor.network.common;

import android.text.TextUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntityBase extends JsonBase {
	private JSONObject json;
	public String status_code = "";
	public int status; 
	public boolean resultStatus = false;
	public String info = "";
	public Date stime;
	public long sertime;
	public long did;
	public JSONArray content;
	public Object obj;
	public boolean isNeedLogin = false;
	public EntityList list;

	public EntityBase() {
	}

	/**
	 * Empty or unparseable input leaves json null and every field at its default; getJson then
	 * hands out a fresh empty object.
	 */
	public EntityBase(String jsonstr) {
		this.json = getJsonObject(jsonstr);
		if (json != null) {
			status_code = json.optString("status");
			status = json.optInt("status", 0);
			resultStatus = status == 1;
			info = json.optString("info");
			this.did = json.optLong("did", 1);
			this.sertime = json.optLong("sertime", 1);
			stime = getDateByTimeStamp(json, "sertime");
			// These three status strings set isNeedLogin, which makes Request call loginOut before
			// passing the result on.
			isNeedLogin = (TextUtils.equals(status_code, "-10004")
					|| TextUtils.equals(status_code, "-10005") || TextUtils
					.equals(status_code, "-10006")) ? true
					: false;
		}
	}


	public JSONObject getJson() {
		return json == null ? new JSONObject() : json;
	}


	public JSONArray getArray(final String name) {
		return getArray(getJson(), name);
	}

	public Object getValue(final String key) {
		// Gives null for a missing key, but "" when nothing was parsed.
		return json != null ? json.optString(key, null) : "";
	}
}
