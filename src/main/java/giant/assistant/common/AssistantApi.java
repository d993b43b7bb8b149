/*
 * Static entry points that each fill a RequestParams set, create a new HttpClient and send one
 * request to a fixed service endpoint. The reply goes to a callback class from this package, which
 * parses it, reports through the AssistantEventListener and closes the ProgressDialog. Calls made
 * for a logged-in user send udid, uid and tokenring, plus the app version as _version.
 * dismissDialog is the shared helper those callbacks use. buildCollectLog only builds a JSON
 * string and sends nothing. queryNotify is the one instance method and records its target database
 * before posting.
 */
package giant.assistant.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import giant.application.GammApplication;
import giant.assistant.util.AppInfoUtil;
import giant.assistant.http.HttpClient;
import giant.assistant.http.RequestParams;
import giant.assistant.listener.AssistantEventListener;
import giant.plugindb.MessageDatabase;
import giant.utils.TimeUtils;

import com.renritec.nocard.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistantApi {
	
	/**
	 * Written by queryNotify before the request is posted, so it holds the database of the latest
	 * call by the time ItemSyncCallback, which is given this instance, runs.
	 */
	MessageDatabase notifyTarget;

	/**
	 * 收集日志信息
	 * 
	 * @param acticityText 当前界面
	 * @param desc 描述
	 * @param className 所属类名
	 * @param debug 日志
	 */
	public static String buildCollectLog(Activity acticityText, String desc, String className, String debug) {
		// The result has the single key collect_log_warn wrapping the details; if the package
		// lookup or a put fails, the exception is printed and whatever was built so far is
		// returned, which may be just "{}".
		JSONObject json = new JSONObject();
		
		try {
			PackageInfo pinfo = acticityText.getPackageManager().getPackageInfo(
					acticityText.getPackageName(), 0);
			SharedPreferences sp_default = PreferenceManager
					.getDefaultSharedPreferences(acticityText);
			// An empty string is sent as uid when no account uid is stored.
			String uid = sp_default.getString("default_account_uid", "");
			// Version reads as name(code); for example, versionName 2.1 and versionCode 21 give
			// "2.1(21)", and the android field joins the OS release and device model the same way.
			String version = pinfo.versionName
					+ "(" + pinfo.versionCode
					+ ")";
			String android = Build.VERSION.RELEASE
		            + "(" + Build.MODEL + ")";
			
			JSONObject ojson = new JSONObject();
			
			ojson.put("className", className);
			
			ojson.put("android", android);

			ojson.put("packageInfo", AppInfoUtil.getPackageInfo(acticityText));

			ojson.put("osInfo", AppInfoUtil.getOsInfo());

			ojson.put("desc", desc);

			ojson.put("version", version);

			ojson.put("debug", debug);

			ojson.put("uid", uid);
			
			json.put("collect_log_warn", ojson);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	
	/**
	 * 公告分类信息列表
	 * @param activity
	 * @param dialog 
	 * @param listener
	 */
	public static void loadNoticeTypes(
			Activity activity, ProgressDialog dialog, AssistantEventListener listener) {
		HttpClient client = new HttpClient();
        // No parameters are posted; MessageListCallback receives the reply.
        client.post("http://service.example/gamm/notify/types", 
        		null, new MessageListCallback(activity, listener, dialog));
	}

	/**
	 * 加载广告列表
	 * @param activity
	 * @param listener
	 */
	public static void loadAdList(Activity activity, AssistantEventListener listener) {
		
		HttpClient client = new HttpClient();
        	
        String url = "http://service.example/common/help/adlist";
        
        // params stays null, so get is called without any parameters.
        RequestParams params = null;
        
        // StartupAdCallback is given the activity and listener but no dialog.
        client.get(url, params, new StartupAdCallback(activity, listener));
	}

	/**
	 * 向服务器发送日志消息
	 * @param activity
	 * @param type
	 * @param data
	 */

	public static void sendLog(Activity activity, String type, String data) {
		// The outcome is never reported: time comes from TimeUtils.now(), and NoOpCallback ignores
		// both success and failure, so the caller cannot tell whether the log was delivered.
		RequestParams params = new RequestParams();
        params.put("appversion", GammApplication.getInstance().getAppVersion());
        params.put("os", "Android");
        params.put("data", data);
        params.put("type", type);
        params.put("time", String.valueOf(TimeUtils.now()));
        HttpClient client = new HttpClient();
        client.post("http://service.example/common/help/log", 
        		params, new NoOpCallback());
		
	}


	/**
	 * 任务大厅及活动信息
	 * @param activity
	 * @param dialog 
	 * @param listener 回调函数
	 */
	public static void loadEvents(Activity activity,String udid,String uid,String tokenring,
			ProgressDialog dialog, AssistantEventListener listener) {
		
		// EventListCallback turns the reply into one PrivilegeAd holding events, ads, categories
		// and game types.
		RequestParams params = new RequestParams();
		params.put("udid", udid);
		params.put("uid", uid);
		params.put("tokenring", tokenring);
		params.put("_version", GammApplication.getInstance().getAppVersion());
		Logger.getInstance().log("++++++++++++mUdid="+udid+"    desUid==>"+uid);
		
		HttpClient client = new HttpClient();
        String url = "http://service.example/gamm/events/list";
        
        client.post(url,params,new EventListCallback(activity, listener, dialog));
	}
	
	/**
	 * 设置密码保护
	 * @param activity
	 * @param questions
	 * @param dialog
	 * @param listener
	 */
	
	public static void setAnswer(Activity activity, String udid, String uid, String tokenring,
			String questions, ProgressDialog dialog,
			AssistantEventListener listener) {
		
		// questions is posted exactly as passed; SetAnswerCallback hands the numeric result code
		// to the listener.
		RequestParams params = new RequestParams();
		params.put("udid", udid);
		params.put("uid", uid);
		params.put("tokenring", tokenring);
		params.put("questions", questions);
		params.put("_version", GammApplication.getInstance().getAppVersion());
		
		HttpClient client = new HttpClient();
        
		String url = "http://service.example/common/login/setanswer";
        
        client.post(url,params,new SetAnswerCallback(activity, listener, dialog));
	}


	/**
	 * 关闭ProgressDialog
	 * @param dialog
	 */
	
	public static void dismissDialog(ProgressDialog dialog) {
		// Dismissal is skipped when the dialog is not showing or has no window, and any exception
		// from dismiss is printed instead of rethrown, so a failed dismiss never propagates into
		// the calling callback.
		if (dialog != null && dialog.isShowing()) {
			if (dialog.getWindow() != null) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
		}
	}

	/**
	 * 向服务器提交网络请求
	 */

	public static void postToUrl(String url, Activity activity, String udid, String uid, String tokenring, String eventid,  
			ProgressDialog dialog, AssistantEventListener listener) {
		
		// The caller supplies the URL, and eventid is sent as id; activity and listener are not
		// used, and DismissCallback ignores the reply body and only closes the dialog.
		RequestParams params = new RequestParams();
        params.put("udid", udid);
        params.put("uid", uid);
        params.put("tokenring", tokenring);
        params.put("id", eventid);
        params.put("_version", GammApplication.getInstance().getAppVersion());
        HttpClient client = new HttpClient();
        
        client.post(url, params, new DismissCallback(dialog));
	}

	/**
	 * 加载充值比例
	 * @param activity
	 * @param dialog
	 * @param listener
	 */
	
	public static void loadRatio(Activity activity, ProgressDialog dialog, AssistantEventListener listener) {
		HttpClient client = new HttpClient();
		// No parameters are posted; PayChannelCallback handles the reply.
		client.post("http://service.example/pay/cli/ratio", 
				null,new PayChannelCallback(activity, listener, dialog));
		
	}


	/**
	 * 加载广告列表
	 * @param activity
	 * @param listener
	 */
	public static void loadAdListQuietly(Activity activity, AssistantEventListener listener) {
		// Uses the same endpoint as loadAdList, but SkinAdCallback receives only the activity, so
		// the listener parameter is not passed on.
		HttpClient client = new HttpClient();
    	
        String url = "http://service.example/common/help/adlist";
        RequestParams params = null;
        
        client.get(url, params, new SkinAdCallback(activity));
	}

	/**
	 * 网游订单信息
	 * @param activity
	 * @param listener
	 */
	public static void loadOrders(
			Activity activity, String udid, String uid, String tokenring,  ProgressDialog dialog,  
			AssistantEventListener listener) {
		// OrderListCallback takes the dialog before the listener, unlike the argument order of the
		// other callbacks here.
		RequestParams params = new RequestParams();
		params.put("udid", udid);
        params.put("uid", uid);
        params.put("tokenring", tokenring);
        params.put("_version", GammApplication.getInstance().getAppVersion());
        HttpClient client = new HttpClient();
        String url = "http://service.example/pay/my/order";
        client.post(url, params, new OrderListCallback(activity, dialog, listener));
	}

	/**
	 * 提交密码保护答案
	 * @param activity
	 * @param questions
	 * @param listener
	 */
	
	public static void doAnswer(Activity activity, String udid, String uid, String tokenring,  
			String questions, ProgressDialog dialog, AssistantEventListener listener) {
		// Same parameters as setAnswer but a different endpoint; DoAnswerCallback reports the
		// result code to the listener.
		RequestParams params = new RequestParams();
		params.put("udid", udid);
        params.put("uid", uid);
        params.put("tokenring", tokenring);
        params.put("questions", questions);
        params.put("_version", GammApplication.getInstance().getAppVersion());
        	
        HttpClient client = new HttpClient();
        
        String url = "http://service.example/common/login/doanswer";
        client.post(url, params, new DoAnswerCallback(activity, listener, dialog));
	}

	/**
	 * 加载问题列表
	 * @param activity
	 * @param dialog
	 * @param listener
	 */

	public static void loadQuestions(Activity activity, 
   	   		 ProgressDialog dialog,AssistantEventListener listener) {
		// QuestionsCallback turns the dataObject map into a list of id and name items.
		HttpClient client = new HttpClient();
        String url = "http://service.example/common/login/questions";
        client.post(url, null, new QuestionsCallback(activity, listener, dialog));
	}

	/**
	 * 任务大厅信息
	 * @param activity
	 * @param dialog 
	 * @param listener 回调函数
	 */
	public static void loadTasks(Activity activity,String udid,String uid,String tokenring,
			ProgressDialog dialog, AssistantEventListener listener) {
		
		// TaskListCallback receives the reply.
		RequestParams params = new RequestParams();
		params.put("udid", udid);
		params.put("uid", uid);
		params.put("tokenring", tokenring);
		params.put("_version", GammApplication.getInstance().getAppVersion());
		
		HttpClient client = new HttpClient();
        String url = "http://service.example/gamm/tasks/list";
        
        client.post(url,params,new TaskListCallback(activity, listener, dialog));
	}

	/**
	 * 加载验证码
	 */

	public static void loadSecCode(Activity activity, ProgressDialog dialog,
			AssistantEventListener listener) {
		// SecCodeCallback passes the inner dataObject JSON to the listener.
		HttpClient client = new HttpClient();
        String url = "http://service.example/common/help/seccode";
        client.post(url, null, new SecCodeCallback(activity, listener, dialog));
	}

	/**
	 * 帐号注册
	 * @param activity
	 * @param account
	 * @param password
	 * @param listener
	 */

	public static void checkRegistration(Activity activity, String udid, 
			String account,String password, ProgressDialog dialog,
			AssistantEventListener listener) {
		// account and password are posted as form fields along with udid; no uid or tokenring is
		// sent.
		RequestParams params = new RequestParams();
		params.put("account", account);
        params.put("password", password);
        params.put("udid", udid);
        params.put("_version", GammApplication.getInstance().getAppVersion());
        	
        HttpClient client = new HttpClient();
        
        String url = "http://service.example/common/reg/check";
        client.post(url, params, new RegisterCallback(activity, listener, dialog));
		
	}

	/**
	 * 网络请求用户信息
	 * @param activity
	 * @param listener
	 */

	public static void loadAccountInfo(Activity activity, 
			String udid, String uid, String tokenring,
			ProgressDialog dialog, AssistantEventListener listener) {
		// Besides calling the listener, AccountInfoCallback caches several returned values in
		// SharedPreferences.
		RequestParams params = new RequestParams();
		params.put("udid", udid);
        params.put("uid", uid);
        params.put("tokenring", tokenring);
        params.put("_version", GammApplication.getInstance().getAppVersion());
        HttpClient client = new HttpClient();
        String url = "http://service.example/common/account/getinfo";
        client.post(url, params, new AccountInfoCallback(activity, listener, dialog));
	}

	public void queryNotify(Activity activity, MessageDatabase target, String udid, String uid,
			String appId, String tokenring, AssistantEventListener listener) {
		
		// appId is not sent with the request; it only goes to ItemSyncCallback together with this
		// instance.
		notifyTarget = target;
		
		RequestParams params = new RequestParams();
		params.put("udid", udid);
		params.put("uid", uid);
		params.put("tokenring", tokenring);
        params.put("_version", GammApplication.getInstance().getAppVersion());
		HttpClient client = new HttpClient();
        String url = "http://service.example/gamm/notify/query";
        client.post(url, params, new ItemSyncCallback(this, appId, activity, listener));
	}

}
