/*
 * Backs a list of winner rows, turning each ShowMatchNum into one winner_item row that shows the
 * performer, sign code, program name, final score and award. setNums replaces the data and addNums
 * extends it; each then calls notifyDataSetChanged so the list view redraws.
 */
package com.velvorix.eshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvorix.eshow.R;
import com.velvorix.eshow.objects.ShowMatchNum;

import java.util.ArrayList;

public class WinnerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ShowMatchNum> lists = new ArrayList<ShowMatchNum>();
    public WinnerAdapter(Context context){
        this.context = context;
    }
    /**
     * Empties the current list, then adopts the caller's list itself as the backing list. Later
     * changes the caller makes to that list therefore show up here on the next redraw.
     */
    public void setNums(ArrayList<ShowMatchNum> nums){
        lists.clear();
        lists = nums;
        notifyDataSetChanged();
    }
    /**
     * Appends the items in order and keeps duplicates.
     */
    public void addNums(ArrayList<ShowMatchNum> nums){
        for(int i = 0 ; i < nums.size() ; i++){
            lists.add(nums.get(i));
        }
        notifyDataSetChanged();
    }
    public ArrayList<ShowMatchNum>getNums(){
        // Returns the live backing list, not a copy.
        return lists;
    }
    @Override
    public int getCount() {
        return lists.size();

    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public ShowMatchNum getItem(int position) {
        return lists.get(position);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. A row is inflated, and its text views cached in a tag, only when
        // convertView is null; otherwise the cached holder is reused.
        ViewHodler viewHodler = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.winner_item,null);
            viewHodler = new ViewHodler();
            viewHodler.winnername = (TextView)convertView.findViewById(R.id.winner_name);
            viewHodler.winnercode = (TextView)convertView.findViewById(R.id.winner_code);
            viewHodler.winnerfen = (TextView)convertView.findViewById(R.id.winner_fen);
            viewHodler.winnerjiemu = (TextView)convertView.findViewById(R.id.winner_jiemu);
            viewHodler.mingci = (TextView)convertView.findViewById(R.id.ming_ci);

            convertView.setTag(viewHodler);
        } else{
            viewHodler = (ViewHodler)convertView.getTag();
        }
        ShowMatchNum videoNum = lists.get(position);
        // Concatenating with "" turns each value into text, so a null field shows as the word
        // null.
        viewHodler.winnername.setText(""+videoNum.getperformer());
        viewHodler.winnercode.setText(""+videoNum.getsignCode());
        viewHodler.winnerjiemu.setText(""+videoNum.getBabyName());
        // The score is followed by 分, so a score of 95 is shown as "95分".
        viewHodler.winnerfen.setText(videoNum.getfinalScore()+"分");
        viewHodler.mingci.setText(""+videoNum.getawards());

        return convertView;
    }


    private class ViewHodler{

        TextView winnername;
        TextView winnercode;
        TextView winnerfen;
        TextView winnerjiemu;
        TextView mingci;
    }
}
