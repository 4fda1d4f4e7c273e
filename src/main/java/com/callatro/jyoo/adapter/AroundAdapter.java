/*
 * Shows a list of DeptInfo entries, each row with an image, name, address, phone and a button, and
 * turns taps into Intents. getView binds each item and stores the phone, dept code or address in
 * the tag of the view that will be tapped. One shared listener reads that tag back to dial the
 * number, open HBListActivity, or look up the address on a map. The listener casts the context to
 * Activity, so the adapter must be built with an Activity.
 */
package com.callatro.jyoo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.activities.HBListActivity;
import com.callatro.jyoo.activities.WebActivity;
import com.callatro.jyoo.networks.data.ListDeptInfo;
import com.callatro.jyoo.utils.PicassoUtils;
import com.callatro.jyoo.utils.TextUtil;

import java.util.List;

public class AroundAdapter extends ArrayAdapter<ListDeptInfo.DeptInfo> {

    LayoutInflater inflater;
    Context context;

    public AroundAdapter(Context context, int resource, List<ListDeptInfo.DeptInfo> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public ListDeptInfo.DeptInfo getItem(int position) {
        return super.getItem(position);
    }

    /**
     * The holder is created once per inflated row and kept in its tag; everything after it runs on
     * every bind, so a recycled row's tags are reset to the current item.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_around, parent, false);
        }
        ViewHolder holder = ((ViewHolder) convertView.getTag());
        if (holder == null) {
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.locate = (ImageView) convertView.findViewById(R.id.locate);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.size = (TextView) convertView.findViewById(R.id.size);
            holder.des = (TextView) convertView.findViewById(R.id.des);
            holder.tel = (TextView) convertView.findViewById(R.id.tel);
            holder.button = (TextView) convertView.findViewById(R.id.hbButton);
            convertView.setTag(holder);
        }
        ListDeptInfo.DeptInfo item = getItem(position);
        holder.name.setText(item.deptname);
        PicassoUtils.load(parent.getContext(), holder.image, item.ShopImage);
        TextUtil.setMyText(holder.des, "地址：", item.Contact);
        // The map lookup takes the address alone, without the label shown in des.
        holder.locate.setTag(item.Contact);
        // Cleared on each bind so that a recycled row shows no leftover text.
        holder.size.setText("");
        holder.tel.setText(item.Phone);

        // The raw number in the tag is prefixed with "tel:" on click, and ACTION_VIEW opens the
        // dialer with it filled in.
        holder.tel.setTag(item.Phone);
        holder.tel.setOnClickListener(onClickListener);
        holder.button.setTag(item.deptcode);
        holder.button.setOnClickListener(onClickListener);
        holder.locate.setOnClickListener(onClickListener);
        return convertView;
    }

    public static class ViewHolder {

        public TextView name;
        public TextView size;
        public TextView des;
        public ImageView image;
        public TextView type;
        public TextView tel;
        public TextView button;
        public ImageView locate;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches by view id rather than by identity, because one listener instance serves
            // every row; each branch takes its data from the tapped view's tag.
            if (v.getId() == R.id.hbButton) {
                // The cast needs the adapter's context to be an Activity; any other Context throws
                // ClassCastException here.
                context.startActivity(new Intent((Activity) context, HBListActivity.class).putExtra("EXTRA_STRING_ID",
                        (String) v.getTag()));
            } else if (v.getId() == R.id.tel) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + v.getTag())));
            } else if (v.getId() == R.id.locate) {
          try{
            // The tagged address becomes the q parameter of a geo URI with coordinates 0,0, so a
            // map app searches for that address.
            Uri mUri = Uri.parse("geo:0,0?q=" + (String) v.getTag());
            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
            context.startActivity(mIntent);
          }catch (Exception e){
            // No app handles geo: URIs, so show the bundled map page instead
            context.startActivity(new Intent((Activity) context, WebActivity.class).putExtra("url",
                "file:///android_asset/Map.html?address=" + (String)v.getTag()));
            // The trace is printed after the fallback page has started, so the failure is logged
            // but the user still sees a map.
            e.printStackTrace();
          }

            }
        }
    };

}
