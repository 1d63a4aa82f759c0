/*
 * Runs the splash screen: it shows a cached start picture if one was saved, checks for an app
 * update, then asks the server for start-page data and opens the next screen. The stored
 * start-page update time is shared by onCreate, setPara and downLoadStartPic, and the same
 * startPic.png file is read at launch and rewritten by the download. The order is onResume, then
 * the update listener sends the "start" request, then startHandler reads the reply, stores the new
 * time, starts the picture download on the pool and moves on. A failed download sets the time back
 * to "0", so the next launch skips the cached picture.
 */
package com.velvorix.eshow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.util.PathUtil;
import com.velvorix.eshow.util.ThreadPoolUtil;
import com.velvorix.eshow.view.CustomerToast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TreeMap;

public class StartActivity extends Activity {

    /**
     * Holds the first-launch flag and the start-page update time that onCreate, setPara and
     * downLoadStartPic read or write.
     */
    private KakaShowPreference preferenceUtil;

    private ImageView start_image;
    private ProgressBar progressBar;
    /**
     * Copied from the launching intent in onCreate and passed unchanged to whichever screen the
     * handler opens; while null, no extra is added.
     */
    private String custom = null;
    /**
     * Kept as a field so onDestroy can recycle the decoded picture.
     */
    Bitmap bitmap = null;

    /**
     * Built on the main thread, so handleMessage runs there and may touch views and start
     * activities; it gets the reply to the "start" request sent from the update listener.
     */
    private Handler startHandler = new Handler() {


        @Override

        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Only QUERY_CODE_KEY 1 with errorNo "1000" moves on; any other result leaves this
            // screen open with the progress bar still shown.
            if (bundle.getInt("QUERY_CODE_KEY") == 1) {
                if (bundle.getString("errorNo").equals("1000")) {
                    // "ct" is saved before the download starts; if the download does not finish,
                    // downLoadStartPic sets it back to "0". The download runs on the pool, so
                    // navigation does not wait for it and this activity may finish while it still
                    // runs.
                    if (bundle.containsKey("ct")) {
                        preferenceUtil.setStartPageUpdateTime(bundle.getString("ct"));
                        ThreadPoolUtil.shareUtil().addTask(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    downLoadStartPic(bundle.getString("pic"));
                                    System.out.println("启动界面地址:" + bundle.getString("pic"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    // The app moves on whether or not the reply offered a new picture.
                    progressBar.setVisibility(View.GONE);
                    // Both branches call finish, so pressing Back from the next screen does not
                    // return to the splash.
                    if (preferenceUtil.getFirstLaunch()) {
                        Intent intent = new Intent(StartActivity.this, WelcomActivity.class);
                        if (custom != null) {
                            intent.putExtra("custom", custom);
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(StartActivity.this, MainActivity.class);
                        if (custom != null) {
                            intent.putExtra("custom", custom);
                        }
                        startActivity(intent);
                        finish();
                    }
                } else {
                    NormalUtil.getErrorMsg(StartActivity.this, bundle);

                }
            } else {
                new CustomerToast(StartActivity.this, "网络异常！请稍后重试").show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        if (getIntent().getStringExtra("custom") != null) {
            custom = getIntent().getStringExtra("custom");
        }
        preferenceUtil = KakaShowPreference.getInstance(this);
        start_image = (ImageView) findViewById(R.id.start_imge);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // A stored time of "0" means there is no usable picture on disk, so decoding is skipped; a
        // picture 500 pixels tall or less is decoded but not shown.
        if (!preferenceUtil.getStartPageUpdateTime().equals("0")) {
            try {
                bitmap = BitmapFactory.decodeFile(PathUtil
                        .getVideoPath() + "/" + "startPic.png");
                if (bitmap != null && bitmap.getHeight() > 500) {
                    start_image.setImageBitmap(bitmap);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计页面显示
        MobclickAgent.onPageStart("SplashScreen");
        // 统计时长
        MobclickAgent.onResume(this);
        // With no network only the toast is shown and no request is sent; the check runs again the
        // next time the activity resumes.
        if (NormalUtil.isNetWork(this) == -1) {
            new CustomerToast(this, "网络异常！请稍后重试").show();
        } else {
            // Auto popup is off so the listener decides: status 0 shows the dialog, statuses 1 to
            // 3 send the start request, and any other status sends nothing.
            UmengUpdateAgent.setUpdateAutoPopup(false);
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                    // setPara fills this map the same way in each of the three request cases.
                    TreeMap<String, String> para = new TreeMap<String, String>();
                    switch (updateStatus) {
                        case 0: // has update
                            UmengUpdateAgent.showUpdateDialog(StartActivity.this,
                                    updateInfo);
                            break;
                        case 1: // has no update
                            setPara(para);
                            HttpConnect.getInstance(StartActivity.this).getSimpleInfo(StartActivity.this, "start", para,
                                    startHandler);
                            break;
                        case 2: // none wifi
                            setPara(para);
                            HttpConnect.getInstance(StartActivity.this).getSimpleInfo(StartActivity.this, "start", para,
                                    startHandler);
                            break;
                        case 3: // time out
                            setPara(para);
                            HttpConnect.getInstance(StartActivity.this).getSimpleInfo(StartActivity.this, "start", para,
                                    startHandler);
                            break;
                    }
                }
            });
            // Dialog codes 5 and 6 both remove the update listener, and 6 also closes the splash;
            // other codes do nothing.
            UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                @Override
                public void onClick(int status) {
                    switch (status) {
                        case 5:
                            UmengUpdateAgent.setUpdateListener(null);
                            break;
                        case 6:
                            UmengUpdateAgent.setUpdateListener(null);
                            finish();
                            break;
                    }

                }
            });
            UmengUpdateAgent.update(this);
            // Hidden again only in the success branch of startHandler.
            progressBar.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // 统计页面
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * Runs on a pool thread and saves the url to startPic.png under PathUtil.getVideoPath(); a
     * null or empty url returns before the file or the stored time is touched.
     */
    private void downLoadStartPic(String url) {
        if (url == null || "".equals(url)) {
            return;
        }
        File file = null;
        FileOutputStream fos = null;
        InputStream is = null;
        // Set only after the whole body has been read; the finally block uses it to decide on
        // cleanup.
        boolean done = false;
        try {
            file = new File(PathUtil
                    .getVideoPath() + "/" + "startPic.png");
            // The old picture is deleted before the request. A non-200 reply or an unfinished
            // download removes the file and resets the saved time to "0".
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            fos = new FileOutputStream(file);
            URL temp = null;
            HttpURLConnection urlConnection = null;

            temp = new URL(url);

            urlConnection = (HttpURLConnection) temp.openConnection();


            urlConnection.setRequestMethod("GET");
            // Read timeout of 60 * 1000 = 60000 ms; no connect timeout is set here.
            urlConnection.setReadTimeout(60 * 1000);

            int status = 0;
            status = urlConnection.getResponseCode();

            if (status == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();
                if (is != null) {
                    byte[] buf = new byte[1024];
                    int ch = -1;

                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while ((ch = is.read(buf)) > 0) {
                        fos.write(buf, 0, ch);
                        fos.flush();
                    }
                    done = true;

                }
            }
        } catch (final Exception e) {

            e.printStackTrace();

        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With the time reset to "0", the next request sends "0" as lastStartPageUpdateTime
            // and onCreate no longer decodes the file.
            if (!done) {
                if (file != null) {
                    file.delete();
                }
                preferenceUtil.setStartPageUpdateTime("0");
            }

        }

    }

    /**
     * Fills the "start" request parameters; as a TreeMap, the entries iterate in key order.
     */
    private void setPara(TreeMap<String, String> para) {
        try {
            para.put("imei", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fixed size string, sent whatever the real screen size is.
        para.put("pagePixel", "320*480");
        para.put("timestamp", NormalUtil.getSystemTime());
        // Sends the value last saved from "ct", or "0" after a failed download.
        para.put("lastStartPageUpdateTime", preferenceUtil.getStartPageUpdateTime());
        para.put("os", "android");
        para.put("version", NormalUtil.getAppVersion(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory of the cached picture; setting the field to null stops a second
        // recycle.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

}
