/*
 * Declares only an empty main method; running it does nothing.
 */
package com.valrario.android.news.bean;

public class WMPage {
	public static void main(String[] args) {
	}
}
