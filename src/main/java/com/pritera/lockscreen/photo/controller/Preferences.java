/*
 * Wraps one private SharedPreferences file with a typed getter and setter for each setting:
 * passcode, lock enabled flag, style, wallpaper and its blurred copy, mask type, sound, and the
 * call state fields the lock service uses. Every setter writes with commit, and each getter
 * supplies its own default when the key is absent.
 */
package com.pritera.lockscreen.photo.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.pritera.lockscreen.photo.custom.mask.MaskType;

public class Preferences {
	public static final boolean DEBUG = false;
	private final static String PREFS_NAME = "pass_code";
	private final static String PASSCODE_KEY = "passcode_key";
	private final static String ENABLE_KEY = "enable_key";
	private final static String WALLPAPER_KEY = "wallpaper_key";
	private final static String STYLE_KEY = "style_key";
	private final static String RECENT_LOCKED_KEY = "recent_locked_key";
	private final static String RECENT_PHONE_STATE_KEY = "recent_phone_state_key";
	private final static String MASK_TYPE_KEY = "mask_type_key";
	private final static String SOUND_STATE_KEY = "sound_state_key";

	public static String BLUR_WALLPAPER_KEY = "blur_wallpaper_key";

	public static final int MASK_TYPE_NONE = 0;
	public static final int MASK_TYPE_BLUR = 1;
	/**
	 * Returned by getWallpaper until setWallpaper stores a value.
	 */
	private static String DEFAULT_WALLPAPER = "assets://wallpaper/s3.jpg";

	/**
	 * commit() writes synchronously, so a read straight after sees the new value.
	 */
	public static void setStyle(int style, Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt(STYLE_KEY, style).commit();
	}

	/**
	 * Returns 0 when no style has been saved.
	 */
	public static int getStyle(Context context) {

		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(
				STYLE_KEY, 0);
	}

	public static void setPasscode(String passcode, Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(PASSCODE_KEY, passcode).commit();
	}

	/**
	 * Null means no passcode has been saved.
	 */
	public static String getPasscode(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString(PASSCODE_KEY, null);
	}

	public static void enableLock(Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(ENABLE_KEY, true).commit();
	}

	/**
	 * Stays false until enableLock is called, so the lock service starts no lock screen on a fresh
	 * install.
	 */
	public static boolean isEnabled(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(
				ENABLE_KEY, false);
	}

	public static void disableLock(Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(ENABLE_KEY, false).commit();
	}

	public static String getWallpaper(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(
				WALLPAPER_KEY, DEFAULT_WALLPAPER);
	}

	public static void setWallpaper(String wallpaperName, Context context) {
		SharedPreferences preferences = context
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Any blurred copy belongs to the old wallpaper, so it is cleared before the new name is
		// saved, and getBlurWallpaper then returns null.
		if (Preferences.getBlurWallpaper(context) != null)
			Preferences.setBlurWallpaper(null, context);
		// The name is stored URI-decoded, so "%20" becomes a space, and getWallpaper returns it in
		// that form.
		preferences.edit()
				.putString(WALLPAPER_KEY, Uri.decode(wallpaperName)).commit();
	}

	public static void setBlurWallpaper(String blurWallpaper, Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(BLUR_WALLPAPER_KEY, blurWallpaper).commit();
	}

	/**
	 * Null means no blurred wallpaper is stored.
	 */
	public static String getBlurWallpaper(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(
				BLUR_WALLPAPER_KEY, null);
	}

	/**
	 * Set when a ringing call arrives while the lock screen is showing, and read when the call
	 * ends to decide whether to reopen it.
	 */
	public static boolean isRecentLocked(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(
				RECENT_LOCKED_KEY, false);
	}

	public static void setRecentLocked(boolean recentLocked, Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(RECENT_LOCKED_KEY, recentLocked).commit();
	}

	/**
	 * The default is TelephonyManager.CALL_STATE_IDLE, so the first call event compares against
	 * idle.
	 */
	public static int getRecentPhoneState(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(
				RECENT_PHONE_STATE_KEY, TelephonyManager.CALL_STATE_IDLE);
	}

	/**
	 * The call listener saves this only when the state changes, which gives it the previous state
	 * to compare with.
	 */
	public static void setRecentPhoneState(int state, Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt(RECENT_PHONE_STATE_KEY, state).commit();
	}

	public static void setMaskType(int maskType, Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putInt(MASK_TYPE_KEY, maskType).commit();
	}

	/**
	 * Defaults to MaskType.NONE, so no mask applies until one is saved.
	 */
	public static int getMaskType(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(
				MASK_TYPE_KEY, MaskType.NONE);
	}

	public static void setSoundEnabled(boolean enable, Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(SOUND_STATE_KEY, enable).commit();
	}

	/**
	 * Sound stays off unless setSoundEnabled(true) has been called.
	 */
	public static boolean isSoundEnabled(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(
				SOUND_STATE_KEY, false);
	}
}
