/*
 * Shows the user's own videos in a pull-to-refresh grid and lets them select and delete some.
 * Pages of ten are requested through HttpConnect and answered on handler, where isFirst decides
 * whether the result replaces the grid or is appended: pull-down sets it true, and reaching the
 * bottom sets it false. An edit mode, tracked as "0"/"1" tags on my_edit and chose_all, shows
 * checkboxes, disables pull-to-refresh and stops paging. Deleting sends the checked ids to the
 * server, and on success deletHandler leaves edit mode and drops the same ids from the adapter. A
 * loading view covers the screen until the first response on either handler.
 */
package com.velvorix.eshow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.eshow.adapter.MyVideoAdapter;
import com.velvorix.eshow.objects.ShowVideoNum;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.CustomerToast;
import com.velvorix.eshow.view.pullrefersh.PullToRefreshBase;
import com.velvorix.eshow.view.pullrefersh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Random;
import java.util.TreeMap;

/*
 * 用户视频界面
 */
public class MyVideoActivity extends Activity implements View.OnClickListener
{
	
	/**
	 * Parent layout that the loading view is added to and removed from.
	 */
	private RelativeLayout myvideo_lay;
	private PullToRefreshGridView pull_content;
	private GridView content;
	
	private TextView delet_video;
	
	// 加载对话框
	private View loading;
	private AnimationDrawable drawable;
	
	private MyVideoAdapter listAdapter;
	private ImageView myvideo_nothing;
	
	private TextView chose_all;
	private TextView my_edit;
	private ImageView back;
	
	private KakaShowPreference preference;
	
	/**
	 * Filled with the screen metrics in onCreate before it is handed to the adapter.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	/**
	 * True when the next listVideo response should replace the grid (initial load or pull-down),
	 * false when it should be appended (scroll to bottom).
	 */
	private boolean isFirst = true;
	
	private ArrayList<ShowVideoNum> videos = new ArrayList<ShowVideoNum>();
	/**
	 * Ids sent in the last delete request, kept so deletHandler can remove exactly those items
	 * from the adapter after the server answers.
	 */
	private ArrayList<Integer> deletId = new ArrayList<Integer>();
	
	private KakaShowApplication application;
	
	/**
	 * Number of checked items, recounted on each checkbox click and reset to 0 whenever edit mode
	 * ends.
	 */
	private int it = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		application = (KakaShowApplication) getApplication();
		
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		setContentView(R.layout.activity_myvideo);
		
		preference = KakaShowPreference.getInstance(MyVideoActivity.this);
		
		myvideo_lay = (RelativeLayout) findViewById(R.id.myvideo_lay);
		pull_content = (PullToRefreshGridView) findViewById(R.id.myvideo_refrsh);
		
		myvideo_nothing = (ImageView) findViewById(R.id.myvideo_nothing);
		chose_all = (TextView) findViewById(R.id.all_chose);
		my_edit = (TextView) findViewById(R.id.my_edit);
		delet_video = (TextView) findViewById(R.id.delet_video);
		back = (ImageView) findViewById(R.id.myvideo_back);
		
		my_edit.setOnClickListener(this);
		chose_all.setOnClickListener(this);
		back.setOnClickListener(this);
		delet_video.setOnClickListener(this);
		
		// Added after findViewById so myvideo_lay is set, and before the first request so the
		// overlay is in place when a response arrives.
		creatLoadingView();
		
		pull_content
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>()
				{
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView)
					{
						isFirst = true;
						// Start id 0 asks for the first page again, and isFirst makes the handler
						// replace the grid.
						setListData(0, 10, 0);
					}
					
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView)
					{
					}
				});
		
		content = pull_content.getRefreshableView();
		content.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		listAdapter = new MyVideoAdapter(MyVideoActivity.this, dm,
				preference.getGrowWeb());
		
		listAdapter.setOnItemChoseClickListener(new MyVideoAdapter.OnItemChoseClickListener()
		{
			@Override
			public void itemClick()
			{
				// Recounts from scratch over the adapter's check flags instead of tracking
				// increments, so the count cannot drift.
				it = 0;
				for (int i = 0; i < listAdapter.getNums().size(); i++)
				{
					if (((ShowVideoNum) listAdapter.getNums().get(i)).isCheck())
					{
						it++;
					}
				}
				
				if (it > 0)
				{
					delet_video.setVisibility(View.VISIBLE);
					// Example: with 3 items, checking all 3 switches the button to
					// cancel-select-all (tag "1"), and unchecking one brings it back to select-all
					// (tag "0").
					if (it == listAdapter.getCount())
					{
						chose_all.setTag("1");
						chose_all.setText("取消全选");
					}
					else
					{
						chose_all.setTag("0");
						chose_all.setText("全选");
					}
				}
				else
				{
					delet_video.setVisibility(View.GONE);
					it = 0;
					chose_all.setTag("0");
					chose_all.setText("全选");
				}
			}
		});
		
		content.setAdapter(listAdapter);
		
		content.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Pages only outside edit mode (my_edit tag "0"); toString on the tag requires it
				// to be set before the first scroll event.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& my_edit.getTag().toString().equals("0"))
				{
					// Reaching the last cell requests the next 10 with the last loaded item's
					// videoId as startId, and isFirst false makes the handler append them.
					if (view.getLastVisiblePosition() == view.getCount() - 1)
					{
						isFirst = false;
						setListData(
								((ShowVideoNum) listAdapter.getNums()
										.get(listAdapter.getCount() - 1))
										.getVideoId(), 10, 0);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				
			}
		});
		
		content.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent(MyVideoActivity.this,
						VideoPlayerActivity.class);
				// The id is passed to the player as a string extra under "videoId".
				intent.putExtra("videoId",
						(((ShowVideoNum) listAdapter.getNums().get(position)).getVideoId()) + "");
				startActivity(intent);
			}
		});
		
		// Initial load; isFirst is still true from its initializer, so the result replaces the
		// grid.
		setListData(0, 10, 0);
		
	}
	
	private void creatLoadingView()
	{
		// Inflated with a null parent, so the MATCH_PARENT params given to addView below make it
		// fill myvideo_lay.
		loading = LayoutInflater.from(this).inflate(
				R.layout.all_loading_dialog, null);
		ImageView imageView = (ImageView) loading
				.findViewById(R.id.loading_pic);
		
		// The image's drawable must be an AnimationDrawable or this cast fails; the animation runs
		// until the view is removed by a handler.
		drawable = (AnimationDrawable) imageView.getDrawable();
		drawable.start();
		myvideo_lay.addView(loading, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	private void setListData(int startId, int pageSize, int typeId)
	{
		// A TreeMap keeps the parameters in key order when they are passed to HttpConnect.
		TreeMap<String, String> para = new TreeMap<String, String>();
		para.put("method", "byUser");
		// Every call site in this class passes typeId 0 and pageSize 10.
		para.put("typeId", typeId + "");
		para.put("startId", startId + "");
		para.put("pageSize", pageSize + "");
		para.put("timestamp", NormalUtil.getSystemTime());
		para.put("userId", application.getUserId_2());
		HttpConnect.getInstance(this).getSimpleInfo(this, "listVideo", para,
				handler);
	}
	
	protected void hideRefreshComplete()
	{
		// Waits one second before ending the refresh animation, then sets a random line from
		// mingyan as the release label for the next pull.
		handler.postDelayed(new Runnable()
		{
			
			@Override
			public void run()
			{
				pull_content.onRefreshComplete();
				// 下拉松开时的文字切换
				String[] minyan = getResources().getStringArray(
						R.array.mingyan);
				Random rd = new Random();
				// nextInt(n) yields 0..n-1, and taking that modulo n+1 leaves it unchanged (for
				// n=5, 4 % 6 = 4), so s is a valid index; the array needs at least one entry
				// because nextInt requires a positive bound.
				int s = rd.nextInt(minyan.length)
						% (minyan.length + 0 + 1) + 0;
				pull_content.setReleaseLabel(minyan[s]);
			}
		}, 1000);
	}
	
	/**
	 * Created as a field initializer so it exists before onCreate issues the first request.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle bundle = msg.getData();
			int code = bundle.getInt("QUERY_CODE_KEY");
			// A QUERY_CODE_KEY other than 1 is treated as a network failure, and the refresh
			// indicator is still closed.
			if (code != 1)
			{
				hideRefreshComplete();
				new CustomerToast(MyVideoActivity.this, "网络异常！请稍后重试")
						.show();
			}
			else
			{
				// errorNo "1000" marks success; any other value is reported through
				// NormalUtil.getErrorMsg.
				if (bundle.getString("errorNo").equals("1000"))
				{
					videos = bundle.getParcelableArrayList("listVideo");
					
					// Only the replace path ends the pull-down animation, because appends come
					// from scrolling rather than from a pull.
					if (isFirst)
					{
						hideRefreshComplete();
						if (videos.size() > 0)
						{
							myvideo_nothing.setVisibility(View.GONE);
							listAdapter.setNums(videos);
						}
						else
						{

							// An empty first page shows the placeholder image.
							myvideo_nothing.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (videos.size() > 0)
						{
							listAdapter.addNums(videos);
						}
					}
				}
				else
				{
					hideRefreshComplete();
					NormalUtil.getErrorMsg(MyVideoActivity.this, bundle);
				}
			}
			
			// The overlay goes after the first response of any kind; once it is removed, isShown
			// is false and later responses skip this.
			if (loading.isShown())
			{
				myvideo_lay.removeView(loading);
			}
		}
	};
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.myvideo_back:
				finish();
				break;
			case R.id.all_chose:
				// Tag "0" means none or only some items are selected, so a click selects all; tag
				// "1" clears the selection and hides the delete button.
				if (chose_all.getTag().toString().equals("0"))
				{
					listAdapter.setAll(true);
					delet_video.setVisibility(View.VISIBLE);
					chose_all.setTag("1");
					chose_all.setText("取消全选");
				}
				else
				{
					listAdapter.setAll(false);
					delet_video.setVisibility(View.GONE);
					chose_all.setTag("0");
					chose_all.setText("全选");
				}
				break;
			case R.id.my_edit:
				// Entering edit mode hides back, shows select-all and checkboxes, and disables
				// pull-to-refresh; the scroll listener also stops paging because it checks this
				// tag.
				if (my_edit.getTag().toString().equals("0"))
				{
					my_edit.setTag("1");
					chose_all.setVisibility(View.VISIBLE);
					back.setVisibility(View.GONE);
					my_edit.setText("完成");
					my_edit.setTextColor(getResources().getColor(
							R.color.normal_blue));
					listAdapter.setShowCheck(true);
					pull_content.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				else
				{
					// Leaving edit mode restores every control and the selection counter to their
					// starting state and re-enables pull-down only (PULL_FROM_START).
					my_edit.setTag("0");
					chose_all.setVisibility(View.GONE);
					back.setVisibility(View.VISIBLE);
					my_edit.setText("编辑");
					chose_all.setTag("0");
					chose_all.setText("全选");
					my_edit.setTextColor(Color.parseColor("#959595"));
					listAdapter.setShowCheck(false);
					delet_video.setVisibility(View.GONE);
					it = 0;
					pull_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				break;
			case R.id.delet_video:
				deletVideo();
				break;
			default:
				break;
		}
	}
	
	private Handler deletHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle bundle = msg.getData();
			int code = bundle.getInt("QUERY_CODE_KEY");
			// Success here checks only QUERY_CODE_KEY, not errorNo; it resets the UI the same way
			// as leaving edit mode and then removes the deleted ids from the adapter.
			if (code == 1)
			{
				new CustomerToast(MyVideoActivity.this, "删除成功").show();
				delet_video.setVisibility(View.GONE);
				my_edit.setTag("0");
				chose_all.setVisibility(View.GONE);
				back.setVisibility(View.VISIBLE);
				my_edit.setText("编辑");
				listAdapter.setShowCheck(false);
				chose_all.setTag("0");
				chose_all.setText("全选");
				my_edit.setTextColor(Color.parseColor("#959595"));
				it = 0;
				pull_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				listAdapter.deletNum(deletId);
			}
			else
			{
				new CustomerToast(MyVideoActivity.this, "网络异常！请稍后重试")
						.show();
			}
			// Matters only if this answer arrives before the first list response, since deletVideo
			// does not add the overlay again.
			if (loading.isShown())
			{
				myvideo_lay.removeView(loading);
			}
		}
	};
	
	private void deletVideo()
	{
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("userId", application.getUserId_2());
		String videoId = "";
		// Cleared first so only this request's ids are removed on success.
		deletId.clear();
		for (int i = 0; i < listAdapter.getNums().size(); i++)
		{
			if (((ShowVideoNum) listAdapter.getNums().get(i)).isCheck())
			{
				// Example: checked ids 12 and 15 build "12,15,", and the substring below drops the
				// trailing comma to send "12,15".
				videoId += (((ShowVideoNum) listAdapter.getNums().get(i)).getVideoId() + ",");
				deletId.add(((ShowVideoNum) listAdapter.getNums().get(i)).getVideoId());
				System.out.println("已选择Id" + i);
			}
		}
		
		// Needs at least one checked item. With none, videoId is empty and no request is sent.
		if (videoId.length() == 0)
		{
			return;
		}
		map.put("videoId", videoId.substring(0, videoId.length() - 1));
		map.put("timestamp", NormalUtil.getSystemTime());
		
		HttpConnect.getInstance(this).getSimpleInfo(MyVideoActivity.this,
				"deleteVideo", map, deletHandler);
		
	}
	
}
