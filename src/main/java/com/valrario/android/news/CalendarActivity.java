/*
 * Shows a month calendar of one paper's issues and, when launched to pick a date, opens the issue
 * posted on the tapped day. initBundle reads the paper, a local flag and an act code from the
 * launching or re-delivered intent. onStart then loads that paper's issue list, marks the issue
 * dates on the calendar and moves the view to the month of the paper's own post date. onTouch
 * either matches the tapped day against that list and hands the match to the controller, or, for
 * other intent actions, may step the month. The title text is rewritten by hand after every month
 * change.
 */
package com.valrario.android.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valrario.android.news.bean.Paper;
import com.valrario.android.news.bean.WMPaper;
import com.valrario.android.news.component.CalendarView;
import com.valrario.android.news.controller.ClientController;
import com.valrario.android.news.controller.ExitApplication;
import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.tools.Cell;
import com.valrario.android.news.tools.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarActivity extends Activity implements CalendarView.OnCellTouchListener {
	public static final String MIME_TYPE = "vnd.android.cursor.dir/vnd.exina.android.calendar.date";
	private Context context;
	private boolean isLocal;
	private String paperName;
	private int act;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);

		context = this;
		controller = ClientController.getController(this);

		mView = (CalendarView) findViewById(R.id.calendar);

		datetxt = (TextView) findViewById(R.id.calendar_date);

		mView.setOnCellTouchListener(this);
		datetxt.setText(mView.getYear() + "年" + (mView.getMonth() + 1) + "月");
		initBundle(this.getIntent().getExtras());
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * 接收到Intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initBundle(intent.getExtras());
	}

	/**
	 * A null bundle keeps the previous values. When extras exist, "PAPER_OBJECT" must be present,
	 * because its name is read at once and onStart needs the paper's ID.
	 */
	private void initBundle(Bundle b) {
		if (b != null) {
			isLocal = b.getBoolean("PAPER_LOCAL");
			paper = (Paper) b.get("PAPER_OBJECT");
			paperName = paper.getPaperName();
			act = b.getInt("paper_act");
			Log.i("LOG_HELP", "CalendarActivity:"
					+ paper.getPaperName());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The loop variable below shadows the field only inside the loop. The post date read after
		// the loop comes from the intent's paper.
		newspapers = WholeMagDatas.getCalendarForm(paper.getPaperID())
				.getNewspapers();
		List<String> postdates = new ArrayList<String>();
		for (WMPaper paper : newspapers) {
			if (!TextUtils.isEmpty(paper.getPostdate()))
				postdates.add(paper.getPostdate());
		}
		mView.setPostdates(postdates);
		String postdate = paper.getPostdate();
		// The post date is split on "-" into year, month and day. The month part is made
		// zero-based for the view, so parts year, "05" and "07" give setAll(year, 4, 7).
		if (postdate != null && postdate.split("-").length >= 3) {
			mView.setAll(Integer.valueOf(postdate.split("-")[0]),
					Integer.valueOf(postdate.split("-")[1]) - 1,
					Integer.valueOf(postdate.split("-")[2]));
			// The title follows the month shown (onCreate's named the current month).
			datetxt.setText(mView.getYear() + "年" + (mView.getMonth() + 1) + "月");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private ClientController controller;

	private CalendarView mView = null;
	private Handler mHandler = new Handler();
	private TextView datetxt = null;
	private List<WMPaper> newspapers = null;
	private Paper paper;

	public void onTouch(Cell cell) {
		Intent intent = this.getIntent();
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_PICK)
				|| action.equals(Intent.ACTION_GET_CONTENT)) {

			int year = mView.getYear();
			int month = mView.getMonth();
			int day = cell.getDayOfMonth();
			// 灰色格子属于上个月或下个月
			if (cell instanceof CalendarView.GrayCell) {
				if (day < 15) {
					if (month == Calendar.DECEMBER) {
						month = Calendar.JANUARY;
						++year;
					} else {
						++month;
					}
				} else {
					if (month == Calendar.JANUARY) {
						month = Calendar.DECEMBER;
						--year;
					} else {
						--month;
					}
				}
			}

			// The result extras are set before the lookup, so they stay set even when no issue
			// matches the day.
			Intent ret = new Intent();
			ret.putExtra("year", year);
			ret.putExtra("month", month);
			ret.putExtra("day", day);
			this.setResult(RESULT_OK, ret);
			// Zero-padding builds a key in the issues' date format: month index 4 gives "05" and
			// day 7 gives "07".
			String m = String.valueOf(month + 1);
			if (m.length() < 2)
				m = "0" + m;
			String d = String.valueOf(day);
			if (d.length() < 2)
				d = "0" + d;
			// Only the first issue whose post date equals the key is opened. It is opened under
			// the paper name from the intent, not the issue's own name.
			for (WMPaper paper : newspapers) {
				if ((year + "-" + m + "-" + d).equalsIgnoreCase(paper.getPostdate())) {
					Paper pap = new Paper(paper.getPaperID(), paperName,
							paper.getThumbnail(), paper.getPostdate(), 1, 0, "");
					Log.i("LOG_HELP", pap.toString());
					controller.Act2NewsRead(pap, isLocal, act);
					return;
				}
			}
			// No issue on that day: the user stays on the calendar with a toast.
			Tools.showToast(context, year + "-" + m + "-" + d + " 没有报刊，请选择其他日期！");
			return;
		}

		// Other intent actions only move the month, and only when firstDay or lastDay accepts the
		// day. Any other cell is ignored.
		int day = cell.getDayOfMonth();
		if (mView.firstDay(day)) {
			mView.previousMonth();
		} else if (mView.lastDay(day)) {
			mView.nextMonth();
		} else {
			return;
		}
		datetxt.setText(mView.getYear() + "年" + (mView.getMonth() + 1) + "月");

		// The toast is posted to the main-thread handler, so it runs after the current touch
		// handling returns.
		mHandler.post(new Runnable() {
			public void run() {
				Tools.showToast(context, DateUtils.getMonthString(mView.getMonth(),
						DateUtils.LENGTH_LONG) + " " + mView.getYear());
			}
		});
	}

	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.calendar_back:
			finish();
			break;
		// Each month button moves the view and then rewrites the title from the view's new year
		// and month.
		case R.id.calendar_last_month:
			mView.previousMonth();
			datetxt.setText(mView.getYear() + "年" + (mView.getMonth() + 1) + "月");
			break;
		case R.id.calendar_next_month:
			mView.nextMonth();
			datetxt.setText(mView.getYear() + "年" + (mView.getMonth() + 1) + "月");
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen directly rather than routing through the controller.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
