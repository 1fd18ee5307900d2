/*
 * A member profile built from a JSON object. The string constructor reads each key with a default
 * and derives resultStatus, isFriend and sexText from it. getListByArray turns a JSON array of
 * member texts into a list of members. Missing keys leave the strings empty through optString,
 * user_id at -1 and the counts at 0.
 */
package com.elvitor.model;

import com.elvitor.dbase.DBCommon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class E_Member extends JsonBase {
	public E_Member() {
		super();
	}

	public E_Member(String jsonText) {
		super();
		JSONObject json = this.getJsonObject(jsonText);
		if (json != null) {
			// The status key is read twice: as raw text into status_code and as an int, where
			// non-numeric text gives 0. resultStatus is true only when the int is 1.
			status_code = json.optString("status");
			status = json.optInt("status", 0);
			resultStatus = status == 1 ? true : false;
			info = json.optString("info");

			user_id = json.optInt("user_id", -1);
			head_pic = json.optString("head_pic");
			user_name = json.optString("user_name");
			telephone = json.optString("telephone");
			introduction = json.optString("introduction");
			province = json.optString("province");
			city = json.optString("city");

			sex = json.optString("sex");
			this.getSex(sex);
			area = json.optString("area");
			birth = json.optString("birth");
			hair_image = json.optString("hair_image");

			follow = json.optInt("is_follow", 0);
			// fans is filled from the open_id key.
			fans = json.optInt("open_id", 0);

			isFriend = follow == 1 ? true : false;

		}
	}

	public int user_id;
	public int fans;
	public int follow;

	public String head_pic;
	public String user_name;
	public String telephone;
	public String introduction;
	public String province;
	public String city;
	public String area;
	public String sexText;
	public String sex;
	public String birth;
	public String birthText;
	public String address;
	public String hair_image;

	public boolean isFriend = false;

	public int status;
	public String status_code = "";
	public String info = "";

	public boolean resultStatus = false;

	@Override
	public List<E_Member> getListByArray(JSONArray array) {
		List<E_Member> _list = null;
		// A null or empty array returns null, not an empty list. Elements that fail to read, or
		// whose text is empty, are skipped.
		if (array != null && array.length() >= 1) {
			_list = new ArrayList<E_Member>();
			String itemText;
			for (int i = 0; i < array.length(); i++) {
				try {
					itemText = array.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				if (!DBCommon.model().isNullOrEmpty(itemText)) {
					E_Member item = new E_Member(itemText);
					_list.add(item);
				}
			}
		}
		return _list;
	}

	public String getSex(String sex) {
		// Only "1" and "2" map to the two sex labels; any other value, null included, gives the
		// not-filled label. The label is stored in sexText as well as returned.
		if ("1".equals(sex))
			sexText = "男";
		else if ("2".equals(sex))
			sexText = "女";
		else
			sexText = "未填写";

		return sexText;
	}
}
