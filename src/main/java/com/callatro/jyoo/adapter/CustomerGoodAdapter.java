/*
 * Lists goods and lets customer users put one unit of a good in the cart. Each row shows the
 * image, the name, the bought and reviewed counts as coloured HTML, the price and, when it is
 * higher, the struck-through old price. initializeViews stores the row's good as the add button's
 * tag, and the click listener reads it back into currentGood before addCar posts the request.
 * addCarCallback toasts the outcome and, on success, updates MyApplication.carNum and the cart
 * display of the hosting BaseGoodListActivity.
 */
package com.callatro.jyoo.adapter;

import android.content.Context;
import android.graphics.Paint;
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
import com.callatro.jyoo.networks.data.Login;
import com.callatro.jyoo.utils.PicassoUtils;
import com.callatro.jyoo.views.AddDownView;
import com.callatro.jyoo.views.LoadingView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class CustomerGoodAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<GoodList.GoodListResponse> list;
    Context context;
    IShoppingcar iShoppingcar;

    /**
     * The two %s slots take the bought count and then the reviewed count, each in red and followed
     * by a grey label.
     */
    private final static String format = "<font color=\"#E9323C\">%s</font><font color=\"#666666\">人购买</font>    <font color=\"#E9323C\">%s</font><font color=\"#666666\">人已评价</font>";

    /**
     * context must be a BaseGoodListActivity, because addCarCallback casts it to call updataCar.
     */
    public CustomerGoodAdapter(List list, Context context) {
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
    public GoodList.GoodListResponse getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_customer_goodlist, parent, false);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.container = convertView;
            viewHolder.left = (ImageView) convertView.findViewById(R.id.left);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.des = (TextView) convertView.findViewById(R.id.des);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.oldprice = (TextView) convertView.findViewById(R.id.oldprice);
            viewHolder.adddown = (AddDownView) convertView.findViewById(R.id.adddown);
            // The stepper here is display-only: it is not editable, and its change listener does
            // nothing.
            viewHolder.adddown.setEditable(false);
            viewHolder.adddown.setOnNumChangeListener(viewHolder);
            viewHolder.addCarButton = (ImageView) convertView.findViewById(R.id.addCarButton);
            // The button starts selected, which addCar requires before it sends the request; an
            // unselected button shows tipAddCar instead.
            viewHolder.addCarButton.setSelected(true);
            viewHolder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            convertView.setTag(viewHolder);
        }

        // Set on every bind but independent of position: the good comes from the button's tag,
        // which initializeViews refreshes for each row.
        viewHolder.addCarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentGood = (GoodList.GoodListResponse) v.getTag();
                addCar(currentGood, v);
            }
        });

        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    /**
     * Holder that also keeps the bound good, which initializeViews copies onto the add button's
     * tag.
     */
    protected class ViewHolder implements AddDownView.OnNumChangeListener {
        public GoodList.GoodListResponse response;
        public String tipAddCar;
        private ImageView left;
        private TextView name;
        private TextView des;
        private TextView price;
        private TextView oldprice;
        private AddDownView adddown;
        private ImageView addCarButton;
        private View container;

        @Override
        public void onNumChange(View v, float num) {

        }
    }

    /**
     * Good from the last add-button tap.
     */
    GoodList.GoodListResponse currentGood;
    String tipAddCar;

    public void addCar(final GoodList.GoodListResponse goodListResponse, final View view) {
        // Only USERTYPE_CUSTOMER users reach the request; other user types do nothing.
        if (MyApplication.getInstance().getUserType() != Login.USERTYPE_BUSINESS && MyApplication.getInstance().getUserType() == Login.USERTYPE_CUSTOMER) {
            if (view.isSelected()) {
                LoadingView.showMyLoadingDialog(context,"",null);
                // Adds quantity 1 at Highpprice for the current user. Both callback paths close
                // the loading dialog.
                iShoppingcar.inputIntoCar(new com.callatro.jyoo.networks.data.AddCar.AddCarRequest(MyApplication.getInstance().getUserId(), goodListResponse.Gdscode, 1f, goodListResponse.Highpprice, goodListResponse.inputbarcode), addCarCallback);
            } else {
                Toast.makeText(context, tipAddCar, Toast.LENGTH_SHORT).show();
            }
        }
    }

    Callback<Response<com.callatro.jyoo.networks.data.AddCar.AddCarResponse>> addCarCallback = new Callback<Response<com.callatro.jyoo.networks.data.AddCar
            .AddCarResponse>>() {
        @Override
        public void success(Response<AddCar.AddCarResponse> addCarResponseResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (addCarResponseResponse != null) {

                // Success needs both the SUCCESS flag and data. The SKU count from the response
                // then becomes the app-wide cart number before the activity redraws its cart.
                if (addCarResponseResponse.flag == Response.SUCCESS && addCarResponseResponse.data != null) {
                    Toast.makeText(context, "添加购物车成功", Toast.LENGTH_SHORT).show();
                    MyApplication.carNum = addCarResponseResponse.data.Skucount;
                    ((BaseGoodListActivity) context).updataCar();
                } else {
                    // A refusal from the server shows the server's message if there is one. A null
                    // body only closes the dialog.
                    if (addCarResponseResponse.message != null) Toast.makeText(context, addCarResponseResponse.message, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            LoadingView.closeLoadingDialog();
            Toast.makeText(context, "添加购物车失败", Toast.LENGTH_SHORT).show();
        }
    };

    private void initializeViews(final GoodList.GoodListResponse object, final ViewHolder holder) {
        holder.response = object;
        PicassoUtils.load(context, holder.left, object.Defaultimage);
        holder.name.setText(object.Name);
        // Example: Samt 12 and Pamt 3 fill the first and second slots, giving the bought figure
        // then the reviewed figure, each formatted by showInt.
        holder.des.setText(Html.fromHtml(String.format(format, DigitalUtil.showInt(object.Samt), DigitalUtil.showInt(object.Pamt))));
        holder.adddown.setNum(object.Bamt);
        holder.price.setText("￥" + DigitalUtil.keepTwo(object.Highpprice));
        holder.oldprice.setText("￥" + DigitalUtil.keepTwo(object.Highoprice));
        // The old price shows only when it is strictly greater than the current price; an equal or
        // lower value hides it.
        if (object.Highoprice > object.Highpprice) {
            holder.oldprice.setVisibility(View.VISIBLE);
        } else {
            holder.oldprice.setVisibility(View.GONE);
        }

        holder.addCarButton.setTag(holder.response);
    }
}
