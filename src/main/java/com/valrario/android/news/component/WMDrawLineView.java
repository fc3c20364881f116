/*
 * Turns each page picture's coordinate string into screen rectangles, and when a finger lifts it
 * opens the detail screen for the picture under it. The constructor parses the coordinates into
 * points keyed by picture index. onDraw scales those points to the screen and fills the rectangle
 * map, and onTouchEvent reads that map. Rectangles exist only after onDraw has run, so a lift
 * before that matches nothing and opens position 0.
 */
package com.valrario.android.news.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.valrario.android.news.NewsDetailActivity;
import com.valrario.android.news.bean.PagePic;
import com.valrario.android.news.bean.Paper;
import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.form.WMNewsForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WMDrawLineView extends View {
	private Activity act;
	private int paperAct;
	private String paper_id;
	private String NewspaperName;
	private String Postdate;
	private String Thumbnail;
	private int page;
	private String priview;
	private Boolean isLocal;

	/**
	 * Parsed points per picture, keyed by the picture's index in pics, from 0 to pics.size() - 1.
	 */
	private Map<Integer, List<Point>> coors;
	/**
	 * Scaled hit rectangles under the same keys as coors; written by onDraw and read by
	 * onTouchEvent.
	 */
	private Map<Integer, RectF> rects;
	private Integer height;
	private Integer width;

	private List<PagePic> pics;

	public WMDrawLineView(Activity act) {
		super(act);
		this.act = act;
	}

	public WMDrawLineView(Activity act, WMNewsForm pageForm, String paper_id,
			String NewspaperName, String Postdate, String Thumbnail, int page,
			String priview, Boolean isLocal, int paperAct) {
		super(act);
		this.act = act;
		this.paperAct = paperAct;
		this.paper_id = paper_id;
		this.NewspaperName = NewspaperName;
		this.Postdate = Postdate;
		this.Thumbnail = Thumbnail;
		this.page = page;
		this.priview = priview;
		this.isLocal = isLocal;
		this.width = pageForm.getWidth();
		// Page width and height are the divisors for screen scaling in onDraw, so a non-positive
		// value is replaced by a fixed positive default.
		if (width <= 0)
			width = 350;
		this.height = pageForm.getHeight();
		if (height <= 0)
			height = 550;
		this.pics = pageForm.getPics();
		this.coors = new HashMap<Integer, List<Point>>();
		this.rects = new HashMap<Integer, RectF>();
		for (int i = 0; i < pics.size(); i++) {
			List<Point> points = new ArrayList<Point>();
			String coor = pics.get(i).getCoordinate();
			// The string is a flat comma list of alternating x and y values, and an unpaired
			// trailing x is dropped. Math.rint rounds halves to even: "10.4,20.5,30,41.5" gives
			// (10,20) and (30,42). A non-numeric entry throws NumberFormatException.
			String[] picChar = coor.split(",");
			int x = 0;
			for (int j = 0; j < picChar.length; j++) {
				if (j % 2 == 0) {
					x = (int) Math.rint(Double.valueOf(picChar[j]));
				} else {
					Point point = new Point();
					point.set(
							x,
							(int) Math.rint(Double.valueOf(picChar[j])));
					points.add(point);
				}
			}
			coors.put(i, points);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.CYAN);

		// 将坐标换算为屏幕上的点击区域
		float xdivider = 1.0f * WholeMagDatas.screenWidth / this.width;
		// Page-to-screen scale: a screen width of 700 over a page width of 350 gives xdivider 2.0,
		// so page x 15 lands at pixel 30.
		float ydivider = 1.0f * WholeMagDatas.screenHeight / this.height;
		Iterator coorsi = coors.keySet().iterator();
		while (coorsi.hasNext()) {
			Integer key = (Integer) coorsi.next();
			List<Point> points = coors.get(key);
			if (points.size() == 2) {
				float left = points.get(0).x * xdivider;
				float top = points.get(0).y * ydivider;
				float right = points.get(1).x * xdivider;
				float bottom = points.get(1).y * ydivider;
				// For these four newspaper names the second point is added to the first as a width
				// and height. At scale 2, (10,20) and (30,40) give left 20, top 40, right 80,
				// bottom 120.
				if (this.NewspaperName.equals("东江时报")
						|| this.NewspaperName.equals("齐鲁晚报")
						|| this.NewspaperName.equals("生活日报")
						|| this.NewspaperName.equals("大众日报")) {
					right = right + left;
					bottom = bottom + top;
				}
				rects.put(key, new RectF(left, top, right, bottom));
			} else {
				if (points.size() % 4 == 0) {
					// Groups of four points: the first and third point of each group are taken as
					// opposite corners, stored under the picture's key.
					for (int i = 0; i < points.size()
							&& (i + 3 <= points.size() - 1); i += 4) {
						float left = points.get(i).x * xdivider;
						float top = points.get(i).y * ydivider;
						float right = points.get(i + 2).x * xdivider;
						float bottom = points.get(i + 2).y * ydivider;
						rects.put(key, new RectF(left, top, right, bottom));
					}
				} else if (points.size() % 5 == 0) {
					// Groups of five use the same first and third point as corners; the other
					// three points of each group are not read.
					for (int i = 0; i < points.size()
							&& (i + 4 <= points.size() - 1); i += 5) {
						float left = points.get(i).x * xdivider;
						float top = points.get(i).y * ydivider;
						float right = points.get(i + 2).x * xdivider;
						float bottom = points.get(i + 2).y * ydivider;
						rects.put(key, new RectF(left, top, right, bottom));
					}
				} else {
					// Any other point count uses the bounding box of all points, scaled like the
					// others. A single point gives a zero-size rectangle.
					List<Integer> listx = new ArrayList<Integer>();
					List<Integer> listy = new ArrayList<Integer>();
					for (int i = 0; i < points.size(); i++) {
						listx.add(points.get(i).x);
						listy.add(points.get(i).y);
					}
					Collections.sort(listx);
					Collections.sort(listy);
					float left = listx.get(0) * xdivider;
					float right = listx.get(listx.size() - 1) * xdivider;
					float top = listy.get(0) * ydivider;
					float bottom = listy.get(listy.size() - 1) * ydivider;
					rects.put(key, new RectF(left, top, right, bottom));
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// 1024 marks that no rectangle has matched yet.
			int position = 1024;
			List<Integer> keys = new ArrayList<Integer>();
			// First pass collects every key whose rectangle contains the lift point.
			Iterator cs = rects.keySet().iterator();
			while (cs.hasNext()) {
				Integer key = (Integer) cs.next();
				RectF rf = rects.get(key);
				if (rf.contains(event.getX(), event.getY())) {
					keys.add(key);
				}
			}

			// Second pass walks keys from 0 upward and keeps the lowest-numbered rectangle
			// containing the point; get returns null for a key not in the map.
			for (int i = 0; i < rects.size(); i++) {
				RectF rf = rects.get(i);
				if (rf != null) {
					if (rf.contains(event.getX(), event.getY())) {
						position = i;
						break;
					}
				}
			}
			if (position == 1024) {
				// Fallback among the collected hits: the narrowest rectangle wins, and a tie keeps
				// the one found first.
				if (keys.size() > 0) {
					position = keys.get(0);
					Iterator keyIterator = keys.iterator();
					while (keyIterator.hasNext()) {
						Integer key = (Integer) keyIterator.next();
						RectF rect = rects.get(key);
						RectF bestRect = rects.get(position);
						if (rect.width() < bestRect.width()) {
							position = key;
						}
					}
				}
			}

			// With no hit at all position 0 is used, so any lift of the finger opens the detail
			// screen.
			if (position == 1024) {
				position = 0;
			}
			Paper paper = new Paper(paper_id,
					NewspaperName, Thumbnail, Postdate, page, position, priview);
			Intent i = new Intent(act, NewsDetailActivity.class);
			i.putExtra("PAPER_OBJECT", paper);
			i.putExtra("PAPER_LOCAL", isLocal);
			i.putExtra("paper_act", paperAct);
			act.startActivity(i);
		}
		return super.onTouchEvent(event);
	}

}
