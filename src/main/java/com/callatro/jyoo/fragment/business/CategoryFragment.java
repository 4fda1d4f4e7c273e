/*
 * Displays a business category list: the layout is inflated in onCreateView, and once the activity
 * is created the list view is found and bound to a CategoryBusinessAdapter over six
 * default-constructed CategoryTwo.CategoryTwoResponse entries.
 */
package com.callatro.jyoo.fragment.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.adapter.CategoryBusinessAdapter;
import com.callatro.jyoo.base.BaseFragment;
import com.callatro.jyoo.networks.data.CategoryTwo;

import java.util.ArrayList;

public class CategoryFragment extends BaseFragment {

    ListView listView;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_business, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        listView= (ListView) findViewById(R.id.list);
        // Six entries are built with the no-arg constructor, so the list always shows six rows
        // holding whatever defaults that class gives.
        ArrayList<CategoryTwo.CategoryTwoResponse> list=new ArrayList<CategoryTwo.CategoryTwoResponse>();
        list.add(new CategoryTwo.CategoryTwoResponse());
        list.add(new CategoryTwo.CategoryTwoResponse());
        list.add(new CategoryTwo.CategoryTwoResponse());
        list.add(new CategoryTwo.CategoryTwoResponse());
        list.add(new CategoryTwo.CategoryTwoResponse());
        list.add(new CategoryTwo.CategoryTwoResponse());
        // getActivity() supplies the adapter's context; onActivityCreated runs only after the
        // fragment is attached.
        listView.setAdapter(new CategoryBusinessAdapter(getActivity(),list));

    }
}
