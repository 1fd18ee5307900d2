/*
 * Login and profile data that makes a round trip through JSON. The string constructor reads each
 * key with an optX default, and getUserInfoJson writes the same keys back, except that UserPwd is
 * always written empty. follow, fans and user_id are neither read nor written here.
 */
package com.elvitor.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户类
 * 
 */
public class UserInfo {

	private String Tag = UserInfo.class.getName();

	public UserInfo() {
		super();
	}

	/**
	 * Json String to UserInfo
	 * 
	 * @param jsonText
	 */
	public UserInfo(String jsonText) {
		super();
		// Null, empty or malformed text skips every read, which leaves isLogin false, the numbers
		// 0 and the strings null.
		JSONObject json = this.getJsonObject(jsonText);
		if (json != null) {
			isLogin = json.optBoolean("isLogin");
			OpenId = json.optString("OpenId");
			// A missing UserID key gives -1, but when the text fails to parse, UserID stays 0.
			UserID = json.optInt("UserID", -1);
			PhoneNum = json.optString("PhoneNum");
			Token = json.optString("Token");
			UserImg = json.optString("UserImg");
			UserName = json.optString("UserName");
			UserPwd = json.optString("UserPwd");
			sex = json.optString("sex");
			province = json.optString("province");
			city = json.optString("city");
			area = json.optString("area");
			birth = json.optString("birth");
			head_pic = json.optString("head_pic");
			introduction = json.optString("introduction");
			LoginName = json.optString("LoginName");
			isBind = json.optBoolean("isBind", false);
			isPlatform = json.optBoolean("isPlatform", false);
		}
	}

	public boolean isLogin = false;
	public boolean isBind = false;
	public boolean isPlatform = false;
	public String OpenId;
	public int UserID;
	public String Token;
	public String PhoneNum;
	public String UserName;
	public String UserPwd;
	public String UserImg;

	public int follow;
	public int fans;
	public int user_id;
	public String head_pic;

	public String introduction;
	public String province;
	public String city;
	public String area;
	public String sex;
	public String birth;
	public String LoginName;

	/**
	 * Unlike E_Member.getSex, this method returns the label without storing it, and only "1" and
	 * "2" map to a label.
	 */
	public String getSex(String sex) {
		if ("1".equals(sex))
			return "男";
		else if ("2".equals(sex))
			return "女";
		else
			return "未填写";
	}

	/**
	 * Parses the text the same way as JsonBase.getJsonObject but does not keep the text; failure
	 * returns null.
	 */
	private JSONObject getJsonObject(String jsonText) {
		JSONObject json = null;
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

	public String getUserInfoJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("isLogin", isLogin);
			// org.json put with a null value leaves the key out, so reading this text back gives
			// optString's empty string instead of null.
			obj.put("OpenId", OpenId);
			obj.put("UserID", UserID);
			obj.put("PhoneNum", PhoneNum);
			obj.put("UserImg", UserImg);
			obj.put("Token", Token);
			obj.put("UserName", UserName);
			// The password is always written empty, so a UserInfo rebuilt from this text has an
			// empty UserPwd.
			obj.put("UserPwd", "");
			obj.put("sex", sex);

			obj.put("province", province);
			obj.put("city", city);
			obj.put("area", area);
			obj.put("birth", birth);
			obj.put("head_pic", head_pic);

			obj.put("introduction", introduction);
			obj.put("LoginName", LoginName);
			obj.put("isBind", isBind);
			obj.put("isPlatform", isPlatform);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A JSONException is only printed, and the keys put before it are still returned.
		return obj.toString();
	}
}
