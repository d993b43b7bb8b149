/*
 * Downloads the file named by a push message to external storage, with resume, length checking and
 * MD5 verification, and reports the outcome through a DownloadCallback. The constructor runs the
 * whole retry loop synchronously: each pass calls doDownload, and its integer result decides
 * whether to sleep and retry, retry at once, or finish. doDownload picks one of three routes from
 * the length stored for the URL in the shared Bundle and from the file on disk: a fresh full
 * download, a check of an existing file, or a ranged resume. Progress is kept in fields written
 * per chunk, and the public cancelled flag stops the copy at the next chunk.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import cn.jpush.android.DownloadException;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.util.DisplayUtils;
import cn.jpush.android.util.FileChecker;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PathUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public final class DownloadTask {
	/**
	 * Lookup table filled by the static block; every log text, header name and path piece in this
	 * class is fetched from it by index.
	 */
	private static final String[] strings;

	/**
	 * Checked before each pass of the constructor's loop; once false, the loop ends and the
	 * callback gets onFinished(1), the same code as a cancel.
	 */
	public static boolean downloadEnabled;

	/**
	 * Maps each URL to the total length learned from its first full response. An entry above zero
	 * makes doDownload resume rather than start over, and the entry is removed on success, on 416
	 * and on a length mismatch.
	 */
	private Bundle contentLengths;
	DownloadHandler downloadHandler = null;
	/**
	 * Bytes written so far and the expected total, updated after every 1024-byte chunk; the
	 * handler is built with this task, so it can reach them.
	 */
	long downloadedBytes = 0L;
	long totalBytes = 0L;
	/**
	 * Set from outside to abort; the copy loops throw on seeing it, and the retry loop then
	 * reports onFinished(1).
	 */
	public boolean cancelled = false;

	public DownloadTask(Context context, PushMessage message, Bundle lengths,
			final DownloadCallback downloadCallback, int flags)
	{
		Logger.verbose();
		this.cancelled = false;
		this.contentLengths = lengths;
		this.downloadHandler = new DownloadHandler(this, context.getMainLooper(), downloadCallback);
		// The first handler message is posted two seconds ahead on the main looper; every exit
		// path clears the handler's queue so no such message outlives the task.
		this.downloadHandler.sendEmptyMessageDelayed(0, 2000L);
		// Counts results of 2 (file removed after a failed check); three of them end the task as a
		// failure even if remainingTries is not yet spent.
		int retryCount = 0;

		while (downloadEnabled)
		{
			if (this.cancelled)
			{
				Logger.info();
				this.downloadHandler.removeCallbacksAndMessages(null);
				downloadCallback.onFinished(1);
				return;
			}

			// remainingTries is decremented after every attempt, so it reaches zero only from a
			// positive start; doDownload resets it from the file size, and -1 marks it as unset.
			if (message.remainingTries == 0)
			{
				Logger.warn();
				if (downloadCallback != null)
				{
					this.cancelled = true;
					DownloadService.tasks.remove(message);
					this.downloadHandler.removeCallbacksAndMessages(null);
					downloadCallback.onFinished(2);
				}
				return;
			}

			if (retryCount >= 3)
			{
				Logger.warn();
				if (downloadCallback != null)
				{
					this.cancelled = true;
					DownloadService.tasks.remove(message);
					this.downloadHandler.removeCallbacksAndMessages(null);
					downloadCallback.onFinished(2);
				}
				return;
			}

			// Result codes: 1 done, 2 bad file removed, 0 and -1 transient, -3 not found, anything
			// else fatal.
			int dRet = doDownload(context, downloadCallback, message);
			message.remainingTries--;
			// -1 (I/O error) and 0 (no response, no body, 416 or length mismatch) wait three
			// seconds and try again without touching retryCount.
			if (dRet == -1)
			{
				new StringBuilder(strings[24]).append(message.remainingTries).toString();
				Logger.debug();
				try
				{
					Thread.sleep(3000L);
				}
				catch (InterruptedException ignored)
				{
				}
				continue ;
			}
			else if (dRet == 0)
			{
				new StringBuilder(strings[25]).append(message.remainingTries).toString();
				Logger.debug();
				try
				{
					Thread.sleep(3000L);
				}
				catch (InterruptedException ignored)
				{
				}
				continue ;
			}
			else if (dRet == 1)
			{
				// Success already called onDownloaded inside doDownload, so no onFinished is sent
				// here.
				Logger.debug();
				this.downloadHandler.removeCallbacksAndMessages(null);
				this.cancelled = true;
				return;
			}
			else if (dRet == 2)
			{
				// A result of 2 retries immediately, with no sleep, because the bad file is
				// already gone and the next attempt begins with no local file.
				new StringBuilder(strings[23]).append(message.remainingTries).toString();
				Logger.debug();
				retryCount++;
				continue ;
			}
			else
			{
				// -3 comes only from a 404 and is reported as code 3; isFinalStatus treats both 2
				// and 3 as final.
				if (dRet == -3)
				{
					this.cancelled = true;
					DownloadService.tasks.remove(message);
					this.downloadHandler.removeCallbacksAndMessages(null);
					downloadCallback.onFinished(3);
					return;
				}
				
				Logger.debug();
				this.cancelled = true;
				DownloadService.tasks.remove(message);
				this.downloadHandler.removeCallbacksAndMessages(null);
				downloadCallback.onFinished(2);
				return ;
			}
		}
		// Reached only when downloadEnabled turned false.
		Logger.info();
		this.downloadHandler.removeCallbacksAndMessages(null);
		this.cancelled = true;
		downloadCallback.onFinished(1);
	}

	/**
	 * Derives the attempt budget from the file size in 10 MiB (10485760-byte) steps, clamped to
	 * 10..50 and scaled by 1.1. Examples: 5,000,000 bytes gives l=0, i=10, result 11; 25 MiB gives
	 * l=2, i=20, result 22; 100 MiB gives l=10, clamped to 50, result 55.
	 */
	private static int calcRetryCount(long contentLength)
	{
		long l = contentLength / 10485760L;
		int i;
		if (l < 1L)
			i = 10;
		else if (l > 5L)
			i = 50;
		else
			i = (int)(10L * l);
		return (int)(1.1D * i);
	}

	/**
	 * Builds the target path, then takes one of three routes chosen by the stored length and the
	 * local file; every route ends in one of the result codes the constructor interprets.
	 */
	private int doDownload(Context context, DownloadCallback downloadCallback, PushMessage message) {

		String url = message.getUrl();
		String fileMd5 = message.getFileMd5();
		String dirPath = "";
		String filePath = "";

		// Both naming kinds need external storage; without it dirPath stays empty and the check
		// below returns -2. Only the suffixed kind appends strings[11] to the file name and a
		// separator to the folder.
		if (message.hasSuffixedName()) {
			if (DisplayUtils.hasExternalStorage()) {
				dirPath = PathUtil
						.formatDir(Environment.getExternalStorageDirectory()
								.getAbsolutePath())
						+ PathUtil.getAppFolder(context) + strings[10];
				if (!new File(dirPath).isDirectory())
					PathUtil.createAppFolders(context);
				dirPath = dirPath + File.separator;
			}
			filePath = message.fileName + strings[11];
		} else if (message.hasPlainName()) {
			if (DisplayUtils.hasExternalStorage()) {
				dirPath = PathUtil
						.formatDir(Environment.getExternalStorageDirectory()
								.getAbsolutePath())
						+ PathUtil.getAppFolder(context) + strings[4];
				if (!new File(dirPath).isDirectory())
					PathUtil.createAppFolders(context);
				dirPath = dirPath + "";
			}
			filePath = message.fileName;
		}

		// A message of neither naming kind also lands here, since both paths stay empty.
		if ((TextUtils.isEmpty(url)) || (TextUtils.isEmpty(dirPath))
				|| (TextUtils.isEmpty(filePath))) {
			new StringBuilder(strings[15]).append(url).append(strings[7]).append(dirPath)
					.append(strings[9]).append(filePath).toString();
			Logger.error();
			return -2; 
		}
		
		new StringBuilder(strings[12]).append(url).append(strings[8]).append(dirPath)
				.append(strings[14]).append(filePath).toString();
		Logger.info();

		File folder = new File(dirPath);
		// Canonical paths resolve any ".." in the file name before the prefix test, so a name that
		// climbs out of the folder is refused.
		if (!isInsideFolder(folder, new File(dirPath, filePath))) {
			Logger.error();
			return -2;
		}
		if (!folder.isDirectory()) {
			folder.mkdirs();
		}

		// -1 when the URL has no stored length; any value of zero or less means a fresh start or a
		// check of an existing file.
		long totalLength = this.contentLengths.getLong(url, -1L);
		long downloadedLength = 0L;

		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		InputStream is = null;
		HttpEntity entity = null;

		if (totalLength <= 0L) {
			File file = new File(dirPath, filePath);
			if (!file.exists() || file.length() <= 0L) {
				// Nothing stored yet: download the whole file from the start.
				Logger.verbose();
				// Offset -1 leaves out the range header so the whole body is requested.
				HttpGet normalHttpGet = buildRequest(url, -1L);
				DefaultHttpClient normalHttpClient = createHttpClient();
				try {
					HttpResponse response = normalHttpClient.execute(normalHttpGet);
					if (response == null) {
						Logger.warn();
						return 0;
					}
					int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode != 200) {
						if (statusCode == 404) {
							new StringBuilder(strings[2]).append(url).toString();
							Logger.debug();
							return -3;
						}
						new StringBuilder(strings[16]).append(statusCode).toString();
						Logger.warn();
						return -2;
					}
					entity = response.getEntity();
					if (!entity.isStreaming()) {
						Logger.error();
						return -2;
					}

					// The length is stored before any byte is written, so if this attempt breaks
					// off the next one takes the resume route; the attempt budget is also reset
					// from it, overriding the count left by the constructor.
					long expectedLength = getContentLength(response);
					this.contentLengths.putLong(url, expectedLength);
					message.remainingTries = calcRetryCount(expectedLength);
					is = entity.getContent();
					if (is == null) {
						Logger.warn();
						return 0;
					}

					bis = new BufferedInputStream(is);
					// The file is recreated empty so the copy does not append to leftover bytes.
					file.delete();
					file.createNewFile();
					fos = new FileOutputStream(file);
					bos = new BufferedOutputStream(fos);

					byte[] arrayOfByte = new byte[1024];
					int readCount;
					do {
						readCount = bis.read(arrayOfByte);
						if (readCount == -1) {
							break;
						}
						// Cancellation is checked per chunk, after a read; the DownloadException
						// is caught below and gives -2.
						if (this.cancelled) {
							Logger.warn();
							throw new DownloadException(strings[6]);
						}
						bos.write(arrayOfByte, 0, readCount);
						downloadedLength += readCount;
						this.downloadedBytes = downloadedLength;
						this.totalBytes = expectedLength;
					} while (true);
					bos.flush();

					// Success needs both the exact expected size and a matching MD5; the stored
					// length is dropped then so a later message for the same URL starts afresh.
					if ((file != null) && (file.length() == expectedLength)
							&& (FileChecker.verify(fileMd5, file))) {
						this.contentLengths.remove(url);
						if (downloadCallback != null) {
							downloadCallback.onDownloaded(file.getAbsolutePath(), false);
						}
						return 1;
					}
					Logger.warn();
					// After a bad file is removed the stored length stays, so the next attempt
					// resumes with a ranged request from offset 0.
					if (!file.delete()) {
						Logger.error();
						return -2;
					}
					return 2;

				} catch (NumberFormatException e) {
					Logger.logRequestError();
				} catch (ClientProtocolException e) {
					Logger.logRequestError();
				} catch (IllegalStateException e) {
					Logger.logRequestError();
				} catch (FileNotFoundException e) {
					Logger.logRequestError();
				} catch (IOException e) {
					Logger.logIoError();
					return -1;
				} catch (DownloadException e) {
					Logger.logDownloadError();
				} finally {
					closeQuietly(is, bis, fos, bos, entity);
				}
				return -2;
			}
			if (file.length() > 0L) {
				// A file is already there: keep it only if it is complete and valid.
				HttpGet normalHttpGet = buildRequest(url, -1L);
				DefaultHttpClient normalHttpClient = createHttpClient();
				try {
					// getContentLength throws DownloadException when that header is missing or not
					// positive, giving -2.
					long rangedLength = getContentLength(normalHttpClient
							.execute(normalHttpGet));
					if ((file.length() == rangedLength)
							&& (FileChecker.verify(fileMd5, file))) {
						Logger.debug();
						// true tells the callback the file was already on disk rather than freshly
						// fetched.
						if (downloadCallback != null)
							downloadCallback.onDownloaded(
									file.getAbsolutePath(), true);
						return 1;
					}
					new StringBuilder(strings[13]).append(file.length()).append(strings[3])
							.append(rangedLength).toString();
					Logger.info();
					if (!file.delete()) {
						Logger.error();
						return -2;
					}
					return 2;

				} catch (ClientProtocolException e) {
					Logger.logRequestError();
					return -2;
				} catch (IOException e) {
					Logger.logIoError();
					return -1;
				} catch (DownloadException e) {
					Logger.logDownloadError();
					return -2;
				}
			}
			Logger.error();
			return -2;
		}

		// A previous download was interrupted: resume it from the stored length.
		Logger.info();
		File localFile = new File(dirPath, filePath);
		// The local file's size is the resume offset; a missing file is created empty so the range
		// starts at 0.
		long localTotalLength = 0;
		if (localFile.exists()) {
			Logger.verbose();
			localTotalLength = localFile.length();
			downloadedLength = localTotalLength;
		} else {
			Logger.verbose();
			try {
				localFile.createNewFile();
			} catch (IOException e) {
				Logger.logRequestError();
				return -2;
			}
		}

		new StringBuilder(strings[5]).append(localTotalLength).toString();
		Logger.info();
		// -1 marks a budget never set; a size-based budget from an earlier attempt is kept.
		if (message.remainingTries == -1) {
			Logger.debug();
			message.remainingTries = calcRetryCount(totalLength);
		}

		// A non-negative offset adds the range header built from strings[22] and the offset.
		HttpGet rangedHttpGet = buildRequest(url, localTotalLength);
		DefaultHttpClient rangedHttpClient = createHttpClient();
		try {
			HttpResponse rangedResponse = rangedHttpClient.execute(rangedHttpGet);
			if (rangedResponse != null) {
				int statusCode = rangedResponse.getStatusLine().getStatusCode();
				// 206 is the partial reply; 200 is also let through here and caught by the length
				// check below.
				if ((statusCode == 200) || (statusCode == 206)) {
					entity = rangedResponse.getEntity();
				} else {
					// 416 means the offset cannot be served; dropping the stored length and the
					// file makes the next attempt a fresh full download.
					if (statusCode == 416) {
						Logger.error();
						this.contentLengths.remove(url);
						if (!localFile.delete())
							Logger.error();
						return 0;
					}
					if (statusCode == 404) {
						new StringBuilder(strings[2]).append(url).toString();
						Logger.debug();
						return -3;					
					}
					new StringBuilder(strings[16]).append(statusCode).toString();
					Logger.warn();
					return -2;
				}
				
				if (!entity.isStreaming()) {
					Logger.error();
					return -2;
				}
				// The reply's length plus what is on disk must equal the stored total. Example:
				// total 1000, 400 on disk, a 206 of 600 gives 1000 and proceeds; a 200 of the full
				// 1000 gives 1400, so the stored length and file are discarded and 0 is returned.
				long expectedTotalLength = getContentLength(rangedResponse)
						+ downloadedLength;
				if (expectedTotalLength != totalLength) {
					Logger.error();
					this.contentLengths.remove(url);
					if (!localFile.delete())
						Logger.error();
					return 0;
				}
				is = entity.getContent();

				if (is != null) {
					bis = new BufferedInputStream(is);
					// Opened in append mode so new bytes follow the ones already on disk.
					fos = new FileOutputStream(localFile, true);
					bos = new BufferedOutputStream(fos);

					byte[] arrayOfByte = new byte[1024];
					int readCount;
					do {
						readCount = bis.read(arrayOfByte);
						if (readCount == -1) {
							bos.flush();
							break;
						}
						if (this.cancelled) {
							Logger.warn();
							throw new DownloadException(strings[6]);
						}
						bos.write(arrayOfByte, 0, readCount);
						downloadedLength += readCount;
						this.downloadedBytes = downloadedLength;
						this.totalBytes = totalLength;
					} while (true);

					Logger.debug();
					// Same final check as the fresh route, against the stored total.
					if ((localFile != null) && (localFile.length() == totalLength)
							&& (FileChecker.verify(fileMd5, localFile))) {
						this.contentLengths.remove(url);
						if (downloadCallback != null) {
							downloadCallback.onDownloaded(localFile.getAbsolutePath(), false);
						}
						return 1;
				    } else {
					   Logger.warn();
					   // Removal success gives 2 (retry); if the file cannot be removed the result
					   // is -2.
					   if (!localFile.delete()) {
					   Logger.error();
					   } else {
					   return 2;
					   }
					   return -2;
				     }
				}
				
				// No content stream to read.
				Logger.warn();
				return 0;
			}

			// No response object from the client.
			Logger.warn();
			return 0;

		} catch (NumberFormatException e) {
			Logger.logRequestError();
		} catch (ClientProtocolException e) {
			Logger.logRequestError();
		} catch (IllegalStateException e) {
			Logger.logRequestError();
		} catch (FileNotFoundException e) {
			Logger.logRequestError();
		} catch (IOException e) {
			Logger.logIoError();
			return -1;
		} catch (DownloadException e) {
			Logger.logDownloadError();
		} finally {
			closeQuietly(is, bis, fos, bos, entity);
		}
				
		return -2;
	}

	/**
	 * Reads the first header named by strings[1] as a decimal long; an absent header counts as 0,
	 * and any value of 0 or less raises DownloadException. A non-numeric value raises
	 * NumberFormatException from Long.valueOf.
	 */
	private static long getContentLength(HttpResponse response) throws DownloadException
	{
		Header header = response.getFirstHeader(strings[1]);
		long l = header == null ? 0L : Long.valueOf(header.getValue())
				.longValue();
		if (l <= 0L)
			throw new DownloadException(strings[0]);
		return l;
	}

	/**
	 * Adds two fixed headers from the table; the range header is added only for offset 0 or more,
	 * so -1 asks for the whole body and 0 asks from the first byte.
	 */
	private static HttpGet buildRequest(String url, long offset)
	{
		HttpGet httpGet = new HttpGet(url);
		httpGet.addHeader(strings[19], strings[18]);
		httpGet.addHeader(strings[21], strings[20]);
		if (offset >= 0L) {
			StringBuilder builder = new StringBuilder(strings[22]);
			builder.append(offset);
			builder.append("");
			httpGet.addHeader(strings[17], builder.toString());
		}
		return httpGet;
	}

	/**
	 * A new client per request, with HTTP/1.1, the charset from strings[26], Nagle disabled and
	 * 30-second connect and read timeouts.
	 */
	private static DefaultHttpClient createHttpClient() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, strings[26]);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000);
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParams);
		return defaultHttpClient;
	}

	/**
	 * Closes the buffered output first so its buffer is flushed into the file stream before that
	 * stream closes; each close is separate, so one failure does not skip the rest, and
	 * consumeContent releases the entity.
	 */
	private static void closeQuietly(InputStream is,
			BufferedInputStream bis, FileOutputStream fos,
			BufferedOutputStream bos, HttpEntity entity) {
		if (bos != null)
			try {
				bos.close();
			} catch (IOException ignored) {
			}
		if (fos != null)
			try {
				fos.close();
			} catch (IOException ignored) {
			}
		if (bis != null)
			try {
				bis.close();
			} catch (IOException ignored) {
			}
		if (is != null)
			try {
				is.close();
			} catch (IOException ignored) {
			}
		if (entity != null)
			try {
				entity.consumeContent();
			} catch (IOException ignored) {
			}
	}

	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			String target = file.getCanonicalPath();
			// The separator is appended to the base so a sibling such as /data/app2/x is not taken
			// as inside /data/app.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * True for the two onFinished codes used for failure (2) and not found (3).
	 */
	public static boolean isFinalStatus(int status) {
		return (2 == status) || (3 == status);
	}

	/**
	 * Fills the string table when the class loads, before any instance runs, then enables
	 * downloading.
	 */
	static
	{
		String[] encoded = new String[] {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", ""
		};
		String[] decoded = new String[27];
		for (int index = 0; index < decoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			// Each character is XOR-ed with a value chosen by its position modulo 5.
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 34;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 119;
					break;
				}
				chars[pos] = (char) (key ^ chars[pos]);
			}
			// Each result is interned and stored at the same index it had in the source array.
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
		// downloadEnabled becomes true only after the table is ready.
		downloadEnabled = true;
	}
}
