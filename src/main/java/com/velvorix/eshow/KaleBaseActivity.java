/*
 * Runs a fixed onCreate sequence for subclasses: mContext, beforeSetContentView, setContentView
 * with getContentViewId, findViews, beforeSetViews, setViews, so views are found before setViews
 * uses them.
 */
package com.velvorix.eshow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Base screen that builds itself in fixed steps: content view, find views, then set them up.
 */
public abstract class KaleBaseActivity extends Activity {
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		beforeSetContentView();
		setContentView(getContentViewId());
		findViews();
		beforeSetViews();
		setViews();
	}

	protected abstract int getContentViewId();

	protected abstract void findViews();

	protected abstract void setViews();

	protected void beforeSetContentView() {
	}

	protected void beforeSetViews() {
	}

	/**
	 * Casts to whatever type the caller assigns; a wrong type throws ClassCastException at that
	 * assignment.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(int id) {
		return (T) findViewById(id);
	}
}
