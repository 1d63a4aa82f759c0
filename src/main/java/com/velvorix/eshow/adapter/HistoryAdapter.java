/*
 * Shows a list of strings as plain text rows, one history_item layout per entry; setStrings loads
 * the strings and refreshes the list.
 */
package com.velvorix.eshow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvorix.eshow.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<String> texts = new ArrayList<String>();
	public HistoryAdapter(Context context){
		this.context = context;
	}
	public void setStrings(List<String> list){
		// Clearing and then copying keeps a private copy, so later changes to the caller's list
		// don't change the rows.
		texts.clear();
		for(String string : list){
			texts.add(string);
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return texts.size();
	}

	@Override
	public String getItem(int arg0) {
		return texts.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
			// A new row is inflated on every call, and convertView is never reused.
			View view  = LayoutInflater.from(context).inflate(R.layout.history_item, null);
			TextView his_text = (TextView) view.findViewById(R.id.history_item_text);
			his_text.setText(texts.get(position));
			return view;
		
	}
	
}
