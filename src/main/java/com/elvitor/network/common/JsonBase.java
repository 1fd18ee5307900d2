package com.elvitor.network.common;

import android.util.Log;

import com.elvitor.dbase.DBCommon;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for JSON-backed entities; subclasses override parse so getListByArray can build typed
 * items.
 */
public class JsonBase<T> {
	private String Tag = JsonBase.class.getName();
	public String JsonText;

	/**
	 * Default gives null, so getListByArray adds null items unless parse is overridden.
	 */
	public T parse(String jsonstr) {
		return null;
	}

	public String toJson() {
		return "";
	}
	protected String toJson(Object obj) {
		return "";
	}

	public List<T> getListByArray(JSONArray array) {
		List<T> list = null;
		// Null or empty array gives null; the String overload gives an empty list only when the
		// text is not valid JSON.
		if (array != null && array.length() >= 1) {
			list = new ArrayList<T>();
			String str = "";
			for (int i = 0; i < array.length(); i++) {
				try {
					str = array.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
					// An unreadable element is skipped rather than aborting the whole list.
					continue;
				}
				if (!DBCommon.model().isNullOrEmpty(str)) {
					T info = parse(str);

					list.add(info);
				}
			}
		}
		return list;
	}

	public List<T> getListByArray(String strArray) {
		List<T> list = null;

		try {
			JSONArray array = new JSONArray(strArray);
			list = getListByArray(array);

		} catch (JSONException e) {
			e.printStackTrace();
			list = new ArrayList<T>();
		}
		return list;
	}

	/**
	 * Unlike getJsonObject, null, "" or invalid text all yield an empty object; both record the
	 * raw input in JsonText first.
	 */
	public JSONObject getJsonObjectNonNull(final String json) {
		JsonText = json;
		JSONObject jsonObj = null;
		try {
			if (!(json == null) && !("".equals(json)))
				jsonObj = new JSONObject(json);
			else
				jsonObj = new JSONObject();
		} catch (JSONException e) {
			jsonObj = new JSONObject();
			e.printStackTrace();
			Log.e(Tag, e.getMessage());
		}
		return jsonObj;
	}

	public JSONObject getJsonObject(final String json) {
		JsonText = json;
		JSONObject jsonObj = null;
		try {
			if (!(json == null) && !("".equals(json)))
				jsonObj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e(Tag, e.getMessage());
		}
		return jsonObj;
	}

	protected JSONArray getArray(JSONObject json, final String name) {
		// json must not be null.
		return json.optJSONArray(name);
	}

	protected  Date getDate(final JSONObject json, final String key) {
		Date date;
		// A missing key falls back to the getDateMin sentinel rather than null.
		if (json != null && json.has(key)) {
			String dtext = json.optString(key, "");
			date = DBCommon.model().stringToDate(dtext);
		} else {
			date = DBCommon.model().getDateMin();
		}
		return date;
	}

	// 仅用于解析秒时间戳
	protected Date getDateByTimeStamp(final JSONObject json, final String key) {
		Date date;
		if (json != null && json.has(key)) {
			 long itime=json.optLong(key, 0);
			// Zero or negative seconds map to the min date; 1500 becomes Date(1,500,000 ms).
			if(itime<1)
				date=DBCommon.model().getDateMin();
			else date = new Date(1000l * itime);
		} else {
			date = DBCommon.model().getDateMin();
		}
		return date;
	}

	protected boolean isNullOrEmpty(String value) {
		return DBCommon.model().isNullOrEmpty(value);
	}
}
