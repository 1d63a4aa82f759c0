/*
 * Lets the user describe a chosen picture or video (from the "path" and "isPic" extras) and queue
 * it for upload. onCreate wires the form and asks the server for the category list, which
 * checkHandler turns into a category overlay through setLsit. onResume asks for the baby list,
 * which babyHandler turns into up to two baby checkboxes. Choices collect in typeId, babyId and
 * privat. On confirm, addUploadData checks the form, writes a square JPEG thumbnail through
 * shortVideo and saveMyBitmap, and stores an SQLObject row marked WAITING. It then opens
 * MyUploadListActivity and finishes this screen and the activities MyActivityManager holds.
 */
package com.velvorix.eshow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvorix.eshow.Manager.MyActivityManager;
import com.velvorix.eshow.SQlData.OperationSQL;
import com.velvorix.eshow.SQlData.SQLObject;
import com.velvorix.eshow.objects.BabyItem;
import com.velvorix.eshow.objects.ClasstifyChild;
import com.velvorix.eshow.objects.ClasstifyParent;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.util.PathUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CornersUserPictureImageView;
import com.velvorix.eshow.view.CustomerToast;
import com.velvorix.eshow.view.DataPickerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.upload.task.ITask;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

@SuppressWarnings("deprecation")
public class UploadEditActivity extends BaseAppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Set to the newest instance in onCreate; addUploadData passes it to OperationSQL.getInstance
     * as its context.
     */
    public static UploadEditActivity instance;
    private ImageView back;
    private TextView upload_sure, techer_text, video_class_text, class_text, name_text;
    private LinearLayout upload_more_window;
    private EditText upload_declaration;
    private View uploadClassfiy;
    private GridView more_item_grid;
    private RelativeLayout upload_main;
    private View itemView;
    /**
     * True while uploadClassfiy is attached to upload_main. The back key and the overlay's tap
     * handlers use it to close the overlay instead of finishing the screen.
     */
    private boolean isPopWind = false;
    /**
     * One ItemAdapter per parent category, appended in the same order as parents, so
     * adapters.get(i) always belongs to parents.get(i); checkTypeId and the grid click handler
     * depend on this alignment.
     */
    private ArrayList<ItemAdapter> adapters = new ArrayList<UploadEditActivity.ItemAdapter>();
    private TextView number;
    private RelativeLayout creat_data;
    private TextView data_text;
    private DataPickerView dataPickerView;
    private TextView video_name;
    private String path, name;
    private RelativeLayout open_pop;
    private KakaShowApplication application;
    private CheckBox lay1_chose, lay2_chose;
    /**
     * Taken from the "isPic" extra. It picks the category request, the field labels, how the
     * thumbnail is made and the mold stored in the upload row.
     */
    private boolean isPicture;
    private View chose_line;
    private ArrayList<BabyItem> items;
    private LinearLayout baby_lay1, baby_lay2, baby_layout;
    private CornersUserPictureImageView lay1_avater, lay2_avater;
    private KakaShowPreference preference;
    private TextView addbaby;
    private ImageView chose_v;
    private LinearLayout add_layout;
    private RadioGroup chose_group;
    private RadioButton open, priva;
    private int mPosition;

    /**
     * Creates the single "add baby" button the first time, inside whichever layout is passed.
     * Later calls ignore the argument and only make it visible again, so it stays in its first
     * parent. Its size comes from normal_spacing: with 10 px that gives a 76 x 24 px button with a
     * 7 px left margin, since 76.8 is truncated by the int cast.
     */
    private void addBabyButton(LinearLayout baby_layout) {
        if (addbaby == null) {
            addbaby = new TextView(UploadEditActivity.this);
            addbaby.setBackgroundResource(R.drawable.add_baby_button_background);
            addbaby.setTextColor(getResources().getColor(R.color.colorBar));
            addbaby.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            addbaby.setText("添加宝贝");
            addbaby.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (getResources().getDimensionPixelOffset(R.dimen.normal_spacing) * 7.68), (int) (getResources().getDimensionPixelOffset(R.dimen.normal_spacing) * 2.4));
            params.leftMargin = (int) (getResources().getDimensionPixelOffset(R.dimen.normal_spacing) * 0.7);
            baby_layout.addView(addbaby, params);
            addbaby.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isEdit false opens BindBabyActivity to add a new baby; onResume reloads the
                    // list on return.
                    Intent intent = new Intent(UploadEditActivity.this, BindBabyActivity.class);
                    intent.putExtra("isEdit", false);
                    startActivity(intent);
                }
            });
        } else {
            // A GONE button comes from babyHandler finding a baby with a head image; this brings
            // it back.
            if (addbaby.getVisibility() == View.GONE) {
                addbaby.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        application = (KakaShowApplication) this.getApplication();
        preference = KakaShowPreference.getInstance(this);
        mPosition = getIntent().getIntExtra("mPosition", 0);
        setBarColor(R.color.transparent);
        setContentView(R.layout.activity_upload_edit);
        path = getIntent().getStringExtra("path");
        isPicture = getIntent().getBooleanExtra("isPic", false);
        // The progress dialog covers the category request; every branch of checkHandler hides it
        // again.
        showProgress("", "");
        dataPickerView = new DataPickerView(this);
        // Both outcomes remove the picker if it is showing and clear isData. Only a confirmed pick
        // (isDown) writes the "year年month月day日" text that addUploadData later turns into a dashed
        // date.
        dataPickerView.setOnSeletOverListener(new DataPickerView.OnSeletOverListener() {

            @Override
            public void seletOver(String year, String month, String day, boolean isDown) {
                if (isDown) {
                    if (isData) {
                        dataPickerView.removeView();
                        isData = false;
                    }
                    data_text.setText(year + "年" + month + "月" + day + "日");
                } else {
                    if (isData) {
                        dataPickerView.removeView();
                        isData = false;
                    }
                }
            }
        });
        add_layout = (LinearLayout) findViewById(R.id.add_layout);

        baby_lay1 = (LinearLayout) findViewById(R.id.chose_baby_lay1);
        baby_lay2 = (LinearLayout) findViewById(R.id.chose_baby_lay2);
        baby_layout = (LinearLayout) findViewById(R.id.chose_baby_layout);

        lay1_avater = (CornersUserPictureImageView) findViewById(R.id.baby_lay1_avater);
        lay2_avater = (CornersUserPictureImageView) findViewById(R.id.baby_lay2_avater);

        lay1_chose = (CheckBox) findViewById(R.id.baby_lay1_chose);
        lay2_chose = (CheckBox) findViewById(R.id.baby_lay2_chose);

        techer_text = (TextView) findViewById(R.id.baby_lay1_text);

        chose_line = findViewById(R.id.chose_line);

        chose_v = (ImageView) findViewById(R.id.chose_v);

        creat_data = (RelativeLayout) findViewById(R.id.creat_data);
        data_text = (TextView) findViewById(R.id.data_text);
        // Both checkboxes report to onCheckedChanged, which keeps them mutually exclusive and sets
        // babyId.
        lay2_chose.setOnCheckedChangeListener(this);
        lay1_chose.setOnCheckedChangeListener(this);
        video_name = (TextView) findViewById(R.id.upload_video_name);
        upload_declaration = (EditText) findViewById(R.id.upload_declaration);
        back = (ImageView) findViewById(R.id.back);
        number = (TextView) findViewById(R.id.number);
        upload_main = (RelativeLayout) findViewById(R.id.upload_main);
        video_class_text = (TextView) findViewById(R.id.video_class_text);
        upload_sure = (TextView) findViewById(R.id.upload_sure);
        open_pop = (RelativeLayout) findViewById(R.id.open_pop);
        name_text = (TextView) findViewById(R.id.name_text);
        class_text = (TextView) findViewById(R.id.class_text);
        chose_group = (RadioGroup) findViewById(R.id.chose_group);
        open = (RadioButton) findViewById(R.id.chose_open);
        priva = (RadioButton) findViewById(R.id.chose_private);
        // The open button maps to 1 and the private button to 0; privat starts at 1 and is stored
        // as a string in the upload row.
        chose_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == open.getId()) {
                    privat = 1;
                } else if (checkedId == priva.getId()) {
                    privat = 0;
                }
            }
        });
        open_pop.setOnClickListener(this);
        back.setOnClickListener(this);
        upload_sure.setOnClickListener(this);
        creat_data.setOnClickListener(this);
        // Shows the current length over 100, e.g. 37 characters gives "37/100"; this code only
        // displays the count and enforces no limit.
        upload_declaration.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                number.setText(upload_declaration.getText().length() + "/100");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new layout pass after each edit lets upload_main resize around the text box as
                // it grows.
                upload_main.requestLayout();
            }
        });

        // Whenever the visible window frame starts above the height from NormalUtil.getHeight,
        // upload_main is asked to lay out again.
        upload_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                upload_main.getRootView().getWindowVisibleDisplayFrame(r);

                if (r.top < NormalUtil.getHeight(getApplicationContext())) {
                    upload_main.requestLayout();
                }
            }
        });
        upload_declaration.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener returns false, so the EditText still gets every touch and scrolls
                // or edits as usual.
                if (upload_declaration.getLineCount() > 3)
                    event.getActionMasked();
                return false;
            }
        });
        // setPara adds the timestamp and userId. Pictures also send category "1" and the app
        // version to getArtType2v1, while videos call getVideoType with only the base fields.
        TreeMap<String, String> para = new TreeMap<String, String>();
        setPara(para);
        if (isPicture) {
            name_text.setText("图片主题");
            class_text.setText("图片种类");
            video_name.setHint("请输入图片主题");
            para.put("category", "1");
            para.put("version", NormalUtil.getAppVersion(this));
            HttpConnect.getInstance(this).getSimpleInfo(this, "getArtType2v1", para, checkHandler);
        } else
            HttpConnect.getInstance(this).getSimpleInfo(this, "getVideoType", para, checkHandler);
        // The overlay must exist before setLsit fills upload_more_window. checkHandler is tied to
        // the main thread's message queue, so its reply cannot be handled until onCreate returns.
        creatView();
        setDefaltTime();
    }

    private void setDefaltTime() {
        // Pre-fills today's date in the same 年/月/日 pattern the picker writes, so addUploadData can
        // convert either one.
        String dateText = time.format(new Date());
        data_text.setText(dateText);
    }

    /**
     * An instance field initializer, so it is ready before onCreate calls setDefaltTime even
     * though it is declared later.
     */
    private SimpleDateFormat time = new SimpleDateFormat("yyyy年MM月dd日");

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
        // User type "2" shows two slots. Slot 1 is tagged "0", shows the user's own avatar and is
        // pre-checked, and babyHandler later fills slot 2 with a baby. Other user types use slot 1
        // only, and babyHandler fills it.
        if (application.getUserType().equals("2")) {
            baby_lay1.setVisibility(View.VISIBLE);
            chose_line.setVisibility(View.VISIBLE);
            baby_lay2.setVisibility(View.VISIBLE);
            techer_text.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(preference.getUserAvater(), lay1_avater);
            chose_v.setVisibility(View.VISIBLE);
            lay1_chose.setTag("0");
            // If slot 1 was not already checked, this fires onCheckedChanged, which unchecks slot
            // 2 and sets babyId to "0".
            lay1_chose.setChecked(true);
            baby_layout.setVisibility(View.GONE);
        } else {
            chose_line.setVisibility(View.GONE);
            baby_lay2.setVisibility(View.GONE);
            techer_text.setVisibility(View.GONE);
            chose_v.setVisibility(View.GONE);
        }
        // Runs on every resume, so a baby bound in BindBabyActivity appears on return.
        getBabyList();
    }

    private ArrayList<ClasstifyParent> parents = new ArrayList<ClasstifyParent>();
    /**
     * A QUERY_CODE_KEY of 1 means the request completed, and errorNo "1000" means the server
     * succeeded. Then classList replaces parents and setLsit builds the overlay, but only for a
     * non-empty list. Any other result shows an error or network toast.
     */
    private Handler checkHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle.getInt("QUERY_CODE_KEY") == 1) {
                if (bundle.getString("errorNo").equals("1000")) { // 服务端返回处理结果编码
                    parents = bundle.getParcelableArrayList("classList");
                    System.out.println("=====>size" + (parents != null ? parents.size() : 0));
                    if (parents != null && parents.size() > 0) {
                        setLsit(parents);
                    }
                    hideProgress();
                } else {
                    NormalUtil.getErrorMsg(UploadEditActivity.this, bundle);
                    hideProgress();
                }
            } else {
                new CustomerToast(UploadEditActivity.this, "网络异常！请稍后重试").show();
                hideProgress();
            }
        }

        ;
    }

            ;
    private String babyId = "";
    private Handler babyHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle.getInt("QUERY_CODE_KEY") == 1) {
                if (bundle.getString("errorNo").equals("1000")) { // 服务端返回处理结果编码
                    // Only items.get(0) is examined in each pass, so the first baby alone decides
                    // what is shown.
                    items = bundle.getParcelableArrayList("babyList");
                    if (items != null && items.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            // A first baby with a head image goes to slot 2 for user type "2", or
                            // to slot 1 otherwise, and the add button is hidden. Without a head
                            // image the add button is shown instead.
                            if (items.get(0).getHeadImage() != null && !items.get(0).getHeadImage().equals("")) {
                                if (application.getUserType().equals("2")) {
                                    baby_layout.setVisibility(View.VISIBLE);
                                    lay2_chose.setTag("" + items.get(0).getId());
                                    ImageLoader.getInstance().displayImage(items.get(0).getHeadImage(), lay2_avater);
                                } else {
                                    baby_lay1.setVisibility(View.VISIBLE);
                                    lay1_chose.setTag("" + items.get(0).getId());
                                    // Checking slot 1 here sets babyId through onCheckedChanged,
                                    // so these users get a baby pre-selected.
                                    lay1_chose.setChecked(true);
                                    ImageLoader.getInstance().displayImage(items.get(0).getHeadImage(), lay1_avater);
                                }
                                if (addbaby != null) {
                                    addbaby.setVisibility(View.GONE);
                                }
                            } else {
                                if (application.getUserType().equals("2")) {
                                    addBabyButton(baby_lay2);
                                } else {
                                    baby_lay1.setVisibility(View.GONE);
                                    addBabyButton(add_layout);
                                }
                            }
                        }
                    } else {
                        // With no babies, type "2" users get the add button next to their own
                        // slot. Other users have slot 1 hidden and the button placed in
                        // add_layout.
                        if (application.getUserType().equals("2")) {
                            addBabyButton(baby_lay2);
                        } else {
                            baby_lay1.setVisibility(View.GONE);
                            addBabyButton(add_layout);
                        }
                    }
                } else {
                    NormalUtil.getErrorMsg(UploadEditActivity.this, bundle);
                }
            } else {
                new CustomerToast(UploadEditActivity.this, "网络异常！请稍后重试").show();
            }
        }

        ;
    }

            ;

    /**
     * Id of the chosen child category as a string, "" until one is picked; addUploadData requires
     * it and parses it to an int.
     */
    private String typeId = "";

    /**
     * Finds the child whose id equals typeId and labels the choice "Parent-Child". For example,
     * typeId "12" with child 12 "B" under parent "A" gives "A-B". It then clears every adapter and
     * highlights position j in adapter i, which needs adapters aligned with parents.
     */
    private void checkTypeId(String typeId) {
        for (int i = 0; i < parents.size(); i++) {
            for (int j = 0; j < parents.get(i).getChilds().size(); j++) {
                if (("" + parents.get(i).getChilds().get(j).getId()).equals(typeId)) {
                    video_class_text.setText(parents.get(i).getName() + "-" + parents.get(i).getChilds().get(j).getName());
                    for (int t = 0; t < adapters.size(); t++) {
                        adapters.get(t).clearSelect();
                    }
                    adapters.get(i).setFirst(false);
                    adapters.get(i).setSetlect(j);
                }
            }
        }
    }

    /**
     * Writes the thumbnail as name + ".jpg" through saveMyBitmap. Pictures are loaded
     * asynchronously and saved in onLoadingComplete, so the file can appear after addUploadData
     * has stored its path. Videos are handled at once, on the calling thread.
     */
    private void shortVideo(final String name) {
        if (this.isPicture) {
            // 缩略图
            ImageLoader.getInstance().loadImage("file://" + path, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {

                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    try {
                        saveMyBitmap(arg2, name);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {

                }
            });
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                // The duration is in milliseconds. For example, "95400" becomes s = 95, so a = 47,
                // and the frame is taken at 47,000,000 microseconds, the unit getFrameAtTime
                // expects. OPTION_CLOSEST_SYNC returns the nearest sync frame to that time.
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A missing duration makes Integer.valueOf throw NumberFormatException, an
                // IllegalArgumentException, which the catch below swallows, so no thumbnail is
                // written.
                int s = Integer.valueOf(time);
                s = s / 1000;
                int a = s / 2;
                // 取得视频的截图
                Bitmap bitmap = retriever.getFrameAtTime(a * 1000L * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                saveMyBitmap(bitmap, name);
            } catch (IllegalArgumentException ex) {
            } catch (RuntimeException ex) {
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Releasing in finally frees the retriever on success and on every caught
                    // failure alike.
                    retriever.release();
                } catch (Exception ex) {
                    // Ignore failures while cleaning up.
                }
            }
        }
    }

    /**
     * Loops over the field parents, which checkHandler has just set to the same list as
     * parentList. Each parent gets one inflated block with its name, a grid of its children and a
     * tappable area that closes the overlay. Each new adapter is appended to adapters, keeping the
     * index match with parents.
     */
    protected void setLsit(ArrayList<ClasstifyParent> parentList) {
        for (int i = 0; i < parents.size(); i++) {
            ClasstifyParent parent = parents.get(i);
            itemView = LayoutInflater.from(this).inflate(R.layout.classify_more_window_list_item, null);
            LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.hide_layout);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upload_main.removeView(uploadClassfiy);
                    isPopWind = false;
                }
            });
            TextView classify_more_item_text = (TextView) itemView.findViewById(R.id.classify_more_item_text);
            classify_more_item_text.setText(parent.getName());
            more_item_grid = (GridView) itemView.findViewById(R.id.classify_more_item_grid);
            final ItemAdapter adapter = new ItemAdapter(this);

            adapters.add(adapter);

            adapter.setChilds(parent.getChilds());
            more_item_grid.setAdapter(adapter);
            // A final copy of the index for the listener to find its parent and adapter.
            final int item = i;
            more_item_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap clears every grid's highlight, stores the child's id in typeId, writes
                    // "Parent-Child" into video_class_text, highlights the tapped cell and closes
                    // the overlay.
                    for (int j = 0; j < adapters.size(); j++) {
                        adapters.get(j).clearSelect();
                    }
                    adapters.get(item).setFirst(false);
                    typeId = "" + UploadEditActivity.this.parents.get(item).getChilds().get(position).getId();
                    video_class_text.setText(UploadEditActivity.this.parents.get(item).getName() + "-"
                            + UploadEditActivity.this.parents.get(item).getChilds().get(position).getName());
                    adapter.setSetlect(position);
                    upload_main.removeView(uploadClassfiy);
                    isPopWind = false;
                }
            });
            upload_more_window.addView(itemView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            System.out.println("=====>height" + params.height);
            // The grid height is set from its item's layout height through
            // NormalUtil.setGridViewHeight, so all children show inside the scroll view.
            NormalUtil.setGridViewHeight(more_item_grid, 3, itemView.getContext(), params.height);
        }
        // Restores a choice made before the list was rebuilt.
        if (!typeId.equals("")) {
            checkTypeId(typeId);
        }
    }

    /**
     * Inflates the category overlay once and keeps it detached until addClassifyView. The scroll
     * view's top margin is 2.291% of the screen height, e.g. 1920 px gives 43 px after truncation.
     */
    private void creatView() {
        uploadClassfiy = LayoutInflater.from(this).inflate(R.layout.upload_classify_wind, null);
        upload_more_window = (LinearLayout) uploadClassfiy.findViewById(R.id.upload_more_window);
        ScrollView scrollView = (ScrollView) uploadClassfiy.findViewById(R.id.win_show_scroll);
        RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        params.topMargin = (int) (NormalUtil.getHeight(getApplicationContext()) * 0.02291);
    }

    /**
     * Deletes recursively: a file is removed directly, and a directory has its children removed
     * before itself. A null listFiles result is treated as empty. A path that is neither a file
     * nor a directory is left alone.
     */
    protected void delete(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
            } else {
                for (int i = 0; i < childFiles.length; i++) {
                    delete(childFiles[i]);
                }
                file.delete();
            }
        }
    }

    /**
     * Adds the fields shared by these requests: the current system time and the user id.
     */
    private void setPara(TreeMap<String, String> para) {
        para.put("timestamp", NormalUtil.getSystemTime());
        para.put("userId", application.getUserId_2());
    }

    /**
     * Sends the same two base fields and delivers the reply to babyHandler.
     */
    private void getBabyList() {
        TreeMap<String, String> para = new TreeMap<String, String>();
        para.put("timestamp", NormalUtil.getSystemTime());
        para.put("userId", application.getUserId_2());
        HttpConnect.getInstance(this).getSimpleInfo(this, "listBaby", para, babyHandler);
    }

    /**
     * Back closes the category overlay if it is open and otherwise finishes. Either way the key is
     * consumed by returning true, and other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isPopWind) {
                    upload_main.removeView(uploadClassfiy);
                    isPopWind = false;
                } else
                    finish();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * Cleared after a row has been queued, so more taps on confirm before the screen closes add
     * nothing.
     */
    private boolean isClick = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * True while the date picker is attached to upload_main; the picker callback checks it before
     * removing the view.
     */
    private boolean isData = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                System.gc();
                finish();
                break;
            case R.id.upload_sure:
                if (isClick)
                    addUploadData();
                break;
            case R.id.open_pop:
                checkKeyBord();
                addClassifyView();
                break;
            case R.id.creat_data:
                // Hides the soft keyboard using the focused view's token before the date picker is
                // laid over the form.
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                dataPickerView.addView(upload_main, null);
                isData = true;
                break;
        }

    }

    private int privat = 1;

    /**
     * Checks run in order: network, name, description, baby and then category. The first that
     * fails shows its toast and stops. Only when all pass is a row written and the screen closed.
     */
    private void addUploadData() {
        if (NormalUtil.isNetWork(UploadEditActivity.this) != -1) {
            if (video_name.getText().toString() != null && !video_name.getText().toString().trim().equals("")) {
                if (upload_declaration.getText().toString().trim() != null && !upload_declaration.getText().toString().trim().equals("")
                        && upload_declaration.getText().toString().trim().length() >= 1) {
                    if (babyId != null && !babyId.trim().equals("")) {
                        if (typeId != null && !typeId.trim().equals("")) {
                            OperationSQL operationSQL = OperationSQL.getInstance(instance);
                            SQLObject object = new SQLObject();
                            // One system-time value names the thumbnail file in shortVideo and is
                            // also stored as CutPath, so the two match.
                            name = NormalUtil.getSystemTime();
                            shortVideo(name);
                            // The user id, typeId and babyId must all be numeric strings, because
                            // Integer.valueOf throws on anything else.
                            object.setUserId(Integer.valueOf(application.getUserId_2()));
                            object.setName(video_name.getText().toString().trim());
                            object.setClassId(Integer.valueOf(typeId));
                            // Turns "yyyy年MM月dd日" text into "yyyy-MM-dd" by replacing 年 and 月 with
                            // dashes and dropping 日.
                            String data = data_text.getText().toString().replace("年", "-").replace("月", "-").replace("日", "");
                            object.setCreatTime(data);
                            object.setInfo(upload_declaration.getText().toString().trim());
                            object.setBabyId(Integer.valueOf(babyId));
                            object.setPropty(privat + "");
                            object.setPath(path);
                            object.setCutPath(PathUtil.getVideoPath() + name + ".jpg");
                            if (isPicture) {
                                object.setMold("art");
                            } else {
                                object.setMold("video");
                                // Only videos store a length, taken from the file by
                                // NormalUtil.getVideoLength.
                                object.setVideoLength(NormalUtil.getVideoLength(path));
                            }
                            object.setPercent(0);
                            object.setIsmatch("NO");
                            // A zero percentage, ismatch "NO" and the WAITING task code add the
                            // row as a pending upload that has not started.
                            object.setType(ITask.TaskState.WAITING.getCode());
                            operationSQL.addData(object);
                            isClick = false;
                            // isNew and isPicture tell the upload list what was just queued, and
                            // "nomatch" marks it as a normal upload.
                            Intent uploadIntent = new Intent(this, MyUploadListActivity.class);
                            uploadIntent.putExtra("isNew", true);
                            uploadIntent.putExtra("isPicture", isPicture);
                            uploadIntent.putExtra("match", "nomatch");
                            startActivity(uploadIntent);
                            // Finishes each activity MyActivityManager holds if it exists and is
                            // not already finishing, and then this one.
                            if (MyActivityManager.getActivity() != null && !MyActivityManager.getActivity().isFinishing()) {
                                MyActivityManager.getActivity().finish();
                            }
                            if (MyActivityManager.getFolderActivity() != null && !MyActivityManager.getFolderActivity().isFinishing()) {
                                MyActivityManager.getFolderActivity().finish();
                            }
                            finish();
                        } else
                            new CustomerToast(UploadEditActivity.this, "请选择曲目种类").show();
                    } else
                        new CustomerToast(UploadEditActivity.this, "请选择宝贝").show();
                } else
                    new CustomerToast(UploadEditActivity.this, "请填写视频简介").show();
            } else
                new CustomerToast(UploadEditActivity.this, "请填写视频名称").show();
        } else
            new CustomerToast(UploadEditActivity.this, "网络异常，请检查后重试").show();
    }

    /**
     * Turns the name field, description field, category opener and confirm button on or off
     * together.
     */
    private void setCanEdit(boolean is) {
        video_name.setEnabled(is);
        upload_declaration.setEnabled(is);
        open_pop.setClickable(is);
        upload_sure.setClickable(is);
    }

    /**
     * When the visible frame's top is above the screen height, hides the soft keyboard through the
     * description field's window token before the overlay opens.
     */
    private void checkKeyBord() {
        // 获取当前界面可视部分
        Rect r = new Rect();
        upload_main.getRootView().getWindowVisibleDisplayFrame(r);
        if (r.top < NormalUtil.getHeight(getApplicationContext())) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(upload_declaration.getWindowToken(), 0);// 隐藏软键盘
        }
    }

    /**
     * Checking slot 1 first unchecks slot 2. That fires this method again with isChecked false,
     * which sets babyId to null, and then slot 1's tag is assigned, so slot 1's tag wins.
     * Unchecking a box leaves babyId null, which addUploadData rejects with "请选择宝贝".
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.baby_lay1_chose:
                if (isChecked) {
                    lay2_chose.setChecked(false);
                    babyId = lay1_chose.getTag().toString();
                    System.out.println("babyId:" + babyId);
                } else {
                    babyId = null;
                    System.out.println("babyId:" + babyId);
                }
                break;
            case R.id.baby_lay2_chose:
                if (isChecked) {
                    lay1_chose.setChecked(false);
                    babyId = lay2_chose.getTag().toString();
                    System.out.println("babyId:" + babyId);
                } else {
                    babyId = null;
                    System.out.println("babyId:" + babyId);
                }
                break;
        }

    }

    /**
     * Attaches the overlay at full screen size from NormalUtil and marks it open; the back key or
     * a tap inside removes it.
     */
    private void addClassifyView() {
        upload_main.addView(uploadClassfiy,
                new RelativeLayout.LayoutParams(NormalUtil.getWeight(getApplicationContext()), NormalUtil.getHeight(getApplicationContext())));
        isPopWind = true;
    }

    /**
     * Selection lives on the ClasstifyChild objects through setSelect, so highlights are stored in
     * the parents data itself. getView reads those flags on every redraw.
     */
    public class ItemAdapter extends BaseAdapter {
        private List<ClasstifyChild> childs;
        private Context context;
        private boolean isFirst = false;

        public ItemAdapter(Context context) {
            this.context = context;
        }

        public void setFirst(boolean b) {
            isFirst = b;
            notifyDataSetChanged();
        }

        public void setChilds(List<ClasstifyChild> childs) {
            this.childs = childs;
            notifyDataSetChanged();
        }

        /**
         * Only marks one cell; callers run clearSelect on every adapter first so one child stays
         * highlighted.
         */
        public void setSetlect(int position) {
            childs.get(position).setSelect(true);
            notifyDataSetChanged();
        }

        /**
         * Clears every child's flag and resets isFirst, then redraws.
         */
        public void clearSelect() {
            for (int i = 0; i < childs.size(); i++) {
                childs.get(i).setSelect(false);
            }
            isFirst = false;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // setChilds must come before the adapter is attached, or childs is still null here.
            return childs.size();
        }

        @Override
        public Object getItem(int position) {
            return childs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call instead of reusing convertView, and the
            // background shows whether the child is selected.
            View view = LayoutInflater.from(context).inflate(R.layout.classify_more_window_item_item, null);
            TextView textView = (TextView) view.findViewById(R.id.more_window_item_item_text);
            ClasstifyChild child = childs.get(position);
            textView.setText(child.getName());
            if (child.isSelect()) {
                textView.setBackgroundResource(R.drawable.classify_more_window_item_item_click);
            } else {
                textView.setBackgroundResource(R.drawable.classify_more_item_background);
            }
            return view;
        }

    }

    /**
     * Center-crops the bitmap to a square, compresses it to JPEG at quality 100 in memory, and
     * decodes it again at inSampleSize 2. The result goes to PathUtil.getVideoPath() + name +
     * ".jpg". For example, 1080 x 1920 is cropped from y = 420 to 1080 x 1080 and saved at about
     * 540 x 540.
     */
    public void saveMyBitmap(Bitmap mBitmap, String name) throws IOException {
        Bitmap outBit;
        if (mBitmap.getWidth() < mBitmap.getHeight()) {
            outBit = Bitmap.createBitmap(mBitmap, 0, (mBitmap.getHeight() - mBitmap.getWidth()) / 2, mBitmap.getWidth(), mBitmap.getWidth());
        } else if (mBitmap.getWidth() > mBitmap.getHeight()) {
            outBit = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - mBitmap.getHeight()) / 2, 0, mBitmap.getHeight(), mBitmap.getHeight());
        } else {
            outBit = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getWidth());
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        outBit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // This pass only fills newOpts with the image bounds and decodes no pixels. The real
        // decode below reopens the bytes in a new stream, because this one has been read.
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        // A sample size of 2 halves both width and height.
        newOpts.inSampleSize = 2;
        Bitmap bitmap1 = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);
        File f = new File(PathUtil.getVideoPath() + name + ".jpg");
        // An older file with the same name is deleted and an empty one created before writing.
        if (f.exists()) {
            f.delete();
        }
        f.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Writes the half-size square as JPEG at quality 100 to the thumbnail file, then flushes
        // and closes the stream.
        bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
