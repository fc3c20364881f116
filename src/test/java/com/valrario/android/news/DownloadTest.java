/*
 * Exercises an issue download from the reader's menu through to files on storage. runDownload
 * plays the system's part: it takes the service intent the reader started and creates
 * DownloadService with it. It then checks the progress notification and waits until the unpacked
 * issue appears and the notification is gone. The tests read the stored issue with server and
 * network gone, delete it and fetch it again. They also ask before a mobile download, report a
 * missing package, and cancel a slow fetch from a local socket when the network changes.
 */
package com.valrario.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valrario.android.news.bean.Paper;
import com.valrario.android.news.bean.UpdateElement;
import com.valrario.android.news.bean.WMDownPaper;
import com.valrario.android.news.controller.WMController;
import com.valrario.android.news.data.WholeMagConstants;
import com.valrario.android.news.data.WholeMagDatas;
import com.valrario.android.news.form.WMNewsForm;
import com.valrario.android.news.service.DownloadService;
import com.valrario.android.news.tools.FileDownloadThread;
import com.valrario.android.news.tools.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 下载 in the reader, DownloadService, the downloads page and reading from the files. */
public class DownloadTest extends PapersTestCase {

	@Test
	public void downloadListReadOfflineAndDelete() throws Exception {
		// The package fetched below is issue 103's.
		NewsReadActivity reader = read(openPapers(), 0);

		// On wifi 下载 asks nothing: the service fetches and unpacks the issue.
		shadowOf(reader).clickMenuItem(5);
		runDownload(reader);
		assertEquals("齐鲁晚报下载成功！", ShadowToast.getTextOfLatestToast());
		List<UpdateElement> rows = WMController.getController(reader).getDownload();
		assertEquals(1, rows.size());
		assertEquals(100, rows.get(0).getProgress());
		// The zip is removed once unpacked; only the 103 folder stays.
		assertFalse(new File(Tools.getSDPath() + "103.zip").exists());

		// A stored issue is not fetched twice.
		shadowOf(reader).clickMenuItem(5);
		// No second service intent follows; the toast is polled because it does not appear at
		// once.
		waitFor("the check", () -> "下载任务已存在！".equals(ShadowToast.getTextOfLatestToast()));

		// The downloads page lists it; a tap reads it from the files, with no server and no network.
		PaperActivity papers = openPapers();
		papers.findViewById(R.id.paper_down_layout).performClick();
		GridView downloads = (GridView) papers.findViewById(R.id.paper_down_list);
		// The adapter is set only once the stored rows have loaded, so the count is read after it
		// exists.
		waitFor("the downloads", () -> downloads.getAdapter() != null);
		assertEquals(1, downloads.getAdapter().getCount());
		View tile = downloads.getAdapter().getView(0, null, downloads);
		assertEquals("齐鲁晚报", ((TextView) tile.findViewById(R.id.paper_down_item_name)).getText().toString());
		assertEquals("2027-01-01", ((TextView) tile.findViewById(R.id.download_items_date)).getText().toString());
		// The server url is made unreachable and the network removed, so whatever is shown next
		// must come from the stored files.
		WholeMagConstants.WMSERVER_BASE_URL4 = "http://127.0.0.1:1/NPI/servlet/";
		setNetwork(-1);
		tile.findViewById(R.id.paper_down_item_image).performClick();
		Intent offline = started(papers, NewsReadActivity.class);
		// PAPER_LOCAL tells the reader to read from the files.
		assertTrue(offline.getBooleanExtra("PAPER_LOCAL", false));
		reader = waitForPages(Robolectric.buildActivity(NewsReadActivity.class, offline).setup().get());
		ViewFlipper pages = (ViewFlipper) reader.findViewById(R.id.news_read_view_flipper);
		// Three page views come from the stored issue.
		assertEquals(3, pages.getChildCount());
		// The page image is the first child of the first child of the first page.
		ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) pages.getChildAt(0)).getChildAt(0)).getChildAt(0);
		assertTrue(image.getDrawable() instanceof BitmapDrawable);

		// ... and its articles too.
		tap(NewsReadActivityTest.areas(pages, 0), 175f * WholeMagDatas.screenWidth / 350, 145f * WholeMagDatas.screenHeight / 550);
		Intent detail = started(reader, NewsDetailActivity.class);
		assertTrue(detail.getBooleanExtra("PAPER_LOCAL", false));
		Paper article = detail.getParcelableExtra("PAPER_OBJECT");
		// Loads the same page the reader showed, so the tapped position can be checked against its
		// article title.
		WMNewsForm page = WholeMagDatas.getNewsForm(article.getPaperID(), article.getPreview(), article.getPageNumber(), true);
		assertEquals("新年第一天泉城迎客忙", page.getPics().get(article.getPosition()).getTitle());

		// The delete mark asks, then removes the row and the files.
		tile.findViewById(R.id.paper_down_item_delete).performClick();
		assertEquals("确定删除下载《齐鲁晚报》？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The removal ends off the main thread; once the adapter is empty, the row and the 103
		// folder are gone.
		waitFor("the removal", () -> downloads.getAdapter().getCount() == 0);
		assertEquals(0, WMController.getController(papers).getDownload().size());
		assertFalse(new File(Tools.getSDPath() + "103").exists());

		// It downloads again, through a service created afresh.
		WholeMagConstants.WMSERVER_BASE_URL4 = server.baseUrl() + "NPI/servlet/";
		setNetwork(ConnectivityManager.TYPE_WIFI);
		// The reader from the offline read is the one that starts it.
		shadowOf(reader).clickMenuItem(5);
		runDownload(reader);
	}

	@Test
	public void aRestartWithNoIntentStartsNothingAndANetworkChangeStopsTheFetch() throws Exception {
		// The system restarts the (sticky) service with no intent after its process was gone.
		DownloadService restarted = Robolectric.buildService(DownloadService.class).create().get();
		// With a null intent, no notification may be posted.
		restarted.onStartCommand(null, 0, 1);
		NotificationManager nm = (NotificationManager) restarted.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());

		// A server that sends an issue slowly; the network changes while it comes.
		ServerSocket slow = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (true) {
				try {
					Socket socket = slow.accept();
					new Thread(() -> trickle(socket)).start();
				} catch (IOException e) {
					// accept throws once the socket is closed at the end of the test, which ends
					// this thread.
					return;
				}
			}
		}).start();
		// Requests built on this base, such as the issue's servlet path, reach the slow socket.
		WholeMagConstants.WMSERVER_BASE_URL4 = "http://127.0.0.1:" + slow.getLocalPort() + "/";
		WMDownPaper issue = new WMDownPaper("齐鲁晚报", "0", "", "103.zip", "downloadPaperServlet?paper_id=103", "0", "0",
				null, "103", "2027-01-01");
		Robolectric.buildService(DownloadService.class, new Intent().putExtra("paper_down", issue)).create().startCommand(0, 1);
		// The service's download thread is found by its type among all live threads.
		waitFor("the fetch", () -> fetch() != null);
		Thread fetch = fetch();
		// Switching to mobile and sending the connectivity broadcast is what makes the service
		// cancel and show the toast.
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("the cancel", () -> "下载任务已取消！".equals(ShadowToast.getTextOfLatestToast()));
		// The whole body takes at least 4 s to arrive, so a thread that ends within this join was
		// stopped by the cancel, not by the data running out.
		fetch.join(3000);
		assertFalse(fetch.isAlive());
		slow.close();
	}

	/** The service's running fetch of the issue's bytes (its first FileDownloadThread). */
	private static Thread fetch() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof FileDownloadThread && t.isAlive())
				return t;
		return null;
	}

	/** Answers a request with a 200 KB body, sent 1 KB each 20 ms. */
	private static void trickle(Socket socket) {
		// The socket is closed however the answer ends.
		try (socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// Reads request headers up to the blank line that ends them. If the client closes
			// first, readLine returns null and the loop throws, which the catch absorbs.
			while (!in.readLine().isEmpty()) {
			}
			OutputStream out = socket.getOutputStream();
			// A Content-Length of 200000 matches 200 writes of 1000 bytes.
			out.write("HTTP/1.1 200 OK\r\nContent-Length: 200000\r\n\r\n".getBytes("US-ASCII"));
			for (int i = 0; i < 200; i++) {
				out.write(new byte[1000]);
				out.flush();
				// 200 sends 20 ms apart take about 4 s in all.
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// the client went
		}
	}

	@Test
	public void aMobileNetworkAsksWithTheSizeAndAMissingPackageIsToldOf() throws Exception {
		// Opened on wifi; switching to mobile before the download item makes the reader ask first.
		NewsReadActivity reader = read(openPapers(), 0);
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		shadowOf(reader).clickMenuItem(5);
		waitFor("the question", () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("下载包大小"));
		// The expected text is the package's Content-Length in KB with up to two decimals: 2560
		// bytes shows 2.5K and 3000 bytes shows 2.93K.
		int size = new URL(WholeMagConstants.WMSERVER_BASE_URL4 + "downloadPaperServlet?paper_id=103")
				.openConnection().getContentLength();
		assertEquals("下载包大小：" + new DecimalFormat("#0.##").format(size / 1024f) + "K",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Accepting starts the service just as on wifi.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runDownload(reader);

		// An issue the server has no package for.
		Intent none = new Intent().putExtra("PAPER_OBJECT", new Paper("999", "无", null, "2027-01-01", 1, 0, ""));
		reader = Robolectric.buildActivity(NewsReadActivity.class, none).setup().get();
		shadowOf(reader).clickMenuItem(5);
		waitFor("the answer", () -> "抱歉，下载包不存在，请试试其它的~".equals(ShadowToast.getTextOfLatestToast()));
		// Only the toast answers; no service is started.
		assertNull(shadowOf(reader).getNextStartedService());
	}

	/** Runs the service the reader started, as the system would, until the issue's files are there. */
	private static void runDownload(NewsReadActivity reader) throws Exception {
		// Robolectric records startService without running the service, so the service is built
		// here from the recorded intent.
		waitFor("the download service", () -> shadowOf(reader).peekNextStartedService() != null);
		Intent start = shadowOf(reader).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, start).create()
				.startCommand(0, 1);
		NotificationManager nm = (NotificationManager) reader.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0 is the progress notification, shown with the paper_download_progress
		// layout.
		Notification progress = shadowOf(nm).getNotification(0);
		assertNotNull(progress);
		assertEquals(R.layout.paper_download_progress, progress.contentView.getLayoutId());
		// Both the issue's xml and an image must exist, proving the package was unpacked and not
		// just stored.
		waitFor("the unpacked issue", () -> new File(Tools.getSDPath() + "103/103.xml").exists()
				&& new File(Tools.getSDPath() + "103/blue.png").exists());
		// The service cancels the notification when it is done.
		waitFor("the notification to go", () -> shadowOf(nm).getNotification(0) == null);
		// Destroying the service lets a later download create a new one.
		service.destroy();
	}
}
