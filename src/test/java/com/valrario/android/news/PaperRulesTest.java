/*
 * Checks the pieces under the newspaper cover and download code by calling them directly, without
 * any screen. It runs CoverParse on inline XML, DatabaseHelper's download table, two
 * FileDownloadThreads writing one file in halves, and Utils.unzip on an archive built in memory.
 * Each test builds its own input, except the ranged download, which first fetches a whole issue
 * from the server base URL so the result can be compared with it.
 */
package com.valrario.android.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrario.android.news.bean.UpdateElement;
import com.valrario.android.news.bean.WMCover;
import com.valrario.android.news.bean.WMDownPaper;
import com.valrario.android.news.data.WholeMagConstants;
import com.valrario.android.news.form.WMCoverForm;
import com.valrario.android.news.parse.CoverParse;
import com.valrario.android.news.service.DatabaseHelper;
import com.valrario.android.news.tools.FileDownloadThread;
import com.valrario.android.news.tools.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules under the newspaper jobs: the cover list, the download rows, ranged fetches, unzipping. */
public class PaperRulesTest extends AppTestCase {

	@Test
	public void coverParseGivesEachPageItsTitlePreviewAndHeadlines() {
		// The first title is a CDATA section and the first preview holds an &amp; entity; the
		// assertions below check that both come out as plain text.
		WMCoverForm form = CoverParse.parse("<pages><total>2</total>"
				+ "<page><title><![CDATA[要闻]]></title><preview>p?a=1&amp;b=2</preview><headline>甲</headline><headline>乙</headline></page>"
				+ "<page><title>国际</title><preview>2.xml</preview><headline>丙</headline></page></pages>");
		assertEquals(Integer.valueOf(2), form.getTotal());
		List<WMCover> covers = form.getCovers();
		assertEquals(2, covers.size());
		assertEquals("要闻", covers.get(0).getTitle());
		assertEquals("p?a=1&b=2", covers.get(0).getPreview());
		// Repeated headline elements collect, in document order, into one list per page.
		assertEquals(Arrays.asList("甲", "乙"), covers.get(0).getHeadlines());
		assertEquals("国际", covers.get(1).getTitle());
		assertEquals("2.xml", covers.get(1).getPreview());
		assertEquals(Arrays.asList("丙"), covers.get(1).getHeadlines());
		// Indented: the whitespace after an end tag is not that element's text.
		assertEquals(Integer.valueOf(1), CoverParse.parse("<pages>\n  <total>1</total>\n  <page><title>要闻</title></page>\n</pages>").getTotal());

		// Empty or broken text still gives a form, with no covers.
		assertNull(CoverParse.parse("").getCovers());
		// The input breaks off inside a title; as with the empty string, getCovers is null rather
		// than an empty list.
		assertNull(CoverParse.parse("<pages><page><title>要").getCovers());
	}

	@Test
	public void checkDownloadDropsAnUnfinishedRowAndUpdateGoesByPaperId() {
		DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
		for (String id : new String[] { "101", "201", "301" }) {
			// All three rows start with progress "0", the second argument; the paper id is the
			// ninth argument.
			db.saveDownload(new WMDownPaper("报" + id, "0", "", id + ".zip", "downloadPaperServlet?paper_id=" + id,
					"0", "0", null, id, "2026-12-01"));
		}
		// The update finds the row by paper id 201, its third argument, and sets progress to 100;
		// rows 101 and 301 stay at 0.
		db.updateDownload("报201", "100", "201", "201.zip", "downloadPaperServlet?paper_id=201", "0", "0", null, "2026-12-01");
		assertEquals(Arrays.asList("101:0", "201:100", "301:0"), rows(db));

		// checkDownload is true for the row already at 100. For 101 it is false, and that
		// unfinished row is removed, as the row list below shows. For 999, which has no row, it is
		// false.
		assertTrue(db.checkDownload("201"));
		assertFalse(db.checkDownload("101"));
		assertFalse(db.checkDownload("999"));
		// 301 was never checked, so it survives even though it is unfinished.
		assertEquals(Arrays.asList("201:100", "301:0"), rows(db));
	}

	@Test
	public void fileDownloadThreadsFetchTheirRangesIntoPlace() throws Exception {
		URL url = new URL(WholeMagConstants.WMSERVER_BASE_URL4 + "downloadPaperServlet?paper_id=101");
		byte[] all;
		try (InputStream in = url.openStream()) {
			// The whole file is read in one piece first, so the threads' joint result can be
			// compared with it byte for byte.
			all = in.readAllBytes();
		}
		File file = File.createTempFile("issue", ".zip");
		// The ranges are inclusive. For an 11-byte file, half is 5: the first thread takes bytes 0
		// to 4 (5 bytes) and the second bytes 5 to 10 (6 bytes), which matches the two size
		// assertions.
		int half = all.length / 2;
		FileDownloadThread first = new FileDownloadThread(url, file, 0, half - 1);
		FileDownloadThread second = new FileDownloadThread(url, file, half, all.length - 1);
		// The second thread starts first, so its half may be written before the first half; the
		// byte comparison shows that each thread writes at its own offset.
		second.start();
		first.start();
		first.join();
		second.join();
		assertTrue(first.isFinished() && second.isFinished());
		assertEquals(half, first.getDownloadSize());
		assertEquals(all.length - half, second.getDownloadSize());
		assertArrayEquals(all, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void unzipUnpacksFilesAndFolders() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// The archive holds a file at the root, then a directory entry, then a file inside
			// that directory, in that order.
			zip.putNextEntry(new ZipEntry("101.xml"));
			zip.write("<pages/>".getBytes("UTF-8"));
			zip.putNextEntry(new ZipEntry("images/"));
			zip.putNextEntry(new ZipEntry("images/red.png"));
			zip.write(new byte[] { 1, 2, 3 });
		}
		// The folder 101 does not exist yet; reading both files back shows that unzip creates it
		// and its images subfolder.
		File dir = new File(Files.createTempDirectory("unzip").toFile(), "101");
		Utils.unzip(new ByteArrayInputStream(bytes.toByteArray()), dir.getPath());
		assertEquals("<pages/>", new String(Files.readAllBytes(new File(dir, "101.xml").toPath()), "UTF-8"));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(dir, "images/red.png").toPath()));
	}

	private static List<String> rows(DatabaseHelper db) {
		List<String> rows = new ArrayList<String>();
		// Each download row becomes "paper id:progress", in the order getDownload returns them.
		for (UpdateElement e : db.getDownload()) {
			rows.add(e.getPaper_id() + ":" + e.getProgress());
		}
		return rows;
	}
}
