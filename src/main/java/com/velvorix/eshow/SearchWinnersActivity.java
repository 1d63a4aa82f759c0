/*
 * Searches contest entries by keyword and lists them with page-by-page loading. A search click
 * stores the keyword, resets page to 1 and sets isFirst before calling findMatchVideoByCondition.
 * Scrolling to the last row increments page and requests again with the same keyword. The handler
 * replaces the list on a new search or appends on paging, toggles the empty-state text, then hides
 * progress and re-enables the search button; search_del closes the screen.
 */
package com.velvorix.eshow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvorix.eshow.adapter.WinnerAdapter;
import com.velvorix.eshow.objects.ShowMatchNum;
import com.velvorix.eshow.util.HttpConnect;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;
import com.velvorix.eshow.view.CustomerToast;

import java.util.ArrayList;
import java.util.TreeMap;

public class SearchWinnersActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private EditText wenner_edit;
    private ImageView wenner_search;
    private ListView search_list;
    private WinnerAdapter adapter;
    private TextView search_del, search_nothing;
    /**
     * 1-based page counter, reset by each new search and incremented each time the list is
     * scrolled to its end.
     */
    private int page = 1;
    /**
     * True when the next reply replaces the list, false when it is appended.
     */
    private boolean isFirst = true;
    private ArrayList<ShowMatchNum> videos = new ArrayList<ShowMatchNum>();
    /**
     * Keyword from the last submit, reused for paging; null until the first search.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_winner);
        initView();
    }

    private void initView() {
        wenner_search = (ImageView) findViewById(R.id.wenner_search);
        search_del = (TextView) findViewById(R.id.search_del);
        search_nothing = (TextView) findViewById(R.id.search_nothing);
        wenner_edit = (EditText) findViewById(R.id.wenner_edit);
        search_list = (ListView) findViewById(R.id.search_list);
        wenner_search.setOnClickListener(this);
        search_del.setOnClickListener(this);
        adapter = new WinnerAdapter(this);
        search_list.setAdapter(adapter);
        search_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                // At idle with the last row visible, asks for the next page; e.g. page 1 becomes 2
                // and page 2 is requested.
                if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && arg0.getLastVisiblePosition() == arg0.getCount() - 1) {
                    isFirst = false;
                    page += 1;
                    findMatchVideoByCondition(page);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wenner_search:
                // Blank input does nothing here: no toast and no request.
                if (!wenner_edit.getText().toString().trim().equals("") && wenner_edit.getText().toString().trim() != null) {
                    wenner_search.setEnabled(false);
                    isFirst = true;
                    // The keyword is kept untrimmed.
                    keyword = wenner_edit.getText().toString();
                    page = 1;
                    showProgress("", "");
                    findMatchVideoByCondition(1);
                }
                break;
            case R.id.search_del:
                finish();
                break;
        }
    }

    /**
     * 获取参赛用户
     */
    private void findMatchVideoByCondition(int page) {
        TreeMap<String, String> para = new TreeMap<String, String>();
        // type and typeId are fixed at "1"; the page argument is sent as the pageSize value.
        para.put("type", "1");
        para.put("typeId", "1");
        para.put("pageSize", page + "");
        para.put("textMsg", keyword);
        para.put("timestamp", NormalUtil.getSystemTime());
        HttpConnect.getInstance(this).getSimpleInfo(this, "findMatchVideoByCondition", para,
                handler);
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle.getInt("QUERY_CODE_KEY") == 1) {
                // Any reply with QUERY_CODE_KEY 1 is treated as results; there is no errorNo check
                // in this handler.
                videos = bundle.getParcelableArrayList("listVideo");
                if (isFirst) {
                    if (videos.size() > 0) {
                        search_nothing.setVisibility(View.GONE);
                        adapter.setNums(videos);
                        search_list.smoothScrollToPosition(0);
                    } else {
                        adapter.setNums(videos);
                        search_nothing.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (videos.size() > 0) {
                        adapter.addNums(videos);
                    } else {
                        // An empty further page shows the empty-state text only when the list has
                        // no rows at all.
                        search_nothing.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                }
            } else {
                new CustomerToast(SearchWinnersActivity.this, "网络异常！请稍后重试").show();
                search_nothing.setVisibility(View.VISIBLE);
            }
            // Runs after every reply, so progress is hidden and the search button is re-enabled
            // whatever the outcome.
            hideProgress();
            wenner_search.setEnabled(true);
        }
    };

}
