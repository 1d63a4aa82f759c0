/*
 * Hosts an activities web page in a WebView and acts on JSON commands the page sends through the
 * "active" JavaScript bridge. These commands share to WeChat or QQ, sign up, open a ranking
 * screen, play a video or return the user id. Signing up by id opens a ticket dialog filled from a
 * detail request. Each of its two ticket buttons opens a share sheet, and a finished share then
 * claims the matching ticket through sendTicket. The field shareNum links these steps: a ticket
 * button sets it to 1 or 2, a completed QQ share or onResume reads it, and a successful claim or a
 * cancelled dialog clears it.
 */
package com.velvorix.eshow;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvorix.eshow.util.Config;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.CustomerToast;
import com.velvorix.eshow.view.SingeToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveFragmentActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout active_main;
    private ImageView active_nothing;
    private WebView active_content;

    private KakaShowPreference preference;
    private KakaShowApplication application;
    private IWXAPI iwxapi;
    private Tencent tencent;
    private View share_layout;
    private LinearLayout menus_layout;
    /**
     * Which ticket a share is meant to claim: 0 for none, 1 for the button backed by the
     * "activity" entry, 2 for the one backed by the "kaka" entry.
     */
    private int shareNum = 0;
    private DisplayMetrics dm = new DisplayMetrics();
    /**
     * Last command object received from the page; popShareWindow and shareQQ read its "wx_fr",
     * "wx_net" and "qq" entries after the click that stored it.
     */
    private JSONObject object;
    private TranslateAnimation closeAnimation;
    private Dialog share_dialog;

    protected View contentView;
    private ImageView loading_pic;
    private ImageView background_pic;
    private AnimationDrawable drawable;

    private Dialog buydialog;
    private View buyContent;
    private TextView tecket_left;
    private TextView one_tiket;
    private TextView two_tiket;
    private TextView desc_text;
    private TextView time_text;

    /**
     * Parsed "data" payload of the latest detail reply; the ticket buttons take their share
     * content from it.
     */
    private JSONObject data;

    private boolean isrefrsh = true;
    private String activeId = null;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
    private View tikect_share_layout;
    private Dialog tikect_share_dialog;
    /**
     * Sub-object of data chosen by the ticket button pressed, read by the ticket share sheet and
     * shareTiketQQ.
     */
    private JSONObject tiket_data;
    private LinearLayout tikect_share_lay;
    private TranslateAnimation tikect_sharecloseAnimation;

    /**
     * Shows the server's "errorMsg" from the reply bundle in a SingeToast sized with the screen
     * metrics.
     */
    private void showToast(Context context,Bundle bundle) {
        SingeToast toast = new SingeToast(context, bundle.getString("errorMsg"), dm);
        toast.show();
    }

    /**
     * Receives the sign-up reply. A QUERY_CODE_KEY of 1 means a reply came back. Its "object"
     * string is then always handed to the page, and a toast is added only when errorNo is not
     * "1000". Any other code shows the network-error toast.
     */
    private Handler sigeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data.getInt("QUERY_CODE_KEY") == 1) {
                popSingeWindow(data.getString("object"));
                if(!data.getString("errorNo").equals("1000"))
                showToast(ActiveFragmentActivity.this, data);
            } else {
                CustomerToast toast = new CustomerToast(ActiveFragmentActivity.this, "网络异常！请稍后重试");
                toast.show();
            }
        }
    };


    /**
     * JSONObject.quote turns the text into a quoted, escaped JavaScript string literal, so quotes
     * or backslashes in the reply cannot break the injected call. String.valueOf turns a null
     * reply into the text "null".
     */
    private void popSingeWindow(String object) {
        System.out.println("=====>" + object);
        active_content.loadUrl("javascript:baoming_callback(" + JSONObject.quote(String.valueOf(object)) + ")");
    }

    /**
     * Receives the ticket detail reply. On errorNo "1000" it parses "data" into the field before
     * filling the dialog, so that the ticket buttons setOverInfo enables always find their JSON. A
     * parse failure leaves the dialog untouched.
     */
    private Handler recentInfo = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data.getInt("QUERY_CODE_KEY") == 1) {
                if (data.getString("errorNo").equals("1000")) {
                    try {
                        ActiveFragmentActivity.this.data = new JSONObject(data.getString("data"));
                        setOverInfo(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    NormalUtil.getErrorMsg(ActiveFragmentActivity.this, data);
                }
            } else {
                CustomerToast toast = new CustomerToast(ActiveFragmentActivity.this, "网络异常！请稍后重试");
                toast.show();
            }
        }

        ;
    };

    /**
     * Fills the open ticket dialog from the reply bundle. beginTime is in seconds, so it is
     * multiplied by 1000 to get the milliseconds Date expects. An "info" text longer than 3
     * characters replaces the count and disables both buttons. Otherwise, with ticketsLeft 2, the
     * label reads the count 2. Each button is enabled only when its flag ("isActive" or "isKaKa")
     * is "0", and is marked as already obtained otherwise. With 0 tickets left, both buttons stay
     * disabled.
     */
    private void setOverInfo(Bundle data) {
        time_text.setText(sdf.format(new Date(data.getLong("beginTime") * 1000)));
        desc_text.setText("*" + data.getString("desc"));
        if (data.getString("info").toString().length() > 3) {
            tecket_left.setText(data.getString("info"));
            one_tiket.setEnabled(false);
            two_tiket.setEnabled(false);
        } else {
            tecket_left.setText("剩余张数 " + data.getInt("ticketsLeft") + "张");
            if (data.getInt("ticketsLeft") > 0) {
                if (data.getString("isActive").equals("0")) {
                    one_tiket.setEnabled(true);
                } else {
                    one_tiket.setEnabled(false);
                    one_tiket.setText("已获得电子门票一张");
                }

                if (data.getString("isKaKa").equals("0")) {
                    two_tiket.setEnabled(true);
                } else {
                    two_tiket.setEnabled(false);
                    two_tiket.setText("已获得电子门票一张");
                }
            } else {
                one_tiket.setEnabled(false);
                two_tiket.setEnabled(false);
            }

        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_main_active);
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        preference = KakaShowPreference.getInstance(this);
        application = (KakaShowApplication) getApplication();
        // Clears the cross-screen share state, so that onResume does not claim a ticket for a
        // share started before this screen existed.
        Config.transTiket = 0;
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        active_main = (LinearLayout) findViewById(R.id.active_main);
        active_nothing = (ImageView) findViewById(R.id.active_content_nothing);
        active_content = (WebView) findViewById(R.id.active_content_web);
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        WebSettings localWebSettings = active_content.getSettings();
        // Cache and history are cleared so the activities page is fetched fresh each time the
        // screen is created.
        active_content.clearCache(true);
        active_content.clearHistory();
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setUseWideViewPort(true);
        localWebSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        active_content.setWebChromeClient(new WebChromeClient());
        // Exposes clickOnActive to page scripts as window.active. The page passes one JSON string
        // whose "action" field picks the branch.
        active_content.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void clickOnActive(final String i) {
                // Bridge methods are called off the UI thread. Posting to a Handler created with
                // the activity moves the dialogs, intents and loadUrl calls onto the main thread.
                getTicket.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            object = new JSONObject(i);
                            String action = object.getString("action");
                            if (action.equals("share")) {
                                popShareWindow();
                            } else if (action.equals("sign")) {
                                // optString yields "" for a missing id, so a sign-up without an id
                                // opens nothing.
                                activeId = object.optString("id");
                                if (activeId != null && !activeId.equals(""))
                                    popBuyWindow();
                            } else if (action.equals("ranking")) {
                                Intent rank = new Intent(ActiveFragmentActivity.this, ActorRankActivity.class);
                                rank.putExtra("activeId", object.optString("activity_id"));
                                rank.putExtra("image", object.optString("backgroud_url"));
                                rank.putExtra("color", object.optString("color"));
                                startActivity(rank);
                            } else if (action.equals("sign_activity")) {
                                // Uses get(...).toString(), so a numeric activity_id from the page
                                // is accepted as well as a string.
                                sigeActivity(object.get("activity_id").toString());
                            } else if (action.equals("playVideo")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("oneshot", 0);
                                intent.putExtra("configchange", 0);
                                Uri uri = Uri.parse(object.getString("videoUrl"));
                                intent.setDataAndType(uri, "video/*");
                                startActivity(intent);
                            } else if (action.equals("getUserId")) {
                                // Replies to the page by calling its getUserId function with a
                                // JSON object holding the action name and the user id.
                                JSONObject merr = new JSONObject();
                                merr.put("action", action);
                                merr.put("userId", application.getUserId_2());
                                active_content.loadUrl("javascript:getUserId('" + merr.toString() + "')");
                            } else {
                                CustomerToast toast = new CustomerToast(ActiveFragmentActivity.this, "你的版本过低，不支持此功能，请升级到最新版本");
                                toast.show();
                            }
                            System.out.println("网页点击" + i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, "active");

        active_content.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress indicator is tied to page loads: shown on start and hidden in
                // onPageFinished.
                showProgress("", "");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });

        String url;
        // A configured URL gets loginUserId appended unless it already has one. The separator
        // depends on an existing query: "page?x=1" becomes "page?x=1&loginUserId=42", and "page"
        // becomes "page?loginUserId=42". Without a configured URL, the built-in test page is
        // loaded with the id.
        if (application.getWebUrl() != null && !application.getWebUrl().equals("")) {
            url = application.getWebUrl();
            if(!application.getWebUrl().contains("loginUserId")){
                if(application.getWebUrl().contains("?"))
                    url = url+"&"+"loginUserId="+application.getUserId_2();
                else
                    url = url+"?"+"loginUserId="+application.getUserId_2();
            }
            active_content.loadUrl(url);
        } else {
            active_content.loadUrl("http://web.example:9095/activity/test/android.html?loginUserId="+application.getUserId_2());
        }

    }

    private void sigeActivity(String activity_id) {
        // TreeMap keeps the request parameters sorted by key. The reply goes to sigeHandler, which
        // forwards it to the page.
        TreeMap<String, String> params = new TreeMap<String, String>();

        params.put("userId", preference.getUserId());
        params.put("timestamp", NormalUtil.getSystemTime());
        params.put("activityId", activity_id);
        showProgress();
        HttpConnect.getInstance(this).getSimpleInfo(this, "signActivity1V2", params, sigeHandler);
    }


    /**
     * Inflates the loading layout and stores its two image views in fields. Nothing is attached to
     * the window here.
     */
    public void showProgress() {
        contentView = LayoutInflater.from(this).inflate(R.layout.all_loading_dialog, null);
        loading_pic = (ImageView) contentView.findViewById(R.id.loading_pic);
        background_pic = (ImageView) contentView.findViewById(R.id.background_pic);

    }


    /**
     * Shares the page's own content; shareNum is not changed, so a completed share here claims a
     * ticket only if a ticket button set shareNum earlier. The layout is inflated again on each
     * call, while the Dialog is created once and reused. Width is 0.79629 of the screen,
     * truncated: 1080 px gives 859.
     */
    private void popShareWindow() {
        share_layout = LayoutInflater.from(this).inflate(R.layout.share_layout, null);
        if (share_dialog == null)
            share_dialog = new Dialog(this, R.style.dialog);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (dm.widthPixels * 0.79629),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        share_dialog.setContentView(share_layout, params);
        share_dialog.show();
        menus_layout = (LinearLayout) share_layout.findViewById(R.id.menus_layout);
        LinearLayout share_wx = (LinearLayout) share_layout.findViewById(R.id.share_wx);
        LinearLayout share_wxpy = (LinearLayout) share_layout.findViewById(R.id.share_wxpy);
        LinearLayout share_qq = (LinearLayout) share_layout.findViewById(R.id.share_qq);

        share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The request is sent only after the thumbnail has loaded. If the load fails, a
                // toast is shown and the dialog stays open.
                if (iwxapi.isWXAppInstalled()) {
                    final WXWebpageObject webpage = new WXWebpageObject();
                    try {
                        JSONObject wx = object.getJSONObject("wx_fr");
                        webpage.webpageUrl = wx.getString("url");
                        final WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = wx.getString("title");
                        msg.description = wx.getString("description");
                        ImageLoader.getInstance().loadImage(wx.getString("img"), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                new CustomerToast(ActiveFragmentActivity.this, "分享异常").show();
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                msg.setThumbImage(bitmap);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = buildTransaction("webpage");
                                req.message = msg;
                                // WXSceneSession sends to a chat, while the sibling handler below
                                // uses WXSceneTimeline and sends no description.
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                iwxapi.sendReq(req);
                                share_dialog.dismiss();
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        new CustomerToast(ActiveFragmentActivity.this, "分享异常").show();
                    }
                } else {
                    CustomerToast toast = new CustomerToast(ActiveFragmentActivity.this, "请安装微信后，再分享");
                    toast.show();
                }
            }
        });

        share_wxpy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (iwxapi.isWXAppInstalled()) {
                    final WXWebpageObject webpage = new WXWebpageObject();
                    try {
                        JSONObject wxpy = object.getJSONObject("wx_net");
                        webpage.webpageUrl = wxpy.getString("url");
                        final WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = wxpy.getString("title");
                        ImageLoader.getInstance().loadImage(wxpy.getString("img"), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                new CustomerToast(ActiveFragmentActivity.this, "分享异常").show();
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                                msg.setThumbImage(bitmap);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = buildTransaction("webpage");
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                iwxapi.sendReq(req);
                                share_dialog.dismiss();
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        new CustomerToast(ActiveFragmentActivity.this, "分享异常").show();
                    }
                } else {
                    CustomerToast toast = new CustomerToast(ActiveFragmentActivity.this, "请安装微信后，再分享");
                    toast.show();
                }
            }
        });

        /*
         * 对lay进行监听，点击便消失
		 */
        closeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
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
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Fill-after holds the menu at its end position, so it does not jump back into
                // view before the dismiss runs.
                closeAnimation.setFillAfter(true);
                menus_layout.startAnimation(closeAnimation);
            }
        };
        share_layout.setOnClickListener(click);
        share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                share_dialog.dismiss();
                shareQQ();
            }
        });
        // Opening slide: the menu starts one own-height below its place and rises over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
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
        menus_layout.startAnimation(animation);
    }

    /**
     * Builds a QQ share of type 1 from the "qq" entry of the last page command. Any missing key
     * aborts the share with a toast.
     */
    protected void shareQQ() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        try {
            JSONObject qq = object.getJSONObject("qq");
            params.putString("title", qq.getString("title"));
            params.putString("summary", qq.getString("description"));
            params.putString("targetUrl", qq.getString("url"));
            params.putString("imageUrl", qq.getString("img"));
            params.putString("appName", "咖咖秀");
            tencent.shareToQQ(this, params, new BaseUiListener());
        } catch (JSONException e) {
            e.printStackTrace();
            new CustomerToast(this, "分享异常").show();
        }
    }

    /**
     * Receives QQ share results. Only completion acts: it claims a ticket when a ticket button has
     * set shareNum.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object arg0) {
            if (shareNum != 0) sendTicket();
        }

        @Override
        public void onError(UiError arg0) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // A value of 2 is never set by this class, while the ticket WeChat shares set 1. When
        // another part of the program has moved it to 2 and a ticket is pending, returning to this
        // screen claims it.
        if (Config.transTiket == 2) {
            if (shareNum != 0) sendTicket();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Forwards results to the QQ SDK, which is how BaseUiListener receives the outcome of
        // shareToQQ.
        if (tencent != null)
            tencent.onActivityResult(arg0, arg1, arg2);
    }

    @Override
    public void onClick(View arg0) {
        // No view ids are handled; every click falls to default.
        switch (arg0.getId()) {

            default:
                break;
        }
    }

    /**
     * Builds the ticket dialog, 0.85185 by 0.75677 of the screen, which gives 919 by 1452 px on
     * 1080 by 1920. The rule text's bottom padding (0.215 of the height, 412 px there) keeps it
     * clear of the red footer image. That image is as wide as the dialog and 0.5241 as tall, 481
     * px. The buttons start disabled, and only setOverInfo enables them once the detail reply has
     * filled data.
     */
    private void popBuyWindow() {

        buyContent = LayoutInflater.from(this).inflate(R.layout.buy_ticket_layout, null);
        if (buydialog == null) {
            buydialog = new Dialog(this, R.style.dialog);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (dm.widthPixels * 0.85185),
                (int) (dm.heightPixels * 0.75677));
        buydialog.setContentView(buyContent, params);

        ScrollView view1 = (ScrollView) buyContent.findViewById(R.id.buy_scroll);

        ImageView buy_bottom_red = (ImageView) buyContent.findViewById(R.id.buy_bottom_red);
        TextView rule_text = (TextView) buyContent.findViewById(R.id.rule_text);
        rule_text.setPadding(0, 0, 0, (int) (dm.heightPixels * 0.215));
        RelativeLayout.LayoutParams buy_params = (RelativeLayout.LayoutParams) buy_bottom_red.getLayoutParams();
        buy_params.width = (int) (dm.widthPixels * 0.85185);
        buy_params.height = (int) (buy_params.width * 0.5241);
        tecket_left = (TextView) buyContent.findViewById(R.id.tecket_left);
        one_tiket = (TextView) buyContent.findViewById(R.id.one_tiket);
        two_tiket = (TextView) buyContent.findViewById(R.id.two_tiket);
        time_text = (TextView) buyContent.findViewById(R.id.time_text);
        desc_text = (TextView) buyContent.findViewById(R.id.buy_desc_text);
        one_tiket.setEnabled(false);
        two_tiket.setEnabled(false);
        one_tiket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The first button shares the "activity" entry and marks the pending claim as
                    // 1.
                    ActiveFragmentActivity.this.tiket_data = data.getJSONObject("activity");
                    shareNum = 1;
                    PopTikectWindow();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        two_tiket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The second button shares the "kaka" entry and marks the pending claim as 2.
                    ActiveFragmentActivity.this.tiket_data = data.getJSONObject("kaka");
                    shareNum = 2;
                    PopTikectWindow();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        buydialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissing the dialog by cancel drops any pending claim, so a later share cannot
                // claim a ticket.
                shareNum = 0;

            }
        });
        buydialog.show();
        // The detail request is sent after show, so the reply always finds the dialog's text views
        // assigned.
        detailRecentActivity();
    }

    /**
     * Share sheet for a ticket, full screen width, with content from tiket_data. Tapping outside
     * the panel or on cancel slides it down and dismisses it afterward. The QQ option dismisses at
     * once, while the WeChat options dismiss after sending.
     */
    private void PopTikectWindow() {
        tikect_share_layout = LayoutInflater.from(this).inflate(R.layout.share_friends_layout, null);
        if (tikect_share_dialog == null)
            tikect_share_dialog = new Dialog(this, R.style.dialog);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        tikect_share_dialog.setContentView(tikect_share_layout, params);
        tikect_share_dialog.setCancelable(true);
        tikect_share_dialog.show();
        TextView share_cancle = (TextView) tikect_share_layout.findViewById(R.id.share_cancle);
        LinearLayout share_qq = (LinearLayout) tikect_share_layout.findViewById(R.id.share_qq);
        LinearLayout share_wx = (LinearLayout) tikect_share_layout.findViewById(R.id.share_wx);
        LinearLayout share_wxpy = (LinearLayout) tikect_share_layout.findViewById(R.id.share_wxpy);
        tikect_share_lay = (LinearLayout) tikect_share_layout.findViewById(R.id.share_lay);

        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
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
        tikect_share_lay.startAnimation(animation);

		/*
         * 对分享底部的lay进行监听，点击便消失
		 */
        tikect_sharecloseAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        tikect_sharecloseAnimation.setDuration(200);
        tikect_sharecloseAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                tikect_share_dialog.dismiss();
            }
        });
        tikect_share_layout.findViewById(R.id.main_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tikect_sharecloseAnimation.setFillAfter(true);
                tikect_share_lay.startAnimation(tikect_sharecloseAnimation);
            }
        });
        share_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tikect_sharecloseAnimation.setFillAfter(true);
                tikect_share_lay.startAnimation(tikect_sharecloseAnimation);
            }
        });
        share_qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                tikect_share_dialog.dismiss();
                shareTiketQQ();
            }
        });
        share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iwxapi.isWXAppInstalled()) {
                    final WXWebpageObject webpage = new WXWebpageObject();
                    final WXMediaMessage msg;
                    try {
                        JSONObject wx = tiket_data.getJSONObject("wx_fr");
                        webpage.webpageUrl = wx.getString("url");

                        msg = new WXMediaMessage(webpage);
                        msg.title = wx.getString("title");
                        msg.description = wx.getString("description");
                        ImageLoader.getInstance().loadImage(wx.getString("img"), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                new CustomerToast(ActiveFragmentActivity.this, "分享异常").show();
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                                msg.setThumbImage(bitmap);
                                // Set to 1 just before WeChat opens, so the rest of the program
                                // can see that a ticket share is in progress. onResume claims only
                                // once the value reads 2.
                                Config.transTiket = 1;
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = buildTransaction("webpage");
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                iwxapi.sendReq(req);
                                tikect_share_dialog.dismiss();
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        new CustomerToast(ActiveFragmentActivity.this, "分享异常").show();
                    }

                } else {
                    CustomerToast toast = new CustomerToast(ActiveFragmentActivity.this, "请安装微信后，再分享");
                    toast.show();
                }
            }
        });
        share_wxpy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iwxapi.isWXAppInstalled()) {
                    final WXWebpageObject webpage = new WXWebpageObject();
                    final WXMediaMessage msg;
                    try {
                        JSONObject wxpy = tiket_data.getJSONObject("wx_net");
                        webpage.webpageUrl = wxpy.getString("url");
                        msg = new WXMediaMessage(webpage);
                        msg.title = wxpy.getString("title");
                        ImageLoader.getInstance().loadImage(wxpy.getString("img"), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                new CustomerToast(ActiveFragmentActivity.this, "分享异常").show();
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                                msg.setThumbImage(bitmap);
                                Config.transTiket = 1;
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = buildTransaction("webpage");
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                                iwxapi.sendReq(req);
                                tikect_share_dialog.dismiss();
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        new CustomerToast(ActiveFragmentActivity.this, "分享异常").show();
                    }
                } else {
                    CustomerToast toast = new CustomerToast(ActiveFragmentActivity.this, "请安装微信后，再分享");
                    toast.show();
                }
            }
        });

    }

    /**
     * Same as shareQQ but reads the "qq" entry of the chosen ticket data. BaseUiListener then
     * claims the ticket on completion.
     */
    private void shareTiketQQ() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        try {
            JSONObject qq = tiket_data.getJSONObject("qq");
            params.putString("title", qq.getString("title"));
            params.putString("summary", qq.getString("description"));
            params.putString("targetUrl", qq.getString("url"));
            params.putString("imageUrl", qq.getString("img"));
            params.putString("appName", "咖咖秀");
            tencent.shareToQQ(this, params, new BaseUiListener());
        } catch (JSONException e) {
            e.printStackTrace();
            new CustomerToast(this, "分享异常").show();
        }
    }

    /**
     * Gives each WeChat request a unique transaction id by appending the current milliseconds. For
     * example, "webpage" at 123 ms gives "webpage123", and a null type gives only the
     * milliseconds.
     */
    protected String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /*
     * 详情页面
     * */
    private void detailRecentActivity() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("userId", preference.getUserId());
        params.put("activityId", activeId);
        params.put("timestamp", NormalUtil.getSystemTime());
        HttpConnect.getInstance(this).getSimpleInfo(this, "detailTicket1v3", params, recentInfo);

    }

    /**
     * Claims the ticket named by shareNum: 1 sends key "5", 2 sends key "4". Any other value
     * returns before a request or the progress step.
     */
    protected void sendTicket() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("userId", preference.getUserId());
        params.put("timestamp", NormalUtil.getSystemTime());
        params.put("activityId", activeId);
        if (shareNum == 1)
            params.put("key", "5");
        else if (shareNum == 2)
            params.put("key", "4");
        else
            return;
        showProgress();
        HttpConnect.getInstance(this).getSimpleInfo(this, "getTicket1v3", params, getTicket);
    }

    /**
     * Receives the claim reply. On errorNo "1000" it clears the share state, marks the claimed
     * button as obtained and resets shareNum. It then raises the stored ticket count by one (null
     * becomes "1", "3" becomes "4") and stores the returned score.
     */
    private Handler getTicket = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data.getInt("QUERY_CODE_KEY") == 1) {
                if (data.getString("errorNo").equals("1000")) {
                    Config.transTiket = 0;
                    if (shareNum == 1) {
                        one_tiket.setEnabled(false);
                        one_tiket.setText("已获得电子门票一张");
                        shareNum = 0;
                    } else if (shareNum == 2) {
                        two_tiket.setEnabled(false);
                        two_tiket.setText("已获得电子门票一张");
                        shareNum = 0;
                    }
                    int tek = 1;
                    if (application.getTickets() != null) {
                        tek = Integer.valueOf(application.getTickets()) + 1;
                    }
                    application.setTickets("" + tek);
                    application.setScore("" + data.getInt("score"));
                    CustomerToast toast = new CustomerToast(ActiveFragmentActivity.this, "恭喜你兑换成功 请前往我的门票进行查看");
                    toast.show();
                } else if (data.getString("errorMsg") == null) {
                    if (data.getString("errorNo").equals("1001")) {
                        CustomerToast toast = new CustomerToast(ActiveFragmentActivity.this, "参数错误");
                        toast.show();
                    } else if (data.getString("errorNo").equals("1002")) {
                        CustomerToast toast = new CustomerToast(ActiveFragmentActivity.this, "签名错误");
                        toast.show();
                    } else if (data.getString("errorNo").equals("1003")) {
                        CustomerToast toast = new CustomerToast(ActiveFragmentActivity.this, "验证错误");
                        toast.show();
                    } else if (data.getString("errorNo").equals("1004")) {
                        CustomerToast toast = new CustomerToast(ActiveFragmentActivity.this, "执行错误");
                        toast.show();
                    } else if (data.getString("errorNo").equals("1005")) {
                        CustomerToast toast = new CustomerToast(ActiveFragmentActivity.this, "该号码已经使用过了");
                        toast.show();
                    } else if (data.getString("errorNo").equals("1007")) {
                        application.setScore("" + data.getInt("score"));
                        CustomerToast toast = new CustomerToast(ActiveFragmentActivity.this, "门票不足，请核实后再购买~谢谢");
                        toast.show();
                    } else {
                        CustomerToast toast = new CustomerToast(ActiveFragmentActivity.this, "兑换门票失败，请稍后重试");
                        toast.show();
                    }
                } else {
                    CustomerToast toast = new CustomerToast(ActiveFragmentActivity.this, data.getString("errorMsg"));
                    toast.show();
                }
            } else {
                // A QUERY_CODE_KEY other than 1 means no usable reply. The pending shareNum is
                // kept, so a later trigger can retry the claim.
                CustomerToast toast = new CustomerToast(ActiveFragmentActivity.this, "抱歉，您的网络开了小差，兑换门票失败");
                toast.show();
            }
        }

        ;
    };
}
