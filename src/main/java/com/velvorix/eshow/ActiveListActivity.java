/*
 * Lists activities ten at a time, fetching later pages as the user scrolls to the bottom, and also
 * fetches two rule texts that it passes to the adapter. getData and getComentKey send their
 * parameters through HttpConnect, and the replies come back to dataHandler and comentKey, which
 * update the shared adapter. The loadMore flag links the scroll listener to dataHandler: it is set
 * when a next page is asked for, and it tells the handler whether to append or replace. onPause
 * and onResume reload the first page when the user id was "0" while the screen was hidden and is
 * something else on return.
 */
package com.velvorix.eshow;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorix.eshow.adapter.ActiveAdapter;
import com.velvorix.eshow.objects.ActiveItem;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private KakaShowApplication application;

    private ImageView back;

    private ListView active_list;
    private TextView no_concert;

    private ArrayList<ActiveItem> activeItems = new ArrayList<>();

    private ActiveAdapter adapter;

    /**
     * True while a next-page request is pending; it stops a second one from being sent, and it
     * makes dataHandler append rather than replace.
     */
    private boolean loadMore = false;

    @SuppressLint("HandlerLeak")
    private Handler dataHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle.getInt("QUERY_CODE_KEY") == 1) {
                if (bundle.getString("errorNo").equals("1000")) {
                    // activeItems is replaced by the page just received, not merged, so it only
                    // holds the latest page while the adapter keeps the full list.
                    activeItems = bundle.getParcelableArrayList("activeList");
                    if (activeItems.size() > 0) {
                        if (loadMore) {
                            adapter.addItems(activeItems);
                        } else {
                            adapter.setItems(activeItems);
                        }
                    } else if (!loadMore) {
                        // An empty first page hides the list and shows no_concert instead.
                        active_list.setVisibility(View.GONE);
                        no_concert.setVisibility(View.VISIBLE);
                    }
                } else {
                    NormalUtil.getErrorMsg(ActiveListActivity.this, bundle);
                }
            }
            // Cleared whatever the outcome, so after an error or an empty page the next scroll to
            // the bottom can try again.
            loadMore = false;
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler comentKey = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle.getInt("QUERY_CODE_KEY") == 1) {
                if (bundle.getString("errorNo").equals("1000")) {
                    try {
                        // The rule texts arrive as a JSON string under data; a missing key or bad
                        // JSON is only logged, and the adapter keeps its old rules.
                        JSONObject data = new JSONObject(bundle.getString("data"));
                        adapter.setRule(data.getString("ruleInfo"), data.getString("rulePraiseInfo"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    NormalUtil.getErrorMsg(ActiveListActivity.this, bundle);
                }
            }
        }
    };

    /**
     * Set in onPause when the user id is "0", and read in onResume to decide whether the first
     * page must be reloaded.
     */
    private boolean isChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (KakaShowApplication) getApplication();
        setContentView(R.layout.activity_active_list);
        intview();
        back.setOnClickListener(this);

        adapter = new ActiveAdapter(this);
        active_list.setAdapter(adapter);
        active_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1&&!loadMore) {
                        // A count that is a multiple of ten means every page so far was full, so
                        // more may exist. With 20 items the remainder is 0 and the next page is
                        // asked for after the last item's id; 17 items give 7, and nothing is
                        // sent.
                        int low = adapter.getCount()%10;
                        if(low==0) {
                            loadMore = true;
                            getData(adapter.getItem(adapter.getCount()-1).getId(),10);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        getData(0, 10);
        getComentKey();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (application.getUserId_2().equals("0") || application.getUserId_2() == null) {
            isChange = true;
        } else {
            isChange = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when the id was "0" at pause and is something else now. The first onResume
        // after onCreate finds isChange false and only sets it, so the request from onCreate is
        // not sent twice.
        if (!application.getUserId_2().equals("0") && application.getUserId_2() != null && isChange) {
            getData(0, 10);
            isChange = false;
        } else {
            isChange = true;
        }
    }

    /**
     * 获取活动规则说明
     */
    private void getComentKey() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("userId", application.getUserId_2());
        map.put("version", NormalUtil.getAppVersion(this));
        // One request asks for both rule texts; comentKey reads them back as ruleInfo and
        // rulePraiseInfo.
        map.put("key", "ruleInfo-116,rulePraiseInfo-117");
        map.put("timestamp", NormalUtil.getSystemTime());
        HttpConnect.getInstance(this).getSimpleInfo(this, "commonKey2v0", map, comentKey);
    }

    private void getData(int startId, int pageSize) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("userId", application.getUserId_2());
        map.put("version", NormalUtil.getAppVersion(this));
        // startId is the id of the last item already shown, or 0 for the first page.
        map.put("startId", "" + startId);
        map.put("pageSize", "" + pageSize);
        map.put("timestamp", NormalUtil.getSystemTime());
        HttpConnect.getInstance(this).getSimpleInfo(this, "listActivity2v0", map, dataHandler);
    }

    private void intview() {
        back = (ImageView) findViewById(R.id.back);
        active_list = (ListView) findViewById(R.id.active_list);
        no_concert = (TextView) findViewById(R.id.no_concert);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }

}
