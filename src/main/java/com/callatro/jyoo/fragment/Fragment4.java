/*
 * Builds the "mine" tab. It inflates a fixed layout, sets the title and version label, and sends
 * taps on the avatar, the info block and twelve rows to other screens through a single click
 * handler. Which rows show depends on the user type, which is read from MyApplication once per
 * view creation. The host activity is cached in onActivityCreated so that update() can start the
 * update service from it. The user name is rewritten on every resume.
 */
package com.callatro.jyoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.activities.AboutActivity;
import com.callatro.jyoo.activities.AddressListActivity;
import com.callatro.jyoo.activities.CardManageActivity;
import com.callatro.jyoo.activities.CardRechargeActivity;
import com.callatro.jyoo.activities.CouponActivity;
import com.callatro.jyoo.activities.LoginActivity;
import com.callatro.jyoo.activities.MainActivity;
import com.callatro.jyoo.activities.MyCardActivity;
import com.callatro.jyoo.activities.MyScoreActivity;
import com.callatro.jyoo.activities.OrderHistoryActivity;
import com.callatro.jyoo.activities.PersonInfoActivity;
import com.callatro.jyoo.activities.SelfInfoActivity;
import com.callatro.jyoo.activities.SuggestionListActivity;
import com.callatro.jyoo.activities.XiaoFeiListActivity;
import com.callatro.jyoo.base.BaseFragment;
import com.callatro.jyoo.networks.data.Login;
import com.callatro.jyoo.update.fir.UpdateServiceFIR;
import com.callatro.jyoo.utils.Utils;

public class Fragment4 extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onActivityCreated only when a host exists, so it stays null before that; update()
     * checks for this null.
     */
    public MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here (false) because the fragment manager adds it to the
        // container itself.
        return inflater.inflate(R.layout.fragment4, container, false);
    }

    TextView name;
    TextView versionText;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides both side buttons of the shared title bar, leaving only the centred title text.
        view.findViewById(R.id.title_left).setVisibility(View.GONE);
        view.findViewById(R.id.title_right).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.title_name)).setText("我的");

        name = (TextView) view.findViewById(R.id.name);
        versionText = (TextView) view.findViewById(R.id.versionText);
        // Prefixes the version name with "v", so a version name of 1.2 is shown as "v1.2".
        versionText.setText("v" + Utils.getVersionName(getActivity()));

        // Every clickable row, the avatar and the info block share this fragment as listener, and
        // onClick tells them apart by view id.
        view.findViewById(R.id.mine_info).setOnClickListener(this);
        view.findViewById(R.id.myLayout1).setOnClickListener(this);
        view.findViewById(R.id.myLayout2).setOnClickListener(this);
        view.findViewById(R.id.avatar).setOnClickListener(this);
        view.findViewById(R.id.myLayout3).setOnClickListener(this);
        view.findViewById(R.id.myLayout4).setOnClickListener(this);
        view.findViewById(R.id.myLayout5).setOnClickListener(this);
        view.findViewById(R.id.myLayout6).setOnClickListener(this);
        view.findViewById(R.id.myLayout7).setOnClickListener(this);
        view.findViewById(R.id.myLayout8).setOnClickListener(this);
        view.findViewById(R.id.myLayout9).setOnClickListener(this);
        view.findViewById(R.id.myLayout10).setOnClickListener(this);
        view.findViewById(R.id.myLayout11).setOnClickListener(this);
        view.findViewById(R.id.myLayout12).setOnClickListener(this);

        // Checked only when the view is created, so a change of user type appears only once the
        // view is rebuilt.
        if (MyApplication.getInstance().getUserType() == Login.USERTYPE_BUSINESS) {
            view.findViewById(R.id.myLayout1).setVisibility(View.GONE);
            view.findViewById(R.id.myLayout2).setVisibility(View.GONE);
            view.findViewById(R.id.myLayout3).setVisibility(View.GONE);
            view.findViewById(R.id.myLayout4).setVisibility(View.GONE);
            view.findViewById(R.id.myLayout7).setVisibility(View.GONE);
            view.findViewById(R.id.myLayout8).setVisibility(View.GONE);
            view.findViewById(R.id.myLayout10).setVisibility(View.GONE);
            // For business users rows 5 and 9 are made visible here, whatever their layout default
            // is, while rows 1 to 4, 7, 8 and 10 are removed.
            view.findViewById(R.id.myLayout5).setVisibility(View.VISIBLE);
            view.findViewById(R.id.myLayout9).setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast to MainActivity runs only when a host is present, so activity remains null
        // otherwise.
        if (getActivity() != null) {
            activity = (MainActivity) getActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, after onViewCreated has bound name, so a name edited on another
        // screen shows when the user comes back.
        name.setText(MyApplication.getInstance().getUserName());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                // This branch checks that a host is present before building its intent.
                FragmentActivity hostActivity = getActivity();
                if (hostActivity != null) {
                    startActivity(new Intent(hostActivity, SelfInfoActivity.class));
                }
                break;
            case R.id.myLayout1:
                startActivity(new Intent(getActivity(), CouponActivity.class));
                break;
            case R.id.myLayout2:
                startActivity(new Intent(getActivity(), MyCardActivity.class));
                break;
            case R.id.myLayout3:
                startActivity(new Intent(getActivity(), MyScoreActivity.class));
                break;
            case R.id.myLayout10:
                // Recharge opens only when MyApplication.isOpenCardPay is set; otherwise the user
                // gets a toast instead.
                if (MyApplication.isOpenCardPay) {
                    startActivity(new Intent(getActivity(), CardRechargeActivity.class));
                } else {
                    showToast("尚未开通开支付");
                }
                break;
            case R.id.myLayout5:
                startActivity(new Intent(getActivity(), OrderHistoryActivity.class));
                break;
            case R.id.myLayout4:
                startActivity(new Intent(getActivity(), XiaoFeiListActivity.class));
                break;
            case R.id.myLayout7:
                startActivity(new Intent(getActivity(), AddressListActivity.class));
                break;
            case R.id.myLayout8:
                startActivity(new Intent(getActivity(), CardManageActivity.class));
                break;
            case R.id.myLayout9:
                startActivity(new Intent(getActivity(), SuggestionListActivity.class));
                break;
            case R.id.myLayout11:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.myLayout12:
                update();
                break;
            case R.id.myLayout6:
                // Clears the login flag, opens the login screen with isAuto false, then finishes
                // the host so Back does not return to this tab.
                MyApplication.isLogin = false;
                startActivity(new Intent(getActivity(), LoginActivity.class).putExtra("isAuto", false));
                getActivity().finish();
                break;
            case R.id.mine_info:
                startActivity(new Intent(getActivity(), PersonInfoActivity.class));
                break;

        }
    }

    /**
     * Starts a manual update check with IS_AUTOMATIC_UPDATE set to false. It silently does nothing
     * when there is no cached activity or Utils.isConnected() reports no connection.
     */
    public void update() {
        if (activity != null && Utils.isConnected()) {
            activity.startService(new Intent(activity, UpdateServiceFIR.class).putExtra(UpdateServiceFIR.IS_AUTOMATIC_UPDATE, false));
        }

    }

}
