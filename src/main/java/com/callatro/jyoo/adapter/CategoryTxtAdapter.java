/*
 * ArrayAdapter over CategoryTwo.CategoryTwoResponse items that shows only each item's classname as
 * text; the count and items come from the constructor's list through ArrayAdapter.
 */
package com.callatro.jyoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.networks.data.CategoryTwo;

import java.util.List;

/**
 * Subclasses without an icon: the text grid of the customer CategoryFragment.
 */
public class CategoryTxtAdapter extends ArrayAdapter<CategoryTwo.CategoryTwoResponse> {
    LayoutInflater inflater;

    public CategoryTxtAdapter(Context context, int resource, List<CategoryTwo.CategoryTwoResponse> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
    }

    /**
     * The class name of the row, which the fragment passes on as the goods list title.
     */
    public String getName(int position) {
        // getItem is ArrayAdapter's, so a position outside the list throws like any list index.
        return getItem(position).classname;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_category_txt, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(getName(position));
        return convertView;
    }
}
