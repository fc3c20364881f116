/*
 * Pairs one calendar day's number with the rectangle it is drawn in, so a touch point can be
 * matched to the day under it.
 */
package com.valrario.android.news.tools;

import android.graphics.Rect;

/**
 * 日历中的一天: its day of month and where it is drawn.
 */
public class Cell {

	protected int dayOfMonth;
	protected Rect bound;

	public Cell(int dayOfMonth, Rect bound) {
		this.dayOfMonth = dayOfMonth;
		this.bound = bound;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public boolean hitTest(int x, int y) {
		// Rect.contains counts the left and top edges but not the right and bottom, so two
		// adjoining cells never both claim a point.
		return bound.contains(x, y);
	}

	public Rect getBound() {
		return bound;
	}
}
