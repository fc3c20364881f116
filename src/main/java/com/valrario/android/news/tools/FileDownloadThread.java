/*
 * A thread that fetches one inclusive byte range of a url with an HTTP Range request and writes it
 * at the same offset of a file opened for read and write. Ranges fetched by separate threads
 * therefore land in their own places in one file. Other threads poll getDownloadSize and
 * isFinished, and can pause or interrupt the loop.
 */
package com.valrario.android.news.tools;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * 分段下载线程: fetches the bytes start..end of a url into the file at start.
 */
public class FileDownloadThread extends Thread {

	private URL url;
	private File file;
	private int startPosition;
	private int endPosition;
	private int downloadSize = 0;
	private boolean finished = false;
	private boolean paused = false;

	public FileDownloadThread(URL url, File file, int startPosition, int endPosition) {
		this.url = url;
		this.file = file;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
	}

	@Override
	public void run() {
		try {
			URLConnection conn = url.openConnection();
			conn.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
			InputStream in = conn.getInputStream();
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			out.seek(startPosition);
			byte[] buffer = new byte[8192];
			// Range ends are inclusive, so bytes=0-99 is 100 bytes: length is end minus start plus
			// one.
			int length = endPosition - startPosition + 1;
			int len;
			// Each read asks for no more than what remains, so at most length bytes are written
			// even if the body is longer. The loop also ends on interrupt or at end of stream.
			while (downloadSize < length && !isInterrupted()
					&& (len = in.read(buffer, 0, Math.min(buffer.length, length - downloadSize))) != -1) {
				// Pause is checked after a read and before its write, so the bytes just read are
				// held until the thread is resumed.
				while (paused) {
					sleep(100);
				}
				out.write(buffer, 0, len);
				downloadSize += len;
			}
			out.close();
			in.close();
			// Set only when the loop ended and both streams closed without an exception; any
			// failure leaves it false.
			finished = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}
}
