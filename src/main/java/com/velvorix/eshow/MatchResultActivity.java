/*
 * Shows a paged grid of match videos that the user filters by a type tab, a group and a two-way
 * sort toggle, with pull-to-refresh and load-more on scroll. Every filter change, refresh or page
 * load goes through getMatchItemByCondition(typeId, grupId, page, type), which sends the request
 * through HttpConnect, and the reply arrives in the Handler field of the same name. The fields
 * page and isMore, and the flags isRefresh, isLoadMore and isRenQi, are set before a request and
 * tell the handler whether to replace or append the adapter's data. The first successful reply
 * also builds the type tabs and the group panel.
 */
package com.velvorix.eshow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.eshow.adapter.MatchVideoAdapter;
import com.velvorix.eshow.objects.GroupList;
import com.velvorix.eshow.objects.ItemList;
import com.velvorix.eshow.objects.ShowMatchNum;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CustomerToast;
import com.velvorix.eshow.view.SegmentedGroup;
import com.velvorix.eshow.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.TreeMap;

/**
 * Tab and group radio buttons use their list index as their view id, so a checked id doubles as an
 * index into itemLists or groupListLinkedList.
 */
public class MatchResultActivity
		extends BaseAppCompatActivity
		implements View.OnClickListener {
	private RadioButton button21;
	private RadioButton button22;
	private SegmentedGroup shwich_txt;
	public View add_view;
	private RelativeLayout group_layout;
	private RadioGroup rg_nav_content;
	private TextView null_text;
	private ImageView iv_nav_indicator;
	private ImageView iv_nav_left;
	private ImageView iv_nav_right;
	private LayoutInflater mInflater;
	private LayoutInflater inflater;
	private RelativeLayout rl_nav;
	private SyncHorizontalScrollView mHsv;
	private RadioGroup radioGroup1;
	/**
	 * Left x of the indicator after its last slide, used as the start point of the next
	 * TranslateAnimation.
	 */
	private int currentIndicatorLeft = 0;
	/**
	 * Width of each type tab and of the indicator; set to a third of NormalUtil.getWeight in
	 * initView and reassigned by iniClassView.
	 */
	private int indicatorWidth;
	private SwipeRefreshLayout show_video_refresh;
	private GridView video_grid;
	private ArrayList<ShowMatchNum> matchvideo = new ArrayList();
	private ArrayList<ItemList> itemLists = new ArrayList();
	private ArrayList<GroupList> groupLists = new ArrayList();
	private LinkedList<GroupList> groupListLinkedList = new LinkedList();
	private int typeId = 0;
	/**
	 * Sent as 0 when the leading group entry is picked, otherwise the id of the chosen GroupList.
	 */
	private int grupId = 0;
	/**
	 * isRefresh and isRenQi make the handler replace the grid data, and isLoadMore makes it
	 * append; the handler clears all three after any reply.
	 */
	private boolean isRefresh = true;
	private boolean isLoadMore = false;
	private Boolean isFirst = Boolean.valueOf(true);
	private int type = 0;
	private boolean isRenQi = false;

	private MatchVideoAdapter matchAdapter;
	private ImageView match_back_img;
	private ImageView match_search;
	private String isReview;
	/**
	 * The last requested page; isMore turns false once a load-more reply brings fewer than 10
	 * videos.
	 */
	private int page = 1;
	private boolean isMore = true;
	private KakaShowApplication application;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (KakaShowApplication) getApplication();
		// The starting intent must carry isReview, because initView calls equals on it.
		isReview = getIntent().getStringExtra("isReview");
		setContentView(R.layout.match_video_layout);
		findViewById();
		initView();
		setListener();
		showProgress("", "");
		matchAdapter = new MatchVideoAdapter(MatchResultActivity.this, isReview);
		video_grid.setAdapter(matchAdapter);
		video_grid.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load the next page only once scrolling stops on the last item and no page load is
				// already pending.
				if ((scrollState == SCROLL_STATE_IDLE) && (view.getLastVisiblePosition() == view.getCount() - 1) && (!isLoadMore)) {
					if (isMore == true) {
						// Example: page 2 becomes 3, and isLoadMore blocks further loads until the
						// handler clears it.
						page += 1;
						isLoadMore = true;
						getMatchItemByCondition(typeId, grupId, page, type);
					} else {
						new CustomerToast(MatchResultActivity.this, "没有更多内容了").show();
						// isMore stays false here, so only a refresh or a filter change, which set
						// it back to true, allow loading again.
						page = 1;
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void findViewById() {
		button21 = (RadioButton) findViewById(R.id.button21);
		button22 = (RadioButton) findViewById(R.id.button22);
		shwich_txt = ((SegmentedGroup) findViewById(R.id.shwich_txt));
		rl_nav = ((RelativeLayout) findViewById(R.id.rl_nav));
		null_text = ((TextView) findViewById(R.id.null_text));
		mHsv = ((SyncHorizontalScrollView) findViewById(R.id.mHsv));
		rg_nav_content = ((RadioGroup) findViewById(R.id.rg_nav_content));
		iv_nav_indicator = ((ImageView) findViewById(R.id.iv_nav_indicator));
		iv_nav_left = ((ImageView) findViewById(R.id.iv_nav_left));
		iv_nav_right = ((ImageView) findViewById(R.id.iv_nav_right));
		match_back_img = ((ImageView) findViewById(R.id.match_back_img));
		match_search = ((ImageView) findViewById(R.id.serachimg));

		video_grid = ((GridView) findViewById(R.id.video_grid));
		group_layout = ((RelativeLayout) findViewById(R.id.group_layout));
		show_video_refresh = ((SwipeRefreshLayout) findViewById(R.id.show_video_refresh));
		show_video_refresh.setColorSchemeResources(new int[]{R.color.white, R.color.color_chose_orange});
		show_video_refresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorBar));
		show_video_refresh.setProgressViewEndTarget(true, 200);
		show_video_refresh.setSize(1);
		show_video_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				// The Handler serves only as a timer here: the reload starts 1000 ms after the
				// pull.
				getMatchItemByCondition.postDelayed(new Runnable() {
					public void run() {
						isRefresh = true;
						isMore = true;
						page = 1;
						getMatchItemByCondition(typeId, grupId, 1, type);
					}
				}, 1000L);
			}
		});
		match_back_img.setOnClickListener(this);
		match_search.setOnClickListener(this);

	}

	private void initView() {
		// Example: a value of 1080 gives tabs 360 wide.
		indicatorWidth = (NormalUtil.getWeight(getApplicationContext()) / 3);
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = this.indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this);
		mInflater = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE));
		inflater = ((LayoutInflater) this.getSystemService("layout_inflater"));
		button21.setChecked(true);
		// A review value of "0" disables the second sort button, so only type 0 can be requested.
		if (isReview.equals("0")) {
			button22.setEnabled(false);
		} else {
			button22.setEnabled(true);
		}
		// The first request; because isFirst is still true, its reply builds the tabs and the
		// group panel.
		getMatchItemByCondition(typeId, grupId, 1, type);
	}

	private void setListener() {
		rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checked ids are the tab indices set in initNavigationHSV; the null check skips
				// any id with no child at that index.
				if (rg_nav_content.getChildAt(checkedId) != null) {
					// Recorded so that the tab's click listener can tell when the already-selected
					// tab is clicked again.
					id = checkedId;
					TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) rg_nav_content
							.getChildAt(checkedId)).getLeft(), 0.0F, 0.0F);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100L);
					// fillAfter keeps the indicator drawn at the end point, since the view's own
					// position does not change.
					animation.setFillAfter(true);
					iv_nav_indicator.startAnimation(animation);
					currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId))
							.getLeft();
					// For a tab past index 1, this scrolls so the tab sits where tab 1 sits: with
					// 360-wide tabs, tab 3 at 1080 minus tab 1 at 360 scrolls to 720. Tabs 0 and 1
					// give a negative target, which the scroll view clamps to 0. At least two tabs
					// must exist.
					mHsv.smoothScrollTo(
							(checkedId > 1 ? ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft() : 0) -
									((RadioButton) rg_nav_content.getChildAt(1)).getLeft(), 0);

					// The same index picks the type from itemLists, which the tabs were built from
					// in order.
					typeId = ((ItemList) itemLists.get(checkedId)).getId();
					page = 1;
					isMore = true;
					showProgress("", "");
					isRefresh = true;
					getMatchItemByCondition(typeId, grupId, 1, type);
					matchAdapter.clearData();
				}
			}
		});
		shwich_txt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				page = 1;
				isMore = true;
				switch (checkedId) {
					case R.id.button21:
						type = 0;
						getMatchItemByCondition(typeId, grupId, 1, type);
						break;
					case R.id.button22:
						type = 1;
						getMatchItemByCondition(typeId, grupId, 1, type);
						break;
				}
				// Marks the reply to replace the grid data, since this path does not set
				// isRefresh.
				isRenQi = true;
				showProgress("", "");
				matchAdapter.clearData();
			}
		});
	}

	protected void onResume() {
		super.onResume();
	}

	private void setData(boolean isFirst) {
		// Navigation rows are built only from the first successful response; isFirst is cleared
		// after that response.
		if (isFirst) {
			if (itemLists.size() != 0) {
				initNavigationHSV();
				mHsv.setVisibility(View.VISIBLE);
			}
			if (groupLists.size() != 0) {
				iniClassView();
			}
		}
	}

	private void initNavigationHSV() {
		// Removes old tabs so a rebuild does not duplicate them.
		rg_nav_content.removeAllViews();
		for (int i = 0; i < itemLists.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);

			rb.setText(((ItemList) itemLists.get(i)).getItemName());
			rb.setId(i);
			if (i == 0) {
				rb.setChecked(true);
			}
			rb.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Toggles the group panel only when the clicked tab's id equals the last
					// checked index.
					if(v.getId() == id){
						if (isagain) {
							group_layout.setVisibility(View.INVISIBLE);
							isagain = false;
						} else {
							//点击再次更新分组
							group_layout.setVisibility(View.VISIBLE);
							isagain = true;
						}
					}
				}
			});
			// A height of -1 is MATCH_PARENT.
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, -1));

			rg_nav_content.addView(rb);
		}

	}

	private void iniClassView() {
		// The size includes the empty leading entry: 3 server groups make 4 slots, so a width of
		// 1080 gives 270.
		indicatorWidth = (NormalUtil.getWeight(getApplicationContext()) / groupListLinkedList.size());
		// Inflated once and reused, so later calls add buttons to the same radioGroup1.
		if (add_view == null) {
			add_view = LayoutInflater.from(this).inflate(R.layout.add_class_view, null);
		}
		radioGroup1 = ((RadioGroup) add_view.findViewById(R.id.radioGroup1));
		for (int i = 0; i < groupListLinkedList.size(); i++) {
			RadioButton rb = (RadioButton) inflater.inflate(R.layout.nav_radiogroup_item, null);
			if (i == 0) {
				rb.setChecked(true);
			}
			rb.setId(i);
			rb.setText(((GroupList) groupListLinkedList.get(i)).getGroupName());
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, -1));
			radioGroup1.addView(rb);
		}
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == 0) {
					grupId = 0;
				} else {
					// groupListLinkedList has one extra entry in front, so button i maps to
					// groupLists[i - 1]; button 3 picks groupLists[2].
					grupId = ((GroupList) groupLists.get(checkedId - 1)).getId();
				}
				showProgress("", "");
				group_layout.setVisibility(View.GONE);
				page = 1;
				isMore = true;
				matchAdapter.clearData();
				isRefresh = true;
				getMatchItemByCondition(typeId, grupId, 1, type);
			}
		});
		group_layout.addView(add_view, new ViewGroup.LayoutParams(-1, -1));
	}

	private void getMatchItemByCondition(int typeid, int groupid, int page, int type) {
		// TreeMap passes the parameters with their keys in sorted order.
		TreeMap<String, String> map = new TreeMap();
		map.put("pageSize", page + "");
		map.put("realId", application.getmatchId());
		map.put("timestamp", NormalUtil.getSystemTime());
		// Type and group travel together in one value, for example typeId 5 and group 0 give
		// "5,0".
		map.put("typeId", typeid + "," + groupid);
		map.put("type", type + "");
		// The reply is delivered to the getMatchItemByCondition Handler below.
		HttpConnect.getInstance(this).getSimpleInfo(this, "findMatchItemByCondition", map, getMatchItemByCondition);
	}

	private Handler getMatchItemByCondition = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// The reply is read only when QUERY_CODE_KEY is 1; otherwise the handler only runs the
			// cleanup at the end.
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					itemLists = bundle.getParcelableArrayList("itemList");
					groupLists = bundle.getParcelableArrayList("groupList");
					matchvideo = bundle.getParcelableArrayList("listVideo");
					GroupList cate = new GroupList();
					// The empty GroupList goes in front of the server's groups, giving the index
					// offset that iniClassView relies on.
					groupListLinkedList.addFirst(cate);
					groupListLinkedList.addAll(groupListLinkedList.size(), groupLists);
					if (matchvideo.size() > 0) {
						if (isRefresh) {
							matchAdapter.setNums(matchvideo);
						}
						// When a reply for a load-more request brings no videos, nothing changes
						// and isMore stays true.
						if (isLoadMore) {
							matchAdapter.addNums(matchvideo);
							// Example: 7 videos on a load-more set isMore false, so the next
							// scroll to the end shows the no-more toast.
							if (matchvideo.size() < 10) {
								isMore = false;
							}
						}
						if (isRenQi) {
							matchAdapter.setNums(matchvideo);
						}
						show_video_refresh.setVisibility(View.VISIBLE);
						null_text.setVisibility(View.GONE);
					} else if (isRefresh) {
						matchAdapter.setNums(matchvideo);
						show_video_refresh.setVisibility(View.GONE);
						null_text.setVisibility(View.VISIBLE);
					}

					setData(isFirst);
					isFirst = false;
				} else {
					NormalUtil.getErrorMsg(MatchResultActivity.this, bundle);
				}
			}
			// Runs for every reply, failed or not, so the progress dialog, the flags and the
			// refresh spinner are always reset.
			hideProgress();
			isRefresh = false;
			isLoadMore = false;
			isRenQi = false;
			if (show_video_refresh.isRefreshing()) {
				show_video_refresh.setRefreshing(false);
			}
		}
	};
	/**
	 * id is the last checked tab index; isagain records whether the group panel was last shown by
	 * a tab click.
	 */
	public  int id =0;
	public  boolean isagain = false;


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.match_back_img:
				finish();
				break;
			case R.id.serachimg:
				Intent intent = new Intent(MatchResultActivity.this, SearchMatchActivity.class);
				// The search screen receives the review value under the key "type".
				intent.putExtra("type", isReview);
				startActivity(intent);
				break;
		}

	}


}
