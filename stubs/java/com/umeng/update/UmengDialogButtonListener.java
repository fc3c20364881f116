package com.umeng.update;

/**
 * Stand-in for the Umeng update service's dialog callback (see UmengUpdateAgent).
 */
public interface UmengDialogButtonListener {

	void onClick(int status);
}
