/*
 * Search screen for videos. The user types a keyword, or taps an earlier one shown from the
 * history kept in preferences, and that sends a paged "searchVideo" request whose reply comes back
 * through the handler. A new search (isFirst true) replaces the grid contents, while reaching the
 * last row asks for the next page and appends it. isLoading stops a scroll from sending a second
 * request while one is pending, and isClick stops onResume from resetting the screen when coming
 * back from the video player. A full-screen loading placeholder is added to search_lay for each
 * new search and removed when the reply arrives or on resume.
 */
package com.velvorix.eshow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvorix.eshow.adapter.HistoryAdapter;
import com.velvorix.eshow.adapter.ShowGridAdapter;
import com.velvorix.eshow.objects.ShowVideoNum;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.CustomerToast;
import com.velvorix.eshow.view.DelEditText;
import com.velvorix.eshow.view.pullrefersh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 搜索页面
 */
public class SearchActivity extends Activity implements View.OnClickListener{

	private PullToRefreshGridView search_refrsh; //可下拉到底部显示更多的获取list的类
	private GridView content_grid; //显示的GridView
	private HistoryAdapter historyAdapter;
	private ShowGridAdapter listAdapter;//展示列表的主要内容GridView的Adapter
	private GridView histroy_grid; //搜索过的历史记录的GridView
	private Button clear_bt; //清除编辑框内容的按钮
	private DelEditText search_text; //用户编辑搜索的编辑框
	private ImageView search_bt; //搜索按钮
	private RelativeLayout search_list_lay; //展示内容的容器
	private LinearLayout history_lay,clear_history;//历史记录的容器，清理历史记录的按钮
	private View loading;
	private KakaShowApplication application;
	private ImageView search_nothing;
	private RelativeLayout search_lay;
	/**
	 * Set when a video is opened so the next onResume keeps the text and results; onResume always
	 * clears it again.
	 */
	private boolean isClick = false;
	private AnimationDrawable drawable;
	private ArrayList<ShowVideoNum> videos = new ArrayList<ShowVideoNum>();//图片数据List
	private DisplayMetrics dm = new DisplayMetrics(); //屏幕尺寸信息
	private KakaShowPreference preference;
	/**
	 * Replaced by the stored list on each search, newest term at index 0; the 20 is only an
	 * initial capacity and nothing here limits the size.
	 */
	private List<String> histroy_set = new ArrayList<String>(20); //历史记录
	private String q_text = ""; //用户输入搜索的关键字
	/**
	 * True for a new search sent with startId 0, false for a page requested by scrolling; the
	 * handler replaces the grid contents or appends to them.
	 */
	private boolean isFirst = true;
	/**
	 * Set in sendSearchText and cleared at the end of handleMessage, on success and on error
	 * alike.
	 */
	private boolean isLoading = false; //是否有未返回的请求

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		preference = KakaShowPreference.getInstance(getApplicationContext());
		application = (KakaShowApplication) getApplication();
		search_text = (DelEditText)findViewById(R.id.search_text);
		search_bt = (ImageView)findViewById(R.id.search_sure);
		clear_bt = (Button)findViewById(R.id.clear_search);
		history_lay = (LinearLayout)findViewById(R.id.history_lay);
		search_list_lay = (RelativeLayout)findViewById(R.id.search_list_lay);
		histroy_grid = (GridView)findViewById(R.id.histroy_grid);
		clear_history = (LinearLayout)findViewById(R.id.clear_history);
		search_refrsh = (PullToRefreshGridView)findViewById(R.id.search_refrsh);
		search_nothing = (ImageView)findViewById(R.id.search_nothing);
		search_lay = (RelativeLayout)findViewById(R.id.search_lay);
		
		/**搜索文本框有内容时，出现清空按键，点击即可清空**/
		search_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if (search_text.getText().toString().length()>0) {
					clear_bt.setVisibility(View.VISIBLE);
				}else {
					clear_bt.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		content_grid = search_refrsh.getRefreshableView();
		content_grid.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// 滚动到底部时加载下一页
				if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading && arg0.getCount() > 0
						&& arg0.getLastVisiblePosition() == arg0.getCount() - 1) {
					isFirst = false;
					// The next page starts from the video id of the adapter's last item; for
					// example, if that id is 57 the request carries startId=57 and pageSize=10.
					sendSearchText(((ShowVideoNum) listAdapter.getNums().get(listAdapter.getCount()-1)).getVideoId(), 10);
				}
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
		content_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				isClick = true;
				Intent intent = new Intent(SearchActivity.this, VideoPlayerActivity.class);
				// The id is passed as a string by appending "".
				intent.putExtra("videoId", ((ShowVideoNum) listAdapter.getNums().get(arg2)).getVideoId()+"");
				startActivity(intent);	
			}
		});
		listAdapter = new ShowGridAdapter(this, preference.getGrowWeb());
		content_grid.setAdapter(listAdapter);
		historyAdapter = new HistoryAdapter(this);
		histroy_grid.setAdapter(historyAdapter);
		histroy_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				history_lay.setVisibility(View.GONE);
				// A tapped history term starts a new first-page search but is not moved to the
				// front of the history.
				search_text.setText(historyAdapter.getItem(arg2));
				q_text = search_text.getText().toString();
				isFirst = true;
				creatLoadingView();
				sendSearchText(0, 10);
			}
		});
		search_bt.setOnClickListener(this);
		clear_bt.setOnClickListener(this);
		clear_history.setOnClickListener(this);
	}
	
	/**点击搜索时显示加载占位图**/
	private void creatLoadingView(){
		// The placeholder is inflated once and reused; it is added on each new search and removed
		// by onResume and by the handler.
		if (loading==null) { //加载占位图
			loading = LayoutInflater.from(this).inflate(R.layout.all_loading_dialog, null);
		}
		RelativeLayout loading_lay = (RelativeLayout)loading.findViewById(R.id.loading_lay);
		loading_lay.setOnClickListener(this);
		ImageView imageView = (ImageView)loading.findViewById(R.id.loading_pic);
		drawable = (AnimationDrawable) imageView.getDrawable();
		drawable.start();
		search_lay.addView(loading,new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Removes a placeholder left by a search that was still running when the screen was left.
		search_lay.removeView(loading);
		// When returning from the player (isClick set), the results on screen are kept.
		if (!isClick) {
			search_text.setText("");
			if (preference.getSearchHistory()!=null) { //有历史记录时显示历史记录
				search_list_lay.setVisibility(View.GONE);
				historyAdapter.setStrings(preference.getSearchHistory());
				System.out.println("====>初始个数"+preference.getSearchHistory().size());
				NormalUtil.setHistoryGridViewHeight(histroy_grid, 2, this ,0);
				history_lay.setVisibility(View.VISIBLE);
			}else {
				history_lay.setVisibility(View.GONE);
			}
		}
		isClick = false;
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.search_sure:
			if (!search_text.getText().toString().trim().equals("")&&search_text.getText().toString().trim()!=null) {
				// Stays disabled until the handler re-enables it, so the same search cannot be
				// sent twice while waiting.
				search_bt.setEnabled(false);
				history_lay.setVisibility(View.GONE);
				search_nothing.setVisibility(View.GONE);
				if (preference.getSearchHistory()!=null) {
					histroy_set = preference.getSearchHistory();
				}
				// Drops the matching earlier entry and then puts the term first; for example, [a,
				// b, c] with a search for b becomes [a, c] and then [b, a, c].
				for (int i = 0; i < histroy_set.size(); i++) {
					if (histroy_set.get(i).equals(search_text.getText().toString().trim())) {
						histroy_set.remove(i);
					}
				}
				histroy_set.add(0, search_text.getText().toString().trim());
				System.out.println("=====>历史个数"+histroy_set.size());
				preference.setSearchHistory(histroy_set);
				// Later pages reuse this keyword, so it must be set before sendSearchText; unlike
				// the stored history entry, it is not trimmed.
				q_text = search_text.getText().toString();
				isFirst = true;
				creatLoadingView();
				sendSearchText(0, 10);
			}else {
				CustomerToast toast = new CustomerToast(this, "没有输入任何内容哦");
				toast.show();
			}
			break;
		case R.id.clear_search:
			search_text.setText("");
			search_nothing.setVisibility(View.GONE);
			clear_bt.setVisibility(View.GONE);
			history_lay.setVisibility(View.VISIBLE);
			search_list_lay.setVisibility(View.GONE);
			historyAdapter.setStrings(preference.getSearchHistory());
			System.out.println("====>初始个数"+(preference.getSearchHistory()!=null ? preference.getSearchHistory().size() : 0));
			NormalUtil.setHistoryGridViewHeight(histroy_grid, 2, this ,0);
			break;
		case R.id.clear_history:
			popSureWindow();
			break;
		default:
			break;
		}
	}
	
	/**弹出框  确定清除历史记录**/
	private void popSureWindow(){
		View dialog_layout = LayoutInflater.from(this).inflate(R.layout.history_sureclear_layout, null);
		// The dialog is built on the parent activity, and its width is 79.6% of the screen; for
		// example, 1080 px gives (int) 859.68 = 859 px.
		final Dialog clearDialog = new Dialog(getParent(), R.style.dialog);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)(dm.widthPixels*0.796), 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		clearDialog.setContentView(dialog_layout,params);
		Button sure = (Button)dialog_layout.findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clears the in-memory list and stores null, which onResume and the search path
				// both treat as having no history.
				histroy_set.clear();
				preference.setSearchHistory(null);
				history_lay.setVisibility(View.GONE);
				clearDialog.dismiss();
			}
		});
		Button cancle = (Button)dialog_layout.findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				clearDialog.dismiss();
			}
		});
		clearDialog.setCancelable(true);
		clearDialog.setCanceledOnTouchOutside(false);
		clearDialog.show();
	}
	
	/**请求searchVideo接口**/
	private void sendSearchText(int startId,int pageSize) {
		// A TreeMap keeps the parameters sorted by key: pageSize, q, startId, timestamp, userId.
		TreeMap<String, String> para = new TreeMap<String, String>();
		para.put("startId", startId+"");
		para.put("pageSize", pageSize+"");
		para.put("q", q_text);
		para.put("timestamp", NormalUtil.getSystemTime());
		para.put("userId", application.getUserId_2());
		isLoading = true;
		// The reply is delivered later to handler, which clears isLoading.
		HttpConnect.getInstance(this).getSimpleInfo(this, "searchVideo",para,handler);
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// Results are shown only when QUERY_CODE_KEY is 1 and errorNo is "1000"; any other
			// errorNo is passed to getErrorMsg, and any other query code shows the network toast.
			if (bundle.getInt("QUERY_CODE_KEY")==1){
				if (bundle.getString("errorNo").equals("1000")) {
					InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(search_text.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					// videos is replaced by the list from this reply, which holds only the new
					// page.
					videos = bundle.getParcelableArrayList("listVideo");
					search_list_lay.setVisibility(View.VISIBLE);
					// For a new search an empty result still goes to setNums, which empties the
					// grid before "nothing found" is shown.
					if (isFirst) {
						search_lay.removeView(loading);
						if (videos.size()>0) {
							history_lay.setVisibility(View.GONE);
							search_nothing.setVisibility(View.GONE);
							listAdapter.setNums(videos);
							content_grid.smoothScrollToPosition(0);
						}else {
							listAdapter.setNums(videos);
							search_nothing.setVisibility(View.VISIBLE);
						}
					}else {
						// An empty later page adds nothing, so scrolling to the end again sends
						// the same startId.
						if (videos.size()>0) {
							listAdapter.addNums(videos);
						}
					}
				}else {
					NormalUtil.getErrorMsg(SearchActivity.this, bundle);
				}
			}else {
				CustomerToast toast = new CustomerToast(SearchActivity.this, "网络异常！请稍后重试");
				toast.show();
				search_nothing.setVisibility(View.VISIBLE);
			}
			// Runs on every path, errors included, so search can be used again and the next scroll
			// can load.
			search_lay.removeView(loading);
			search_bt.setEnabled(true);
			isLoading = false;
		}; 
	};
}
