/*
 * Customer category screen with two levels: a list of top-level classes and, for the selected
 * class, two grids of subclasses. onActivityCreated builds the ICategory service, binds views and
 * listeners, then setData triggers listClass; classCallback fills the list and requests subclasses
 * of the first entry, while row clicks request subclasses of the clicked one. Each subclass
 * request stores its parent in pid, and subClassCallback splits the reply between the icon grid
 * and the text grid, whose cells open CateGoodListActivity with NAME and ID extras. Both callbacks
 * close the loading dialog that the requesting method opened.
 */
package com.callatro.jyoo.fragment.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.callatro.jyoo.R;
import com.callatro.jyoo.activities.CateGoodListActivity;
import com.callatro.jyoo.adapter.CategoryOneAdapter;
import com.callatro.jyoo.adapter.CategoryTwoAdapter;
import com.callatro.jyoo.adapter.CategoryTxtAdapter;
import com.callatro.jyoo.base.BaseFragment;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ICategory;
import com.callatro.jyoo.networks.data.CategoryOne;
import com.callatro.jyoo.networks.data.CategoryTwo;
import com.callatro.jyoo.views.LoadingView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class CategoryFragment extends BaseFragment implements View.OnClickListener {

    CategoryTwoAdapter catept;
    EditText editsearch;
    CategoryTxtAdapter gridAdapter;
    GridView gridView;
    GridView gridView_top;
    ICategory iCategory;
    RelativeLayout layout1;
    RelativeLayout layout2;
    private CategoryOneAdapter adapter;
    private ListView list;
    private ListView list2;

    ImageView title_right;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_customer, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before setData, since every request goes through iCategory; it comes from the
        // cached shop RestAdapter in RetrofitUtils.
        iCategory = RetrofitUtils.getRestAdapterInstance(getActivity()).create(ICategory.class);
        editsearch = (EditText) view.findViewById(R.id.edit_search);
        list = (ListView) view.findViewById(R.id.list);
        gridView = (GridView) view.findViewById(R.id.gridview);
        gridView_top = (GridView) view.findViewById(R.id.gridview_top);
        layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
        layout2 = (RelativeLayout) view.findViewById(R.id.layout2);
        list2 = (ListView) view.findViewById(R.id.list2);
        setListener();
        layout2.setVisibility(View.GONE);
        layout1.setVisibility(View.VISIBLE);
        setData();

    }


    /**
     * Handles the listClass reply: on success it binds the top-level classes and chains a subclass
     * request for the first one; on an error flag it defers to showMessage.
     */
    Callback<Response<List<CategoryOne.CategoryOneResponse>>> classCallback = new Callback<Response<List<CategoryOne.CategoryOneResponse>>>() {
        @Override
        public void success(Response<List<CategoryOne.CategoryOneResponse>> response, retrofit.client.Response response2) {
            // Closed first so the dialog is dismissed whatever the reply holds, including a null
            // body.
            LoadingView.closeLoadingDialog();
            if (response != null) {
                if (response.flag == Response.SUCCESS && response.data != null) {
                    // A reply can arrive after the fragment has left its activity; the adapter
                    // needs that activity as context, so nothing is bound then.
                    if (getActivity() != null) {
                        adapter = new CategoryOneAdapter(getActivity(), 0, response.data);
                        list.setAdapter(adapter);
                        // With an empty list no subclass request is made and the grids keep their
                        // current contents; with classes [A(classid 7), B], subclasses of 7 are
                        // loaded.
                        if (response.data.size() > 0) {
                            setCategory(response.data.get(0).classid);
                        }
                    }
                } else {
                    // The callback given to showMessage reissues the same listClass request with
                    // classCallback on success, so the whole flow restarts.
                    showMessage(response.flag, response.message, new Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            iCategory.listClass(new CategoryOne.CategoryOneRequest(), classCallback);
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
        }
    };
    /**
     * The parent id of the latest subclass request, reused by the retry in subClassCallback.
     */
    long pid;
    /**
     * Handles the listSubClass reply; its retry path re-sends the request with the pid stored by
     * setCategory(long).
     */
    Callback<Response<List<CategoryTwo.CategoryTwoResponse>>> subClassCallback = new Callback<Response<List<CategoryTwo.CategoryTwoResponse>>>() {
        @Override
        public void success(Response<List<CategoryTwo.CategoryTwoResponse>> response, retrofit.client.Response response2) {
            LoadingView.closeLoadingDialog();
            if (response != null) {
                if (response.flag == Response.SUCCESS && response.data != null) {
                    // Declared final so the click listeners below can capture them; grid positions
                    // index directly into these lists.
                    final ArrayList<CategoryTwo.CategoryTwoResponse> list1 = new ArrayList<CategoryTwo.CategoryTwoResponse>();
                    final ArrayList<CategoryTwo.CategoryTwoResponse> list2 = new ArrayList<CategoryTwo.CategoryTwoResponse>();
                    // subcategories with an icon go to the top grid, the rest to the text grid
                    for (int i = 0; i < response.data.size(); i++) {
                        // An ico of null or "" counts as empty, e.g. items [X(ico "a.png"), Y(ico
                        // "")] put X in list1 (icon grid) and Y in list2 (text grid).
                        if (TextUtils.isEmpty(response.data.get(i).ico)) {
                            list2.add(response.data.get(i));
                        } else {
                            list1.add(response.data.get(i));
                        }
                    }

                    catept = new CategoryTwoAdapter(instance, 0, list1);
                    gridView_top.setAdapter(catept);
                    gridView_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Opens the goods list for the tapped icon subclass, passing its
                            // classname as NAME and its classid as ID.
                            startActivity(new Intent(instance, CateGoodListActivity.class).putExtra("NAME", list1.get(position).classname).putExtra("ID", list1.get(position).classid));
                        }
                    });

                    gridAdapter = new CategoryTxtAdapter(instance, 0, list2);
                    gridView.setAdapter(gridAdapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // NAME comes from the text adapter's getName while ID comes from list2
                            // at the same position.
                            startActivity(new Intent(getActivity(), CateGoodListActivity.class).putExtra("NAME", gridAdapter.getName(position)).putExtra("ID", list2.get(position).classid));
                        }
                    });

                } else {
                    showMessage(response.flag, response.message, new Callback() {
                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            // Reuses the field pid, so a retry targets the parent of the latest
                            // setCategory(long) call.
                            iCategory.listSubClass(new CategoryTwo.CategoryTwoRequest(pid), subClassCallback);
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
        }
    };

    /**
     * Loads the top-level classes and shows the loading dialog until classCallback closes it.
     */
    private void setCategory() {
        LoadingView.showMyLoadingDialog(getActivity(), "", null);
        iCategory.listClass(new CategoryOne.CategoryOneRequest(), classCallback);
    }

    /**
     * Starts loading the subclasses of one top-level class; pid is stored before the request so
     * subClassCallback's retry can reuse it.
     */
    private void setCategory(long pid) {
        this.pid = pid;
        // These adapters exist only after a first subclass reply; emptying them stops the grids
        // from showing the previous parent's subclasses while the new request runs.
        if (catept != null) {
            catept.clear();
        }
        if (gridAdapter != null) {
            gridAdapter.clear();
        }
        LoadingView.showMyLoadingDialog(getActivity(), "", null);
        iCategory.listSubClass(new CategoryTwo.CategoryTwoRequest(pid), subClassCallback);
    }


    /**
     * Wires row clicks: list reloads the subclasses for the chosen class, list2 opens the goods
     * list.
     */
    public void setListener() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                // The row id is narrowed to int here and widened back to long in setCategory, so
                // class ids must fit in an int.
                setUpData((int) id);
            }
        });
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getActivity(), CateGoodListActivity.class).putExtra("NAME", adapter.getItem(position).classname).putExtra("ID", adapter.getItem(position).classid));
            }
        });
    }


    /**
     * Shows a cancelable loading dialog whose cancel closes it, but only while attached to an
     * activity; setCategory then opens its own dialog and issues the request either way.
     */
    private void setUpData(int pid) {
        if (getActivity() != null) {
            LoadingView.showMyLoadingDialog(getActivity(), "", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    LoadingView.closeLoadingDialog();
                }
            });
        }
        setCategory(pid);
    }


    public void setData() {
        setCategory();
    }

    /**
     * Only title_right is handled: an empty trimmed query shows a toast and returns early.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                String search = editsearch.getText().toString().trim();
                if (TextUtils.isEmpty(search)) {
                    showToast("请输入搜索内容");
                    return;
                }
                break;
            default:
                break;
        }
    }
}
