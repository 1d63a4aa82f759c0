/*
 * Shows a child's growth record: a header with a background image, avatar, name, age and praise
 * count above a list of the child's videos, which are loaded 20 at a time from the "babyGrow" and
 * "listBabyGrowOpus" requests. onCreate binds and sizes the views, builds the side index dialog,
 * reads the babyId, userId and isDetail extras and sends the first request; the four Handler
 * fields then take each response and update the views. The main list and the side index list show
 * one shared item list, and the loadMore flag lets only one page request run at a time, whichever
 * list triggered it. When the viewer owns the record, tapping the header leads through pick or
 * camera, crop and upload to a "modifyBaby2v0NoVerify" request that stores the image as the cover;
 * other viewers get a read-only page. A bottom sheet shares a link built from the server's qq,
 * wx_fx and wx_net JSON through QQ or WeChat.
 */
package com.velvorix.eshow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.eshow.Manager.ShareManager;
import com.velvorix.eshow.adapter.BabyGrowAdapter;
import com.velvorix.eshow.objects.BabyGrowItem;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.util.PathUtil;
import com.velvorix.eshow.util.UploadAvater;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CornersUserPictureImageView;
import com.velvorix.eshow.view.CustomerToast;
import com.velvorix.eshow.view.KaKaScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 成长记录
 */
public class BabyGrowActivity extends BaseAppCompatActivity implements View.OnClickListener {

    // 返回
    private ImageView grow_back;
    // 分享
    private ImageView grow_share;
    // 映像入口
    private ImageView grow_index;
    // 添加宝宝
    private CornersUserPictureImageView add_baby;
    // 添加宝宝
    private ImageView addbaby_content;
    // 头像
    private CornersUserPictureImageView baby_avater;
    // 顶部背景图片
    private ImageView top_backround;
    // 宝宝头像、学艺天数
    private RelativeLayout bottom_lay;
    // 回到顶部
    private ImageView to_top;
    // 映像窗口内容布局
    private LinearLayout main_lay;
    // 无做品时提示内容
    private LinearLayout nobaby_lay;
    // 添加宝宝头像的布局
    private RelativeLayout add_baby_lay;
    // 展示头像和背景的布局
    private RelativeLayout top_backropund_lay;
    // 展示宝宝头像和背景的父布局
    private RelativeLayout top_lay;
    // 页面根布局
    private RelativeLayout grow_main;

    // 宝宝成长记录页面
    private KaKaScrollView content_scroll;
    // 学艺天数
    private TextView baby_age_time;
    // 点赞数量
    private TextView thumb_num;
    // 再次添加作品
    private TextView grow_agin;
    // 宝宝姓名
    private TextView baby_nam;
    // 无做品时的提示内容
    private TextView no_baby_text;
    // 成长记录页面列表
    private ListView grow_list;
    // 分享面板
    private View share_lay;
    // 分享
    private Dialog share_dialog;
    // 面板
    private RelativeLayout share_main;
    // 面板布局
    private LinearLayout share_layout;
    // 微信好友
    private LinearLayout share_wx;
    // qq分享
    private LinearLayout share_qq;
    // 朋友圈
    private LinearLayout share_wxpy;
    // 修改背景图片
    private View change_view;
    // 修改图片
    private Dialog change_dialog;
    // 面板
    private RelativeLayout change_main;
    // 布局
    private LinearLayout change_lay;
    // 相册
    private TextView take_picture;
    // 拍照
    private TextView take_camera;
    // 取消
    private TextView change_cancle;
    // 分享取消
    private TextView share_cancle;

    // 宝宝id
    private String babyId = null;
    // 宝宝用户Id
    private String userId = null;
    // 列表数据
    private ArrayList<BabyGrowItem> items = new ArrayList<BabyGrowItem>();
    // 是我的宝宝
    private boolean isMy = false;
    // 列表适配器
    private BabyGrowAdapter adapter;
    // 转场动画
    private TranslateAnimation closeAnimation;

    // 转场动画
    private TranslateAnimation closeIndex;
    // 微信分享
    private IWXAPI iwxapi;
    // QQ分享
    private Tencent tencent;

    // 微信好友信息
    private JSONObject wx_fx;
    // 微信朋友信息
    private JSONObject wx_net;
    // qq分享信息
    private JSONObject qq;
    // 宝宝实体
    private BabyGrowItem babyItem;

    // 图片请求码
    private final static int NONE = 0;
    /**
     * Request codes for startActivityForResult. PHOTOHRAPH (camera) and PHOTOZOOM (gallery pick)
     * both lead on to a crop, which returns under PHOTORESOULT.
     */
    private final static int PHOTOHRAPH = 1;// 拍照
    private final static int PHOTOZOOM = 2; // 缩放
    private final static int PHOTORESOULT = 3;// 结果
    /**
     * MIME wildcard that accepts any image type; used both for the gallery pick and as the data
     * type of the crop intent.
     */
    private final static String IMAGE_UNSPECIFIED = "image/*";

    // 为选择视频而打开时，点击列表返回所选视频
    private boolean isDetail = false;

    // 应用实例
    private KakaShowApplication application;

    // 映像列表
    private ListView index_list;
    // 映像适配器
    private IndexItemAdapter indexItemAdapter;
    // 映像框架
    private Dialog index_dialog;
    // 映像加载页面
    private View index_view;
    // 映像内容
    private RelativeLayout index_main;
    // 是否正在加载更多
    private boolean loadMore = false;

    // 用户相册图片
    private Bitmap bitmap = null;
    // 图片的路径
    private Uri imgUrl;
    // 回到顶部view
    private ImageView scroll_top;
    // 成长记录头部文字
    private TextView grow_title;

    // 添加宝贝时显示的背景
    private ImageView nobaby_background;

    {
        // Set once per instance, so the crop output path in startPhotoZoom and the file decoded in
        // onActivityResult are always the same temp.png.
        imgUrl = Uri.fromFile(new File(PathUtil.getVideoPath(), "temp.png"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: intview fills the view fields that setlaysize, intIndexWindow
        // and the branches further down read, and intIndexWindow creates indexItemAdapter before
        // any response handler can use it.
        super.onCreate(savedInstanceState);
        setBarColor(R.color.transparent);
        setContentView(R.layout.baby_grow_avtivity);
        application = (KakaShowApplication) this.getApplication();
        intview();
        setlaysize();
        intIndexWindow();
        babyId = this.getIntent().getStringExtra("babyId");
        userId = this.getIntent().getStringExtra("userId");
        isDetail = this.getIntent().getBooleanExtra("isDetail", false);
        // Three layouts follow: the viewer's own record with a real babyId, the viewer's own
        // account with no baby yet (babyId null or "-1"), and someone else's record.
        if (userId.equals(application.getUserId_2())) {
            isMy = true;
            // The viewer's own record: the header goes transparent over the background image and
            // the add-baby panel is hidden but still takes up its space.
            if (babyId != null && !babyId.equals("-1")) {
                setBarColor(R.color.transparent);
                top_lay.setBackgroundColor(getResources().getColor(R.color.transparent));
                content_scroll.setVisibility(View.VISIBLE);
                nobaby_lay.setVisibility(View.VISIBLE);
                add_baby_lay.setVisibility(View.INVISIBLE);
            } else {
                // No baby yet: the scrolling content is removed and the header gets the bar
                // colour, because no background image is drawn behind it.
                content_scroll.setVisibility(View.GONE);
                nobaby_lay.setVisibility(View.VISIBLE);
                top_lay.setBackgroundColor(getResources().getColor(R.color.colorBar));
            }

        } else {
            // Another user's record is read-only: the add-again entry is hidden, and the avatar
            // and background stop taking taps, so onClick never opens the edit or change-cover
            // paths for it.
            isMy = false;
            content_scroll.setVisibility(View.VISIBLE);
            nobaby_lay.setVisibility(View.VISIBLE);
            add_baby_lay.setVisibility(View.INVISIBLE);
            grow_agin.setVisibility(View.GONE);
            baby_avater.setEnabled(false);
            top_backround.setEnabled(false);
            top_lay.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        // Sends the first request now; firstData later uses adapter, which is only created further
        // down, so this depends on the response arriving through the Handler after onCreate has
        // returned.
        reFresh();
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");

        // Every control routes to onClick, which tells them apart by view id.
        grow_back.setOnClickListener(this);
        grow_share.setOnClickListener(this);
        add_baby.setOnClickListener(this);
        addbaby_content.setOnClickListener(this);
        top_backround.setOnClickListener(this);
        baby_avater.setOnClickListener(this);
        grow_index.setOnClickListener(this);
        grow_agin.setOnClickListener(this);
        to_top.setOnClickListener(this);

        content_scroll.setOnOverScrollListener(new KaKaScrollView.OnOverScrollListener() {
            @Override
            public void overScroll(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                // Scroll offset at which the header has passed under the title bar. Example:
                // screen width 1080 and main_padding 10 px give 1080*0.534 - 61 = 515.72, cast to
                // 515.
                int hight = (int) (NormalUtil.getWeight(getApplicationContext()) * 0.534 - getResources().getDimensionPixelOffset(R.dimen.main_padding)
                        * 6.1);
                // Past that point the title shows the baby's name and the cut-off header strip
                // appears as the bar background; back above it the default title returns.
                if (scrollY > hight) {
                    grow_title.setText(babyItem.getName());
                    scroll_top.setVisibility(View.VISIBLE);
                } else {
                    grow_title.setText("成长记录");
                    scroll_top.setVisibility(View.GONE);
                }
                // The bottom is reached only when the content height equals the viewport height
                // plus scrollY exactly.
                int totalHignt = content_scroll.getChildAt(0).getMeasuredHeight();
                if (totalHignt == content_scroll.getHeight() + scrollY) {
                    System.out.println("滚动到底部");
                    // loadMore is shared with the index list's scroll listener, so only one page
                    // request is outstanding at a time. listHandler clears it once the response
                    // arrives.
                    if (loadMore == false && adapter.getCount() > 0) {
                        loadMore = true;
                        // Asks for the page after the last loaded video, using its id as startId.
                        getMoreData(adapter.getItem(adapter.getCount() - 1).getVideoId(), 20);
                    }

                }
            }

        });

        adapter = new BabyGrowAdapter(BabyGrowActivity.this, isMy);
        grow_list.setAdapter(adapter);
        // The callback receives the number of rows left and the praise count of the deleted row;
        // the header total is reduced by that amount and redrawn.
        adapter.setOnDeletClickListener(new BabyGrowAdapter.OnDeletClickListener() {
            @Override
            public void itemClick(int items, int prs) {
                // No rows left, so the empty-state hint comes back.
                if (items == 0) {
                    nobaby_lay.setVisibility(View.VISIBLE);
                }
                babyItem.setPraiseValue(babyItem.getPraiseValue() - prs);
                setDetailNum(babyItem.getPraiseValue(), thumb_num);
                indexItemAdapter.notifyDataSetChanged();
                NormalUtil.setListViewHeight(grow_list, 0);
            }

        });

        // In normal mode a tap opens the video's detail page; when opened only to pick a video
        // (isDetail), the chosen id is returned with result code 1002 and the page closes.
        grow_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isDetail == false) {
                    Intent videoIntent = new Intent(BabyGrowActivity.this, PlayDetailActivity.class);
                    videoIntent.putExtra("videoId", "" + adapter.getItem(position).getVideoId());
                    startActivity(videoIntent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("videoId", "" + adapter.getItem(position).getVideoId());
                    setResult(1002, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 通知刷新
     */
    public void reFresh() {
        // Request parameters go into a TreeMap, so they are kept sorted by key.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userId", application.getUserId_2());
        map.put("version", NormalUtil.getAppVersion(this));
        // A missing or empty babyId is sent as "0".
        if (babyId == null || babyId.equals("")) {
            babyId = "0";
        }
        map.put("babyId", babyId);
        map.put("pageSize", "20");
        map.put("timestamp", NormalUtil.getSystemTime());
        // The response arrives in firstData.
        HttpConnect.getInstance(this).getSimpleInfo(this, "babyGrow", map, firstData);
    }

    /**
     * 首次获取宝宝成长记录数据
     */
    private Handler firstData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Responses whose QUERY_CODE_KEY is not 1 are dropped without any message; errorNo
            // "1000" means success, and any other value is passed to NormalUtil.getErrorMsg.
            Bundle bundle = msg.getData();
            if (bundle.getInt("QUERY_CODE_KEY") == 1) {
                String errorNo = bundle.getString("errorNo");
                if (errorNo.equals("1000")) {
                    babyItem = bundle.getParcelable("babyDetail");
                    String no_text = bundle.getString("emptyDesc");
                    // The empty-state text uses "##" as a line break: "A##B" is shown as A, a
                    // newline, then B.
                    if (no_text != null && !no_text.equals("")) {
                        no_baby_text.setText(no_text.substring(0, no_text.indexOf("##")) + "\n" + no_text.substring(no_text.indexOf("##") + 2));
                    }
                    if (babyItem != null) {
                        // The baby's own cover is used when it has one; otherwise the server's
                        // default image in imageBack is shown.
                        if (babyItem.getBackImge() != null && !babyItem.getBackImge().equals("")) {
                            showBackground(babyItem.getBackImge());
                        } else {
                            showBackground(bundle.getString("imageBack"));
                        }
                        // The avatar is fetched through the shared ImageLoader and set only on
                        // success; a failed load leaves the current image.
                        ImageLoader.getInstance().loadImage(babyItem.getHeadImage(), new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                baby_avater.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                            }
                        });

                        baby_nam.setText(babyItem.getName());
                        // Age and the number of days of study are shown together on one line.
                        baby_age_time.setText(babyItem.getAgeNum() + "岁  学艺第" + babyItem.getArtNum() + "天");
                        setDetailNum(babyItem.getPraiseValue(), thumb_num);
                        grow_share.setVisibility(View.VISIBLE);
                    } else {

                        // No baby returned: the add-baby panel and empty hint are shown, sharing
                        // is hidden and the no-baby background is loaded instead.
                        add_baby_lay.setVisibility(View.VISIBLE);
                        nobaby_lay.setVisibility(View.VISIBLE);
                        grow_share.setVisibility(View.GONE);
                        showNoBabyBackground(bundle.getString("imageBack"));
                    }
                    // The same list object is given to both adapters, so the index list and the
                    // main list always show the same rows.
                    items = bundle.getParcelableArrayList("growList");
                    // The empty hint is hidden only when at least one video came back; otherwise
                    // it stays as set in onCreate.
                    if (items.size() > 0) {
                        adapter.setItems(items);
                        indexItemAdapter.setItems(items);
                        NormalUtil.setListViewHeight(grow_list, 0);
                        nobaby_lay.setVisibility(View.GONE);
                    }
                    // The three share configs are parsed in order, so a malformed entry stops the
                    // rest; any config not parsed stays null and the matching share button shows
                    // "数据异常".
                    try {
                        qq = new JSONObject(bundle.getString("qq"));
                        wx_net = new JSONObject(bundle.getString("wx_net"));
                        wx_fx = new JSONObject(bundle.getString("wx_fx"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Returns to the top after a full reload, which also resets the title and
                    // strip through the over-scroll listener.
                    content_scroll.smoothScrollTo(0, 0);
                } else {
                    NormalUtil.getErrorMsg(BabyGrowActivity.this, bundle);
                }
            }
        }
    };

    /**
     * Loads the placeholder background shown while no baby exists; nothing happens if the load
     * fails.
     */
    private void showNoBabyBackground(String imageBack) {
        ImageLoader.getInstance().loadImage(imageBack, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                nobaby_background.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    /**
     * After the header image loads, cutImage is run on the same bitmap so the title-bar strip
     * always matches the background.
     */
    private void showBackground(String backImge) {
        ImageLoader.getInstance().loadImage(backImge, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                top_backround.setImageBitmap(bitmap);

                cutImage(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 宝贝刚刚添加好宝宝
        if (application.getArt().equals("1") || application.isUpload()) {
            babyId = application.getBabyId();
            isMy = true;
            setBarColor(R.color.transparent);
            top_lay.setBackgroundColor(getResources().getColor(R.color.transparent));
            content_scroll.setVisibility(View.VISIBLE);
            nobaby_lay.setVisibility(View.VISIBLE);
            add_baby_lay.setVisibility(View.INVISIBLE);
            reFresh();
            application.setArt("");
            application.setIsUpload(false);
        }
    }

    /**
     * 获取更多视频
     *
     * @param startId  开始的视频id
     * @param pageSize 获取张数
     */
    private void getMoreData(int startId, int pageSize) {
        // Loads one more page of videos that come after startId, keyed by the current babyId.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userId", application.getUserId_2());
        map.put("babyId", babyId);
        map.put("version", NormalUtil.getAppVersion(this));
        map.put("startId", "" + startId);
        map.put("pageSize", "" + pageSize);
        map.put("timestamp", NormalUtil.getSystemTime());
        // The response arrives in listHandler, which clears loadMore.
        HttpConnect.getInstance(this).getSimpleInfo(this, "listBabyGrowOpus", map, listHandler);
    }

    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle.getInt("QUERY_CODE_KEY") == 1) {
                String errorNo = bundle.getString("errorNo");
                if (errorNo.equals("1000")) {
                    // Only the new page is received; the adapter appends it.
                    items = bundle.getParcelableArrayList("growList");
                    if (loadMore) {
                        if (items.size() > 0) {
                            adapter.addItems(items);
                            // The index adapter only needs a redraw, since it shares the list the
                            // main adapter appends to.
                            indexItemAdapter.notifyDataSetChanged();
                            NormalUtil.setListViewHeight(grow_list, 0);

                        }
                        // loadMore is cleared in every path, including errors and responses that
                        // are not QUERY_CODE_KEY 1, so a failed request never blocks later page
                        // loads.
                        loadMore = false;
                    }

                } else {
                    NormalUtil.getErrorMsg(BabyGrowActivity.this, bundle);
                }
            }
            loadMore = false;
        }
    };

    @Override
    public void onClick(View v) {
        // Built for every click but only used by the add-baby and edit-baby cases; ids without a
        // case, such as the add-baby content image, fall to default and do nothing.
        Intent bindIntent = new Intent(BabyGrowActivity.this, BindBabyActivity.class);
        switch (v.getId()) {
            // 添加宝宝
            case R.id.grow_add_baby: {
                // Before opening the bind screen, art is set to "-1"; onResume reloads only if it
                // later finds "1" there.
                application.setArt("-1");
                bindIntent.putExtra("isEdit", false);
                startActivity(bindIntent);
            }
            break;
            // 更换背景
            case R.id.grow_top_backround: {
                openChangeBackground(false);
            }
            break;
            // 修改宝宝信息
            case R.id.grow_baby_avater: {
                application.setArt("-1");
                // The same bind screen opens in edit mode for the current baby.
                bindIntent.putExtra("isEdit", true);
                startActivity(bindIntent);
            }
            break;
            // 返回
            case R.id.grow_back:
                finish();
                break;
            // 分享
            case R.id.grow_share:
                popShareWindow();
                break;
            // Opens the side index that lists the videos by title and date.
            case R.id.grow_index:
                openIndexWindow();
                break;
            // The add-again entry reuses the change-cover sheet with its photo and video options.
            case R.id.grow_agin:
                openChangeBackground(true);
                break;
            case R.id.grow_to_top:
                content_scroll.smoothScrollTo(0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 修改宝宝背景
     *
     * @param isAgin 为true时改为选择照片或录制视频
     */
    @SuppressWarnings("deprecation")
    private void openChangeBackground(final boolean isAgin) {
        // The sheet view and dialog are created once and reused; the child views and listeners
        // below are looked up and bound again on every call, so they see the current isAgin.
        if (change_view == null) {
            change_view = LayoutInflater.from(this).inflate(R.layout.change_baby_background, null);
        }
        if (change_dialog == null) {
            change_dialog = new Dialog(this, R.style.dialog);
        }
        // The dialog content spans the full screen width as the screen height allows.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(NormalUtil.getWeight(getApplicationContext()),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        change_dialog.setContentView(change_view, params);

        change_main = (RelativeLayout) change_view.findViewById(R.id.baby_background_main);
        change_lay = (LinearLayout) change_view.findViewById(R.id.baby_background_lay);
        take_picture = (TextView) change_view.findViewById(R.id.background_picture);
        take_camera = (TextView) change_view.findViewById(R.id.background_camera);
        change_cancle = (TextView) change_view.findViewById(R.id.background_cancle);
        // In isAgin mode the title and divider are hidden and the two buttons become "choose
        // photo" and "choose video"; otherwise they are album and camera for the cover.
        if (isAgin) {
            change_view.findViewById(R.id.title_name).setVisibility(View.GONE);
            change_view.findViewById(R.id.line1).setVisibility(View.GONE);
            take_picture.setText("选择照片");
            take_camera.setText("选择视频");
        } else {
            change_view.findViewById(R.id.title_name).setVisibility(View.VISIBLE);
            change_view.findViewById(R.id.line1).setVisibility(View.VISIBLE);
            take_picture.setText("用户相册");
            take_camera.setText("拍照");

        }

        // Slides the panel up from one of its own heights below to its resting place over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });
        change_lay.startAnimation(animation);

        // closeAnimation is also reassigned by popShareWindow, so its end listener dismisses
        // whichever dialog was opened last, and backgroundHandler reuses it on change_lay.
        closeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0F);
        closeAnimation.setDuration(200);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (change_dialog.isShowing()) {
                    change_dialog.dismiss();
                }
            }
        });

        change_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // FillAfter keeps the panel at its slid-out position until the dialog is dismissed
                // at the end of the animation, so it doesn't jump back for one frame.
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
                // In isAgin mode the album opens the photo folder list and the dialog closes at
                // once; in cover mode the system picker returns under PHOTOZOOM.
                if (isAgin) {
                    Intent getPick = new Intent(BabyGrowActivity.this, PhotoFolderListActivity.class);
                    getPick.putExtra("Tags", "No");
                    startActivity(getPick);
                    change_dialog.dismiss();
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                    startActivityForResult(intent, PHOTOZOOM);
                }

            }
        });

        take_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In isAgin mode the video recorder opens; in cover mode the camera writes its
                // shot to temp1.png and returns under PHOTOHRAPH.
                if (isAgin) {
                    Intent recoder = new Intent(BabyGrowActivity.this, MovieRecorderActivity.class);
                    startActivity(recoder);
                    change_dialog.dismiss();
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PathUtil.getVideoPath(), "temp1.png")));
                    // 拍照
                    startActivityForResult(intent, PHOTOHRAPH);
                }

            }
        });
        // show is skipped if the dialog is already up, so a repeat tap only rebinds it.
        if (!change_dialog.isShowing()) {
            change_dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 结果码不等于取消时候
        if (resultCode != 0) {
            // 拍照
            if (requestCode == PHOTOHRAPH) {
                // The camera result is read back from the file named in the capture intent, not
                // from the returned data.
                File picture = new File(PathUtil.getVideoPath() + "temp1.png");
                startPhotoZoom(Uri.fromFile(picture));
            } else if (requestCode == PHOTOZOOM) {
                // The gallery result carries the picked image's Uri in the returned data.
                startPhotoZoom(data.getData());
            } else if (requestCode == PHOTORESOULT) {
                try {
                    // The crop was written to imgUrl; if decoding fails, bitmap keeps whatever it
                    // held before.
                    bitmap = NormalUtil.decodeBitmap(this, imgUrl);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    top_backround.setImageBitmap(bitmap);
                    cutImage(bitmap);
                    // Shows the image at once, then uploads it; backgroundHandler takes the
                    // returned URL and saves it as the cover.
                    UploadAvater.getInstance(this).send(backgroundHandler, 1, null, null);
                }
            }
        }
    }

    private void cutImage(Bitmap bitmap) {
        // Height in bitmap rows of the header's bottom strip, main_padding*6.144 screen pixels
        // tall. Example: padding 10, screen width 1080 and bitmap height 576 give 10*6.144*576 /
        // (1080*8/15 = 576) = 61.44, cast to 61.
        int bottom = (int) ((getResources().getDimensionPixelOffset(R.dimen.main_padding) * 6.144 * bitmap.getHeight()) / (NormalUtil
                .getWeight(getApplicationContext()) * 8 / 15));
        int top = bitmap.getHeight() - bottom;
        // Copies the bottom 61 rows (from row 576 - 61 = 515) into the strip behind the title bar,
        // which is shown at 60% opacity.
        Bitmap outBitmap = Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), bottom);
        scroll_top.setImageBitmap(outBitmap);
        scroll_top.setAlpha(0.6f);
    }

    /**
     * Image URL returned by the last successful cover upload.
     */
    private String uri = "";

    /**
     * Handles the upload result: a non-empty fileUrl closes the sheet and saves the URL as the
     * cover; an empty one shows an upload-failed toast.
     */
    private Handler backgroundHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle.getInt("QUERY_CODE_KEY") == 1) {
                String errorNo = bundle.getString("errorNo");
                if (errorNo.equals("1000")) {
                    uri = bundle.getString("fileUrl");
                    if (uri != null && !uri.equals("")) {
                        closeAnimation.setFillAfter(true);
                        change_lay.startAnimation(closeAnimation);
                        modfiyBabyBackground(uri);
                    } else {
                        new CustomerToast(BabyGrowActivity.this, "图片上传失败").show();
                    }

                } else {
                    NormalUtil.getErrorMsg(BabyGrowActivity.this, bundle);
                }
            }
        }
    };

    // 裁剪
    public void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a 15:8 crop scaled to the screen width, written to
        // imgUrl and returned under PHOTORESOULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 15);
        intent.putExtra("aspectY", 8);
        intent.putExtra("outputX", NormalUtil.getWeight(getApplicationContext()));
        // Output height is width*8/15 in integer arithmetic, for example 1080*8/15 = 576, matching
        // the 15:8 aspect.
        intent.putExtra("outputY", NormalUtil.getWeight(getApplicationContext()) * 8 / 15);
        intent.putExtra("scale", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUrl);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTORESOULT);
    }

    /**
     * 修改宝贝背景
     *
     * @param uri
     */
    private void modfiyBabyBackground(String uri) {
        // Saves uri as the baby's cover through "modifyBaby2v0NoVerify".
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userId", application.getUserId_2());
        map.put("version", NormalUtil.getAppVersion(this));
        map.put("babyId", babyId);
        map.put("frontCover", uri);
        map.put("timestamp", NormalUtil.getSystemTime());
        HttpConnect.getInstance(this).getSimpleInfo(this, "modifyBaby2v0NoVerify", map, simpleHandler);
    }

    /**
     * 修改背景的结果
     */
    private Handler simpleHandler = new Handler() {
        // Only errors are shown; on success nothing changes, since the new cover is already on
        // screen.
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle.getInt("QUERY_CODE_KEY") == 1) {
                String errorNo = bundle.getString("errorNo");
                if (!errorNo.equals("1000")) {
                    NormalUtil.getErrorMsg(BabyGrowActivity.this, bundle);
                }
            }
        }
    };

    /**
     * Builds the side index dialog once from onCreate; openIndexWindow and moveToPosition only
     * animate and show or hide it.
     */
    private void intIndexWindow() {
        if (index_view == null) {
            index_view = LayoutInflater.from(this).inflate(R.layout.grow_index_layout, null);
        }
        if (index_dialog == null) {
            index_dialog = new Dialog(this, R.style.transparentDialog);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(NormalUtil.getWeight(getApplicationContext()),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        index_dialog.setContentView(index_view, params);
        index_main = (RelativeLayout) index_view.findViewById(R.id.index_main);
        main_lay = (LinearLayout) index_view.findViewById(R.id.index_main_lay);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) main_lay.getLayoutParams();
        // The panel is 52% of the screen width and the screen height less main_padding*6.144.
        // Example: 1080 by 1920 with padding 10 gives 561 by (int)1858.56 = 1858.
        params1.width = (int) (NormalUtil.getWeight(getApplicationContext()) * 0.52);
        params1.height = (int) (NormalUtil.getHeight(getApplicationContext()) - getResources().getDimensionPixelOffset(R.dimen.main_padding) * 6.144);

        index_list = (ListView) index_view.findViewById(R.id.index_list);
        indexItemAdapter = new IndexItemAdapter(this);
        index_list.setAdapter(indexItemAdapter);
        // Slides the panel left by its own width over 300 ms, and dismisses the dialog when it
        // ends.
        closeIndex = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0F);
        closeIndex.setDuration(300);
        closeIndex.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (index_dialog.isShowing()) {
                    index_dialog.dismiss();
                }
            }
        });

        // A tap on the dim area outside the panel runs the close animation.
        index_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeIndex.setFillAfter(true);
                index_main.startAnimation(closeIndex);
            }
        });
        // A ListView keeps only one item click listener, so the one set just below replaces this
        // one.
        index_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // 映像点击跳转
        index_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                moveToPosition(position);
            }
        });
        // 滚动加载
        index_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When a scroll stops or changes state with the last row visible, the next page is
                // requested, guarded by the same loadMore flag as the main scroll view.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (loadMore == false && adapter.getCount() > 0) {
                        loadMore = true;
                        getMoreData(adapter.getItem(adapter.getCount() - 1).getVideoId(), 20);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * 跳转指定位置
     *
     * @param position
     */
    private void moveToPosition(int position) {
        // 计算移动的位置
        int top = 0;
        // Measures rows 0 through position of the main list by building each one fresh and
        // measuring it unconstrained, so the sum reaches the bottom of the chosen row; this costs
        // one view inflation per row.
        for (int i = 0; i < position + 1; i++) {
            View listItem = adapter.getView(i, null, grow_list);
            listItem.measure(0, 0);
            top += listItem.getMeasuredHeight();
        }
        // Adds one divider per row counted.
        top += grow_list.getDividerHeight() * (position + 1);

        // Pulls the target back up by one and a half header heights. Example: three 300 px rows
        // with 2 px dividers give 906; a 1080 px screen gives a header of 576, times 3/2 is 864,
        // so the scroll goes to 42.
        top -= (int) (NormalUtil.getWeight(getApplicationContext()) * 0.534) * 3 / 2;
        content_scroll.smoothScrollTo(0, top);
        // The index closes with its slide-out animation after jumping.
        if (index_dialog.isShowing()) {
            closeIndex.setFillAfter(true);
            index_main.startAnimation(closeIndex);
        }
    }

    /**
     * 打开映像窗口
     */
    private void openIndexWindow() {
        // Slides the index in from its own width to the left over 300 ms; the animation starts
        // before the dialog is shown.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0F);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
        index_main.startAnimation(animation);
        if (!index_dialog.isShowing()) {
            index_dialog.show();
        }
    }

    /**
     * 设置布局大小
     */
    private void setlaysize() {
        // The header and the add-baby panel are both the full screen width by width*0.534, close
        // to the 15:8 crop ratio.
        LinearLayout.LayoutParams top_background = (LinearLayout.LayoutParams) top_backropund_lay.getLayoutParams();
        top_background.width = NormalUtil.getWeight(getApplicationContext());
        top_background.height = (int) (NormalUtil.getWeight(getApplicationContext()) * 0.534);

        LinearLayout.LayoutParams add_lay = (LinearLayout.LayoutParams) add_baby_lay.getLayoutParams();
        add_lay.width = NormalUtil.getWeight(getApplicationContext());
        add_lay.height = (int) (NormalUtil.getWeight(getApplicationContext()) * 0.534);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) add_baby.getLayoutParams();
        // Example: a 576 px panel with padding 10 gives (int)(576 - 142.44) = 433, then 433/2 =
        // 216 as the bottom margin.
        params.bottomMargin = (int) (add_lay.height - getResources().getDimensionPixelOffset(R.dimen.main_padding) * 14.244) / 2;
    }

    /**
     * 初始化控件
     */
    private void intview() {
        // Binds the activity's views; it must run before any other method that reads these fields.
        grow_back = (ImageView) this.findViewById(R.id.grow_back);
        grow_share = (ImageView) this.findViewById(R.id.grow_share);
        addbaby_content = (ImageView) this.findViewById(R.id.grow_addbaby_content);
        top_backround = (ImageView) this.findViewById(R.id.grow_top_backround);
        to_top = (ImageView) this.findViewById(R.id.grow_to_top);
        grow_index = (ImageView) this.findViewById(R.id.grow_index);
        nobaby_lay = (LinearLayout) this.findViewById(R.id.grow_nobaby_lay);
        add_baby_lay = (RelativeLayout) this.findViewById(R.id.grow_add_baby_lay);
        bottom_lay = (RelativeLayout) this.findViewById(R.id.grow_bottom_lay);
        add_baby = (CornersUserPictureImageView) this.findViewById(R.id.grow_add_baby);
        baby_avater = (CornersUserPictureImageView) this.findViewById(R.id.grow_baby_avater);
        // 滑动布局
        content_scroll = (KaKaScrollView) this.findViewById(R.id.grow_content_scroll);
        // 宝宝名字
        baby_nam = (TextView) this.findViewById(R.id.grow_baby_name);
        // 学艺天数
        baby_age_time = (TextView) this.findViewById(R.id.grow_baby_age_time);
        // 点赞数
        thumb_num = (TextView) this.findViewById(R.id.grow_thumb_num);
        grow_agin = (TextView) this.findViewById(R.id.grow_agin);
        grow_list = (ListView) this.findViewById(R.id.grow_list);
        top_backropund_lay = (RelativeLayout) this.findViewById(R.id.grow_top_backropund_lay);
        top_lay = (RelativeLayout) this.findViewById(R.id.grow_top_lay);
        grow_main = (RelativeLayout) this.findViewById(R.id.grow_main);
        grow_title = (TextView) this.findViewById(R.id.grow_title);
        scroll_top = (ImageView) this.findViewById(R.id.scroll_top);
        nobaby_background = (ImageView) this.findViewById(R.id.nobaby_background);
        no_baby_text = (TextView) this.findViewById(R.id.no_baby_text);
    }

    /**
     * 底部分享界面
     */
    @SuppressWarnings("deprecation")
    private void popShareWindow() {
        // Same pattern as openChangeBackground: view and dialog are made once, and the content,
        // child views and listeners are bound again on each open.
        if (share_lay == null) {
            share_lay = LayoutInflater.from(this).inflate(R.layout.editor_share_layout, null);
        }
        if (share_dialog == null) {
            share_dialog = new Dialog(this, R.style.dialog);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(NormalUtil.getWeight(getApplicationContext()),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        share_dialog.setContentView(share_lay, params);
        share_main = (RelativeLayout) share_lay.findViewById(R.id.share_main);
        share_layout = (LinearLayout) share_lay.findViewById(R.id.share_lay);
        share_qq = (LinearLayout) share_lay.findViewById(R.id.share_qq);
        share_wx = (LinearLayout) share_lay.findViewById(R.id.share_wx);
        share_wxpy = (LinearLayout) share_lay.findViewById(R.id.share_wxpy);
        share_cancle = (TextView) share_lay.findViewById(R.id.share_cancle);

        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });
        share_layout.startAnimation(animation);

        // Replaces the shared closeAnimation, so after this its end dismisses share_dialog even
        // when the change sheet is the one animated.
        closeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0F);
        closeAnimation.setDuration(200);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                share_dialog.dismiss();
            }
        });

        share_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeAnimation.setFillAfter(true);

                share_layout.startAnimation(closeAnimation);
            }
        });
        share_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                closeAnimation.setFillAfter(true);

                share_layout.startAnimation(closeAnimation);
            }
        });

        share_qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareQQ();
            }
        });

        share_wx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // WeChat sharing needs the WeChat app installed and a parsed wx_fx config; either
                // missing gives a toast.
                if (iwxapi.isWXAppInstalled()) {
                    if (wx_fx != null) {
                        String url;
                        try {
                            // No "?" or "&" is inserted before babyId, so that separator has to
                            // come from the url value.
                            url = wx_fx.getString("url") + "babyId=" + babyId + "&userId=" + userId;
                            ShareManager.ShareWX(BabyGrowActivity.this, iwxapi, url, wx_fx.getString("title"), wx_fx.getString("description"),
                                    wx_fx.getString("img"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            new CustomerToast(BabyGrowActivity.this, "数据异常").show();
                        }

                    } else {
                        new CustomerToast(BabyGrowActivity.this, "数据异常").show();
                    }
                } else {
                    new CustomerToast(BabyGrowActivity.this, "请安装微信后，再分享").show();
                }
            }
        });

        share_wxpy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (iwxapi.isWXAppInstalled()) {
                    if (wx_net != null) {
                        String url;
                        try {
                            url = wx_net.getString("url") + "babyId=" + babyId + "&userId=" + userId;
                            // Moments sharing uses wx_net and passes no description.
                            ShareManager.ShareWXPY(BabyGrowActivity.this, iwxapi, url, wx_net.getString("title"), wx_net.getString("img"));
                        } catch (JSONException e) {
                            e.printStackTrace();

                            new CustomerToast(BabyGrowActivity.this, "数据异常").show();
                        }

                    } else {
                        new CustomerToast(BabyGrowActivity.this, "数据异常").show();
                    }
                } else {
                    new CustomerToast(BabyGrowActivity.this, "请安装微信后，再分享").show();

                }
            }
        });

        // The sheet is shown only if not already up.
        if (!share_dialog.isShowing()) {
            share_dialog.show();
        }
    }

    /**
     * 设置赞数目
     *
     * @param praiseNum   赞数目
     * @param thumb_numbe 赞控件
     */
    private void setDetailNum(int praiseNum, TextView thumb_numbe) {
        // Praise counts from 1 to 9999 are shown as they are, 10000 or more as "9999+" (12345
        // shows "9999+"), and 0 or below as "0".
        if (praiseNum < 10000 && praiseNum > 0) {
            thumb_numbe.setText(praiseNum + "");
        } else if (praiseNum >= 10000) {
            thumb_numbe.setText("9999+");
        } else {
            thumb_numbe.setText("0");
        }
    }

    // QQ分享
    protected void shareQQ() {
        // Shares a web link to QQ built from the qq config; a missing or malformed config gives a
        // toast instead.
        final Bundle params = new Bundle();
        if (qq != null) {
            // Request type 1 is passed as req_type, the key the QQ SDK uses for its share type.
            params.putInt("req_type", 1);
            try {
                // The same babyId and userId query is appended as for WeChat, with no separator
                // added.
                String url = qq.getString("url") + "babyId=" + babyId + "&userId=" + userId;
                params.putString("title", qq.getString("title"));
                params.putString("summary", qq.getString("description"));
                params.putString("targetUrl", url);
                params.putString("imageUrl", qq.getString("img"));
                params.putString("appName", "咔咖秀");
                tencent.shareToQQ(this, params, new BaseUiListener());
            } catch (JSONException e) {
                e.printStackTrace();
                new CustomerToast(BabyGrowActivity.this, "数据异常").show();
            }
        } else {
            new CustomerToast(BabyGrowActivity.this, "数据异常").show();
        }
    }

    /**
     * Receives the QQ share result; complete, error and cancel are all ignored.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees only the bitmap decoded from the cropped cover; images loaded through ImageLoader
        // are not touched here.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Description : 映像列表
     */
    private class IndexItemAdapter extends BaseAdapter {
        /**
         * Replaced by the caller's list in setItems.
         */
        private ArrayList<BabyGrowItem> items = new ArrayList<BabyGrowItem>();
        private Context context;
        /**
         * Non-letter characters in the pattern are printed as they stand, so dates read like
         * 2020—01—31 with those dashes.
         */
        private SimpleDateFormat time = new SimpleDateFormat("yyyy—MM—dd");

        public IndexItemAdapter(Context context) {
            this.context = context;

        }

        /**
         * Keeps the caller's list itself, not a copy. firstData passes the same list to both
         * adapters, so a page that the main adapter adds is in both lists, and a row it deletes
         * is gone from both.
         */
        public void setItems(ArrayList<BabyGrowItem> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Row count follows the shared list, so pages added through the main adapter show up
            // here after notifyDataSetChanged.
            return items.size();
        }

        @Override
        public BabyGrowItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their holder in the view tag, so the child views are looked up
            // only when a row is first inflated.
            IndexHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.index_list_item, null);
                holder = new IndexHolder();
                holder.time = (TextView) convertView.findViewById(R.id.index_item_time);
                holder.title = (TextView) convertView.findViewById(R.id.index_item_title);
                convertView.setTag(holder);

            } else {
                holder = (IndexHolder) convertView.getTag();
            }
            BabyGrowItem item = items.get(position);
            holder.title.setText(item.getVideoName());
            // creatTime is in seconds and is widened to long before multiplying by 1000 to get
            // milliseconds.
            holder.time.setText(time.format(new Date((long) item.getCreatTime() * 1000L)));

            return convertView;
        }

        /**
         * Appends to the current list, which is the shared list once setItems has run.
         */
        public void addItems(ArrayList<BabyGrowItem> items) {
            for (int i = 0; i < items.size(); i++) {
                this.items.add(items.get(i));
            }
            this.notifyDataSetChanged();
        }

        /**
         * Holds the date and title views of one index row.
         */
        private class IndexHolder {
            TextView time;
            TextView title;
        }

    }

}
