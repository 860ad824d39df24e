/*
 * Reads and writes single typed values in one private preferences file, opening it again on each
 * call from the context passed in. Writes go through an editor and apply, which changes the
 * in-memory values at once and saves to disk later. Reads return a fixed default for a missing
 * key: an empty string, false, -1, Integer.MIN_VALUE or Float.MIN_VALUE. A stored value equal to
 * its default therefore cannot be told apart from an absent one.
 */
package com.dravoria.csandroidx.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper
{

  /**
   * Kept equal to BasePreferenceHelper.FILENAME, which getSharedPreferences opens; changing only
   * one of them would split the data across two files.
   */
  private static String fileName = "preferences_CS";

  /**
   * Static, unlike the other helpers, so it can be called without an instance.
   */
  protected static void putStringPreference(Context context, String key, String value)
  {
    SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(key, value);
    editor.apply();
  }

  protected static String getStringPreference(Context context, String key)
  {
    SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    String value = sharedPreferences.getString(key, "");
    return value;
  }

  protected void putBooleanPreference(Context context, String key, boolean value)
  {
    SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putBoolean(key, value);
    editor.apply();
  }

  protected boolean getBooleanPreference(Context context, String key)
  {
    SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    boolean value = sharedPreferences.getBoolean(key, false);
    return value;
  }

  protected void putIntegerPreference(Context context, String key, int value)
  {
    SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putInt(key, value);
    editor.apply();
  }

  /**
   * Reading a key stored with another type throws ClassCastException, for example a key written by
   * putLongPreference.
   */
  protected int getIntegerPreference(Context context, String key)
  {
    SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    int value = sharedPreferences.getInt(key, -1);
    return value;
  }

  protected void putLongPreference(Context context, String key, long value)
  {
    SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putLong(key, value);
    editor.apply();
  }

  protected long getLongPreference(Context context, String key)
  {
    SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    long value = sharedPreferences.getLong(key, Integer.MIN_VALUE);
    return value;
  }

  protected void putFloatPreference(Context context, String key, float value)
  {
    SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putFloat(key, value);
    editor.apply();
  }

  protected float getFloatPreference(Context context, String key)
  {
    SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    // Float.MIN_VALUE is the smallest positive float, about 1.4e-45, not the most negative one.
    float value = sharedPreferences.getFloat(key, Float.MIN_VALUE);
    return value;
  }

  protected void clearPreferences(Context context)
  {
    SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    // Removes every key in this file, including keys written through the subclass's generic
    // setters.
    sharedPreferences.edit().clear().apply();

  }
}
