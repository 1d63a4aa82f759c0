// Stand-in for the UMeng feedback SDK: the replies live in memory and in the app's SharedPreferences; sync marks them sent while the phone has a connected network.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Conversation {
	private static final String PREFS = "umeng_feedback";
	private static final String KEY = "default_conversation";

	private Context context;
	private List<Reply> replies = new ArrayList<Reply>();
	private OnChangeListener listener;

	public interface OnChangeListener {
		void onChange();
	}

	private Conversation(Context context) {
		this.context = context;
	}

	public static Conversation load(Context context) {
		Conversation conversation = new Conversation(context);
		String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
		if (saved != null) {
			try {
				JSONArray array = new JSONArray(saved);
				for (int i = 0; i < array.length(); i++) {
					conversation.replies.add(new Reply(array.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return conversation;
	}

	public List<Reply> getReplyList() {
		return replies;
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	public void addUserReply(String content) {
		addUserReply(content, "R" + UUID.randomUUID().toString(), "text_reply", -1);
	}

	public void addUserReply(String content, String replyId, String contentType, float audioDuration) {
		String type = replies.isEmpty() ? "new_feedback" : "user_reply";
		replies.add(new Reply(content, replyId, type, contentType));
		save();
		changed();
	}

	public void sync(SyncListener syncListener) {
		List<Reply> sent = new ArrayList<Reply>();
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		for (Reply reply : replies) {
			if (reply.status.equals("not_sent") && network != null && network.isConnected()) {
				reply.status = "sent";
				sent.add(reply);
			}
		}
		if (!sent.isEmpty()) {
			save();
			changed();
		}
		if (syncListener != null) {
			syncListener.onSendUserReply(sent);
			// Nothing is fetched here, so onReceiveDevReply always gets an empty list, unlike the
			// UMeng SDK, whose sync also downloads the developer's replies from its server.
			syncListener.onReceiveDevReply(new ArrayList<Reply>());
		}
	}

	private void save() {
		JSONArray array = new JSONArray();
		try {
			for (Reply reply : replies) {
				array.put(reply.toJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		prefs.edit().putString(KEY, array.toString()).commit();
	}

	private void changed() {
		if (listener != null) {
			listener.onChange();
		}
	}
}
