/*
 * Broadcast receiver, handed out as one lazily built instance, that exits the app through
 * ExitApplication whenever Utils reports a network state other than the stored one.
 */
package com.valrario.android.news.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valrario.android.news.controller.ExitApplication;
import com.valrario.android.news.tools.Utils;

public class DataLoadingReceiver extends BroadcastReceiver {

	private static DataLoadingReceiver instance;

	private int state = 0;

	private DataLoadingReceiver() {

	}

	public static DataLoadingReceiver getInstance() {
		if (instance == null)
			instance = new DataLoadingReceiver();
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int intState = Utils.getNetworkState(context);
		// state stays 0 within this class, so any nonzero network state triggers the exit.
		if (intState != state)
			ExitApplication.getInstance().exit(context);
	}
}
