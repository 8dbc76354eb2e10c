/*
 * Reads device identifiers from Build, Wi-Fi, telephony and secure settings, one static method
 * each. DeviceJobsTest shows AndroidSupport.getUniId joining serial, MAC, IMEI, IMSI and Android
 * ID with dashes and then Base64-encoding them.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers for AndroidSupport. A value that Android withholds for lack of permission
 * comes back as an empty string.
 */
public class DeviceInfoUtils {

	public static String getSerailNo(Context context) {
		return Build.SERIAL;
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		try {
			return wifi.getConnectionInfo().getMacAddress();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getImei(Context context) {
		try {
			return telephony(context).getImei();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			return telephony(context).getSubscriberId();
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * The Android ID needs no runtime permission, so this getter has no catch.
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static String getPhoneNumber(Context context) {
		try {
			return telephony(context).getLine1Number();
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * Looked up afresh on each call. The permission check happens in the getter called on the
	 * result, which is why callers wrap the whole chain in their try.
	 */
	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
