/*
 * A base class for JSON-backed models. Subclasses override parse, and getListByArray runs parse
 * over each element of a JSON array. getJsonObject and getJsonObjectNonNull parse text, keep the
 * text in JsonText, and log parse errors instead of throwing them. The date helpers read either a
 * date string or a Unix timestamp in seconds, and fall back to DBCommon's minimum date.
 */
package com.elvitor.model;

import android.util.Log;

import com.elvitor.dbase.DBCommon;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonBase<T> {
	private String Tag = JsonBase.class.getName();
	public String JsonText;
	/**
	 * The default returns null, so list entries are null unless a subclass overrides parse.
	 */
	public T parse(String jsonText) {
		return null;
	}

	public List<T> getListByArray(String strArray) {
		List<T> _list = null;
		try {
			JSONArray array = new JSONArray(strArray);
			_list = getListByArray(array);
		} catch (JSONException e) {
			e.printStackTrace();
			// Text that is not a JSON array gives an empty list. A valid but empty array gives
			// null from the overload below.
			_list = new ArrayList<T>();
		}
		return _list;
	}

	public List<T> getListByArray(JSONArray array) {
		List<T> _list = null;
		if (array != null && array.length() >= 1) {
			_list = new ArrayList<T>();
			String itemText;
			for (int i = 0; i < array.length(); i++) {
				try {
					itemText = array.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				// Empty element texts are skipped, and non-empty ones are added even when parse
				// returns null.
				if (!DBCommon.model().isNullOrEmpty(itemText)) {
					T item = parse(itemText);
					_list.add(item);
				}
			}
		}
		return _list;
	}

	protected JSONArray getArray(JSONObject json, String array) {
		return json.optJSONArray(array);
	}

	public JSONObject getJsonObject(String jsonText) {
		JSONObject json = null;
		JsonText = jsonText;
		// Null, empty or malformed text returns null, and JsonText still keeps the text.
		if (jsonText != null) {
			if (!"".equals(jsonText)) {
				try {
					json = new JSONObject(jsonText);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(Tag, e.getMessage());
				}
			}
		}
		return json;
	}

	public JSONObject getJsonObjectNonNull(String jsonText) {
		JSONObject json = null;
		JsonText = jsonText;
		if (jsonText != null) {
			if (!"".equals(jsonText)) {
				try {
					json = new JSONObject(jsonText);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(Tag, e.getMessage());
				}
			}
		}
		
		// The caller always gets an object to read from; it is empty when the text could not be
		// parsed.
		if(json == null)
			json = new JSONObject();
		
		return json;
	}

	/**
	 * Both toJson methods return an empty string.
	 */
	public String toJson() {
		String json = "";

		return json;
	}

	protected String toJson(Object obj) {
		String json = "";

		return json;
	}

	protected Date getDate(JSONObject json, String name) {
		Date date = null;
		if (json != null && json.has(name)) {
			String dtext = json.optString(name, "");
			date = DBCommon.model().stringToDate(dtext);
		} else {
			date = DBCommon.model().getDateMin();
		}
		return date;
	}

	protected Date getDateByTimeStamp(JSONObject json, String name) {
		Date date = null;
		if (json != null && json.has(name)) {
			long time = json.optLong(name, 0);
			// The value is in seconds and Date expects milliseconds, so 1 becomes 1000 ms after
			// the epoch. A value below 1, or a missing key, gives the minimum date.
			if (time < 1)
				date = DBCommon.model().getDateMin();
			else
				date = new Date(time * 1000);
		} else {
			date = DBCommon.model().getDateMin();
		}
		return date;
	}

	protected boolean isNullOrEmpty(String text) {
		return DBCommon.model().isNullOrEmpty(text);
	}

}
