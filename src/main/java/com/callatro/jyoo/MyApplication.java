/*
 * Application subclass that holds process-wide state. The constructor publishes the instance for
 * getInstance, and onCreate loads preferences, starts a location client whose listener stores each
 * fix and broadcasts it, and creates storage directories. Login state lives in userData and a few
 * static flags. login() sends the saved credentials and, on a successful reply, calls setUser,
 * whose data backs the null-tolerant getters. Activities register through addActivity so that
 * logout can finish them all together.
 */
package com.callatro.jyoo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.ILogin;
import com.callatro.jyoo.networks.data.Login;
import com.callatro.jyoo.utils.FileManage;
import com.callatro.jyoo.utils.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;

import retrofit.Callback;
import retrofit.RetrofitError;

public class MyApplication extends Application {
    public static String address_ip_shop = null;
    public static String cookie = null;
    public static boolean isActive = true;
    public static boolean isLogin = false;
    public static boolean isOpenCardPay = false;
    public static int newMessage = 0;
    public static int defaultUserType = Login.USERTYPE_CUSTOMER;
    /**
     * Set by the constructor; getInstance throws until the framework has created the application.
     */
    private static MyApplication myApplication = null;
    public static final int SHANXI = 23;
    public static int SHOPID = 24;
    public static String userPhone;
    public static int carNum = 0;
    public boolean requestLoc = false;
    public int requestLocType = 0;
    public String ercodeUrl;
    ILogin iLogin = null;
    Login.LoginResponse userData = null;
    public SharedPreferences sharedPreferences = null;
    /**
     * Activities registered by addActivity, kept in order with duplicates allowed, and emptied by
     * logout.
     */
    private ArrayList<Activity> lists = new ArrayList<>();
    public MyLocationListener mMyLocationListener = null;
    private LocationClient mLocationClient = null;
    /**
     * Latest fix from the listener; it is null before the first callback and again after a null
     * one.
     */
    BDLocation bdLocation = null;

    public class MyLocationListener implements BDLocationListener {
        public MyLocationListener() {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i("收到定位", "cn.elink.mss.msslocation");
            // Stored before the null check, so a null callback clears the previous fix and
            // getLat/getLon fall back to -1.0.
            MyApplication.this.bdLocation = location;
            if (location != null) {
                Log.i("Latitude：", MyApplication.this.bdLocation.getLatitude() + "");
                Log.i("Longitude：", MyApplication.this.bdLocation.getLongitude() + "");
                // The broadcast goes out only for a non-null location, so receivers can read it
                // back through getLocation.
                MyApplication.this.sendBroadcast(new Intent("cn.elink.mss.msslocation"));
                return;
            }
            Log.i("定位为空", "cn.elink.mss.msslocation");
        }
    }

    public MyApplication() {
        myApplication = this;
    }

    public void addActivity(Activity activity) {
        this.lists.add(activity);
    }

    /**
     * Finishes every registered activity, skipping null entries, and forgets them.
     */
    public void logout() {
        Iterator<Activity> it = this.lists.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity != null) {
                activity.finish();
            }
        }
        this.lists.clear();
    }

    public BDLocation getLocation() {
        return this.bdLocation;
    }

    public static synchronized MyApplication getInstance() {
        if (myApplication == null) {
            // Thrown when this is called before the application object has been constructed.
            throw new IllegalStateException();
        }
        return myApplication;
    }

    public double getLat() {
        if (this.bdLocation != null) {
            return this.bdLocation.getLatitude();
        }
        // -1.0 is returned when no fix has arrived yet or the last callback delivered null.
        return -1.0d;
    }

    public double getLon() {
        if (this.bdLocation != null) {
            return this.bdLocation.getLongitude();
        }
        return -1.0d;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobclickAgent.setDebugMode(true);
        this.sharedPreferences = SharedPreferencesUtils.getSharedPreferences(getApplicationContext());
        this.mLocationClient = new LocationClient(getApplicationContext());
        this.mMyLocationListener = new MyLocationListener();
        // The listener is registered and the options are set before start(), so the first fix
        // reaches this listener with those options.
        this.mLocationClient.registerLocationListener(this.mMyLocationListener);
        initLocation();
        this.mLocationClient.start();
        initFile();
    }

    public void initFile() {
        // The FileManage instance is built first and then discarded; after that only its static
        // path getters are used.
        new FileManage(this);
        FileManage.createDirectory(FileManage.getDBPath());
        FileManage.createDirectory(FileManage.getSaveImagePath());
    }

    public int requestLocation() {
        return this.mLocationClient.requestLocation();
    }

    /**
     * null (a guest) clears the user. coflag 1 enables card payment and any other value disables it;
     * the message count is copied into the static field.
     */
    public void setUser(Login.LoginResponse userData) {
        this.userData = userData;
        if (this.userData != null && this.userData.coflag == Login.CARD_OPEN) {
            isOpenCardPay = true;
        } else {
            isOpenCardPay = false;
        }
        newMessage = this.userData == null ? 0 : this.userData.newMessage;
    }

    public Login.ShopInfo getUserShop() {
        if (this.userData == null) {
            return null;
        }
        return this.userData.shopInfo;
    }

    public void setUserShop(Login.ShopInfo shop) {
        // Writes straight into the current user's data, so it expects setUser to have been given a
        // non-null response.
        this.userData.shopInfo = shop;
    }

    public int getUserType() {
        if (this.userData == null) {
            // Guests get defaultUserType, which starts as Login.USERTYPE_CUSTOMER.
            return defaultUserType;
        }
        return this.userData.customertype;
    }

    public int getUserId() {
        if (this.userData == null) {
            return 0;
        }
        return this.userData.customerid;
    }

    public String getUserName() {
        if (this.userData == null) {
            return "";
        }
        // memname is percent-decoded, so "a%20b" comes back as "a b".
        return Uri.decode(this.userData.memname);
    }

    public int getPriceLevel() {
        if (this.userData == null) {
            return 0;
        }
        return this.userData.pricelevel;
    }

    public String getDeptCode() {
        // Returns an empty string when there is no user or the shop has no code.
        if (this.userData == null || this.userData.shopInfo.shopcode == null) {
            return "";
        }
        return this.userData.shopInfo.shopcode;
    }

    public int getSendFlag() {
        if (this.userData == null || this.userData.shopInfo.shopcode == null) {
            return 0;
        }
        return this.userData.shopInfo.sendflag;
    }

    public String getSendcode() {
        if (this.userData == null || this.userData.shopInfo.sendcode == null) {
            return "";
        }
        return this.userData.shopInfo.sendcode;
    }

    public String getMemcode() {
        if (this.userData == null || this.userData.memcode == null) {
            return "";
        }
        return this.userData.memcode;
    }

    public int getShowDtl() {
        if (this.userData == null) {
            return 0;
        }
        return this.userData.shopInfo.showdtl;
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        // Turns GPS off and asks for gcj02 coordinates, scan span 1, priority 1 and full address
        // info. These options take effect because onCreate calls this before start().
        option.setOpenGps(false);
        option.setCoorType("gcj02");
        option.setScanSpan(1);
        option.setPriority(1);
        option.setAddrType("all");
        this.mLocationClient.setLocOption(option);
    }

    public void login() {
        try {
            if (this.iLogin == null) {
                // Created lazily from the shared adapter and reused on later logins.
                this.iLogin = RetrofitUtils.getRestAdapterInstance(this).create(ILogin.class);
            }
            // Credentials come from the LOGINNAME and PASSWORD preferences, each defaulting to an
            // empty string.
            this.iLogin.login(new Login.LoginRequest(this.sharedPreferences.getString("LOGINNAME", ""), this.sharedPreferences.getString("PASSWORD", "")), new Callback<Response<Login.LoginResponse>>() {
                @Override
                public void success(Response<Login.LoginResponse> response, retrofit.client.Response rawResponse) {
                    // Only a reply with the SUCCESS flag and non-null data changes state. Other
                    // replies and failures leave isLogin and the user as they were.
                    if (response != null && response.flag == Response.SUCCESS && response.data != null) {
                        MyApplication.isLogin = true;
                        MyApplication.getInstance().setUser(response.data);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building or sending the request; the asynchronous
            // result comes back through the callback instead.
            e.printStackTrace();
        }
    }
}
