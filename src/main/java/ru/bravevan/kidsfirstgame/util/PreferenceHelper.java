/*
 * Static wrappers that open a named private SharedPreferences file for each read or write and
 * commit each write synchronously. Typed getters return fixed defaults when a key is absent (null,
 * 0 or false), so a missing value can't be told from a stored zero without settingExists. String
 * sets are saved as one string joined on ';' and split back into a HashSet on read.
 */
package ru.bravevan.kidsfirstgame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;

public class PreferenceHelper {
	
	/**
	 * Checks presence of the key regardless of its stored type; MyPrefs uses it to write defaults
	 * only once.
	 */
	public static boolean settingExists(Context context, String settingsName, String key) {
		return context.getSharedPreferences(settingsName, Context.MODE_PRIVATE).contains(key);
	}
	
	public static void setStringSetProperty(Context context, String name, String key, HashSet<String> value) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		// Example: {"a","b"} is stored as "a;b" in HashSet iteration order; an element containing
		// ';' reads back as two elements, and an empty set is saved as an empty string that reads
		// back as a set holding one empty string.
		if (value != null) {
			Object[] objects = value.toArray();
			String joinedString = TextUtils.join(";", objects);
			editor.putString(key, joinedString);
		}
		else {
			// Null removes the key, so the getter returns null again rather than an empty set.
			editor.remove(key);
		}
		
		// commit writes on the calling thread and its boolean success result is ignored.
		editor.commit();
	}
	
	public static HashSet<String> getStringSetProperty(Context context, String name, String key) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		
		// Null default marks a set that was never stored; MyPrefs.addPurchasedPack checks for it.
		String joinedString = settings.getString(key, null);
		HashSet<String> stringSet = null;
		if (joinedString != null) {
			// split drops trailing empty pieces, so "a;b;" reads as {a, b}.
			String[] splitStrings = joinedString.split(";");
			stringSet = new HashSet<String>(Arrays.asList(splitStrings));
		}
		return stringSet;
	}
	
	public static void setStringProperty(Context context, String name, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);

		// Commit the edits!
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static String getStringProperty(Context context, String name, String key) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return settings.getString(key, null);
	}
	
	public static void setIntProperty(Context context, String name, String key, int value) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);

		// Commit the edits!
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static int getIntProperty(Context context, String name, String key) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return settings.getInt(key, 0);
	}
	
	public static void setLongProperty(Context context, String name, String key, long value) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);

		// Commit the edits!
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public static long getLongProperty(Context context, String name, String key) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return settings.getLong(key, 0);
	}
	
	public static void setBoolProperty(Context context, String name, String key, boolean value) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);

		// Commit the edits!
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public static boolean getBoolProperty(Context context, String name, String key) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return settings.getBoolean(key, false);
	}
	
	public static void setFloatProperty(Context context, String name, String key, float value) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		
		// Commit the edits!
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(key, value);
		editor.commit();
	}
	
	public static float getFloatProperty(Context context, String name, String key) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// A missing key gives 0, which is why MyPrefs.checkDefaultSettings seeds the volume keys.
		return settings.getFloat(key, 0);
	}

}
