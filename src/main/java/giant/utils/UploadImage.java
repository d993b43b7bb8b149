/*
 * Sends a multipart/form-data POST built by hand over HttpURLConnection. Both entry points open
 * the connection, write file parts first, then text fields, then the closing boundary, and read
 * the reply line by line into a string. post takes an Image array and reports failures as
 * RuntimeException, including any non-200 status. postUrl sends one byte array as
 * photo/capture.jpg, connects with a 20-second limit and turns IOException into GiantException.
 */
package giant.utils;

import giant.model.GiantException;
import giant.model.Image;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 采用multipart协议上传文件
 */
public class UploadImage {


	String multipart_form_data = "multipart/form-data";
	String twoHyphens = "--";
	/**
	 * This boundary must match the one in the Content-Type header and in every part delimiter, and
	 * no part's content may contain this sequence, since the body is split wherever it appears.
	 */
	String boundary = "****************fD4fH3gL0hK7aI6";
	/**
	 * It ends every multipart line and every response line.
	 */
	String lineEnd	= "\r\n";

	private static final String TAG = "UploadImage";

	private static final String LINEND = "\r\n";
	private static final String PREFIX = "--";

	private static final String BOUNDARY = "---------------------------7da2137580612";

	private void addImageContent(Image[] files, DataOutputStream outputStream) {
		for (Image file : files) {
			StringBuilder split = new StringBuilder();
			// Each part is written as --boundary and CRLF, then the headers, a blank line, the raw
			// bytes, and a CRLF before the next delimiter.
			split.append(twoHyphens + boundary + lineEnd);
			split.append("Content-Disposition: form-data; name=\""+ file.getFormName() + "\"; filename=\""+ file.getFileName() + "\"" + lineEnd);
			split.append("Content-Type: image/jpg" + lineEnd);
			split.append(lineEnd);

			try {
				// writeBytes keeps only the low byte of each char, so header text such as file
				// names goes out one byte per character. Field text is different: addFormField
				// encodes it as UTF-8.
				outputStream.writeBytes(split.toString());
				GiantLog.d(TAG, "image formdata:"+ split.toString());
				outputStream.write(file.getData(), 0, file.getData().length);
				GiantLog.d(TAG, "image data length:"+file.getData().length);
				outputStream.writeBytes(lineEnd);
			} catch (IOException e) {
				// Wrapped as unchecked, so it passes through the IOException catch in post and
				// postUrl unchanged while their finally blocks still close the streams.
				throw new RuntimeException(e);
			}
		}
	}

	private void buildImageContent(byte[] files, DataOutputStream outputStream) {
		StringBuilder split = new StringBuilder();
		split.append(twoHyphens + boundary + lineEnd);
		split.append("Content-Disposition: form-data; name=\"photo\"; filename=\"capture.jpg\"" + lineEnd);
		split.append("Content-Type: image/jpg" + lineEnd);
		split.append(lineEnd);

		try {
			outputStream.writeBytes(split.toString());
			GiantLog.d(TAG, "image formdata:"+ split.toString());
			outputStream.write(files, 0, files.length);
			GiantLog.d(TAG, "image data length:"+files.length);
			outputStream.writeBytes(lineEnd);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private void addFormField(Map<String, String> formParams, DataOutputStream outputStream) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : formParams.entrySet()) {
			sb.append(twoHyphens + boundary + lineEnd);
			sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd);
			sb.append(lineEnd);
			sb.append(entry.getValue() + lineEnd);
		}
		try {
			outputStream.write(sb.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public String post(String actionUrl, Map<String, String> params, Image[] files) {
		HttpURLConnection uc = null;
		DataOutputStream outputStream = null;
		BufferedReader in = null;

		try {
			URL url = new URL(actionUrl);
			uc = (HttpURLConnection) url.openConnection();
			// Zero means no connect timeout, so an unreachable host can block this call
			// indefinitely.
			uc.setConnectTimeout(0);

			uc.setDoInput(true);
			uc.setDoOutput(true);
			uc.setUseCaches(false);

			uc.setRequestMethod("POST");

			uc.setRequestProperty("Connection", "keep-alive");
			uc.setRequestProperty("Content-Type", multipart_form_data + "; boundary=" + boundary);

			uc.connect();

			outputStream = new DataOutputStream(uc.getOutputStream());

			addImageContent(files, outputStream);
			addFormField(params, outputStream);

			// The closing delimiter carries two trailing hyphens and tells the server that no more
			// parts follow.
			outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			outputStream.flush();

			// Reading the status completes the request. In post, any status other than 200 becomes
			// a RuntimeException before the body is read.
			int responseCode = uc.getResponseCode();
			if (responseCode == 200) {
				// 继续处理
			} else {
				throw new RuntimeException("请求‘" + actionUrl + "’失败！");
			}

			in = new BufferedReader(new InputStreamReader(uc.getInputStream()));
			StringBuilder response = new StringBuilder();
			String oneLine = null;
			while ((oneLine = in.readLine()) != null) {
				// Each line is re-terminated with CRLF, so the reply's line endings are normalized
				// and every line read, including the last, ends in CRLF.
				response.append(oneLine + lineEnd);
			}
			return response.toString();

		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			// An exception thrown from this block replaces the return value or exception of the
			// try block.
			try {
				if (outputStream != null) {
					outputStream.close();
					outputStream = null;
				}
				if (in != null) {
					in.close();
					in = null;
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			if (uc != null) {
				uc.disconnect();
				uc = null;
			}
		}
	}
	
	
	public String postUrl(String actionUrl, Map<String, String> params, byte[] files) throws GiantException {
		HttpURLConnection uc = null;
		DataOutputStream outputStream = null;
		BufferedReader in = null;

		try {
			URL url = new URL(actionUrl);
			uc = (HttpURLConnection) url.openConnection();
			uc.setConnectTimeout(20000);

			uc.setDoInput(true);
			uc.setDoOutput(true);
			uc.setUseCaches(false);

			uc.setRequestMethod("POST");

			uc.setRequestProperty("Connection", "keep-alive");
			uc.setRequestProperty("Content-Type", multipart_form_data + "; boundary=" + boundary);

			uc.connect();

			outputStream = new DataOutputStream(uc.getOutputStream());

			buildImageContent(files, outputStream);
			addFormField(params, outputStream);

			outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			outputStream.flush();

			int responseCode = uc.getResponseCode();
			// A non-200 status is only logged here; for codes of 400 and above getInputStream then
			// throws IOException, which reaches the caller as GiantException.
			if (responseCode == 200) {
				// 继续处理
			} else {
				GiantLog.e(TAG, "request" + actionUrl + " failure");
			}

			in = new BufferedReader(new InputStreamReader(uc.getInputStream()));
			StringBuilder response = new StringBuilder();
			String oneLine = null;
			while ((oneLine = in.readLine()) != null) {
				response.append(oneLine + lineEnd);
			}
			return response.toString();

		} catch (IOException e) {
			GiantLog.d(TAG, "");
			throw new GiantException(e);
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
					outputStream = null;
				}
				if (in != null) {
					in.close();
					in = null;
				}
			} catch (IOException e) {
				GiantLog.e(TAG, "exception"+ e.getMessage());
				// A close failure is only logged, so the response or any pending GiantException
				// still reaches the caller.
			}
			if (uc != null) {
				uc.disconnect();
				uc = null;
			}
		}
	}
}
