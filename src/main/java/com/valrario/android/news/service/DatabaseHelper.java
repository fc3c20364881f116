/*
 * Owns the app's SQLite file, whose four tables hold downloaded papers, subscribed paper IDs,
 * bookmarks and a reading history, and offers save, delete, list and check methods for each. The
 * constructor is private, so the instance comes from getInstance, and the data methods open the
 * database through that static instance. Each data method gets a readable or writable database,
 * runs its queries and closes the database before returning. Where a boolean is returned, caught
 * exceptions become false. Numbers such as position, page and progress are written into text
 * columns and read back with getInt or Integer.parseInt.
 */
package com.valrario.android.news.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valrario.android.news.bean.UpdateElement;
import com.valrario.android.news.bean.WMDownPaper;
import com.valrario.android.news.bean.WMPaper;
import com.valrario.android.news.data.WholeMagConstants;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "wholeNews.db";
	private static final int VERSION = 1;
	private static final String DOWNLOAD_TABLE = "downloadtable";
	private static final String SUBSCRIBE_TABLE = "subscibetable";
	private static final String BOOKMARK_TABLE = "bookmarktable";
	private static final String READNOTE_TABLE = "readnotetable";

	/**
	 * Filled lazily by getInstance with no locking; the data methods open the database through
	 * this field rather than through this.
	 */
	private static DatabaseHelper dbHelper = null;

	public static DatabaseHelper getInstance(Context context) {
		if (dbHelper == null)
			dbHelper = new DatabaseHelper(context);
		return dbHelper;
	}

	private DatabaseHelper(Context context) {
		// With VERSION 1, SQLiteOpenHelper calls onCreate when the file is first created and calls
		// onUpgrade only after VERSION is raised.
		super(context, DATABASE_NAME, null, VERSION);
		Log.i("WM_LOG_SERVICE", "DatabaseHelper object.................");

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("WM_LOG_SERVICE", "DatabaseHelper onCreate.................");

		// Only paper_name and process are required, and paper_id has no uniqueness constraint, so
		// several rows may share one paper_id.
		String sql1 = "CREATE TABLE IF NOT EXISTS " + DOWNLOAD_TABLE
				+ "(id integer primary key autoincrement, "
				+ "paper_name text not null," + "process text not null,"
				+ "number text," + "realurl text,"
				+ "downloadaddress text," + "downsize text,"
				+ "downloading text," + "thumbnail text," + "paper_id text,"+"postdate text) ";

		String sql2 = "CREATE TABLE IF NOT EXISTS " + SUBSCRIBE_TABLE
				+ "(id integer primary key autoincrement,"
				+ "newspaperID text not null) ";

		String sql3 = "CREATE TABLE IF NOT EXISTS " + BOOKMARK_TABLE
				+ "(id integer primary key autoincrement, "
				+ "position text not null, page text not null, newspaperID text not null, "
				+ "date text not null, thumbnail text not null, newspaperTitle text not null, newspaperName text not null,"
				+ "description text not null) ";

		String sql4 = "CREATE TABLE IF NOT EXISTS " + READNOTE_TABLE
				+ "(id integer primary key autoincrement, position text, "
				+ "page text not null," + " readdate text, newspaperID text," +
				"thumbnail text, newspaperTitle text, newspaperName text, postdate text) ";

		// Running the four statements in one transaction commits all the tables together.
		db.beginTransaction();
		db.execSQL(sql1);
		db.execSQL(sql2);
		db.execSQL(sql3);
		db.execSQL(sql4);
		db.setTransactionSuccessful();
		db.endTransaction();

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		Log.i("WM_LOG_SERVICE", "DatabaseHelper open.................");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("WM_LOG_SERVICE", "DatabaseHelper onUpgrade.................");
		// Re-running onCreate only adds tables that do not exist yet, because each statement uses
		// IF NOT EXISTS; existing tables keep their columns and rows.
		if (newVersion > oldVersion)
			onCreate(db);
	}

	/**
	 * Refuses duplicates by first reading the positions already bookmarked for the same paper,
	 * page and date, and returning false on a match without inserting. Example: with position 3
	 * stored for paper X, page 5 and date D, saving 3 again returns false, while saving 4 inserts
	 * a row.
	 */
	public boolean saveBookMark(int position, int pageNumber,
			String newspaperID, String postdate, String thumbnail,
			String title, String name, String description) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		Cursor cursor = db
				.rawQuery(
						"select position from bookmarktable where newspaperID = ? and page = ? and date = ?",
						new String[] { newspaperID + "", pageNumber + "",
								postdate });

		while (cursor.moveToNext()) {
			// position is a text column; getInt converts the stored text back to a number for the
			// comparison.
			int storedPosition = cursor.getInt(0);
			if (storedPosition == position) {
				cursor.close();
				return false;
			}
		}

		boolean bRet = true;
		try {
			ContentValues cv = new ContentValues();
			cv.put("position", position);
			cv.put("page", pageNumber);
			cv.put("newspaperID", newspaperID);
			cv.put("date", postdate);
			cv.put("thumbnail", thumbnail + "");
			cv.put("newspaperTitle", title);
			cv.put("newspaperName", name);
			cv.put("description", description);

			// The row id returned by insert is not examined, so true means only that no exception
			// was thrown.
			db.insert(BOOKMARK_TABLE, null, cv);
		} catch (Exception ex) {
			ex.printStackTrace();
			bRet = false;
		} finally {
			cursor.close();
			db.close();
		}
		return bRet;
	}

	/**
	 * Deletes rows that match all four values. The row count from delete is ignored, so true comes
	 * back even when nothing matched.
	 */
	public boolean deleteBookMark(String newspaperID, int page, String date,
			int position) {
		boolean bRet = true;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.delete(BOOKMARK_TABLE,
					"newspaperID = ? and page = ? and date = ? and position = ?",
					new String[] { newspaperID, page + "", date, position + "" });
		} catch (Exception ex) {
			bRet = false;
		} finally {
			db.close();
		}
		return bRet;
	}

	public List<WMPaper> getBookMark() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		List<WMPaper> markArray = new ArrayList<WMPaper>();

		// Ordering by id returns bookmarks in the order they were saved.
		Cursor cursor = db.query(BOOKMARK_TABLE, new String[] { "position",
				"page", "newspaperID", "date", "thumbnail", "newspaperTitle",
				"newspaperName", "description" }, null, null, null, null, "id");

		cursor.moveToFirst();

		// On an empty table moveToFirst finds no row and isAfterLast is already true, so an empty
		// list is returned.
		while (!cursor.isAfterLast()) {
			WMPaper newspaper = new WMPaper();

			newspaper.setPosition(cursor.getInt(0));
			newspaper.setPageNumber(cursor.getInt(1));
			newspaper.setPaperID(cursor.getString(2));
			newspaper.setPostdate(cursor.getString(3));
			newspaper.setThumbnail(cursor.getString(4));
			newspaper.setNewsTitle(cursor.getString(5));
			newspaper.setPaperName(cursor.getString(6));
			newspaper.setDescription(cursor.getString(7));

			markArray.add(newspaper);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return markArray;
	}

	/**
	 * Inserts the ID only when it is not stored yet; a duplicate returns false and leaves the
	 * table unchanged.
	 */
	public boolean saveSubscibe(String newspaperID) {
		boolean isSuccess = true;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		Cursor cursor = db.rawQuery(
				"select * from " + SUBSCRIBE_TABLE + " where newspaperID=?",
				new String[] { newspaperID + "" });

		if (!cursor.moveToFirst()) {
			ContentValues cv = new ContentValues();
			cv.put("newspaperID", newspaperID);

			try {
				db.insert(SUBSCRIBE_TABLE, null, cv);
			} catch (Exception e) {
				e.printStackTrace();
				isSuccess = false;
			} finally {
				cursor.close();
				db.close();
			}
		} else {
			cursor.close();
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Returns true unless delete throws, whether or not the ID was present.
	 */
	public boolean deleteSubscibe(String newspaperID) {
		boolean isSuccess = true;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		try {
			db.delete(SUBSCRIBE_TABLE, "newspaperID=?",
					new String[] { newspaperID + "" });
		} catch (Exception e) {
			isSuccess = false;
		} finally {
			db.close();
		}
		return isSuccess;
	}

	/**
	 * Returns the subscribed IDs in insertion order.
	 */
	public List<String> getSubscibe() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		List<String> subscibeArray = new ArrayList<String>();

		Cursor cursor = db.query(SUBSCRIBE_TABLE, new String[] { "newspaperID" },
				null, null, null, null, "id");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			subscibeArray.add(cursor.getString(0));
			cursor.moveToNext();
		}

		cursor.close();
		db.close();
		return subscibeArray;
	}

	/**
	 * Always inserts a new row, even when one with the same paper_id exists. deleteDownload later
	 * removes every row with that ID.
	 */
	public boolean saveDownload(WMDownPaper downPaper) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		try {
			ContentValues cv = new ContentValues();
			cv.put("paper_name", downPaper.getPaper_name());
			cv.put("process", downPaper.getProcess());
			cv.put("number", downPaper.getNumber());
			cv.put("realurl", downPaper.getRealurl());
			cv.put("downloadaddress", downPaper.getDownloadaddress());
			cv.put("downsize", downPaper.getDownsize());
			cv.put("downloading", downPaper.getDownloading());
			cv.put("thumbnail", downPaper.getThumbnail());
			cv.put("paper_id", downPaper.getPaper_id());
			cv.put("postdate", downPaper.getPostdate());
			db.insert(DOWNLOAD_TABLE, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {

			db.close();
		}
		return true;
	}

	/**
	 * Writes process, realurl, downloadaddress, downsize, downloading and thumbnail to every row
	 * whose paper_id matches; content and postdate are not written. A paper_id that has no row
	 * changes nothing and still returns true.
	 */
	public boolean updateDownload(String content, String process,
			String paper_id, String realurl, String downloadaddress,
			String downsize, String downloading, String thumbnail,
			String postdate) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("process", process);
		cv.put("realurl", realurl);
		cv.put("downloadaddress", downloadaddress);
		cv.put("downsize", downsize);
		cv.put("downloading", downloading);
		cv.put("thumbnail", thumbnail);
		try {
			db.update(DOWNLOAD_TABLE, cv, "paper_id=?",
					new String[] { paper_id });
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {

			db.close();
		}
		return true;
	}

	public boolean deleteDownload(String paper_id) {
		boolean isSuccess = true;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.delete(DOWNLOAD_TABLE, " paper_id=?", new String[] { paper_id });
		} catch (Exception e) {
			isSuccess = false;
		} finally {
			db.close();
		}
		return isSuccess;
	}

	/**
	 * Builds one UpdateElement per download row, in insertion order. process must hold integer
	 * text, because Integer.parseInt throws NumberFormatException on anything else, and that
	 * exception leaves this method.
	 */
	public List<UpdateElement> getDownload() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<UpdateElement> subscibeArray = new ArrayList<UpdateElement>();

		Cursor cursor = db.query(DOWNLOAD_TABLE, new String[] { "paper_name",
				"process", "number", "realurl", "downloadaddress", "downsize",
				"downloading", "thumbnail", "paper_id", "postdate" }, null, null, null, null,
				"id");

		while (cursor.moveToNext()) {
			UpdateElement element = new UpdateElement();
			element.setPaper_name(cursor.getString(0));
			element.setProgress(Integer.parseInt(cursor.getString(1)));
			element.setNumber(cursor.getString(2));
			element.setRealurl(cursor.getString(3));
			// The server base URL is prepended to the stored address on each read, so the column
			// holds only what follows that base.
			element.setDownloadaddress(WholeMagConstants.WMSERVER_BASE_URL4
					+ cursor.getString(4));
			// downloading is read as a number, and any nonzero value means the download is in
			// progress.
			element.setDownloading((cursor.getInt(6)) != 0);
			element.setThumbnail(cursor.getString(7));
			element.setPaper_id(cursor.getString(8));
			element.setPostdate(cursor.getString(9));
			subscibeArray.add(element);

		}
		if(cursor != null)
		cursor.close();
		db.close();
		return subscibeArray;

	}

	/**
	 * Records a paper in the reading history. A null title returns false before anything is
	 * written; because that return sits inside try, finally still closes the database.
	 */
	public boolean saveReadNote(WMPaper wmnewspaper) {


		SQLiteDatabase db = dbHelper.getWritableDatabase();
		            int id = 0;
			int rows = 0;

			Cursor oldestCursor = null;
			Cursor sameTitleCursor = null;
			Cursor cursor = null;


		try {
				if (null == wmnewspaper.getNewsTitle()) {
					return false;
				}

				sameTitleCursor = db.rawQuery(
						"select * from readnotetable where newspaperTitle = ?",
						new String[] { wmnewspaper.getNewsTitle() + "" });
				// The count is taken before any delete, so rows is the table size before this
				// call.
				String sql = "select count(*) from readnotetable";
				cursor = db.rawQuery(sql, null);
				cursor.moveToNext();
				rows = cursor.getInt(0);

				ContentValues cv = new ContentValues();
				cv.put("position", wmnewspaper.getPosition());
				cv.put("page", wmnewspaper.getPageNumber());
				cv.put("readdate", wmnewspaper.getReadDate());
				cv.put("newspaperID", wmnewspaper.getPaperID());
				cv.put("thumbnail", wmnewspaper.getThumbnail());
				cv.put("newspaperTitle", wmnewspaper.getNewsTitle());
				cv.put("newspaperName", wmnewspaper.getPaperName());
				cv.put("postdate", wmnewspaper.getPostdate());


				// an existing entry with the same title is replaced; otherwise,
				// when 20 entries are stored, the oldest one is dropped
				if (sameTitleCursor.moveToFirst()) {
					// Deleting and reinserting gives the entry a new, higher id, so getReadNote,
					// which sorts by id descending, lists it first again.
					db.delete("readnotetable",
							"newspaperTitle = ?",
							new String[] { wmnewspaper.getNewsTitle() + "" });
				} else if (rows == 20) {
					// MIN(id) is the oldest entry because autoincrement ids only grow.
					sql = "select MIN(id) from readnotetable";
					oldestCursor = db.rawQuery(sql, null);
						oldestCursor.moveToNext();
					id = oldestCursor.getInt(0);
					db.delete("readnotetable", "id = ?", new String[] { id + "" });
				}

				db.insert("readnotetable", null, cv);

		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if (oldestCursor != null) {
				oldestCursor.close();
			}
			if (sameTitleCursor != null) {
				sameTitleCursor.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return true;
	}

	public List<WMPaper> getReadNote() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		List<WMPaper> noteArray = new ArrayList<WMPaper>();

		// Sorting by id descending returns the most recently saved entries first.
		Cursor cursor = db.query(READNOTE_TABLE, new String[] { "position",
				"page", "readdate", "newspaperID", "thumbnail", "newspaperTitle", "newspaperName", "postdate" },
				null, null, null, null, "id desc");

		while (cursor.moveToNext()) {
			WMPaper newspaper = new WMPaper();

			newspaper.setPosition(cursor.getInt(0));
			newspaper.setPageNumber(cursor.getInt(1));
			newspaper.setReadDate(cursor.getString(2));
			newspaper.setPaperID(cursor.getString(3));
			newspaper.setThumbnail(cursor.getString(4));
			newspaper.setNewsTitle(cursor.getString(5));
			newspaper.setPaperName(cursor.getString(6));
			newspaper.setPostdate(cursor.getString(7));

			noteArray.add(newspaper);

		}

		cursor.close();
		db.close();
		return noteArray;
	}

	/**
	 * Returns true only when a row with this paper_id exists and its progress is at least 100. It
	 * needs a writable database because it may delete rows. Example: process "45" deletes every
	 * row with that ID and returns false, "100" keeps the row and returns true, and no row at all
	 * returns false.
	 */
	public boolean checkDownload(String paper_id) {
		boolean isSuccess = true;
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(DOWNLOAD_TABLE, new String[] { "paper_id", "process" },
				"paper_id=?", new String[] { paper_id }, null, null, null);
		
		// Only the first matching row's progress is examined, even when several rows share the
		// paper_id.
		isSuccess = cursor.moveToFirst();
		if(isSuccess){
			
			// an unfinished download is removed and reported as missing
			if(Integer.parseInt(cursor.getString(1))<100)
			{    
				isSuccess = false;
				db.delete(DOWNLOAD_TABLE, " paper_id=?", new String[] { paper_id });
				
			}
		}
		db.close();
		if(cursor != null)
		cursor.close();
		return isSuccess;
	}

}
