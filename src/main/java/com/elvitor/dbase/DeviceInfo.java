/*
 * Reads the device's ANDROID_ID secure setting and returns it as an identifier string.
 */
package com.elvitor.dbase;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

	public String getOnlyID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
