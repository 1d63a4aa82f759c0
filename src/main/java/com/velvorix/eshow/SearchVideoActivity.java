/*
 * Lets the user search videos by text and page through the results in a grid, keeping a
 * newest-first search history in KakaShowPreference that is shown as a grid before any search is
 * run. Submitting text or tapping a history entry sets q_text, marks the request as a new search
 * through isFirst, shows progress and calls sendSearchText from start id 0. Scrolling to the last
 * grid cell requests 10 more, starting from the last shown video's id. Replies arrive on the
 * handler, which replaces the grid on a new search or appends on paging, then hides progress and
 * re-enables the search button.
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
import android.widget.RelativeLayout;

import com.velvorix.eshow.adapter.HistoryAdapter;
import com.velvorix.eshow.adapter.ShowGridAdapter;
import com.velvorix.eshow.objects.ShowVideoNum;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.KakaShowPreference;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CustomerToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class SearchVideoActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private KakaShowPreference preference;
    private KakaShowApplication application;
    private EditText search_text;
    private ImageView search_bt;
    private LinearLayout history_lay, clear_history;
    private RelativeLayout search_list_lay;
    private GridView histroy_grid, content_grid;
    private HistoryAdapter historyAdapter;
    private ShowGridAdapter listAdapter;
    private ImageView search_nothing;
    /**
     * Holds only the page from the most recent reply, replaced in the handler each time; the
     * adapter keeps the accumulated list.
     */
    private ArrayList<ShowVideoNum> videos = new ArrayList<ShowVideoNum>();
    /**
     * Working history list, newest first; replaced by the stored list whenever one exists before a
     * new query is added.
     */
    private List<String> histroy_set = new ArrayList<String>(20);
    /**
     * Query used by every request, including scroll paging, so later pages follow the last
     * submitted query even if the edit text has changed since.
     */
    private String q_text = "";
    /**
     * True when the next reply should replace the grid (new search), false when it should be
     * appended (scroll paging).
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        preference = KakaShowPreference.getInstance(getApplicationContext());
        application = (KakaShowApplication) getApplication();

        search_text = (EditText) findViewById(R.id.search_text);
        search_bt = (ImageView) findViewById(R.id.search_sure);
        history_lay = (LinearLayout) findViewById(R.id.history_lay);
        search_list_lay = (RelativeLayout) findViewById(R.id.search_list_lay);
        histroy_grid = (GridView) findViewById(R.id.histroy_grid);
        clear_history = (LinearLayout) findViewById(R.id.clear_history);
        search_nothing = (ImageView) findViewById(R.id.search_nothing);


        content_grid = (GridView) findViewById(R.id.search_refresh);
        content_grid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                // Loads more only once scrolling settles with the last cell visible; e.g. with 10
                // cells, last visible position 9 equals count 10 - 1.
                if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && arg0.getLastVisiblePosition() == arg0.getCount() - 1) {
                    isFirst = false;
                    // The id of the last loaded video becomes startId, so the server continues
                    // after it rather than by page number.
                    sendSearchText(((ShowVideoNum) listAdapter.getNums().get(listAdapter.getCount() - 1)).getVideoId(), 10);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        content_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchVideoActivity.this, PlayDetailActivity.class);
                // The id is passed as a string extra under "videoId".
                intent.putExtra("videoId", "" + ((ShowVideoNum) listAdapter.getNums().get(position)).getVideoId());
                startActivity(intent);
            }
        });
        listAdapter = new ShowGridAdapter(this, preference.getGrowWeb());
        content_grid.setAdapter(listAdapter);

        historyAdapter = new HistoryAdapter(this);
        histroy_grid.setAdapter(historyAdapter);
        histroy_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                history_lay.setVisibility(View.GONE);
                // Reruns the tapped history query as a new search; the stored history order is not
                // changed here.
                search_text.setText((String) historyAdapter.getItem(position));
                q_text = search_text.getText().toString();
                isFirst = true;
                showProgress("", "");
                sendSearchText(0, 10);
            }
        });
        search_bt.setOnClickListener(this);
        clear_history.setOnClickListener(this);

        // History is shown only when the preference returns a non-null list; the results area
        // stays hidden until a search runs.
        if (preference.getSearchHistory() != null) {
            search_list_lay.setVisibility(View.GONE);
            historyAdapter.setStrings(preference.getSearchHistory());
            System.out.println("====>初始个数" + preference.getSearchHistory().size());
            // Sizes the history grid to its entries through NormalUtil before the panel is made
            // visible.
            NormalUtil.setHistoryGridViewHeight(histroy_grid, 2, SearchVideoActivity.this, 0);
            history_lay.setVisibility(View.VISIBLE);
        } else {
            history_lay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_sure:
                // Blank or whitespace-only text shows a toast instead of searching.
                if (!search_text.getText().toString().trim().equals("") && search_text.getText().toString().trim() != null) {
                    // Disabled until the handler's reply re-enables it, which blocks a second
                    // submit while a request is pending.
                    search_bt.setEnabled(false);
                    history_lay.setVisibility(View.GONE);
                    search_nothing.setVisibility(View.GONE);
                    if (preference.getSearchHistory() != null) {
                        histroy_set = preference.getSearchHistory();
                    }
                    // Drops earlier entries equal to the trimmed query so it is not stored twice.
                    for (int i = 0; i < histroy_set.size(); i++) {
                        if (histroy_set.get(i).equals(search_text.getText().toString().trim())) {
                            histroy_set.remove(i);
                        }
                    }
                    // Puts the query at the front and saves the whole list; e.g. history [a, b]
                    // and a search for "b" gives [b, a].
                    histroy_set.add(0, search_text.getText().toString().trim());
                    System.out.println("=====>历史个数" + histroy_set.size());
                    preference.setSearchHistory(histroy_set);
                    // The query sent keeps surrounding spaces, while history stores the trimmed
                    // form.
                    q_text = search_text.getText().toString();
                    isFirst = true;
                    showProgress("", "");
                    sendSearchText(0, 10);
                } else {
                    new CustomerToast(this, "没有输入任何内容哦").show();
                }
                break;
            case R.id.clear_history:// 清除弹出确定窗口
                popSureWindow();
                break;
            default:
                break;
        }
    }

    private void popSureWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialog_layout = inflater.inflate(R.layout.history_sureclear_layout,
                null);
        final Dialog clearDialog = new Dialog(this, R.style.dialog);
        // Dialog width is 0.796 times NormalUtil.getWeight(...), truncated to int; e.g. 1000 gives
        // 796.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (NormalUtil.getWeight(getApplicationContext()) * 0.796),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        clearDialog.setContentView(dialog_layout, params);
        Button sure = (Button) dialog_layout.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears both the in-memory list and the stored history (null), so the next
                // onCreate hides the history panel.
                histroy_set.clear();
                preference.setSearchHistory(null);
                history_lay.setVisibility(View.GONE);
                clearDialog.dismiss();
            }
        });
        Button cancle = (Button) dialog_layout.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
            }
        });
        clearDialog.setCancelable(true);
        // Back can dismiss the dialog, but a tap outside it does not.
        clearDialog.setCanceledOnTouchOutside(false);
        clearDialog.show();
    }

    private void sendSearchText(int startId, int pageSize) {
        // A TreeMap keeps the parameters ordered by key before HttpConnect sends them as
        // "searchVideo"; the reply comes back to handler.
        TreeMap<String, String> para = new TreeMap<String, String>();
        para.put("startId", startId + "");
        para.put("pageSize", pageSize + "");
        para.put("q", q_text);
        para.put("timestamp", NormalUtil.getSystemTime());
        para.put("userId", application.getUserId_2());
        HttpConnect.getInstance(SearchVideoActivity.this).getSimpleInfo(SearchVideoActivity.this, "searchVideo", para, handler);
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // A QUERY_CODE_KEY of 1 means a reply arrived; errorNo "1000" is the success path, and
            // other codes are handed to NormalUtil.getErrorMsg.
            if (bundle.getInt("QUERY_CODE_KEY") == 1) {
                if (bundle.getString("errorNo").equals("1000")) {
                    // Hides the soft keyboard once results arrive.
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(search_text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    videos = bundle.getParcelableArrayList("listVideo");
                    search_list_lay.setVisibility(View.VISIBLE);

                    // A new search replaces the grid and scrolls to the top; an empty result
                    // clears the grid and shows the nothing-found image.
                    if (isFirst) {
                        if (videos.size() > 0) {
                            history_lay.setVisibility(View.GONE);
                            search_nothing.setVisibility(View.GONE);
                            listAdapter.setNums(videos);
                            content_grid.smoothScrollToPosition(0);
                        } else {
                            listAdapter.setNums(videos);
                            search_nothing.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Paging appends only non-empty pages; an empty page leaves the grid as it
                        // is.
                        if (videos.size() > 0) {
                            listAdapter.addNums(videos);
                        }
                    }
                } else {
                    NormalUtil.getErrorMsg(SearchVideoActivity.this, bundle);
                }
            } else {
                new CustomerToast(SearchVideoActivity.this, "网络异常！请稍后重试").show();
                search_nothing.setVisibility(View.VISIBLE);
            }
            // Runs after every reply, including failures, so progress never stays shown and the
            // search button is always re-enabled.
            hideProgress();
            search_bt.setEnabled(true);
        }
    };
}
