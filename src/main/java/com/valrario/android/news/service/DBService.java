/*
 * Gives callers a Context-based entry point to the app's local SQLite store. The constructor
 * fetches the shared DatabaseHelper through getInstance. Every method then passes its arguments
 * unchanged to the helper method of the same name and returns that method's result. Any number of
 * DBService objects therefore work on one helper, and their lists and boolean flags mean exactly
 * what the helper produces.
 */
package com.valrario.android.news.service;

import android.content.Context;

import com.valrario.android.news.bean.UpdateElement;
import com.valrario.android.news.bean.WMDownPaper;
import com.valrario.android.news.bean.WMPaper;

import java.util.List;

public class DBService {

	private DatabaseHelper dbHelper;

	public DBService(Context context) {
		// getInstance is what fills the helper's static field, which its data methods open the
		// database through, so this call has to come before any of them.
		dbHelper = DatabaseHelper.getInstance(context);
	}

	public List<UpdateElement> getDownload() {
		return dbHelper.getDownload();
	}

	public boolean deleteDownload(String paper_id) {
		return dbHelper.deleteDownload(paper_id);
	}

	public boolean updateDownload(String content, String process,
			String paper_id, String realurl, String downloadaddress,
			String downsize, String downloading, String thumbnail,
			String postdate) {
		return dbHelper.updateDownload(content, process, paper_id, realurl,
				downloadaddress, downsize, downloading, thumbnail, postdate);
	}

	public List<WMPaper> getBookMark() {
		return dbHelper.getBookMark();
	}

	public boolean saveBookMark(int position, int page, String newspaperID,
			String date, String thumbnail, String newsTitle,
			String newspaperName, String description) {
		return dbHelper.saveBookMark(position, page, newspaperID, date,
				thumbnail, newsTitle, newspaperName, description);
	}

	public boolean deleteBookMark(String newspaperID, int page, String date,
			int position) {
		return dbHelper.deleteBookMark(newspaperID, page, date, position);
	}

	public boolean saveReadNote(WMPaper wmnewspaper) {
		return dbHelper.saveReadNote(wmnewspaper);
	}

	public List<WMPaper> getReadNote() {
		return dbHelper.getReadNote();
	}

	public boolean saveSubscibe(String newspaperID) {
		return dbHelper.saveSubscibe(newspaperID);
	}

	public boolean saveDownload(WMDownPaper downPaper) {
		return dbHelper.saveDownload(downPaper);
	}

	public boolean checkDownload(String paper_id) {
		return dbHelper.checkDownload(paper_id);
	}

}
