/*
 * Plays one video chosen by id and shows its detail, a paged comment list, the avatars of users
 * who praised it and four counters, and lets the user comment, reply, delete their own comments,
 * praise, pick a favourite colour and share through QQ or WeChat. onCreate binds views and
 * listeners, then setData sends the detail, first-comment-page and praise-list requests through
 * HttpConnect, each answered on its own Handler. detailHandler sets url and calls init, so the
 * VideoView prepares and onPrepared starts playback, sizes the view and starts the progress
 * poller. Counters live in the num_* fields and are redrawn by setAllNum after each local change.
 * Favourite and praise choices stay local until onPause sends them.
 */
package com.velvorix.eshow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.velvorix.eshow.Manager.ShareManager;
import com.velvorix.eshow.adapter.ThumbAdapter;
import com.velvorix.eshow.adapter.VideoRemarkAdapter;
import com.velvorix.eshow.objects.ListCommentItem;
import com.velvorix.eshow.objects.UserItem;
import com.velvorix.eshow.objects.VideoDetail;
import com.velvorix.eshow.util.Config;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.util.ThreadPoolUtil;
import com.velvorix.eshow.view.CornersUserPictureImageView;
import com.velvorix.eshow.view.CustomerToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TreeMap;

public class VideoPlayerActivity extends Activity implements OnClickListener{
/**
 * Plays url; the MediaPlayer behind it only becomes reachable through player once onPrepared has
 * run.
 */
private VideoView video;
/**
 * Null until onPrepared; the video touch handler and the orientation button check it, while
 * setVideoSize, setPortraitVideo and setLandVideo dereference it directly and so rely on
 * preparation having happened.
 */
private MediaPlayer player;
private ImageView loading_pic;
private AnimationDrawable animationDrawable;
private ImageView play_controll;
private TextView play_time;
private TextView all_time;
private SeekBar seekBar;
/**
 * Clip length in milliseconds from onPrepared; it is both the seek bar maximum and the base for
 * turning a buffering percentage into a position.
 */
private int allDuration;
private RelativeLayout send_layout;
private RelativeLayout.LayoutParams send_params;
private TextView remark_number;
private TextView collect_number;
private TextView thumb_number;
private TextView transmit_number;
/**
 * Stays empty until a detail reply carries a non-empty video URL, and only then is init called.
 */
private String url="";
private Button send_remark;
private EditText send_text;
/**
 * Filled once in onCreate and never re-read, so after rotation the landscape layout uses
 * heightPixels as the long side and widthPixels as the short one.
 */
private DisplayMetrics dm = new DisplayMetrics();
private RelativeLayout.LayoutParams layoutParams;
/**
 * Set by detailHandler when the uploader's id equals the logged-in id; it blocks praising and
 * favouriting one's own video.
 */
private boolean isMyVideo = false;
/**
 * True once playback has completed; the next tap or seek release then calls start() again and
 * restarts the progress poller, and every restart path sets it back to false.
 */
private boolean over=false;
private Dialog share_dialog;
private IWXAPI iwxapi;
private Tencent tencent;
private View share_lay;
private RelativeLayout share_main;
private LinearLayout share_layout;
private TextView share_title;
private LinearLayout share_qq;
private LinearLayout share_wx;
private LinearLayout share_wxpy;
private TextView share_cancle;
/**
 * Set when the share panel opens and cleared by the back key, which while it is true closes the
 * panel instead of leaving the page.
 */
private boolean shareShow = false;
private RelativeLayout video_loading;
private ImageView thumb_pic;
/**
 * Comment page index, loaded items divided by 10; 0 makes listCommentHandler replace the adapter's
 * rows and anything larger makes it append.
 */
private int number=0;
private TextView player_name;
private LinearLayout video_uplayout;
private LinearLayout video_play_text_lay;
private GridView list_thumb_avater;
private LinearLayout video_action;
private ImageView top_boult;
private ImageView bottom_boult;
private ScrollView video_play_scroll;
private RelativeLayout progress_controll;
private TextView null_list_text;
/**
 * Shared by the delete dialog and the share panel; each opening replaces it, so it always slides
 * out and dismisses whichever of them was opened last.
 */
private TranslateAnimation closeAnimation;
/**
 * Keeps the scroll handler to one next-page request at a time; it is reset when a page with rows
 * arrives or when there is no further page to ask for.
 */
private boolean isLoading = false;
private TextView play_uplader;
private TextView play_uptime;
private CornersUserPictureImageView babyHeader;
private ImageView person_v;
private TextView music_name;
private TextView play_describe;
private String forwardName;
private Dialog delet_dialog;
private LinearLayout delet_lay;
private View delet_layout;
/**
 * Users who praised the video, replaced by listThumbHandler and edited in place when the current
 * user toggles praise.
 */
private ArrayList<UserItem> userItems = new ArrayList<UserItem>();
/** 在屏幕中间弹出的分类面板 */
private Dialog chose_dialog;
// 分类弹出面布局
private View dialog_layout;
//是否开始的标志
private boolean start = true;
/**
 * Null until the detail reply arrives; the share buttons and the baby-head click read it directly.
 */
private VideoDetail detail;
/**
 * The two-digit year is completed by the literal "20" that detailHandler puts in front of the
 * formatted text.
 */
private SimpleDateFormat sdf= new SimpleDateFormat("yy-MM-dd HH:mm");
/**
 * The four counters are shown through setAllNum, which caps the text at "9999+".
 */
private int num_remark=0;
private int num_thumb=0;
private int num_collect=0;
private int num_transmit=0;
private  KakaShowApplication application;
private String videoId="";
private  KakaShowPreference preference;
private RelativeLayout video_change_lay;
private ImageView video_change;
/**
 * Shows the default avatar while loading, on failure and for an empty URL, and caches on disk;
 * used for the baby head image.
 */
private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()  
.showImageForEmptyUri(R.mipmap.avater)  
.showImageOnFail(R.mipmap.avater)  
.showImageOnLoading(R.mipmap.avater)  
.cacheOnDisk(true) 
.build(); 
private ListView remark_list;
private VideoRemarkAdapter remarkAdapter;
/**
 * 0 means not favourited and 1 to 7 pick a colour; oldColorNum keeps the server's value so onPause
 * can tell whether it changed.
 */
private int colorNum=0;
private int oldColorNum=0;
/**
 * The most recent comment page as received; it is replaced on every reply rather than collecting
 * all pages.
 */
private ArrayList<ListCommentItem> items =new ArrayList<ListCommentItem>();
private  RelativeLayout video_play;
private RelativeLayout video_play_layout;
// 暂停时记录的播放位置，恢复时跳转回去
private int dution = 0;
//记录发送类型，0评论，1回复
private int sendType = 0;
/**
 * Close button of the mobile-network warning; hiding the warning happens only through it.
 */
private ImageView moble_cancle;
private RelativeLayout moble_lay;

private ConnectivityManager mConnectivityManager;         //网络监听    
private NetworkInfo        netInfo;                                     //网络监听

/**
 * Shows the mobile-network warning when the active network is a mobile connection; Wi-Fi and wired
 * networks leave the view as it is. Registered in onCreate and unregistered in onDestroy.
 */
private BroadcastReceiver myNetReceiver = new BroadcastReceiver()
{

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
        {
            mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);            
            netInfo = mConnectivityManager.getActiveNetworkInfo();
            // A null NetworkInfo means no active network, and then nothing changes.
            if (netInfo != null && netInfo.isAvailable())
            {
                netInfo.getTypeName();

                if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
                {
                    // WiFi网络

                } 
                else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET)
                {
                    // 有线网络

                } 
                else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                {
                    // 3g网络
                    moble_lay.setVisibility(View.VISIBLE);
                }
            }
        }


    }
};
/**
 * Stores the shared configuration values returned for getCommentKey. The remark adapter reads the
 * teacher URL once at construction, so a value stored here reaches only adapters created
 * afterwards.
 */
private Handler webHandler = new Handler(){
    @SuppressWarnings("deprecation")
    public void handleMessage(android.os.Message msg) {
        Bundle data = msg.getData();
        // Same pattern as every handler below: a QUERY_CODE_KEY of 1 means the request returned,
        // errorNo "1000" is the only path that changes state, other error numbers go to
        // NormalUtil.getErrorMsg and a failed request shows a network toast.
        if (data.getInt("QUERY_CODE_KEY") == 1) {
            String erroNo = data.getString("errorNo");
            if (erroNo.equals("1000")) {
                application.setWebUrl(data.getString("andr_at_url"));
                preference.setGrowWeb(data.getString("grow_android"));
                preference.setShareData(data.getString("share_data"));
                preference.setTecherUrl(data.getString("teacher_url"));
            }else {
            	NormalUtil.getErrorMsg(VideoPlayerActivity.this, data);
            }
        } else {
            new CustomerToast(VideoPlayerActivity.this, "网络异常！请稍后重试").show();
        }
    };
};
/**
 * Fills the page from the video detail: text fields, counters, avatar, ownership, badge, favourite
 * colour and praise state, and starts loading the video when a URL is present.
 */
private Handler detailHandler = new Handler(){
    @SuppressWarnings("deprecation")
    public void handleMessage(android.os.Message msg) {
        Bundle data = msg.getData();
        if (data.getInt("QUERY_CODE_KEY") == 1) {
            String erroNo = data.getString("errorNo");
            if (erroNo.equals("1000")) {
                forwardName = data.getString("forwardName");
                detail=(VideoDetail) data.getParcelable("videoDtail");
                if (detail!=null) {
                    play_uplader.setText(detail.getUserName());
                    // createTime is in seconds, so it is multiplied by 1000 (as a long, to avoid
                    // int overflow) before being given to Date.
                    play_uptime.setText("20"+sdf.format(new Date(detail.getCreateTime()*1000L)));
                    //表演才艺
                    music_name.setText("表演才艺:"+detail.getVideoName());
                    play_describe.setText(detail.getVideoIntro());
                    if (detail.getBabyHeadImage()!=null&&!detail.getBabyHeadImage().equals("")) {
                        ImageLoader.getInstance().displayImage(detail.getBabyHeadImage(), babyHeader,defaultOptions);  
                    }
                    // Counters are taken from the server here and afterwards only moved up or down
                    // locally.
                    num_remark = detail.getCommentsNum();
                    num_thumb = detail.getPraiseNum();
                    num_collect =detail.getFavoriteNum();
                    num_transmit = detail.getForwardNum();
                    setAllNum();
                    // Without a URL only a toast is shown; init is never called, so player stays
                    // null and the orientation button and video taps do nothing.
                    if (detail.getVideoUrl()!=null&&!detail.getVideoUrl().equals("")) {
                        url=detail.getVideoUrl();
                        init();
                    }else {
                        new CustomerToast(VideoPlayerActivity.this, "该视频暂不能播放").show();
                    }
                    // The numeric uploader id is turned into a string so it can be compared with
                    // the string id kept by the application.
                    if ((""+detail.getUserId()).equals(application.getUserId_2())) {
                        isMyVideo=true;
                    }else {
                        isMyVideo =false;;
                    }
                    // A babyId of 0 shows the person_v badge and leaves out the age; any other id
                    // hides the badge and appends the age in years.
                    if (detail.getBabyId()==0) {
                        person_v.setVisibility(View.VISIBLE);
                        player_name.setText("才艺宝贝:"+detail.getBabyName());
                    }else {
                        person_v.setVisibility(View.GONE);
                        player_name.setText("才艺宝贝:"+detail.getBabyName()+"  "+detail.getAgeNum()+"岁");
                    }
                    // Both values are set so onPause can tell whether the user changed it.
                    colorNum = data.getInt("favoriteColor");
                    oldColorNum = data.getInt("favoriteColor");
                    setColletColor();
                    // The tag records praise state, "0" not praised and "1" praised; the praise
                    // button toggles it and onPause sends it as the method, so no praise request
                    // is made until this reply has set it.
                    if (data.getInt("praised") == 0) {
                        thumb_pic.setBackgroundResource(R.mipmap.list_thumb_up);
                        thumb_pic.setTag("0");
                    }else {
                        thumb_pic.setBackgroundResource(R.mipmap.list_thumb_down);
                        thumb_pic.setTag("1");
                    }
                }
            }else {
            	NormalUtil.getErrorMsg(VideoPlayerActivity.this, data);
            }
        } else {
            new CustomerToast(VideoPlayerActivity.this, "网络异常！请稍后重试").show();
        }
    };
};
/**
 * Runs on the main thread for messages posted by startGetTime's worker; setting progress also
 * fires onProgressChanged, which updates the elapsed-time text.
 */
private Handler timehandler = new Handler(){
    @Override
    public void handleMessage(Message msg)
    {
        Bundle bundle = msg.getData();
        if(bundle.containsKey("time"))
        {
            seekBar.setProgress(msg.getData().getInt("time"));
        }
    }
};
/**
 * Shows one page of comments: the first page (number 0) replaces the adapter rows, later pages are
 * appended.
 */
private Handler listCommentHandler = new Handler(){
    @SuppressWarnings("deprecation")
    public void handleMessage(android.os.Message msg) {
        Bundle data = msg.getData();
        if (data.getInt("QUERY_CODE_KEY") == 1) {
            String erroNo = data.getString("errorNo");
            if (erroNo.equals("1000")) {
                items =data.getParcelableArrayList("listComments");
                if (items != null&&items.size()>0) {
                    // The list and its divider may have been hidden by an earlier empty or failed
                    // load, so they are shown again before rows are added.
                    if (remark_list.getVisibility()==View.GONE) {
                        remark_list.setVisibility(View.VISIBLE);
                        bottom_boult.setVisibility(View.VISIBLE);
                        null_list_text.setVisibility(View.GONE);
                    }
                    if (number > 0) {
                        remarkAdapter.addItems(items);
                        // Each change of the adapter's rows is followed by
                        // NormalUtil.setListViewHeight on the list, here and in every other
                        // handler.
                        NormalUtil.setListViewHeight(remark_list, 0);
                        if (items.size() < 10) {
                        }
                    } else {
                        remarkAdapter.setCommentItems(items);
                        NormalUtil.setListViewHeight(remark_list, 0);
                        if (items.size() < 10) {
                        }
                    }
                    // Cleared only here, after a non-empty page has been applied.
                    isLoading = false;
                }else {
                    // An empty page hides the list when the adapter holds no rows; when number is
                    // 0 it also clears the adapter, so a reload of a video without comments shows
                    // the empty text. An empty later page with rows already shown changes nothing.
                    if (remarkAdapter.getCommentItems().size()<1) {
                        items.clear();
                        remarkAdapter.setCommentItems(items);
                        remark_list.setVisibility(View.GONE);
                        bottom_boult.setVisibility(View.GONE);
                        null_list_text.setVisibility(View.VISIBLE);
                    }
                    if (number == 0) {
                        items.clear();
                        remarkAdapter.setCommentItems(items);
                        remark_list.setVisibility(View.GONE);
                        bottom_boult.setVisibility(View.GONE);
                        null_list_text.setVisibility(View.VISIBLE);
                    }
                }
            }else {
            	NormalUtil.getErrorMsg(VideoPlayerActivity.this, data);
            }
        } else {
            // A failed request always hides the list, even if rows were loaded before.
            new CustomerToast(VideoPlayerActivity.this, "网络异常！请稍后重试").show();
            remark_list.setVisibility(View.GONE);
            bottom_boult.setVisibility(View.GONE);
            null_list_text.setVisibility(View.VISIBLE);
        }
    };
};
/**
 * Replaces the praise-user list; a reply with no users hides the avatar grid and its divider.
 */
private Handler listThumbHandler = new Handler(){
    @SuppressWarnings("deprecation")
    public void handleMessage(android.os.Message msg) {
        Bundle data = msg.getData();
        if (data.getInt("QUERY_CODE_KEY") == 1) {
            String erroNo = data.getString("errorNo");
            if (erroNo.equals("1000")) {
                userItems =data.getParcelableArrayList("users");
                if (userItems != null&&userItems.size()>0) {
                    setAllThumbList();
                }else {
                    userItems.clear();
                    list_thumb_avater.setVisibility(View.GONE);
                    top_boult.setVisibility(View.GONE);
                }
            }else {
            	NormalUtil.getErrorMsg(VideoPlayerActivity.this, data);
            }
        } else {
            new CustomerToast(VideoPlayerActivity.this, "网络异常！请稍后重试").show();
            list_thumb_avater.setVisibility(View.GONE);
            top_boult.setVisibility(View.GONE);
        }
    };
};
/**
 * Shared by favourite, video praise, forward and comment praise requests; on success it only
 * clears Config.isTrans, so a forward already counted in onResume is not counted again on the next
 * resume.
 */
private Handler collectHandler = new Handler(){
    @SuppressWarnings("deprecation")
    public void handleMessage(android.os.Message msg) {
        Bundle data = msg.getData();
        if (data.getInt("QUERY_CODE_KEY") == 1) {
            String erroNo = data.getString("errorNo");
            if (erroNo.equals("1000")) {
                Config.isTrans = false;
            }else {
            	NormalUtil.getErrorMsg(VideoPlayerActivity.this, data);
            }
        } else {
            new CustomerToast(VideoPlayerActivity.this, "网络异常！请稍后重试").show();
        }
    };
};
/**
 * After the server confirms deletion, the row at clickId is removed, the comment counter drops by
 * one and clickId returns to 0; when no rows remain the empty-list text replaces the list.
 */
private Handler deletHandler = new Handler(){
    @SuppressWarnings("deprecation")
    public void handleMessage(android.os.Message msg) {
        Bundle data = msg.getData();
        if (data.getInt("QUERY_CODE_KEY") == 1) {
            String erroNo = data.getString("errorNo");
            if (erroNo.equals("1000")) {
                new CustomerToast(VideoPlayerActivity.this, "删除成功").show();
                if (delet_dialog.isShowing()) {
                    delet_dialog.dismiss();
                }
                remarkAdapter.deletItem(clickId);
                NormalUtil.setListViewHeight(remark_list, 0);
                num_remark--;
                setAllNum();
                clickId=0;
                if (remarkAdapter.getCount()==0) {
                    remark_list.setVisibility(View.GONE);
                    bottom_boult.setVisibility(View.GONE);
                    null_list_text.setVisibility(View.VISIBLE);
                }
            }else {
            	NormalUtil.getErrorMsg(VideoPlayerActivity.this, data);
            }
        } else {
            new CustomerToast(VideoPlayerActivity.this, "网络异常！请稍后重试").show();
        }
    };
};
/**
 * Adds the reply locally, built from the returned id and type, the sender's stored profile and the
 * text still held in send_text; that text must therefore stay in the field until this reply
 * arrives. clickId gives the comment whose author is named as the one replied to.
 */
private Handler recorderHandler = new Handler(){
    @SuppressWarnings("deprecation")
    public void handleMessage(android.os.Message msg) {
        Bundle data = msg.getData();
        if (data.getInt("QUERY_CODE_KEY") == 1) {
            String erroNo = data.getString("errorNo");
            if (erroNo.equals("1000")) {
                new CustomerToast(VideoPlayerActivity.this, "回复成功").show();
                if (remark_list.getVisibility()==View.GONE) {
                    remark_list.setVisibility(View.VISIBLE);
                    bottom_boult.setVisibility(View.VISIBLE);
                    null_list_text.setVisibility(View.GONE);
                }
                    ListCommentItem item = new ListCommentItem();
                    item.setId(data.getInt("id"));
                    item.setType(data.getInt("type"));
                    item.setReplayName(remarkAdapter.getCommentItems().get(clickId).getUserName());
                    item.setUserType(application.getUserType());
                    // Integer.valueOf needs the stored user id to be a decimal number; anything
                    // else throws NumberFormatException.
                    item.setUserId(Integer.valueOf(application.getUserId_2()));
                    item.setIsPraise("0");
                    item.setUserPhoto(preference.getUserAvater());
                    item.setUserName(preference.getUserNickName());
                    item.setCommemts(send_text.getText().toString());
                    // Seconds since the epoch, matching the unit of createTime used for server
                    // rows.
                    item.setCreateTime(System.currentTimeMillis()/1000);
                    remarkAdapter.addItem(item);
                    NormalUtil.setListViewHeight(remark_list, 0);
                    num_remark++;
                    setAllNum();
                    // The hint is cleared too, so the reply prefix set by startRecordUser does not
                    // stay after sending.
                    send_text.setText("");
                    send_text.setHint("");
            }else {
            	NormalUtil.getErrorMsg(VideoPlayerActivity.this, data);
            }
        } else {
            new CustomerToast(VideoPlayerActivity.this, "网络异常！请稍后重试").show();
        }
    };
};
/**
 * Adds the new comment locally once the server accepts it and re-enables the send button that
 * sendRemark disabled; only this success path re-enables it.
 */
private Handler remarkHandler = new Handler(){
	@SuppressWarnings("deprecation")
    public void handleMessage(android.os.Message msg) {
		Bundle data = msg.getData();
		if (data.getInt("QUERY_CODE_KEY") == 1) {
			String erroNo = data.getString("errorNo");
			if (erroNo.equals("1000")) {
			    send_remark.setEnabled(true);
				new CustomerToast(VideoPlayerActivity.this, "评论成功").show();
				if (remark_list.getVisibility()==View.GONE) {
                    remark_list.setVisibility(View.VISIBLE);
                    bottom_boult.setVisibility(View.VISIBLE);
                    null_list_text.setVisibility(View.GONE);
                }
	                ListCommentItem item = new ListCommentItem();
	                item.setId(data.getInt("id"));
	                item.setType(data.getInt("type"));;
	                item.setUserType(application.getUserType());
	                item.setUserId(Integer.valueOf(application.getUserId_2()));
	                item.setIsPraise("0");
	                item.setUserPhoto(preference.getUserAvater());
	                item.setUserName(preference.getUserNickName());
	                item.setCommemts(send_text.getText().toString());
	                item.setCreateTime(System.currentTimeMillis()/1000);
	                remarkAdapter.addItem(item);
	                NormalUtil.setListViewHeight(remark_list, 0);
	                num_remark++;
	                setAllNum();
	                send_text.setText("");
			}else {
				NormalUtil.getErrorMsg(VideoPlayerActivity.this, data);
			}
		} else {
			new CustomerToast(VideoPlayerActivity.this, "网络异常！请稍后重试").show();
		}
	};
};
/**
 * Adapter position of the comment last chosen for reply or delete; deletHandler resets it to 0.
 */
private int clickId = 0;
/**
 * Progress changes from both dragging and the poller update the elapsed time, but the video only
 * seeks when the finger is lifted.
 */
private SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener()
{
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        play_time.setText(NormalUtil.getPlayTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking alone does not resume paused playback; only a finished clip (over true) is
        // restarted here, along with the poller.
        video.seekTo(seekBar.getProgress());
        if(over)
        {
            video.start();
            play_controll.setVisibility(View.GONE);
            video_loading.setVisibility(View.GONE);
            over = false;
            startGetTime();
        }
    }
};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: metrics, application and preference are needed by the adapter and
        // setsize, all listeners are attached before setData, so the first replies already find
        // the views wired.
        super.onCreate(savedInstanceState);
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        application=((KakaShowApplication)getApplication());
        preference = KakaShowPreference.getInstance(this);
        setContentView(R.layout.activity_video_play);
        send_text=(EditText)findViewById(R.id.video_play_send_text);
        // Without a non-empty extra, videoId stays "" and that value is sent in every request.
        if (getIntent().getStringExtra("videoId")!=null&&!getIntent().getStringExtra("videoId").equals("")) {
            videoId=getIntent().getStringExtra("videoId");
        }
        //注册网络监听
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registering a connectivity receiver also delivers the current state at once, so the
        // mobile warning can appear right after opening.
        registerReceiver(myNetReceiver,mFilter);
        video=(VideoView)findViewById(R.id.video_player_view);
        send_layout=(RelativeLayout)findViewById(R.id.video_play_send_layout);
        video_play =(RelativeLayout)findViewById(R.id.video_play);
        video_play_layout = (RelativeLayout) findViewById(R.id.video_play_layout);
        play_time=(TextView)findViewById(R.id.video_play_time);
        all_time=(TextView)findViewById(R.id.video_play_total_time);
        play_controll=(ImageView)findViewById(R.id.video_play_controll);
        play_back=(ImageView)findViewById(R.id.video_back);
        seekBar=(SeekBar)findViewById(R.id.video_progress);
        remark_number = (TextView) findViewById(R.id.video_play_remark_unmber);
        thumb_number = (TextView) findViewById(R.id.video_play_thumb_unmber);
        collect_number = (TextView) findViewById(R.id.video_play_collect_unmber);
        transmit_number = (TextView) findViewById(R.id.video_play_transmit_unmber);
        send_remark=(Button)findViewById(R.id.video_play_send_remark);
        video_loading = (RelativeLayout) findViewById(R.id.video_loading);
        loading_pic = (ImageView) findViewById(R.id.loading_pic);
        moble_lay = (RelativeLayout) findViewById(R.id.moble_lay);
        moble_cancle =(ImageView)findViewById(R.id.moble_cancle);
        //上方
        remark_pic =(ImageView)findViewById(R.id.remark_pic);;
        thumb_pic =(ImageView)findViewById(R.id.thumb_pic);;
        collect_pic =(ImageView)findViewById(R.id.collect_pic);;
        transmit_pic=(ImageView)findViewById(R.id.transmit_pic);;
        play_uplader = (TextView)findViewById(R.id.video_play_uplader);
        play_uptime = (TextView)findViewById(R.id.video_play_uptime);
        player_name =(TextView)findViewById(R.id.video_player_name);
        music_name = (TextView)findViewById(R.id.video_player_music_name);
        play_describe =(TextView)findViewById(R.id.video_play_describe);
        babyHeader=(CornersUserPictureImageView)findViewById(R.id.video_play_babyHead);
        person_v =(ImageView)findViewById(R.id.person_v);
        video_uplayout =(LinearLayout)findViewById(R.id.video_up_layout);
        video_play_text_lay =(LinearLayout)findViewById(R.id.video_play_text_lay);
        list_thumb_avater =(GridView)findViewById(R.id.list_thumb_avater);
        video_action = (LinearLayout)findViewById(R.id.video_action);
        top_boult = (ImageView)findViewById(R.id.top_boult);
        bottom_boult = (ImageView)findViewById(R.id.bottom_boult);
        video_play_scroll=(ScrollView)findViewById(R.id.video_play_scroll);
        progress_controll =(RelativeLayout)findViewById(R.id.progress_controll);
        null_list_text=(TextView)findViewById(R.id.null_list_text);
        video_change_lay = (RelativeLayout)findViewById(R.id.change_lay);
        video_change_lay.setOnClickListener(this);
        video_change=(ImageView)findViewById(R.id.video_change);
        video_change.setOnClickListener(this);
        remark_list = (ListView)findViewById(R.id.video_play_remark_list);
        // The adapter gets the teacher URL as stored when the page is created and the current user
        // id.
        remarkAdapter = new VideoRemarkAdapter(this, preference.getTecherUrl(), application.getUserId_2());
        remark_list.setAdapter(remarkAdapter);
        NormalUtil.setListViewHeight(remark_list, 0);
        // Tapping your own comment offers deletion; tapping anyone else's starts a reply to that
        // comment.
        remark_list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
                // Compares the comment's user id with the logged-in id parsed as an Integer, so
                // the stored id must be numeric.
                if (remarkAdapter.getCommentItems().get(position).getUserId()==Integer.valueOf(application.getUserId_2())) {
                    openDeletWindow(position);
                }else {
                    startRecordUser(position);
                }
                    
            }
        });
        
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        thumbAdapter = new ThumbAdapter(this);
        list_thumb_avater.setAdapter(thumbAdapter);
        video_play_layout.setOnClickListener(this);
        play_back.setOnClickListener(this);
        remark_pic.setOnClickListener(this);
        thumb_pic.setOnClickListener(this);
        collect_pic.setOnClickListener(this);
        transmit_pic.setOnClickListener(this);
        send_remark.setOnClickListener(this);
        moble_cancle.setOnClickListener(this);
        babyHeader.setOnClickListener(this);
        // Text is edited in KeyBordActivity under request code 1; sendType 0 makes its return post
        // a new comment, and the hint is cleared because no reply target applies.
        send_text.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(VideoPlayerActivity.this, KeyBordActivity.class);
                sendType= 0;
                send_text.setHint("");
                intent.putExtra("text", send_text.getText().toString());
                intent.putExtra("hide", "");
                startActivityForResult(intent, 1);
            }
        });
        // Forces the scroll view and play button to lay out again on every scroll change.
        video_play_scroll.getViewTreeObserver().addOnScrollChangedListener(
                new OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {
                        video_play_scroll.requestLayout();
                        play_controll.requestLayout();
                        int scrollY = video_play_scroll.getScrollY();
                        if(scrollY>dm.widthPixels/2)
                        {
                        }
                    }
                });
        video_play_scroll.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                    int bottom, int oldLeft, int oldTop, int oldRight,
                    int oldBottom) {
                video_play_scroll.requestLayout();
            }
        });
        video.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                    int bottom, int oldLeft, int oldTop, int oldRight,
                    int oldBottom) {
                video_play_scroll.requestLayout();
            }
        });
        // While moving a finger, reaching the exact bottom of the scroll content requests the next
        // comment page; returning false lets the ScrollView keep handling the scroll.
        video_play_scroll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())  
                {  
                    case MotionEvent.ACTION_MOVE: 
                        video_play_scroll.requestLayout();
                        int scrollY = v.getScrollY();
                        int height = v.getHeight();  
                        int scrollViewMeasuredHeight = video_play_scroll.getChildAt(0).getMeasuredHeight(); 
                        // 滑到底部时加载下一页评论
                        if ((scrollY + height) == (scrollViewMeasuredHeight)) 
                        {  
                            if (!isLoading) {
                                isLoading = true;
                                // Example: 23 loaded rows give number 2 and request 10 comments
                                // after the id of the last row; 5 rows give number 0, so no page
                                // is asked for and the guard is released.
                                number = remarkAdapter.getCount()/10;
                                if (number > 0) {
                                    setlistPara(remarkAdapter.getCommentItems().get(remarkAdapter.getCommentItems().size()-1).getId(),10
                                            );
                                } else {
                                    isLoading = false;
                                }
                            }
                        }  
                        break;
                        
                    default:
                        video_play_scroll.requestLayout();
                        break;  

                 }  
                return false;
            }
        });
        // Pins the bar at the end and shows the play icon; over makes the next tap or seek start
        // from the beginning or the seek point.
        video.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                seekBar.setProgress(allDuration);
                play_controll.setImageResource(R.mipmap.editor_play);
                play_controll.setVisibility(View.VISIBLE);
                video_loading.setVisibility(View.GONE);
                over=true;
            }
        });

        // Only ACTION_UP acts, toggling pause and play; returning true consumes every touch on the
        // video, and nothing happens before player is set.
        video.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (player != null) {
                        if (video.isPlaying()) {
                            play_controll.setImageResource(R.mipmap.editor_play);
                            play_controll.setVisibility(View.VISIBLE);
                            video_loading.setVisibility(View.GONE);
                             video.pause();
                            over = false;
                        } else {
                            // Restarting after completion shows the loading animation until
                            // buffering callbacks decide otherwise; a plain resume hides it
                            // straight away.
                            if (over) {
                                animationDrawable = (AnimationDrawable) loading_pic
                                        .getDrawable();
                                animationDrawable.start();
                                play_controll.setVisibility(View.GONE);
                                video_loading.setVisibility(View.VISIBLE);
                                over = false;
                                video.start();
                                startGetTime();
                            } else {
                                play_controll.setVisibility(View.GONE);
                                video_loading.setVisibility(View.GONE);
                                video.start();
                                over = false;
                                startGetTime();
                            }
                        }
                    }
                    break;
                }
                return true;
            }

        });
        // Called once the VideoView has prepared url: it stores the player, sets the duration on
        // the bar and label, starts playback, sizes the view, and starts the poller and buffering
        // watch.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            @TargetApi(16)
            public void onPrepared(MediaPlayer mp) {
                loading_pic.clearAnimation();
                play_controll.setVisibility(View.GONE);
                video_loading.setVisibility(View.GONE);
                player = mp;
                // 得到这视频的时间，设置为进度条的最大值
                allDuration=player.getDuration();
                all_time.setText(NormalUtil.getPlayTime(allDuration));
                System.out.println("======>allDuration"+allDuration);
                // The bar's range equals the clip in milliseconds, so progress values are
                // positions that seekTo can take directly.
                seekBar.setMax(allDuration);
                // 开始播放视频
                video.start();
                // Must run after player is set, since setVideoSize reads the clip's width and
                // height from it.
                setVideoSize();
                over=false;
                startGetTime();
                player.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
                    
                    @Override
                    public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
                        // arg1 is the buffered percentage. Example: a 60000 ms clip at 40 percent
                        // has 24000 ms buffered; at position 25000 playback has passed the buffer
                        // and the loading view shows. The int product stays in range for clips
                        // shorter than about 21.4 million ms.
                        if (video.isPlaying()&&!start) {
                            if (NormalUtil.isNetWork(VideoPlayerActivity.this)==-1) {
                                new CustomerToast(VideoPlayerActivity.this, "网络异常！请稍后重试").show();
                            }else {
                                if (allDuration*arg1/100<=video.getCurrentPosition()) {
                                    animationDrawable = (AnimationDrawable) loading_pic
                                            .getDrawable();
                                    animationDrawable.start();
                                    play_controll.setVisibility(View.GONE);
                                    video_loading.setVisibility(View.VISIBLE);
                                } else {
                                    play_controll.setVisibility(View.GONE);
                                    video_loading.setVisibility(View.GONE);
                                }
                            }
                            
                        }
                        start=false;
                    }
                });
            }
        });
        // The loading animation runs from creation until onPrepared hides it.
        animationDrawable = (AnimationDrawable) loading_pic
                .getDrawable();
        animationDrawable.start();
        video_loading.setVisibility(View.VISIBLE);
        setsize();
        seekBar.setOnSeekBarChangeListener(listener);
        setData();
    }
    /**
     * Loads a whole video: detail, the first comment page (startId 0, 10 rows) and the praise
     * users. number is reset so the first page replaces any comments still shown from a previous
     * video.
     */
    private void setData(){
        TreeMap<String, String> para = new TreeMap<String, String>();
        setPara(para);
        HttpConnect.getInstance(this).getSimpleInfo(this, "detailVideo", para, detailHandler);
        number=0;
        setlistPara(0,10);
        setThumbList(0, 10);
    }
    // 播放期间不断把当前进度发给进度条
    private  void startGetTime() {
        ThreadPoolUtil.shareUtil().addTask(new Runnable() {
            public void run() {
                try {
                    while (player.isPlaying()) {
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        b.putInt("time", player.getCurrentPosition());
                        msg.setData(b);
                        timehandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                }
            }
        });
    }
/**
 * Opens the editor to reply to the comment at position: sendType 1 and clickId tell
 * onActivityResult and recorderRemark which comment the text answers.
 */
private void startRecordUser(int position) {
    Intent intent = new Intent(this, KeyBordActivity.class);
    sendType= 1;
    clickId = position;
    send_text.setHint("回复"+remarkAdapter.getCommentItems().get(position).getUserName()+":");
    intent.putExtra("text", send_text.getText().toString());
    intent.putExtra("hide", "回复"+remarkAdapter.getCommentItems().get(position).getUserName()+":");
    startActivityForResult(intent, 1);
}
/**删除对话框
 */
private void openDeletWindow (final int position) {
    delet_layout = LayoutInflater.from(this).inflate(
            R.layout.delet_comment_layout, null);
    if (delet_dialog == null) {
        delet_dialog = new Dialog(this, R.style.dialog);
    }
    clickId = position;
    // The dialog content takes the full screen size measured at creation, so taps outside the
    // panel land on delet_top.
    LayoutParams params = new ViewGroup.LayoutParams(
            dm.widthPixels, dm.heightPixels);
    delet_dialog.setContentView(delet_layout, params);
    delet_dialog.setCancelable(true);
    delet_dialog.show();
    final TextView delet = (TextView)delet_layout.findViewById(R.id.delet);
    delet.setEnabled(true);
    final  TextView cancle = (TextView)delet_layout.findViewById(R.id.cancle);
    delet.setOnClickListener(new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Disabled right away so repeated taps send only one request; the next opening
            // inflates a new, enabled button.
            delet.setEnabled(false);
            TreeMap<String, String> map = new TreeMap<String, String>();
            map.put("userId", application.getUserId_2());
            // The comment id is read from the adapter at tap time, using the position captured
            // when the dialog opened.
            map.put("commentId", ""+remarkAdapter.getCommentItems().get(position).getId());
            map.put("timestamp", NormalUtil.getSystemTime());
            HttpConnect.getInstance(VideoPlayerActivity.this).getSimpleInfo(VideoPlayerActivity.this, "deleteComment", map, deletHandler);
        }
    });
    cancle.setOnClickListener(new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            closeAnimation.setFillAfter(true);
            delet_lay.startAnimation(closeAnimation);
        }
    });
    // Assigned after the cancel listener is set up, which is enough because that listener reads
    // the field only when tapped.
    delet_lay = (LinearLayout) delet_layout.findViewById(R.id.delet_lay);
    // 执行打开动画
    TranslateAnimation openAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
            0.0f);
    // 300毫秒打开动画
    openAnimation.setDuration(300);
    openAnimation.setAnimationListener(new AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    });
    // Opening slides the panel from one own height below its place up to it in 300 ms.
    delet_lay.startAnimation(openAnimation);
    // 执行关闭动画
    closeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
            1f);
    // 200毫秒关闭动画
    closeAnimation.setDuration(200);
    closeAnimation.setAnimationListener(new AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            delet_dialog.dismiss();
        }
    });
    delet_layout.findViewById(R.id.delet_top).setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
            closeAnimation.setFillAfter(true);
            delet_lay.startAnimation(closeAnimation);
        }
    });

}
/**
 * Fits the clip to the screen width while keeping its ratio; multiplication happens before integer
 * division. Example on a 1080-pixel-wide screen: 1280x720 gives 1080x607, and 720x1280 gives
 * 607x1080.
 */
private void setVideoSize()
{
    RelativeLayout.LayoutParams videolp = (RelativeLayout.LayoutParams) video
            .getLayoutParams();
    
    if(player.getVideoWidth()>player.getVideoHeight())
    {
        videolp.width = dm.widthPixels;
        videolp.height = dm.widthPixels
                * player.getVideoHeight()/player.getVideoWidth();
    }
    else {
        videolp.height = dm.widthPixels;
        videolp.width = dm.widthPixels
                * player.getVideoWidth()/player.getVideoHeight();
    }
}
    /**
     * Request 1 returns from KeyBordActivity and request 11 from BabyGrowActivity; any other code
     * is passed to the Tencent SDK so QQ share callbacks reach BaseUiListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
             // Result 2 copies the edited text and hint back and sends them, or opens login when
             // the user id is "0"; sendType picks a new comment or a reply.
             if (resultCode == 2) {
                send_text.setText(data.getExtras().getString("text"));
                send_text.setHint(data.getExtras().getString("hide"));
                if (application.getUserId_2().equals("0")||application.getUserId_2()==null) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }else {
                    if (sendType==0) {
                        sendRemark();
                    }else if(sendType==1){
                        recorderRemark(); 
                    }
                }
            }else if (resultCode==1) {
                if (data.getExtras().getString("text")!=null&&data.getExtras().getString("text").length()>0) {
                    send_text.setText(data.getExtras().getString("text"));
                    send_text.setHint(data.getExtras().getString("hide"));
                }
                else {
                    send_text.setText("");
                }
            }
        }else if (requestCode==11) {
            // Result 22 with a different video id reloads the page for that video; with the same
            // id the poller is restarted.
            if (resultCode==22) {
                if (!videoId.equals(data.getExtras().getString("videoId"))) {
                    videoId = data.getExtras().getString("videoId");
                    seekBar.setProgress(0);
                    animationDrawable = (AnimationDrawable) loading_pic
                            .getDrawable();
                    animationDrawable.start();
                    video_loading.setVisibility(View.VISIBLE);
                    all_time.setText("00:00");
                    // Collapsing the video's width hides the old picture until onPrepared's
                    // setVideoSize sizes it for the new clip.
                    LayoutParams params=(LayoutParams) video.getLayoutParams();
                    params.width=0;
                    setData();
                }else {
                    startGetTime();
                }
            }
        }else
        if (tencent != null)
            tencent.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Posts a reply to the comment at clickId; parentId is filled with that comment's user id, and
     * empty or whitespace-only text only shows a toast.
     */
    private void recorderRemark() {
        if (send_text.getText().toString().trim()==null||send_text.getText().toString().trim().equals("")) {
            new CustomerToast(this, "回复为空哦").show();
        }else {
            TreeMap<String, String> map = new TreeMap<String, String>();
            map.put("userId", application.getUserId_2());
            map.put("videoId", videoId);
            map.put("parentId", ""+remarkAdapter.getCommentItems().get(clickId).getUserId());
            map.put("comment", send_text.getText().toString().trim());
            map.put("timestamp", NormalUtil.getSystemTime());
            HttpConnect.getInstance(this).getSimpleInfo(this, "replyComent", map, recorderHandler);
        }
    }
    /**
     * Colour 1 to 7 is looked up by name as the mipmap "collect1" to "collect7"; 0 uses the
     * uncoloured icon. A name that does not exist yields resource id 0.
     */
    protected void setColletColor() {
        if (colorNum==0) {
            collect_pic.setBackgroundResource(R.mipmap.list_collect_up);
        }else {
            collect_pic.setBackgroundResource(getResources().getIdentifier("collect"+colorNum, "mipmap", getPackageName()));
        }
    }
    /**
     * Feeds the praise-avatar grid; created in onCreate before any praise reply can arrive.
     */
    private ThumbAdapter thumbAdapter;
    /**
     * Passes the whole userItems list to the adapter and shows or hides the grid and its divider
     * according to whether the list has entries.
     */
    protected void setAllThumbList() {
        for (int i = 0; i < userItems.size(); i++) {
            if (i<10) {
                thumbAdapter.setUserItems(userItems);
            }else {
                break;
            }
        }
        if (userItems.size()>0) {
            list_thumb_avater.setVisibility(View.VISIBLE);
            top_boult.setVisibility(View.VISIBLE);
        }else {
            list_thumb_avater.setVisibility(View.GONE);
            top_boult.setVisibility(View.GONE);
        }
    }
    /**
     * Each counter above 9999 is shown as "9999+"; for example 12345 comments read "9999+" and 42
     * read "42".
     */
    protected void setAllNum() {
        if (num_remark>9999) {
            remark_number.setText("9999+");
        }else {
            remark_number.setText(""+num_remark);
        }
        if (num_thumb>9999) {
            thumb_number.setText("9999+");
        }else {
            thumb_number.setText(""+num_thumb);
        }
        if (num_collect>9999) {
            collect_number.setText("9999+");
        }else {
            collect_number.setText(""+num_collect);
        }
        if (num_transmit>9999) {
            transmit_number.setText("9999+");
        }else {
            transmit_number.setText(""+num_transmit);
        }
    }
    /**
     * Asks for the users who praised this video, answered on listThumbHandler.
     */
    private void setThumbList(int statPage,int pageSize){
        TreeMap<String, String> listPara = new TreeMap<String, String>();
        listPara.put("userId", application.getUserId_2());
        listPara.put("videoId", videoId);
        listPara.put("timestamp", NormalUtil.getSystemTime());
        HttpConnect.getInstance(this).getSimpleInfo(this, "getUserByPraise", listPara, listThumbHandler);
    }
    /**
     * statPage is sent as startId: 0 for the first page, otherwise the id of the last comment
     * already loaded; results come back on listCommentHandler.
     */
    private void setlistPara(int statPage,int pageSize){
        TreeMap<String, String> listPara = new TreeMap<String, String>();
        listPara.put("destId", videoId);
        listPara.put("userId", application.getUserId_2());
        listPara.put("startId", ""+statPage);
        listPara.put("pageSize", ""+pageSize);
        listPara.put("timestamp", NormalUtil.getSystemTime());
        HttpConnect.getInstance(this).getSimpleInfo(this, "listComment1v3", listPara, listCommentHandler);
    }
    /**
     * Fills the common keys of the detail request.
     */
    private void setPara(TreeMap<String, String> map) {
        map.put("videoId", videoId);
        map.put("userId", application.getUserId_2());
        map.put("timestamp", NormalUtil.getSystemTime());
    }
    /**
     * Sizes the page from the screen metrics. Example on a 1080x1920 screen: the send bar is 123
     * pixels tall (1920 × 0.06458, truncated) and the video area is a 1080 square. The progress
     * bar takes the width minus two time labels and 2.12 spacings, for example 1080 − 2×100 − 42 =
     * 838 with a 100-pixel label and 20-pixel spacing.
     */
    private void setsize(){
        send_params = (RelativeLayout.LayoutParams)send_layout.getLayoutParams();
        send_params.height =(int) (dm.heightPixels*0.06458);;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)send_text.getLayoutParams();
        RelativeLayout.LayoutParams send =(RelativeLayout.LayoutParams)send_remark.getLayoutParams();
        params.height= getResources().getDimensionPixelSize(R.dimen.normal_spacing)*5/2;
        send.height= getResources().getDimensionPixelSize(R.dimen.normal_spacing)*5/2;
        RelativeLayout.LayoutParams video_params = (RelativeLayout.LayoutParams)video_play_layout.getLayoutParams();
        video_params.width= dm.widthPixels;
        video_params.height =dm.widthPixels;
        layoutParams = (RelativeLayout.LayoutParams) progress_controll.getLayoutParams();
        Paint paint= play_time.getPaint(); 
        paint.setTextSize(play_time.getTextSize());  
        int wid = (int) paint.measureText(play_time.getText().toString()); 
        layoutParams.width = dm.widthPixels-wid*2-(int)(getResources().getDimensionPixelOffset(R.dimen.normal_spacing)*2.12);
        RelativeLayout.LayoutParams up_params = (RelativeLayout.LayoutParams)video_uplayout.getLayoutParams();
        up_params.height = (int) (dm.heightPixels*0.05);
        RelativeLayout.LayoutParams text_params = (RelativeLayout.LayoutParams)video_play_text_lay.getLayoutParams();
        text_params.height =(int) (dm.heightPixels*0.08541);
        RelativeLayout.LayoutParams action_params = (RelativeLayout.LayoutParams)video_action.getLayoutParams();
        action_params.height = (int) (dm.heightPixels*0.05208);
    }
    /**
     * Setting the path makes the VideoView start preparing, which ends in onPrepared.
     */
    private void init() {
        video.setVideoPath(url);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 横屏
        if (getResources().getConfiguration().orientation == 2) {
            setLandVideo();
 
        }
        // 竖屏
        else if (getResources().getConfiguration().orientation == 1) {
            setPortraitVideo();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page and session tracking for the analytics SDK, paired with the calls in onPause.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
        // Config.isTrans is set by a WeChat share and cleared when collectHandler sees a success
        // or the page is left, so only a resume on the share's return counts one more forward.
        if (Config.isTrans) {
            num_transmit++;
            setAllNum();
            TreeMap<String, String> para = new TreeMap<String, String>();
            para.put("userId", application.getUserId_2());
            para.put("videoId", videoId);
            para.put("timestamp", NormalUtil.getSystemTime());
            HttpConnect.getInstance(this).getSimpleInfo(this, "forwardVideo", para, collectHandler);
        }
        
        // Restores the position saved in onPause when playback was paused there; 0 means nothing
        // to restore, and the field is cleared so the seek happens once.
        if (dution!=0) {
            video.seekTo(dution);
            dution=0;
        }
        // Shows the same mobile-network warning that the connectivity receiver shows.
        if (NormalUtil.isNetWork(this)==0) {
            moble_lay.setVisibility(View.VISIBLE);
        }
        // The shared configuration is fetched again only while either stored value is missing.
        if (preference.getShareData()==null||preference.getGrowWeb()==null) {
            getCommentKey();
        }
    }
    /**
     * Requests several configuration keys in one call; webHandler stores the ones it knows.
     */
    private void getCommentKey() {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("timestamp", NormalUtil.getSystemTime());
        map.put("userId", application.getUserId_2());
        map.put("key", "share_data,andr_at_url,grow_android,teacher_info_android");
        HttpConnect.getInstance(this).getSimpleInfo(this, "commonKey", map, webHandler);
    }
    /**
     * Handles the page buttons and the colour dialog's options.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.video_change:
            // Rotation is offered only once the video has prepared; the scroll view returns to the
            // top before the requested orientation changes.
            if(player!=null)
            {
                if(getResources().getConfiguration().orientation == 2)
                {
                    video_play_scroll.smoothScrollTo(0, 0);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else if(getResources().getConfiguration().orientation == 1)
                {
                    video_play_scroll.smoothScrollTo(0, 0);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            break;
        case R.id.moble_cancle:
            moble_lay.setVisibility(View.GONE);
            break;
        // Opens the uploader's growth page under request code 11; it reads detail, which is set
        // only after the detail reply.
        case R.id.video_play_babyHead:
            Intent intent=new Intent(this, BabyGrowActivity.class);
            intent.putExtra("userId", ""+detail.getUserId());
            intent.putExtra("babyId", ""+detail.getBabyId());
            startActivityForResult(intent, 11);
            break;
        // Praise is toggled locally: the icon, tag, avatar list and counter change at once, and
        // the state is sent to the server in onPause. Nothing happens on one's own video or before
        // the detail has set the tag.
        case R.id.thumb_pic:
            if (application.getUserId_2().equals("0")||application.getUserId_2()==null) {
                Intent intentlog = new Intent(this, LoginActivity.class);
                startActivity(intentlog);
            }else {
                if (!isMyVideo && thumb_pic.getTag() != null) {
                    
                    if (thumb_pic.getTag().toString().equals("1")) {
                        thumb_pic.setBackgroundResource(R.mipmap.list_thumb_up);
                        thumb_pic.setTag("0");
                        for (int i = 0; i < userItems.size(); i++) {
                            // The current user's entry is matched by comparing the avatar id as
                            // text with the stored user id, and only the first match is removed.
                            if (("" + userItems.get(i).getId()).equals(preference.getUserId())) {
                                userItems.remove(i);
                                setAllThumbList();
                                break;
                            }
                        }
                        num_thumb--;
                        setAllNum();
                    } else if (thumb_pic.getTag().toString().equals("0")) {
                        thumb_pic.setBackgroundResource(R.mipmap.list_thumb_down);
                        thumb_pic.setTag("1");
                        // The current user is added at the front so their avatar shows first.
                        UserItem item = new UserItem();
                        item.setId(Integer.valueOf(preference.getUserId()));
                        item.setPhoto(preference.getUserAvater());
                        item.setUserType(Integer.valueOf(preference.getUserType()));
                        userItems.add(0,item);
                        setAllThumbList();
                        num_thumb++;
                        setAllNum();
                    }
                }
            }
            break;
        case R.id.collect_pic:
            if (application.getUserId_2().equals("0")||application.getUserId_2()==null) {
                Intent intentlog = new Intent(this, LoginActivity.class);
                startActivity(intentlog);
            }else {
                // For one's own video the favourite icon is simply made unclickable; otherwise the
                // colour dialog opens.
                if (isMyVideo) {
                    collect_pic.setClickable(false);
                }else{
                    ManagerDialog();
                }
            }
            break;
        case R.id.transmit_pic:
            // Marks the panel open so the back key closes it first.
            shareShow=true;
            popShareWindow();
            break;
        // Sends any pending comment praises before stopping playback and finishing.
        case R.id.video_back:
            String result = remarkAdapter.getThumbString();
            if (result!=null) {
                thumbPraise(result);
            }
            System.gc();
            video.stopPlayback();
            finish();
            break;
        case R.id.video_play_send_remark:
            if (application.getUserId_2().equals("0")||application.getUserId_2()==null) {
                Intent intentlog = new Intent(this, LoginActivity.class);
                startActivity(intentlog);
            }else {
                sendRemark();
            }
            break;
        // Picking a colour while not favourited counts a new favourite; changing an existing
        // colour only redraws the icon. Options 2 to 7 below work the same way.
        case R.id.dialog_collect1:
            if (colorNum==0) {
                colorNum=1;
                setColletColor();
                num_collect++;
                setAllNum();
            }else {
                colorNum=1;
                setColletColor();
            }
            chose_dialog.dismiss();
            break;
        case R.id.dialog_collect2:
            if (colorNum==0) {
                colorNum=2;
                setColletColor();
                num_collect++;
                setAllNum();
            }else {
                colorNum=2;
                setColletColor();
            }
            chose_dialog.dismiss();
            break;
        case R.id.dialog_collect3:
            if (colorNum==0) {
                colorNum=3;
                setColletColor();
                num_collect++;
                setAllNum();
            }else {
                colorNum=3;
                setColletColor();
            }
            chose_dialog.dismiss();
            break;
        case R.id.dialog_collect4:
            if (colorNum==0) {
                colorNum=4;
                setColletColor();
                num_collect++;
                setAllNum();
            }else {
                colorNum=4;
                setColletColor();
            }
            chose_dialog.dismiss();
            break;
        case R.id.dialog_collect5:
            if (colorNum==0) {
                colorNum=5;
                setColletColor();
                num_collect++;
                setAllNum();
            }else {
                colorNum=5;
                setColletColor();
            }
            chose_dialog.dismiss();
            break;
        case R.id.dialog_collect6:
            if (colorNum==0) {
                colorNum=6;
                setColletColor();
                num_collect++;
                setAllNum();
            }else {
                colorNum=6;
                setColletColor();
            }
            chose_dialog.dismiss();
            break;
        case R.id.dialog_collect7:
            if (colorNum==0) {
                colorNum=7;
                setColletColor();
                num_collect++;
                setAllNum();
            }else {
                colorNum=7;
                setColletColor();
            }
            chose_dialog.dismiss();
            break;
        // Removing the favourite lowers the counter only if one was set.
        case R.id.delet_chose:
            chose_dialog.dismiss();
            if(colorNum!=0)
            {
                colorNum=0;
                setColletColor();
                num_collect--;
                setAllNum();
            }
            chose_dialog.dismiss();
            break;
        default:
            break;
        }
    }
    /**
     * 设置竖屏
     */
    private void setPortraitVideo()
    {
        video_uplayout.setVisibility(View.VISIBLE);
        findViewById(R.id.video_play_lay).setVisibility(View.VISIBLE);
        findViewById(R.id.video_remark_lay).setVisibility(View.VISIBLE);
        send_layout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams scroll_para = (RelativeLayout.LayoutParams)video_play_scroll.getLayoutParams();
        scroll_para.bottomMargin =(int)(getResources().getDimensionPixelOffset(R.dimen.normal_spacing)*4.3);;
        layoutParams = (RelativeLayout.LayoutParams) progress_controll.getLayoutParams();
        Paint paint= play_time.getPaint(); 
        paint.setTextSize(play_time.getTextSize());  
        int wid = (int) paint.measureText(play_time.getText().toString()); 
        layoutParams.width = dm.widthPixels-wid*2-(int)(getResources().getDimensionPixelOffset(R.dimen.normal_spacing)*2.12);
        RelativeLayout.LayoutParams videoLayoutParams=(RelativeLayout.LayoutParams) video.getLayoutParams();
        if(player.getVideoWidth()>player.getVideoHeight())
        {
            videoLayoutParams.width = dm.widthPixels;
            videoLayoutParams.height = dm.widthPixels
                    * player.getVideoHeight()/player.getVideoWidth();
        }
        else {
            videoLayoutParams.height = dm.widthPixels;
            videoLayoutParams.width = dm.widthPixels
                    * player.getVideoWidth()/player.getVideoHeight();
        }
        video_change.setImageResource
        (R.mipmap.video_big);

    }
    /**
     * 设置横屏
     */
    private void setLandVideo()
    {
        video_uplayout.setVisibility(View.GONE);
        findViewById(R.id.video_play_lay).setVisibility(View.GONE);
        findViewById(R.id.video_remark_lay).setVisibility(View.GONE);
        send_layout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams scroll_para = (RelativeLayout.LayoutParams)video_play_scroll.getLayoutParams();
        scroll_para.bottomMargin =0;
        RelativeLayout.LayoutParams video_params = (RelativeLayout.LayoutParams)video_play_layout.getLayoutParams();
        video_params.width= dm.heightPixels;
        video_params.height =dm.widthPixels;
        layoutParams = (RelativeLayout.LayoutParams) progress_controll.getLayoutParams();
        Paint paint= play_time.getPaint(); 
        paint.setTextSize(play_time.getTextSize());  
        int wid = (int) paint.measureText(play_time.getText().toString()); 
        layoutParams.width = dm.heightPixels-wid*2-(int)(getResources().getDimensionPixelOffset(R.dimen.normal_spacing)*2.12);
        ;
        RelativeLayout.LayoutParams videoLayoutParams=(RelativeLayout.LayoutParams) video.getLayoutParams();
        if(player.getVideoWidth()>player.getVideoHeight())
        {
            videoLayoutParams.width = dm.heightPixels;
            videoLayoutParams.height = dm.heightPixels
                    * player.getVideoHeight()/player.getVideoWidth();
        }
        else {
            videoLayoutParams.height = dm.widthPixels;
            videoLayoutParams.width = dm.widthPixels
                    * player.getVideoWidth()/player.getVideoHeight();
        }
        video_change.setImageResource
        (R.mipmap.video_small);

    }
/**
 * The four action icons and back button are looked up in onCreate and dispatched through onClick.
 */
private ImageView remark_pic;
private ImageView collect_pic;
private ImageView transmit_pic;
private ImageView play_back;

/**
 * Posts a new comment with the untrimmed text and disables the send button until remarkHandler
 * reports success; empty or whitespace-only text only shows a toast.
 */
private void sendRemark(){
	if (send_text.getText().toString().trim()==null||send_text.getText().toString().trim().equals("")) {
		new CustomerToast(this, "评论为空哦").show();
	}else {
	    TreeMap<String, String> para = new TreeMap<String, String>();
        para.put("userId", application.getUserId_2());
        para.put("destId", videoId);
        para.put("type", "video");
        para.put("comment", send_text.getText().toString());
        para.put("timestamp", NormalUtil.getSystemTime());
        send_remark.setEnabled(false);
        HttpConnect.getInstance(this).getSimpleInfo(this, "commentVideo", para, remarkHandler);
	}
}
//0是未收藏，非0是收藏的颜色
private void collectMethod(int i){
    TreeMap<String, String> para = new TreeMap<String, String>();
    para.put("userId", application.getUserId_2());
    para.put("videoId", videoId);
    para.put("clipType", ""+i);
    para.put("timestamp", NormalUtil.getSystemTime());
    HttpConnect.getInstance(this).getSimpleInfo(this, "favoriteVideo", para, collectHandler);
}
/**
 * method is the praise tag, "0" or "1", so the current praise state is sent whether or not it
 * changed.
 */
private void thumbPara(String method){
    TreeMap<String, String> para = new TreeMap<String, String>();
    para.put("method", method);
    para.put("videoId", videoId);
    para.put("userId", application.getUserId_2());
    para.put("timestamp",NormalUtil.getSystemTime());
    HttpConnect.getInstance(this).getSimpleInfo(this, "praiseVideo", para, collectHandler);
}
    /**
     * Opens the share panel. The layout and dialog are built once and reused, but the views are
     * looked up and listeners attached on every call, and closeAnimation is replaced by this
     * panel's own.
     */
    @SuppressWarnings("deprecation")
    private void popShareWindow() {
        if (share_lay == null) {
            share_lay = LayoutInflater.from(this).inflate(
                    R.layout.editor_share_layout, null);
        }
        if (share_dialog == null)
            share_dialog = new Dialog(this, R.style.dialog);
        LayoutParams params = new RelativeLayout.LayoutParams(
                dm.widthPixels, LayoutParams.MATCH_PARENT);
        share_dialog.setContentView(share_lay, params);

        share_main = (RelativeLayout) share_lay.findViewById(R.id.share_main);
        share_layout = (LinearLayout) share_lay.findViewById(R.id.share_lay);
        share_qq = (LinearLayout) share_lay.findViewById(R.id.share_qq);
        share_wx = (LinearLayout) share_lay.findViewById(R.id.share_wx);
        share_wxpy = (LinearLayout) share_lay.findViewById(R.id.share_wxpy);
        share_cancle = (TextView) share_lay.findViewById(R.id.share_cancle);
        share_title = (TextView) share_lay.findViewById(R.id.share_title);
        share_title.setText("推荐给好友");
        // 执行打开动画
        TranslateAnimation openAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        // 300毫秒打开动画
        openAnimation.setDuration(300);
        openAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        share_layout.startAnimation(openAnimation);
        // 执行关闭动画
        closeAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        // 200毫秒关闭动画
        closeAnimation.setDuration(200);
        closeAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                share_dialog.dismiss();


            }
        });

        share_main.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeAnimation.setFillAfter(true);
                share_layout.startAnimation(closeAnimation);
            }
        });

        share_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeAnimation.setFillAfter(true);
                share_layout.startAnimation(closeAnimation);

            }
        });
        share_qq.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareQQ();
            }
        });
        share_wx.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both WeChat targets first check that the WeChat app is installed and otherwise
                // only show a toast.
                if (iwxapi.isWXAppInstalled()) {
                      ShareManager.ShareWX(VideoPlayerActivity.this,
                              iwxapi,
                              detail.getShareUrl(), 
                              detail.getVideoName(),
                              detail.getVideoIntro(), 
                              detail.getImageUrl());
                }else {
                    new CustomerToast(VideoPlayerActivity.this,
                            "请安装微信后，再分享").show();
                }

            }
        });
        share_wxpy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (iwxapi.isWXAppInstalled()) {
                      ShareManager.ShareWXPY(VideoPlayerActivity.this,
                              iwxapi,
                              detail.getShareUrl(), 
                              detail.getVideoName(),
                              detail.getImageUrl());
                }else {
                    new CustomerToast(VideoPlayerActivity.this,
                            "请安装微信后，再分享").show();
                }

            }
        });
        if (!share_dialog.isShowing())
            share_dialog.show();
    }
    /**
     * Re-encodes the bitmap as PNG and decodes it again with a sample size of width / 80; for
     * example a 400-pixel-wide image is decoded at one fifth of its size, and widths under 80 give
     * 0, which BitmapFactory treats as 1.
     */
    private Bitmap getBitMap(Bitmap bitmapt) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmapt.compress(Bitmap.CompressFormat.PNG, 100, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this decode fills only the sizes and returns no bitmap, so
        // the stream is rebuilt from the bytes for the real decode.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = bitmapt.getWidth();
        int hh = 80;
        int be = w / hh;
        newOpts.inSampleSize = be;

        ByteArrayInputStream isBm1 = new ByteArrayInputStream(
                baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm1, null, newOpts);;
        return bitmap;
    }
    /**
     * Shares the detail's title, intro, QQ link and image to QQ; a completed share is counted by
     * BaseUiListener.
     */
    protected void shareQQ() {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
                QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, detail.getVideoName());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, detail.getVideoIntro());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,
               detail.getQqShareUrl());
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, detail.getImageUrl());
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "咖咖秀");
        tencent.shareToQQ(VideoPlayerActivity.this, params,
                new BaseUiListener());
    }
    /**
     * Completion counts one forward locally and reports it to the server; cancel and error do
     * nothing.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object arg0) {
            num_transmit++;
            setAllNum();
            TreeMap<String, String> para = new TreeMap<String, String>();
            para.put("userId", application.getUserId_2());
            para.put("videoId", videoId);
            para.put("timestamp", NormalUtil.getSystemTime());
            HttpConnect.getInstance(VideoPlayerActivity.this).getSimpleInfo(VideoPlayerActivity.this, "forwardVideo", para, collectHandler);
        }

        @Override
        public void onError(UiError arg0) {
        }
    }
    /**
     * Back first closes an open share panel, then leaves landscape, and only in portrait stops
     * playback, sends pending comment praises and finishes; other keys keep their default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
                if (shareShow) {
                    // Only the slide-out starts here; the dialog is dismissed when that animation
                    // ends.
                    share_layout.startAnimation(closeAnimation);
                    shareShow=false;
                }else if(getResources().getConfiguration().orientation == 2){
                    video_play_scroll.smoothScrollTo(0, 0);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else {
                    if (video.isPlaying()) {
                        video.pause();
                    }
                    String result = remarkAdapter.getThumbString();
                    if (result != null) {
                        thumbPraise(result);
                    }
                    System.gc();
                    video.stopPlayback();
                    finish();
                }
                break;
        default:
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
        // The position is kept in dution so onResume can seek back to it.
        if (video.isPlaying()) {
            play_controll.setImageResource(R.mipmap.editor_play);
            play_controll.setVisibility(View.VISIBLE);
            video_loading.setVisibility(View.GONE);
            video.pause();
            over = false;
            dution=video.getCurrentPosition();
        }
        System.out.println("====>开始分享");
             // Favorite colour and praise state are only changed locally on tap and are sent to
             // the server here, on every pause once the detail has set them. An unchanged state is
             // sent again.
             if (thumb_pic.getTag() != null) {
                 collectMethod(colorNum);
                 thumbPara(thumb_pic.getTag().toString());
             }
             if (oldColorNum!=colorNum) {
                // Set only when the favourite colour differs from the one the server reported.
                Config.cancleCollect = true;
             }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the receiver field is never null, so this
        // always runs.
        if (myNetReceiver != null)
        {
            unregisterReceiver(myNetReceiver);
        }
        if (video.isPlaying()) {
            video.pause();
        }
    }
    /**
     * Sends the adapter's comment-praise string as commentId with an empty method; replies go to
     * collectHandler.
     */
    private void thumbPraise(String result){
        TreeMap<String, String> para = new TreeMap<String, String>();
        para.put("method", "");
        para.put("commentId", result);
        para.put("userId", application.getUserId_2());
        para.put("timestamp", NormalUtil.getSystemTime());
        HttpConnect.getInstance(this).getSimpleInfo(this, "praiseComment", para, collectHandler);
    }

    /**
     * Opens the favourite-colour dialog with a new Dialog each time, sized from the screen: on a
     * 1080x1920 screen it is 859 pixels wide (0.79629 of the width) and its colour area is 579
     * pixels tall. Each option routes to this activity's onClick.
     */
    @SuppressWarnings("deprecation")
    private void ManagerDialog() {
        dialog_layout = LayoutInflater.from(this).inflate(
                R.layout.color_chose_dialog, null);
        chose_dialog = new Dialog(this, R.style.dialog);
        LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (dm.widthPixels * 0.79629), LayoutParams.WRAP_CONTENT);
        LinearLayout corlor_chose = (LinearLayout) dialog_layout
                .findViewById(R.id.color_chose_layout);
        LinearLayout.LayoutParams chose_params = (LinearLayout.LayoutParams) corlor_chose
                .getLayoutParams();
        chose_params.height = (int) (dm.heightPixels * 0.30208);
        chose_dialog.setContentView(dialog_layout, params);
        chose_dialog.show();
        
        dialog_layout.findViewById(R.id.delet_chose).setOnClickListener(this);
        dialog_layout.findViewById(R.id.dialog_collect1).setOnClickListener(this);
        dialog_layout.findViewById(R.id.dialog_collect2).setOnClickListener(this);
        dialog_layout.findViewById(R.id.dialog_collect3).setOnClickListener(this);
        dialog_layout.findViewById(R.id.dialog_collect4).setOnClickListener(this);
        dialog_layout.findViewById(R.id.dialog_collect5).setOnClickListener(this);
        dialog_layout.findViewById(R.id.dialog_collect6).setOnClickListener(this);
        dialog_layout.findViewById(R.id.dialog_collect7).setOnClickListener(this);

    }
}
