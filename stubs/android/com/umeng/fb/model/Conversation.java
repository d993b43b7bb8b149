// Stand-in for the Umeng feedback SDK (com.umeng.fb.model.Conversation), which no registry serves:
// the feedback conversation, kept on the device (SharedPreferences "umeng_fb") and synced with the
// stand-in feedback server (POST http://service.helper.example/umeng/fb/sync): a sync sends the user
// replies not sent yet and receives the developer replies the server holds. The listener hears of
// both on the main thread; replies that could not be sent stay for the next sync.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Conversation {
	static final String SYNC_URL = "http://service.helper.example/umeng/fb/sync";
	private final SharedPreferences store;
	private final String id;
	private final List<Reply> replies = new ArrayList<Reply>();
	private final List<Reply> unsent = new ArrayList<Reply>();
	private final List<Reply> sending = new ArrayList<Reply>(); // on their way to the server

	public interface SyncListener {
		void onReceiveDevReply(List<DevReply> replies);

		void onSendUserReply(List<Reply> replies);
	}

	public Conversation(Context context) {
		store = context.getSharedPreferences("umeng_fb", Context.MODE_PRIVATE);
		if (!store.contains("conversation_id")) {
			store.edit().putString("conversation_id", UUID.randomUUID().toString()).commit();
		}
		id = store.getString("conversation_id", "");
		try {
			JSONArray saved = new JSONArray(store.getString("replies", "[]"));
			for (int i = 0; i < saved.length(); i++) {
				JSONObject r = saved.getJSONObject(i);
				Date at = new Date(r.getLong("time"));
				Reply reply = r.getBoolean("dev") ? new DevReply(r.getString("content"), at) : new Reply(r.getString("content"), at);
				replies.add(reply);
				if (!r.getBoolean("dev") && !r.getBoolean("sent")) unsent.add(reply);
			}
		} catch (Exception e) {
			replies.clear();
			unsent.clear();
		}
	}

	public synchronized List<Reply> getReplyList() {
		return replies;
	}

	public synchronized void addUserReply(String content) {
		Reply reply = new Reply(content, new Date());
		replies.add(reply);
		unsent.add(reply);
		save();
	}

	private synchronized void save() {
		JSONArray out = new JSONArray();
		try {
			for (Reply r : replies) {
				out.put(new JSONObject().put("content", r.getContent()).put("time", r.getDatetime().getTime())
						.put("dev", r instanceof DevReply).put("sent", !unsent.contains(r)));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		store.edit().putString("replies", out.toString()).commit();
	}

	public void sync(final SyncListener listener) {
		final List<Reply> batch;
		synchronized (this) {
			batch = new ArrayList<Reply>(unsent);
			batch.removeAll(sending);
			sending.addAll(batch);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<DevReply> received = new ArrayList<DevReply>();
				final List<Reply> sent = new ArrayList<Reply>();
				try {
					JSONArray texts = new JSONArray();
					for (Reply r : batch) texts.put(r.getContent());
					JSONArray answer = post("id=" + URLEncoder.encode(id, "UTF-8") + "&replies=" + URLEncoder.encode(texts.toString(), "UTF-8"));
					for (int i = 0; i < answer.length(); i++) received.add(new DevReply(answer.getString(i), new Date()));
					sent.addAll(batch);
				} catch (Exception e) {
					// offline: the replies stay unsent
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						synchronized (Conversation.this) {
							sending.removeAll(batch);
							unsent.removeAll(sent);
							replies.addAll(received);
							save();
						}
						if (listener != null) {
							listener.onReceiveDevReply(received);
							listener.onSendUserReply(sent);
						}
					}
				});
			}
		}).start();
	}

	private static JSONArray post(String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(SYNC_URL).openConnection();
		c.setDoOutput(true);
		c.setConnectTimeout(10000);
		c.setReadTimeout(10000);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
		in.close();
		JSONObject reply = new JSONObject(body.toString("UTF-8"));
		if (reply.getInt("code") != 0) throw new IllegalStateException(reply.optString("strInfo"));
		return reply.getJSONArray("dataObject");
	}
}
