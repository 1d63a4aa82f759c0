/*
 * Holds process-wide state for the app. Most getters and setters pass straight through to
 * KakaShowPreference, while babyId, art and isUpload live only in memory and return to their
 * initial values when the process restarts. onCreate publishes the instance in a static field,
 * registers a connectivity receiver and an activity lifecycle callback, starts push, analytics and
 * feedback, and configures the shared image loader. The connectivity receiver stops uploads when
 * the device drops to mobile data or loses its network. openActiveWindow builds one full-screen
 * promotion dialog lazily and shows it once its image loads; the lifecycle callback discards the
 * dialog when its owning activity is destroyed.
 */
package com.velvorix.eshow;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvorix.eshow.SQlData.OperationSQL;
import com.velvorix.eshow.SQlData.SQLObject;
import com.velvorix.eshow.util.Config;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.util.UploadData;
import com.velvorix.eshow.util.UploadService;
import com.velvorix.eshow.util.umenglib.KaKaPushIntentService;
import com.velvorix.eshow.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;

public class KakaShowApplication extends Application {
    /**
     * Assigned only in onCreate, so every pass-through accessor needs onCreate to have run first.
     */
    private KakaShowPreference preference;
    /**
     * Kept in memory only. It holds "-1" until setBabyId is called.
     */
    private String babyId = "-1";
    private String art = "";
    private boolean isUpload = false;
    /**
     * Becomes true the first time the promotion dialog is shown and is never reset here, so
     * openActiveWindow shows it at most once per process.
     */
    private boolean isShow = false;

    public void setPayOkUrl( String payOkUrl ) {
        preference.setPayOkUrl(payOkUrl);
    }

    public String getPayOkUrl() {
        return preference.getPayOkUrl();
    }

    public void setMatch( String match ) {
        preference.setMatch(match);
    }

    public String getMatch() {
        return preference.getMatch();
    }

    public void setisReview( String isreview ) {
        preference.setisReview(isreview);
    }

    public String getisReview() {
        return preference.getisReview();
    }

    public void setItemId( String itemId ) {
        preference.setItemId(itemId);
    }

    public String getItemId() {
        return preference.getItemId();
    }

    public void setVideoName( String name ) {
        preference.setVideoName(name);
    }

    public String getVideoName() {
        return preference.getVideoName();
    }

    public void setVideoTitle( String name ) {
        preference.setVideoTitle(name);
    }

    public String getVideoTitle() {
        return preference.getVideoTitle();
    }

    public void setGave( Boolean is ) {
        preference.setGave(is);
    }

    public boolean getGave() {
        return preference.getGave();
    }

    public void setImgurl( String is ) {
        preference.setImgurl(is);
    }

    public String getImagurl() {
        return preference.getImagurl();
    }

    public void setMiaoshu( String is ) {
        preference.setMiaoshu(is);
    }

    public String getMiaoshu() {
        return preference.getMiaoshu();
    }

    public void setUrl( String is ) {
        preference.setUrl(is);
    }

    public String getUrl() {
        return preference.getUrl();
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isupload) {
        isUpload = isupload;
    }

    public String getArt() {
        return art;
    }

    public void setArt(String art) {
        this.art = art;
    }

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public String getWebUrl() {
        return preference.getWebUrl();
    }

    public void setWebUrl(String webUrl) {
        preference.setWebUrl(webUrl);
    }

    public void setmatchId(String openId) {
        preference.setmatchId(openId);
    }

    public String getmatchId() {
        return preference.getmatchId();
    }

    public void setHongbao(Boolean isHongbao) {
        preference.setHongbao(isHongbao);
    }

    public Boolean getHongbao() {
        return preference.getHongbao();
    }

    public void setMatchUpload(Boolean isUpload) {
        preference.setMatchUpload(isUpload);
    }

    public boolean getMatchUpload() {
        return preference.getMatchUpload();
    }

    public void setFirstUp(Boolean isUpload) {
        preference.setFirstUp(isUpload);
    }

    public boolean getFirstUp() {
        return preference.getFirstUp();
    }

    public String getPhoneNumber() {
        return preference.getPhoneNumber();
    }

    public void setPhoneNumber(String phoneNumber) {
        preference.setPhoneNumber(phoneNumber);
    }

    public String getTickets() {
        return preference.getTickets();
    }

    public void setTickets( String tickets ) {
        preference.setTickets(tickets);
    }

    public String getLoginType() {
        return preference.getLoginType();
    }

    public void setLoginType(String loginType) {
        preference.setLoginType(loginType);
    }

    public String getUserType() {
        return preference.getUserType();
    }

    public void setUserType(String userType) {
        preference.setUserType(userType);
    }

    public String getScore() {
        return preference.getScore();
    }

    public void setScore(String score) {
        this.preference.setScore(score);
    }

    /**
     * Returns the user id stored in preference. The connectivity receiver uses it to pick the
     * upload records to stop.
     */
    public String getUserId_2() {
        return preference.getUserId();
    }

    public void setUserId( String userId ) {
        preference.setUserId(userId);
    }

    /**
     * Set in onCreate, so it is null only before the Application has been created.
     */
    public static KakaShowApplication instance;

    /**
     * The promotion dialog, its root view and its child views are cached between openActiveWindow
     * calls and cleared together in onActivityDestroyed.
     */
    private Dialog active_dialog;
    private RelativeLayout active_root;
    private RelativeLayout active_main;
    private ImageView close;
    private Button check;
    private Button never;
    private ImageView background;
    private View active_view;

    @Override
    public void onCreate() {
        super.onCreate();
        KakaShowApplication.instance = this;

        IntentFilter mFilter = new IntentFilter();
        mFilter
                .addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver stays registered for the life of the process; onTerminate is the only place
        // that removes it.
        this.registerReceiver(myNetReceiver, mFilter);
        registerActivityLifecycleCallbacks(shareResult);
        /***************Umeng注册推送**************/
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(true);
        mPushAgent.enable();
        mPushAgent.setNotificaitonOnForeground(false);//应用在前台时不在通知栏显示消息
        mPushAgent.setPushIntentServiceClass(KaKaPushIntentService.class);



        // Config.device_token is overwritten only when the registration id is non-empty; otherwise
        // it keeps its earlier value.
        String device_token = UmengRegistrar.getRegistrationId(this);
        if (null != device_token && !device_token.equals("")) {
            Config.device_token = device_token;
            System.out.println("device:" + device_token);
        }
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.setDebugMode(true);

        FeedbackAgent agent = new FeedbackAgent(this);
        agent.setDebug(false);
        agent.sync();
        // preference is assigned after the receiver is registered. That is enough because the
        // receiver reaches it through getUserId_2 only in a later main-thread callback, never
        // while this method is still running.
        preference = KakaShowPreference.getInstance(this);

        /**
         * 图片加载器初始化
         */
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.play_image_background)
                .showImageOnFail(R.mipmap.play_image_background)
                .showImageOnLoading(R.mipmap.play_image_background)
                .cacheOnDisk(true).cacheInMemory(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // The same placeholder is used for an empty URI, a failure and loading. The memory cache
        // is 20 MB and the disk cache 50 MB. LIFO ordering serves the most recent requests first,
        // and only one size of each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCacheSize(20 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()

                .build();
        ImageLoader.getInstance().init(config);
        UploadData.getInstance(this.getApplicationContext());//创建单例对象

    }

    /**
     * On a connectivity change, Wi-Fi and Ethernet do nothing, while mobile data or no usable
     * network stop the current user's uploads.
     */
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action
                    .equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo can return null when there is no default network; that case
                // takes the no-network branch below.
                netInfo = mConnectivityManager.getActiveNetworkInfo();

                if (netInfo != null && netInfo.isAvailable()) {

                    String name = netInfo.getTypeName();

                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        /*******WIFI网络状态*****/

                    } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        /**********有线网络*****/

                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						/**********GPRS	网络*****/
                        ArrayList<SQLObject> al = OperationSQL.getInstance(KakaShowApplication.this).quryAllData(getUserId_2());
                        // For each stored record of the current user, uploads are stopped, the
                        // record's type is set to 3 and UploadService is stopped. With no records,
                        // nothing is stopped.
                        for (int i = 0; i < al.size(); i++) {
                            UploadData.getInstance(KakaShowApplication.this).stopAll();
                            OperationSQL.getInstance(KakaShowApplication.this).updataType(al.get(i).get_id(), 3);
                            stopService(new Intent(KakaShowApplication.this, UploadService.class));
                        }
                    }
                } else {
					/*****没有可用网络***********/
                    ArrayList<SQLObject> al = OperationSQL.getInstance(KakaShowApplication.this).quryAllData(getUserId_2());
                    // Same handling as mobile data: stop uploads, set each record's type to 3 and
                    // stop UploadService.
                    for (int i = 0; i < al.size(); i++) {
                        UploadData.getInstance(KakaShowApplication.this).stopAll();
                        OperationSQL.getInstance(KakaShowApplication.this).updataType(al.get(i).get_id(), 3);
                        stopService(new Intent(KakaShowApplication.this, UploadService.class));
                    }
                }
            }

        }
    };
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    private PushAgent mPushAgent;

    /**
     * context must be an Activity, because it is cast for setOwnerActivity when the dialog is
     * first built. The view and dialog are created only when null, so the owner stays the activity
     * from the first call after the last reset. The click listeners are rebound on every call with
     * the current activeId and webUrl.
     */
    public void openActiveWindow(final int activeId, String iamgeUrl, String webUrl, final Context context) {
        if (active_view == null) {
            //加载dialog页面
            active_view = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_active_window, null);
        }
        if (active_dialog == null) {
            //设置dialog无背景，铺满全屏幕
            active_dialog = new Dialog(context, R.style.dialog);
            // The owner is compared in onActivityDestroyed, which drops a dialog whose activity is gone.
            active_dialog.setOwnerActivity((Activity) context);
            // Sized to fill the screen, using NormalUtil.getWeight for the width and getHeight for
            // the height.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(NormalUtil.getWeight(this.getApplicationContext()), NormalUtil.getHeight(this.getApplicationContext()));
            active_dialog.setContentView(active_view, params);
            active_dialog.setCanceledOnTouchOutside(true);
            active_dialog.setCancelable(true);
        }
        // Child views are looked up again on each call because onActivityDestroyed nulls these
        // fields.
        active_root = (RelativeLayout) active_view.findViewById(R.id.active_window_root);
        active_main = (RelativeLayout) active_view.findViewById(R.id.active_main);
        background = (ImageView) active_view.findViewById(R.id.active_window_background);
        close = (ImageView) active_view.findViewById(R.id.colse_window);
        check = (Button) active_view.findViewById(R.id.check_detail);
        never = (Button) active_view.findViewById(R.id.never_check);
        // Tapping the root or the close icon only dismisses the dialog. The check button first
        // opens webUrl in WebViewActivity.
        active_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (active_dialog.isShowing())
                    active_dialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (active_dialog.isShowing())
                    active_dialog.dismiss();
            }
        });
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", webUrl);
                context.startActivity(intent);
                if (active_dialog.isShowing())
                    active_dialog.dismiss();
            }
        });
        never.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (active_dialog.isShowing())
                    active_dialog.dismiss();
                // Records the opt-out for this activeId in preference after dismissing the dialog.
                preference.setCheckActive(activeId, false);
            }
        });

        // The image loads asynchronously and the dialog appears only from onLoadingComplete, so a
        // failed or cancelled load never shows it.
        ImageLoader.getInstance().loadImage(iamgeUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                // Bitmaps of 100 bytes or less are ignored. The null check skips a load that
                // finishes after onActivityDestroyed released the dialog.
                if (loadedImage.getByteCount() > 100 && active_dialog != null) {
                    background.setImageBitmap(NormalUtil.getRoundedCornerBitmap(loadedImage));
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) active_main.getLayoutParams();
                    // The height keeps the image's aspect ratio across the screen width minus
                    // eight main_padding offsets. A width of 1080 with padding 20 gives 920, and a
                    // 600x300 image then gives 920 * 300 / 600 = 460. Integer division drops any
                    // remainder.
                    params.height =  (NormalUtil.getWeight(KakaShowApplication.this.getApplicationContext()) - KakaShowApplication.this.getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.main_padding) * 8) * loadedImage.getHeight() / loadedImage.getWidth();
                    System.out.println("高度"+params.height );
                    // Shown only if it is not already visible and has never been shown before in
                    // this process.
                    if (!active_dialog.isShowing() && !isShow) {
                        isShow = true;
                        active_dialog.show();
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });

    }

    /**
     * WeChat's share result (Config.isTrans) is read on resume by the screen it returns to; once
     * that screen is left, the share is not counted by another. The activity window is dropped
     * with the activity that it was built for.
     */
    private final ActivityLifecycleCallbacks shareResult = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityPaused(Activity activity) {
            if (!(activity instanceof WXEntryActivity)) {
                Config.isTrans = false;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only a dialog owned by the destroyed activity is released. Nulling every cached view
            // makes the next openActiveWindow inflate and bind everything afresh against the new
            // context.
            if (active_dialog != null && active_dialog.getOwnerActivity() == activity) {
                active_dialog.dismiss();
                active_dialog = null;
                active_view = null;
                active_root = active_main = null;
                background = close = null;
                check = never = null;
            }
        }
    };

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, not on production devices, so on
        // devices the receiver is removed only when the process ends.
        if (myNetReceiver != null) {
            this.unregisterReceiver(myNetReceiver);
        }
    }
}
