/*
 * Shows one entrant's header and a grid of that entrant's videos in an activity, paging ten at a
 * time by the id of the last video shown. The entrant comes from the baby Bundle extra and the
 * activity id from the activeId extra. Only when both are present are the adapter and header set
 * and the first page asked for. getData sends each request to listHandler, which uses isrefresh to
 * replace or append and clears isLoading so the scroll and refresh paths do not overlap.
 */
package com.velvorix.eshow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.eshow.adapter.BabyAllVideoAdapter;
import com.velvorix.eshow.objects.ClassVideo;
import com.velvorix.eshow.objects.RankBaby;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CornersUserPictureImageView;
import com.velvorix.eshow.view.CustomerToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.TreeMap;

public class BabyAllVideoActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private CornersUserPictureImageView avater;
    private TextView name, praise;
    private GridView countGrid;
    private ImageView list_error, to_top;//失败的页面

    private String activeId = "";//活动Id
    private SwipeRefreshLayout refreshLayout;
    private BabyAllVideoAdapter adapter;
    private KakaShowApplication application;

    private RankBaby baby;//选手信息
    private ArrayList<ClassVideo> classVideos = new ArrayList<>();//选手的视频列表

    /**
     * Tells listHandler to replace the grid instead of appending; it is cleared after every reply.
     */
    private boolean isrefresh = true;
    /**
     * True while a request is in flight; while it is set the scroll listener skips and the refresh
     * task waits.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_babyall_video);
        setBarColor(R.color.transparent);
        application = (KakaShowApplication) getApplication();


        // Matches the nested Bundle that ActorRankActivity puts under baby with the key item.
        baby = getIntent().getBundleExtra("baby").getParcelable("item");

        activeId = getIntent().getStringExtra("activeId");

        avater = (CornersUserPictureImageView) findViewById(R.id.all_avater);
        name = (TextView) findViewById(R.id.all_name);
        praise = (TextView) findViewById(R.id.all_praise);
        countGrid = (GridView) findViewById(R.id.all_pull_refrsh);
        list_error = (ImageView) findViewById(R.id.all_list_error);
        to_top = (ImageView) findViewById(R.id.all_to_top);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.babyall_refresh);
        refreshLayout.setColorSchemeResources(R.color.white, R.color.color_chose_orange);
        refreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorBar));
        refreshLayout.setProgressViewEndTarget(true, 200);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second, then re-posts itself every second while a page load is still
                // running, so a refresh reply never mixes with a load-more reply.
                listHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isLoading) {
                            listHandler.postDelayed(this, 1000);
                            return;
                        }
                        isrefresh = true;
                        isLoading = true;
                        getData(0,10);

                    }
                }, 1000);
            }
        });

        to_top.setOnClickListener(this);
        countGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        countGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A status of 4 marks a deleted video, which shows a toast instead of opening
                // playback.
                if (adapter.getClassVideos().get(position).getStatus() != 4) {
                    Intent intent = new Intent(BabyAllVideoActivity.this, PlayDetailActivity.class);
                    // The video id is passed as a String extra.
                    intent.putExtra("videoId", "" + adapter.getClassVideos().get(position).getVideoId());
                    startActivity(intent);
                } else {
                    new CustomerToast(BabyAllVideoActivity.this, "该视频已经被用户删除").show();
                }
            }
        });

        countGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1&&!isLoading) {
                        isrefresh = false;
                        isLoading = true;
                        // The next page starts after the id of the last video shown. Unlike the
                        // entrant grid there is no full-page check, so each stop at the bottom
                        // asks again, and an empty reply is simply ignored.
                        getData(adapter.getClassVideos().get(adapter.getCount()-1).getVideoId(),10);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // If the entrant or the activity id is missing, nothing is loaded and the grid stays
        // without an adapter.
        if (baby != null && activeId != null && !activeId.equals("")) {
            adapter = new BabyAllVideoAdapter(BabyAllVideoActivity.this, baby.getName());
            countGrid.setAdapter(adapter);
            ImageLoader.getInstance().displayImage(baby.getHeadImage(), avater);
            name.setText(baby.getName());
            praise.setText(baby.getPraiseValue() + "");
            getData(0, 10);
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle.getInt("QUERY_CODE_KEY") == 1) {
                if (bundle.getString("errorNo").equals("1000")) {
                    classVideos = bundle.getParcelableArrayList("listVideo");
                    // Any good reply hides the error image, even an empty page.
                    list_error.setVisibility(View.GONE);
                    if(isrefresh){
                        // An empty refreshed page keeps the current videos rather than clearing
                        // the grid.
                        if (classVideos.size() > 0) {
                            adapter.setItems(classVideos);
                            countGrid.smoothScrollToPosition(0);
                        }
                    }else{
                        if (classVideos.size() > 0) {
                            adapter.addItems(classVideos);
                        }
                    }
                } else {
                    NormalUtil.getErrorMsg(BabyAllVideoActivity.this, bundle);
                    // Server errors and network failures both show list_error, and the grid keeps
                    // what it had.
                    list_error.setVisibility(View.VISIBLE);
                }
            } else {
                new CustomerToast(BabyAllVideoActivity.this, "网络异常！请稍后重试").show();
                list_error.setVisibility(View.VISIBLE);
            }
            // Reached on every outcome, so the flags and the spinner are reset and the next scroll
            // or refresh can run.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            isrefresh = false;
            isLoading = false;
        }
    };

    private void getData(int startId,int pageSize) {
        TreeMap<String, String> para = new TreeMap<>();
        para.put("userId", application.getUserId_2());
        // babyId identifies the entrant and activityId the activity; startId is 0 for the first
        // page.
        para.put("babyId", baby.getId() + "");
        para.put("startId", startId + "");
        para.put("activityId", activeId);
        para.put("pageSize",pageSize+"");
        para.put("timestamp", NormalUtil.getSystemTime());
        HttpConnect.getInstance(BabyAllVideoActivity.this).getSimpleInfo(BabyAllVideoActivity.this, "listBabyVideo", para, listHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_to_top:
                countGrid.smoothScrollToPositionFromTop(0, 0);
                break;
        }
    }
}
