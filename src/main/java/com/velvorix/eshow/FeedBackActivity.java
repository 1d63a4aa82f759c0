/*
 * Runs a feedback chat screen on top of a presenter that owns the reply list adapter and sends and
 * loads messages, while this activity supplies the row layouts and fills each row. The base
 * activity drives setup through beforeSetViews, which creates the presenter, then findViews and
 * setViews, which use it. Each resume reloads stored replies and syncs with the feedback service,
 * and onLoadOldDataSuccess then scrolls the list and toggles the empty-state view. Text is typed
 * in KeyBordActivity and comes back through onActivityResult with request code 1, where result
 * code 2 also sends it.
 */
package com.velvorix.eshow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.util.ViewHolder;
import com.velvorix.eshow.util.umenglib.IUMengFeedbackView;
import com.velvorix.eshow.util.umenglib.UMengFeedbackPresenter;
import com.umeng.fb.image.a;
import com.umeng.fb.model.Reply;
import com.umeng.fb.util.c;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedBackActivity extends KaleBaseActivity implements
		IUMengFeedbackView {
	private UMengFeedbackPresenter mUMengFeedbackPresenter;
	private ListView conversationLv;
	/**
	 * Set once a request-code-3 result has been handed to the presenter; from then on the
	 * empty-state view stays hidden after each reload.
	 */
	private boolean isPicture = false;
	private Button sendMsgBtn;
	private EditText inputBoxEt;
	private ImageView back;
	private RelativeLayout feedback_send_layout;
	private TextView nothing;
	private Dialog code_dialog;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getUserReplyLayoutId() {
		return R.layout.umeng_feedback_user_reply;
	}

	@Override
	public int getDevReplyLayoutId() {
		return R.layout.umeng_feedback_dev_reply;
	}

	/**
	 * Fills a user row: text replies show the text view, and image replies show the image view
	 * loaded at the shorter screen side. Any other content type leaves both views as a recycled
	 * row had them.
	 */
	@Override
	public void setUserReplyView(View convertView, Reply reply) {
		TextView textMsgTv = ViewHolder.get(convertView,
				R.id.textMsg_textView);
		final ImageView photoMsgIv = ViewHolder.get(convertView,
				R.id.photoMsg_imageView);
		final String url = reply.reply_id;
		// Tapping the image opens the full-screen viewer using this row's reply_id.
		photoMsgIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				popBigCode(url);
			}
		});
		TextView msgErrorIv = ViewHolder.get(convertView,
				R.id.msg_error_imageView);
		if (reply.content_type.equals("text_reply")) {
			photoMsgIv.setVisibility(View.GONE);
			textMsgTv.setVisibility(View.VISIBLE);
			textMsgTv.setText(reply.content);
		} else if (reply.content_type.equals("image_reply")) {
			textMsgTv.setVisibility(View.GONE);
			photoMsgIv.setVisibility(View.VISIBLE);
			a.a().a(c.b(mContext, reply.reply_id),
					photoMsgIv, getPhotoSize(mContext));
			
		}

		// A status of "not_sent" shows the error marker; every other status hides it, so recycled
		// rows are reset.
		if (reply.status.equals("not_sent")) {
			msgErrorIv.setVisibility(View.VISIBLE);
		} else {
			msgErrorIv.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a new dialog on each call and stores it in code_dialog, sized to NormalUtil's full
	 * width and height. The image is decoded from the file path that c.b gives for the id, and
	 * tapping either the image or the surrounding layout dismisses the dialog.
	 */
	protected void popBigCode(String url) {
		View bigContent = LayoutInflater.from(this).inflate(
				R.layout.ticket_big_code, null);
		code_dialog = new Dialog(this, R.style.code_dialog);
		android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
				NormalUtil.getWeight(getApplicationContext()),
				NormalUtil.getHeight(getApplicationContext()));
		ImageView big_code = (ImageView) bigContent.findViewById(R.id.big_code);
		big_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (code_dialog.isShowing()) {
					code_dialog.dismiss();
				}
			}
		});
		// The image keeps its natural size inside the full-screen dialog.
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) big_code
				.getLayoutParams();
		params2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		big_code.setImageBitmap(BitmapFactory.decodeFile(c.b(
				mContext, url)));
		code_dialog.setContentView(bigContent, params);
		RelativeLayout big_code_lay = (RelativeLayout) bigContent
				.findViewById(R.id.big_code_lay);
		big_code_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (code_dialog.isShowing()) {
					code_dialog.dismiss();
				}
			}
		});
		code_dialog.show();
	}

	@Override
	public void setDevReplyView(View convertView, Reply reply) {
		TextView textMsgTv = ViewHolder.get(convertView,
				R.id.dev_textMsg_textView);
		textMsgTv.setText("[系统回复]  " + reply.content);
	}

	@Override
	public void onGetViewFromAdapter(View convertView, Reply reply, Reply nextReply) {
				ViewStub viewStub = ViewHolder.get(convertView,
						R.id.msg_time_viewStub);
				viewStub.setVisibility(View.VISIBLE);
				TextView timeTv = ViewHolder.get(convertView,
						R.id.msg_Time_TextView);
				Date replyTime=new Date(reply.created_at);
				// The pattern's two-digit year gets a literal "20" prefixed, so the label reads as
				// a four-digit year.
				SimpleDateFormat sdf=new SimpleDateFormat("yy-MM-dd HH:mm:ss");
				timeTv.setText("20"+sdf.format(replyTime));
	}

	/**
	 * dataNum is the count of loaded replies. With 5 replies the list selects index 4 and hides
	 * the empty view; with 0 it selects 0 and shows the empty view.
	 */
	@Override
	public void onLoadOldDataSuccess(int dataNum) {
		System.out.println("=====>dnum" + dataNum);
		if ((dataNum - 1) >= 0) {
			conversationLv.setSelection(dataNum - 1);
			nothing.setVisibility(View.GONE);
		} else {
			conversationLv.setSelection(0);
			nothing.setVisibility(View.VISIBLE);
		}
		if (isPicture) {
			nothing.setVisibility(View.GONE);
		}
		// Normal transcript mode keeps the list pinned to the bottom when new replies arrive while
		// it is already at the end.
		conversationLv.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_feedback;
	}

	/**
	 * Returns the shorter screen side in pixels, so a 1080 x 1920 display gives 1080.
	 */
	private int getPhotoSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int size = (dm.widthPixels > dm.heightPixels) ? dm.heightPixels
				: dm.widthPixels;
		return size;

	}

	@Override
	protected void findViews() {
		nothing = getView(R.id.feed_back_nothing);
		conversationLv = getView(R.id.fb_reply_list);
		back = getView(R.id.back);
		inputBoxEt = getView(R.id.feed_back_send_text);
		sendMsgBtn = (Button) getView(R.id.feed_back_send_remark);
		feedback_send_layout = getView(R.id.feedback_send_layout);
		setSize();
	}

	@Override
	protected void setViews() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedBackActivity.this.finish();
			}
		});
		// Calls the presenter's sendPhotoToDev, then selects the position equal to the adapter
		// count, which the list takes as the last row.
		sendMsgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mUMengFeedbackPresenter.sendPhotoToDev();
				conversationLv.setSelection(mUMengFeedbackPresenter.getAdapter()
						.getCount());
			}
		});
		// The field is not edited in place. Tapping it opens KeyBordActivity with the current text
		// under request code 1, and the text returns in onActivityResult.
		inputBoxEt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						FeedBackActivity.this,
						KeyBordActivity.class);
				intent.putExtra("hide", "");
				intent.putExtra("text", inputBoxEt.getText().toString());
				startActivityForResult(intent, 1);
			}
		});
		setConversationListView();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Result code 1 only copies back the edited text, or clears the field when the text is
			// null or empty; result code 2 copies it and sends it at once.
			if (resultCode == 1) {
				if (data.getExtras().getString("text") != null
						&& data.getExtras().getString("text").length() > 0) {
					inputBoxEt.setText(data.getExtras().getString("text"));
				} else {
					inputBoxEt.setText("");
				}
				break;
			} else if (resultCode == 2) {
				inputBoxEt.setText(data.getExtras().getString("text"));
				sendMessage();
				nothing.setVisibility(View.GONE);
				break;
			}
		}

		// Request code 3 results go to the presenter, and isPicture then keeps the empty view
		// hidden.
		if (requestCode == 3) {
			mUMengFeedbackPresenter.getPhotoFromAlbum(requestCode,
					resultCode, data);
			isPicture = true;

		}

	}

	/**
	 * Binds the presenter's adapter, which must exist by now, and turns off overscroll.
	 */
	private void setConversationListView() {
		conversationLv.setAdapter(mUMengFeedbackPresenter.getAdapter());
		conversationLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		conversationLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(final AbsListView view,
					final int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					} else if (view.getFirstVisiblePosition() == 0) {
					}
					break;
				default:
					break;
				}
			}

			public void onScroll(final AbsListView view,
					final int firstVisibleItem, final int visibleItemCount,
					final int totalItemCount) {
			}

		});

	}
	
	/**
	 * Sets the send bar's height to 7.49% of NormalUtil's height, so 1920 gives 143 after the int
	 * cast truncates 143.8.
	 */
	private void setSize(){
		RelativeLayout.LayoutParams send_params = (RelativeLayout.LayoutParams) feedback_send_layout.getLayoutParams(); 
		send_params.height = (int) (NormalUtil.getHeight(getApplicationContext())*0.0749);
	}
	/**
	 * 发送编辑框中的文字消息
	 */
	private void sendMessage() {
		// The text is read before the field is cleared. An empty message is dropped silently;
		// otherwise it is sent as "text_reply" and the list jumps to the end.
		final String replyMsg = inputBoxEt.getText().toString();
		inputBoxEt.getText().clear();
		if (!TextUtils.isEmpty(replyMsg)) {
			mUMengFeedbackPresenter.sendMsgToDev(replyMsg, "text_reply");
			conversationLv.setSelection(mUMengFeedbackPresenter.getAdapter()
					.getCount());
		}
	}

	@Override
	protected void beforeSetContentView() {
		super.beforeSetContentView();
	}

	/**
	 * The presenter must exist before setViews and onResume, which both dereference it.
	 */
	@Override
	protected void beforeSetViews() {
		mUMengFeedbackPresenter = new UMengFeedbackPresenter(this);
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from another screen reloads replies and syncs again.
		mUMengFeedbackPresenter.loadOldData();
		mUMengFeedbackPresenter.syncToUmeng();
	}

	@Override
	public void finish() {
		super.finish();
	}

}
