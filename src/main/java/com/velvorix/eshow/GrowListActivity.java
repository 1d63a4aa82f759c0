/*
 * Lists baby growth records ten at a time, with pull-to-refresh and loading of the next page when
 * the list is scrolled to its last row. getData sends a request through HttpConnect, and the reply
 * arrives on listHandler, which replaces or appends adapter data depending on loadMore. Tapping a
 * row opens BabyGrowActivity for that record, and the search icon opens GrowSearchActivity.
 */
package com.velvorix.eshow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velvorix.eshow.adapter.GreatChoseAdapter;
import com.velvorix.eshow.objects.ChoseGreat;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CustomerToast;

import java.util.ArrayList;
import java.util.TreeMap;

public class GrowListActivity extends BaseAppCompatActivity implements
		View.OnClickListener {
	private ImageView back;
	private ImageView serch;
	private SwipeRefreshLayout refreshLayout;
	private ListView grow_list;
	private GreatChoseAdapter choseAdapter;

	private ArrayList<ChoseGreat> choseGreats = new ArrayList<ChoseGreat>();
	private KakaShowApplication application;

	/**
	 * True while a next-page request is in flight; it stops repeat requests and makes the handler
	 * append instead of replace.
	 */
	private boolean loadMore = false;
	/**
	 * Receives HttpConnect replies on the thread that created the activity. A QUERY_CODE_KEY of 1
	 * means a reply arrived and an errorNo of "1000" means success; an empty result list leaves
	 * the adapter unchanged.
	 */
	private Handler listHandler = new Handler() {

		public void handleMessage(final Message msg) {

			final Bundle bundle = msg.getData();
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				if (bundle.getString("errorNo").equals("1000")) {

					choseGreats = bundle.getParcelableArrayList("babyGrowReco");
					if (choseGreats.size() > 0) {

						if (loadMore) {

							choseAdapter.addChoseGreats(choseGreats);
						} else {
							choseAdapter.setChoseGreats(choseGreats);

						}
					}

				} else {
					// Server errors are reported by NormalUtil from the reply bundle.
					NormalUtil.getErrorMsg(GrowListActivity.this,
							bundle);
				}
			} else {
				new CustomerToast(GrowListActivity.this, "网络异常！请稍后重试")
						.show();
			}
			// Every reply clears loadMore and stops the spinner, so a failed page can be asked
			// for again.
			loadMore = false;
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
			hideProgress();
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_list);
		application = (KakaShowApplication) getApplication();
		intview();
		refreshLayout.setColorSchemeResources(R.color.white,
				R.color.color_chose_orange);
		refreshLayout.setProgressBackgroundColorSchemeColor(getResources()
				.getColor(R.color.colorBar));
		refreshLayout.setProgressViewEndTarget(true, 200);
		refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The reload starts after a one-second delay, then resets loadMore so the first
				// page replaces the list.
				listHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						loadMore = false;
						getData(0, 10);
					}
				}, 1000);

			}
		});
		back.setOnClickListener(this);
		serch.setOnClickListener(this);
		choseAdapter = new GreatChoseAdapter(GrowListActivity.this);
		grow_list.setAdapter(choseAdapter);
		grow_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				Intent babyGorw = new Intent(GrowListActivity.this,
						BabyGrowActivity.class);
				// Both ids are passed as strings by appending "".
				babyGorw.putExtra("userId", choseAdapter.getItem(position).getUserId() + "");
				babyGorw.putExtra("babyId", choseAdapter.getItem(position)
						.getId() + "");
				startActivity(babyGorw);
			}
		});
		grow_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(final AbsListView view,
					final int scrollState) {
				// 当视图空闲时

				if (scrollState == SCROLL_STATE_IDLE) {
					// 滑到最后一项时加载下一页
					if (view.getLastVisiblePosition() == view.getCount() - 1) {

						// startId is a page index: 20 rows give getData(2, 10). A count that is
						// not a multiple of 10 means the last page was short, so nothing is sent
						// and loadMore stays set until the next reply, such as one from a refresh.
						if (!loadMore) {
							loadMore = true;
							int lw = choseAdapter.getCount() % 10;
							if (lw == 0) {
								int num = choseAdapter.getCount() / 10;
								getData(num, 10);
							}
						}
					}
				}
			}

			@Override
			public void onScroll(final AbsListView view,
					final int firstVisibleItem, final int visibleItemCount,
					final int totalItemCount) {
			}
		});
		showProgress("", "");
		getData(0, 10);

	}

	private void intview() {
		back = (ImageView) findViewById(R.id.grow_list_back);
		serch = (ImageView) findViewById(R.id.grow_list_serch);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.grow_list_refresh);

		grow_list = (ListView) findViewById(R.id.grow_list);

	}

	/**
	 * Builds sorted request parameters in a TreeMap and calls listBabyRecord; the reply goes to
	 * listHandler, which hides the progress shown in onCreate.
	 */
	public void getData(final int startId, final int pageSize) {
		final TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("userId", application.getUserId_2());
		map.put("version", NormalUtil.getAppVersion(this));
		map.put("startId", startId + "");
		map.put("pageSize", pageSize + "");
		map.put("timestamp", NormalUtil.getSystemTime());
		HttpConnect.getInstance(this).getSimpleInfo(this, "listBabyRecord", map,
				listHandler);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.grow_list_back:
				finish();
				break;
			case R.id.grow_list_serch:
				Intent searchIntent = new Intent(GrowListActivity.this,
						GrowSearchActivity.class);
				startActivity(searchIntent);
				break;
			default:
				break;
		}

	}
}
