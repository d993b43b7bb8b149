/*
 * Opens HTTP connections and runs simple requests on Android, choosing a direct connection or an
 * HTTP proxy based on the detected network type. getNetWorkType classifies the active network and
 * caches the result in a static field. The connection helpers read that field, so it should be
 * called first; otherwise every connection goes direct. getRedirectHttpConnection follows one
 * redirect and, on its first call in the process, reopens once when the response is WML. The
 * remaining methods send form POSTs, GETs and file downloads through an Apache HttpClient, mostly
 * logging failures instead of throwing them.
 */
package com.galbevel.lib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galbevel.lib.utils.GiantLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * <code>HttpURLConnection</code> 的帮助类 <br>
 */
public final class HttpURLConnectionHelper {
	/**
	 * log tag
	 */
	private static final String LOG_TAG = "HttpURLConnectionHelper";

	/**
	 * 默认网络(无代理)
	 */
	public final static int NETWORKTYPE_INVALID = 0;

	/**
	 * 联通wap网络
	 */
	public final static int NETWORKTYPE_WAP = 1;

	/**
	 * 联通2g、移动2g、联通3g、移动3g、电信3g
	 */
	public final static int NETWORKTYPE_2G = 2;
	/**
	 * Returned for a mobile network with no default proxy when isFastMobileNetwork reports a
	 * faster radio type. The same network with a slower radio type gets NETWORKTYPE_2G.
	 */
	public final static int NETWORKTYPE_3G = 3;

	/**
	 * Wi-Fi
	 */
	public final static int NETWORKTYPE_WIFI = 4;

	/**
	 * UNKNOW
	 */
	private static int mNetWorkType;

	/**
	 * 是否初次连接
	 */
	private static boolean isFirstConnect;

	/**
	 * 特殊响应码307
	 */
	public final static int HTTP_STATE_REDIRECT = 307;

	/**
	 * 默认连接超时值
	 */
	public final static int CONNECTION_TIMEOUT = 50000;

	/**
	 * 默认读取超时
	 */
	public final static int READ_TIMEOUT = 50000;

	/**
	 * 默认Port
	 */
	public final static int PORT = 80;

	/**
	 * 初始化
	 */
	static {
		// Until getNetWorkType runs, INVALID falls into the default branch of the connection
		// switch, so every connection is opened directly, without a proxy.
		mNetWorkType = NETWORKTYPE_INVALID;
		// Only the first getRedirectHttpConnection call in the process checks for the WML content
		// type; that call then clears this flag.
		isFirstConnect = true;
	}

	/**
	 * The private constructor keeps the class a static-only helper.
	 */
	private HttpURLConnectionHelper() {

	}

	/**
	 * 返回网络类型，这个网络类型为了那些不能直接访问互联网或者说无线网的手机而加的。
	 * 
	 * @param context
	 * @return
	 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager manager;
		String type, proxyHost;
		NetworkInfo networkInfo;

		manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo can return null when no network is active. That case and a
		// disconnected network both produce INVALID.
		networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			type = networkInfo.getTypeName();
			// Type names are compared case-insensitively. A connected type that is neither WIFI
			// nor MOBILE assigns nothing, so the value from the previous call is returned.
			if (type.equalsIgnoreCase("WIFI")) {
				mNetWorkType = NETWORKTYPE_WIFI;
			} else if (type.equalsIgnoreCase("MOBILE")) {
				proxyHost = Proxy.getDefaultHost();
				// A non-empty system default proxy host selects the proxied WAP type regardless of
				// speed. With no proxy, the radio type decides. For example, MOBILE with an empty
				// proxy host on HSDPA gives 3 (NETWORKTYPE_3G).
				mNetWorkType = TextUtils.isEmpty(proxyHost) ? (isFastMobileNetwork(context) ? NETWORKTYPE_3G
						: NETWORKTYPE_2G)
						: NETWORKTYPE_WAP;
			}
		} else {
			mNetWorkType = NETWORKTYPE_INVALID;
		}
		return mNetWorkType;
	}
	
	/**
	 * 判断当前网络环境是否为3G
	 * @param context
	 * @return
	 */
	private static boolean isFastMobileNetwork(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Maps each radio type to a fast or slow verdict. EVDO, the HSPA family, UMTS, EHRPD and
		// LTE count as fast. 1xRTT, CDMA, EDGE, GPRS and IDEN count as slow.
		switch (telephonyManager.getNetworkType()) {

		case TelephonyManager.NETWORK_TYPE_1xRTT:

			return false; // ~ 50-100 kbps

		case TelephonyManager.NETWORK_TYPE_CDMA:

			return false; // ~ 14-64 kbps

		case TelephonyManager.NETWORK_TYPE_EDGE:

			return false; // ~ 50-100 kbps

		case TelephonyManager.NETWORK_TYPE_EVDO_0:

			return true; // ~ 400-1000 kbps

		case TelephonyManager.NETWORK_TYPE_EVDO_A:

			return true; // ~ 600-1400 kbps

		case TelephonyManager.NETWORK_TYPE_GPRS:

			return false; // ~ 100 kbps

		case TelephonyManager.NETWORK_TYPE_HSDPA:

			return true; // ~ 2-14 Mbps

		case TelephonyManager.NETWORK_TYPE_HSPA:

			return true; // ~ 700-1700 kbps

		case TelephonyManager.NETWORK_TYPE_HSUPA:

			return true; // ~ 1-23 Mbps

		case TelephonyManager.NETWORK_TYPE_UMTS:

			return true; // ~ 400-7000 kbps

		case TelephonyManager.NETWORK_TYPE_EHRPD:

			return true; // ~ 1-2 Mbps

		case TelephonyManager.NETWORK_TYPE_EVDO_B:

			return true; // ~ 5 Mbps

		case TelephonyManager.NETWORK_TYPE_HSPAP:

			return true; // ~ 10-20 Mbps

		case TelephonyManager.NETWORK_TYPE_IDEN:

			return false; // ~25 kbps

		case TelephonyManager.NETWORK_TYPE_LTE:

			return true; // ~ 10+ Mbps

		// Unknown

		default:
			// Unlisted or unknown radio types are treated as slow, so they lead to NETWORKTYPE_2G.
			return false;
		}
	}

	/**
	 * 给定一个URL打开一个连接，带有指定的牵连服务字节。<br>
	 * <br>
	 * 初次连接时处理一下特殊情况 <li>该URL所对应的内容类型是否为"text/vnd.wap.wml" (这表明运营商做了广告护航的)</li>
	 * 
	 * @param aUrlString
	 *            免费资源下载地址
	 * @param aRangeStart
	 *            断点续传时，记录已下载的大小
	 * @return
	 */
	public static HttpURLConnection getRedirectHttpConnection(
			String aUrlString, long aRangeStart, int mConnectionTimeOut,
			int mReadTimeOut) {
		HttpURLConnection connection;
		String type, location, head;
		int idx, code;

		connection = null;
		// code stays 0 when a failure happens before any response is read, and the error log below
		// shows that 0.
		code = 0;

		try {
			// Uses the network type cached by the last getNetWorkType call rather than checking
			// again.
			connection = getHttpConnetionInternel(aUrlString, mNetWorkType,
					aRangeStart, mConnectionTimeOut, mReadTimeOut);
			// Judge one URL is whether or not not a real URL but a temporary
			// URL and an advertisement
			if (isFirstConnect) {
				// Reading the content type makes the request go out. If the first connection
				// reports a WML type, it is dropped and the same URL is reopened once. The second
				// response is accepted whatever its type.
				type = connection.getContentType();
				if (type != null && type.indexOf("text/vnd.wap.wml") != -1) {
					connection.disconnect();

					connection = getHttpConnetionInternel(aUrlString,
							mNetWorkType, aRangeStart, mConnectionTimeOut,
							mReadTimeOut);
					// The result is ignored. The call only makes the new connection send its
					// request immediately.
					connection.getContentType();
				}
				// The flag is cleared even when no WML was seen, so all later calls skip this
				// check.
				isFirstConnect = false;
			}

			/* 附加规则 */
			code = connection.getResponseCode();
			// Only one redirect hop is followed. The reconnection below is not checked again, so a
			// chained redirect reaches the caller as a 3xx connection.
			if ((code == HTTP_STATE_REDIRECT) || (code == 302)
					|| (code == 301)) {
				// 处理HTTP_STATE_MOVED_PERMANENTLY || HTTP_STATE_FOUND ||
				// HTTP_STATE_MOVED_TEMP
				location = connection.getHeaderField("Location");

				// With no Location header, the redirect response itself is returned to the caller.
				if (location != null) {
					head = location.toLowerCase(Locale.US);
					// Absolute http or https locations are used unchanged; the test runs on a
					// lower-cased copy. Anything else is resolved as relative below.
					if ((!head.startsWith("http://") && !head
							.startsWith("https://"))) {
						idx = aUrlString.lastIndexOf('/');
						if (idx >= 0) {
							aUrlString = aUrlString.substring(0, idx + 1);
						}
						location = location.startsWith("/") ? new URL(
								connection.getURL(), location).toString()
								: aUrlString + location;
					}

					connection.disconnect();
					// The redirected request keeps the same range start and timeouts as the
					// original.
					connection = getHttpConnetionInternel(location,
							mNetWorkType, aRangeStart, mConnectionTimeOut,
							mReadTimeOut);
				}
			} else if (code == 404) {
				// A 404 returns null instead of a connection. Every other status, including other
				// errors, is returned for the caller to inspect.
				GiantLog.d(LOG_TAG, "http code : " + code + " url: "
						+ aUrlString);
				connection.disconnect();
				connection = null;
			}
		} catch (Exception err) {
			err.printStackTrace();
			GiantLog.d(LOG_TAG, "err code : " + code + " url: " + aUrlString
					+ " err:" + err.getMessage());
			// Any exception closes whatever connection exists and returns null. This includes a
			// null URL: the internal helper returns null for it, the first use of that null
			// throws, and the exception lands here.
			if (null != connection) {
				connection.disconnect();
				connection = null;
			}
		}

		return connection;
	}
	
	/**
	 * 获取带有GZIP 解压的收包流，若该流不是GZIP 流，则直接返回该收包流
	 * @param url
	 * @return
	 */
	public static InputStream getGzipHttpResponse(String url) {
		InputStream ips = null;
		HttpURLConnection connection = null;
		try {	
			// Always opens with no range and the default 50-second timeouts, using the cached
			// network type.
			connection = getHttpConnetionInternel(url, mNetWorkType, 0,
					CONNECTION_TIMEOUT, READ_TIMEOUT);
			// This must be set before getInputStream, because request headers cannot be changed
			// once connected.
			connection.setRequestProperty("Accept-Encoding", "gzip");
			byte[] b = new byte[2];
			BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
			// Marking and then resetting lets the first two bytes be peeked and then read again by
			// whichever stream is returned.
			bis.mark(2);
			// If only one byte arrives, b[1] stays 0 and the magic test fails, so the stream is
			// returned without a GZIP wrapper.
			int result = bis.read(b);
			bis.reset();
			// The bytes are combined little-endian to match GZIP_MAGIC. A gzip body starts 0x1f
			// 0x8b, giving 0x1f | 0x8b << 8 = 0x8b1f.
			int headerMagic = (b[0] & 0xFF) | ((b[1] & 0xFF) << 8);

			if (result == -1 || headerMagic != GZIPInputStream.GZIP_MAGIC) {
				ips = bis;
				GiantLog.d(LOG_TAG, "Is Not GZip Stream...");
			} else {
				ips = new GZIPInputStream(bis);
				GiantLog.d(LOG_TAG, "Is GZip Stream...");
			}

		} catch (SocketTimeoutException e) {
			// A timeout leaves ips null, so the finally block disconnects and null is returned.
			e.printStackTrace();
			GiantLog.d(LOG_TAG, "[json url]time out exception, url:" + url);
		} catch (IOException e) {
			e.printStackTrace();
			try {
				// Falls back to the raw stream. If the IOException came from opening the
				// connection, connection is still null here, so this throws and is logged below.
				ips = connection.getInputStream();
			} catch (Exception e2) {
				GiantLog.d(LOG_TAG, "[json url]Gzip exception : Connection is "
						+ connection + " url:" + url);
				e2.printStackTrace();
			}
			
		} catch (Exception e) {
			GiantLog.d(LOG_TAG, "[json url]Gzip error : Connection is "
					+ connection + " url:" + url);
			e.printStackTrace();
		} finally {
			// The connection is closed only when no stream is handed back. Otherwise the caller
			// owns the returned stream and must close it.
			if(null != connection && null == ips){
				connection.disconnect();
			}
		}
		
		return ips;
	}

	/**
	 * 默认超时处理
	 * 
	 * @param aUrlString
	 * @return
	 */
	public static HttpURLConnection getRedirectHttpConnection(String aUrlString) {
		// Same as the four-argument form with no range and 50000 ms for both the connect and read
		// timeouts.
		return getRedirectHttpConnection(aUrlString, 0, CONNECTION_TIMEOUT,
				READ_TIMEOUT);
	}

	/**
	 * 给定一个URL打开一个连接
	 * 
	 * @param aUrlString
	 *            免费资源下载地址
	 * @param aNetProxyType
	 *            网络环境
	 * @param aRangeStart
	 *            断点续传时，记录已下载的大小
	 * @return
	 */
	private static HttpURLConnection getHttpConnetionInternel(String aUrlString,
			int aNetProxyType, long aRangeStart, int mConnectionTimeOut,
			int mReadTimeOut) throws Exception {
		HttpURLConnection connection;
		java.net.Proxy proxy;
		String proxyHost;
		URL url;

		connection = null;
		// A null URL returns null without opening anything. Callers that use the result directly
		// then fail with a NullPointerException.
		if (null != aUrlString) {
			url = new URL(aUrlString);

			switch (aNetProxyType) {

			case NETWORKTYPE_WAP:

				// The WAP case routes through the system default proxy host on port 80.
				proxyHost = Proxy.getDefaultHost();
				proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
						new InetSocketAddress(proxyHost, PORT));

				connection = (HttpURLConnection) url.openConnection(proxy);
				if (!proxyHost.equals("10.0.0.200")) {
					connection.setRequestProperty("X-Online-Host",
							url.getAuthority());
					connection.setRequestProperty("Accept", "*/*");
				}
				break;

			case NETWORKTYPE_2G:
			case NETWORKTYPE_3G:
			case NETWORKTYPE_WIFI:
			case NETWORKTYPE_INVALID:
			// Every other type, and any unknown value, connects directly without a proxy.
			default:

				connection = (HttpURLConnection) url.openConnection();

				break;
			}// of switch

			// A positive start resumes from that byte; for example, 1024 sends RANGE: bytes=1024-.
			// A start of 0 or less sends no range header.
			if (aRangeStart > 0) {
				connection.setRequestProperty("RANGE", "bytes=" + aRangeStart
						+ "-");
			}

			// Both timeouts are in milliseconds, so the 50000 defaults are 50 seconds each.
			connection.setConnectTimeout(mConnectionTimeOut);
			connection.setReadTimeout(mReadTimeOut);
		}// of if

		return connection;
	}

	/************************************************
	 * 获得网络连接状态
	 ***********************************************/
	public static boolean isNetWorkAvailable(Context aContext) {
		// Returns true only when an active network exists and is connected. A missing
		// ConnectivityManager counts as offline.
		ConnectivityManager connectManager = (ConnectivityManager) aContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfo = null;

		if (null != connectManager) {
			netinfo = connectManager.getActiveNetworkInfo();
		}

		return (null != netinfo) && netinfo.isConnected();
	}


	/**
	 * 执行HTTP POST 并获取返回结果
	 * 
	 * @param url
	 *            POST URL
	 * @param param1
	 *            参数1
	 * @param param2
	 *            参数2
	 * @param param3
	 *            参数3
	 * 
	 * @return 执行结果
	 */
	public static String doHttpPost(String url, BasicNameValuePair param1,
			BasicNameValuePair param2, BasicNameValuePair param3) {
		String responseData = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);

		try {
			// Null pairs are skipped, so any subset of the three parameters can be sent. With all
			// three null, the form body is empty.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			if (null != param1) {
				nameValuePairs.add(param1);
			}

			if (null != param2) {
				nameValuePairs.add(param2);
			}

			if (null != param3) {
				nameValuePairs.add(param3);
			}

			httppost.addHeader("Accept", "application/json");
			httppost.addHeader("charset", "UTF-8");
			// The parameters are URL-encoded as UTF-8 form data.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			HttpResponse response = httpclient.execute(httppost);

			// Only status 200 yields a body. Any other status, or a caught I/O failure, returns
			// null.
			if (response.getStatusLine().getStatusCode() == 200) {
				byte[] bytesResult = EntityUtils
						.toByteArray(response.getEntity());
				if (bytesResult != null) {
					responseData = new String(bytesResult, "utf-8");
				}
			}
			
			GiantLog.d(LOG_TAG, "[response:] result:" + responseData);
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return responseData;
	}
	
	/**
	 * Sends a GET and only logs a non-200 status or a failure. The response body is never read or
	 * returned.
	 */
	private static void doHttpGet(String url) {
		GiantLog.v(LOG_TAG, "doHttpGet: " + url);
		HttpClient client = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		try {
		HttpResponse response = client.execute(httpget);
		if(response.getStatusLine().getStatusCode() != 200) {
			GiantLog.e(LOG_TAG, "sendHttpRequest failed!");
		}
		} catch(Exception e) {
			e.printStackTrace();
			GiantLog.e(LOG_TAG, "doHttpGet exception!");
		}
	}
	

	/**
	 * 执行HTTP GET请求获取文件
	 * 
	 * @param url
	 *            URL
	 * @param destFilePath
	 *            目标文件路径
	 * @return Response
	 */
	public static File doDownloadFileTask(String url, String destFilePath) {

		HttpClient client = new DefaultHttpClient();
		HttpGet get;
		HttpResponse response;
		File f = null;

		try {
			// An unparseable URL makes HttpGet throw IllegalArgumentException. It is caught below
			// while f is still null.
			get = new HttpGet(url);
			response = client.execute(get);
			// f is set before writing, but a write error after this point returns null. Any
			// non-200 status returns null.
			if (response.getStatusLine().getStatusCode() == 200) {
				// An existing file at this path is truncated and overwritten.
				f = new File(destFilePath);
				FileOutputStream stream = new FileOutputStream(f);
				try {
					response.getEntity().writeTo(stream);
				} finally {
					// The stream is closed even when writeTo fails.
					stream.close();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// f is reset to null on an I/O failure, but any partly written file stays on disk.
			f = null;
		} catch (IllegalArgumentException e){
			e.printStackTrace();
		}

		return f;
	}
	
	/**
	 * 下载文件
	 * @param client HTTP客户端
	 * @param url URL
	 * @param file 目标文件
	 */
	public static void doADownloadTask(HttpClient client, String url, File file){
		HttpGet get;
		HttpResponse response;
		
		// The request is built outside the try, so an unparseable URL throws
		// IllegalArgumentException to the caller. Other failures and non-200 statuses are only
		// logged, and the file is then left untouched.
		get = new HttpGet(url);
		try {
			response = client.execute(get);
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				FileOutputStream stream = new FileOutputStream(file);
				try {
					response.getEntity().writeTo(stream);
				} finally {
					stream.close();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 执行HTTP Get 下载文件
	 * 
	 * @param urlAndFath
	 *            URL和目标文件路径
	 */
	public static void doDownloadFileTasks(Map<String, File> urlAndFath) {

		// One client is shared by all entries, so downloads run one after another on the calling
		// thread, in the map's iteration order. A bad URL throws out of the loop and skips the
		// remaining entries.
		HttpClient client = new DefaultHttpClient();
		Set<Map.Entry<String, File>> set;
		
		set = urlAndFath.entrySet();
		for (Map.Entry<String, File> entry : set) {
			doADownloadTask(client, entry.getKey(), entry.getValue());
		}
	}
}// of class HttpURLConnectionHelper
