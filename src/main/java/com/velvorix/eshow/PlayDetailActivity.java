/*
 * Shows one post's detail page, which is either a playable video or a still picture, with its
 * counts, comments, the users who praised it, and judge scores and awards when the post is a match
 * entry. setData sends several HttpConnect requests, and each one answers on its own Handler. Each
 * handler checks QUERY_CODE_KEY == 1 and errorNo "1000" before it touches any view, and the
 * answers may arrive in any order. The praise, favorite, comment and forward counts are changed
 * locally as soon as the user acts. The praise tag and favorite color are only sent to the server
 * in onPause. Playback runs in a VideoView, and a pooled thread feeds the current position back
 * through timehandler to move the seek bar.
 */
package com.velvorix.eshow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import com.velvorix.eshow.Manager.ShareManager;
import com.velvorix.eshow.adapter.CommentAdapter;
import com.velvorix.eshow.adapter.ThumbAdapter;
import com.velvorix.eshow.adapter.VideoRemarkAdapter;
import com.velvorix.eshow.objects.ListCommentItem;
import com.velvorix.eshow.objects.UserItem;
import com.velvorix.eshow.objects.VideoDetail;
import com.velvorix.eshow.objects.matchComment;
import com.velvorix.eshow.util.Config;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.util.ThreadPoolUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CornersUserPictureImageView;
import com.velvorix.eshow.view.CustomerToast;
import com.velvorix.eshow.view.HorizontalListView;
import com.velvorix.eshow.view.KaKaScrollView;
import com.velvorix.eshow.view.KaKaScrollView.OnOverScrollListener;
import com.velvorix.eshow.view.photoview.PhotoView;
import com.velvorix.eshow.view.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayDetailActivity extends BaseAppCompatActivity implements OnClickListener {

	/**
	 * Request code used when BabyGrowActivity is started. onActivityResult reloads the page only
	 * when this code comes back together with GROWCODE as the result code.
	 */
	private static final int GROWQUEST = 1001;

	private static final int GROWCODE = 1002;

	/**
	 * thumb_image also holds the praise state in its tag: "0" means not praised and "1" means
	 * praised. onPause sends that tag to the server as the praise method.
	 */
	private ImageView detail_back, view_picture, loading_pic, baby_sex, thumb_image,
			collect_image, video_change;// 返回按钮

	private TextView show_name, collect_number, transmit_number, baby_name,
			total_time, video_user_name,video_upload_time,picture_upload_time, baby_age, view_descranption,
			thumb_number, praise_number, play_time,picture_user_name;

	private LinearLayout collect_lay, transmit_lay, view_thumb_lay,picture_lay;

	/**
	 * viewId is sent as videoId or destId in the detail, comment-page and praise-user requests. It
	 * starts empty and is replaced by the intent extra or by a videoId returned from
	 * BabyGrowActivity. urlTOteach is filled from the match details response and opened when the
	 * institution name is tapped.
	 */
	private String viewId = "",urlTOteach;

	private CornersUserPictureImageView baby_avater, teacher_image;

	private RelativeLayout video_loading,video_top_lay,video_lay,detail_root,baby_avater_lay,
			bottom_lay,detail_top,match_comment;

	private VideoView video_player;

	private SeekBar video_progress;

	private KaKaScrollView detail_scroll;

	private AnimationDrawable animationDraw,drawable;

	private ImageView play_controll;

	private View dialog_layout,error_retry;

	private Dialog chose_dialog,share_dialog,delet_dialog;

	/**
	 * colorNum is the favorite color currently shown: 0 means not collected and 1 to 7 is a chosen
	 * color. oldColorNum keeps the server value from the last load so onPause can tell whether it
	 * changed. number keeps the remainder of the comment count modulo 10 from the last scroll
	 * check. clickId is the adapter position of the comment being deleted or replied to.
	 */
	private int colorNum = 0, oldColorNum = 0,number = 0,clickId = 0;

	private VideoDetail detail;

	private RelativeLayout.LayoutParams video_lay_para;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private Tencent tencent;

	/**
	 * Set in fillDetailData when the post's user id matches the logged-in id. While it is true,
	 * collect and praise clicks do nothing.
	 */
	private boolean isMyVideo = false;

	private ArrayList<ListCommentItem> items = new ArrayList<ListCommentItem>();

	private ArrayList<UserItem> userItems = new ArrayList<UserItem>();

	private EditText edit_praise;

	private Button send_praise;

	private LinearLayout tuijian_lay,pingwei_layout;

	private View share_lay;

	private TextView share_title,share_cancle;

	private RelativeLayout share_main;

	private IWXAPI iwxapi;

	private LinearLayout share_wx, share_wxpy, share_qq, pingfen_title,
			pingfen_number, share_layout, delet_lay;

	/**
	 * Share payloads parsed from the detail response. If a payload is not loaded yet or failed to
	 * parse, it stays null and the matching share button shows an error toast instead.
	 */
	private JSONObject qq,wexin,weixin_net;

	private ListView praise_list;

	private VideoRemarkAdapter remarkAdapter;

	private TranslateAnimation closeAnimation;

	private KakaShowPreference showPreference;

	private LinearLayout no_praise_lay;

	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.mipmap.avater)
			.showImageOnFail(R.mipmap.avater).showImageOnLoading(R.mipmap.avater)
			.cacheOnDisk(true).build();

	/**
	 * True while a next-page comment request is in flight. The scroll listener will not send
	 * another while it is set, and listCommentHandler appends the rows it receives instead of
	 * replacing the list, then clears the flag.
	 */
	private boolean isLoading = false;

	/**
	 * "0" means the next send posts a new top-level comment. Any other value is the user id of the
	 * comment being answered, set by startRecordUser and reset to "0" when the keyboard hides.
	 */
	private String isComentRequest = "0";

	private HorizontalListView thumb_avater_list;

	private ThumbAdapter thumbAdapter;

	/**
	 * Login state as it was in onCreate. onResume reloads the page if a user id is present now but
	 * this was false.
	 */
	private boolean isLogin = false;

	/**
	 * Nonzero only for match entries. It adds the matchVideoDetails request and shows the match
	 * section.
	 */
	private int matchVideoId = 0;

	private TextView final_scord,mingci_txt,zu_bei,group_txt,tuijian_jigou;//评分

	private ArrayList<matchComment> comments = new ArrayList<>();

	private ListView remark_layout;

	private TextView fen_1,fen_2,fen_3,fen_4,fen_5;

	/**
	 * Judge scores, sorted ascending by initnum so that the lowest and highest can be struck
	 * through.
	 */
	private ArrayList num = new ArrayList<>();

	public View devid_view;

	private CommentAdapter comadapter;

	private View openView;

	private RelativeLayout teacher_intro,layout_name;

	private Dialog open_dialog;

	private TextView teacher_name,teacher_txt;//教师介绍

	private ImageView teacher_del;//关闭

	/**排序并显示评委评分*/
	public void initnum(List<matchComment> commentList){
		// The judge scores are copied out of the comments so they can be sorted without reordering
		// comadapter's list. Example: 8.5, 9.0, 7.8, 9.2, 8.8 sort to 7.8, 8.5, 8.8, 9.0, 9.2, so
		// fen_1 shows 7.8 and fen_5 shows 9.2.
		num.clear();
		for (int i = 0; i < commentList.size(); i++) {
			num.add(commentList.get(i).getJudgesScore());
		}
		Collections.sort(num);
		//最低分和最高分加删除线
		fen_1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		fen_1.getPaint().setColor(getResources().getColor(R.color.color_chose_red));
		fen_5.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		fen_5.getPaint().setColor(getResources().getColor(R.color.color_chose_red));

		// Only indexes 0 to 4 are read, so the list needs at least five entries; matchDetails only
		// calls this when there are more than four comments. With six or more scores, the five
		// slots show the five lowest.
		fen_1.setText(""+num.get(0));
		fen_2.setText(""+num.get(1));
		fen_3.setText(""+num.get(2));
		fen_4.setText(""+num.get(3));
		fen_5.setText(""+num.get(4));
	}

	/**
	 * Handles the detailVideo response. It loads the share payloads, the praise state and the
	 * favorite color, then fills the page from the parcelable detail.
	 */
	private Handler detailHandler = new Handler() {
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			if(bundle.getInt("QUERY_CODE_KEY") == 1){
				if(bundle.getString("errorNo").equals("1000")){
					try {
						// The three payloads are parsed in order. A JSONException stops at the
						// first bad one, so the later fields keep whatever value they had before.
						qq = new JSONObject(bundle.getString("qq"));
						wexin = new JSONObject(bundle.getString("wx_fx"));
						weixin_net = new JSONObject(bundle.getString("wx_net"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Any praised value other than 0 counts as praised. The tag is set together
					// with the icon because the praise click handler and onPause read the tag, not
					// the image.
					if(bundle.getInt("praised") == 0){
						thumb_image.setImageResource(R.mipmap.view_thumb_up);
						thumb_image.setTag("0");
					}else{
						thumb_image.setImageResource(R.mipmap.view_thumb_down);
						thumb_image.setTag("1");
					}

					// Both fields get the same server value, so onPause reports no favorite change
					// until the user picks a different color.
					colorNum = bundle.getInt("favoriteColor", 0);
					oldColorNum = bundle.getInt("favoriteColor", 0);

					setColletColor();

					detail = bundle.getParcelable("videoDtail");
					if(detail != null){
						fillDetailData();
					}

				}else{
					NormalUtil.getErrorMsg(PlayDetailActivity.this, bundle);
				}
			}else{
				new CustomerToast(PlayDetailActivity.this, "网络异常！请稍后重试").show();
			}

			// The overlay added in initErrorView is taken off after the first detail response,
			// whether it succeeded or not. Clearing isLoad stops later responses from removing the
			// view again.
			if(isLoad){
				detail_root.removeView(error_retry);
				isLoad = false;
			}

		}
	};

	/**
	 * Handles matchVideoDetails: the final score and award, the group and item labels, the judge
	 * comment list and the linked institution.
	 */
	private Handler matchDetails = new Handler() {
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			if(bundle.getInt("QUERY_CODE_KEY") == 1){
				if(bundle.getString("errorNo").equals("1000")){
					comments = bundle.getParcelableArrayList("commentList");
					double finalScore = bundle.getDouble("finalScore");
					String  matchItem = bundle.getString("matchItem");
					String  awards = bundle.getString("awards");
					String matchGroup = bundle.getString("matchGroup");
					String name = bundle.getString("name");
					urlTOteach = bundle.getString("url");
					//有最终得分时显示得分和名次
					if (finalScore != 0){
						// A finalScore of exactly 0 is taken to mean there is no score, so
						// final_scord and the award keep the visibility and text set by the layout
						// and initview.
						final_scord.setVisibility(View.VISIBLE);
						final_scord.setText("得分："+finalScore);
						mingci_txt.setText(awards);
					}
					group_txt.setText(matchGroup);
					zu_bei.setText(matchItem);

					//处理评论
					if(comments.size()>0){
						pingwei_layout.setVisibility(View.VISIBLE);
						// After each adapter change in this class, NormalUtil.setListViewHeight is
						// called on the list that changed.
						comadapter.setNums(comments);
						NormalUtil.setListViewHeight(remark_layout, 0);
						// initnum reads five fixed indexes, so the score row is only filled once
						// more than four judges have commented.
						if (comments.size()>4){
							//显示评委评分
							initnum(comments);
						}
					}
					//作品的机构导师名称
					if(name != null){
						tuijian_lay.setVisibility(View.VISIBLE);
						tuijian_jigou.setText(name);
					}
				}else{
					NormalUtil.getErrorMsg(PlayDetailActivity.this, bundle);
				}
			}else{
				new CustomerToast(PlayDetailActivity.this, "网络异常！请稍后重试").show();
			}

		}
	};

    /**
     * Handles listComment1v3 pages. isLoading decides whether rows are appended (a next page from
     * scrolling) or replace the list (the first page from setData).
     */
    private Handler listCommentHandler = new Handler(){
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            if(bundle.getInt("QUERY_CODE_KEY") == 1){
                if(bundle.getString("errorNo").equals("1000")){

                    items = bundle.getParcelableArrayList("listComments");
                    // A non-empty page makes the list visible again in case an earlier empty
                    // result had swapped in no_praise_lay.
                    if(items != null && items.size() > 0){

                        if(praise_list.getVisibility() == View.GONE){
                            praise_list.setVisibility(View.VISIBLE);
                            no_praise_lay.setVisibility(View.GONE);
                        }

                        if(isLoading){
                            remarkAdapter.addItems(items);
                            NormalUtil.setListViewHeight(praise_list, 0);
                        }else{
                            remarkAdapter.setCommentItems(items);
                            NormalUtil.setListViewHeight(praise_list, 0);
                        }

                        isLoading = false;
                    }else{
                        /**
                         * 如果没有请求到数据，查看是否可以清空adapter
                         */
                        if(remarkAdapter.getCommentItems().size() < 1){
                            items.clear();
                            remarkAdapter.setCommentItems(items);
                            praise_list.setVisibility(View.GONE);
                            no_praise_lay.setVisibility(View.VISIBLE);
                        }

                        if(number == 0 && !isLoading){
                            items.clear();
                            remarkAdapter.setCommentItems(items);
                            praise_list.setVisibility(View.GONE);
                            no_praise_lay.setVisibility(View.VISIBLE);
                        }

                        // Cleared on both branches so that the next time the scroll reaches the
                        // bottom it can ask for another page.
                        isLoading = false;
                    }

                }else{
                    NormalUtil.getErrorMsg(PlayDetailActivity.this, bundle);
                }
            }else{
                new CustomerToast(PlayDetailActivity.this, "网络异常！请稍后重试").show();
                // A network failure hides the comment list even if rows had already loaded.
                praise_list.setVisibility(View.GONE);
                no_praise_lay.setVisibility(View.VISIBLE);
            }
        };
    };

	/**
	 * Handles getUserByPraise. A non-empty result replaces the adapter's users; an empty one
	 * leaves the adapter as it was.
	 */
	private Handler listThumbHandler = new Handler(){
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			if(bundle.getInt("QUERY_CODE_KEY") == 1){
				if(bundle.getString("errorNo").equals("1000")){
					userItems = bundle.getParcelableArrayList("users");
					if(userItems != null && userItems.size() > 0){
						thumbAdapter.setUserItems(userItems);
					}else{
						userItems.clear();
					}
				}else{
					NormalUtil.getErrorMsg(PlayDetailActivity.this, bundle);
				}
			}else{
				new CustomerToast(PlayDetailActivity.this, "网络异常！请稍后重试").show();
			}

		}
	};

	/**
	 * Handles deleteComment. Besides that, its delayed posts are used in keyBordIsShow and
	 * startRecordUser to time keyboard and focus changes.
	 */
	private Handler deletHandler = new Handler(){
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			if(bundle.getInt("QUERY_CODE_KEY") == 1){
				if(bundle.getString("errorNo").equals("1000")){
					new CustomerToast(PlayDetailActivity.this, "删除成功").show();
					if(delet_dialog.isShowing()){
						delet_dialog.dismiss();
					}

					// clickId still holds the position openDeletWindow was opened for, because
					// nothing else changes it while the dialog is showing. It is reset to 0
					// afterwards.
					remarkAdapter.deletItem(clickId);
					NormalUtil.setListViewHeight(praise_list, 0);

					num_remark --;
					setAllNum();

					clickId = 0;

					// Deleting the last row swaps in the no-comment layout.
					if(remarkAdapter.getCount() == 0){
						praise_list.setVisibility(View.GONE);
						no_praise_lay.setVisibility(View.VISIBLE);
					}

				}else{
					NormalUtil.getErrorMsg(PlayDetailActivity.this, bundle);
				}
			}else{
				new CustomerToast(PlayDetailActivity.this, "网络异常！请稍后重试").show();
			}

		}
	};

	/**
	 * Receives playback positions from startGetTime's worker thread and applies them on the main
	 * thread. Any positive position also hides the loading spinner and the play button through
	 * case 0.
	 */
	private Handler timehandler = new Handler(){
		public void handleMessage(Message msg) {

			if(msg.getData().containsKey("time")){
				video_progress.setProgress(msg.getData().getInt("time"));

				if(msg.getData().getInt("time") > 0){
					setVideoControllLay(0);
				}

			}

		};
	};

	/**
	 * Handles replyComent. The server returns only the new id and type, so the row is built
	 * locally from the preferences, the user ids and the text that is still in edit_praise.
	 */
	private Handler recorderHandler = new Handler() {
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			if(bundle.getInt("QUERY_CODE_KEY") == 1){
				if(bundle.getString("errorNo").equals("1000")){
					new CustomerToast(PlayDetailActivity.this, "回复成功").show();

					ListCommentItem item = new ListCommentItem();
					item.setId(bundle.getInt("id"));
					item.setType(bundle.getInt("type"));
					// The "reply to" name is taken from the comment at clickId, the same position
					// sendComment used for parentId.
					item.setReplayName(remarkAdapter.getCommentItems().get(clickId).getUserName());
					item.setUserType(application.getUserType());
					item.setUserId(Integer.valueOf(application.getUserId_2()));
					item.setIsPraise("0");
					item.setUserPhoto(showPreference.getUserAvater());
					item.setUserName(showPreference.getUserNickName());
					item.setCommemts(edit_praise.getText().toString());
					// Stored in seconds, the same unit as the server's createTime values; the
					// detail's time is multiplied by 1000 before display.
					item.setCreateTime(System.currentTimeMillis() / 1000);

					remarkAdapter.addItem(item);
					NormalUtil.setListViewHeight(praise_list, 0);

					num_remark ++;
					setAllNum();

					// The text is cleared only after it has been copied into the item above.
					// Clearing the hint drops the "reply to" label.
					edit_praise.setText("");
					edit_praise.setHint("");
					setKeyPopText(false);

				}else{
					NormalUtil.getErrorMsg(PlayDetailActivity.this, bundle);
				}
			}else{
				new CustomerToast(PlayDetailActivity.this, "网络异常！请稍后重试").show();
			}
		};
	};

	/**
	 * Handles commentVideo. The send button is re-enabled before any check, so a failed post can
	 * still be retried.
	 */
	private Handler remarkHandler = new Handler() {
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			send_praise.setEnabled(true);
			if(bundle.getInt("QUERY_CODE_KEY") == 1){
				if(bundle.getString("errorNo").equals("1000")){
					// On success the new row is added locally, the count goes up, and the input
					// box shrinks back.
					new CustomerToast(PlayDetailActivity.this, "评论成功").show();

					if(praise_list.getVisibility() == View.GONE){
						praise_list.setVisibility(View.VISIBLE);
						no_praise_lay.setVisibility(View.GONE);
					}

					ListCommentItem item = new ListCommentItem();
					item.setId(bundle.getInt("id"));
					item.setType(bundle.getInt("type"));
					item.setUserType(application.getUserType());
					item.setUserId(Integer.valueOf(application.getUserId_2()));
					item.setIsPraise("0");
					item.setUserPhoto(showPreference.getUserAvater());
					item.setUserName(showPreference.getUserNickName());
					item.setCommemts(edit_praise.getText().toString());
					item.setCreateTime(System.currentTimeMillis() / 1000);

					remarkAdapter.addItem(item);
					NormalUtil.setListViewHeight(praise_list, 0);

					num_remark ++;
					setAllNum();

					edit_praise.setText("");
					setKeyPopText(false);

				}else{
					NormalUtil.getErrorMsg(PlayDetailActivity.this, bundle);
				}
			}else{
				new CustomerToast(PlayDetailActivity.this, "网络异常！请稍后重试").show();
			}

		};
	};

	/**
	 * Shared by favoriteVideo, praiseVideo and forwardVideo. Local state has already changed, so a
	 * success needs no action and only errors are reported.
	 */
	private Handler collectHandler = new Handler() {
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			if(bundle.getInt("QUERY_CODE_KEY") == 1){
				if(!bundle.getString("errorNo").equals("1000")){
					NormalUtil.getErrorMsg(PlayDetailActivity.this, bundle);
				}
			}else{
				new CustomerToast(PlayDetailActivity.this, "网络异常！请稍后重试").show();
			}

		};
	};

	/**
	 * Counters loaded from the detail in fillDetailData, changed locally on user actions, and
	 * always shown through setAllNum.
	 */
	private int num_remark;
	private int num_thumb;
	private int num_collect;
	private int num_transmit;

	private KakaShowApplication application;

	private RelativeLayout error_loading_lay;
	private ImageView error_loading_pic;
	private LinearLayout error_retry_lay,retry_sure;

	/**
	 * True while the loading/error overlay from initErrorView is attached to detail_root.
	 */
	private boolean isLoad = false;

	/**
	 * Captured in onPrepared and null before the first prepare; the rotate button checks it so
	 * rotation only works once a video is loaded.
	 */
	private MediaPlayer mediaPlayer;

	private PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. initview reads matchVideoId and the adapters must exist before
        // setData, because the response handlers use them.
        super.onCreate(savedInstanceState);

		application = (KakaShowApplication) getApplication();
		showPreference = KakaShowPreference.getInstance(this);

		setContentView(R.layout.activity_play_detail);

		if(getIntent().getStringExtra("videoId") != null && !getIntent().getStringExtra("videoId").equals("")){
			viewId = getIntent().getStringExtra("videoId");
		}
		// This must be read before initview, which uses it to choose between the match layout and
		// the plain layout.
		matchVideoId = getIntent().getIntExtra("matchVideoId",0);

		// Logged in means getUserId_2 returns something other than "0".
		if(!application.getUserId_2().equals("0") && application.getUserId_2() != null){
			isLogin = true;
		}else{
			isLogin = false;
		}

		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

		iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		iwxapi.registerApp("YOUR_WX_APP_ID");

		initview();
		setClick();
		
		initErrorView();

		setSize();

		// The adapters are set up before setData so that no response can reach a handler whose
		// adapter is still null.
		thumbAdapter = new ThumbAdapter(PlayDetailActivity.this);
		thumb_avater_list.setAdapter(thumbAdapter);

		remarkAdapter = new VideoRemarkAdapter(PlayDetailActivity.this, showPreference.getTecherUrl(), application.getUserId_2());
		praise_list.setAdapter(remarkAdapter);
		comadapter = new CommentAdapter(PlayDetailActivity.this);
		remark_layout.setAdapter(comadapter);

		/**
		 * 获取视频数据
		 */
		setData();

		// Tapping a comment written by the logged-in user opens the delete dialog; tapping anyone
		// else's comment starts a reply to it.
		praise_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if(remarkAdapter.getCommentItems().get(position).getUserId() == Integer.valueOf(application.getUserId_2())){
					openDeletWindow(position);
				}else{
					startRecordUser(position);
				}


			}
		});

		/**
		 * 根据滑动位置调整视频区域大小，滑到底部时加载更多评论
		 */

		detail_scroll.setOnOverScrollListener(new OnOverScrollListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void overScroll(int l, int t, boolean isTouchEvent, boolean isInert) {

				// A scroll offset of 20 or more shrinks the video area. A negative offset (an
				// overscroll at the top) restores the full size, and offsets from 0 to 19 leave it
				// unchanged.
				if(t >= 20){
					setIsBigSize(false);
				}else if(t < 0){
					setIsBigSize(true);
				}

				/**
				 * 获取评论列表
				 */
				int totalHignt = detail_scroll.getChildAt(0).getMeasuredHeight();
				// The bottom is reached when the content height equals the visible height plus the
				// offset. Example: content 3000, view 1800, t 1200.
				if(totalHignt == detail_scroll.getHeight() + t){
					if(remarkAdapter.getCount() > 0){
						/**
						 * 如果正在获取数据，不允许再次获取
						 */
						if(isLoading == false){
							isLoading = true;
							/**
							 * 评论个数为10的整数倍时才继续获取
							 */
							number = remarkAdapter.getCount() % 10;
							if(number == 0){
								setlistPara(remarkAdapter.getCommentItems()
										.get(remarkAdapter.getCommentItems().size() - 1).getId(), 10);
							}else{
								isLoading = false;
							}
						}

					}

				}

			}
		});

		// The soft keyboard is detected from the visible frame. A frame bottom above the screen
		// height means the keyboard is showing. When it hides, the input box shrinks to one line
		// and reply mode is reset.
		detail_root.getRootView().addOnLayoutChangeListener(new OnLayoutChangeListener() {

				@Override
				public void onLayoutChange(View v, int left, int top, int right,
										   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					Rect rect = new Rect();
					detail_root.getRootView().getWindowVisibleDisplayFrame(rect);
					if(rect.bottom < NormalUtil.getHeight(getApplicationContext())){
						setKeyPopText(true);
					}else{
						setKeyPopText(false);
						edit_praise.setMaxLines(1);
						isComentRequest = "0";
						edit_praise.setHint("吐槽神马的尽管来!");
					}

				}
			});

		/**
		 * 获取视频时间
		 */
		video_player.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(android.media.MediaPlayer mp) {

				// Kept for setVideoSize, which needs the video's dimensions, and for the rotate
				// button's null check.
				mediaPlayer = mp;

				total_time.setText(NormalUtil.getPlayTime(mp.getDuration()));
				// The seek bar max is the duration in milliseconds, so progress values can be
				// passed straight to seekTo and getPlayTime.
				video_progress.setMax(mp.getDuration());

				// Playback is started before startGetTime because its loop runs only while
				// isPlaying() is true and would otherwise end at once.
				video_player.start();
				startGetTime();
				setVideoSize();
			}
		});

		/**
		 * 视频播放完成
		 */
		video_player.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(android.media.MediaPlayer mp) {

				// Shows the play button when playback ends, so the next tap on the video starts it
				// again.
				setVideoControllLay(1);
			}
		});

		/**
		 * 视频播放错误
		 */
		video_player.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				switch (what) {
					case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					case MediaPlayer.MEDIA_ERROR_UNKNOWN:
						setVideoControllLay(3);
						break;
					default:
						setVideoControllLay(3);
						break;
				}
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own. Every error changes the controls.
				return true;
			}
		});

		/**
		 * 设置拖动
		 */
		video_progress.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeking happens only when the drag ends; while dragging, only the time label
				// moves.
				video_player.seekTo(seekBar.getProgress());

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {

				// This also runs for the progress set by timehandler, so the time label follows
				// playback as well as drags.
				play_time.setText(NormalUtil.getPlayTime(progress));

			}
		});

		/**
		 * 点击视频暂停或继续播放
		 */
		video_player.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A hidden play button means the video is playing, so a tap pauses it. The
				// controls are posted through timehandler after 100 ms so that position messages
				// already queued there, which call setVideoControllLay(0), run first and cannot
				// hide the button again.
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if(play_controll.getVisibility() == View.GONE){
							video_player.pause();
							timehandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									setVideoControllLay(1);
								}
							}, 100);
						}else{
							video_player.start();
							startGetTime();
							setVideoControllLay(0);
						}
						break;
					default:
						break;
				}
				// Every touch is consumed, so the VideoView's own touch handling never runs.
				return true;
			}
		});

	}

	/**
	 * 加载错误页面
	 */
	private void initErrorView() {
		// The overlay view is inflated only once, so the retry button and later calls reuse the
		// same view and its listeners.
		if(error_retry == null){
			error_retry = LayoutInflater.from(this).inflate(R.layout.editor_error_retry, null);
		}
		RelativeLayout.LayoutParams error_para = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The top margin is a fixed multiple of main_padding, which leaves the area above that
		// offset uncovered by the overlay.
		error_para.topMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.main_padding) * 3.644);
		detail_root.addView(error_retry, error_para);
		// detailHandler uses this flag to know the overlay must be removed.
		isLoad = true;

		error_loading_lay = (RelativeLayout)error_retry.findViewById(R.id.error_loding_lay);
		error_retry_lay = (LinearLayout)error_retry.findViewById(R.id.error_retry_lay);

		error_loading_lay.setVisibility(View.VISIBLE);
		error_retry_lay.setVisibility(View.GONE);

		error_loading_pic = (ImageView)error_retry.findViewById(R.id.loading_pic);
		drawable = (AnimationDrawable)error_loading_pic.getDrawable();
		drawable.start();

		retry_sure = (LinearLayout)error_retry.findViewById(R.id.retry_sure);
		retry_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A retry shows the loading state again and resends every request in setData.
				error_loading_lay.setVisibility(View.VISIBLE);
				error_retry_lay.setVisibility(View.GONE);

				error_loading_pic = (ImageView)error_retry.findViewById(R.id.loading_pic);
				drawable = (AnimationDrawable)error_loading_pic.getDrawable();
				drawable.start();

				setData();
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// BabyGrowActivity must return GROWCODE with a videoId extra. The page reloads with that
		// id when the check below finds it differs from the current one.
		if(requestCode == GROWQUEST && resultCode == GROWCODE){
			String viewId = data.getStringExtra("videoId");
			if(this.viewId != viewId){
				this.viewId = viewId;
				setData();
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);

        // The favorite color and praise tag are sent on every pause once a detail has loaded,
        // whether or not they changed. The tag is "0" or "1" as set by detailHandler or the praise
        // click.
        if(detail != null){
        	collectMethod(colorNum);
        	thumbPara(thumb_image.getTag().toString());
        }

        // The flag is raised only when the color differs from the value loaded from the server.
        if(oldColorNum != colorNum){
        	Config.changeCollect = true;
        }

    }

	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
        // A WeChat or Moments share that WXEntryActivity took is counted on return, as a QQ share is.
        if (Config.isTrans && detail != null) {
            Config.isTrans = false;
            new BaseUiListener().onComplete(null);
        }

        // This catches a user who logs in after arriving here, for example through LoGin, by
        // reloading with the new user id. isLogin itself is not updated here.
        if(!application.getUserId_2().equals("0") && application.getUserId_2() != null){
        	if(isLogin != true){
        		setData();
        	}
        }

    }

    /**
     * 收藏数据或者喜欢视频到服务器
     * @param i
     */
    private void collectMethod(int i) {
		// The color index 0 to 7 is sent as clipType; 0 is the uncollected state.
		TreeMap<String, String> para = new TreeMap<String, String>();
		para.put("userId", application.getUserId_2());
		para.put("videoId", detail.getVideoId() + "");
		para.put("clipType", i + "");
		para.put("timestamp", NormalUtil.getSystemTime());

		HttpConnect.getInstance(PlayDetailActivity.this).getSimpleInfo(PlayDetailActivity.this, "favoriteVideo", para, collectHandler);

	}

	private void thumbPara(String method) {
		// method is the praise tag, "0" or "1".
		TreeMap<String, String> para = new TreeMap<String, String>();
		para.put("method", method);
		para.put("videoId", detail.getVideoId() + "");
		para.put("userId", application.getUserId_2());
		para.put("timestamp", NormalUtil.getSystemTime());

		HttpConnect.getInstance(PlayDetailActivity.this).getSimpleInfo(PlayDetailActivity.this, "praiseVideo", para, collectHandler);
	}

	/**
     * 开始获取当前的时间
     */
    private void startGetTime() {
		// Runs on a pooled thread and sends one position message after another, with no pause, for
		// as long as the VideoView reports it is playing. Any exception ends the loop without a
		// message.
		ThreadPoolUtil.shareUtil().addTask(new Runnable() {

			@Override
			public void run() {
				try {
					while (video_player.isPlaying()) {

						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("time", video_player.getCurrentPosition());
						msg.setData(bundle);
						timehandler.sendMessage(msg);

					}
				} catch (Exception e) {
				}

			}
		});
	}

    /**
     * 设置视频的大小。
     */
    private void setVideoSize() {
		RelativeLayout.LayoutParams video_para = (RelativeLayout.LayoutParams) video_player.getLayoutParams();
		// Only a video wider than tall is changed to match_parent width and wrap_content height.
		// Taller or square videos keep their existing params. The params object is edited in place
		// and takes effect on the next layout pass.
		if(mediaPlayer.getVideoWidth()>mediaPlayer.getVideoHeight()){
			video_para.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			video_para.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}
	}

	/**
	 * 点击弹出软键盘时页面的动作
	 * @param b
	 */
	private void setKeyPopText(boolean b) {
		RelativeLayout.LayoutParams lay_para = (RelativeLayout.LayoutParams) bottom_lay.getLayoutParams();
		RelativeLayout.LayoutParams edit_para = (RelativeLayout.LayoutParams) edit_praise.getLayoutParams();

		// true makes the bar and box wrap their content, up to five lines. false sets fixed
		// heights of main_padding times 4.3 and 2.6; the single-line limit is set back separately
		// by the layout listener in onCreate.
		if(b){
			lay_para.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			edit_para.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			edit_praise.setSingleLine(false);
			edit_praise.setMaxLines(5);
		}else{
			lay_para.height = (int) (getResources().getDimensionPixelOffset(R.dimen.main_padding) * 4.3);
			edit_para.height = (int) (getResources().getDimensionPixelOffset(R.dimen.main_padding) * 2.6);

		}
	}

	private View delet_layout;

	/**
	 * 点击弹出评论管理窗口
	 * @param position
	 */
	private void openDeletWindow(int position) {

		// A new layout is inflated on every open, while the Dialog is reused. The delete button
		// therefore always starts enabled, and its listener uses the position passed to this call.
		delet_layout = LayoutInflater.from(this).inflate(R.layout.delet_comment_layout, null);
		if(delet_dialog == null){
			delet_dialog = new Dialog(this, R.style.dialog);
		}

		clickId = position;

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(NormalUtil.getWeight(getApplicationContext()), ViewGroup.LayoutParams.MATCH_PARENT);
		delet_dialog.setContentView(delet_layout, params);
		delet_dialog.setCancelable(true);
		delet_dialog.show();

		final TextView delet = (TextView)delet_layout.findViewById(R.id.delet);
		delet.setEnabled(true);
		TextView cancle = (TextView)delet_layout.findViewById(R.id.cancle);

		delet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Disabled at once so that a second tap cannot send a second delete request while
				// the first is pending.
				delet.setEnabled(false);

				/**
				 * 删除评论
				 */
				TreeMap<String, String> map = new TreeMap<String, String>();
				map.put("userId", application.getUserId_2());
				map.put("commentId", remarkAdapter.getCommentItems().get(position).getId() + "");
				map.put("timestamp", NormalUtil.getSystemTime());

				HttpConnect.getInstance(PlayDetailActivity.this).getSimpleInfo(PlayDetailActivity.this, "deleteComment", map, deletHandler);

			}
		});

		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// setFillAfter keeps the panel at its slid-out position until the animation's end
				// listener dismisses the dialog.
				closeAnimation.setFillAfter(true);
				delet_lay.startAnimation(closeAnimation);
			}
		});

		delet_lay = (LinearLayout)delet_layout.findViewById(R.id.delet_lay);

		// Slides in from one own-height below to its place over 300 ms. The close animation runs
		// the same path in reverse over 200 ms and dismisses the dialog when it ends.
		TranslateAnimation openAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		openAnimation.setDuration(300);

		openAnimation.setAnimationListener(new AnimationListener() {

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

		delet_lay.startAnimation(openAnimation);

		// closeAnimation is one field shared with the share dialog, so it belongs to whichever
		// dialog was opened last; onKeyDown relies on this.
		closeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		closeAnimation.setDuration(200);

		closeAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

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

	private void keyBordIsShow(boolean is) {
		final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding takes effect at once. Showing is delayed 300 ms, so it happens after the current
		// input events have been handled.
		if (!is) {
			imm.hideSoftInputFromWindow(edit_praise.getWindowToken(), 0);
		} else {
            deletHandler.postDelayed(new Runnable() {
                public void run() {
                    imm.showSoftInput(edit_praise, InputMethodManager.SHOW_FORCED);
                }
            }, 300);
		}
	}

	/**
	 * 点击进入回复
	 * @param position
	 */
	private void startRecordUser(final int position) {
		// clickId is set now so that sendComment and recorderHandler can find the target comment.
		// The focus and the "reply to" hint are applied after 500 ms, which is after the keyboard
		// request made below at 300 ms.
		clickId = position;
        deletHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                edit_praise.requestFocus();
                ListCommentItem item = remarkAdapter.getCommentItems().get(position);
                // Any value other than "0" switches sendComment to the reply path.
                isComentRequest = item.getUserId() + "";
                edit_praise.setHint("回复" + item.getUserName());
            }
        },500);

		keyBordIsShow(true);
	}

	/**
	 * 设置视频显示区域的大小
	 */
	private void setSize() {
		RelativeLayout.LayoutParams video_params = (RelativeLayout.LayoutParams) video_lay.getLayoutParams();
		// The video area starts as a square with the width from NormalUtil.getWeight.
		video_params.width = video_params.height = NormalUtil.getWeight(getApplicationContext());

		LinearLayout.LayoutParams picture_params = (LinearLayout.LayoutParams) view_picture.getLayoutParams();
		// Example: a width of 1080 and a padding of 30 give (1080 - 60) × 0.5634 = 574.67, which
		// is cast to 574 px.
		picture_params.height = (int) ((NormalUtil.getWeight(getApplicationContext()) - getResources().getDimensionPixelOffset(R.dimen.main_padding) * 2) * 0.5634);

	}

	/**
	 * 获取视频数据
	 */
	private void setData() {
		// For match entries the match request is sent first and collecting is hidden. All requests
		// then run side by side and may answer in any order.
		if(matchVideoId!=0){
			setMatchVideoDetails();
			collect_lay.setVisibility(View.INVISIBLE);
		}
		TreeMap<String, String> para = new TreeMap<String, String>();
		setPara(para);
		HttpConnect.getInstance(PlayDetailActivity.this).getSimpleInfo(PlayDetailActivity.this, "detailVideo", para, detailHandler);

		/**
		 * 获取评论列表
		 */
		setlistPara(0, 10);

		/**
		 * 获取赞用户列表
		 */
		setThumbList();

	}

	/**
	 * 请求参数
	 *
	 * @param para
	 */
	private void setPara(TreeMap<String, String> para) {
		// These same parameters are used for every detailVideo request, including reloads.
		para.put("videoId", viewId);
		para.put("userId", application.getUserId_2());
		para.put("timestamp", NormalUtil.getSystemTime());

	}

	/**
	 * 设置赞用户列表
	 */
	private void setThumbList() {
		TreeMap<String, String> listPara = new TreeMap<String, String>();
		listPara.put("userId", application.getUserId_2());
		listPara.put("videoId", viewId);
		listPara.put("timestamp", NormalUtil.getSystemTime());

		HttpConnect.getInstance(PlayDetailActivity.this).getSimpleInfo(PlayDetailActivity.this, "getUserByPraise", listPara, listThumbHandler);

	}

	/**
	 * 获取评论列表
	 * @param statPage 列表最后一条评论的id
	 * @param pageSize 分页显示的个数
	 */
	private void setlistPara(int statPage,int pageSize) {
		TreeMap<String, String> listPara = new TreeMap<String, String>();
		listPara.put("destId", viewId);
		listPara.put("userId", application.getUserId_2());
		// startId is the id of the last comment already shown, not a page number, so each next
		// page continues from the previous page's last id.
		listPara.put("startId", statPage + "");
		listPara.put("pageSize", pageSize + "");
		listPara.put("timestamp", NormalUtil.getSystemTime());

		HttpConnect.getInstance(PlayDetailActivity.this).getSimpleInfo(PlayDetailActivity.this, "listComment1v3", listPara, listCommentHandler);

	}

	/**
	 * 获取赛事评分
	 */
	private void setMatchVideoDetails() {
		TreeMap<String, String> listPara = new TreeMap<String, String>();
		// The match and baby ids come from the application object, not from the intent.
		listPara.put("realId", application.getmatchId());
		listPara.put("videoId", matchVideoId + "");
		listPara.put("babyId", application.getBabyId());
		listPara.put("timestamp", NormalUtil.getSystemTime());
		HttpConnect.getInstance(PlayDetailActivity.this).getSimpleInfo(PlayDetailActivity.this, "matchVideoDetails", listPara, matchDetails);

	}

	/**
	 * 设置点击事件
	 */
	private void setClick() {
		// The color buttons inside the favorite dialog are registered separately in ManagerDialog,
		// because that view is inflated each time the dialog opens.
		detail_back.setOnClickListener(this);
		collect_lay.setOnClickListener(this);
		transmit_lay.setOnClickListener(this);
		baby_avater_lay.setOnClickListener(this);
		view_thumb_lay.setOnClickListener(this);
		view_picture.setOnClickListener(this);
		send_praise.setOnClickListener(this);
		video_change.setOnClickListener(this);
		tuijian_jigou.setOnClickListener(this);

	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		detail_back = (ImageView) findViewById(R.id.detail_back);
		play_time = (TextView) findViewById(R.id.video_play_time);
		total_time = (TextView) findViewById(R.id.video_play_total_time);
		show_name = (TextView) findViewById(R.id.show_name);
		collect_number = (TextView) findViewById(R.id.collect_number);
		transmit_number = (TextView) findViewById(R.id.transmit_number);
		baby_name = (TextView) findViewById(R.id.baby_name);
		baby_age = (TextView) findViewById(R.id.baby_age);
		view_descranption = (TextView) findViewById(R.id.view_descranption);
		thumb_number = (TextView) findViewById(R.id.thumb_number);
		praise_number = (TextView) findViewById(R.id.praise_number);
		baby_avater_lay = (RelativeLayout) findViewById(R.id.baby_avater_lay);
		loading_pic = (ImageView) findViewById(R.id.loading_pic);
		video_change = (ImageView)findViewById(R.id.video_change);
		collect_image = (ImageView)findViewById(R.id.collect_image);
		baby_sex = (ImageView) findViewById(R.id.baby_sex);
		thumb_image = (ImageView) findViewById(R.id.thumb_image);
		video_progress = (SeekBar) findViewById(R.id.video_progress);
		collect_lay = (LinearLayout) findViewById(R.id.collect_lay);
		transmit_lay = (LinearLayout) findViewById(R.id.transmit_lay);
		view_thumb_lay = (LinearLayout) findViewById(R.id.view_thumb_lay);
		baby_avater = (CornersUserPictureImageView) findViewById(R.id.baby_avater);
		thumb_avater_list = (HorizontalListView)findViewById(R.id.thumb_avater_list);
		praise_list = (ListView)findViewById(R.id.praise_list);
		video_loading = (RelativeLayout)findViewById(R.id.video_loading);
		video_top_lay = (RelativeLayout)findViewById(R.id.video_top_lay);
		play_controll = (ImageView)findViewById(R.id.video_play_controll);
		video_lay = (RelativeLayout)findViewById(R.id.video_lay);
		picture_lay = (LinearLayout)findViewById(R.id.picture_lay);
		video_player = (VideoView)findViewById(R.id.video_player_view);
		video_user_name = (TextView)findViewById(R.id.video_user_name);
		video_upload_time =  (TextView)findViewById(R.id.video_upload_time);
		picture_user_name = (TextView)findViewById(R.id.picture_user_name);
		picture_upload_time = (TextView)findViewById(R.id.picture_upload_time);
		detail_scroll = (KaKaScrollView)findViewById(R.id.detail_scroll);
		view_picture = (ImageView)findViewById(R.id.detail_view_picture);
		detail_root = (RelativeLayout)findViewById(R.id.detail_root);
		edit_praise = (EditText)findViewById(R.id.edit_praise);
		send_praise = (Button)findViewById(R.id.send_praise);
		bottom_lay = (RelativeLayout)findViewById(R.id.bottom_lay);
		detail_top = (RelativeLayout)findViewById(R.id.detail_top);
		no_praise_lay = (LinearLayout)findViewById(R.id.no_praise_lay);
		match_comment = (RelativeLayout)findViewById(R.id.match_comment);
		final_scord = (TextView)findViewById(R.id.final_scord);
		zu_bei = (TextView)findViewById(R.id.zu_bei);
		group_txt = (TextView)findViewById(R.id.group_txt);
		mingci_txt = (TextView)findViewById(R.id.mingci_txt);
		remark_layout =(ListView)findViewById(R.id.remark_list);
		fen_1 = (TextView)findViewById(R.id.fen_1);
		fen_2 = (TextView)findViewById(R.id.fen_2);
		fen_3 = (TextView)findViewById(R.id.fen_3);
		fen_4 = (TextView)findViewById(R.id.fen_4);
		fen_5 = (TextView)findViewById(R.id.fen_5);
		pingfen_number = (LinearLayout)findViewById(R.id.pingfen_number);
		devid_view = findViewById(R.id.devid_view);
		pingfen_title = (LinearLayout)findViewById(R.id.pingfen_title);
		pingwei_layout = (LinearLayout)findViewById(R.id.pingwei_layout);
		tuijian_lay = (LinearLayout)findViewById(R.id.tuijian_lay);
		tuijian_jigou = (TextView)findViewById(R.id.tuijian_jigou);

		// In a match entry, the score rows, the divider and the award are shown only when
		// getisReview is not "0". Any other post hides the whole match section.
		if(matchVideoId!=0){
			if(!application.getisReview().equals("0")) {
				pingfen_title.setVisibility(View.VISIBLE);
				pingfen_number.setVisibility(View.VISIBLE);
				devid_view.setVisibility(View.VISIBLE);
				mingci_txt.setVisibility(View.VISIBLE);
			}
		}else{
			match_comment.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.collect_lay:
				// A user id of "0" means the user is not logged in, so collecting opens the login
				// screen.
				if(application.getUserId_2().equals("0") || application.getUserId_2() == null){
					LoGin();
				}else{
					// Collecting your own post only makes the button unclickable; no dialog opens.
					if(isMyVideo == true){
						collect_lay.setClickable(false);
					}else{
						ManagerDialog();
					}
				}
				break;
			case R.id.video_change:
				// Rotation is ignored until a video has been prepared. This only requests the new
				// orientation; the layout switch happens in onConfigurationChanged.
				if(mediaPlayer!=null){
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}

				break;
			case R.id.detail_back:
				finish();
				break;
			case R.id.detail_view_picture:
				// Opens the tapped picture's drawable in a full-screen zoomable overlay on
				// detail_root. A tap, or the back key, removes it and restores the bar color.
				photoView = new PhotoView(this);
				photoView.setImageDrawable(((ImageView)v).getDrawable());
				photoView.setBackgroundColor(getResources().getColor(R.color.black));
				photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

					@Override
					public void onPhotoTap(View view, float x, float y) {
						detail_root.removeView(photoView);
						photoView = null;
						setBarColor(R.color.colorBar);
					}
				});
				detail_root.addView(photoView,new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				setBarColor(R.color.black);
				break;
			case R.id.transmit_lay:
				popShareWindow();
				break;
			case R.id.baby_avater_lay:
				if(detail!=null){
					Intent intent = new Intent(PlayDetailActivity.this, BabyGrowActivity.class);
					intent.putExtra("babyId", detail.getBabyId() + "");
					intent.putExtra("userId", detail.getUserId() + "");
					intent.putExtra("isDetail", true);
					startActivityForResult(intent, GROWQUEST);
				}
				break;
			case R.id.tuijian_jigou:
				if(urlTOteach !=null){
					Intent toTeach = new Intent(this,WebViewActivity.class);
					toTeach.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					toTeach.putExtra("url",urlTOteach.toString());
					startActivity(toTeach);
				}
				break;
			case R.id.view_thumb_lay:
				if(application.getUserId_2().equals("0") || application.getUserId_2() == null){
					LoGin();
				}else{
					// Praise toggles locally: the tag, the icon, the avatar strip and the count
					// change at once, and the server gets the final tag in onPause.
					if(isMyVideo == false){
						if(thumb_image.getTag().toString().equals("1")){
							thumb_image.setImageResource(R.mipmap.view_thumb_up);
							thumb_image.setTag("0");

							for(int i = 0;i < userItems.size();i ++){
								// Only the first avatar whose id matches the logged-in user is
								// removed.
								if((userItems.get(i).getId() + "").equals(showPreference.getUserId())){
									userItems.remove(i);
									break;
								}
							}

							num_thumb --;
							setAllNum();

						}else if(thumb_image.getTag().toString().equals("0")){
							thumb_image.setImageResource(R.mipmap.view_thumb_down);
							thumb_image.setTag("1");

							// The current user's avatar is put at the front of the strip.
							UserItem item = new UserItem();
							item.setId(Integer.valueOf(showPreference.getUserId()));
							item.setPhoto(showPreference.getUserAvater());
							item.setUserType(Integer.valueOf(showPreference.getUserType()));
							userItems.add(0, item);

							num_thumb ++;
							setAllNum();

						}

						thumbAdapter.setUserItems(userItems);

					}
				}

				break;

			case R.id.send_praise:
				// Only the "0" id counts as logged out here. An empty input is refused before any
				// request is sent.
				if(application.getUserId_2().equals("0")){
					LoGin();
				}else{
					if(edit_praise.getText().length() > 0){
						sendComment();
					}else{
						new CustomerToast(PlayDetailActivity.this, "输入为空哦").show();
					}
				}
				break;
			case R.id.dialog_collect1:
				// Picking any color when the post is uncollected adds one to the count; changing
				// from one color to another does not. Example: colorNum 0 then pick 3 gives
				// colorNum 3 and count +1, and picking 5 next gives colorNum 5 with the count
				// unchanged.
				if(colorNum == 0){
					colorNum = 1;
					setColletColor();
					num_collect ++;
					setAllNum();
				}else{
					colorNum = 1;
					setColletColor();
				}
				chose_dialog.dismiss();
				break;
			case R.id.dialog_collect2:
				if(colorNum == 0){
					colorNum = 2;
					setColletColor();
					num_collect ++;
					setAllNum();
				}else{
					colorNum = 2;
					setColletColor();
				}
				chose_dialog.dismiss();
				break;
			case R.id.dialog_collect3:
				if(colorNum == 0){
					colorNum = 3;
					setColletColor();
					num_collect ++;
					setAllNum();
				}else{
					colorNum = 3;
					setColletColor();
				}
				chose_dialog.dismiss();
				break;
			case R.id.dialog_collect4:
				if(colorNum == 0){
					colorNum = 4;
					setColletColor();
					num_collect ++;
					setAllNum();
				}else{
					colorNum = 4;
					setColletColor();
				}
				chose_dialog.dismiss();
				break;
			case R.id.dialog_collect5:
				if(colorNum == 0){
					colorNum = 5;
					setColletColor();
					num_collect ++;
					setAllNum();
				}else{
					colorNum = 5;
					setColletColor();
				}
				chose_dialog.dismiss();
				break;
			case R.id.dialog_collect6:
				if(colorNum == 0){
					colorNum = 6;
					setColletColor();
					num_collect ++;
					setAllNum();
				}else{
					colorNum = 6;
					setColletColor();
				}
				chose_dialog.dismiss();
				break;
			case R.id.dialog_collect7:
				if(colorNum == 0){
					colorNum = 7;
					setColletColor();
					num_collect ++;
					setAllNum();
				}else{
					colorNum = 7;
					setColletColor();
				}
				chose_dialog.dismiss();
				break;
			case R.id.delet_chose:
				chose_dialog.dismiss();
				// Removing lowers the count only if a color was set, so tapping remove on an
				// uncollected post changes nothing.
				if(colorNum != 0){
					colorNum = 0;
					setColletColor();
					num_collect --;
					setAllNum();
				}

				chose_dialog.dismiss();
				break;
		}
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The current resource configuration is checked rather than newConfig; only landscape and
        // portrait are acted on.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			setLandVideo();
        }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
        	setPortraitVideo();
        }

    }

	/**
     * 设置横屏的视频布局
     */
    private void setLandVideo() {

    	// The full-screen theme, the hidden top and bottom bars and the black bar color make up
    	// landscape mode. onKeyDown treats a hidden detail_top as the sign that this mode is on.
    	setTheme(android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);

		detail_top.setVisibility(View.GONE);
		bottom_lay.setVisibility(View.GONE);
		video_top_lay.setVisibility(View.GONE);

		// video_lay_para is first set by setIsBigSize, which initUrl calls before a video can be
		// prepared. Since rotation needs mediaPlayer, these params are never null here.
		video_lay_para.height = NormalUtil.getWeight(getApplicationContext());
		video_lay_para.width = RelativeLayout.LayoutParams.MATCH_PARENT;

		video_change.setImageResource(R.mipmap.video_small);

		setBarColor(R.color.black);

	}

    /**
	 * 切换到竖屏的视频布局
	 */
	private void setPortraitVideo() {

		// Restores the bars and calls setIsBigSize(true), which brings back the square video area
		// and its top layer.
		setTheme(android.R.style.Theme_Holo_Light_NoActionBar);

		detail_top.setVisibility(View.VISIBLE);
		bottom_lay.setVisibility(View.VISIBLE);

		setIsBigSize(true);

		video_change.setImageResource(R.mipmap.video_big);

		setBarColor(R.color.colorBar);
	}

	/**
	 * 弹出分享的pop
	 */
	private void popShareWindow() {
		// The layout and dialog are created once and reused. Their views are looked up again and
		// their listeners reattached on every open, and closeAnimation is replaced so it now
		// closes this dialog.
		if(share_lay == null){
			share_lay = LayoutInflater.from(this).inflate(R.layout.editor_share_layout, null);
		}
		if(share_dialog==null){
			share_dialog = new Dialog(this, R.style.dialog);
		}

		ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(NormalUtil.getWeight(getApplicationContext()), RelativeLayout.LayoutParams.MATCH_PARENT);
		share_dialog.setContentView(share_lay, params);

		share_main = (RelativeLayout)share_lay.findViewById(R.id.share_main);
		share_layout = (LinearLayout)share_lay.findViewById(R.id.share_lay);
		share_qq = (LinearLayout)share_lay.findViewById(R.id.share_qq);
		share_wx = (LinearLayout)share_lay.findViewById(R.id.share_wx);
		share_wxpy = (LinearLayout)share_lay.findViewById(R.id.share_wxpy);
		share_cancle = (TextView)share_lay.findViewById(R.id.share_cancle);
		share_title = (TextView)share_lay.findViewById(R.id.share_title);

		share_title.setText("推荐给好友");

		TranslateAnimation openAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		openAnimation.setDuration(300);

		openAnimation.setAnimationListener(new AnimationListener() {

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

		share_layout.startAnimation(openAnimation);

		closeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		closeAnimation.setDuration(200);

		closeAnimation.setAnimationListener(new AnimationListener() {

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

				// Both WeChat buttons first check that WeChat is installed and then that the
				// payload from detailHandler is present.
				if(iwxapi.isWXAppInstalled()){
					if(wexin != null){
						try {
							ShareManager.ShareWX(PlayDetailActivity.this, iwxapi, wexin.getString("url"), wexin.getString("title"), wexin.getString("description"), wexin.getString("img"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						new CustomerToast(PlayDetailActivity.this, "数据异常").show();
					}
				}else{
					new CustomerToast(PlayDetailActivity.this, "请安装微信后，再分享").show();
				}

			}
		});

		share_wxpy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(iwxapi.isWXAppInstalled()){
					if(weixin_net != null){
						try {
							ShareManager.ShareWXPY(PlayDetailActivity.this, iwxapi, weixin_net.getString("url"),
									wexin.getString("description"), weixin_net.getString("img"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						new CustomerToast(PlayDetailActivity.this, "数据异常").show();
					}
				}else{
					new CustomerToast(PlayDetailActivity.this, "请安装微信后，再分享").show();
				}

			}
		});

		// The dialog is shown only if it is not already showing, so a second tap does not call
		// show twice.
		if(!share_dialog.isShowing()){
			share_dialog.show();
		}

	}

	protected void shareQQ() {
		// The QQ payload must have title, description, url and img; a missing key raises a
		// JSONException and nothing is shared. A completed share is counted through
		// BaseUiListener.
		if(qq != null){
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			try {
				params.putString("title", qq.getString("title"));
				params.putString("summary",  qq.getString("description"));
				params.putString("targetUrl", qq.getString("url"));
				params.putString("imageUrl", qq.getString("img"));
				params.putString("appName", "咖咖秀");

				tencent.shareToQQ(PlayDetailActivity.this, params, new BaseUiListener());

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}else{
			new CustomerToast(PlayDetailActivity.this, "数据异常").show();
		}

	}

	private void ManagerDialog() {
		// A new dialog and layout are made on every open, so the seven color buttons are
		// registered again each time.
		dialog_layout = LayoutInflater.from(this).inflate(R.layout.color_chose_dialog, null);
		chose_dialog = new Dialog(this, R.style.dialog);

		// The dialog is 0.79629 of the NormalUtil.getWeight value and the color grid is 0.30208 of
		// the height. Example: 1080 × 0.79629 = 859.99, which is cast to 859.
		ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams((int) (NormalUtil.getWeight(getApplicationContext()) * 0.79629)
				, RelativeLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout corlor_chose = (LinearLayout)dialog_layout.findViewById(R.id.color_chose_layout);
		LinearLayout.LayoutParams chose_params = (LinearLayout.LayoutParams) corlor_chose.getLayoutParams();
		chose_params.height = (int) (NormalUtil.getHeight(getApplicationContext()) * 0.30208);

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

	private void sendComment() {
		// The reply path sends the user id of the comment at clickId as parentId and trims the
		// text. The comment path sends the text untrimmed and disables the send button until
		// remarkHandler answers.
		if(!isComentRequest.equals("0")){

			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("userId", application.getUserId_2());
			map.put("videoId", detail.getVideoId() + "");
			map.put("parentId", remarkAdapter.getCommentItems().get(clickId).getUserId() + "");
			map.put("comment", edit_praise.getText().toString().trim());
			map.put("timestamp", NormalUtil.getSystemTime());

			HttpConnect.getInstance(this).getSimpleInfo(this, "replyComent", map, recorderHandler);

		}else{

			TreeMap<String, String> para = new TreeMap<String, String>();
			para.put("userId", application.getUserId_2());
			para.put("destId", detail.getVideoId() + "");
			para.put("type", "video");
			para.put("comment", edit_praise.getText().toString());
			para.put("timestamp", NormalUtil.getSystemTime());

			// The send button stays disabled until remarkHandler receives the response, which
			// prevents duplicate posts.
			send_praise.setEnabled(false);
			HttpConnect.getInstance(this).getSimpleInfo(this, "commentVideo", para, remarkHandler);

		}

	}

	private void LoGin() {
		Intent login = new Intent(PlayDetailActivity.this, LoginActivity.class);
		startActivity(login);
	}

	/**
	 * 0 means playing, so the spinner and play button are hidden. 1 means paused or finished and
	 * shows the play button. 2 means loading and shows the spinner. 3 means an error and hides
	 * both. animationDraw is set in fillDetailData, so this must only run after a video detail has
	 * loaded.
	 */
	private void setVideoControllLay(int i) {
		switch (i) {
			case 0:
				animationDraw.stop();
				video_loading.setVisibility(View.GONE);
				play_controll.setVisibility(View.GONE);
				break;
			case 1:
				/**
				 * 播放完成，底部播放暂停按钮设置为可见，中间Loading设置为不可见
				 */
				play_controll.setVisibility(View.VISIBLE);
				animationDraw.stop();
				video_loading.setVisibility(View.GONE);
				break;
			case 2:
				animationDraw.start();
				video_loading.setVisibility(View.VISIBLE);
				play_controll.setVisibility(View.GONE);
				break;
			case 3:
				animationDraw.stop();
				video_loading.setVisibility(View.GONE);
				play_controll.setVisibility(View.GONE);
				break;
			default:
				break;
		}

	}

	/**
	 * 根据视频的播放状态确定显示的大小
	 * @param isBigSize
	 */
	private void setIsBigSize(boolean isBigSize){
		// The params are kept in video_lay_para for setLandVideo. Full size is a square of the
		// NormalUtil.getWeight value. The small size keeps that width with 0.61333 of it as
		// height; example 1080 × 0.61333 = 662.4, cast to 662.
		video_lay_para = (RelativeLayout.LayoutParams) video_lay.getLayoutParams();
		video_lay_para.width = NormalUtil.getWeight(getApplicationContext());
		if(isBigSize){
			video_lay_para.height = NormalUtil.getWeight(getApplicationContext());
			video_top_lay.setVisibility(View.VISIBLE);
		}else{
			video_lay_para.height = (int) (NormalUtil.getWeight(getApplicationContext()) * 0.61333);
			video_top_lay.setVisibility(View.GONE);
		}

		// The params are changed in place, and this call makes the next layout pass apply them.
		video_player.requestLayout();
	}

	/**
	 * 设置评论、赞、收藏、转发的个数
	 */
	protected void setAllNum() {
		// Each count above 999 is capped. Example: 1000 comments show "（999+）" and 999 shows
		// "（999）". Praises use ASCII parentheses; the other counts use full-width ones.
		if(num_remark > 999){
			praise_number.setText("（999+）");
		}else{
			praise_number.setText("（" + num_remark + "）");
		}

		if(num_thumb > 999){
			thumb_number.setText("(999+)");
		}else{
			thumb_number.setText("(" + num_thumb + ")");
		}

		if(num_collect > 999){
			collect_number.setText("（999+）");
		}else{
			collect_number.setText("（" + num_collect + "）");
		}

		if(num_transmit > 999){
			transmit_number.setText("（999+）");
		}else{
			transmit_number.setText("（" + num_transmit + "）");
		}

	}

	/**
	 * 根据收藏设置收藏的颜色
	 */
	protected void setColletColor() {
		if(colorNum == 0){
			collect_image.setImageResource(R.mipmap.detail_collect_up);
		}else{
			// The icon is found by name, so colorNum 3 loads mipmap collect3. getIdentifier
			// returns 0 when no resource of that name exists.
			collect_image.setImageResource(getResources()
					.getIdentifier("collect" + colorNum,"mipmap" ,getPackageName()));
		}
	}

	/**
	 * 拿到视频信息后填充页面
	 */
	private void fillDetailData() {

		// Categories 0 and 2 are both played as video. Any other category is shown as a picture,
		// with the video URL used as the image address.
		if(detail.getCategory() == 0){
			picture_lay.setVisibility(View.GONE);
			video_lay.setVisibility(View.VISIBLE);
			video_user_name.setText(detail.getUserName());
			// The 1000L keeps the seconds-to-milliseconds product in long arithmetic before it
			// becomes a Date.
			video_upload_time.setText(sdf.format(new Date(detail.getCreateTime() * 1000L)));
			animationDraw = (AnimationDrawable)loading_pic.getDrawable();
			animationDraw.start();
			initUrl();
		}else if(detail.getCategory() == 2){
			picture_lay.setVisibility(View.GONE);
			video_lay.setVisibility(View.VISIBLE);
			video_user_name.setText(detail.getUserName());
			video_upload_time.setText(sdf.format(new Date(detail.getCreateTime() * 1000L)));
			animationDraw = (AnimationDrawable)loading_pic.getDrawable();
			animationDraw.start();
			initUrl();
		}else{
			picture_lay.setVisibility(View.VISIBLE);
			video_lay.setVisibility(View.GONE);
			picture_user_name.setText(detail.getUserName());
			picture_upload_time.setText(sdf.format(new Date(detail.getCreateTime() * 1000L)));
			if (detail.getVideoUrl() != null && !detail.getVideoUrl().equals("")) {
				ImageLoader.getInstance().displayImage(detail.getVideoUrl(), view_picture);
			}
		}

		show_name.setText(detail.getVideoName());
		baby_name.setText(detail.getBabyName());
		baby_age.setText(detail.getAgeNum() + "岁");
		view_descranption.setText(detail.getVideoIntro());

		if(detail.getBabySex() == 1){
			baby_sex.setImageResource(R.mipmap.baby_boy);
		}else{
			baby_sex.setImageResource(R.mipmap.baby_gril);
		}

		// A babyId of 0 hides the sex and age icons.
		if(detail.getBabyId() == 0){
			baby_sex.setVisibility(View.INVISIBLE);
			baby_age.setVisibility(View.INVISIBLE);
		}else{
			baby_sex.setVisibility(View.VISIBLE);
			baby_age.setVisibility(View.VISIBLE);
		}

		if(detail.getBabyHeadImage() != null && !detail.getBabyHeadImage().equals("")){
			ImageLoader.getInstance().displayImage(detail.getBabyHeadImage(), baby_avater, defaultOptions);
		}

		if((detail.getUserId() + "").equals(application.getUserId_2())){
			isMyVideo = true;
		}else{
			isMyVideo = false;
		}

		// Every load resets the counters from the server, replacing any local changes.
		num_remark = detail.getCommentsNum();
		num_thumb = detail.getPraiseNum();
		num_collect = detail.getFavoriteNum();
		num_transmit = detail.getForwardNum();

		setAllNum();

	}

	private void initUrl() {
		String data =  detail.getVideoUrl();

		// Playback only begins in onPrepared. Until then the loading spinner shows and the area is
		// full size. An empty URL only shows a toast.
		if(data != null && !data.equals("")){
			video_player.setVideoURI(Uri.parse(data));
			setVideoControllLay(2);
			setIsBigSize(true);
		}else{
			new CustomerToast(PlayDetailActivity.this, "视频的地址错误").show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean ret = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back closes the open delete or share dialog first, then leaves landscape mode,
				// then closes the picture overlay, and only finishes the activity when none of
				// these apply. Every other key goes to the superclass.
				if(delet_dialog != null && delet_dialog.isShowing()){
					closeAnimation.setFillAfter(true);
					delet_layout.startAnimation(closeAnimation);
				}else if(share_dialog != null && share_dialog.isShowing()){
					closeAnimation.setFillAfter(true);
					share_layout.startAnimation(closeAnimation);
				}else{
					if(detail_top.getVisibility() == View.GONE){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}else if(photoView!=null){
						detail_root.removeView(photoView);
						photoView = null;
						setBarColor(R.color.colorBar);
					}else{
						finish();
					}
				}
				break;

			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}

    private void openTeacher(String imag, String name, String txt){
        // The view and dialog are created once and reused. The name and text are set at once, and
        // the image is set when the image loader's callback delivers it.
        if (openView == null){
            openView = LayoutInflater.from(this).inflate(R.layout.teacher_intro,null);
        }
        if (open_dialog == null){
            open_dialog = new Dialog(this,R.style.dialog);
        }
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(NormalUtil.getWeight(getApplicationContext()), RelativeLayout.LayoutParams.MATCH_PARENT);
        open_dialog.setContentView(openView,params);

        teacher_intro = (RelativeLayout) openView.findViewById(R.id.teacher_intro);
        layout_name = (RelativeLayout)openView.findViewById(R.id.layout_name);
        teacher_image = (CornersUserPictureImageView)openView.findViewById(R.id.teacher_image);
        teacher_name = (TextView)openView.findViewById(R.id.teacher_name);
        teacher_txt = (TextView)openView.findViewById(R.id.teacher_txt);
        teacher_del = (ImageView)openView.findViewById(R.id.teacher_del);

        TranslateAnimation openAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        openAnimation.setDuration(200);

        openAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        teacher_intro.startAnimation(openAnimation);

        teacher_name.setText(name);
        teacher_txt.setText(txt);

        ImageLoader.getInstance().loadImage(imag, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                teacher_image.setImageBitmap(bitmap);

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        teacher_del.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the dialog without the slide-out animation.
                open_dialog.dismiss();
            }
        });

        if (!open_dialog.isShowing()){
            open_dialog.show();
        }

    }

    /**
     * QQ calls this after a share and onResume calls it directly after a WeChat share, so it
     * relies on detail being loaded. Cancel and error do nothing.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object arg0) {
            // The forward count changes after QQ reports a completed share, or when a WeChat
            // share returns to this page (onResume), and is then reported to the server.
            num_transmit ++;
            setAllNum();

            // The server is told about the forward after the local count has already gone up;
            // collectHandler only reports failures.
            TreeMap<String, String> para = new TreeMap<String, String>();
            para.put("userId", application.getUserId_2());
            para.put("videoId", detail.getVideoId() + "");
            para.put("timestamp", NormalUtil.getSystemTime());

            HttpConnect.getInstance(PlayDetailActivity.this).getSimpleInfo(PlayDetailActivity.this, "forwardVideo", para, collectHandler);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(UiError arg0) {

        }

    }
}
