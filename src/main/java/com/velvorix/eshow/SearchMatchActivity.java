/*
 * Searches match videos by text, keeps a search history in KakaShowPreference, and loads further
 * pages as the results grid is scrolled to its end. A search from the button or a history item
 * sets isFirst, resets page to 1 and calls findMatchVideoByCondition. handler then replaces the
 * grid content for a first page or appends for later pages. Scroll loading clears isFirst and
 * raises page, and handler lowers it again when a later page comes back empty or fails, so the
 * same page is requested next time. isReview, read from the "type" intent extra, is passed to the
 * adapter and to every request.
 */
package com.velvorix.eshow;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvorix.eshow.adapter.HistoryAdapter;
import com.velvorix.eshow.adapter.MatchVideoAdapter;
import com.velvorix.eshow.objects.ShowMatchNum;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CustomerToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class SearchMatchActivity extends BaseAppCompatActivity implements
		View.OnClickListener {

	/** 搜索框 **/
	private EditText search_text;
	/** 搜索按钮 **/
	private ImageView search_bt;
	/** 搜索内容集合 **/
	private ArrayList<ShowMatchNum> videos = new ArrayList<ShowMatchNum>();
	/** 搜索历史记录Grid **/
	private GridView histroy_grid;
	/** 搜索内容列表Grid **/
	private GridView content_grid;
	/** 搜索历史记录适配器 **/
	private HistoryAdapter historyAdapter;
	/** 搜索内容列表适配器 **/
	private MatchVideoAdapter listAdapter;
	/** 搜索历史记录linearlayout **/
	private LinearLayout history_lay;
	/** 搜索内容列表linearlayout **/
	private RelativeLayout search_list_lay;
	/** 清除搜索历史记录按钮 **/
	private LinearLayout clear_history;
	/** 搜索条件为空图片 **/
	private ImageView search_nothing;
	/** 偏好设置接口 **/
	private KakaShowPreference preference;
	/** 历史记录集合 **/
	private List<String> histroy_set = new ArrayList<String>(20);
	/** 搜索内容 **/
	private String q_text = "";
	/** 区分是翻页还是搜索 **/
	private boolean isFirst = true;
	/** 翻页页码 **/
	private int page = 1;
	/**
	 * Holds the intent's "type" extra, or null when that extra is absent; it is forwarded
	 * unchanged to MatchVideoAdapter and sent as the "type" parameter.
	 */
	private String isReview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		isReview = getIntent().getStringExtra("type");
		preference = KakaShowPreference.getInstance(getApplicationContext());
		search_text = (EditText) findViewById(R.id.search_text);
		search_bt = (ImageView) findViewById(R.id.search_sure);
		history_lay = (LinearLayout) findViewById(R.id.history_lay);
		search_list_lay = (RelativeLayout) findViewById(R.id.search_list_lay);
		histroy_grid = (GridView) findViewById(R.id.histroy_grid);
		clear_history = (LinearLayout) findViewById(R.id.clear_history);
		search_nothing = (ImageView) findViewById(R.id.search_nothing);
		content_grid = (GridView) findViewById(R.id.search_refresh);
		content_grid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A new page is requested each time scrolling stops with the last item visible, so
				// every stop at the bottom sends another request and increments page.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// With isFirst false, handler appends the reply instead of replacing the list.
					// This path shows no progress and leaves search_bt enabled.
					isFirst = false;
					page = page + 1;
					findMatchVideoByCondition(isReview, page);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		content_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchMatchActivity.this,
						PlayDetailActivity.class);
				// Items come from the adapter's own list, so position matches what is shown. The
				// same id is sent twice: raw as "matchVideoId" and as a string as "videoId".
				intent.putExtra("matchVideoId", listAdapter.getNums()
						.get(position).getVideoId());
				intent.putExtra("videoId", listAdapter.getNums().get(position)
						.getVideoId() + "");
				startActivity(intent);
			}
		});
		listAdapter = new MatchVideoAdapter(this, isReview);
		content_grid.setAdapter(listAdapter);
		historyAdapter = new HistoryAdapter(this);
		histroy_grid.setAdapter(historyAdapter);
		histroy_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A history tap searches with the stored text directly and does not reorder or
				// save the history, unlike the search button.
				history_lay.setVisibility(View.GONE);
				search_text.setText(historyAdapter.getItem(position));
				q_text = search_text.getText().toString();
				isFirst = true;
				page = 1;
				showProgress("", "");
				findMatchVideoByCondition(isReview, page);
			}
		});
		search_bt.setOnClickListener(this);
		clear_history.setOnClickListener(this);
		// When the preference holds a saved list, the results area is hidden and the history grid
		// is filled and shown; otherwise the history area stays hidden.
		if (preference.getSearchHistory() != null) {
			search_list_lay.setVisibility(View.GONE);
			historyAdapter.setStrings(preference.getSearchHistory());
			System.out.println("====>初始个数"
					+ preference.getSearchHistory().size());
			NormalUtil.setHistoryGridViewHeight(histroy_grid, 2, this, 0);
			history_lay.setVisibility(View.VISIBLE);
		} else {
			history_lay.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_history:
			popSureWindow();
			break;
		case R.id.search_sure:
			if (!search_text.getText().toString().trim().equals("")
					&& search_text.getText().toString().trim() != null) {
				// The button stays disabled until handler runs, and handler re-enables it on every
				// reply.
				search_bt.setEnabled(false);
				history_lay.setVisibility(View.GONE);
				search_nothing.setVisibility(View.GONE);
				// A stored list replaces histroy_set. Matching entries are then removed and the
				// new text goes to the front, so the latest search comes first. For example,
				// ["b","a"] searched with "a" becomes ["b"] and then ["a","b"].
				if (preference.getSearchHistory() != null) {
					histroy_set = preference.getSearchHistory();
				}
				for (int i = 0; i < histroy_set.size(); i++) {
					if (histroy_set.get(i).equals(
							search_text.getText().toString().trim())) {
						histroy_set.remove(i);
					}
				}
				histroy_set.add(0, search_text.getText().toString().trim());
				System.out.println("=====>历史个数" + histroy_set.size());
				preference.setSearchHistory(histroy_set);
				// The request uses the text as typed, while history stores the trimmed form.
				q_text = search_text.getText().toString();
				isFirst = true;
				page = 1;
				showProgress("", "");
				findMatchVideoByCondition(isReview, page);
			} else {
				new CustomerToast(this, "没有输入任何内容哦").show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void popSureWindow() {
		View dialog_layout = LayoutInflater.from(this).inflate(
				R.layout.history_sureclear_layout, null);
		final Dialog clearDialog = new Dialog(this, R.style.dialog);
		// The dialog width is 0.796 times the value from NormalUtil.getWeight, and its height
		// wraps the content.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				(int) (NormalUtil.getWeight(getApplicationContext()) * 0.796),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		clearDialog.setContentView(dialog_layout, params);
		Button sure = (Button) dialog_layout.findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored history is set to null, so the next onCreate finds none and keeps the
				// history area hidden.
				histroy_set.clear();
				preference.setSearchHistory(null);
				history_lay.setVisibility(View.GONE);
				clearDialog.dismiss();
						
			}
		});
		Button cancle = (Button) dialog_layout.findViewById(R.id.cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearDialog.dismiss();
				
			}
		});
		clearDialog.setCancelable(true);
		// The back key closes the dialog, but a touch outside it does not.
		clearDialog.setCanceledOnTouchOutside(false);
		clearDialog.show();
	}

	/**
	 * The page number, starting at 1, goes out as "pageSize". The search text is taken from
	 * q_text, which is set when a search starts.
	 */
	private void findMatchVideoByCondition(String isReview, int page) {
		TreeMap<String, String> para = new TreeMap<>();
		para.put("type", isReview);
		para.put("pageSize", page + "");
		para.put("textMsg", q_text);
		para.put("timestamp", NormalUtil.getSystemTime());
		HttpConnect.getInstance(this).getSimpleInfo(this,
				"findMatchVideoByCondition", para, handler);
	}

	/**
	 * A reply with QUERY_CODE_KEY 1 and errorNo "1000" hides the keyboard, reads "listVideo" and
	 * shows the results area before the first-page and later-page handling below.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle.getInt("QUERY_CODE_KEY") == 1) {
				if (bundle.getString("errorNo").equals("1000")) {
					InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(search_text.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					videos = bundle.getParcelableArrayList("listVideo");
					search_list_lay.setVisibility(View.VISIBLE);
					if (videos.size() == 0 && !isFirst) {
						page = page - 1; // 如果返回的结果集的个数为0，说明此时已经翻页到底部，则将页码退回上一页，下次滚动到底部时重新请求同一页
					}
					// On a first page, a non-empty list replaces the grid content and scrolls to
					// the top. An empty list clears the grid and shows search_nothing. Later pages
					// are appended only when they are non-empty.
					if (isFirst) {
						if (videos.size() > 0) {
							history_lay.setVisibility(View.GONE);
							search_nothing.setVisibility(View.GONE);
							listAdapter.setNums(videos);
							content_grid.smoothScrollToPosition(0);
						} else {
							listAdapter.setNums(videos);
							search_nothing.setVisibility(View.VISIBLE);
						}
					} else {
						if (videos.size() > 0) {
							listAdapter.addNums(videos);
						}
					}
				} else {
					// For any other errorNo the message comes from NormalUtil.getErrorMsg, and
					// page is not stepped back here.
					NormalUtil.getErrorMsg(SearchMatchActivity.this, bundle);
				}
			} else {
				new CustomerToast(SearchMatchActivity.this, "网络异常！请稍后重试")
						.show();
				// On a network failure, a first search shows the empty image, while a paged
				// request steps page back. For example, a failed page 4 leaves page at 3, so the
				// next stop at the bottom asks for 4 again.
				if (isFirst) {
					search_nothing.setVisibility(View.VISIBLE);
				} else {
					page = page - 1;
				}
			}
			// These two steps run after every reply, including scroll-triggered requests that
			// never showed progress.
			hideProgress();
			search_bt.setEnabled(true);
		}
	};
}
