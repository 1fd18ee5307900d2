package com.elvitor.network.common;

import com.elvitor.interaction.RemoteCommon;

public class HttpUtils {
	public static String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * Always false, so getHost always returns mich_domain.
	 */
	public final static boolean isTesting = false;

	public static boolean isTestingEnvironment() {
		return false;
	}

	public static String getHost() {
		if (isTesting) {
			return mich_domainTest;
		} else {
			return mich_domain;
		}
	}

	/**
	 * Static fields initialise in textual order, and the two domains are not compile-time
	 * constants. They must stay above CommonDayTask and baseUrl, or getHost returns null there and
	 * the URLs start with "null".
	 */
	public final static String mich_domain = "http://" + RemoteCommon.host("192.168.1.29") + ":9120";
	public final static String mich_domainTest = "http://" + RemoteCommon.host("192.168.12.101") + ":9120";
	public final static String CommonDayTask = getHost()
			+ "/index.php/webview/task/each_day_task";
	private static String baseUrl = getHost() + "/";
	// -------------------------------user
	public final static int User_Platform_Login_C = 10001;
	public final static String User_Platform_Login_U = baseUrl
			+ "user/platform_login";

	public final static int Live_play_tp1_c = 20001;
	public final static String Live_play_tp1 = baseUrl + "Ajax/Live.ashx";

}
