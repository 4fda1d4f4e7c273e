/*
 * Client calls for stores (depts): list store info, list shops, check that the user is inside the
 * current store, change store, and find the stores inside a geofence. Each sends its request in
 * the requestData query value and returns a typed Response asynchronously.
 */
package com.callatro.jyoo.networks.api;

import com.callatro.jyoo.networks.Request;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.data.ChangeDept;
import com.callatro.jyoo.networks.data.GetLayoutOfDept;
import com.callatro.jyoo.networks.data.IsCurrentDept;
import com.callatro.jyoo.networks.data.ListDeptInfo;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Every call except listShop goes to /system/dept.do. isCurrentDept and changeDept return single
 * result objects, and the other three return lists.
 */
public interface IDept {

    /**
     * 获取分店信息
     */
    @GET("/system/dept.do?method=listDeptInfo")
    void listDeptInfo(@Query("requestData") ListDeptInfo.ListDeptInfoRequest request,
                      Callback<Response<List<ListDeptInfo.DeptInfo>>> callback);

    /**
     * listShop is served by /system/customlogin.do and takes the base Request, but yields the same
     * DeptInfo list type as listDeptInfo.
     */
    @GET("/system/customlogin.do?method=listShop")
    void listShop(@Query("requestData") Request request,
                  Callback<Response<List<ListDeptInfo.DeptInfo>>> callback);

    /**
     * 验证用户是否处在当前登陆的门店内
     */
    @GET("/system/dept.do?method=isCurrentDept")
    void isCurrentDept(@Query("requestData") IsCurrentDept.IsCurrentDeptRequest request,
                       Callback<Response<IsCurrentDept.IsCurrentDeptResponse>> callback);

    /**
     * 变更门店
     */
    @GET("/system/dept.do?method=changeDept")
    void changeDept(@Query("requestData") ChangeDept.ChangeDeptRequest request,
                    Callback<Response<ChangeDept.ChangeDeptResponse>> callback);

    /**
     * 查询电子围栏内的门店列表
     */
    @GET("/system/dept.do?method=getLayoutOfDept")
    void getLayoutOfDept(@Query("requestData") GetLayoutOfDept.GetLayoutOfDeptRequest request,
                         Callback<Response<List<GetLayoutOfDept.LayoutOfDept>>> callback);
}
