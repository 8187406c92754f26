/*
 * Downloads a URL into DownloadService.DL_PATH. It writes to filename plus ".tmp" first, checks
 * the file's MD5 when an expected value is given, and renames the temp file to filename only if it
 * passes. isInDownloadDir rejects, before any I/O, names that would resolve outside that
 * directory. A final file that already exists counts as success.
 */
package com.altavel.adsdk.utils;

import com.altavel.adsdk.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * DownLoadUtil provides some method for downloading ad
 */
public class DownLoadUtil {

	public DownLoadUtil() {

	}

	/**
	 * @param filename
	 *            filename
	 * @param vMD5
	 *            MD5 checksum
	 * @param url
	 *            address of ad
	 * @return true is success, false is failed.
	 */
	public static boolean downloadAd(String filename, String vMD5, String url) {
		// A name such as "../x" resolves outside the download directory and is refused here.
		if (!isInDownloadDir(filename)) {
			SDKLog.e("DownLoadUtil", "invalid filename:" + filename);
			return false;
		}
		boolean flag = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			SDKLog.e("DownLoadUtil", "filename:"+filename+"  vMD5:"+vMD5+"  url:"+url);
			File mp4File = new File(DownloadService.DL_PATH + filename);
			// The finally block still runs after this return. It cannot change the true result,
			// but a leftover .tmp file would still be checked and renamed.
			if (mp4File.exists()) {
				return true;
			}
			// 创建URL
			URL myURL = new URL(url);
			// 创建连接
			URLConnection conn = myURL.openConnection();
			// Timeouts are 20 s to connect and 30 s per read. A stall throws into the catch below.
			conn.setConnectTimeout(1000 * 20);
			conn.setReadTimeout(1000 * 30);
			conn.connect();
			is = conn.getInputStream();
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			if (!new File(DownloadService.DL_PATH).exists()) {
				new File(DownloadService.DL_PATH).mkdirs();
			}
			// 把数据存入路径+文件名
			fos = new FileOutputStream(DownloadService.DL_PATH + filename + ".tmp");

			// Copies in 1024-byte chunks until read returns -1.
			byte buf[] = new byte[1024];
			int numread;
			while (true) {
				numread = is.read(buf);
				if (numread == -1) {
					break;
				}
				fos.write(buf, 0, numread);

			}
		} catch (Exception ex) {
			// Deletes the partial .tmp, so finally finds no temp file and returns false.
			ex.printStackTrace();
			// 如果下载异常，删除.tmp文件。
			flag = false;
			File failFile = new File(DownloadService.DL_PATH + filename + ".tmp");
			SDKLog.e("DownLoadUtil", "tmpFile:"+failFile);
			if (failFile.exists()) {
				SDKLog.e("DownLoadUtil", "delete-tmpFile:"+failFile);
				failFile.delete();
			}

		} finally {
			// Both streams are closed before the MD5 check, so every written byte is in the file.
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			File tempFile = new File(DownloadService.DL_PATH + filename + ".tmp");
			if (!tempFile.exists()) {
				flag = false;
			} else {
				try {
					// 检查文件md5是否正确
					SDKLog.e("DownLoadUtil", "f-Vmd5:"+MD5FileUtil.getFileMD5String(tempFile.getPath()));
					// An empty or null vMD5 skips verification, so any downloaded file is
					// accepted.
					if (vMD5 != null && !vMD5.isEmpty() && !vMD5.equals(MD5FileUtil.getFileMD5String(tempFile.getPath()))) {
						flag = false;
						tempFile.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
					flag = false;
					tempFile.delete();
				}

				// The temp file still exists only if verification passed or was skipped. The
				// result is whatever renameTo returns.
				if (tempFile.exists()) {
					File mp4File = new File(DownloadService.DL_PATH + filename);
					flag = tempFile.renameTo(mp4File);
					SDKLog.e("DownLoadUtil", "视频缓存是否成功1:"+flag);
				}
			}

		}
		SDKLog.e("DownLoadUtil", "视频缓存是否成功2-flag:"+flag);
		return flag;
	}

	/**
	 * Canonical paths resolve "..". The separator is appended so that, for example, base "/sd/dl/"
	 * does not accept "/sd/dl2/x". An IOException counts as outside.
	 */
	private static boolean isInDownloadDir(String filename) {
		try {
			String basePath = new File(DownloadService.DL_PATH).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			String targetPath = new File(DownloadService.DL_PATH + filename).getCanonicalPath();
			String tmpPath = new File(DownloadService.DL_PATH + filename + ".tmp").getCanonicalPath();
			return targetPath.startsWith(basePath) && tmpPath.startsWith(basePath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

}
