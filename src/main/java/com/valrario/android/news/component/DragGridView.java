/*
 * Lets a grid cell be dragged: a long press on a non-blank cell starts the drag, moves shift the
 * cell with the finger and ask pageListener for a page turn near either edge, and the lift ends
 * it. A drop on the starting page exchanges the two cells through the adapter; a drop after page
 * turns goes to itemChangeListener with the number of pages moved. Page state is read from and
 * written to Configure's static fields.
 */
package com.valrario.android.news.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valrario.android.news.tools.Configure;

/**
 * 可拖拽的宫格: a long press picks an item up; dropping it on another cell exchanges the two,
 * and dragging it to the screen's edge turns the page, so that it can be dropped on a cell there.
 */
public class DragGridView extends GridView {

	public interface G_PageListener {
		void page(int position, int targetPage);
	}

	public interface G_ItemChangeListener {
		void change(int firstIndex, int secondIndex, int pagesMoved);
	}

	private G_PageListener pageListener;
	private G_ItemChangeListener itemChangeListener;
	/** 被拖拽的宫格及其位置 */
	private View dragView;
	private int dragPosition;
	private int startPage;
	private int[] origin = new int[2];
	private float downX, downY;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (isBlank(position)) {
					return false;
				}
				dragView = view;
				dragPosition = position;
				startPage = Configure.curentPage;
				getLocationOnScreen(origin);
				// Stops parent views from taking over the moves that follow, so the drag keeps
				// receiving them.
				getParent().requestDisallowInterceptTouchEvent(true);
				view.setAlpha(0.6f);
				return true;
			}
		});
	}

	public void setPageListener(G_PageListener pageListener) {
		this.pageListener = pageListener;
	}

	public void setOnItemChangeListener(G_ItemChangeListener itemChangeListener) {
		this.itemChangeListener = itemChangeListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragView == null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// Where the press began inside the grid; the drag's translation is measured from
				// here.
				downX = ev.getX();
				downY = ev.getY();
			}
			return super.onTouchEvent(ev);
		}
		// The finger's place on the page where the drag began; after a page turn the same place
		// holds the same cell of the page now shown.
		int x = (int) (ev.getRawX() - origin[0]);
		int y = (int) (ev.getRawY() - origin[1]);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragView.setTranslationX(x - downX);
			dragView.setTranslationY(y - downY);
			// 30 dp: at density 2 the turn zone is the outer 60 pixels on each side.
			int edge = (int) (30 * Configure.screenDensity);
			if (!Configure.isChangingPage && pageListener != null) {
				if (x > getWidth() - edge && Configure.curentPage < Configure.countPages - 1) {
					// Set before asking, so later moves request no further turn while the flag
					// stays true.
					Configure.isChangingPage = true;
					pageListener.page(0, Configure.curentPage + 1);
				} else if (x < edge && Configure.curentPage > 0) {
					Configure.isChangingPage = true;
					pageListener.page(0, Configure.curentPage - 1);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// The drag ends first: the dragged cell, back in place, no longer hides the one below.
			endDrag(ev);
			int dropPosition = pointToPosition(x, y);
			// Dragging from page 0 to page 2 gives 2; a negative value means pages back.
			int pagesMoved = Configure.curentPage - startPage;
			if (dropPosition != INVALID_POSITION && !isBlank(dropPosition)) {
				if (pagesMoved != 0) {
					if (itemChangeListener != null) {
						itemChangeListener.change(dragPosition, dropPosition, pagesMoved);
					}
				} else if (dropPosition != dragPosition) {
					// The adapter must be a DragGridAdapter, or this cast throws.
					DragGridAdapter adapter = (DragGridAdapter) getAdapter();
					adapter.exchange(dragPosition, dropPosition);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag(ev);
			break;
		}
		return true;
	}

	/** The second page's positions 4 and 5 are blank cells, neither picked up nor dropped on. */
	private static boolean isBlank(int position) {
		return Configure.curentPage == 1 && (position == 4 || position == 5);
	}

	private void endDrag(MotionEvent ev) {
		dragView.setTranslationX(0);
		dragView.setTranslationY(0);
		dragView.setAlpha(1f);
		dragView = null;
		// A copy of the lift turned into ACTION_CANCEL clears the GridView's own press and
		// long-press state without it acting on a click.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}
}
