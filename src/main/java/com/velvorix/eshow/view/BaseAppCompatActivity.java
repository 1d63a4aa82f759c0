/*
 * A base Activity that, on creation, makes the status bar translucent on KitKat and later and
 * tints the status and navigation bars. It also offers one shared full-screen loading dialog.
 * Subclasses must call super.onCreate before setBarColor or setBarDramble, since tintManager is
 * created there. showProgress reuses the dialog but inflates fresh content each time. hideProgress
 * dismisses the dialog after a delay. onStop hides the dialog and drops it, so the next
 * showProgress builds a new one.
 */
package com.velvorix.eshow.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.eshow.Manager.SystemBarTintManager;
import com.velvorix.eshow.R;
import com.velvorix.eshow.util.ThreadPoolUtil;

/**
 * 全局基类
 */
public class BaseAppCompatActivity extends Activity {
    protected View contentView;
    private DisplayMetrics dm= new DisplayMetrics();
    protected AnimationDrawable drawable;
    protected Dialog mProgressDialog;
    private SystemBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent flag is only set on API 19 and up, which is what the @TargetApi(19) on
        // setTranslucentStatus relies on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintResource(R.color.colorBar);
    }
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit, leaving the other window flags as
            // they were.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void setBarColor(int res){
        tintManager.setTintResource(res);
    }


    protected void setBarDramble(Drawable dramble){
        tintManager.setNavigationBarTintDrawable(dramble);
    }

    /**
     *  开启进度条
     * @param title 标题
     * @param message 内容
     * @return
     */
    public Dialog showProgress(String title,String message){
        // A theme of -1 is passed as the default.
        return  showProgress(title,message,-1);
    }
    /**
     * 开启进度条
     * @param title 标题
     * @param message 内容
     * @param theme 风格
     * @return
     */
    public Dialog showProgress(String title, String message , int theme){
        // Fills dm with the screen size so the dialog content below spans the whole display.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        contentView = LayoutInflater.from(this).inflate(R.layout.new_loading_dialog, null);
        TextView txt = (TextView) contentView.findViewById(R.id.dialog_txt);
        if(!message.equals("")){
            txt.setText(message);
        }else {
            // An empty message shows the default loading text instead.
            txt.setText("加载中...");
        }
        // The dialog is created once and kept; later calls only replace its content view.
        if (mProgressDialog == null) {
                mProgressDialog = new Dialog(this,R.style.transparentDialog);
        }
        mProgressDialog.setContentView(contentView, new ViewGroup.LayoutParams(dm.widthPixels,dm.heightPixels));
        ImageView loadpic =((ImageView)contentView.findViewById(R.id.loading_pic));
        // The loading_pic image must hold an AnimationDrawable, or this cast throws.
        drawable = (AnimationDrawable) loadpic.getDrawable();
        drawable.start();
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        return mProgressDialog;
    }


    public void hideProgress(){
        if (mProgressDialog != null&&mProgressDialog.isShowing()) {
                // Dismissal runs on a pool thread after a 1 second wait, so the dialog stays up at
                // least that long after this call; it closes the dialog shown now, even after onStop,
                // unless showProgress has shown that same dialog again in the meantime.
                final Dialog dialog = mProgressDialog;
                // Captures the current view and animation so that a later showProgress reassigning
                // the fields does not change what this task stops or checks.
                final View shownView = contentView;
                final AnimationDrawable shownDrawable = drawable;
                ThreadPoolUtil.shareUtil().addTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            if (shownDrawable.isRunning()) {
                                shownDrawable.stop();
                            }
                            // After onStop, mProgressDialog is null, so dialog != mProgressDialog
                            // holds and the captured dialog is still dismissed.
                            if(dialog.isShowing() && (dialog != mProgressDialog || contentView == shownView)) {
                                dialog.dismiss();
                            }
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
        // hideProgress has already captured the dialog, so clearing the field here still lets the
        // queued dismissal run.
        mProgressDialog=null;
    }
}
