/*
 * Reads and writes booleans and ints in the SharedPreferences file named wholemag, and also holds
 * some public mutable static fields shared across the process. Each getter and setter opens the
 * file afresh from the Context it is given. The setters use commit, which writes synchronously, so
 * the value is stored by the time they return.
 */
package com.valrario.android.news.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class Global {
	
	public static final String PREFS_NAME = "wholemag";
	
	public static int usernet = 0;
	public static int usertype = 0;
	
	public static int day = 0;
	
	public static String lturl = null;
	public static String dxurl = null;
	public static String ltmurl = null;
	
	public static Set<String> books = new HashSet<String>();
	
	public static boolean getBoolean( String key ,Context mContext ){
		 SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,Context.MODE_APPEND);
        // A key that was never written reads as true, not false.
        return settings.getBoolean(key, true);
	}
	
	public static void setBoolean(String key,boolean value,Context mContext){
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,Context.MODE_APPEND);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();	
	}
	
	public static int getInt( String key,Context mContext ){
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,Context.MODE_APPEND);
    	// A key that was never written reads as 0.
    	return settings.getInt(key, 0);
	}
	
	public static void setInt(String key,int value,Context mContext){
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,Context.MODE_APPEND);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
	}
	
}
