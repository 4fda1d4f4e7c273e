/*
 * Hosts the four tab fragments of the main screen and switches among them by hiding and showing
 * inside R.id.content_frame; it also listens for two broadcasts. initView loads the stored user
 * into MyApplication, builds or reclaims the fragments, then wires the tab bar. chooseTab
 * therefore works only after both createFragment and initTab have run. Tab taps and onNewIntent
 * both go through chooseTab, which keeps currentFragment and chooseIndex in step with the tab bar.
 * Badges are re-read from MyApplication counters on every resume, and the back key needs two
 * presses within two seconds to exit.
 */
package com.callatro.jyoo.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.callatro.jyoo.MyApplication;
import com.callatro.jyoo.R;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.fragment.Fragment1;
import com.callatro.jyoo.fragment.Fragment2;
import com.callatro.jyoo.fragment.Fragment3;
import com.callatro.jyoo.fragment.Fragment4;
import com.callatro.jyoo.networks.data.Login;
import com.callatro.jyoo.update.fir.UpdateActivity;
import com.callatro.jyoo.update.fir.UpdateServiceFIR;
import com.callatro.jyoo.utils.SharedPreferencesUtils;
import com.callatro.jyoo.views.TabLayout;
import com.umeng.analytics.social.UMSocialService;

public class MainActivity extends BaseActivity {
	private TabLayout tabLayout;
	/**
	 * Static, so it is shared by every instance of this activity; createFragment and chooseTab are
	 * the only writers shown.
	 */
	private static Fragment currentFragment;
	private Fragment1 fragment1;
	private Fragment2 fragment2;
	private Fragment3 fragment3;
	private Fragment4 fragment4;
	private Fragment[] fragments;
	private ImageView backImage;
	private ImageView rightImage;
	/**
	 * Index last passed to chooseTab; it starts at -1 so that no real index counts as a repeat on
	 * the first call.
	 */
	private int chooseIndex = -1;

	private ProgressDialog update_pd;

	public UMSocialService mController;
	
	@Override
	public void initView() {
		initUserData();
		createFragment();
		initTab();
	}
	
	public void initTab(){
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		// View ids map to indexes 0 to 3, which match the order of the fragments array built in
		// createFragment.
		tabLayout.setMyOnClickListener(new TabLayout.MyOnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.menuLayout1:
					chooseTab(0);
					break;
				case R.id.menuLayout2:
					chooseTab(1);
					break;
				case R.id.menuLayout3:
					chooseTab(2);
					break;
				case R.id.menuLayout4:
					chooseTab(3);
					break;
				default:
					break;
				}
			}
		});
	}
	
	@Override  
	protected void onNewIntent(Intent intent) {  
	    super.onNewIntent(intent);  
	    // A missing EXTRA_POSITION falls back to 0, the first tab.
	    int id = intent.getIntExtra("EXTRA_POSITION", 0);
	    chooseTab(id);
	}  

	public void initUserData(){
		//读取用户名和用户数据
		MyApplication.userPhone = MyApplication.getInstance().sharedPreferences.getString("LOGINNAME", "");
		MyApplication.getInstance().setUser(SharedPreferencesUtils.readUserData());
	}
	
	public void createFragment() {
		FragmentTransaction trx = getSupportFragmentManager()
				.beginTransaction();
		// 判断本地是否已经存在了该Fragment.
		Fragment oldFragment1 =getSupportFragmentManager().findFragmentByTag("fragment1");
		// After the activity is recreated, the fragment manager already holds fragments under
		// these tags; reusing them instead of adding new ones keeps duplicates from stacking up in
		// content_frame.
		if (oldFragment1 == null) {
			fragment1 = new Fragment1();
			trx.add(R.id.content_frame, fragment1,"fragment1");
		} else {
			fragment1 = (Fragment1) oldFragment1;
		}
		Fragment oldFragment2 = getSupportFragmentManager().findFragmentByTag("fragment2");
		if (oldFragment2 == null) {
			fragment2 = new Fragment2();
			trx.add(R.id.content_frame, fragment2,"fragment2");
		} else {
			fragment2 = (Fragment2) oldFragment2;
		}
		Fragment oldFragment3 = getSupportFragmentManager().findFragmentByTag("fragment3");
		if (oldFragment3 == null) {
			fragment3 = new Fragment3();
			trx.add(R.id.content_frame, fragment3,"fragment3");
		} else {
			fragment3 = (Fragment3) oldFragment3;
		}
		Fragment oldFragment4 = getSupportFragmentManager().findFragmentByTag("fragment4");
		if (oldFragment4 == null) {
			fragment4 = new Fragment4();
			trx.add(R.id.content_frame, fragment4,"fragment4");
		} else {
			fragment4 = (Fragment4) oldFragment4;
		}
		// All four fragments are attached at once and only fragment1 is visible; later switches
		// only toggle visibility, so each fragment keeps its own state.
		trx.hide(fragment2).hide(fragment3).hide(fragment4).show(fragment1).commit();
		// 添加页卡
		fragments = new Fragment[] { fragment1, fragment2, fragment3, fragment4 };
		currentFragment = fragment1;
	}

	public void chooseTab(int index) {
		tabLayout.changeTab(index);
		FragmentTransaction trx = getSupportFragmentManager()
				.beginTransaction();
		if (currentFragment != null)
			trx.hide(currentFragment);
		// Only a new index within the array shows a fragment. For example, with chooseIndex 0,
		// chooseTab(2) hides fragment1 and shows fragment3.
		if (chooseIndex != index && index >= 0 && index < fragments.length) {
			// Fragments are normally attached by createFragment; this adds one only if it is not
			// attached at this point.
			if (!fragments[index].isAdded()) {
				trx.add(R.id.content_frame, fragments[index]);
			}
			currentFragment = fragments[index];
			// commitAllowingStateLoss lets the switch go through even after onSaveInstanceState,
			// for instance when it comes from onNewIntent, at the cost that the change may not be
			// saved.
			trx.show(fragments[index]).commitAllowingStateLoss();
		}
		chooseIndex = index;
	}

	

	@Override
	public void setListener() {
		// 注册定位广播监听
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.elink.mss.msslocation");
		// Both receivers registered here are unregistered in onDestroy, which relies on this
		// method having run.
		registerReceiver(locationReceiver, intentFilter);
		// 手动检查更新(我的页)的结果广播
		registerReceiver(updateReceiver, new IntentFilter(UpdateServiceFIR.UPDATE));
	}

	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra(UpdateServiceFIR.UPDATE_FLAG, false)) {
				// new Intent(intent) copies the broadcast's extras, so UpdateActivity receives the
				// update details that came with it.
				startActivity(new Intent(intent).setClass(MainActivity.this, UpdateActivity.class));
			} else {
				showToast("未检测到新版本");
			}
		}
	};
	
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("cn.elink.mss.msslocation")){
				Log.i("收到广播", "cn.elink.mss.msslocation");
				// requestLoc works as a one-shot flag. It is cleared before dispatching, so later
				// location broadcasts do nothing until it is set again.
				if(MyApplication.getInstance().requestLoc){
					MyApplication.getInstance().requestLoc = false;
					// requestLocType 1 passes the follow-up to a child of fragment1 chosen by user
					// type, and 2 calls goToMenDian. Any other value drops the request after the
					// flag has been cleared.
					if(MyApplication.getInstance().requestLocType == 1){
						if(MyApplication.getInstance().getUserType() == Login.USERTYPE_BUSINESS){
							fragment1.fragment_b.checkDept();
						}else{
							fragment1.fragment_c.checkDept();
						}
					}else if(MyApplication.getInstance().requestLocType == 2){
						fragment1.goToMenDian();
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(locationReceiver);
		unregisterReceiver(updateReceiver);
	}

	@Override
	public void setView() {
		setContentView(R.layout.activity_main);
	}
	
	//更新购物车里商品数字
	public void updateCarNum(){
		// Badge slot 1 shows the cart count and slot 2 shows the new message count.
		tabLayout.updateBadge(1, MyApplication.carNum);
	}
	
	//更新新消息数字
	public void updateNewMessageNum(int newMessageNum){
		tabLayout.updateBadge(2, newMessageNum);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The counters live in MyApplication statics and can change while another screen is on
		// top, so they are re-read on every resume.
		updateCarNum();
		updateNewMessageNum(MyApplication.newMessage);
	}

	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) 
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				// exitTime starts at 0, so the first press always shows the hint. For example, a
				// press at 10000 ms sets exitTime to 10000. A second press at 11500 comes 1500 ms
				// later, within 2000, so the app exits; a press at 12500 would show the hint
				// again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// System.exit ends the process after finishing, so statics in MyApplication do not
				// carry over to the next launch.
				System.exit(0);
			}
			// Back is always consumed here, so the default back handling never runs.
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
}
