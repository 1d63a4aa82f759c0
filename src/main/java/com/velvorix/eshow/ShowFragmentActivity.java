/*
 * Shows a home screen with a banner carousel, page indicator dots and one section per video
 * category, all filled from a "showNewPage" request. Requests go through HttpConnect.getSimpleInfo
 * with a parameter map and one of three handlers, whose handleMessage reads the result Bundle.
 * handler drives the page content, webHandler stores shared URLs and settings, and babyHandler
 * stores a baby id. The page request is sent from onCreate, on pull-down refresh and on a tap on
 * the empty placeholder, while onResume sends the settings and baby-list requests. A pool thread
 * advances the carousel every three seconds until onDestroy sets the destroyed flag.
 */
package com.velvorix.eshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.velvorix.eshow.adapter.ShowGridAdapter;
import com.velvorix.eshow.objects.BabyItem;
import com.velvorix.eshow.objects.ShowBanner;
import com.velvorix.eshow.objects.ShowVideo;
import com.velvorix.eshow.objects.ShowVideoNum;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.util.ThreadPoolUtil;
import com.velvorix.eshow.view.CustomerToast;
import com.velvorix.eshow.view.pullrefersh.PullToRefreshBase;
import com.velvorix.eshow.view.pullrefersh.PullToRefreshBase.OnRefreshListener2;
import com.velvorix.eshow.view.pullrefersh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.TreeMap;

/**
 * Implements OnClickListener only for taps on the empty-page placeholder.
 */
public class ShowFragmentActivity extends Activity implements OnClickListener {

    /**
     * Filled in onCreate with the real display size. widthPixels scales the banner, dialog,
     * placeholder, dots and section headers, and heightPixels sets the scroll view height.
     */
    private DisplayMetrics dm = new DisplayMetrics();
    private ViewPager pager_banner;
    private PullToRefreshScrollView root_refrsh;
    private LinearLayout main_show_banner_table;
    private KakaShowPreference showPreference;
    private RelativeLayout main_lin;
    private ThreadPoolUtil threadUtil;
    /**
     * Seconds counted by the auto-scroll thread; every third tick advances the carousel.
     */
    private int temp;
    private ArrayList<ShowVideo> showVideos = new ArrayList<ShowVideo>();
    private ArrayList<ShowBanner> banners = new ArrayList<ShowBanner>();
    private ArrayList<ShowVideoNum> videoNums = new ArrayList<ShowVideoNum>();
    private LinearLayout main_show_count;
    /**
     * adapters and gridViews are parallel lists, indexed by category position and filled together
     * in addCountData.
     */
    private ArrayList<ShowGridAdapter> adapters = new ArrayList<ShowGridAdapter>();
    private ArrayList<GridView> gridViews = new ArrayList<GridView>();
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
    private ImageView main_show_null;
    /**
     * Number of banners from the last successful load; the auto-scroll takes its page index modulo
     * this value.
     */
    private int pagerCount = 0;
    /**
     * Advance counter for the carousel, starting at -1 so that the first advance lands on page 0.
     */
    private int id = -1;
    /**
     * volatile so that the pool thread's loop sees the value set by onDestroy on the main thread.
     */
    private volatile boolean destroyed = false;
    float touchOffset = 0.0F;
    private MyPagerAdapter pageAdapter;
    private KakaShowApplication application;

    /**
     * Created on the main thread with the no-argument constructor, so its messages are handled
     * there. The grow web value it stores is passed to each ShowGridAdapter when addCountData
     * creates it, so sections built before this answer arrives were given the earlier value.
     */
    private Handler webHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Code 1 means the request got an answer; any other code shows the network error
            // toast.
            if (bundle.getInt("QUERY_CODE_KEY") == 1) {
                if (bundle.getString("errorNo").equals("1000")) {
                    // 返回有意义的信息
                    application.setWebUrl(bundle.getString("andr_at_url"));
                    showPreference.setGrowWeb(bundle.getString("grow_android"));
                    showPreference.setShareData(bundle.getString("share_data"));
                    showPreference.setTecherUrl(bundle.getString("teacher_url"));
                } else {
                    // 错误处理
                    NormalUtil.getErrorMsg(ShowFragmentActivity.this, bundle);
                }
            } else {
                // 连接失败
                new CustomerToast(ShowFragmentActivity.this, "网络异常！请稍后重试").show();
            }
        }
    };
    /**
     * Handles the "listBaby" answer and keeps the result in the application object for other
     * screens.
     */
    private Handler babyHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle.getInt("QUERY_CODE_KEY") == 1) {
                if (bundle.getString("errorNo").equals("1000")) {
                    ArrayList<BabyItem> items = bundle.getParcelableArrayList("babyList");
                    // A null or empty list stores the marker "no". Otherwise the id of the first
                    // item in the list is stored once any item has a non-empty head image.
                    if (items != null && items.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).getHeadImage() != null && !items.get(i).getHeadImage().equals("")) {
                                application.setBabyId(items.get(0).getId() + "");
                            }
                        }
                    } else {
                        application.setBabyId("no");
                    }
                } else {
                    // 错误处理
                    NormalUtil.getErrorMsg(ShowFragmentActivity.this, bundle);
                }
            } else {
                // 连接失败
                new CustomerToast(ShowFragmentActivity.this, "网络异常！请稍后重试").show();
            }
        }
    };

    /**
     * Handles every "showNewPage" answer, whether it came from onCreate, a pull-down or a tap on
     * the placeholder.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle.getInt("QUERY_CODE_KEY") == 1) {
                if (bundle.getString("errorNo").equals("1000")) {
                    // 返回有意义的信息
                    hideRefreshComplete();
                    // 清除缓存数据
                    ImageLoader.getInstance().clearMemoryCache();
                    // The banner list is replaced by the one in the answer. If the answer has
                    // none, banners becomes null, and the failure branch below treats that like an
                    // empty list.
                    banners = bundle.getParcelableArrayList("banner");
                    if (banners != null) {
                        // pagerCount feeds the auto-scroll, and addItem builds the indicator dots
                        // for this count.
                        pagerCount = banners.size();
                        pageAdapter.setList(banners);
                        addItem(pagerCount);
                    }
                    // Sections are built first. Then every category's entries are flattened into
                    // videoNums in category order; for example, two categories with 3 and 2
                    // entries give 5 entries.
                    showVideos = bundle.getParcelableArrayList("video");
                    if (showVideos != null && showVideos.size() > 0) {
                        addCountData();
                        videoNums.clear();
                        for (int i = 0; i < showVideos.size(); i++) {
                            for (int j = 0; j < showVideos.get(i).getVideoNums().size(); j++) {
                                videoNums.add(showVideos.get(i).getVideoNums().get(j));
                            }
                        }
                    }
                    main_show_null.setVisibility(View.GONE);
                } else {
                    // 错误处理
                    NormalUtil.getErrorMsg(ShowFragmentActivity.this, bundle);
                    // The placeholder appears only when no section has been built yet, so content
                    // from an earlier load stays visible after a failed reload.
                    if (main_show_count.getChildCount() == 0) {
                        main_show_null.setVisibility(View.VISIBLE);
                    }
                }
                pager_banner.setBackgroundColor(getResources().getColor(R.color.show_background));
                // The stored first message is checked after any answered request, error or not.
                // The dialog's confirm button clears it.
                if (showPreference.getFirstMessage() != null
                        && !showPreference.getFirstMessage().equals("")) {
                    // 处理第一次发K
                    popSendKDialog(showPreference.getFirstMessage());
                }
            } else {
                // 连接失败
                if (banners == null || banners.size() < 1) {
                    // The failure image replaces the banner background only when no banners were
                    // ever loaded.
                    pager_banner.setBackgroundResource(R.mipmap.banner_fail);
                }
                new CustomerToast(ShowFragmentActivity.this, "网络异常！请稍后重试").show();
                hideRefreshComplete();
                if (main_show_count.getChildCount() == 0) {
                    main_show_null.setVisibility(View.VISIBLE);
                }
            }
        };
    };

    /**
     * Builds or refreshes the category sections from showVideos. Sections are only ever added, so
     * when a later answer has fewer categories, the extra sections keep their old content.
     */
    private void addCountData() {
        // Once the sections are built, later loads refresh them and add sections for any extra
        // categories. adapters and gridViews are looked up by position, so the categories must
        // come back in the same order as on the first build.
        if (main_show_count.getChildCount() > 0) {
            // Only categories that have entries refresh their grid and recompute its height. A
            // category with no entries keeps its previous grid.
            for (int i = 0; i < showVideos.size() && i < adapters.size(); i++) {
                if (showVideos.get(i).getVideoNums().size() > 0) {
                    adapters.get(i).setNums(showVideos.get(i).getVideoNums());
                    NormalUtil.setHistoryGridViewHeight(gridViews.get(i), 2, ShowFragmentActivity.this, 0);
                }
            }
        }
        if (adapters.size() < showVideos.size()) {
            // This adds one inflated section per category not built yet and records its
            // adapter and grid at the same index.
            for (int i = adapters.size(); i < showVideos.size(); i++) {
                View dataItem = LayoutInflater.from(this).inflate(R.layout.main_show_count_item,
                        null);
                ImageView item_background = (ImageView) dataItem
                        .findViewById(R.id.count_item_background);
                // The header image URL is the picture address without its extension, followed by
                // "1_4.png"; for example, "img/cat.jpg" becomes "img/cat1_4.png".
                String url = showVideos.get(i).getPicAddress()
                        .substring(0, showVideos.get(i).getPicAddress().lastIndexOf(".")) + "1_4.png";
                System.out.println("地址：+" + url);
                ImageLoader.getInstance().displayImage(url, item_background, defaultOptions);
                TextView item_name = (TextView) dataItem.findViewById(R.id.count_item_name);
                GridView item_grid = (GridView) dataItem.findViewById(R.id.count_item_grid);
                RelativeLayout item_lay = (RelativeLayout) dataItem.findViewById(R.id.count_item_lay);
                // The first header is 0.1066666 of the screen width and the rest are 0.1333333. On
                // a 1080 px wide screen that gives 115 px and 143 px after truncation.
                if (i == 0) {
                    LinearLayout.LayoutParams itmpara = (LinearLayout.LayoutParams) item_lay
                            .getLayoutParams();
                    itmpara.height = (int) (dm.widthPixels * 0.1066666);
                } else {
                    LinearLayout.LayoutParams itmpara = (LinearLayout.LayoutParams) item_lay
                            .getLayoutParams();
                    itmpara.height = (int) (dm.widthPixels * 0.1333333);
                }

                // Local copy of the category id, shadowing the field id. The click listener
                // captures it and sends it as the "typeId" string.
                final int id = showVideos.get(i).getId();
                item_lay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShowFragmentActivity.this,
                                ClassifyListActivity.class);
                        intent.putExtra("typeId", id + "");
                        startActivity(intent);
                    }
                });
                item_name.setText(showVideos.get(i).getName());
                ShowGridAdapter adapter = new ShowGridAdapter(ShowFragmentActivity.this,
                        showPreference.getGrowWeb());
                // The adapter and the grid are appended at the same index before the section is
                // added, which keeps both lists in step with the section order.
                adapters.add(adapter);
                gridViews.add(item_grid);
                item_grid.setAdapter(adapter);
                if (showVideos.get(i).getVideoNums().size() > 0) {
                    adapter.setNums(showVideos.get(i).getVideoNums());
                    NormalUtil.setHistoryGridViewHeight(item_grid, 2, ShowFragmentActivity.this, 0);
                }
                main_show_count.addView(dataItem);
            }
        }
    }

    /**
     * Splits the message at the first "===": text before it goes to text1 and text after the
     * three-character marker goes to text2, so "Hello===World" shows "Hello" and "World". The
     * dialog is 0.796 of the screen width, 859 px on a 1080 px screen.
     */
    protected void popSendKDialog(String string) {
        View view = LayoutInflater.from(this).inflate(R.layout.show_sendk_dialog, null);
        final Dialog chose_dialog = new Dialog(this, R.style.dialog);
        ViewGroup.LayoutParams params = new LayoutParams((int) (0.796 * dm.widthPixels),
                LayoutParams.WRAP_CONTENT);
        chose_dialog.setContentView(view, params);
        ((TextView) view.findViewById(R.id.text1)).setText(string.substring(0, string.indexOf("===")));
        ((TextView) view.findViewById(R.id.text2)).setText(string.substring(
                string.indexOf("===") + 3, string.length()));
        ((Button) view.findViewById(R.id.sure)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the stored message stops handler from opening this dialog again on the
                // next answered request.
                showPreference.setFirstMessage(null);
                chose_dialog.dismiss();
            }
        });
        // A tap outside the dialog does not close it, but the back key does.
        chose_dialog.setCanceledOnTouchOutside(false);
        chose_dialog.setCancelable(true);
        chose_dialog.show();

    }

    /**
     * Waits one second on the main thread before ending the refresh animation, then picks a new
     * random quote as the release label.
     */
    protected void hideRefreshComplete() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                root_refrsh.onRefreshComplete();
                String[] minyan = getResources().getStringArray(R.array.mingyan);
                Random random = new Random();
                // nextInt(n) returns 0 to n-1, so the modulo by n+1 leaves the value unchanged;
                // with 5 quotes, a draw of 3 stays 3.
                int s = random.nextInt(minyan.length) % (minyan.length - 0 + 1) + 0;
                root_refrsh.setReleaseLabel(minyan[s]);
            }
        }, 1000);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getRealMetrics includes the area of the system bars. It needs API level 17, which is
        // what the NewApi suppression covers.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        application = (KakaShowApplication) getApplication();
        showPreference = KakaShowPreference.getInstance(this);
        setContentView(R.layout.activity_main_show);
        threadUtil = ThreadPoolUtil.shareUtil();
        pager_banner = (ViewPager) findViewById(R.id.main_show_banner);
        root_refrsh = (PullToRefreshScrollView) findViewById(R.id.main_scroll);
        main_show_banner_table = (LinearLayout) findViewById(R.id.main_show_banner_table);
        main_lin = (RelativeLayout) findViewById(R.id.main_lin);
        main_show_count = (LinearLayout) findViewById(R.id.main_show_count);
        main_show_null = (ImageView) findViewById(R.id.main_show_null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main_show_null
                .getLayoutParams();
        // Makes the placeholder a square as wide as the screen.
        params.width = params.height = dm.widthPixels;
        main_show_null.setOnClickListener(this);
        initView();

        String[] minyan = getResources().getStringArray(R.array.mingyan);
        Random random = new Random();
        int s = random.nextInt(minyan.length) % (minyan.length - 0 + 1) + 0;
        root_refrsh.setReleaseLabel(minyan[s]);
        root_refrsh.setHasBanner(true);
        root_refrsh.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Pull-down sends the same page request as onCreate, with a fresh timestamp. Pull-up does
        // nothing.
        root_refrsh.setOnRefreshListener(new OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                TreeMap<String, String> para = new TreeMap<String, String>();
                setPara(para);
                HttpConnect.getInstance(ShowFragmentActivity.this).getSimpleInfo(
                        ShowFragmentActivity.this, "showNewPage", para, handler);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
        pageAdapter = new MyPagerAdapter();
        pager_banner.setAdapter(pageAdapter);
        pager_banner.setPageMargin(getResources().getDimensionPixelSize(R.dimen.pagemargin));
        // An offscreen limit of 4 keeps up to four pages on each side of the current page alive,
        // so nearby banners are not re-inflated while swiping.
        pager_banner.setCurrentItem(2);
        pager_banner.setOffscreenPageLimit(4);

        pager_banner.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator dot in step with the page, whether the user swiped or the
                // auto-scroll moved it.
                selectItem(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // While a finger is on the banner, pull-to-refresh is turned off so that swipes are not
        // taken as pulls; it is turned back on at ACTION_UP. Returning false lets the pager still
        // handle the touch.
        pager_banner.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                System.out.println("======> bannerTouch");
                ((ViewGroup) root_refrsh.getRootView()).requestDisallowInterceptTouchEvent(false);
                root_refrsh.setPullToRefreshEnabled(false);
                int action = arg1.getActionMasked();
                switch (action) {
                case MotionEvent.ACTION_UP:
                    root_refrsh.setPullToRefreshEnabled(true);
                    ((ViewGroup) root_refrsh.getRootView()).requestDisallowInterceptTouchEvent(true);
                // ACTION_UP falls through to here, which only leaves the switch.
                case MotionEvent.ACTION_DOWN:
                default:
                    break;
                }
                return false;
            }
        });
        // First page load; the answer goes to handler on the main thread.
        TreeMap<String, String> para = new TreeMap<String, String>();
        setPara(para);
        HttpConnect.getInstance(this).getSimpleInfo(this, "showNewPage", para, handler);
        // Each tick sleeps one second, so with temp % 3 the page advances every three seconds. id
        // is read when the posted runnable runs; with 4 banners the pages go 0, 1, 2, 3, 0.
        threadUtil.addTask(new Runnable() {

            @Override
            public void run() {
                // This loop runs on a pool thread until the activity is destroyed. It only counts;
                // every view change is posted to handler so that it runs on the main thread.
                while (!destroyed) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    temp++;
                    if (temp % 3 == 0) {
                        id++;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (pagerCount != 0) {// 当第一次进来的时候，pagerCount为0，取余会出现异常
                                    pager_banner.setCurrentItem(id % pagerCount);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 动态添加position
     */
    private void addItem(int pictureNumber) {
        // Dots are rebuilt only when there are fewer dots than banners. With fewer banners the old
        // dots stay, so 5 dots remain for 3 banners.
        if (main_show_banner_table.getChildCount() < pictureNumber) {
            main_show_banner_table.removeAllViews();
            for (int i = 0; i < pictureNumber; i++) {
                ImageView view = new ImageView(this);
                int size = getResources().getDimensionPixelSize(R.dimen.normal_margin);
                // Each dot has weight 1 and is 9.6/10 of the margin size: for a 20 px margin,
                // (int) 192.0 / 10 gives 19 px, with 5 px on each side.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        (int) (size * 9.6) / 10, (int) (size * 9.6) / 10, 1);
                params.setMargins(size / 4, size / 4, size / 4, size / 4);

                view.setLayoutParams(params);
                view.setBackgroundResource(R.drawable.home_playpage_control);

                main_show_banner_table.addView(view);
            }

            // Selects the first dot after a rebuild; later page changes move the selection through
            // onPageSelected.
            selectItem(0);
        }
    }

    /**
     * Selects only the dot at the given index. An index past the last dot leaves every dot
     * unselected.
     */
    private void selectItem(int Curindex) {
        for (int i = 0; i < main_show_banner_table.getChildCount(); i++) {
            main_show_banner_table.getChildAt(i).setSelected(i == Curindex);
        }
    }

    /**
     * The banner fills the screen width with a height of 0.351 of it, 379 px on a 1080 px screen,
     * and shows a placeholder image until the first load.
     */
    private void initView() {
        RelativeLayout.LayoutParams banner_params = (RelativeLayout.LayoutParams) pager_banner
                .getLayoutParams();
        banner_params.width = dm.widthPixels;
        banner_params.height = (int) (banner_params.width * 0.351);
        pager_banner.setBackgroundResource(R.mipmap.banner_null);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) main_lin
                .getLayoutParams();
    }

    /**
     * Each resume requests the shared keys and the baby list again and resets the scroll view
     * height, so coming back to this screen refreshes them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("timestamp", NormalUtil.getSystemTime());
        map.put("userId", application.getUserId_2());
        // Comma-separated list of keys to fetch. webHandler reads share_data, andr_at_url and
        // grow_android from the answer, plus a teacher_url key.
        map.put("key", "share_data,andr_at_url,grow_android,teacher_info_android");
        HttpConnect.getInstance(this).getSimpleInfo(this, "commonKey", map,
                webHandler);
        getBabyList();
        steSize();
    }

    private void getBabyList() {
        TreeMap<String, String> para = new TreeMap<String, String>();
        para.put("timestamp", NormalUtil.getSystemTime());
        para.put("userId", application.getUserId_2());
        HttpConnect.getInstance(this).getSimpleInfo(this, "listBaby", para,
                babyHandler);
    }

    /**
     * Sets the refresh view height to the full real screen height measured in onCreate.
     */
    private void steSize() {
        LinearLayout.LayoutParams root = (LinearLayout.LayoutParams) root_refrsh.getLayoutParams();
        root.height = dm.heightPixels;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy; the auto-scroll loop sees it on its next check, within about
        // a second.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Adds the timestamp and user id shared by every page request. The TreeMap keeps the keys
     * sorted by name.
     */
    private void setPara(TreeMap<String, String> para) {
        para.put("timestamp", NormalUtil.getSystemTime());
        para.put("userId", application.getUserId_2());
    }

    /**
     * Registered only on the placeholder; a tap retries the page request and sends the answer to
     * handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.main_show_null:
            TreeMap<String, String> para = new TreeMap<String, String>();
            setPara(para);
            HttpConnect.getInstance(this).getSimpleInfo(this, "showNewPage", para,
                    handler);
            break;

        default:
            break;
        }
    }

    /**
     * Used by addCountData for section headers. Field initializers run when the activity is
     * constructed, before onCreate, so it is ready even though it is declared below that method.
     */
    private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.item_background)
            .showImageOnFail(R.mipmap.item_background)
            .showImageOnLoading(R.mipmap.item_background)
            .cacheOnDisk(true)
            .build();

    /**
     * Pager adapter for the banners. Each page is an inflated layout, and that view also serves as
     * the page's key object.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private static final String TAG = "PagerAdapter";
        private ArrayList<ShowBanner> list = new ArrayList<ShowBanner>();
        private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.banner_null)
                .showImageOnFail(R.mipmap.banner_null)
                .showImageOnLoading(R.mipmap.banner_null)
                .cacheOnDisk(true)
                .build();

        /**
         * Keeps a reference to the given list, not a copy, and tells the pager to rebuild its
         * pages.
         */
        public void setList(ArrayList<ShowBanner> list) {
            this.list = list;
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager destroy and recreate every page on each
            // notifyDataSetChanged, so new banner images show even at unchanged positions.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * The click listener captures position and reads the list when it is tapped, so it uses
         * whatever list is set at that time.
         */
        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            Log.d(TAG, "instantiateItem:" + position);
            View rootView = LayoutInflater.from(ShowFragmentActivity.this).inflate(
                    R.layout.main_banner_layout, container, false);
            ImageView imageView = (ImageView) rootView.findViewById(R.id.main_banner_image);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a banner with a non-empty goto URL opens WebViewActivity; the others
                    // ignore taps.
                    if (list.get(position).getGotoUrl() != null
                            && !list.get(position).getGotoUrl().equals("")) {
                        Intent intent = new Intent(ShowFragmentActivity.this, WebViewActivity.class);
                        intent.putExtra("url", list.get(position).getGotoUrl());
                        startActivity(intent);
                    }
                }
            });
            ImageLoader.getInstance().displayImage(list.get(position).getImageUrl(), imageView,
                    defaultOptions);
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.d(TAG, "destroyItem:" + position);
            // Removes the same view that instantiateItem added and returned as the key.
            container.removeView((View) object);
        }
    }
}
