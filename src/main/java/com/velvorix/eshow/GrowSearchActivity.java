/*
 * Searches growth records by keyword and keeps a most-recent-first search history in
 * KakaShowPreference. A query starts from the search button or from a history cell. Either path
 * sets q_text, marks isFirst and requests page 0 of 10 through sendSearchText, with listHandler as
 * the reply target. listHandler replaces the list on a first reply and appends on a paging reply;
 * the scroll listener asks for a paging reply once the last row is visible. The click, scroll and
 * reply paths share the isFirst and loadMore flags, and every reply re-enables the search button
 * and hides the progress indicator.
 */
package com.velvorix.eshow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorix.eshow.adapter.GreatChoseAdapter;
import com.velvorix.eshow.adapter.HistoryAdapter;
import com.velvorix.eshow.objects.ChoseGreat;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CustomerToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class GrowSearchActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /*******界面********/
    private EditText search_text;
    private ImageView search_bt;
    private LinearLayout history_lay, clear_history, search_lay;
    private GridView histroy_grid;
    private ListView search_list;
    private TextView null_text;

    /*********历史*******/
    private List<String> histroy_set = new ArrayList<String>(20);
    private HistoryAdapter historyAdapter;
    private KakaShowPreference showPreference;
    private KakaShowApplication application;
    private GreatChoseAdapter choseAdapter;
    private ArrayList<ChoseGreat> choseGreats = new ArrayList<ChoseGreat>();
    /**
     * Keyword of the current query. Paging requests reuse it, so a page always belongs to the last
     * search started, not to whatever is typed in the box now.
     */
    private String q_text = "";
    /**
     * True until the first successful reply of a query arrives. A reply seen while it is true
     * replaces the adapter contents instead of appending to them.
     */
    private boolean isFirst = true;
    /**
     * Set while a paging request is in flight. It blocks further paging requests and lets a
     * non-first reply be appended. Every reply clears it.
     */
    private boolean loadMore = false;

    /************
     * 视图
     **************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (KakaShowApplication) getApplication();
        showPreference = KakaShowPreference.getInstance(this);
        setContentView(R.layout.activity_grow_search);
        intview();
        historyAdapter = new HistoryAdapter(this);
        histroy_grid.setAdapter(historyAdapter);
        histroy_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Picking a history keyword runs the same query path as the search button, but it
                // does not reorder the stored history or disable the search button.
                history_lay.setVisibility(View.GONE);
                search_text.setText(historyAdapter.getItem(position));
                q_text = search_text.getText().toString();
                isFirst = true;
                showProgress("", "");
                sendSearchText(0, 10);


            }
        });
        choseAdapter = new GreatChoseAdapter(this);
        search_list.setAdapter(choseAdapter);
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The tapped result row supplies both ids, which are sent to BabyGrowActivity as
                // strings under the keys userId and babyId.
                Intent growIntent = new Intent(GrowSearchActivity.this, BabyGrowActivity.class);
                growIntent.putExtra("userId", choseAdapter.getItem(position).getUserId()+"");
                growIntent.putExtra("babyId", choseAdapter.getItem(position).getId() + "");
                startActivity(growIntent);
            }
        });
        search_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging is checked only after scrolling stops with the last row visible.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // getCount() - 1 is the index of the last row, so this holds only when the end
                    // of the list is on screen.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (!loadMore) {
                            // A row count that is a multiple of 10 means the last page came back
                            // full, so more may exist. A count such as 23 means the last page was
                            // partial, and no request is made.
                            int low = choseAdapter.getCount() % 10;
                            if (low == 0) {
                                loadMore = true;
                                // The page index is the number of full pages already shown: 20
                                // rows give page 2, which is passed as startId.
                                int page = choseAdapter.getCount() / 10;
                                sendSearchText(page, 10);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        // A stored history shows the keyword grid and hides the result area. With no stored
        // history, only the history block is hidden.
        if (showPreference.getGrowSearchHistory() != null) {
            search_lay.setVisibility(View.GONE);
            historyAdapter.setStrings(showPreference.getGrowSearchHistory());
            NormalUtil.setHistoryGridViewHeight(histroy_grid, 2, this, 0);
            history_lay.setVisibility(View.VISIBLE);
        } else {
            history_lay.setVisibility(View.GONE);
        }

        search_bt.setOnClickListener(this);
        clear_history.setOnClickListener(this);
    }

    private void intview() {
        search_text = (EditText) findViewById(R.id.search_text);
        search_bt = (ImageView) findViewById(R.id.search_bt);
        history_lay = (LinearLayout) findViewById(R.id.history_lay);
        clear_history = (LinearLayout) findViewById(R.id.clear_history);
        search_lay = (LinearLayout) findViewById(R.id.search_lay);
        histroy_grid = (GridView) findViewById(R.id.histroy_grid);
        search_list = (ListView) findViewById(R.id.search_list);
        null_text = (TextView) findViewById(R.id.null_text);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A search goes ahead only when the trimmed text is non-empty. The button stays
            // disabled until listHandler handles the reply.
            case R.id.search_bt:
                /******判断edittext内容不为空才搜索****/
                if (!search_text.getText().toString().trim().equals("")
                        && search_text.getText().toString().trim() != null) {
                    /***************保存历史***********/
                    search_bt.setEnabled(false);
                    history_lay.setVisibility(View.GONE);
                    // The stored list, when present, replaces the working copy, so edits start
                    // from what is persisted.
                    if (showPreference.getGrowSearchHistory() != null) {
                        histroy_set = showPreference.getGrowSearchHistory();
                    }
                    // Drops any earlier copy of the keyword so that inserting it at index 0 moves
                    // it to the front instead of listing it twice. For example, [cat, dog]
                    // searched for dog becomes [dog, cat].
                    for (int i = 0; i < histroy_set.size(); i++) {
                        if (histroy_set.get(i).equals(
                                search_text.getText().toString().trim())) {
                            histroy_set.remove(i);
                        }
                    }
                    /*********将关键字放到历史记录首位**********/
                    histroy_set.add(0, search_text.getText().toString().trim());

                    System.out.println("=====>历史个数" + histroy_set.size());
                    // Writes the whole reordered list back. The grid adapter is not given the new
                    // list here.
                    showPreference.setGrowSearchHistory(histroy_set);

                    /****
                     * 获取搜索结果
                     *********/
                    q_text = search_text.getText().toString();
                    history_lay.setVisibility(View.GONE);
                    isFirst = true;
                    showProgress("", "");
                    sendSearchText(0, 10);

                } else {
                    new CustomerToast(this, "没有输入任何内容哦").show();
                }
                break;
            case R.id.clear_history:
                popSureWindow();

                break;

            default:
                break;
        }

    }

    /**
     * @Description:弹出确认框
     */
    private void popSureWindow() {
        // Builds a confirmation dialog whose width is 0.796 of the value from NormalUtil.getWeight
        // and whose height wraps its content.
        View dialog_layout = LayoutInflater.from(this).inflate(
                R.layout.history_sureclear_layout, null);
        final Dialog clearDialog = new Dialog(this, R.style.dialog);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                (int) (NormalUtil.getWeight(this
                        .getApplicationContext()) * 0.796),
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        clearDialog.setContentView(dialog_layout, params);
        Button sure = (Button) dialog_layout.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Clears both the working copy and the stored history. With null stored, the next
                // onCreate hides the history block.
                histroy_set.clear();
                showPreference.setGrowSearchHistory(null);
                history_lay.setVisibility(View.GONE);
                clearDialog.dismiss();
            }
        });
        Button cancle = (Button) dialog_layout.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                clearDialog.dismiss();
            }
        });
        // Back dismisses the dialog, but a touch outside it does not.
        clearDialog.setCancelable(true);
        clearDialog.setCanceledOnTouchOutside(false);
        clearDialog.show();
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so replies
     * are handled on the main thread's looper. Any QUERY_CODE_KEY other than 1 gets the
     * network-error toast.
     */
    private Handler listHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            if (bundle.getInt("QUERY_CODE_KEY") ==
                    1) {
                // errorNo "1000" is the success code. Other codes go to NormalUtil.getErrorMsg,
                // and isFirst is left as it is.
                if (bundle.getString("errorNo").equals("1000")) {

                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(search_text.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // The parsed rows replace choseGreats. The branches below decide whether the
                    // adapter replaces its rows or appends these.
                    choseGreats = bundle.getParcelableArrayList("babyGrowReco");
                    if (choseGreats.size() > 0) {
                        history_lay.setVisibility(View.GONE);
                        search_lay.setVisibility(View.VISIBLE);
                        if (isFirst) {
                            choseAdapter.setChoseGreats(choseGreats);
                        } else {
                            // A non-first reply is appended only while a paging request is
                            // pending; otherwise its rows are dropped.
                            if (loadMore) {
                                choseAdapter.addChoseGreats(choseGreats);
                            }
                        }
                        null_text.setVisibility(View.GONE);

                    } else {
                        // An empty first page clears the list and shows the empty message. An
                        // empty later page changes nothing.
                        if (isFirst) {
                            choseAdapter.setChoseGreats(choseGreats);
                            null_text.setVisibility(View.VISIBLE);
                        }
                    }
                    // Set only after a successful reply, so after an error code the next reply is
                    // still treated as the first.
                    isFirst = false;
                } else {
                    NormalUtil.getErrorMsg(GrowSearchActivity.this, bundle);
                }

            } else {
                CustomerToast customerToast = new CustomerToast(GrowSearchActivity.this, "网络异常！请"
                        + "稍后重试");
                customerToast.show();

            }
            // Runs after every reply, success or failure, so the paging lock and the search button
            // are always released.
            loadMore = false;
            search_bt.setEnabled(true);
            hideProgress();
        }
    };

    /**
     * startId carries a page index, not a row offset: 0 for a new query and rows / 10 when paging.
     * The parameters are kept in a TreeMap, so they are iterated in key order.
     */
    private void sendSearchText(int startId, int pageSize) {
        java.util.TreeMap<String, String> map = new java.util.TreeMap<String, String>();
        map.put("userId", application.getUserId_2());
        map.put("version", NormalUtil.getAppVersion(this));
        map.put("q", q_text);
        map.put("startId", startId + "");
        map.put("pageSize", pageSize + "");
        map.put("timestamp", NormalUtil.getSystemTime());
        HttpConnect.getInstance(this).getSimpleInfo(this,
                "searchBabyRecord", map, listHandler);

    }

}
