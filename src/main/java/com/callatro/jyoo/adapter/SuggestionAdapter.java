/*
 * Binds a list of suggestion records to rows of a list view. The constructor keeps the caller's
 * list and an inflater. getView reuses a recycled row when it gets one, and caches the row's child
 * views in a ViewHolder stored as the row tag. It then fills in the time and, when present, the
 * decoded content.
 */
package com.callatro.jyoo.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.networks.data.ListSuggestion;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends BaseAdapter{
	private List<ListSuggestion.Suggestion> lists = new ArrayList<ListSuggestion.Suggestion>();
	
	/**
	 * Keeps the passed list object itself, so changes the caller makes show after
	 * notifyDataSetChanged; its size is read at once, so objects must not be null.
	 */
	public SuggestionAdapter(Context context,List<ListSuggestion.Suggestion> objects) {
        lists = objects;
        Log.i("SuggestionAdapter", "lists.size:"+lists.size());
        inflater = LayoutInflater.from(context);
    }
	
	@Override
	public int getCount() {
		return lists.size() > 0 ? lists.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public static class ViewHolder{
        TextView time,title,content;
        ImageView newstate;
    }
	LayoutInflater inflater;
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_suggestion, parent, false);
        }
        // A row built earlier already carries its holder in the tag, so the lookups by id run only
        // once per row view.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.suggestion_time);
            holder.title = (TextView) convertView.findViewById(R.id.suggestion_title);
            holder.content = (TextView)convertView.findViewById(R.id.suggestion_content);
            holder.newstate = (ImageView)convertView.findViewById(R.id.newstate);
            convertView.setTag(holder);
        }
        Log.i("getView", "getView lists.size:"+lists.size());
        if(lists != null && lists.size() > 0){
        	ListSuggestion.Suggestion item = lists.get(position);
        	Log.i("SuggestionAdapter", "id:"+item.id);
        	holder.time.setText(item.addtime);
        	
        	// Rows are recycled, so the title is hidden explicitly when content is empty;
        	// otherwise a reused row would keep the previous item's text. Uri.decode turns
        	// percent-escapes such as %20 back into characters.
        	if(!TextUtils.isEmpty(item.content)){
        		holder.title.setVisibility(View.VISIBLE);
        		holder.title.setText(Uri.decode(item.content));
        	} else {
        		holder.title.setVisibility(View.GONE);
        	}
        }
        
        return convertView;
    }	

}
