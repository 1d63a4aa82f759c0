/*
 * Shows the entrants of one activity in a pull-to-refresh grid and opens an entrant's video list
 * on tap. onCreate reads the activity id, background image and color from the Intent, sizes the
 * images and calls addAllData, which applies the color and loads the image before calling getData.
 * Each list reply goes to dataHandler, which uses isrefresh to replace or append and isLoading to
 * gate further page requests. On a failure a placeholder tagged "isNull" is shown, and tapping it
 * runs addAllData again.
 */
package com.velvorix.eshow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvorix.eshow.adapter.ActorRankAdapter;
import com.velvorix.eshow.objects.RankBaby;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CustomerToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Grid of the entrants of one activity, twenty per page. When a background image is given, the
 * list is requested only after it has loaded.
 */
public class ActorRankActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private RelativeLayout rank_lay, count_lay;
    private ImageView rank_background, back, to_top, actor_background, null_list;
    private GridView countGrid;
    private ActorRankAdapter adapter;//GridView的适配器
    private SwipeRefreshLayout refreshLayout;//刷新的Layout

    /**
     * The default is overwritten in onCreate by the activeId extra, which is null if the Intent
     * lacks it.
     */
    private String activeId = "1";

    private KakaShowApplication application;//全局数据

    private String backImage = "";//背景图片
    private String backColor = "000000";//背景颜色

    private boolean isrefresh = true;//是否是刷新的操作
    /**
     * Set when a next page is requested and cleared by dataHandler, so a second stop at the bottom
     * cannot send a duplicate request.
     */
    private boolean isLoading = false;

    private ArrayList<RankBaby> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actor_rank);
        application = (KakaShowApplication) getApplication();

        activeId = getIntent().getStringExtra("activeId");
        backImage = getIntent().getStringExtra("image");
        backColor = getIntent().getStringExtra("color");

        rank_lay = (RelativeLayout) findViewById(R.id.actor_rank_lay);//背景页面
        count_lay = (RelativeLayout) findViewById(R.id.actor_count_lay);//报名人数页面
        rank_background = (ImageView) findViewById(R.id.actor_rank_background);
        countGrid = (GridView) findViewById(R.id.rank_pull_refrsh);
        to_top = (ImageView) findViewById(R.id.actor_to_top);
        null_list = (ImageView) findViewById(R.id.actor_list_null);
        back = (ImageView) findViewById(R.id.back);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.actor_refresh);
        refreshLayout.setColorSchemeResources(R.color.white, R.color.color_chose_orange);
        refreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorBar));
        refreshLayout.setProgressViewEndTarget(true, 200);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        actor_background = (ImageView) findViewById(R.id.actor_background);
        actor_background.setBackgroundColor(Color.parseColor("#ffffff"));

        adapter = new ActorRankAdapter(ActorRankActivity.this);
        countGrid.setAdapter(adapter);

        countGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent allvideo = new Intent(ActorRankActivity.this, BabyAllVideoActivity.class);
                Bundle bundle = new Bundle();
                // The entrant goes in a nested Bundle under item, which BabyAllVideoActivity reads
                // back from the baby extra.
                bundle.putParcelable("item", adapter.getItem(position));
                allvideo.putExtra("baby", bundle);
                allvideo.putExtra("activeId", activeId);
                startActivity(allvideo);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is posted one second later on dataHandler. isrefresh is set just
                // before the request so that the reply replaces the grid instead of appending.
                dataHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isrefresh = true;
                        getData(0,20);
                    }
                }, 1000);
            }
        });
        countGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1&&!isLoading) {
                        isrefresh = false;
                        // Only a count that is a multiple of twenty shows that the last page was
                        // full. Here startId is a page number, not an id: 40 items give getData(2,
                        // 20), while 35 items leave a remainder of 15 and nothing is sent.
                        if(adapter.getCount()%20==0) {
                            isLoading = true;
                            getData(adapter.getCount() / 20, 20);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        setSize();

        // Shown before addAllData; dataHandler or a failed image load hides it.
        showProgress("", "");

        addAllData();
        actor_background.setOnClickListener(this);
        to_top.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    /**加载背景后获取列表数据*/
    private void addAllData() {
        if(backColor!=null&&!backColor.equals("")) {
            // The color is stored without the leading hash, so "000000" becomes "#000000" for
            // parseColor.
            count_lay.setBackgroundColor(Color.parseColor("#" + backColor));
        }

        if(backImage!=null&&!backImage.equals("")) {
            ImageLoader.getInstance().loadImage(backImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    actor_background.setBackgroundColor(Color.parseColor("#ffffff"));
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // The list is not requested when the image fails; the placeholder tag lets
                    // onClick retry the whole sequence.
                    actor_background.setImageResource(R.mipmap.all_null);
                    actor_background.setTag("isNull");
                    hideProgress();
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    rank_background.setImageBitmap(bitmap);
                    // The list is asked for only after the image is in place.
                    getData(0, 20);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    actor_background.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            });
        } else {
            // Without an image the list is requested at once.
            getData(0, 20);
        }
    }

    /**
     * 设置页面控件的大小
     */
    private void setSize() {
        /** 设置背景图和显示空的图片的大小 **/
        RelativeLayout.LayoutParams backPara = (RelativeLayout.LayoutParams) rank_background.getLayoutParams();
        // Both images take their width from NormalUtil.getWeight and derive their height by a
        // fixed ratio, truncated by the int cast: a width of 1080 gives a background 456 high and
        // an empty-list image 1143 high.
        backPara.width = NormalUtil.getWeight(getApplicationContext());
        backPara.height = (int) (NormalUtil.getWeight(getApplicationContext()) * 0.4225);

        RelativeLayout.LayoutParams nullPara = (RelativeLayout.LayoutParams) null_list.getLayoutParams();
        nullPara.width = NormalUtil.getWeight(getApplicationContext());
        nullPara.height = (int) (NormalUtil.getWeight(getApplicationContext()) * 1.0586);
    }

    @SuppressLint("HandlerLeak")
    private Handler dataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // A QUERY_CODE_KEY of 1 means a reply arrived; any other value is handled as a network
            // failure in the last branch.
            if(bundle.getInt("QUERY_CODE_KEY")==1){
                hideProgress();
                if(bundle.getString("errorNo").equals("1000")){
                    // A good reply hides the placeholder overlay, whether the page is empty or
                    // not.
                    actor_background.setVisibility(View.GONE);
                    items = bundle.getParcelableArrayList("babies");
                    if(isrefresh){
                        if(items.size()>0){
                            null_list.setVisibility(View.GONE);
                            adapter.setItems(items);
                            countGrid.smoothScrollToPosition(0);
                        }else{
                            null_list.setVisibility(View.VISIBLE);
                        }
                        // After the first or a refreshed page, replies are appended until the next
                        // refresh sets the flag again.
                        isrefresh = false;
                    }else{
                        // An empty later page just ends paging and leaves the grid as it is.
                        if (items.size()>0){
                            adapter.addItems(items);
                        }
                    }
                    isLoading = false;
                }else{
                    hideProgress();
                    NormalUtil.getErrorMsg(ActorRankActivity.this,bundle);
                    actor_background.setImageResource(R.mipmap.all_null);
                    actor_background.setTag("isNull");
                }
            }else{
                hideProgress();
                new CustomerToast(ActorRankActivity.this,"网络异常！请稍后重试").show();
                actor_background.setImageResource(R.mipmap.all_null);
                actor_background.setTag("isNull");
            }
            // Runs on every branch, so a failed request does not block further paging, and the
            // refresh spinner is stopped here.
            isLoading = false;
            if(refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
        }
    };

    /**获取数据信息*/
    public void getData(int startId,int pageSize){
        // startId is 0 for the first page and a page number for later ones; the reply goes to
        // dataHandler.
        TreeMap<String,String> para = new TreeMap<>();
        para.put("userId", application.getUserId_2());
        para.put("activityId", activeId);
        para.put("startId", startId+"");
        para.put("pageSize", pageSize+"");
        para.put("timestamp", NormalUtil.getSystemTime());
        HttpConnect.getInstance(ActorRankActivity.this).getSimpleInfo(ActorRankActivity.this,"detailSignBaby",para,dataHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.actor_background:
                // Only the placeholder shown after a failure reacts; a tap on the normal overlay
                // does nothing.
                if("isNull".equals(v.getTag())){
                    showProgress("","");
                    addAllData();
                }
                break;
            case R.id.actor_to_top:
                countGrid.smoothScrollToPositionFromTop(0,0);
                break;
        }
    }
}
