/*
 * Base activity that shows a full-screen loading dialog with an animated image and an optional
 * message, then hides it one second later from a pool thread. The Dialog object is reused across
 * calls and reset in onStop. Each showProgress call replaces contentView and drawable, and
 * hideProgress keeps copies of them so the delayed task can tell a newer show apart from the one
 * it is closing.
 */
package com.velvorix.eshow.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.eshow.R;
import com.velvorix.eshow.util.ThreadPoolUtil;
import com.ta.utdid2.android.utils.StringUtils;

public class BaseActivity extends Activity {


    public BaseActivity() {
        dm = new DisplayMetrics();
    }

    // 显示进度条
    protected Dialog mProgressDialog;

    protected View contentView;

    private DisplayMetrics dm;

    private ImageView loading_pic;
    private ImageView background_pic;
    private TextView loading_text;
    private AnimationDrawable drawable;


    public Dialog showProgress(String title, String message) {
        return showProgress(title, message, -1);
    }

    public Dialog showProgress(String title, String message, int duration) {
        // Metrics are read on every call so the dialog matches the current screen size in pixels.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A new layout is inflated on every call, so contentView identifies the most recent show.
        contentView = LayoutInflater.from(this).inflate(R.layout.all_loading_dialog, null);
        loading_pic = (ImageView) contentView.findViewById(R.id.loading_pic);
        background_pic = (ImageView) contentView.findViewById(R.id.background_pic);
        loading_text = (TextView) contentView.findViewById(R.id.loading_text);
            if (mProgressDialog == null)
                mProgressDialog = new Dialog(this, R.style.loading_dialog);

            mProgressDialog.setContentView(contentView, new ViewGroup.LayoutParams(dm.widthPixels,dm.heightPixels));
            // With a null or empty message, the text and background image keep their layout
            // settings.
            if (!StringUtils.isEmpty(message)) {
                loading_text.setText(message);
                loading_text.setVisibility(View.VISIBLE);
                background_pic.setVisibility(View.GONE);
            }

            mProgressDialog.setCanceledOnTouchOutside(false);
            // The cast needs the layout's loading image to be an AnimationDrawable, or it throws
            // ClassCastException.
            drawable = (AnimationDrawable) loading_pic.getDrawable();
            drawable.start();
            mProgressDialog.show();
        return mProgressDialog;
    }

    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // These copies let the delayed task act on the state at this call, not on fields a
            // later showProgress replaces.
            final Dialog dialog = mProgressDialog;
            final View shownView = contentView;
            final AnimationDrawable shownDrawable = drawable;
            // 在后台线程中延迟1秒后停止动画并关闭加载框
            ThreadPoolUtil.shareUtil().addTask(new Runnable() {
                @Override
                public void run() {

                    try {
                        Thread.sleep(1000);
                        shownDrawable.stop();
                        // Skipped when the same dialog was shown again during the sleep.
                        if (dialog.isShowing() && (dialog != mProgressDialog || contentView == shownView))
                            dialog.dismiss();

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        hideProgress();
        // Dropping the reference makes the next showProgress build a new Dialog, and the dismiss
        // condition then lets the pending task close the old one.
        mProgressDialog = null;

    }
}
