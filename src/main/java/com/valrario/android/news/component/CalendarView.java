/*
 * Draws one month as a 7-by-7 grid: a header row of week names over 42 day cells. initCells
 * rebuilds the cells from month whenever the month or the view's size changes, onDraw paints them
 * with issue dates and today marked, and a lifted finger's cell goes to the listener.
 */
package com.valrario.android.news.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valrario.android.news.tools.Cell;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月历: a month of day cells in seven columns under the week's names, the days of the months
 * around it as gray cells, today and the issue dates marked.
 */
public class CalendarView extends View {

	public interface OnCellTouchListener {
		void onTouch(Cell cell);
	}

	/** 上个月或下个月的日子 */
	public static class GrayCell extends Cell {
		public GrayCell(int dayOfMonth, Rect bound) {
			super(dayOfMonth, bound);
		}
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/** 当前显示的月份(第一天) */
	private Calendar month = Calendar.getInstance();
	/**
	 * Six rows of seven: at most six leading days plus 31 days always fit.
	 */
	private Cell[] cells = new Cell[42];
	private List<String> postdates = new ArrayList<String>();
	private OnCellTouchListener onCellTouchListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		month.set(Calendar.DAY_OF_MONTH, 1);
		initCells();
	}

	public int getYear() {
		return month.get(Calendar.YEAR);
	}

	/** 0-based, as Calendar.MONTH */
	public int getMonth() {
		return month.get(Calendar.MONTH);
	}

	public void setAll(int year, int month0, int day) {
		month.set(year, month0, 1);
		initCells();
	}

	public void previousMonth() {
		month.add(Calendar.MONTH, -1);
		initCells();
	}

	public void nextMonth() {
		month.add(Calendar.MONTH, 1);
		initCells();
	}

	public boolean firstDay(int day) {
		return day == 1;
	}

	public boolean lastDay(int day) {
		return day == month.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Issue dates as yyyy-MM-dd. */
	public void setPostdates(List<String> postdates) {
		this.postdates = postdates;
		invalidate();
	}

	public void setOnCellTouchListener(OnCellTouchListener onCellTouchListener) {
		this.onCellTouchListener = onCellTouchListener;
	}

	private void initCells() {
		// Seven rows in all, one for the week names; before the first layout the size is 0, so
		// bounds stay empty until onSizeChanged calls this again.
		int width = getWidth() / 7;
		int height = getHeight() / 7;
		// Column of day 1, with Sunday as 0: a month starting on Wednesday gives 4 - 1 = 3.
		int first = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar previous = (Calendar) month.clone();
		previous.add(Calendar.MONTH, -1);
		int previousDays = previous.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < cells.length; i++) {
			int col = i % 7;
			int row = i / 7 + 1;
			Rect bound = new Rect(col * width, row * height, (col + 1) * width, (row + 1) * height);
			int day = i - first + 1;
			if (day < 1) {
				// Days before the first count back from the previous month's end: with first 3 and
				// a 30-day previous month, cells 0 to 2 show 28, 29 and 30.
				cells[i] = new GrayCell(previousDays + day, bound);
			} else if (day > days) {
				cells[i] = new GrayCell(day - days, bound);
			} else {
				cells[i] = new Cell(day, bound);
			}
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initCells();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() / 7;
		paint.setTextSize(height / 3f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.DKGRAY);
		for (int i = 0; i < 7; i++) {
			// The first seven cells give the column centres; the names sit half a row down, inside
			// the header row.
			canvas.drawText(WEEK[i], cells[i].getBound().centerX(), height / 2f, paint);
		}
		Calendar today = Calendar.getInstance();
		boolean thisMonth = today.get(Calendar.YEAR) == getYear() && today.get(Calendar.MONTH) == getMonth();
		for (Cell cell : cells) {
			Rect bound = cell.getBound();
			int day = cell.getDayOfMonth();
			boolean gray = cell instanceof GrayCell;
			// Only this month's cells are matched; getMonth() is 0-based, so month index 2 and day
			// 5 give the parts 03 and 05, and the list's strings must use the same zero padding.
			if (!gray && postdates.contains(String.format("%04d-%02d-%02d", getYear(), getMonth() + 1, day))) {
				paint.setColor(Color.rgb(255, 204, 102));
				canvas.drawCircle(bound.centerX(), bound.centerY(), bound.height() / 2.5f, paint);
			}
			if (!gray && thisMonth && day == today.get(Calendar.DAY_OF_MONTH)) {
				paint.setColor(Color.RED);
			} else {
				paint.setColor(gray ? Color.LTGRAY : Color.BLACK);
			}
			// Adding a third of the text size moves the baseline down so the digits sit roughly
			// centred in the cell.
			canvas.drawText(String.valueOf(day), bound.centerX(), bound.centerY() + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a lifted finger selects a cell, and the first cell whose hitTest accepts the point
		// wins.
		if (event.getAction() == MotionEvent.ACTION_UP && onCellTouchListener != null) {
			for (Cell cell : cells) {
				if (cell.hitTest((int) event.getX(), (int) event.getY())) {
					onCellTouchListener.onTouch(cell);
					break;
				}
			}
		}
		// Consuming every event, ACTION_DOWN included, is what lets the later ACTION_UP reach this
		// view.
		return true;
	}
}
