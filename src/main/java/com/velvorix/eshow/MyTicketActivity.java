/*
 * Shows the signed-in user's tickets in a grid that fills ten at a time from the "getMyTicket"
 * request. getTicketList sends each request, and every reply, whether it succeeded or failed,
 * comes back through ticketListHandler on the main thread. The isRefsh flag decides what a reply
 * does: true (set by pull-to-refresh) replaces the adapter's items, and false (the first load and
 * scroll paging) appends to them. isLoading blocks more paging from the moment a bottom-of-list
 * request goes out until its reply is handled.
 */
package com.velvorix.eshow;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.velvorix.eshow.adapter.MyTicketAdapter;
import com.velvorix.eshow.objects.TicketItem;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CustomerToast;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.TreeMap;

public class MyTicketActivity extends BaseAppCompatActivity {
    private GridView ticket_grid;
    private LinearLayout null_list;
    private KakaShowPreference preference;
    private MyTicketAdapter ticketAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds only the latest page from the server; the adapter keeps the full list.
     */
    private ArrayList<TicketItem> ticketItems = new ArrayList<>();
    private boolean isRefsh = false;
    private boolean isLoading = false;
    private IWXAPI iwxapi;
    private Tencent tencent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarColor(R.color.transparent);
        preference = KakaShowPreference.getInstance(this);
        setContentView(R.layout.activity_my_ticket);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        ticket_grid = (GridView) findViewById(R.id.my_ticket_refrsh);
        null_list = (LinearLayout) findViewById(R.id.null_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.tiket_refresh);
        refreshLayout.setColorSchemeResources(R.color.white,R.color.color_chose_orange);
        refreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorBar));
        refreshLayout.setProgressViewEndTarget(true, 200);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs on ticketListHandler after a 1000 ms delay. isRefsh is set
                // inside that delayed task, just before the request, so the next reply replaces
                // the list.
                ticketListHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefsh = true;
                        getTicketList(0, 10);
                    }
                }, 1000);
            }
        });
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        ticketAdapter = new MyTicketAdapter(this, tencent, iwxapi);
        ticket_grid.setAdapter(ticketAdapter);
        ticket_grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging fires only when scrolling stops with the last row visible, no page is
                // pending and the adapter has at least one ticket, which also keeps
                // get(getCount()-1) from running on an empty list.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                        && !isLoading && ticketAdapter.getCount() > 0) {
                    isLoading = true;
                    isRefsh = false;
                    // The id of the last shown ticket becomes startId, e.g. ten tickets whose last
                    // id is 57 give getTicketList(57, 10).
                    getTicketList(ticketAdapter.getTicketItems().get(ticketAdapter.getCount()-1).getId(), 10);
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
        // The first load runs with isRefsh false, so its tickets are appended to the empty adapter
        // and an empty reply leaves null_list hidden.
        showProgress("", "");
        getTicketList(0, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (tencent != null) {
            tencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    private Handler ticketListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // QUERY_CODE_KEY 1 means a reply arrived, and errorNo "1000" inside it marks success;
            // other errorNo values go to NormalUtil.getErrorMsg, and any other code shows a toast
            // and reveals null_list.
            int code = bundle.getInt("QUERY_CODE_KEY");
            if (code == 1) {
                if (bundle.getString("errorNo").equals("1000")) {
                    ticketItems = bundle.getParcelableArrayList("ticketList");
                    if (isRefsh) {
                        if (ticketItems.size() > 0) {
                            null_list.setVisibility(View.GONE);
                            ticketAdapter.setTicketItems(ticketItems);
                            isRefsh = false;
                        } else {
                            null_list.setVisibility(View.VISIBLE);
                            isRefsh = false;
                        }
                    } else {
                        if (ticketItems.size() > 0) {
                            ticketAdapter.addTickets(ticketItems);
                            isRefsh = false;
                        }
                    }
                } else {
                    NormalUtil.getErrorMsg(MyTicketActivity.this, bundle);
                }
            } else {
                new CustomerToast(MyTicketActivity.this, "网络异常！请稍后重试").show();
                null_list.setVisibility(View.VISIBLE);
            }
            // Clearing isLoading after every reply re-enables the bottom-of-list trigger.
            isLoading = false;
            // Stops the pull-to-refresh spinner and the progress dialog from onCreate after every
            // reply.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            hideProgress();
        }
    };

    private void getTicketList(int startId, int startPageSize) {
        // TreeMap keeps keys sorted, so HttpConnect receives pageSize, startId, timestamp, userId
        // in that order whatever order they are put in.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("userId", preference.getUserId());
        map.put("timestamp", NormalUtil.getSystemTime());
        map.put("startId", startId + "");
        map.put("pageSize", startPageSize + "");
        HttpConnect.getInstance(MyTicketActivity.this).getSimpleInfo(this, "getMyTicket", map, ticketListHandler);
    }
}
