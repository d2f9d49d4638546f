/*
 * Named accessors over one SharedPreferences file for the two volume levels, the set of purchased
 * pack ids and an unlock-all flag, all going through PreferenceHelper. Each key is a string
 * literal repeated in its getter and setter, so renaming a key means changing both.
 */
package ru.bravevan.kidsfirstgame.util;

import android.content.Context;

import java.util.HashSet;

public class MyPrefs {

	public static final String PREFS_NAME = "MyPrefsFile";
	 
	/**
	 * Writes 0.6 only for keys never stored, so a level the user chose, even 0, survives; reads
	 * made before this runs return 0, the getter default.
	 */
	public static void checkDefaultSettings(Context context) {
		// set default sound and music level to 0.6
		if (!PreferenceHelper.settingExists(context, PREFS_NAME, "soundsLevel"))
		{
			setSoundsLevel(context, 0.6f);
		}
		if (!PreferenceHelper.settingExists(context, PREFS_NAME, "musicLevel"))
		{
			setMusicLevel(context, 0.6f);
		}
	}
	
	public static void setSoundsLevel(Context context, float volumeLevel) {
		PreferenceHelper.setFloatProperty(context, PREFS_NAME, "soundsLevel", volumeLevel);
	}
	
	public static float soundsLevel(Context context) {
		return PreferenceHelper.getFloatProperty(context, PREFS_NAME, "soundsLevel");
	}
	
	public static void setMusicLevel(Context context, float volumeLevel) {
		PreferenceHelper.setFloatProperty(context, PREFS_NAME, "musicLevel", volumeLevel);
	}
	
	public static float musicLevel(Context context) {
		return PreferenceHelper.getFloatProperty(context, PREFS_NAME, "musicLevel");
	}
	
	/**
	 * Read-modify-write of the whole set: null (nothing stored yet) starts an empty set, an id
	 * already present changes nothing, and ids must not contain ';', the separator used for
	 * storage.
	 */
	public static void addPurchasedPack(Context context, String packId) {
		HashSet<String> purchasedPacks = purchasedPacks(context);
		
		if (purchasedPacks == null) {
			purchasedPacks = new HashSet<String>();
		}
		purchasedPacks.add(packId);
		
		PreferenceHelper.setStringSetProperty(context, PREFS_NAME, "purchasedPacks", purchasedPacks);

	}
	
	public static HashSet<String> purchasedPacks(Context context) {
		return PreferenceHelper.getStringSetProperty(context, PREFS_NAME, "purchasedPacks");
	}
	
	/**
	 * Removes the stored set so purchasedPacks returns null again, and also clears the unlock-all
	 * flag.
	 */
	public static void resetPurchasedPacks(Context context) {
		PreferenceHelper.setStringSetProperty(context, PREFS_NAME, "purchasedPacks", null);
		PreferenceHelper.setBoolProperty(context, PREFS_NAME, "partyHard", false);
	}
	
	/**
	 * The flag lives under the "partyHard" key and makes every pack available in
	 * PackageDescriptorFactory.
	 */
	public static void unlockAllPacks(Context context) {
		PreferenceHelper.setBoolProperty(context, PREFS_NAME, "partyHard", true);
	}
	
	public static boolean isUnlockAllPacks(Context context) {
		return PreferenceHelper.getBoolProperty(context, PREFS_NAME, "partyHard");
	}
	
}
