// Stand-in for the UMeng feedback SDK: one message of the conversation.
package com.umeng.fb.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Reply {
	public String content;
	public String reply_id;
	public String type;
	public String content_type;
	public String status;
	public long created_at;

	Reply(String content, String replyId, String type, String contentType) {
		this.content = content;
		this.reply_id = replyId;
		this.type = type;
		this.content_type = contentType;
		this.status = "not_sent";
		this.created_at = System.currentTimeMillis();
	}

	Reply(JSONObject json) {
		content = json.optString("content");
		reply_id = json.optString("reply_id");
		type = json.optString("type");
		content_type = json.optString("content_type");
		status = json.optString("status");
		created_at = json.optLong("created_at");
	}

	JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("content", content);
		json.put("reply_id", reply_id);
		json.put("type", type);
		json.put("content_type", content_type);
		json.put("status", status);
		json.put("created_at", created_at);
		return json;
	}
}
