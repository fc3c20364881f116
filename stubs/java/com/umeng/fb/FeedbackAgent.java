package com.umeng.fb;

import android.content.Context;

/**
 * Stand-in for the Umeng feedback agent, which no registry serves: there is no feedback service to
 * sync with, so sync does nothing.
 */
public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}
}
