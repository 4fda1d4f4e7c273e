/*
 * Lists goods for the business catalogue, one row per item with image, name, barcode, packing,
 * minimum batch, and case and loose prices. Each row lets the user add one unit to the shopping
 * cart. getView binds the row through initializeViews, which also tags the add-to-cart button with
 * the row's item. A tap reads that tag into currentGood and calls addCar, which sends the request
 * with the shared callback cb. On success cb updates MyApplication.carNum and calls updataCar on
 * the hosting activity; every outcome is reported by toast.
 */
package com.callatro.jyoo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callatro.firupdate.DigitalUtil;
import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.activities.BaseGoodListActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IShoppingcar;
import com.callatro.jyoo.networks.data.AddCar;
import com.callatro.jyoo.networks.data.GoodList;
import com.callatro.jyoo.networks.data.ListMyCar;
import com.callatro.jyoo.utils.PicassoUtils;
import com.callatro.jyoo.views.AddDownView;
import com.callatro.jyoo.views.LoadingView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class BusinessGoodAdapter extends BaseAdapter {
    List<GoodList.GoodListResponse> list;
    Context context;
    LayoutInflater inflater;
    private static final String format = "<font color=\"#E9323C\">%s</font>" +
            "<font color=\"#666666\">人购买</font>" +
            "    <font color=\"#E9323C\">%s</font>" +
            "<font color=\"#666666\">人已评价</font>";

    /**
     * Grey caption followed by a dark value, used by every label that initializeViews fills.
     */
    private static final String format2 =
            "<font color=\"#999999\">%s</font>" +
                    "<font color=\"#333333\">%s</font>";

    /**
     * Item behind the add-to-cart button that was tapped last.
     */
    GoodList.GoodListResponse currentGood;
    IShoppingcar iShoppingcar;
    /**
     * The list is used as given; getCount and getItem read it directly. The context must be a
     * BaseGoodListActivity, because cb casts it to one.
     */
    public BusinessGoodAdapter(List list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        iShoppingcar = RetrofitUtils.getRestAdapterInstance(context).create(IShoppingcar.class);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GoodList.GoodListResponse getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_good_business, viewGroup, false);
        }
        // The holder is built once per inflated view and taken back from the tag when the row is
        // recycled.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.container = view;
            holder.left = (ImageView) view.findViewById(R.id.left);
            holder.packing = (TextView) view.findViewById(R.id.packing);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.tiaoma = (TextView) view.findViewById(R.id.tiaoma);
            holder.startnum = (TextView) view.findViewById(R.id.startnum);
            holder.jpprice = (TextView) view.findViewById(R.id.jpprice);
            holder.spprice = (TextView) view.findViewById(R.id.spprice);
            holder.adddown = (AddDownView) view.findViewById(R.id.adddown);
            // The stepper is read-only here, and the holder, registered as its listener, ignores
            // number changes.
            holder.adddown.setEditable(false);
            holder.adddown.setOnNumChangeListener(holder);
            holder.addCarButton = (ImageView) view.findViewById(R.id.addCarButton);
            // Marked selected so that addCar takes the request path for this button.
            holder.addCarButton.setSelected(true);
            view.setTag(holder);
        }
        GoodList.GoodListResponse item = getItem(i);
        initializeViews(item, (ViewHolder) view.getTag());
        // The listener reads the item from the button's tag, which initializeViews sets last. A
        // recycled row therefore adds its current item, not the item it showed when the listener
        // was made.
        holder.addCarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentGood = (GoodList.GoodListResponse) view.getTag();
                addCar(currentGood,view);
            }
        });
        return view;
    }

    protected class ViewHolder implements AddDownView.OnNumChangeListener {
        private View container;
        private ImageView left;
        private TextView name;
        private TextView tiaoma;
        private TextView startnum;
        private TextView jpprice;
        private TextView spprice;
        private AddDownView adddown;
        private ImageView addCarButton;
        private TextView packing;
        private GoodList.GoodListResponse response;

        @Override
        public void onNumChange(View view, float num) {
        }


    }

    public onChange change;

    public void setchange(onChange onchange) {
        this.change = onchange;
    }

    public interface onChange {
        public void change(ListMyCar.CarListEntity object);
    }

    /**
     * The holder comes from the view tag, which getView has just set or reused.
     */
    private void initializeViews(GoodList.GoodListResponse object, ViewHolder holder) {
        holder.response = object;
        PicassoUtils.load(context, holder.left, object.Defaultimage);
        holder.name.setText(object.Name);
        holder.tiaoma.setText(Html.fromHtml(String.format(format2, "条码:", "" + object.barcode)));

        // Whole values print without decimals, so 24.0 shows as 24; other values go through
        // DigitalUtil.keepTwo.
        if (object.orderstd - (int) object.orderstd == 0) {
            holder.packing.setText(Html.fromHtml(String.format(format2, "件包装:", "" + (int) object.orderstd)));
        } else {
            holder.packing.setText(Html.fromHtml(String.format(format2, "件包装:", "" + DigitalUtil.keepTwo(object.orderstd))));
        }

        if (object.gdscodebulk - (int) object.gdscodebulk == 0) {
            holder.startnum.setText(Html.fromHtml(String.format(format2, "起批量：", "" + (int) object.gdscodebulk)));
        } else {
            holder.startnum.setText(Html.fromHtml(String.format(format2, "起批量：", "" + DigitalUtil.keepTwo(object.gdscodebulk))));
        }


        // Case price is the loose unit price times the units per case; for example, oddprice 1.5
        // and orderstd 24 give 36.
        float jpj = object.oddprice * object.orderstd;//计算件单价
        if (jpj - (int) jpj == 0) {  //去整数
            holder.jpprice.setText(Html.fromHtml(String.format(format2, "件批价:￥", "" + (int) jpj)));
        } else {
            holder.jpprice.setText(Html.fromHtml(String.format(format2, "件批价:￥", "" + DigitalUtil.keepTwo(jpj))));
        }


        // The loose price is oddprice itself, so 3.0 prints as 3.
        float spj = object.oddprice;//计算散单价
        if (spj - (int) spj == 0) {  //去整数
            holder.spprice.setText(Html.fromHtml(String.format(format2, "散批价:￥", "" + (int) spj)));
        } else {
            holder.spprice.setText(Html.fromHtml(String.format(format2, "散批价:￥", DigitalUtil.keepTwo(spj))));
        }
        // The click listener in getView relies on this tag to find the bound item.
        holder.addCarButton.setTag(holder.response);
    }


    public void addCar(GoodList.GoodListResponse response, View button) {
        // Only a selected button sends the request; otherwise the tipAddCar text is shown as a
        // toast.
        if (button.isSelected()) {
            LoadingView.showMyLoadingDialog(context, "", null);
            // Adds a quantity of 1.0 for the current user, with the item's Highpprice and
            // inputbarcode. cb closes the loading dialog.
            iShoppingcar.inputIntoCar(new AddCar.AddCarRequest(MyApplication.getInstance().getUserId(), response.Gdscode, 1.0F, response.Highpprice, response.inputbarcode), cb);
        } else {
            Toast.makeText(context, tipAddCar, Toast.LENGTH_SHORT).show();
        }
    }

    String tipAddCar;

    Callback<Response<AddCar.AddCarResponse>> cb = new Callback<Response<AddCar.AddCarResponse>>() {
        @Override
        public void success(Response<AddCar.AddCarResponse> addCarResponseResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (addCarResponseResponse != null) {
                if (addCarResponseResponse.flag == Response.SUCCESS && addCarResponseResponse.data != null) {
                    Toast.makeText(context, "添加购物车成功", Toast.LENGTH_SHORT).show();
                    // The global cart count is set before updataCar is called on the hosting
                    // activity.
                    MyApplication.carNum = addCarResponseResponse.data.Skucount;
                    ((BaseGoodListActivity) context).updataCar();
                } else {
                    // A refusal without a message only closes the dialog.
                    if (addCarResponseResponse.message != null)
                        Toast.makeText(context, addCarResponseResponse.message, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
            // Any Retrofit failure closes the dialog and shows a fixed failure toast.
            Toast.makeText(context, "添加购物车失败", Toast.LENGTH_SHORT).show();
        }
    };

}
