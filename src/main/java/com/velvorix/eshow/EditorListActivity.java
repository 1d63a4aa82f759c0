/*
 * Lists recommendation items from the server and lets the user pick one, returning its id to the
 * calling activity. getData sends a listRecommend request with a startId cursor and a page size.
 * dataHandler receives the reply and either replaces or extends the adapter, as chosen by
 * isloadMore. isRefresh is a single-request guard shared by the refresh listener, the scroll
 * listener, dataHandler and the back key: these loaders start only when it is true, and they close
 * it first.
 */
package com.velvorix.eshow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.velvorix.eshow.adapter.EditorListAdapter;
import com.velvorix.eshow.objects.EditorListItem;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.TreeMap;

public class EditorListActivity extends BaseAppCompatActivity implements OnClickListener{

    private ImageView list_back;
    private SwipeRefreshLayout list_refresh;
    private KakaShowApplication application;
    private EditorListAdapter adapter;

    private ListView editor_list;
    private ArrayList<EditorListItem> listItems = new ArrayList<EditorListItem>();

    /**
     * Acts as a request guard: true means no request is pending. Every reply, or the back key
     * during a refresh, sets it back to true.
     */
    private boolean isRefresh = true;
    /**
     * Chooses how dataHandler applies the reply: true appends a page, false replaces the list. It
     * is reset to false after each reply.
     */
    private boolean isloadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (KakaShowApplication) getApplication();
        setContentView(R.layout.activity_editor_list);
        intview();
        list_back.setOnClickListener(this);
        list_refresh.setColorSchemeResources(R.color.white, R.color.color_chose_orange);
        list_refresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorBar));
        list_refresh.setProgressViewEndTarget(true, 200);
        list_refresh.setSize(SwipeRefreshLayout.DEFAULT);
        // The pull gesture stays off while the layout is disabled, so swiping does not trigger
        // onRefresh.
        list_refresh.setEnabled(false);
        list_refresh.setOnRefreshListener( new OnRefreshListener() {

            @Override
            public void onRefresh() {
               // The guard is checked after a 1 s delay, so a refresh that overlaps a pending load
               // does nothing. A refresh reloads from startId 0 and replaces the list.
               dataHandler.postDelayed(new Runnable() {
                    @Override
                      public void run() {
                        if(isRefresh){
                            isRefresh = false;
                            isloadMore = false;
                            getData(0,10);
                        }
                    }
                } , 1000);

            }
        } );

        adapter = new EditorListAdapter(this);
        editor_list.setAdapter(adapter);
        editor_list.setOnItemClickListener(new OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent mIntent = new Intent();
                // The chosen item's id is sent back as a string extra with result code 1000, and
                // then the screen closes.
                mIntent.putExtra("recommendId", ""+adapter.getItem(position).getId());
                EditorListActivity.this.setResult(1000, mIntent);
                finish();

            }

        });
        // load the next page when scrolling stops at the last item
        editor_list.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (isRefresh) {
                            isRefresh = false;
                            isloadMore = true;
                            // Uses the last loaded item's id as the cursor. If the items end at id
                            // 42, this requests startId 42 with pageSize 10, and the reply is
                            // appended.
                            getData(adapter.getItem(adapter.getCount() - 1).getId(), 10);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Loads the first page at startup; isloadMore is still false, so its reply replaces the
        // adapter contents.
        getData(0,10);
    }

    private Handler dataHandler = new Handler(){
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // A QUERY_CODE_KEY other than 1 skips both data handling and the error message, and
            // only reopens the guard below.
            if (data.getInt("QUERY_CODE_KEY") == 1) {
                // Only errorNo "1000" is read as data; any other code goes to
                // NormalUtil.getErrorMsg.
                if (data.getString("errorNo").equals("1000")) {
                    listItems = data.getParcelableArrayList("listItem");
                    // An empty reply changes nothing, so a refresh that returns no items keeps the
                    // old list.
                    if (listItems.size() > 0) {
                        if (isloadMore) {
                            adapter.addItem(listItems);
                        } else {
                            adapter.setData(listItems);
                        }
                    }
					} else {
						NormalUtil.getErrorMsg(EditorListActivity.this, data);
					}
                }
            // Re-opens the guard and stops the spinner whatever the outcome.
            isRefresh = true;
            isloadMore = false;
            if (list_refresh.isRefreshing()) {
                list_refresh.setRefreshing(false);
            }
        };
    };

    private void getData(int startId,int pageSize) {
        // TreeMap keeps the parameters sorted by key: pageSize, startId, timestamp, userId,
        // version.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userId", application.getUserId_2());
        map.put("version", NormalUtil.getAppVersion(this));
        map.put("timestamp", NormalUtil.getSystemTime());
        map.put("startId", ""+startId);
        map.put("pageSize", ""+pageSize);
        HttpConnect.getInstance(this).getSimpleInfo(this, "listRecommend", map, dataHandler);
    }
    private void intview() {
        list_back = (ImageView) findViewById(R.id.editor_list_back);
        list_refresh = (SwipeRefreshLayout) findViewById(R.id.editor_list_refresh);
        editor_list = (ListView) findViewById(R.id.editor_list);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back during a refresh only stops the spinner and reopens the guard. Nothing here
                // cancels the request, and a second back press finishes the activity.
                if (list_refresh.isRefreshing()) {
                    list_refresh.setRefreshing(false);
                    isRefresh = true;
                    isloadMore = false;
                } else {
                    finish();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.editor_list_back:
                finish();
                break;

            default:
                break;
        }

    }
}
