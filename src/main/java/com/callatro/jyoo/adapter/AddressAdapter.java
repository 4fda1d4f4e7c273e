/*
 * Lists a user's saved addresses and routes each row's actions back to AddressListActivity.
 * getView recycles rows through a ViewHolder that caches the child views and also listens for
 * their clicks. initializeViews rebinds each row by putting the address id, or the whole address
 * object, into the controls' tags. Delete and edit clicks start activities for result with the
 * activity's request codes, while set-default and cancel-default clicks call the IAddress service
 * through Retrofit and ask the activity to refresh on success. Both callbacks read the shared
 * setRequest field, so a retry resends the last request.
 */
package com.callatro.jyoo.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.jyoo.R;
import com.callatro.jyoo.activities.AddressListActivity;
import com.callatro.jyoo.activities.EditAddressActivity;
import com.callatro.jyoo.activities.QueRenActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IAddress;
import com.callatro.jyoo.networks.data.ListUserAddress;
import com.callatro.jyoo.networks.data.SetDefaultAddress;
import com.callatro.jyoo.views.LoadingView;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;

public class AddressAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * The caller's list is stored by reference, not copied; getCount and getItem read it directly,
     * so changes the activity makes to that list appear once the adapter is notified.
     */
    private List<ListUserAddress.ListUserAddressResponse> objects;
    AddressListActivity activity;
    IAddress iAddress;
    /**
     * Holds the last request sent by a set or cancel click; each such click overwrites it, and the
     * retry paths in both callbacks read it.
     */
    SetDefaultAddress.SetDefaultAddressRequest setRequest;

    public AddressAdapter(AddressListActivity activity, List<ListUserAddress.ListUserAddressResponse> objects) {
        this.activity = activity;
        this.objects = objects;
        layoutInflater = LayoutInflater.from(activity);
        // The service proxy is built once per adapter and reused for every click.
        iAddress = RetrofitUtils.getRestAdapterInstance(activity).create(IAddress.class);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public ListUserAddress.ListUserAddressResponse getItem(int position) {
        return objects.get(position);
    }

    /**
     * Positions double as ids, so an id names the same row only while the list order stays the
     * same.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses a recycled row when the list passes one; the ViewHolder lives in the row's tag, so
     * view lookups and listener wiring happen once per inflated row and only initializeViews runs
     * on each bind.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_address, parent, false);
        }
        ViewHolder viewHolder = ((ViewHolder) convertView.getTag());
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.name = ((TextView) convertView.findViewById(R.id.name));
            viewHolder.tel = ((TextView) convertView.findViewById(R.id.tel));
            viewHolder.address = ((TextView) convertView.findViewById(R.id.address));
            viewHolder.right = (ImageView) convertView.findViewById(R.id.right);
            viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
            viewHolder.defaultImage = (ImageView) convertView.findViewById(R.id.defaultImage);
            viewHolder.setDefaultButton = (Button) convertView.findViewById(R.id.setDefaultButton);
            viewHolder.cancelDefaultButton = (Button) convertView.findViewById(R.id.cancelDefaultButton);

            // These two icons are made visible here and nothing in this adapter hides them again,
            // so every row shows delete and edit.
            viewHolder.delete.setVisibility(View.VISIBLE);
            viewHolder.right.setVisibility(View.VISIBLE);

            // The holder itself listens to all four controls; onClick tells them apart by
            // comparing the clicked view with its own fields.
            viewHolder.delete.setOnClickListener(viewHolder);
            viewHolder.right.setOnClickListener(viewHolder);
            viewHolder.setDefaultButton.setOnClickListener(viewHolder);
            viewHolder.cancelDefaultButton.setOnClickListener(viewHolder);
            convertView.setTag(viewHolder);
        }
        // Rebinding on every call is needed because a recycled row still carries the tags and
        // visibility of the address it showed before.
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(ListUserAddress.ListUserAddressResponse object, ViewHolder holder) {
        holder.name.setText(Uri.decode(object.username));
        holder.tel.setText(object.phone);
        holder.address.setText(Uri.decode(object.address));

        // Tags carry per-row data to the shared listener: the id for delete and both default
        // buttons, and the full address object for the edit arrow, which is passed on as an Intent
        // extra.
        holder.delete.setTag(object.id);
        holder.right.setTag(object);
        holder.setDefaultButton.setTag(object.id);
        holder.cancelDefaultButton.setTag(object.id);
        // Only isdefault equal to 1 counts as default; any other value, such as 0, shows the set
        // button instead. Exactly one of the two buttons is visible, and INVISIBLE keeps the
        // marker's space in the layout while GONE collapses the unused button.
        if (object.isdefault == 1) {
            holder.defaultImage.setVisibility(View.VISIBLE);
            holder.cancelDefaultButton.setVisibility(View.VISIBLE);
            holder.setDefaultButton.setVisibility(View.GONE);
        } else {
            holder.defaultImage.setVisibility(View.INVISIBLE);
            holder.setDefaultButton.setVisibility(View.VISIBLE);
            holder.cancelDefaultButton.setVisibility(View.GONE);
        }
    }

    protected class ViewHolder implements View.OnClickListener {

        private TextView name;
        private TextView tel;
        private TextView address;
        private ImageView delete;
        private ImageView right;
        private Button setDefaultButton;
        private Button cancelDefaultButton;
        private ImageView defaultImage;

        @Override
        public void onClick(View v) {
            // Compares by reference, since v is one of this holder's own views, and each branch
            // reads its data from v's tag. Delete passes the id as a string to QueRenActivity, and
            // the result comes back to AddressListActivity under REQUEST_DELETE.
            if (v == delete) {
                activity.startActivityForResult(new Intent(activity, QueRenActivity.class)
                        .putExtra("NAME", "确认删除该地址？").putExtra("EXTRA_ID", String.valueOf(v.getTag())), AddressListActivity.REQUEST_DELETE);
            } else if (v == right) {
                activity.startActivityForResult(new Intent(activity, EditAddressActivity.class)
                        .putExtra("EXTRA_ADDRESS", (ListUserAddress.ListUserAddressResponse) v.getTag()), AddressListActivity.REQUEST_EDIT);

            } else if (v == setDefaultButton) {
                // The loading dialog opens before the asynchronous call; both callbacks close it
                // on success and on failure alike.
                LoadingView.showLoadingDialog(activity, "");
                // Assigned before the call so that the callback's retry resends this same id.
                setRequest = new SetDefaultAddress.SetDefaultAddressRequest(String.valueOf(v.getTag()));
                iAddress.SetDefaultAddress(setRequest, setDefaultCallback);
            } else if (v == cancelDefaultButton) {
                LoadingView.showLoadingDialog(activity, "");
                setRequest = new SetDefaultAddress.SetDefaultAddressRequest(String.valueOf(v.getTag()));
                iAddress.CancelDefaultAddress(setRequest, cancelDefaultCallback);
            }
        }
    }

    /**
     * Shared result handler for set-default calls. The retry in the message dialog resends
     * setRequest, the field holding the last request sent, so it must be assigned before every
     * call that passes setDefaultCallback.
     */
    Callback<Response<String>> setDefaultCallback = new Callback<Response<String>>() {

        @Override
        public void success(Response<String> stringResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            // A null body closes the dialog and does nothing more; a SUCCESS flag refreshes the
            // list; any other flag goes to showMessage with a nested callback.
            if (stringResponse != null) {
                if (stringResponse.flag == Response.SUCCESS) {
                    activity.refresh();
                } else {
                    activity.showMessage(stringResponse.flag, stringResponse.message, new Callback() {

                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showLoadingDialog(activity, "");
                            iAddress.SetDefaultAddress(setRequest, setDefaultCallback);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            activity.showToast("设置失败");
                        }
                    });
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Network or conversion errors land here; the dialog is closed first so it does not
            // stay on screen behind the toast.
            LoadingView.closeLoadingDialog();
            activity.showToast("设置失败");

        }
    };
    /**
     * Same flow as setDefaultCallback, for cancelling a default; its retry also resends setRequest,
     * with cancelDefaultCallback.
     */
    Callback<Response<String>> cancelDefaultCallback = new Callback<Response<String>>() {

        @Override
        public void success(Response<String> stringResponse, retrofit.client.Response response) {
            LoadingView.closeLoadingDialog();
            if (stringResponse != null) {
                if (stringResponse.flag == Response.SUCCESS) {
                    activity.refresh();
                } else {
                    activity.showMessage(stringResponse.flag, stringResponse.message, new Callback() {

                        @Override
                        public void success(Object o, retrofit.client.Response response) {
                            LoadingView.showLoadingDialog(activity, "");
                            // Resends through CancelDefaultAddress; setRequest holds the id from
                            // whichever set or cancel click came last.
                            iAddress.CancelDefaultAddress(setRequest, cancelDefaultCallback);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            activity.showToast("取消失败");
                        }
                    });
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Closes the dialog and reports the failure with a toast; the list is not refreshed.
            LoadingView.closeLoadingDialog();
            activity.showToast("取消失败");
        }
    };
}
