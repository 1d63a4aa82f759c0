/*
 * Hosts SearchVideoActivity as the single "搜索历史" tab of a TabHost and reports each resume and
 * pause to Umeng analytics through MobclickAgent.
 */
package com.velvorix.eshow;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.umeng.analytics.MobclickAgent;

/**
 * 搜索界面
 */
public class SearchFragmentActivity extends TabActivity {
	private TabHost search_tab;
	private Intent intent;
	private TabHost.TabSpec spec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_search);
		search_tab = getTabHost();
		search_tab.setup();
		initview();
		search_tab.setCurrentTab(1);
		// Selects by the same tag string that initview passed to newTabSpec, so the two must
		// match.
		search_tab.setCurrentTabByTag("搜索历史");
	}

	private void initview() {
		// The tab's content is a whole activity started from this intent, which TabActivity runs
		// inside the tab.
		intent = new Intent().setClass(this, SearchVideoActivity.class);
		spec = search_tab.newTabSpec("搜索历史").setIndicator("搜索历史")
				.setContent(intent);
		search_tab.addTab(spec);
	}

	/**
	 * 友盟
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
