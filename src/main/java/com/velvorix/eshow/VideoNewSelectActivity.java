/*
 * Lists the device's videos recorded for the current match in a two-column grid and opens the one
 * the user taps. onCreate builds a filter from the application's match id, then getList queries
 * MediaStore on its own thread. It keeps rows whose file path contains that filter and hands them
 * to the handler, which fills the adapter's list on the main thread. An empty result swaps the
 * grid for the no-video text. A tap passes the file path to MatchVideoActivity and closes both
 * this screen and MatchRecordActivity.
 */
package com.velvorix.eshow;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvorix.eshow.adapter.ViewNewSelectAdapter;
import com.velvorix.eshow.objects.ViewNewSelectBean;
import com.velvorix.eshow.util.NormalUtil;
import com.velvorix.eshow.view.BaseAppCompatActivity;

import java.util.ArrayList;

public class VideoNewSelectActivity extends BaseAppCompatActivity {
    private GridView grid_view;
    private TextView no_video;
    private ViewNewSelectAdapter adapter;
    private ArrayList<ViewNewSelectBean> list;
    /**
     * Each cell is half the screen width after a 2-pixel gap, e.g. (722 - 2) / 2 = 360.
     */
    private int width;
    private ImageView grid_back;
    /**
     * In onCreate it becomes the match id followed by "MATCH", e.g. id "42" gives "42MATCH", and
     * it is used as a substring filter on file paths.
     */
    private String MATCH = "MATCH";
    private KakaShowApplication application;


    /**
     * Message 1 comes from the loader thread after the query ends, and adds the found videos to the
     * list and redraws the grid on the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The adapter holds this same list object, so appending here and notifying is
                // enough; getList runs only once, from onCreate, so the list starts empty.
                list.addAll((ArrayList<ViewNewSelectBean>) msg.obj);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_grid);
        application = (KakaShowApplication) this.getApplication();
        MATCH = application.getmatchId() + MATCH;
        grid_back = (ImageView) findViewById(R.id.grid_back);
        grid_view = (GridView) findViewById(R.id.grid_view);
        no_video = (TextView) findViewById(R.id.no_video);
        width = (NormalUtil.getWeight(getApplicationContext()) - 2) / 2;
        list = new ArrayList<ViewNewSelectBean>();
        adapter = new ViewNewSelectAdapter(list, width, this);
        grid_view.setAdapter(adapter);
        getList();
        grid_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, so the path belongs to the
                // tapped cell.
                Intent intent = new Intent(VideoNewSelectActivity.this, MatchVideoActivity.class);
                intent.putExtra("path", list.get(position).getPath());
                intent.putExtra("match", "match");
                startActivity(intent);
                // Closing MatchRecordActivity through its static instance leaves neither that
                // screen nor this grid under MatchVideoActivity.
                MatchRecordActivity.instance.finish();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The MediaStore query and the cursor loop run off the main thread; results reach the UI only
     * through the handler and runOnUiThread.
     */
    private void getList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                final ArrayList<ViewNewSelectBean> found = new ArrayList<ViewNewSelectBean>();
                try {
                    Uri originalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver mContentResolver = getContentResolver();

                    // No projection or selection, so every video row is returned and filtering
                    // happens in the loop by path.
                    cursor = mContentResolver.query(originalUri, null, null, null, null);
                    if (cursor == null) {
                        // Returning here still runs the finally block, so an empty result is
                        // posted and the no-video text shown.
                        return;
                    }
                    while (cursor.moveToNext()) {
                        ViewNewSelectBean bean = new ViewNewSelectBean();
                        String rul = cursor.getString(cursor.getColumnIndex("_data"));
                        // only videos recorded for the current match
                        if (rul.indexOf(MATCH) > -1) {
                            bean.set_id(cursor.getLong(cursor.getColumnIndex("_ID")));
                            bean.setName(cursor.getString(cursor.getColumnIndex("_display_name")));
                            bean.setPath(cursor.getString(cursor.getColumnIndex("_data")));
                            bean.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
                            bean.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
                            bean.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                            found.add(bean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Posted even after an exception, carrying the rows found before it.
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = found;
                    handler.sendMessage(message);
                    // The empty-state views are changed through runOnUiThread because this code is
                    // still on the loader thread.
                    if (found.size() <= 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                no_video.setVisibility(View.VISIBLE);
                                grid_view.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        }).start();
    }
}
