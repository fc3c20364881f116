/*
 * Keeps the running Application in a static field that onCreate sets, so getInstance returns null
 * until onCreate has run; getVersion passes itself to MainActivity.getVersion.
 */
package com.valrario.android.news;

import android.app.Application;

/**
 * 应用程序对象: reachable from code that holds no context.
 */
public class NewsMagApplication extends Application {

	private static NewsMagApplication instance;

	public static NewsMagApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public String getVersion() {
		return MainActivity.getVersion(this);
	}
}
