/*
 * A list adapter that shows the newest replies of the default UMeng feedback conversation, and
 * also sends and syncs the user's text and image replies. The constructor casts the view to a
 * Context, so the view must be one; an Activity is needed for the photo picker. mCurrentMsgCount
 * is the window of newest replies shown, and getCurrentPosition maps each row onto the tail of the
 * reply list. loadOldData widens that window. sendMsgToDev adds a reply, grows the window by one
 * and syncs. The conversation's change listener and the sync callbacks refresh the list.
 */
package com.velvorix.eshow.util.umenglib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;
import java.util.UUID;

public class UMengFeedbackPresenter extends BaseAdapter {

    /**
     * VIEW_TYPE_USER and VIEW_TYPE_DEV must stay below VIEW_TYPE_COUNT, since getItemViewType
     * results index the list's recycled-view pools.
     */
    private static final int VIEW_TYPE_USER = 0, VIEW_TYPE_DEV = 1,VIEW_TYPE_COUNT = 2;

    /**
     * Ties the picker started in sendPhotoToDev to the result check in getPhotoFromAlbum.
     */
    private static final int REQUEST_CODE = 3;
    private final String TAG = getClass().getSimpleName();

    private Context mContext;
    /**
     * Number of older replies each loadOldData call adds to the window; setLoadDataNum changes it.
     */
    private int mLoadDataNum = 10;
    /**
     * Size of the window of newest replies shown; it is grown by loadOldData and sendMsgToDev.
     */
    private int mCurrentMsgCount = 10;

    private IUMengFeedbackView mFeedbackView;
    private Conversation mConversation;
    public UMengFeedbackPresenter(IUMengFeedbackView activity) {
        mContext = (Context)activity;
        mFeedbackView = activity;
        // Any change to this conversation, whether local or from sync, triggers
        // notifyDataSetChanged through the listener below.
        mConversation = new FeedbackAgent(mContext).getDefaultConversation();
        mConversation.setOnChangeListener(new Conversation.OnChangeListener() {
            @Override
            public void onChange() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        int totalCount = mConversation.getReplyList().size();
        // Caps the rows at the real size so positions never run past the list; 4 replies with
        // a window of 10 show 4 rows.
        return Math.min(totalCount, mCurrentMsgCount);
    }

    private int getCurrentPosition(int position) {
        int totalCount = mConversation.getReplyList().size();
        // Skips the replies older than the window. With 25 replies and a window of 10, the offset
        // is 15, so row 0 maps to reply 15 and row 9 maps to reply 24. With 4 replies, the offset
        // is 0.
        return totalCount - Math.min(totalCount, mCurrentMsgCount) + position;
    }
    @Override
    public Object getItem(int position) {
        int currentPosition = getCurrentPosition(position);
        return mConversation.getReplyList().get(currentPosition);
    }

    @Override
    public long getItemId(int position) {
        return getCurrentPosition(position);
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int currentPosition = getCurrentPosition(position);
        Reply reply = mConversation.getReplyList().get(currentPosition);
        // new_feedback and any type other than dev_reply fall back to VIEW_TYPE_USER, which
        // matches the user layout getView inflates for it.
        int type = VIEW_TYPE_USER;
        if(reply.type.equals("dev_reply")) {
            type = VIEW_TYPE_DEV;
        } else if (reply.type.equals("user_reply")) {
            type = VIEW_TYPE_USER;
        }
        return type;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int currentPosition = getCurrentPosition(position);
        Reply reply = mConversation.getReplyList().get(currentPosition);
        // A view is inflated only when none is recycled; reuse relies on getItemViewType giving
        // the same type for the same layout.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if (reply.type.equals("dev_reply")) { // 开发者回复
                convertView = inflater.inflate(mFeedbackView.getDevReplyLayoutId(), null);
            } else if (reply.type.equals("new_feedback")) { // 初次反馈
                convertView = inflater.inflate(mFeedbackView.getUserReplyLayoutId(), null);
            } else if (reply.type.equals("user_reply")) { // 用户回复
                convertView = inflater.inflate(mFeedbackView.getUserReplyLayoutId(), null);
            }
        }
        if (reply.type.equals("user_reply") || reply.type.equals("new_feedback")) {
            mFeedbackView.setUserReplyView(convertView, reply);
        } else if (reply.type.equals("dev_reply")) {
            mFeedbackView.setDevReplyView(convertView,reply);
        }
        // nextReply is null for the last reply in the whole list, so the view can tell the newest
        // message from the others.
        Reply nextReply = null;
        if (currentPosition + 1 < mConversation.getReplyList().size()) {
            nextReply = mConversation.getReplyList().get(currentPosition + 1);
        }
        mFeedbackView.onGetViewFromAdapter(convertView,reply,nextReply);
        return convertView;
    }



    public void loadOldData() {
        int loadDataNum = mLoadDataNum;
        int totalCount = mConversation.getReplyList().size();
        // Clamps the step so the window ends at the list size. With 25 replies and a window of 20,
        // the step drops from 10 to 5 and the window becomes 25. If the window already exceeds the
        // list, for example 10 with 4 replies, the step is -6 and the window shrinks to 4.
        if (mCurrentMsgCount + loadDataNum >= totalCount) {
            loadDataNum = totalCount - mCurrentMsgCount;
        }
        mCurrentMsgCount = mCurrentMsgCount + loadDataNum;
        notifyDataSetChanged();
        mFeedbackView.onLoadOldDataSuccess(mCurrentMsgCount);
    }




    /**
     * The host activity must pass its onActivityResult arguments to getPhotoFromAlbum for the pick
     * to be sent.
     */
    public void sendPhotoToDev() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE);
    }

    public void getPhotoFromAlbum(int requestCode,int resultCode,Intent data) {
        // Only a successful result of this picker with data goes on; any other result is ignored,
        // so the host may forward every result here.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE && data != null) {
            if (UMengFeedbackImage.a(mContext,data.getData())) {
                UMengFeedbackImage.a(mContext ,data.getData(),
                		"R" + UUID.randomUUID().toString(),
                        new Handler() { 
                            @Override
                            public void handleMessage(Message msg) {
                                // The message object is cast to String and sent as an image_reply.
                                super.handleMessage(msg);
                                sendMsgToDev((String)msg.obj,"image_reply");
                            }
                        });

            }
        }
    }

    public void sendMsgToDev(String replyMsg,String type) {
        if (type.equals("text_reply")) {
            mConversation.addUserReply(replyMsg);
        } else if (type.equals("image_reply")) {
            // The image branch uses the four-argument overload with empty text, the given string,
            // the image_reply type and -1.
            mConversation.addUserReply("", replyMsg, "image_reply", -1);
        } else if (type.equals("audio_reply")) {

        }
        // Growing the window by one keeps the oldest shown row in place once the new reply is in
        // the list; otherwise the window would slide and drop that row. audio_reply and unknown
        // types add nothing but still grow the window and sync.
        mCurrentMsgCount++;
        syncToUmeng();
    }



    public void syncToUmeng() {
        mConversation.sync(new SyncListener() {
            @Override
            public void onSendUserReply(List< Reply > replyList) {
                Log.d(TAG,"onSendUserReply");
                // The list is refreshed only when the sync reports at least one sent or received
                // reply.
                if (replyList == null || replyList.size() < 1) {
                    Log.d(TAG, "user 用户没有发送新的消息");
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onReceiveDevReply(List< Reply > replyList) {
                Log.d(TAG,"onReceiveDevReply");
                if (replyList == null || replyList.size() < 1) {
                    Log.d(TAG, "dev 开发者没有新的回复");
                } else {
                    notifyDataSetChanged();
                }
            }
        });
    }



    public void setReplyMsgCount(int count) {
        // Not checked here; getCount and getCurrentPosition cap it at the reply count.
        mCurrentMsgCount = count;
    }

    public void setLoadDataNum(int number) {
        mLoadDataNum = number;
    }


    /**
     * The presenter is itself the adapter, so the view can attach it directly to its list.
     */
    public BaseAdapter getAdapter() {
        return UMengFeedbackPresenter.this;
    }
}
