/*
 * Turns each picture's coordinate string into points and then rectangles, and opens a news detail
 * screen for the rectangle a tap lands in. The constructor parses coordinates into coors, keyed by
 * picture index, and onDraw derives rects from coors. On finger-up, onTouchEvent checks rects and
 * starts NewsDetailActivity with a Paper extra. Because rects is filled only in onDraw, a tap
 * before the first draw finds no rectangle.
 */
package com.valrario.android.news.bean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.valrario.android.news.NewsDetailActivity;
import com.valrario.android.news.form.WMNewsForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 版面新闻热区视图，点击热区打开对应新闻
 * 
 */
public class WMDrawLineView1 extends View {
	private Context context;
	WMNewsForm pageForm;
	private String paper_id;
	private String NewspaperName;
	private String Postdate;
	private String Thumbnail;
	private Boolean isLocal;
	private Integer page;
	private String priview;
	private List<PagePic> pics;
	// 存贮多个Point集合和Rect区域
	private Map<Integer, List<Point>> coors;
	private Map<Integer, RectF> rects;

	public WMDrawLineView1(Context context) {
		super(context);
		this.context = context;
	}

	public WMDrawLineView1(Context context, WMNewsForm pageForm,
			String paper_id, String NewspaperName, String Postdate,
			String Thumbnail, Integer page, String priview, Boolean isLocal) {
		super(context);
		this.context = context;
		this.pageForm = pageForm;
		this.paper_id = paper_id;
		this.NewspaperName = NewspaperName;
		this.Postdate = Postdate;
		this.Thumbnail = Thumbnail;
		this.page = page;
		this.priview = priview;
		this.isLocal = isLocal;
		pics = pageForm.getPics();

		coors = new HashMap<Integer, List<Point>>();
		rects = new HashMap<Integer, RectF>();
		// 将每个条新闻的坐标放入集合中
		for (int j = 0; j < pics.size(); j++) {
			List<Point> points = new ArrayList<Point>();
			// Each coordinate string is split on commas. A value that Double.valueOf cannot parse
			// throws NumberFormatException and aborts the constructor.
			String[] temp = (pics.get(j)).getCoordinate().split(",");
			Log.i("WM_LOG_HOT", "总共有多少个数字：" + temp.length);
			// 坐标按 x,y 成对排列
			for (int i = 0; i + 1 < temp.length; i+=2) {
				Point point = new Point();
				// Math.rint rounds half to even, so "10.4,20.6,100,80" gives the points (10,21)
				// and (100,80). An odd trailing value is dropped by the loop bound.
				int x = (int) Math.rint(Double.valueOf(temp[i]));
				int y = (int) Math.rint(Double.valueOf(temp[i + 1]));
				point.set(x, y);
				points.add(point);
			}
			Log.i("WM_LOG_HOT", "总共有多少个点：" + points.size());
			coors.put(j, points);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < coors.size(); i++) {
			List<Point> points = coors.get(i);
			for (int j = 0; j < points.size(); j+=4) {
				Log.i("WM_LOG_HOT", "多少个：" + points.size());
				// Four corners a zone: points j and j + 2 are opposite corners.
				if (j + 3 >= points.size())
					break;
				int left = points.get(j).x;
				int top = points.get(j).y;
				int right = points.get(j + 2).x;
				int bottom = points.get(j + 2).y;
				// With points (10,21),(100,20),(100,80),(10,80) this yields left 10, top 21, right
				// 100, bottom 80; points j+1 and j+3 are never read.
				RectF rectf = new RectF(left, top, right, bottom);
				// The map is keyed by picture index, so for a picture with eight or more points
				// each later zone replaces the earlier one and only the last rectangle is used for
				// hit tests.
				rects.put(i, rectf);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int key=0;
			// A picture with fewer than four points has no area: its key is skipped, not the rest.
			for (int i = 0; i < pics.size(); i++) {
				RectF rf = rects.get(i);
				// 如果触屏区域在该新闻坐标点范围内
				if (rf != null && rf.contains(event.getX(), event.getY())) {
					// The first picture in index order whose rectangle contains the tap wins.
					key = i;
					break;
				}
			}
			// key stays 0 when no rectangle contains the tap, so a Paper is still opened, with
			// position 0.
			Paper paper = new Paper(paper_id, NewspaperName, Thumbnail, Postdate, page, key,
					priview);
			Log.i("WM_LOG_HOT", paper.toString());
			Intent i = new Intent(context, NewsDetailActivity.class);
			i.putExtra("PAPER_OBJECT", paper);
			i.putExtra("PAPER_LOCAL", isLocal);
			context.startActivity(i);
		}
		return super.onTouchEvent(event);
	}

}
