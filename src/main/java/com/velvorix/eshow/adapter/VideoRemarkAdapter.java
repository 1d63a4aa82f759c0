/*
 * Lists the comments on a video and lets a signed-in user like or unlike each one. Each row shows
 * the author's avatar and name, the comment text with a reply prefix when there is a reply target,
 * and a relative or date-style time. Tapping the like icon flips the icon and count locally at
 * once and records the change in thumbMap. It also sends a praiseComment request, whose reply goes
 * to PraiseHandler, which only reports problems. When rows are redrawn, thumbMap overrides each
 * item's own like flag, and getThumbString turns the map into text for the caller.
 */
package com.velvorix.eshow.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.eshow.KakaShowApplication;
import com.velvorix.eshow.LoginActivity;
import com.velvorix.eshow.R;
import com.velvorix.eshow.WebViewActivity;
import com.velvorix.eshow.objects.ListCommentItem;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.CornersUserPictureImageView;
import com.velvorix.eshow.view.CustomerToast;
import com.velvorix.eshow.view.MyTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class VideoRemarkAdapter extends BaseAdapter {
    private Context context;
    private String web;
    private ArrayList<ListCommentItem> commentItems = new ArrayList<ListCommentItem>();
    /**
     * Month-day hour:minute pattern; getView keeps only the month-day part.
     */
    private SimpleDateFormat time = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Maps a comment id to "1" or "0" for likes toggled locally; checkId removes an entry again
     * when the same comment is toggled back.
     */
    private Map<Integer, String> thumbMap = new HashMap<Integer, String>();
    /**
     * Sent as the userId parameter in every like request.
     */
    private String userId;
    private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.avater)
            .showImageOnFail(R.mipmap.avater)
            .showImageOnLoading(R.mipmap.avater)
            .cacheOnDisk(true).build();

    public VideoRemarkAdapter(Context context, String web, String userId) {
        this.context = context;
        this.web = web;
        this.userId =userId;
    }

    public void setCommentItems(ArrayList<ListCommentItem> commentItems) {
        this.commentItems = commentItems;
        notifyDataSetChanged();
    }

    /**
     * Joins "id-flag" pairs with commas: {5:"1", 9:"0"} gives "5-1,9-0", in HashMap key iteration
     * order. The substring call drops the trailing comma. Returns null, not an empty string, when
     * the map is empty.
     */
    public String getThumbString() {
        String result = "", s = null;
        if (thumbMap.size() > 0) {
            Set<Integer> keys = thumbMap.keySet();
            for (Integer key : keys) {
                result = result + key + "-" + thumbMap.get(key) + ",";
            }
            s = result.substring(0, result.length() - 1);
        }
        return s;
    }

    public ArrayList<ListCommentItem> getCommentItems() {
        return commentItems;
    }

    /**
     * Null or empty input adds nothing but still triggers a redraw.
     */
    public void addItems(ArrayList<ListCommentItem> commentItems) {
        if (commentItems != null && commentItems.size() > 0) {
            for (int i = 0; i < commentItems.size(); i++) {
                this.commentItems.add(commentItems.get(i));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts at the top, so every existing row moves down one position.
     */
    public void addItem(ListCommentItem item) {
       commentItems.add(0,item);
        notifyDataSetChanged();
    }

    public void setWeb(String web) {
        this.web = web;
    }

    @Override
    public int getCount() {

        return commentItems.size();
    }

    @Override
    public ListCommentItem getItem(int position) {
        return commentItems.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call and convertView is ignored, so listeners and tags
        // are always new.
        View view = LayoutInflater.from(context).inflate(R.layout.video_remark_avater, null);
        final ListCommentItem item = commentItems.get(position);
        CornersUserPictureImageView user = (CornersUserPictureImageView) view.findViewById(R.id.remark_avater);
        final TextView thumb_number = (TextView) view.findViewById(R.id.thum_number);
        setPraiseNum(item.getPraiseNum(), thumb_number);
        final int id = item.getId();
        ImageView avater_V = (ImageView) view.findViewById(R.id.avater_V);
        // The user type is compared as the string "2", so getUserType must not return null.
        if (item.getUserType().equals("2")) {
            avater_V.setVisibility(View.VISIBLE);
        } else {
            avater_V.setVisibility(View.GONE);
        }
        // The avatar tap does something only for user type 2: it opens a web page at the web
        // prefix plus userId and a time value.
        user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getUserType().equals("2")) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", web + "&userId=" + item.getUserId() + "&t=" + NormalUtil.getSystemTime());
                    context.startActivity(intent);
                }

            }
        });
        final ImageView remark_thumb = (ImageView) view.findViewById(R.id.remark_thumb);
        // A local toggle wins over the item's flag. If the comment is in thumbMap its stored flag
        // is used; otherwise item.getIsPraise() is used. The flag is stored in the icon's tag so
        // the click handler knows the current state.
        String praise = thumbMap.containsKey(id) ? thumbMap.get(id) : item.getIsPraise();
        if (praise.equals("1")) {
            remark_thumb.setTag("1");
            remark_thumb.setImageResource(R.mipmap.list_thumb_down);
        } else {
            remark_thumb.setTag("0");
            remark_thumb.setImageResource(R.mipmap.list_thumb_up);
        }
        remark_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sign-in check reads a user id from the application object. A null or "0" id
                // opens the login screen and leaves the like unchanged.
                if(((KakaShowApplication) context.getApplicationContext()).getUserId_2()==null||((KakaShowApplication) context.getApplicationContext()).getUserId_2().equals("0")){
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    context.startActivity(loginIntent);
                }else {
                    // Tag "1" means the comment is liked, so the tap unlikes it and lowers the
                    // count by 1; otherwise it likes it and raises the count by 1. The count is
                    // changed on the item itself, so later redraws show it without a reload.
                    if (v.getTag().equals("1")) {
                        v.setTag("0");
                        ((ImageView) v).setImageResource(R.mipmap.list_thumb_up);
                        checkId(id, "0");
                        item.setPraiseNum(item.getPraiseNum() - 1);
                        setPraiseNum(item.getPraiseNum(), thumb_number);
                        setPraiseComment(item.getId(), "0");
                    } else {
                        v.setTag("1");
                        ((ImageView) v).setImageResource(R.mipmap.list_thumb_down);
                        checkId(id, "1");
                        item.setPraiseNum(item.getPraiseNum() + 1);
                        setPraiseNum(item.getPraiseNum(), thumb_number);
                        setPraiseComment(item.getId(), "1");
                    }
                }
            }
        });
        TextView name = (TextView) view.findViewById(R.id.remark_name);
        MyTextView comment = (MyTextView) view.findViewById(R.id.remark_text);
        TextView time = (TextView) view.findViewById(R.id.remark_time);
        ImageLoader.getInstance().displayImage(item.getUserPhoto(), user, defaultOptions);
        name.setText(item.getUserName());
        // Newlines become spaces, so a multi-line comment shows as one run of text.
        String text=item.getCommemts().replaceAll("\n", " ");
        // Without a reply name the plain text is shown. With one, fixed-color HTML is built, and
        // both the name and the text pass through TextUtils.htmlEncode, so characters such as < or
        // & show literally rather than as markup.
        if (item.getReplayName() == null) {
            comment.setText(text);
        } else {
            comment.setText(Html.fromHtml(
                    "<font color=\"#666666\">回复</font>" + "<font color=\"#53cbf6\">" + TextUtils.htmlEncode(item.getReplayName()) + "</font>"
                            + "<font color=\"#666666\">:" + TextUtils.htmlEncode(text) + "</font>"));
        }
        // createTime is in seconds. Under 60 s a fixed label is shown. Under 3600 s the whole
        // minutes are shown, so 150 s gives 2. Under 86400 s the whole hours are shown, so 7300 s
        // gives 2. Anything older shows a date.
        if (System.currentTimeMillis() / 1000 - item.getCreateTime() < 60) {
            time.setText("刚刚");
        } else if (System.currentTimeMillis() / 1000 - item.getCreateTime() < 3600) {
            time.setText((System.currentTimeMillis() / 1000 - item.getCreateTime()) / 60 + "分钟");
        } else if (System.currentTimeMillis() / 1000 - item.getCreateTime() < 86400) {
            time.setText((System.currentTimeMillis() / 1000 - item.getCreateTime()) / 3600 + "小时");
        } else {
            // Seconds times 1000L become milliseconds without int overflow. The "MM-dd HH:mm"
            // result is cut at its last space, leaving "MM-dd".
            String t = this.time.format(new Date(item.getCreateTime() * 1000L));
            time.setText(t.substring(0, t.lastIndexOf(" ")));
        }
        return view;
    }

    /**
     * Counts from 1 to 999 show in parentheses, 1000 or more show as "(999+)", and 0 or negative
     * show nothing.
     */
    private void setPraiseNum(int praiseNum, TextView Txt) {
        if (praiseNum < 1000 && praiseNum > 0) {
            Txt.setText("(" + praiseNum + ")");
        } else if (praiseNum >= 1000) {
            Txt.setText("(999+)");
        } else {
            Txt.setText("");
        }
    }

    /**
     * Toggles the entry rather than overwriting it. The first tap stores the new flag, and a
     * second tap removes it, so the item's own flag applies again. This way an entry exists only
     * while the local state differs from that flag.
     */
    protected void checkId(int id, String praise) {
        if (thumbMap.containsKey(id)) {
            thumbMap.remove(id);
        } else {
            thumbMap.put(id, praise);
        }

    }

    /**
     * clickId is a list position, not a comment id, because remove(int) removes by index; it must
     * lie within 0 to getCount() - 1.
     */
    public void deletItem(int clickId) {
        commentItems.remove(clickId);
        notifyDataSetChanged();
    }

    /**
     * The parameters go in a TreeMap, so they are ordered by key. commentId carries "id-flag", for
     * example "42-1". The reply arrives in PraiseHandler.
     */
    private void setPraiseComment(int id, String isPrase) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("timestamp", NormalUtil.getSystemTime());
        map.put("userId", userId);
        map.put("commentId", id + "-" + isPrase);
        map.put("method", "");
        HttpConnect.getInstance(context).getSimpleInfo(context, "praiseComment", map, PraiseHandler);
    }

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates the
     * adapter. A QUERY_CODE_KEY of 1 means a reply came back, and any errorNo other than "1000" is
     * passed to NormalUtil.getErrorMsg. Any other code shows a network-error toast.
     */
    private Handler PraiseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle.getInt("QUERY_CODE_KEY") == 1) {
                if (!bundle.getString("errorNo").equals("1000")) {
                    NormalUtil.getErrorMsg(context, bundle);
                }

            } else {
                new CustomerToast(context, "网络异常！请稍后重试").show();
            }
        }
    };
}
