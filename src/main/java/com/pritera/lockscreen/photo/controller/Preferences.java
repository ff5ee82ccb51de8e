package com.pritera.lockscreen.photo.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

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
	 * This is the value getWallpaper returns when none has been chosen.
	 */
	private static String DEFAULT_WALLPAPER = "assets://wallpaper/s3.jpg";

	/**
	 * Mode 0 is Context.MODE_PRIVATE. commit() writes synchronously, so a read straight after sees
	 * the new value.
	 */
	public static void setStyle(int paramInt, Context paramContext) {
		paramContext.getSharedPreferences(PREFS_NAME, 0).edit()
				.putInt(STYLE_KEY, paramInt).commit();
	}

	public static int getStyle(Context paramContext) {

		return paramContext.getSharedPreferences(PREFS_NAME, 0).getInt(
				STYLE_KEY, 0);
	}

	public static void setPasscode(String passcode, Context paramContext) {
		paramContext.getSharedPreferences(PREFS_NAME, 0).edit()
				.putString(PASSCODE_KEY, passcode).commit();
	}

	/**
	 * This returns null when no pattern has been set. LockScreenController treats a null pattern
	 * as "any pattern unlocks".
	 */
	public static String getPasscode(Context paramContext) {
		return paramContext.getSharedPreferences(PREFS_NAME, 0)
				.getString(PASSCODE_KEY, null);
	}

	public static void enableLock(Context paramContext) {
		paramContext.getSharedPreferences(PREFS_NAME, 0).edit()
				.putBoolean(ENABLE_KEY, true).commit();
	}

	public static boolean isEnabled(Context paramContext) {
		return paramContext.getSharedPreferences(PREFS_NAME, 0).getBoolean(
				ENABLE_KEY, false);
	}

	public static void disableLock(Context paramContext) {
		paramContext.getSharedPreferences(PREFS_NAME, 0).edit()
				.putBoolean(ENABLE_KEY, false).commit();
	}

	public static String getWallpaper(Context paramContext) {
		return paramContext.getSharedPreferences(PREFS_NAME, 0).getString(
				WALLPAPER_KEY, DEFAULT_WALLPAPER);
	}

	/**
	 * Any cached blurred copy is cleared so that it cannot outlive the wallpaper it was made from.
	 * The name is stored URI-decoded.
	 */
	public static void setWallpaper(String wallpaperName, Context paramContext) {
		SharedPreferences localSharedPreferences = paramContext
				.getSharedPreferences(PREFS_NAME, 0);
		if (Preferences.getBlurWallpaper(paramContext) != null)
			Preferences.setBlurWallpaper(null, paramContext);
		localSharedPreferences.edit()
				.putString(WALLPAPER_KEY, Uri.decode(wallpaperName)).commit();
	}

	public static void setBlurWallpaper(String blurWallpaper, Context paramContext) {
		paramContext.getSharedPreferences(PREFS_NAME, 0).edit()
				.putString(BLUR_WALLPAPER_KEY, blurWallpaper).commit();
	}

	public static String getBlurWallpaper(Context paramContext) {
		return paramContext.getSharedPreferences(PREFS_NAME, 0).getString(
				BLUR_WALLPAPER_KEY, null);
	}

	public static boolean isRecentLocked(Context context) {
		return context.getSharedPreferences(PREFS_NAME, 0).getBoolean(
				RECENT_LOCKED_KEY, false);
	}

	public static void setRecentLocked(boolean recentLocked, Context context) {
		context.getSharedPreferences(PREFS_NAME, 0).edit()
				.putBoolean(RECENT_LOCKED_KEY, recentLocked).commit();
	}

	/**
	 * The default 0 equals TelephonyManager.CALL_STATE_IDLE, so the first call event compares
	 * against idle.
	 */
	public static int getRecentPhoneState(Context paramContext) {
		return paramContext.getSharedPreferences(PREFS_NAME, 0).getInt(
				RECENT_PHONE_STATE_KEY, 0);
	}

	public static void setRecentPhoneState(int state, Context paramContext) {
		paramContext.getSharedPreferences(PREFS_NAME, 0).edit()
				.putInt(RECENT_PHONE_STATE_KEY, state).commit();
	}

	public static void setMaskType(int paramInt, Context paramContext) {
		paramContext.getSharedPreferences(PREFS_NAME, 0).edit()
				.putInt(MASK_TYPE_KEY, paramInt).commit();
	}

	public static int getMaskType(Context paramContext) {
		return paramContext.getSharedPreferences(PREFS_NAME, 0).getInt(
				MASK_TYPE_KEY, MaskType.NONE);
	}

	public static void setSoundEnabled(boolean enable, Context paramContext) {
		paramContext.getSharedPreferences(PREFS_NAME, 0).edit()
				.putBoolean(SOUND_STATE_KEY, enable).commit();
	}

	public static boolean isSoundEnabled(Context context) {
		return context.getSharedPreferences(PREFS_NAME, 0).getBoolean(
				SOUND_STATE_KEY, false);
	}
}
