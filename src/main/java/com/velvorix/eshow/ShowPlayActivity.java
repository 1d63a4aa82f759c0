/*
 * Shows a paged grid of videos that the user narrows by category, sort order and age range, each
 * picked from a drop-down panel under a three-tab header. onCreate wires the views, then requests
 * the category tree, the first page of videos and the age ranges. Each request passes a Handler
 * whose handleMessage reads the reply Bundle and feeds the matching adapter. The filter fields
 * type, sort, beginAge and endAge are shared by every video request: a filter change sets
 * isRefresh and asks for page 0 so the reply replaces the grid, while scrolling to the end sets
 * isLoadMore so the next page is appended. The panels are built once and swapped in as the third
 * child of contentLay by changeTopWindow, and each tab's Boolean view tag records whether its
 * panel is open.
 */
package com.velvorix.eshow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvorix.eshow.adapter.ShowGridAdapter;
import com.velvorix.eshow.objects.AgeItem;
import com.velvorix.eshow.objects.ClasstifyChild;
import com.velvorix.eshow.objects.ClasstifyParent;
import com.velvorix.eshow.objects.ShowVideoNum;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CustomerToast;

import java.util.ArrayList;
import java.util.TreeMap;

public class ShowPlayActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private ImageView back, search, classPic, sortPic, agePic;
    private TextView classText, sortText, ageText;
    private RelativeLayout classLay, sortLay, ageLay, contentLay;
    private View class_lay, sort_lay, age_lay;
    private ListView class_left;
    private ScrollView right_content;
    private TextView class_all, sort_new, sort_hot, null_text;
    private GridView right_class, age_gridview;
    private SwipeRefreshLayout refreshLayout;
    private KakaShowApplication application;
    private KakaShowPreference preference;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    private GridView gridView;
    private AgeAdapter ageAdapter;
    private ShowGridAdapter listAdapter;
    private ImageView showPlay_upload;
    private LinearLayout content_lay;
    /**
     * Latest category tree from the getVideoType reply; classHandler replaces the whole list and
     * hands it to leftAdapter.
     */
    private ArrayList<ClasstifyParent> parents = new ArrayList<ClasstifyParent>();
    /**
     * Holds only the most recent page from searchVideo2v0, not the whole grid; listAdapter keeps
     * the accumulated rows.
     */
    private ArrayList<ShowVideoNum> videos = new ArrayList<ShowVideoNum>();
    private ArrayList<AgeItem> ageItems = new ArrayList<AgeItem>();
    /**
     * The age bounds go to the server as strings. "0" and "30" are also the values the All row of
     * the age panel restores.
     */
    private String beginAge = "0";
    private String endAge = "30";
    /**
     * Sort value sent with each video request: 1 after choosing newest, which is the default and
     * matches sort_new being highlighted at inflate, and 0 after choosing hottest.
     */
    private int sort = 1;
    /**
     * Category filter: 0 when All is chosen in the left list, otherwise the id of the chosen
     * parent or child category.
     */
    private int type = 0;
    private Context context;
    private Dialog change_dialog;
    private View change_view;
    private RelativeLayout change_main;
    private LinearLayout change_lay;
    private TextView take_picture;
    private TextView take_camera;
    private TextView change_cancle;
    /**
     * Slide-down animation for the upload dialog. It is rebuilt on each openChangeBackground call,
     * shared by the background and cancel clicks, and its end listener dismisses the dialog.
     */
    private TranslateAnimation closeAnimation;
    private boolean isRefresh = true, isLoadMore = false;//是否下拉刷新，是否加载更多

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (KakaShowApplication) getApplication();
        preference = KakaShowPreference.getInstance(ShowPlayActivity.this);
        context = ShowPlayActivity.this;
        setContentView(R.layout.activity_show_play);
        // intview must run first because setSize and inttopview read the views it finds.
        // inttopview creates leftAdapter and ageAdapter, which classHandler and ageHandler later
        // fill.
        intview();
        setSize();
        inttopview();
        refreshLayout.setColorSchemeResources(R.color.white, R.color.color_chose_orange);
        refreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.colorBar));
        refreshLayout.setProgressViewEndTarget(true, 200);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is posted one second after the pull. videoHandler only serves as the
                // Handler for this Runnable, and its reply handling later stops the spinner.
                videoHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefresh = true;
                        getVideoData(0, 10);
                    }
                }, 1000);
            }
        });
        // listAdapter has to exist before the first getVideoData call below, because videoHandler
        // writes the reply into it.
        listAdapter = new ShowGridAdapter(ShowPlayActivity.this, preference.getGrowWeb());
        gridView.setAdapter(listAdapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Acts only when scrolling has stopped and the last item is visible.
                if (scrollState == SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == view.getCount() - 1) {
                    // isLoadMore and isRefresh block a page request until the pending reply has
                    // cleared the flags.
                    if (!isLoadMore && !isRefresh) {
                        // If the item count is not a multiple of 10, the last page came back short
                        // and no further page is requested. Otherwise count / 10 is the next page
                        // index: with 20 items loaded, low is 0 and startId is 2.
                        int low = listAdapter.getCount() % 10;
                        if (low == 0) {
                            isLoadMore = true;
                            int startId = listAdapter.getCount() / 10;
                            getVideoData(startId, 10);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The three requests are independent of each other. isRefresh starts as true, so the first
        // video reply replaces the grid instead of being appended.
        getClassList();
        getVideoData(0, 10);
        getAgeList();
        // The upload button keeps its layout visibility unless getUserId_2 is non-null and not
        // "0".
        if (application.getUserId_2() != null && !application.getUserId_2().equals("0"))
            showPlay_upload.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the age ranges through the showAgeWord call; the reply goes to ageHandler.
     */
    private void getAgeList() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userId", application.getUserId_2());
        map.put("version", NormalUtil.getAppVersion(ShowPlayActivity.this));
        map.put("timestamp", NormalUtil.getSystemTime());
        HttpConnect.getInstance(ShowPlayActivity.this).getSimpleInfo(ShowPlayActivity.this, "showAgeWord", map, ageHandler);
    }

    /**
     * Requests one page of videos with the current type, sort and age filters. startId is a page
     * index (0 for the first page), not an item offset, since the scroll listener derives it from
     * count / 10. Callers set isRefresh or isLoadMore first, because videoHandler uses these flags
     * to choose between replacing and appending.
     */
    private void getVideoData(int startId, int pageSize) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userId", application.getUserId_2());
        map.put("version", NormalUtil.getAppVersion(ShowPlayActivity.this));
        map.put("beginAge", beginAge);
        map.put("endAge", endAge);
        map.put("sort", sort + "");
        map.put("type", type + "");
        map.put("startId", startId + "");
        map.put("pageSize", pageSize + "");
        map.put("timestamp", NormalUtil.getSystemTime());
        HttpConnect.getInstance(ShowPlayActivity.this).getSimpleInfo(ShowPlayActivity.this, "searchVideo2v0", map, videoHandler);
    }

    /**
     * Requests the category tree through getVideoType, sending only a timestamp and the user id;
     * the reply goes to classHandler.
     */
    private void getClassList() {
        TreeMap<String, String> para = new TreeMap<String, String>();
        para.put("timestamp", NormalUtil.getSystemTime());
        para.put("userId", application.getUserId_2());
        HttpConnect.getInstance(ShowPlayActivity.this).getSimpleInfo(ShowPlayActivity.this, "getVideoType", para, classHandler);
    }

    /**
     * Builds each of the three drop-down panels once, so the null checks make a repeat call do
     * nothing, and wires their clicks. A filter choice updates its tab label and filter field,
     * sets isRefresh, requests page 0 and closes the panel.
     */
    private void inttopview() {
        if (class_lay == null) {//视频分类填充
            class_lay = LayoutInflater.from(ShowPlayActivity.this).inflate(R.layout.show_play_class_layout, null);
            class_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the panel's background closes it. The panel sits at child index 2 of
                    // contentLay, so after removeViewAt(2), changeTopWindow(0) finds only two
                    // children and just resets the tab looks.
                    contentLay.removeViewAt(2);
                    changeTopWindow(0);
                }
            });
            class_left = (ListView) class_lay.findViewById(R.id.class_left);
            right_content = (ScrollView) class_lay.findViewById(R.id.class_right_content);
            class_all = (TextView) class_lay.findViewById(R.id.class_all);
            right_class = (GridView) class_lay.findViewById(R.id.class_right);
            content_lay = (LinearLayout) class_lay.findViewById(R.id.content_lay);
            class_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // class_all lives in content_lay, which the left list makes visible only for a
                    // row above 0. getSelect() is therefore at least 1 here, and getItem's
                    // position - 1 offset lands on a real parent, whose whole category becomes the
                    // filter.
                    classText.setText(leftAdapter.getItem(leftAdapter.getSelect()).getName());
                    type = leftAdapter.getItem(leftAdapter.getSelect()).getId();
                    isRefresh = true;
                    getVideoData(0, 10);
                    contentLay.removeViewAt(2);
                    changeTopWindow(0);
                }
            });
            leftAdapter = new LeftAdapter(ShowPlayActivity.this);
            class_left.setAdapter(leftAdapter);
            class_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Row 0 is the added All row: it hides the child panel, resets type to 0 and
                    // reloads at once. Any other row only shows that parent's children in
                    // right_class; the filter changes when a child or class_all is tapped.
                    leftAdapter.setSelect(position);
                    if (position == 0) {
                        content_lay.setVisibility(View.GONE);
                        classText.setText("全部");
                        contentLay.removeViewAt(2);
                        changeTopWindow(0);
                        type = 0;
                        isRefresh = true;
                        getVideoData(0, 10);
                    } else {
                        content_lay.setVisibility(View.VISIBLE);
                        rightAdapter.setClasstifyChildren(leftAdapter.getItem(position).getChilds());
                        // Runs after setClasstifyChildren so the grid already holds the new
                        // children.
                        NormalUtil.setHistoryGridViewHeight(right_class, 2, ShowPlayActivity.this, 0);
                    }
                }
            });
            rightAdapter = new RightAdapter(ShowPlayActivity.this);
            right_class.setAdapter(rightAdapter);
            right_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Child positions map straight onto the list, because RightAdapter has no All
                    // row.
                    classText.setText(rightAdapter.getItem(position).getName());
                    type = rightAdapter.getItem(position).getId();
                    isRefresh = true;
                    getVideoData(0, 10);
                    contentLay.removeViewAt(2);
                    changeTopWindow(0);
                }
            });
            // Both columns of the class panel get 0.472 of NormalUtil.getHeight, cut to an int: a
            // value of 1920 gives 906. The left list is 12 main_padding units wide.
            LinearLayout.LayoutParams right_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (NormalUtil.getHeight(getApplicationContext()) * 0.472));
            right_content.setLayoutParams(right_params);
            LinearLayout.LayoutParams left_params = new LinearLayout.LayoutParams(getResources().
                    getDimensionPixelOffset(R.dimen.main_padding) * 12, (int) (NormalUtil.getHeight(getApplicationContext()) * 0.472));
            class_left.setLayoutParams(left_params);
        }
        if (sort_lay == null) {//排序填充
            sort_lay = LayoutInflater.from(ShowPlayActivity.this).inflate(R.layout.show_play_sort_layout, null);
            sort_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contentLay.removeViewAt(2);
                    changeTopWindow(0);
                }
            });
            sort_new = (TextView) sort_lay.findViewById(R.id.sort_new);
            // Newest is highlighted at inflate to match the default sort of 1.
            sort_new.setTextColor(getResources().getColor(R.color.colorBar));
            sort_hot = (TextView) sort_lay.findViewById(R.id.sort_hot);
            sort_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sort_new.setTextColor(getResources().getColor(R.color.colorBar));
                    sort_hot.setTextColor(getResources().getColor(R.color.main_text_blcak));
                    sortText.setText("最新");
                    contentLay.removeViewAt(2);
                    changeTopWindow(0);
                    // Newest maps to sort 1.
                    sort = 1;
                    isRefresh = true;
                    getVideoData(0, 10);
                }
            });
            sort_hot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sort_hot.setTextColor(getResources().getColor(R.color.colorBar));
                    sort_new.setTextColor(getResources().getColor(R.color.main_text_blcak));
                    sortText.setText("最热");
                    contentLay.removeViewAt(2);
                    changeTopWindow(0);
                    // Hottest maps to sort 0.
                    sort = 0;
                    isRefresh = true;
                    getVideoData(0, 10);
                }
            });
        }
        if (age_lay == null) {
            age_lay = LayoutInflater.from(ShowPlayActivity.this).inflate(R.layout.show_play_age_layout, null);
            age_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contentLay.removeViewAt(2);
                    changeTopWindow(0);
                }
            });
            age_gridview = (GridView) age_lay.findViewById(R.id.age_gridview);
            ageAdapter = new AgeAdapter(ShowPlayActivity.this);
            age_gridview.setAdapter(ageAdapter);
            age_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the All row that AgeAdapter adds with no AgeItem behind it. It
                    // restores the default 0 to 30 range instead of calling getItem(0), which
                    // would read index -1.
                    if (position == 0) {
                        ageText.setText("全部");
                        beginAge = "0";
                        endAge = "30";
                    } else {
                        ageText.setText(ageAdapter.getItem(position).getWord());
                        beginAge = ageAdapter.getItem(position).getBeginAge();
                        endAge = ageAdapter.getItem(position).getEndAge();
                    }
                    isRefresh = true;
                    getVideoData(0, 10);
                    // The selection moves only after the request is sent; the adapter then redraws
                    // the highlighted cell.
                    ageAdapter.setSelect(position);
                    contentLay.removeViewAt(2);
                    changeTopWindow(0);
                }
            });
        }
    }

    /**
     * Handles the getVideoType reply. A QUERY_CODE_KEY of 1 with errorNo "1000" carries classList,
     * and any other errorNo goes to NormalUtil.getErrorMsg. Other query codes get no handling
     * here. An empty list still replaces the parents field but leaves leftAdapter with its earlier
     * parents.
     */
    private Handler classHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            int QueryCode = bundle.getInt("QUERY_CODE_KEY");
            if (QueryCode == 1) {
                String code = bundle.getString("errorNo");
                if (code.equals("1000")) {
                    parents = bundle.getParcelableArrayList("classList");
                    if (parents.size() > 0) {
                        leftAdapter.setParents(parents);
                    }
                } else {
                    NormalUtil.getErrorMsg(ShowPlayActivity.this, bundle);
                }
            }
        }
    };

    /**
     * Handles the searchVideo2v0 reply. A non-empty page replaces the grid when isRefresh is set
     * and is appended when isLoadMore is set, and the grid is shown instead of null_text. An empty
     * page on refresh clears the grid and shows null_text in place of refreshLayout. An empty page
     * while loading more changes nothing.
     */
    private Handler videoHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            int QueryCode = bundle.getInt("QUERY_CODE_KEY");
            if (QueryCode == 1) {
                String code = bundle.getString("errorNo");
                if (code.equals("1000")) {
                    videos = bundle.getParcelableArrayList("listVideo");
                    if (videos.size() > 0) {
                        if (isRefresh)
                            listAdapter.setNums(videos);
                        if (isLoadMore)
                            listAdapter.addNums(videos);
                        refreshLayout.setVisibility(View.VISIBLE);
                        null_text.setVisibility(View.GONE);
                    } else {
                        if (isRefresh) {
                            listAdapter.setNums(videos);
                            refreshLayout.setVisibility(View.GONE);
                            null_text.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    NormalUtil.getErrorMsg(ShowPlayActivity.this, bundle);
                }
            } else {
                // Any query code other than 1 ends with a network-error toast asking the user to
                // retry later.
                new CustomerToast(ShowPlayActivity.this, "网络异常！请稍后重试").show();
            }
            // Both flags are cleared on every outcome (success, server error or network failure),
            // so the scroll listener can ask for another page. Any pull-to-refresh spinner is
            // stopped here too.
            isRefresh = false;
            isLoadMore = false;
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    };


    /**
     * Handles the showAgeWord reply the same way classHandler handles categories, with two
     * differences: a failed query code shows the network-error toast, and a non-empty ageList is
     * handed to ageAdapter.
     */
    private Handler ageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            int QueryCode = bundle.getInt("QUERY_CODE_KEY");
            if (QueryCode == 1) {
                String code = bundle.getString("errorNo");
                if (code.equals("1000")) {
                    ageItems = bundle.getParcelableArrayList("ageList");
                    if (ageItems.size() > 0) {
                        ageAdapter.setItems(ageItems);
                    }
                } else {
                    NormalUtil.getErrorMsg(ShowPlayActivity.this, bundle);
                }
            } else {
                new CustomerToast(ShowPlayActivity.this, "网络异常！请稍后重试").show();
            }
        }
    };

    /**
     * Gives each of the three header tabs a third of NormalUtil.getWeight by changing their params
     * in place. Integer division drops the remainder: 1080 gives 360 each and 1000 gives 333.
     */
    private void setSize() {
        LinearLayout.LayoutParams class_para = (LinearLayout.LayoutParams) classLay.getLayoutParams();
        class_para.width = NormalUtil.getWeight(getApplicationContext()) / 3;
        LinearLayout.LayoutParams sort_para = (LinearLayout.LayoutParams) sortLay.getLayoutParams();
        sort_para.width = NormalUtil.getWeight(getApplicationContext()) / 3;
        LinearLayout.LayoutParams age_para = (LinearLayout.LayoutParams) ageLay.getLayoutParams();
        age_para.width = NormalUtil.getWeight(getApplicationContext()) / 3;
    }

    /**
     * Finds the activity's own views and makes this activity the click listener for back, search,
     * upload and the three tabs. Each tab's tag starts as false, meaning its panel is closed;
     * onClick reads this tag and the change*Color methods write it.
     */
    private void intview() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.show_play_refresh);
        gridView = (GridView) findViewById(R.id.show_play_gridview);
        back = (ImageView) findViewById(R.id.show_play_back);
        search = (ImageView) findViewById(R.id.show_play_serch);
        classPic = (ImageView) findViewById(R.id.class_pic);
        sortPic = (ImageView) findViewById(R.id.sort_pic);
        agePic = (ImageView) findViewById(R.id.age_pic);
        classText = (TextView) findViewById(R.id.class_text);
        sortText = (TextView) findViewById(R.id.sort_text);
        ageText = (TextView) findViewById(R.id.age_text);
        classLay = (RelativeLayout) findViewById(R.id.class_lay);
        sortLay = (RelativeLayout) findViewById(R.id.sort_lay);
        ageLay = (RelativeLayout) findViewById(R.id.age_lay);
        contentLay = (RelativeLayout) findViewById(R.id.content_lay);
        null_text = (TextView) findViewById(R.id.null_text);
        showPlay_upload = (ImageView) findViewById(R.id.showPlay_upload);
        classLay.setTag(false);
        sortLay.setTag(false);
        ageLay.setTag(false);
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        classLay.setOnClickListener(this);
        sortLay.setOnClickListener(this);
        ageLay.setOnClickListener(this);
        showPlay_upload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_play_back:
                finish();
                break;
            case R.id.show_play_serch:
                Intent searchIntent = new Intent(ShowPlayActivity.this, SearchVideoActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.class_lay:
                // setTag(true) and the cast both autobox to the shared Boolean.TRUE instance, so
                // this identity check matches exactly when the tab was last marked open. A second
                // tap on an open tab closes it, and a tap on a closed tab opens its panel.
                if (v.getTag() == (Boolean) true) {
                    changeTopWindow(0);
                } else {
                    changeTopWindow(1);
                }
                break;
            case R.id.sort_lay:
                if (v.getTag() == (Boolean) true) {
                    changeTopWindow(0);
                } else {
                    changeTopWindow(2);
                }
                break;
            case R.id.age_lay:
                if (v.getTag() == (Boolean) true) {
                    changeTopWindow(0);
                } else {
                    changeTopWindow(3);
                }
                break;
            case R.id.showPlay_upload:
                openChangeBackground();
                break;
            default:
                break;
        }
    }

    /**
     * Mode 0 closes any panel, and 1, 2 and 3 open the class, sort or age panel. Panels go in at
     * index 2, after contentLay's first two children, so the old panel is removed before a new one
     * is added and at most one shows. Each mode also sets all three tabs' highlight, arrow and
     * open tag, so only the opened tab looks active.
     */
    private void changeTopWindow(int i) {
        switch (i) {
            case 0://关闭所有菜单
                changeClassColor(0);
                changeSortColor(0);
                changeAgeColor(0);
                if (contentLay.getChildCount() > 2)
                    contentLay.removeViewAt(2);
                break;
            case 1://开启分类菜单
                changeClassColor(1);
                changeSortColor(0);
                changeAgeColor(0);
                if (contentLay.getChildCount() > 2)
                    contentLay.removeViewAt(2);
                contentLay.addView(class_lay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                break;
            case 2://开启排序菜单
                changeClassColor(0);
                changeSortColor(1);
                changeAgeColor(0);
                if (contentLay.getChildCount() > 2)
                    contentLay.removeViewAt(2);
                contentLay.addView(sort_lay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                break;
            case 3://开启年龄菜单
                changeClassColor(0);
                changeSortColor(0);
                changeAgeColor(1);
                if (contentLay.getChildCount() > 2)
                    contentLay.removeViewAt(2);
                contentLay.addView(age_lay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                break;
            default:
                break;
        }
    }

    /**
     * A value of 1 highlights the tab, points its arrow up and tags it open. Any other value
     * restores the closed look and tag, which onClick later reads to choose between closing and
     * opening.
     */
    private void changeAgeColor(int i) {
        if (i == 1) {
            ageText.setTextColor(getResources().getColor(R.color.colorBar));
            agePic.setImageResource(R.mipmap.boult_up);
            ageLay.setTag(true);
        } else {
            ageText.setTextColor(getResources().getColor(R.color.main_text_blcak));
            agePic.setImageResource(R.mipmap.boult_down);
            ageLay.setTag(false);
        }
    }

    /**
     * Same scheme as changeAgeColor, applied to the sort tab.
     */
    private void changeSortColor(int i) {
        if (i == 1) {
            sortText.setTextColor(getResources().getColor(R.color.colorBar));
            sortPic.setImageResource(R.mipmap.boult_up);
            sortLay.setTag(true);
        } else {
            sortText.setTextColor(getResources().getColor(R.color.main_text_blcak));
            sortPic.setImageResource(R.mipmap.boult_down);
            sortLay.setTag(false);
        }
    }

    /**
     * Same scheme as changeAgeColor, applied to the class tab.
     */
    private void changeClassColor(int i) {
        if (i == 1) {
            classText.setTextColor(getResources().getColor(R.color.colorBar));
            classPic.setImageResource(R.mipmap.boult_up);
            classLay.setTag(true);
        } else {
            classText.setTextColor(getResources().getColor(R.color.main_text_blcak));
            classPic.setImageResource(R.mipmap.boult_down);
            classLay.setTag(false);
        }

    }

    /**
     * The panel view and dialog are inflated once and reused. The content view, child lookups,
     * texts, animations and listeners are applied again on each call. The panel hides its title
     * and first line and relabels its two choices as pick a photo and pick a video.
     */
    private void openChangeBackground() {
        if (change_view == null) {
            change_view = LayoutInflater.from(context).inflate(R.layout.change_baby_background, null);
        }
        if (change_dialog == null) {
            change_dialog = new Dialog(context, R.style.dialog);
        }
        // The dialog content takes the NormalUtil.getWeight width and the full height.
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(NormalUtil.getWeight(getApplicationContext()), RelativeLayout.LayoutParams.MATCH_PARENT);
        change_dialog.setContentView(change_view, params);
        change_main = (RelativeLayout) change_view.findViewById(R.id.baby_background_main);
        change_lay = (LinearLayout) change_view.findViewById(R.id.baby_background_lay);
        take_picture = (TextView) change_view.findViewById(R.id.background_picture);
        take_camera = (TextView) change_view.findViewById(R.id.background_camera);
        change_cancle = (TextView) change_view.findViewById(R.id.background_cancle);

        change_view.findViewById(R.id.title_name).setVisibility(View.GONE);
        change_view.findViewById(R.id.line1).setVisibility(View.GONE);
        take_picture.setText("选择照片");
        take_camera.setText("选择视频");

        // Slides change_lay up over 300 ms, from one of its own heights below its place to its
        // place.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {

            }
        });
        change_lay.startAnimation(animation);
        // The closing slide moves the other way in 200 ms. Its end listener dismisses the dialog
        // only if it is still showing.
        closeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        closeAnimation.setDuration(200);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation arg0) {
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationEnd(Animation arg0) {
                if (change_dialog.isShowing()) {
                    change_dialog.dismiss();
                }
            }
        });
        change_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setFillAfter keeps the panel at the slid-out position once the animation ends,
                // until the end listener dismisses the dialog.
                closeAnimation.setFillAfter(true);
                change_lay.startAnimation(closeAnimation);
            }
        });
        change_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAnimation.setFillAfter(true);
                change_lay.startAnimation(closeAnimation);
            }
        });
        take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo and video choices start their screens and dismiss the dialog at once,
                // without the closing slide.
                Intent getPick = new Intent(context, PhotoFolderListActivity.class);
                getPick.putExtra("Tags", "No");
                startActivity(getPick);
                change_dialog.dismiss();
            }
        });
        take_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent recoder = new Intent(context, MovieRecorderActivity.class);
                startActivity(recoder);
                change_dialog.dismiss();
            }
        });
        // The check keeps a repeated call from showing the same dialog again.
        if (!change_dialog.isShowing())
            change_dialog.show();
    }

    /**
     * Each pause, for example when leaving for search, recording or photo picking, asks again for
     * page 0 with isRefresh set, so the reply replaces the grid with the current filters.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isRefresh = true;
        getVideoData(0, 10);
    }

    /**
     * Lists the child categories of the chosen parent. setClasstifyChildren keeps the passed list
     * itself and redraws, and positions map straight to list indexes.
     */
    private class RightAdapter extends BaseAdapter {
        private ArrayList<ClasstifyChild> classtifyChildren = new ArrayList<ClasstifyChild>();
        private Context context;

        public RightAdapter(Context context) {
            this.context = context;
        }

        public void setClasstifyChildren(ArrayList<ClasstifyChild> classtifyChildren) {
            this.classtifyChildren = classtifyChildren;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return classtifyChildren.size();
        }

        @Override
        public ClasstifyChild getItem(int position) {
            return classtifyChildren.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView already carries its holder in its tag, so findViewById runs
            // only when a row is first inflated.
            RightHodler hodler;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.right_item, null);
                hodler = new RightHodler();
                hodler.item_text = (TextView) convertView.findViewById(R.id.right_item_text);
                convertView.setTag(hodler);
            } else {
                hodler = (RightHodler) convertView.getTag();
            }
            ClasstifyChild child = classtifyChildren.get(position);
            hodler.item_text.setText(child.getName());
            return convertView;
        }

        private class RightHodler {
            TextView item_text;
        }
    }

    /**
     * Left column of parent categories with an extra All row at position 0. getCount is size + 1
     * and getItem(position) reads parents.get(position - 1), so getItem must not be given 0. With
     * 3 parents the list shows 4 rows, and row 2 is parents.get(1).
     */
    private class LeftAdapter extends BaseAdapter {
        private ArrayList<ClasstifyParent> parents = new ArrayList<ClasstifyParent>();
        private Context context;
        /**
         * Highlighted row; it starts at 0, the All row.
         */
        private int select = 0;

        public LeftAdapter(Context context) {
            this.context = context;
        }

        public void setParents(ArrayList<ClasstifyParent> parents) {
            this.parents = parents;
            notifyDataSetChanged();
        }

        public void setSelect(int i) {
            select = i;
            notifyDataSetChanged();
        }

        public int getSelect() {
            return select;
        }

        @Override
        public int getCount() {
            return parents.size() + 1;
        }

        @Override
        public ClasstifyParent getItem(int position) {
            return parents.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LeftHodler hodler;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.left_item, null);
                hodler = new LeftHodler();
                hodler.item_text = (TextView) convertView.findViewById(R.id.left_item_text);
                hodler.item_line = (View) convertView.findViewById(R.id.left_item_line);
                convertView.setTag(hodler);
            } else {
                hodler = (LeftHodler) convertView.getTag();
            }
            // Row 0 has no parent behind it and shows the fixed All label.
            if (position == 0) {
                hodler.item_text.setText("全部");
            } else {
                ClasstifyParent item = parents.get(position - 1);
                hodler.item_text.setText(item.getName());
            }
            // The selected row gets a white background and hides its separator line. The other
            // rows show the line on main_background.
            if (position == select) {
                hodler.item_line.setVisibility(View.GONE);
                hodler.item_text.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                hodler.item_line.setVisibility(View.VISIBLE);
                hodler.item_text.setBackgroundColor(getResources().getColor(R.color.main_background));
            }
            return convertView;
        }

        private class LeftHodler {
            TextView item_text;
            View item_line;
        }
    }

    /**
     * Grid of age ranges with the same All row at position 0 and the same position - 1 offset in
     * getItem. getCount is items.size() + 1, so before the reply arrives the grid holds only the
     * All cell.
     */
    private class AgeAdapter extends BaseAdapter {
        private Context context;
        ArrayList<AgeItem> items = new ArrayList<AgeItem>();
        /**
         * Highlighted cell; it starts at 0, the All cell, matching the default 0 to 30 range.
         */
        private int select = 0;

        public AgeAdapter(Context context) {
            this.context = context;
        }

        public void setItems(ArrayList<AgeItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void setSelect(int select) {
            this.select = select;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size() + 1;
        }

        @Override
        public AgeItem getItem(int position) {
            return items.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AgeHodler hodler;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.class_age_item, null);
                hodler = new AgeHodler();
                hodler.item_text = (TextView) convertView.findViewById(R.id.age_item_text);
                convertView.setTag(hodler);
            } else {
                hodler = (AgeHodler) convertView.getTag();
            }
            if (position == 0) {
                hodler.item_text.setText("全部");
            } else {
                AgeItem item = items.get(position - 1);
                hodler.item_text.setText(item.getWord());
            }
            // The selected cell shows white text on the normal_buotton_up background, and the
            // others use editor_video_text on editor_thumb_laybackground.
            if (position == select) {
                hodler.item_text.setTextColor(getResources().getColor(R.color.white));
                hodler.item_text.setBackgroundResource(R.drawable.normal_buotton_up);
            } else {
                hodler.item_text.setTextColor(getResources().getColor(R.color.editor_video_text));
                hodler.item_text.setBackgroundResource(R.drawable.editor_thumb_laybackground);
            }
            return convertView;
        }

        private class AgeHodler {
            TextView item_text;
        }
    }
}
