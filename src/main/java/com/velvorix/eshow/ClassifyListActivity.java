/*
 * Shows a grid of videos for one video type, sorted by newest or by praise, with a drop-down panel
 * for choosing another type. Every list request goes through setListData to the listVideo service.
 * The reply arrives in handler, which replaces the grid when isrefresh is true (first load,
 * pull-down, sort or type change) or appends a page after a scroll to the end. The inner
 * ClassifyListMoreWindow fetches the type tree from getVideoType into the shared parents field and
 * builds the panel into conentView. When the user picks a type, it writes back typeId, the title
 * and notShow. Listeners set mothed, typeId, isrefresh and isLoading before a request, and the
 * handler reads them when the reply comes back.
 */
package com.velvorix.eshow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.eshow.adapter.ShowGridAdapter;
import com.velvorix.eshow.objects.ClasstifyChild;
import com.velvorix.eshow.objects.ClasstifyParent;
import com.velvorix.eshow.objects.ShowVideoNum;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.CustomerToast;
import com.velvorix.eshow.view.pullrefersh.PullToRefreshBase;
import com.velvorix.eshow.view.pullrefersh.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

/**
 * 分类列表页面
 */
public class ClassifyListActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshGridView pull_refrsh;
	private KakaShowPreference preference;
	private GridView class_list;
	private Animation closeAnim;
	private ShowGridAdapter listAdapter;
	private LinearLayout null_list, new_hot_lay;
	private ImageView media_recorder_bottom, list_type_boult;
	private TextView list_type_text;
	
	private TextView class_new,class_hot;

	/**
	 * Set when a scroll-triggered page request starts and cleared by the listVideo handler. The
	 * scroll listener checks it so that only one page request is pending at a time.
	 */
	private boolean isLoading = false;
	private DisplayMetrics dm = new DisplayMetrics();
	private ArrayList<ShowVideoNum> videos = new ArrayList<ShowVideoNum>();
	/**
	 * Everything shown in the grid, taken from the adapter after each reply. Item clicks and
	 * paging index into this list.
	 */
	private ArrayList<ShowVideoNum> allVideo = new ArrayList<ShowVideoNum>();
	private ClassifyListMoreWindow moreWindow;
	/**
	 * Type tree from getVideoType, replaced on each successful reply. It stays empty until then,
	 * and the top-bar click treats an empty list as not yet loaded.
	 */
	private ArrayList<ClasstifyParent> parents = new ArrayList<ClasstifyParent>();
	private KakaShowApplication application;
	/**
	 * Type whose videos are listed; "0" is the value the all-types entries send.
	 */
	private String typeId;
	/**
	 * Tells the listVideo handler whether the next reply replaces the grid (true) or is appended
	 * to it (false).
	 */
	private boolean isrefresh = true;

	private Dialog pop_first;
	private View first_uploadView;
	private RelativeLayout class_top_lay, class_list_lay;
	/**
	 * Panel inflated by ClassifyListMoreWindow; it is added to class_list_lay while open and
	 * removed when closed.
	 */
	private View conentView;
	private LinearLayout class_top_more_lay;
	/**
	 * True when typeId matched a child type rather than a top-level type; Back then opens
	 * MainActivity before finishing.
	 */
	private boolean notShow = false;
	private boolean isClass = false;
	/**
	 * Current sort, "byNew" or "byPraise", used whenever setListData receives an empty method.
	 */
	private String mothed="byNew";
	private int number = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (KakaShowApplication) getApplication();
		preference=KakaShowPreference.getInstance(this);
		// The metrics must be filled before moreWindow, the dialog and setSize read dm.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.activity_classify_list);
		// Construction inflates conentView and starts the type request, so conentView exists
		// before any click tries to add it.
		moreWindow = new ClassifyListMoreWindow(this, dm);
		typeId = getIntent().getStringExtra("typeId");
		class_top_more_lay = (LinearLayout) findViewById(R.id.class_top_more_lay);
		new_hot_lay = (LinearLayout) findViewById(R.id.new_hot_lay);
		list_type_text = (TextView) findViewById(R.id.classify_list_type_text);
		class_new=(TextView) findViewById(R.id.class_new);
		class_hot=(TextView) findViewById(R.id.class_hot);
		list_type_boult = (ImageView) findViewById(R.id.classify_list_type_boult);
		class_top_lay = (RelativeLayout) findViewById(R.id.class_top_lay);
		class_list_lay = (RelativeLayout) findViewById(R.id.class_list_lay);
		pull_refrsh = (PullToRefreshGridView) findViewById(R.id.pull_refrsh);
		media_recorder_bottom = (ImageView) findViewById(R.id.media_recorder_bottom);
		null_list = (LinearLayout) findViewById(R.id.null_list);
		// 分类监听器
		class_top_more_lay.setOnClickListener(this);
		class_hot.setOnClickListener(this);
		class_new.setOnClickListener(this);
		media_recorder_bottom.setOnClickListener(this);

		// 第一次上传
		first_uploadView = LayoutInflater.from(this).inflate(R.layout.first_recorder_mark, null);
		pop_first = new Dialog(this, R.style.dialog);
		// 点击文档周围无法取消Dialog
		pop_first.setContentView(first_uploadView, new ViewGroup.LayoutParams((int) (dm.widthPixels * 0.79629), ViewGroup.LayoutParams.WRAP_CONTENT));
		pop_first.setCancelable(false);
		((Button) first_uploadView.findViewById(R.id.first_Ikonw)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pop_first.dismiss();
			}
		});
		String[] minyan = getResources().getStringArray(R.array.mingyan);
		Random random = new Random();
		// nextInt already returns 0 to length-1, so the modulo by length+1 and the +0 leave the
		// value unchanged; with 5 sayings the index is 0 to 4. The array must be non-empty,
		// because nextInt(0) throws.
		final int index = random.nextInt(minyan.length) % (minyan.length - 0 + 1) + 0;

		pull_refrsh.setReleaseLabel(minyan[index]);

		// Pull-down reloads the first page with the current sort; pull-up does nothing because
		// paging is driven by the scroll listener below.
		pull_refrsh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				isrefresh = true;
				setListData(0, 10, mothed, typeId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

			}
		});

		class_list = pull_refrsh.getRefreshableView();
		class_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
		pull_refrsh.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs once scrolling stops with the last grid item visible and no page request
				// pending.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && !isLoading) {
					isLoading = true;
					
					number = allVideo.size()/10;
					int med = allVideo.size()%10;
					
					// For byPraise the start value is a page number: 20 videos give page 2, while
					// 25 videos send nothing because the last page was short. For byNew it is the
					// id of the last video shown, sent once at least 10 are loaded.
					if (mothed.equals("byPraise")) {
						if (number>0&&med==0) {
							isrefresh = false;
							setListData(number, 10, mothed, typeId);
						}
					} else {
						if (number > 0) {
							isrefresh = false;
							setListData(allVideo.get(allVideo.size() - 1).getId(), 10, mothed, typeId);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
		listAdapter = new ShowGridAdapter(this, preference.getGrowWeb());
		class_list.setAdapter(listAdapter);

		class_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(ClassifyListActivity.this, VideoPlayerActivity.class);
				// The player receives the video id as a string.
				intent.putExtra("videoId", allVideo.get(arg2).getVideoId() + "");
				ClassifyListActivity.this.startActivity(intent);
			}
		});

		// The progress indicator is hidden by the listVideo handler on every outcome except a null
		// list.
		showProgress("", "");
		if (typeId != null && !typeId.equals("")) {
			setListData(0, 10, "byNew", typeId);
			System.out.println("=====.类型id" + typeId);
			// This search finds a match only if parents already holds the type list. checkHandler
			// repeats the same search when the types arrive and also sets the title there.
			for (int i = 0; i < parents.size(); i++) {
				if ((parents.get(i).getId() + "").equals(typeId)) {
					notShow = false;
					break;
				} else {
					// A child match breaks only this inner loop, so the scan goes on through the
					// remaining parents.
					for (int j = 0; j < parents.get(i).getChilds().size(); j++) {
						if ((parents.get(i).getChilds().get(j).getId() + "").equals(typeId)) {
							notShow = true;
							break;
						}
					}
				}
			}
		} else {
			// Without a type in the intent, the page lists all types under "0".
			typeId = "0";
			setListData(0, 10, "byNew", "0");
		}
		setSize();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ClassifyListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClassifyListActivity");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Waits one second before closing the refresh header. It then picks a new random saying for
	 * the refreshing and release labels, using the same index logic as onCreate.
	 */
	protected void hideRefreshComplete() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pull_refrsh.onRefreshComplete();
				String[] minyan = getResources().getStringArray(R.array.mingyan);
				Random random = new Random();
				int index = random.nextInt(minyan.length) % (minyan.length - 0 + 1) + 0;
				pull_refrsh.setRefreshingLabel(minyan[index]);
				pull_refrsh.setReleaseLabel(minyan[index]);
			}
		}, 1000);
	}

	/**
	 * 设置控件高度
	 */
	private void setSize() {
		// Edits the layout params in place, at the end of onCreate. The top bar gets 7.5% of the
		// screen height (1920 px gives 144 px), leaving the 92.5% that the panel uses.
		RelativeLayout.LayoutParams top_params = (RelativeLayout.LayoutParams) class_top_lay.getLayoutParams();
		// 标题类别
		top_params.height = (int) (dm.heightPixels * 0.075);
	}

	/**
	 * 获取列表数据
	 */
	private void setListData(int startId, int pageSize, String method, String typeId) {
		// An empty method falls back to mothed, which is how the sort and type clicks keep the
		// chosen sort. startId is 0 for a first page, otherwise the page number or last video id
		// worked out by the scroll listener. The TreeMap keeps the parameters ordered by key, and
		// the reply is delivered to handler.
		TreeMap<String, String> para = new TreeMap<String, String>();
		if (method.equals("")) {
			para.put("method", mothed);
		} else {
			para.put("method", method);
		}
		para.put("typeId", typeId);
		para.put("startId", startId + "");
		para.put("pageSize", pageSize + "");
		para.put("timestamp", NormalUtil.getSystemTime());
		para.put("userId", application.getUserId_2());
		HttpConnect.getInstance(this).getSimpleInfo(this, "listVideo", para, handler);
	}

	/**
	 * On a success reply (errorNo 1000) it shows the first-upload dialog when uploaded is "1" or
	 * "0"; any other error number is passed to NormalUtil.getErrorMsg.
	 */
	private Handler loadhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					if (bundle.getString("uploaded").equals("1")) {
						pop_first.show();
					} else if (bundle.getString("uploaded").equals("0")) {
						pop_first.show();
					}
				} else {
					NormalUtil.getErrorMsg(ClassifyListActivity.this, bundle);
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here; every other key goes to the default handling.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// An open panel is closed first: the arrow turns back, the panel is removed and the
			// sort bar shows again.
			if (isClass) {
				RotateAnimation animation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(200);
				animation.setFillAfter(true);
				list_type_boult.startAnimation(animation);
				class_list_lay.removeView(conentView);
				isClass = false;
				new_hot_lay.setVisibility(View.VISIBLE);
			} else {
				// A child type was opened, so MainActivity is started before this page finishes.
				if (notShow) {
					Intent intent = new Intent(this, MainActivity.class);
					this.startActivity(intent);
					System.gc();
					finish();
				} else {
					System.gc();
					finish();
				}
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void onClick(View arg0) {
		final int id = arg0.getId();
		switch (id) {
		case R.id.class_top_more_lay:
			// With no types loaded, a tap closes an open panel if there is one and requests the
			// list again.
			if (parents.size() < 1) {
				if (isClass) {
					RotateAnimation animation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(200);
					animation.setFillAfter(true);
					list_type_boult.startAnimation(animation);
					class_list_lay.removeView(conentView);
					new_hot_lay.setVisibility(View.VISIBLE);
					isClass = false;
					showProgress("", "");
					moreWindow.getList();
				} else {
					showProgress("", "");
					moreWindow.getList();
				}
			} else {
				if (isClass) {
					RotateAnimation animation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(200);
					animation.setFillAfter(true);
					list_type_boult.startAnimation(animation);
					class_list_lay.removeView(conentView);
					new_hot_lay.setVisibility(View.VISIBLE);
					isClass = false;
				} else {
					// Opening turns the arrow from 0 to -180 degrees and lays the panel over the
					// grid at 92.5% of the screen height, e.g. 1776 px on a 1920 px screen. The
					// sort bar is hidden while the panel is open.
					RotateAnimation animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					animation.setDuration(200);
					animation.setFillAfter(true);
					list_type_boult.startAnimation(animation);
					class_list_lay.addView(conentView, new ViewGroup.LayoutParams(dm.widthPixels, (int) (dm.heightPixels * 0.925)));
					new_hot_lay.setVisibility(View.GONE);
					isClass = true;
				}
			}
			break;
		// Switches to newest first and reloads from the start; the empty method makes setListData
		// use mothed.
		case R.id.class_new:
			null_list.setVisibility(View.GONE);
			class_hot.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			class_new.setBackgroundResource(R.drawable.normal_button_down);
			isrefresh = true;
			this.mothed="byNew";
			showProgress("", "");
			setListData(0, 10, "", typeId);
			break;
		// Switches to most praised and reloads from page 0 in the same way.
		case R.id.class_hot:
			null_list.setVisibility(View.GONE);
			isrefresh = true;
			class_hot.setBackgroundResource(R.drawable.normal_button_down);
			class_new.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			this.mothed="byPraise";
			showProgress("", "");
			setListData(0, 10, "", typeId);
			break;
		case R.id.media_recorder_bottom:
			// A result of -1 from isNetWork is answered with a network-error toast, and the
			// recorder is not opened.
			if (NormalUtil.isNetWork(this) == -1) {
				new CustomerToast(this, "网络异常，请检查网络").show();
				return;
			}
			Intent intent=new Intent(this,MovieRecorderActivity.class);
			startActivity(intent);
			break;
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// QUERY_CODE_KEY 1 means a reply was received; errorNo "1000" marks success, and other
			// numbers are shown by NormalUtil.getErrorMsg.
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					videos = bundle.getParcelableArrayList("listVideo");
					if (videos != null) {
						// A replacing load scrolls back to the top and shows the empty view when
						// the page has no videos.
						if (isrefresh) {
							listAdapter.setNums(videos);
							allVideo = listAdapter.getNums();
							class_list.smoothScrollToPosition(0);
							hideRefreshComplete();
							if (videos.size() < 1) {
								null_list.setVisibility(View.VISIBLE);
							} else {
								null_list.setVisibility(View.GONE);
							}
						} else {
							// An empty appended page only closes the refresh header and leaves the
							// grid as it is.
							if (videos.size() < 1) {
								hideRefreshComplete();
							} else {
								listAdapter.addNums(videos);
								allVideo = listAdapter.getNums();
								hideRefreshComplete();
							}
						}
						hideProgress();
						isLoading = false;
					}
				} else {
					NormalUtil.getErrorMsg(ClassifyListActivity.this, bundle);
					hideProgress();
					pull_refrsh.onRefreshComplete();
					isLoading = false;
				}
			} else {
				// The request itself failed: the progress and refresh header are closed and the
				// scroll listener may page again.
				hideProgress();
				pull_refrsh.onRefreshComplete();
				isLoading = false;
				new CustomerToast(ClassifyListActivity.this, "网络异常！请稍后重试").show();
			}
		}
	};

	/**
	 * Inner class, so it reads and writes the activity's fields directly: conentView, parents,
	 * typeId, notShow and the title views.
	 */
	public class ClassifyListMoreWindow {

		private Context context;
		private LinearLayout more_window_line;
		private GridView more_item_grid;
		private KakaShowApplication application;
		private ArrayList<ItemAdapter> adapters = new ArrayList<ItemAdapter>();
		private View itemView;
		/**
		 * Index in parents of the type matching typeId and of its matching child; -1 means no
		 * match.
		 */
		private int item = -1;
		private int child = -1;

		public ClassifyListMoreWindow(Context context, DisplayMetrics dm) {
			super();
			this.context = context;
			application = (KakaShowApplication) ((Activity) context).getApplication();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
			// Inflated into the activity's conentView field, which the activity adds and removes
			// as the panel opens and closes.
			conentView = inflater.inflate(R.layout.upload_classify_wind, null);
			more_window_line = (LinearLayout) conentView.findViewById(R.id.upload_more_window);
			getList();
		}

		public void getList() {
			TreeMap<String, String> para = new TreeMap<String, String>();
			setPara(para);
			HttpConnect.getInstance(context).getSimpleInfo(context, "getVideoType", para, checkHandler);
		}

		private Handler checkHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				if (bundle.getInt("QUERY_CODE_KEY") == 1) {
					if (bundle.getString("errorNo").equals("1000")) {
						// The type tree is replaced before the search, so item and child refer to
						// the new list.
						parents = bundle.getParcelableArrayList("classList");
						if (typeId != null && !typeId.equals("")) {
							for (int i = 0; i < parents.size(); i++) {
								// A top-level match shows only the parent name and stops the
								// search. A child match shows "parent-child", sets notShow and
								// records both indexes.
								if ((parents.get(i).getId() + "").equals(typeId)) {
									list_type_text.setText(parents.get(i).getName());
									notShow = false;
									item = i;
									break;
								} else {
									for (int j = 0; j < parents.get(i).getChilds().size(); j++) {
										if ((parents.get(i).getChilds().get(j).getId() + "").equals(typeId)) {
											list_type_text.setText(parents.get(i).getName() + "-" + parents.get(i).getChilds().get(j).getName());
											notShow = true;
											item = i;
											child = j;
											break;
										}
									}
								}
							}
						}
						setLsit();
						hideProgress();
					} else {
						NormalUtil.getErrorMsg(context, bundle);
						hideProgress();
					}
				} else {
					hideProgress();
					new CustomerToast(ClassifyListActivity.this, "网络异常！请稍后重试").show();
				}
			}
		};

		/**
		 * Adds one row per parent after a leading all-types row, so adapters.get(0) belongs to
		 * that row and adapters.get(i) to parents.get(i - 1). Each row is appended to
		 * more_window_line and its adapter to adapters.
		 */
		protected void setLsit() {
			for (int i = 0; i < parents.size() + 1; i++) {
				if (i == 0) {
					itemView = LayoutInflater.from(context).inflate(R.layout.classify_more_window_list_item, null);
					TextView classify_more_item_text = (TextView) itemView.findViewById(R.id.classify_more_item_text);
					classify_more_item_text.setText("全部类别");
					more_item_grid = (GridView) itemView.findViewById(R.id.classify_more_item_grid);
					// Here item is 0, the index of this row's own adapter.
					final int item = i;
					ItemAdapter adapter = new ItemAdapter(context, true);
					adapters.add(adapter);
					ArrayList<ClasstifyChild> arrayList = new ArrayList<ClasstifyChild>();
					// A single empty child, together with isAll, gives this grid exactly one cell,
					// the all-types cell.
					arrayList.add(new ClasstifyChild());
					adapter.setChilds(arrayList);
					more_item_grid.setAdapter(adapter);
					more_item_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// Each pick first clears the highlight in every row, so only one cell
							// stays highlighted.
							for (int i = 0; i < adapters.size(); i++) {
								adapters.get(i).clearSelect();
							}
							null_list.setVisibility(View.GONE);
				            isrefresh = true;
							showProgress("", "");
							setListData(0, 10, "", "0");
							typeId = "0";
							list_type_text.setText("全部分类");
							adapters.get(item).setFirst(true);
							RotateAnimation animation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							animation.setDuration(200);
							animation.setFillAfter(true);
							list_type_boult.startAnimation(animation);
							class_list_lay.removeView(conentView);
							new_hot_lay.setVisibility(View.VISIBLE);
							isClass = false;
						}
					});
				} else {
					final ClasstifyParent parent = parents.get(i - 1);
					itemView = LayoutInflater.from(context).inflate(R.layout.classify_more_window_list_item, null);
					TextView classify_more_item_text = (TextView) itemView.findViewById(R.id.classify_more_item_text);
					classify_more_item_text.setText(parent.getName());
					more_item_grid = (GridView) itemView.findViewById(R.id.classify_more_item_grid);
					// Index of this row's parent in parents; its adapter sits at item + 1 in
					// adapters.
					final int item = i - 1;
					final ItemAdapter adapter = new ItemAdapter(context, false);
					adapters.add(adapter);
					adapter.setChilds(parent.getChilds());
					more_item_grid.setAdapter(adapter);
					more_item_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							for (int i = 0; i < adapters.size(); i++) {
								adapters.get(i).clearSelect();
							}
							// Cell 0 is the whole-parent cell. Its id is read from the first
							// child's parent id, so this path needs the parent to have at least
							// one child.
							if (arg2 == 0) {
								null_list.setVisibility(View.GONE);
					            isrefresh = true;
								showProgress("", "");
								setListData(0, 10, "", parents.get(item).getChilds().get(arg2).getParentId() + "");
								list_type_text.setText(parents.get(item).getName());
								
								typeId = parents.get(item).getChilds().get(arg2).getParentId() + "";
								RotateAnimation animation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
								animation.setDuration(200);
								animation.setFillAfter(true);
								list_type_boult.startAnimation(animation);
								class_list_lay.removeView(conentView);
								new_hot_lay.setVisibility(View.VISIBLE);
								adapter.setFirst(true);
								isClass = false;
							} else {
								// Cell n stands for child n - 1: tapping the third cell (arg2 = 2)
								// loads, titles and highlights child 1.
								null_list.setVisibility(View.GONE);
								adapter.setFirst(false);
					            isrefresh = true;
								showProgress("", "");
								setListData(0, 10, "", parents.get(item).getChilds().get(arg2 - 1).getId() + "");
								list_type_text.setText(parents.get(item).getName() + "-" + parents.get(item).getChilds().get(arg2 - 1).getName());
								typeId = parents.get(item).getChilds().get(arg2 - 1).getId() + "";
								adapter.setSetlect(arg2 - 1);
								RotateAnimation animation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
								animation.setDuration(200);
								animation.setFillAfter(true);
								list_type_boult.startAnimation(animation);
								class_list_lay.removeView(conentView);
								new_hot_lay.setVisibility(View.VISIBLE);
								isClass = false;
							}
						}
					});
				}
				// The row was inflated without a parent, so it has layout params only after
				// addView gives it defaults; the height is read after this call.
				more_window_line.addView(itemView);
				ViewGroup.LayoutParams params = itemView.getLayoutParams();
				System.out.println("=====>height" + params.height);
				NormalUtil.setGridViewHeight(more_item_grid, 3, itemView.getContext(),params.height);
			}
			// The +1 skips the all-types row. With child 2 of parent 1 matched, adapters.get(2)
			// highlights child 2. With no match, item is -1 and adapters.get(0) highlights the
			// all-types cell.
			if (child >= 0) {
				adapters.get(item + 1).setSetlect(child);
			} else {
				adapters.get(item + 1).setFirst(true);
			}
		}

		private void setPara(TreeMap<String, String> para) {
			para.put("timestamp", NormalUtil.getSystemTime());
			para.put("userId", application.getUserId_2());
		}

		/**
		 * Backs one panel row. Position 0 is the all cell, and every later position n shows child
		 * n - 1.
		 */
		public class ItemAdapter extends BaseAdapter {

			private Context context;
			private List<ClasstifyChild> childs;
			/**
			 * Highlights position 0, the all cell.
			 */
			private boolean isFirst = false;
			/**
			 * True only for the all-types row, whose list holds one placeholder child, so no extra
			 * cell is added.
			 */
			private boolean isAll;

			public ItemAdapter(Context context, boolean all) {
				super();
				this.context = context;
				isAll = all;
			}

			public void setFirst(boolean first) {
				isFirst = first;
				notifyDataSetChanged();
			}

			public void setChilds(List<ClasstifyChild> childs) {
				this.childs = childs;
				notifyDataSetChanged();
			}

			/**
			 * The selected flag is stored on the ClasstifyChild itself, so it stays with the data
			 * in parents until clearSelect resets it.
			 */
			public void setSetlect(int position) {
				childs.get(position).setSelect(true);
				notifyDataSetChanged();
			}

			public void clearSelect() {
				for (int i = 0; i < childs.size(); i++) {
					childs.get(i).setSelect(false);
				}
				isFirst = false;
				notifyDataSetChanged();
			}

			@Override
			public int getCount() {
				// A parent row gets one more cell than it has children, e.g. 4 children give 5
				// cells.
				return isAll ? childs.size() : childs.size() + 1;
			}

			@Override
			public Object getItem(int arg0) {
				return childs.get(arg0);
			}

			@Override
			public long getItemId(int arg0) {
				return arg0;
			}

			@Override
			public View getView(int arg0, View arg1, ViewGroup arg2) {
				// A new view is inflated on every call; arg1 is not reused.
				View view = LayoutInflater.from(context).inflate(R.layout.classify_more_window_item_item, null);
				TextView textView = (TextView) view.findViewById(R.id.more_window_item_item_text);
				if (arg0 == 0) {
					if (isAll) {
						textView.setText("全部分类");
					} else {
						textView.setText("全部");
					}
					if (isFirst) {
						textView.setBackgroundResource(R.drawable.classify_more_window_item_item_click);
					} else {
						textView.setBackgroundResource(R.drawable.classify_more_item_background);
					}
				} else {
					ClasstifyChild child = childs.get(arg0 - 1);
					textView.setText(child.getName());
					if (child.isSelect()) {
						textView.setBackgroundResource(R.drawable.classify_more_window_item_item_click);
					} else {
						textView.setBackgroundResource(R.drawable.classify_more_item_background);
					}
				}
				return view;
			}

		}
	}

}
