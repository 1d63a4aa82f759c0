/*
 * Shows the current user's upload rows from the local database (via OperationSQL) as a two-column
 * grid of cards, and lets the user pause, resume, start all, stop all and delete them. Each action
 * writes a state code to the database, hands the row to UploadData, starts or stops UploadService,
 * then calls getSQlData so the activity list and the adapter's copy are reloaded from the same
 * query. Two receivers registered in onCreate act on outside events: a connectivity change off
 * Wi-Fi pauses every row, and "com.eshow.Upload" broadcasts trigger reloads or in-place progress
 * text. The shared flags isStart and isStop make start-all and stop-all alternate.
 */
package com.velvorix.eshow;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvorix.eshow.SQlData.OperationSQL;
import com.velvorix.eshow.SQlData.SQLObject;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.util.UploadData;
import com.velvorix.eshow.util.UploadService;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CustomerToast;
import com.tencent.upload.task.ITask;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;

public class MyUploadListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ImageView back;
    private TextView start_all, close_all;
    private GridView upload_content;
    private TextView edit, delet_all;

    private UploadItemAdapter adapter;
    // 集合中存放的是选中要删除的项
    private TreeMap<Integer, String> choseList = new TreeMap<>();

    private KakaShowApplication application;

    /**
     * Set to true the first time the network dialog actually shows and never cleared, so the
     * connectivity receiver opens that dialog for mobile data at most once per activity instance.
     */
    private boolean isShow = false;
    /**
     * Position of the uploading row that getView drew last; reset to -1 after a deletion, because
     * positions shift when rows are removed.
     */
    private int upLoadpos = -1;

    // 拿到网络连接管理者
    private ConnectivityManager mConnectivityManager;

    private NetworkInfo netInfo;
    private Dialog chose_dialog;
    private Dialog check_dialog;

    /**
     * Latest database snapshot for the current user; its positions match the adapter's, because
     * the adapter copies this same list in setData.
     */
    private ArrayList<SQLObject> objects;

    /**
     * Gate for close_all: stop-all acts only while this is true, then clears it and arms isStart;
     * start-all does the reverse. Both are armed again by Wi-Fi, a card click or confirming the
     * network dialog.
     */
    private boolean isStop = true;
    private boolean isStart = true;

    private int firstVisibleItem = 0;
    // 最大可见数
    private int visibleItemCount = 0;

    /**
     * Recomputed before each use: true when any row is in a state other than pause, cancel or
     * failed, meaning an upload is already queued or running. The network dialog's yes button
     * reads whatever value was computed last.
     */
    private boolean hasStart = false;

    /**
     * Taken from the isPicture extra; addTask uses it to choose between picture and video tasks.
     */
    private boolean isPicture = false;


    private View dialog_layout;
    private TextView contentText;
    private TextView titleText;
    private ImageView top_image;
    private ImageView img_devid;
    private Button sure;
    private Button no;

    private TextView textView;

    /**
     * Replaced by the "match" extra in onCreate; when it equals "match", the offline-upload hint
     * is shown.
     */
    private String match = "nomatch";

    /**
     * Edit-mode switch, written only through the adapter's showCheck. getView reads it to show
     * checkboxes, and card clicks read it to toggle selection instead of pausing or resuming.
     */
    private boolean showCheck = false;

    /**
     * Three extras choose the startup path: isNew queues the newest row, isStart resumes the first
     * row when nothing is active, and match shows a hint whose confirm button starts everything.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.match = (String) getIntent().getStringExtra("match");

        setContentView(R.layout.activity_my_uploadlist);
        application = (KakaShowApplication) getApplication();

        // 接收网络广播
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Both receivers stay registered until onDestroy, so broadcasts are handled while the
        // activity is paused as well.
        registerReceiver(myNetReceiver, mFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.eshow.Upload");
        registerReceiver(uploadReceiver, filter);

        isPicture = getIntent().getBooleanExtra("isPicture", false);

        back = (ImageView) findViewById(R.id.upload_back);
        start_all = (TextView) findViewById(R.id.start_all);
        close_all = (TextView) findViewById(R.id.close_all);
        edit = (TextView) findViewById(R.id.upload_edit);
        delet_all = (TextView) findViewById(R.id.delet_all);
        upload_content = (GridView) findViewById(R.id.upload_content);
        upload_content.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                MyUploadListActivity.this.firstVisibleItem = firstVisibleItem;
                MyUploadListActivity.this.visibleItemCount = visibleItemCount;
            }
        });

        back.setOnClickListener(this);
        start_all.setOnClickListener(this);
        close_all.setOnClickListener(this);
        edit.setOnClickListener(this);
        delet_all.setOnClickListener(this);

        adapter = new UploadItemAdapter(this);
        upload_content.setAdapter(adapter);
        // Fills objects before the branches below index into it; if the query returns no rows, the
        // activity is already finishing at this point.
        getSQlData();

        // popIswindow variant 2 confirms through the same isStart gate as the start-all button.
        if ("match".equals(match)) {
            popIswindow("视频离线上传中，你可以浏览其他界面啦！可在“个人中心-作品上传进度”中查看上传进度", 2);
        }


        // With a single row, that row is the new one and goes straight to CONNECTING. With several
        // rows, the newest (last in query order) becomes WAITING when any row is active, for
        // example [paused, sending, new], and CONNECTING otherwise. The loop also checks the
        // newest row's own stored state.
        if (MyUploadListActivity.this.getIntent().getBooleanExtra("isNew", false)) {
            if (objects.size() == 1) {
                OperationSQL.getInstance(MyUploadListActivity.this).updataType(objects.get(0).get_id(), ITask.TaskState.CONNECTING.getCode());
                addTask(objects.get(0));
                Intent intent = new Intent(this, UploadService.class);
                startService(intent);
            } else {
                hasStart = false;
                for (int i = 0; i < objects.size(); i++) {
                    if (objects.get(i).getType() != ITask.TaskState.PAUSE.getCode() && objects.get(i).getType() != ITask.TaskState.CANCEL.getCode() && objects.get(i).getType() != ITask.TaskState.FAILED.getCode()) {
                        hasStart = true;
                        break;
                    }
                }
                if (!hasStart) {
                    OperationSQL.getInstance(MyUploadListActivity.this).updataType(objects.get(objects.size() - 1).get_id(), ITask.TaskState.CONNECTING.getCode());
                    addTask(objects.get(objects.size() - 1));
                } else {
                    OperationSQL.getInstance(MyUploadListActivity.this).updataType(objects.get(objects.size() - 1).get_id(), ITask.TaskState.WAITING.getCode());
                    addTask(objects.get(objects.size() - 1));
                }
                Intent intent = new Intent(this, UploadService.class);
                startService(intent);
            }
            // Reloads so the grid shows the state codes written just above.
            getSQlData();
        } else if (MyUploadListActivity.this.getIntent().getBooleanExtra("isStart", false)) {
            hasStart = false;
            for (int i = 0; i < objects.size(); i++) {
                if (objects.get(i).getType() != ITask.TaskState.PAUSE.getCode() && objects.get(i).getType() != ITask.TaskState.CANCEL.getCode() && objects.get(i).getType() != ITask.TaskState.FAILED.getCode()) {
                    hasStart = true;
                    break;
                }
            }
            // Uses startTask rather than addTask, because the row is already known to UploadData.
            // The size check protects the get(0) call.
            if (!hasStart && objects.size() > 0) {
                OperationSQL.getInstance(MyUploadListActivity.this).updataType(objects.get(0).get_id(), ITask.TaskState.CONNECTING.getCode());
                UploadData.getInstance(MyUploadListActivity.this).startTask(objects.get(0));
            }
            Intent intent = new Intent(this, UploadService.class);
            startService(intent);
            getSQlData();
        }
    }





    /**
     * @param object
     * @Description 开始或者继续任务 用于上传线程
     */
    private void addTask(SQLObject object) {
        // The isPicture extra from the launching intent decides which UploadData queue receives
        // the row.
        if (isPicture) {
            UploadData.getInstance(MyUploadListActivity.this).addPictureTask(object);
        } else {
            UploadData.getInstance(MyUploadListActivity.this).addVideoTask(object);
        }
    }

    /**
     * Rows are selected by application.getUserId_2(). An empty result clears the adapter and
     * finishes the activity, but callers keep running after this returns, so code that follows
     * must cope with an empty objects list.
     */
    private void getSQlData() {
        // 获得数据库数据
        objects = OperationSQL.getInstance(this).quryAllData(application.getUserId_2());

        if (objects.size() == 0) {
            adapter.clearData();
            MyUploadListActivity.this.finish();
        } else {
            // 设置数据源
            adapter.setData(objects);
        }
    }

    @Override
    public void onBackPressed() {
        onPause();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A 0 from NormalUtil.isNetWork opens the network dialog for all rows (-1); this is
        // checked every time the activity returns to the foreground.
        if (NormalUtil.isNetWork(MyUploadListActivity.this) == 0) {
            openCheckNetworkDialog(-1);
        }
    }

    /**
     * @Description 广播接收网络状态
     */
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 网络发生变化时
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Re-reads the active network on each broadcast instead of trusting the intent's
                // extras.
                mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                netInfo = mConnectivityManager.getActiveNetworkInfo();

                // 网络可用
                if (netInfo != null && netInfo.isAvailable()) {
                    netInfo.getTypeName();

                    // Wi-Fi arms both buttons again, but paused rows are not restarted here; the
                    // user has to press start-all.
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        isStop = true;
                        isStart = true;
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        // 有线
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // 流量提示
                        stopAll();
                        // On mobile data every row has already been paused and the service
                        // stopped; the dialog asking whether to go on then opens only if it has
                        // never been shown.
                        if (!isShow) {
                            openCheckNetworkDialog(-1);
                        }

                    }
                } else {
                    // With no active network, every row is paused in the same way.
                    stopAll();
                }

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_back:
                this.onBackPressed();
                break;
            case R.id.upload_edit:
                // Tag "0" means normal mode and "1" means edit mode, so the layout must give
                // upload_edit an initial tag or toString throws. While edit mode is on, start-all
                // and stop-all are disabled. Leaving edit mode hides the delete button and drops
                // the selection.
                if (edit.getTag().toString().equals("0")) {
                    edit.setTag("1");
                    edit.setText("完成");
                    adapter.showCheck(true);
                    start_all.setEnabled(false);
                    close_all.setEnabled(false);
                } else {
                    edit.setText("编辑");
                    edit.setTag("0");
                    delet_all.setVisibility(View.GONE);
                    adapter.showCheck(false);
                    start_all.setEnabled(true);
                    close_all.setEnabled(true);
                    choseList.clear();
                }
                break;
            case R.id.delet_all:
                // 如果用户已经有作品上传了 界面显示改为false（用于提示第一次上传）
                if (application.getFirstUp()) {
                    application.setFirstUp(false);
                }
                // Deletes whatever choseList holds at this moment; the button is visible only
                // while that map is non-empty.
                deletChose();
                break;
            case R.id.start_all:
                // 判断网络状态
                if (NormalUtil.isNetWork(MyUploadListActivity.this) == 0) {
                    openCheckNetworkDialog(-1);
                } else {
                    // Start-all acts only while isStart is armed. It disarms itself and arms
                    // stop-all, so repeated taps do nothing until stop-all is pressed.
                    if (isStart) {
                        isStart = false;
                        startAll();
                        isStop = true;
                    }
                }
                break;
            case R.id.close_all:
                // Mirror of start-all: it acts only while isStop is armed, then arms isStart.
                if (isStop) {
                    isStop = false;
                    stopAll();
                    isStart = true;
                }
                break;
            default:
                break;
        }

    }

    // 停止全部上传
    private void stopAll() {
        // Writes the raw code 3, which getView draws as paused, to every row in objects, whatever
        // its current state; then stops UploadService and reloads.
        Intent intent = new Intent(MyUploadListActivity.this, UploadService.class);
        for (int i = 0; i < objects.size(); i++) {
            OperationSQL.getInstance(this).updataType(objects.get(i).get_id(), 3);
        }
        stopService(intent);
        getSQlData();
    }

    // 开始全部
    private void startAll() {
        // isRun becomes true if any row is active. stopObjiects collects only paused rows, so
        // failed and cancelled rows are left untouched.
        boolean isRun = false;
        ArrayList<SQLObject> stopObjiects = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i).getType() != ITask.TaskState.PAUSE.getCode() && objects.get(i).getType() != ITask.TaskState.CANCEL.getCode() && objects.get(i).getType() != ITask.TaskState.FAILED.getCode()) {
                isRun = true;
            }

            if (objects.get(i).getType() == ITask.TaskState.PAUSE.getCode()) {
                stopObjiects.add(objects.get(i));
            }
        }

        // With an upload already running, each paused row gets code 0 (drawn as waiting) and goes
        // to startTask to queue behind it.
        if (isRun) {
            for (int i = 0; i < stopObjiects.size(); i++) {
                OperationSQL.getInstance(this).updataType(stopObjiects.get(i).get_id(), 0);
                UploadData.getInstance(this).startTask(stopObjiects.get(i));
            }
        } else {
            // With nothing running, the first paused row gets 1 (drawn as uploading) and the rest
            // get 0; for example, three paused rows end as 1, 0, 0. UploadData.startAll and
            // startService run once per paused row, and nothing happens when no row is paused.
            for (int i = 0; i < stopObjiects.size(); i++) {
                UploadData.getInstance(this).startAll();
                if (i == 0) {
                    OperationSQL.getInstance(this).updataType(stopObjiects.get(0).get_id(), 1);
                } else {
                    OperationSQL.getInstance(this).updataType(stopObjiects.get(i).get_id(), 0);
                }
                Intent intent = new Intent(this, UploadService.class);
                startService(intent);
            }
        }
        getSQlData();
    }

    // 删除已选中的项
    private void deletChose() {

        // Rows leave the database first, but objects still holds the snapshot from before the
        // deletion, so each selected id can still be matched there and its task cancelled in
        // UploadData.
        OperationSQL.getInstance(this).deletData(choseList);
        Set<Integer> keys = choseList.keySet();
        for (Integer key : keys) {
            for (int i = 0; i < objects.size(); i++) {
                if (key == objects.get(i).get_id()) {
                    UploadData.getInstance(this).cancleTask(objects.get(i));
                }
            }

        }


        // The selection is cleared before reloading; the lines after this reset the edit-mode
        // controls the same way the edit button does when leaving edit mode.
        choseList.clear();
        getSQlData();

        delet_all.setVisibility(View.GONE);
        edit.setText("编辑");
        edit.setTag("0");
        adapter.showCheck(false);
        start_all.setEnabled(true);
        close_all.setEnabled(true);

        upLoadpos = -1;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the two receivers registered in onCreate; both fields are assigned at
        // construction, so these checks always pass.
        if (myNetReceiver != null) {
            unregisterReceiver(myNetReceiver);
        }

        if (uploadReceiver != null) {
            unregisterReceiver(uploadReceiver);
        }
    }

    /**
     * Keeps its own copy of the rows, filled by setData. It reads and writes the activity's
     * showCheck, choseList, hasStart, isStart and isStop directly, so card clicks share state with
     * the buttons and dialogs.
     */
    public class UploadItemAdapter extends BaseAdapter {

        private Context context;

        public UploadItemAdapter(Context context) {
            this.context = context;
        }

        /**
         * Shadows the activity's objects field; inside this class the name always means this copy.
         */
        private ArrayList<SQLObject> objects = new ArrayList<>();
        /**
         * Reassigned on every getView call, so it only ever refers to the row bound last.
         */
        private SQLObject object;

        public ArrayList<SQLObject> getObjects() {
            return objects;

        }

        private Bitmap bitmap = null;

        /**
         * Copies the element references instead of keeping the caller's list; a later reassignment
         * of the activity's list does not reach the grid until setData runs again.
         */
        public void setData(ArrayList<SQLObject> objects) {
            this.objects.clear();
            for (int i = 0; i < objects.size(); i++) {
                this.objects.add(objects.get(i));
            }

            this.notifyDataSetChanged();
        }

        public void clearData() {
            objects.clear();
            this.notifyDataSetChanged();
        }

        /**
         * Only flips the shared flag and redraws; every card is rebuilt with or without its
         * checkbox.
         */
        public void showCheck(boolean is) {
            showCheck = is;
            this.notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return objects.size();
        }

        @Override
        public SQLObject getItem(int position) {
            return objects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id no longer names the same row after a reload that
            // adds or removes rows.
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new view on every call and ignores convertView, so the listeners and tags
            // set below always belong to this position.
            View view = LayoutInflater.from(context).inflate(R.layout.upload_grid_item, null);
            object = objects.get(position);

            // _id and imge are captured for the checkbox listener, because the shared object field
            // moves on to other rows.
            final int _id = object.get_id();
            final String imge = object.getCutPath();

            ImageView item_pic;
            item_pic = (ImageView) view.findViewById(R.id.item_pic);
            final ImageView item_play;
            item_play = (ImageView) view.findViewById(R.id.item_play);
            TextView item_name;
            item_name = (TextView) view.findViewById(R.id.item_name);
            TextView item_time;
            item_time = (TextView) view.findViewById(R.id.item_time);
            final TextView item_type;
            item_type = (TextView) view.findViewById(R.id.item_type);
            final CheckBox item_check;
            item_check = (CheckBox) view.findViewById(R.id.item_check);
            // Unchecked before the listener is attached, so this reset does not remove anything
            // from choseList.
            item_check.setChecked(false);
            RelativeLayout pic_lay;
            pic_lay = (RelativeLayout) view.findViewById(R.id.pic_lay);
            setSize(pic_lay);

            // 条目复选框选中状态改变监听
            item_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Unchecking removes this row's id from choseList; checking adds it, with its
                    // cut path as the value. The loop breaks right after remove, so key-set
                    // iteration stops before the changed map is read again.
                    if (!isChecked) {
                        Set<Integer> keys = choseList.keySet();
                        for (Integer key : keys) {
                            if (key == _id) {
                                choseList.remove(key);
                                break;
                            }
                        }
                    } else {
                        choseList.put(_id, imge);
                    }
                    // The delete button is visible exactly while at least one row is selected.
                    if (0 < choseList.size()) {
                        delet_all.setVisibility(View.VISIBLE);
                    } else {
                        delet_all.setVisibility(View.GONE);
                    }
                }
            });

            // 三目运算符赋值 用于显示checkbox
            item_check.setVisibility(showCheck ? View.VISIBLE : View.GONE);

            // 设置缩略图
            setImage(item_pic, object.getCutPath());

            // 设置名字
            item_name.setText(object.getName());

            // 设置总时长
            if (object.getMold().equals("art")) {
                // Rows whose mold is "art" have no duration line; all others show the formatted
                // video length.
                item_time.setVisibility(View.GONE);
            } else {
                item_time.setVisibility(View.VISIBLE);
                item_time.setText(NormalUtil.getPlayTime(object.getVideoLength()));
            }


            // Stored percent. Between reloads, the upload receiver may overwrite this label with a
            // newer value.
            int fen = object.getPercent();

            // 根据状态显示相应图片和描述
            switch (object.getType()) {
                // Code meanings: 0 waiting, 1 and 2 uploading, 3 paused, 4 and any unknown code
                // error, 6 processing. The code is kept in the icon's tag for the click handler;
                // error rows get the String "4", which Integer.valueOf still parses.
                case 0:
                    item_play.setImageResource(R.mipmap.upload_wait);
                    item_play.setTag(object.getType());
                    item_type.setText("等待中  " + fen + "%");
                    item_type.setTag(object.getType());

                    break;
                case 1:
                case 2:
                    item_play.setImageResource(R.mipmap.upload_doing);
                    item_play.setTag(object.getType());
                    // Updated for each uploading row drawn, so it ends at the last one rendered.
                    upLoadpos = position;

                    item_type.setText("上传中  " + fen + "%");
                    item_type.setTag(object.getType());

                    break;
                case 3:
                    item_play.setImageResource(R.mipmap.upload_stop);
                    item_play.setTag(object.getType());
                    item_type.setText("暂停  " + fen + "%");
                    item_type.setTag(object.getType());

                    break;
                case 4:
                    item_play.setImageResource(R.mipmap.upload_wait);
                    item_play.setTag("4");
                    item_type.setText("错误  " + fen + "%");
                    item_type.setTag("4");//设置错误tag也是四

                    break;
                case 6:
                    item_play.setImageResource(R.mipmap.upload_doing);
                    item_play.setTag(object.getType());
                    item_type.setText("处理中");
                    item_type.setTag(object.getType());

                    break;

                default:
                    item_play.setImageResource(R.mipmap.upload_wait);
                    item_play.setTag("4");
                    item_type.setText("错误  " + fen + "%");
                    item_type.setTag("4");

                    break;
            }

            // item 点击监听
            item_play.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Outside edit mode, the adapter copy is reloaded first, so the switch below
                    // acts on the current database rows rather than those present when this card
                    // was drawn.
                    if (!showCheck) {
                        // 再查询一次 确保编辑状态是最新的
                        objects = OperationSQL.getInstance(MyUploadListActivity.this).quryAllData(application.getUserId_2());

                        String string = item_play.getTag() + "";
                        // The tag holds the code from getView: 2 pauses, 3 resumes and 4 only
                        // shows a toast. Codes 0, 1 and 6 do nothing.
                        switch (Integer.valueOf(item_play.getTag() + "")) {
                            case 2:

                                // Stops the task before writing PAUSE to the database.
                                UploadData.getInstance(MyUploadListActivity.this).stopTask(objects.get(position));
                                OperationSQL.getInstance(MyUploadListActivity.this).updataType(objects.get(position).get_id(), ITask.TaskState.PAUSE.getCode());

                                break;
                            case 3:
                                // Resuming joins the queue as WAITING when another row is active.
                                // Otherwise, with a network, the row goes to CONNECTING and the
                                // service starts; with isNetWork 0, the dialog receives this
                                // position so it can start the row once confirmed.
                                hasStart = false;
                                for (int i = 0; i < objects.size(); i++) {
                                    if (objects.get(i).getType() != ITask.TaskState.PAUSE.getCode() && objects.get(i).getType() != ITask.TaskState.CANCEL.getCode() && objects.get(i).getType() != ITask.TaskState.FAILED.getCode()) {
                                        hasStart = true;
                                        break;
                                    }
                                }
                                if (hasStart) {
                                    UploadData.getInstance(MyUploadListActivity.this).startTask(objects.get(position));
                                    OperationSQL.getInstance(MyUploadListActivity.this).updataType(objects.get(position).get_id(), ITask.TaskState.WAITING.getCode());
                                } else {
                                    if (NormalUtil.isNetWork(MyUploadListActivity.this) == 0) {
                                        openCheckNetworkDialog(position);
                                    } else {
                                        UploadData.getInstance(MyUploadListActivity.this).startTask(objects.get(position));
                                        OperationSQL.getInstance(MyUploadListActivity.this).updataType(objects.get(position).get_id(), ITask.TaskState.CONNECTING.getCode());

                                        Intent intent = new Intent(MyUploadListActivity.this, UploadService.class);
                                        startService(intent);
                                    }
                                }
                                break;
                            case 4:
                                new CustomerToast(MyUploadListActivity.this, "请先删除，再重新上传").show();
                                break;
                            default:
                                break;
                        }
                        // Every card click re-arms both buttons and reloads both lists, even when
                        // the switch did nothing.
                        isStart = true;
                        isStop = true;
                        getSQlData();
                    } else {
                        // 当点击时，如果显示状态则取反
                        if (item_check.isChecked()) {
                            item_check.setChecked(false);
                        } else {
                            item_check.setChecked(true);
                        }
                    }
                }
            });
            return view;
        }

        @SuppressWarnings("deprecation")
        private void setImage(ImageView item_pic, String FileName) {
            // Reads only the bounds first. Images wider than 400 pixels are then decoded at half
            // size (a 720-wide file becomes 360); all others are decoded at full size.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(FileName, opts);
            if (opts.outWidth > 400) {
                opts.inSampleSize = 2;
            } else {
                opts.inSampleSize = 1;
            }
            opts.inJustDecodeBounds = false;

            try {
                bitmap = BitmapFactory.decodeFile(FileName, opts);

                // A null decode, such as for a missing or unreadable file, shows the placeholder
                // instead. An OutOfMemoryError is logged and leaves the view unchanged.
                if (bitmap != null) {
                    item_pic.setImageBitmap(bitmap);// 添加到imageview中
                } else {
                    item_pic.setImageResource(R.mipmap.play_image_background);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        /**
         * Makes the picture area square, with side (getWeight - 2) / 2; a value of 1080 gives 539.
         * The cast requires pic_lay's parent to be a RelativeLayout, and the params are edited in
         * place before the new view is laid out.
         */
        public void setSize(RelativeLayout size) {
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) size.getLayoutParams();
            para.width = (NormalUtil.getWeight(getApplicationContext()) - 2) / 2;
            para.height = (NormalUtil.getWeight(getApplicationContext()) - 2) / 2;
        }
    }

    /**
     * A type of -1 means all rows; any other value is a grid position. One Dialog object is
     * reused, but each call gives it a newly inflated view, so the yes button always holds the
     * latest type.
     */
    private void openCheckNetworkDialog(final int type) {
        View view = LayoutInflater.from(this).inflate(R.layout.check_upload_network, null);
        if (check_dialog == null) {
            check_dialog = new Dialog(this, R.style.dialog);
        }
        // Width is 0.796 of NormalUtil.getWeight, truncated; 1080 gives 859.
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams((int) (NormalUtil.getWeight(getApplicationContext()) * 0.796), ViewGroup.LayoutParams.WRAP_CONTENT);
        check_dialog.setContentView(view, params);
        view.findViewById(R.id.upload_no).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                check_dialog.dismiss();

            }
        });
        view.findViewById(R.id.upload_yes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // For all rows, startAll runs only if the last hasStart check found nothing
                // active, and only then does the dialog close. For one row, that position in
                // objects goes to CONNECTING and the service starts.
                if (type == -1) {
                    if (!hasStart) {
                        startAll();
                        check_dialog.dismiss();
                    }
                } else {
                    UploadData.getInstance(MyUploadListActivity.this).startTask(objects.get(type));
                    OperationSQL.getInstance(MyUploadListActivity.this).updataType(objects.get(type).get_id(), ITask.TaskState.CONNECTING.getCode());
                    Intent intent = new Intent(MyUploadListActivity.this, UploadService.class);
                    startService(intent);
                    getSQlData();

                    check_dialog.dismiss();
                }
                // Confirming always arms both buttons again, whichever branch ran.
                isStart = true;
                isStop = true;
            }
        });
        check_dialog.setCanceledOnTouchOutside(false);
        check_dialog.setCancelable(true);
        // isShow is set only when the dialog actually appears, which keeps the connectivity
        // receiver from opening it again.
        if (!check_dialog.isShowing()) {
            check_dialog.show();
            isShow = true;
        }
    }

    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.eshow.Upload")) {
                Bundle bundle = intent.getExtras();

                // An "updata" extra reloads every row from the database; a "pro" extra only
                // rewrites the progress text of a single cell, while its row runs.
                if (bundle.containsKey("updata")) {
                    if (bundle.getString("updata").equals("updata")) {
                        getSQlData();
                    }
                }

                if (bundle.containsKey("pro")) {
                    // uploadId is the row's id; its cell is the grid child of its list position,
                    // when that row is on screen.
                    for (int pos = 0; pos < objects.size(); pos++) {
                        if (objects.get(pos).get_id() == bundle.getInt("uploadId")) {
                            // getChildAt counts from the first visible cell: row 7 with first
                            // visible position 4 uses child 3. Rows off screen give null and are
                            // skipped. Only the label changes, not objects, so the next reload
                            // shows the stored percent again.
                            View cell = upload_content.getChildAt(pos - upload_content.getFirstVisiblePosition());
                            if (cell != null && (objects.get(pos).getType() == ITask.TaskState.CONNECTING.getCode() || objects.get(pos).getType() == ITask.TaskState.SENDING.getCode())) {
                                textView = (TextView) cell.findViewById(R.id.item_type);
                                textView.setText("上传中  " + bundle.getInt("fen") + "%");
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Builds a new dialog on every call, and id picks the variant: 1 shows both buttons, 2 is a
     * hint whose confirm button starts all uploads, and 3 is a share-success notice. Only variant
     * 2 is requested in this activity.
     */
    private void popIswindow(String string, final int id) {

        // 加载对话框的布局文件
        dialog_layout = LayoutInflater.from(this).inflate(R.layout.is_teacher_dialog, null);
        chose_dialog = new Dialog(this, R.style.dialog);
        // Width is 0.765 of NormalUtil.getWeight, truncated; 1080 gives 826.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (NormalUtil.getWeight(getApplicationContext()) * 0.765), ViewGroup.LayoutParams.WRAP_CONTENT);
        chose_dialog.setContentView(dialog_layout, params);
        contentText = (TextView) dialog_layout.findViewById(R.id.content_text);
        titleText = (TextView) dialog_layout.findViewById(R.id.title_text);
        top_image = (ImageView) dialog_layout.findViewById(R.id.top_image);
        img_devid = (ImageView) dialog_layout.findViewById(R.id.img_devid);
        sure = (Button) dialog_layout.findViewById(R.id.sure);
        no = (Button) dialog_layout.findViewById(R.id.no);

        // Any other id keeps the layout's default texts and images.
        switch (id) {
            case 1:
                no.setVisibility(View.VISIBLE);
                img_devid.setVisibility(View.VISIBLE);
                sure.setBackgroundResource(R.drawable.shap_left);
                no.setBackgroundResource(R.drawable.shap_right);
                top_image.setImageResource(R.mipmap.red_sure);
                contentText.setText(string);
                sure.setText("查看参赛视频");
                no.setText("分享得红包");
                break;
            case 2:
                top_image.setImageResource(R.mipmap.red_hint);
                contentText.setText(string);
                sure.setText("知道了");
                break;
            case 3:
                top_image.setImageResource(R.mipmap.red_sure);
                titleText.setText("分享成功");
                contentText.setText(string);
                sure.setText("知道了");
                break;

            default:
                break;
        }


        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Variant 1 only shows a toast and leaves the dialog open; variant 2 goes through
                // the same isStart gate as the start-all button before closing.
                if (id == 1){
                    new CustomerToast(MyUploadListActivity.this, "查看参赛视频").show();

                }else if (id == 2){
                    if (isStart) {
                        isStart = false;
                        startAll();
                        isStop = true;
                    }
                    chose_dialog.dismiss();
                }else {
                    chose_dialog.dismiss();
                }
            }
        });

        // The second button only matters for variant 1, the only variant that makes it visible
        // here.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CustomerToast(MyUploadListActivity.this, "分享得红包").show();
            }
        });


        // The dialog can be dismissed with back but not by touching outside it.
        chose_dialog.setCanceledOnTouchOutside(false);
        chose_dialog.setCancelable(true);
        if (!chose_dialog.isShowing()) {
            chose_dialog.show();
        }

    }
}
