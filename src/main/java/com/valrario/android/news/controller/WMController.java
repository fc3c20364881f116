package com.valrario.android.news.controller;

import android.content.Context;

import com.valrario.android.news.bean.UpdateElement;
import com.valrario.android.news.bean.WMDownPaper;
import com.valrario.android.news.bean.WMPaper;
import com.valrario.android.news.service.DBService;
import com.valrario.android.news.service.WMService;
import com.valrario.android.news.tools.Tools;

import java.io.File;
import java.util.List;

/**
 * 该类完成文件下载、数据库操作功能，该类为单例类。
 * 
 * 
 */
public class WMController {
	private static WMController controller = null;
	private WMService wmService;
	private DBService dbService;

	/**
	 * 获取控制类对象，遵循单例模式
	 * 
	 * @param context
	 *            应用上下文
	 * @return
	 */
	public static synchronized WMController getController(Context context) {
		// Only the first caller's context builds the services. Later contexts are ignored.
		if (controller == null)
			controller = new WMController(context);
		return controller;
	}

	private WMController(Context context) {
		dbService = new DBService(context);
		wmService = new WMService(context);
	}

	/**
	 * 获取下载报纸集合
	 * 
	 * @return
	 */
	public List<UpdateElement> getDownload() {
		return dbService.getDownload();
	}

	/**
	 * 依据已下载报纸residssid 删除 更改下载时
	 * 
	 * @param residssid
	 *            已下载报纸residssid
	 * @return
	 */
	public boolean deleteDownload(String residssid) {
		return dbService.deleteDownload(residssid);
	}

	/**
	 * 更改下载状态
	 * 
	 * @param paperName
	 *            报纸名称
	 * @param process
	 *            下载进度
	 * @param residssid
	 *            报纸ID号
	 * @param readpaths
	 *            阅读报纸地址
	 * @param storypaths
	 *            下载报纸地址
	 * @param downsize
	 *            已下载大小
	 * @param ststus
	 *            下载状态
	 * @return
	 */
	public boolean updateDownload(String paperName, String process,
			String residssid, String readpaths, String storypaths,
			String downsize, String ststus, String thumbnail,
			String postdate) {
		// Every argument is a String, so a swapped order still compiles. It must match the
		// parameter order of DBService.updateDownload.
		return dbService.updateDownload(paperName, process, residssid,
				readpaths, storypaths, downsize, ststus, thumbnail,
				postdate);
	}

	/**
	 * 获取已收藏报纸文件信息
	 * 
	 * @return
	 */
	public List<WMPaper> getBookMark() {
		return dbService.getBookMark();
	}

	/**
	 * 添加接收信息
	 * 
	 * @param instanceid
	 *            城市ID
	 * @return
	 */
	public boolean saveSubscibe(String instanceid) {
		return dbService.saveSubscibe(instanceid);
	}

	/**
	 * 保存阅读记录
	 * 
	 * @param wmnewspaper
	 * @return
	 */
	public boolean saveReadNote(WMPaper wmnewspaper) {
		return dbService.saveReadNote(wmnewspaper);
	}

	/**
	 * 查询阅读报纸列表
	 * 
	 * @return
	 */
	public List<WMPaper> getReadNote() {
		return dbService.getReadNote();
	}

	/**
	 * 创建下载信息
	 * 
	 * @param wmdownnewspaper
	 * @return
	 */
	public boolean saveDownload(WMDownPaper wmdownnewspaper) {
		return dbService.saveDownload(wmdownnewspaper);
	}

	/**
	 * 获取报纸期数
	 * 
	 * @param instanceID
	 * @return
	 */
	public int getPaperNum(int instanceID) {
		return wmService.getPaperNum(instanceID);
	}

	/**
	 * 添加收藏
	 * 
	 * @param book_position
	 * @param book_page
	 * @param newspaperID
	 * @param publicationTimeString
	 * @param book_image
	 * @param book_title
	 * @param book_newspapername
	 * @param description
	 * @return
	 */
	public boolean saveBookMark(int book_position, int book_page,
			String newspaperID, String publicationTimeString, String book_image,
			String book_title, String book_newspapername, String description) {
		return dbService.saveBookMark(book_position, book_page, newspaperID,
				publicationTimeString, book_image, book_title,
				book_newspapername, description);
	}

	/**
	 * 取消收藏
	 * 
	 * @param residssid
	 * @param page
	 * @param time
	 * @param position
	 * @return
	 */
	public boolean deleteBookMark(String residssid, int page, String time,
			int position) {
		return dbService.deleteBookMark(residssid, page, time, position);
	}

	/**
	 * 检查paperID是否已下载
	 * 
	 * @param residssid
	 * @return
	 */
	public boolean checkDownload(String residssid) {
		return dbService.checkDownload(residssid);
	}

	/**
	 * 删除下载文件
	 * 
	 * @param residssid
	 */
	public void delDownloadFile(String residssid) {
		// 删除表的数据
		deleteDownload(residssid);
		// The database row is deleted before the files. If file removal fails, the files remain
		// with no row.
		String downdir = Tools.getSDPath();
		File wenjianjia = new File(downdir + "/" + residssid);
		if (wenjianjia.exists()) {
			// 删除文件夹: its files first, as delete() leaves a folder that is not empty
			for (File file : wenjianjia.listFiles())
				file.delete();
			wenjianjia.delete();
		}
		// The downloaded archive sits next to the folder, named residssid plus ".zip" under the SD
		// path.
		wenjianjia = new File(downdir + "/" + residssid + ".zip");
		if (wenjianjia.exists()) {
			// 删除文件
			wenjianjia.delete();
		}
	}

}
