// Stand-in for the UMeng feedback SDK: the conversation is kept on this device (no feedback service).
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
	private Context context;

	public FeedbackAgent(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setDebug(boolean debug) {
	}

	public Conversation getDefaultConversation() {
		return Conversation.load(context);
	}

	public void sync() {
		getDefaultConversation().sync(null);
	}
}
