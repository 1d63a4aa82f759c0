/*
 * Shows the user's favorited videos in a grid, filtered by a type tab, and pages through them from
 * a server. onCreate, the tab clicks, scrolling to the bottom and onResume all call setListData,
 * which sends a listVideo request with handler as the reply target. handler replaces or extends
 * the grid depending on isFirst, then removeLoading hides the progress and sets the empty-state
 * image. isFirst and typeId are shared state that each caller sets before requesting, so the reply
 * and any later page use the chosen filter.
 */
package com.velvorix.eshow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.eshow.adapter.ShowGridAdapter;
import com.velvorix.eshow.objects.ShowVideoNum;
import com.velvorix.eshow.util.Config;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CustomerToast;

import java.util.ArrayList;
import java.util.TreeMap;

public class CollectActivity extends BaseAppCompatActivity implements OnClickListener{

    private KakaShowApplication application;

    private GridView content_collect;
    private KakaShowPreference preference;
    private TextView all_collect;
    private ImageView collect1,collect2,collect3,collect4,
    collect5,collect6,collect7,collect_back,collectvideo_nothing;
    /**
     * True while the pending request is for a first page, so its reply replaces the grid. The
     * scroll listener sets it false so the reply is appended instead. removeLoading also changes
     * the empty-state image only while it is true.
     */
    private boolean isFirst = true;

    /**
     * Holds only the list from the most recent successful reply, not the whole grid; removeLoading
     * reads its size to choose the empty-state image.
     */
    private ArrayList<ShowVideoNum> videos = new ArrayList<ShowVideoNum>();
    private ShowGridAdapter listAdapter;
    /**
     * Value sent as typeId: 0 for the all tab, 1 to 7 for collect1 to collect7.
     */
    private int typeId=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        application = (KakaShowApplication) getApplication();
        preference = KakaShowPreference.getInstance(this);
        content_collect = (GridView) findViewById(R.id.collectvideo_refrsh);
        collectvideo_nothing = (ImageView) findViewById(R.id.collectvideo_nothing);
        // Shown before the first request and hidden by removeLoading after the reply arrives.
        showProgress("", "");
        all_collect = (TextView) findViewById(R.id.all_collect);
        collect1 = (ImageView) findViewById(R.id.collect_1);
        collect2 = (ImageView) findViewById(R.id.collect_2);
        collect3 = (ImageView) findViewById(R.id.collect_3);
        collect4 = (ImageView) findViewById(R.id.collect_4);
        collect5 = (ImageView) findViewById(R.id.collect_5);
        collect6 = (ImageView) findViewById(R.id.collect_6);
        collect7 = (ImageView) findViewById(R.id.collect_7);
        collect_back = (ImageView) findViewById(R.id.collect_back);
        all_collect.setOnClickListener(this);
        collect1.setOnClickListener(this);
        collect2.setOnClickListener(this);
        collect3.setOnClickListener(this);
        collect4.setOnClickListener(this);
        collect5.setOnClickListener(this);
        collect6.setOnClickListener(this);
        collect7.setOnClickListener(this);
        collect_back.setOnClickListener(this);

        listAdapter = new ShowGridAdapter(this, preference.getGrowWeb());
        content_collect.setAdapter(listAdapter);

        // load the next page when scrolling stops at the last item
        content_collect.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    // Fires only when scrolling has stopped with the last row visible. For
                    // example, with 10 rows loaded, stopping on row index 9 requests the next
                    // page.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        isFirst = false;
                        // Paging uses an id cursor, not an offset: the id of the adapter's last
                        // item becomes startId. If the last shown video has id 57, the request
                        // carries startId 57 and pageSize 10.
                        setListData(listAdapter.getNums().get(listAdapter.getCount() - 1).getId(), 10);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Starts on the all tab; startId 0 marks a first-page request in every call here.
        typeId = 0;
        setListData(0, 10);
    }

    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            Bundle data = msg.getData();
            // A QUERY_CODE_KEY of 1 is the only case read as a received reply; anything else shows
            // a network-error toast.
            if (data.getInt("QUERY_CODE_KEY") == 1) {
                // Only errorNo "1000" reads the listVideo payload; any other code is passed to
                // NormalUtil.getErrorMsg.
                if (data.getString("errorNo").equals("1000")) {
                    videos = data.getParcelableArrayList("listVideo");
                    // On a first page the adapter is replaced even by an empty list, which clears
                    // a previous tab's videos. On later pages an empty reply leaves the grid as it
                    // is.
                    if (isFirst) {
                        if (videos.size() > 0) {
                            listAdapter.setNums(videos);
                        } else {
                            listAdapter.setNums(videos);
                        }
                    } else {
                        if (videos.size() > 0) {
							listAdapter.addNums(videos);
                        }
                    }
				} else {
					NormalUtil.getErrorMsg(CollectActivity.this, data);
				}
            } else {
				new CustomerToast(CollectActivity.this, "网络异常！请稍后重试").show();
            }
			// Reached on every path, so the progress is dismissed after failures too.
			removeLoading();
        }
    };

    protected void removeLoading() {
        // Waits 800 ms before hiding the progress and updating the empty-state image. It posts to
        // the same handler, so the work runs on the thread that handler belongs to.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
				hideProgress();
                // The image changes only after first-page loads, so an empty later page keeps the
                // existing grid and leaves the image alone.
                if (isFirst) {
                    if (videos.size() > 0) {
                        collectvideo_nothing.setVisibility(View.GONE);
                    } else {
                        collectvideo_nothing.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 800);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.collect_back:
                finish();
                break;
            case R.id.all_collect:
                // Each tab case follows the same order: reset all highlights, mark the chosen tab,
                // flag the next reply as a first page, set typeId, show progress, then request
                // from startId 0. typeId must be set before setListData because the request reads
                // it.
                clearSelect();
                all_collect.setTextColor(getResources().getColor(R.color.login_text));
                all_collect.setBackgroundResource(R.mipmap.collect_select);
                isFirst = true;
                typeId=0;
                showProgress("", "");
                setListData(0, 10);
                break;
            case R.id.collect_1:
                clearSelect();
                collect1.setImageResource(R.mipmap.collect_select);
                isFirst = true;
                typeId=1;
                showProgress("", "");
                setListData(0, 10);
                break;
            case R.id.collect_2:
                clearSelect();
                collect2.setImageResource(R.mipmap.collect_select);
                isFirst = true;
                typeId=2;
                showProgress("", "");
                setListData(0, 10);
                break;
            case R.id.collect_3:
                clearSelect();
                collect3.setImageResource(R.mipmap.collect_select);
                isFirst = true;
                typeId=3;
                showProgress("", "");
                setListData(0, 10);
                break;
            case R.id.collect_4:
                clearSelect();
                collect4.setImageResource(R.mipmap.collect_select);
                isFirst = true;
                typeId=4;
                showProgress("", "");
                setListData(0, 10);
                break;
            case R.id.collect_5:
                clearSelect();
                collect5.setImageResource(R.mipmap.collect_select);
                isFirst = true;
                typeId=5;
                showProgress("", "");
                setListData(0, 10);
                break;
            case R.id.collect_6:
                clearSelect();
                collect6.setImageResource(R.mipmap.collect_select);
                isFirst = true;
                typeId=6;
                showProgress("", "");
                setListData(0, 10);
                break;
            case R.id.collect_7:
                clearSelect();
                collect7.setImageResource(R.mipmap.collect_select);
                isFirst = true;
                typeId=7;
                showProgress("", "");
                setListData(0, 10);
                break;

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // When Config.changeCollect is set, the first page of the current typeId is reloaded after
        // 200 ms and replaces the grid.
        if (Config.changeCollect) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    isFirst = true;
                    setListData(0, 10);
                }
            }, 200);
        }
    }

    private void clearSelect() {
        // Also hides the empty-state image so the previous tab's empty state does not linger while
        // the new tab loads.
        collectvideo_nothing.setVisibility(View.GONE);
        all_collect.setTextColor(getResources().getColor(R.color.ticket_item_disshare));
        all_collect.setBackgroundResource(R.drawable.collect_alltext_bt);
        collect1.setImageResource(R.color.transparent);
        collect2.setImageResource(R.color.transparent);
        collect3.setImageResource(R.color.transparent);
        collect4.setImageResource(R.color.transparent);
        collect5.setImageResource(R.color.transparent);
        collect6.setImageResource(R.color.transparent);
        collect7.setImageResource(R.color.transparent);
    }
    private void setListData(int startId,int pageSize) {
        // TreeMap keeps the parameters sorted by key: method, pageSize, startId, timestamp,
        // typeId, userId.
        TreeMap<String, String> para = new TreeMap<String, String>();
        para.put("method", "byFavorite");
        para.put("typeId", ""+typeId);
        para.put("startId", ""+startId);
        para.put("pageSize", ""+pageSize);
        para.put("timestamp", NormalUtil.getSystemTime());
        para.put("userId", application.getUserId_2());
        // handler expects the reply's data Bundle to carry QUERY_CODE_KEY, errorNo and the
        // listVideo list.
        HttpConnect.getInstance(this).getSimpleInfo(this, "listVideo", para,handler);
    }
}
