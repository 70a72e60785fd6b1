/*
 * Declares the client's HTTP API as a Retrofit interface. Each method maps to one POST endpoint
 * under /xly/webcloud, and the paths group the calls into user, friend, location, product, config,
 * order, device-user and file calls. Request bodies are DTO classes extending BaseDto. Replies
 * come back as ApiResponse, or as DataResponse<T> when they carry data, with PagedList wrapping
 * paged results. Several endpoints share a body type: register, login and registerLogin take
 * RegisterUserDto, lastLocation and updateLocationTime take LastLocationDto, and friendList and
 * getRequestAddList take FriendListDto. Only downloadFile returns a Retrofit Call; every other
 * method returns its response type directly.
 */
package com.dravetix.location.net.net.common;

import com.dravetix.location.bean.JPushBean;
import com.dravetix.location.net.net.ApiResponse;
import com.dravetix.location.net.net.BaseDto;
import com.dravetix.location.net.net.DataResponse;
import com.dravetix.location.net.net.IsCityFreeDto;
import com.dravetix.location.net.net.PagedList;
import com.dravetix.location.net.net.ProcessRequestFriendTwoWayDto;
import com.dravetix.location.net.net.RegisterBySmsCodeDto;
import com.dravetix.location.net.net.SendSmsCodeDto;
import com.dravetix.location.net.net.common.dto.AddLocationDto;
import com.dravetix.location.net.net.common.dto.ApplicationDto;
import com.dravetix.location.net.net.common.dto.AskForFriendLocationDto;
import com.dravetix.location.net.net.common.dto.ChangePasswordDto;
import com.dravetix.location.net.net.common.dto.ConfirmOrderDto;
import com.dravetix.location.net.net.common.dto.DeleteFriendDto;
import com.dravetix.location.net.net.common.dto.DeleteUserBySelfDto;
import com.dravetix.location.net.net.common.dto.DownloadFileDto;
import com.dravetix.location.net.net.common.dto.FriendListDto;
import com.dravetix.location.net.net.common.dto.IsUserLocationSharedDto;
import com.dravetix.location.net.net.common.dto.LastLocationDto;
import com.dravetix.location.net.net.common.dto.OrderStatusDto;
import com.dravetix.location.net.net.common.dto.ProcessRequestFriendDto;
import com.dravetix.location.net.net.common.dto.ProductListDto;
import com.dravetix.location.net.net.common.dto.QueryLocationHistoryDto;
import com.dravetix.location.net.net.common.dto.RegisterUserDto;
import com.dravetix.location.net.net.common.dto.ReplyAskForFriendLocationDto;
import com.dravetix.location.net.net.common.dto.RequestFriendDto;
import com.dravetix.location.net.net.common.dto.SetSharingLocationDto;
import com.dravetix.location.net.net.common.vo.ConfirmOrderVO;
import com.dravetix.location.net.net.common.vo.LocationHistory;
import com.dravetix.location.net.net.common.vo.LoginVO;
import com.dravetix.location.net.net.common.vo.OrderVO;
import com.dravetix.location.net.net.common.vo.ProductVO;
import com.dravetix.location.net.net.common.vo.UserFeatureVO;
import com.dravetix.location.net.net.common.vo.UserVO;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit.create builds the implementation from these annotations. Every path begins with a
 * slash, so Retrofit resolves it against the host of the base URL and drops any path the base URL
 * has. For example, with a base URL ending in /api/, login still goes to /xly/webcloud/user/login
 * on that host. Methods that return ApiResponse or DataResponse instead of a Call only work if the
 * Retrofit builder has a call adapter that produces those types.
 */
public interface CommonApiService {
    /**注册用户*/
    @POST("/xly/webcloud/user/register")
    ApiResponse register(@Body RegisterUserDto dto);

    /**
     * It declares no typed payload, unlike the DataResponse methods. The caller only gets the
     * ApiResponse status back.
     */
    @POST("/xly/webcloud/user/send_register_sms_code")
    ApiResponse sendSmsCode(@Body SendSmsCodeDto dto);

    /**
     * It posts to its own path with RegisterBySmsCodeDto. It does not take the RegisterUserDto
     * that register and login share, so the two registration routes are built from different body
     * classes.
     */
    @POST("/xly/webcloud/user/register_by_sms_code")
    ApiResponse registerBySmsCode(@Body RegisterBySmsCodeDto dto);

    /** 登录 */
    @POST("/xly/webcloud/user/login")
    DataResponse<LoginVO> login(@Body RegisterUserDto dto);

    /** 注册并登录 */
    @POST("/xly/webcloud/user/register_login")
    DataResponse<LoginVO> registerLogin(@Body RegisterUserDto dto);

    /** 修改密码 */
    @POST("/xly/webcloud/user/change_password")
    ApiResponse changePassword(@Body ChangePasswordDto dto);

    /** 删除自己用户 */
    @POST("/xly/webcloud/user/delete_user_by_self")
    ApiResponse deleteUserBySelf(@Body DeleteUserBySelfDto dto);

    /**
     * It sends a plain BaseDto, the base type of every request body here. The request therefore
     * carries only the fields common to all calls. The reply is a plain List of UserFeatureVO, not
     * a PagedList.
     */
    @POST("/xly/webcloud/user/user_features")
    DataResponse<List<UserFeatureVO>> userFeatures(@Body BaseDto dto);

    /** 请求加好友 */
    @POST("/xly/webcloud/friend/request_friend")
    ApiResponse requestFriend(@Body RequestFriendDto dto);

    /** 响应加好友 */
    @POST("/xly/webcloud/friend/process_request")
    ApiResponse processRequest(@Body ProcessRequestFriendDto dto);

    /** 双向处理加好友请求 */
    @POST("/xly/webcloud/friend/process_request_two_way")
    ApiResponse processRequestTwoWay(@Body ProcessRequestFriendTwoWayDto dto);

    /**
     * The reply is wrapped in PagedList, and the page is chosen by the pageIndex in FriendListDto.
     * getRequestAddList takes the same FriendListDto, so one instance can page through either
     * list.
     */
    @POST("/xly/webcloud/friend/friend_list")
    DataResponse<PagedList<UserVO>> friendList(@Body FriendListDto dto);

    /** 删除好友 */
    @POST("/xly/webcloud/friend/delete_friend")
    ApiResponse deleteFriend(@Body DeleteFriendDto dto);

    /**
     * It reuses RequestFriendDto, the body type of requestFriend, so the same built instance can
     * be posted to both endpoints. The answer comes only through ApiResponse, because no payload
     * type is declared.
     */
    @POST("/xly/webcloud/friend/is_not_friend")
    ApiResponse isNotFriend(@Body RequestFriendDto dto);

    /** 获取需要处理的加好友通知列表*/
    @POST("/xly/webcloud/friend/request_list")
    DataResponse<PagedList<JPushBean>> getRequestAddList(@Body FriendListDto dto);

    /** 获取好友最后位置 */
    @POST("/xly/webcloud/location/last_location")
    DataResponse<LocationHistory> lastLocation(@Body LastLocationDto dto);

    /** 获取位置列表（历史位置）*/
    @POST("/xly/webcloud/location/history")
    DataResponse<PagedList<LocationHistory>> history(@Body QueryLocationHistoryDto dto);

    /** 获取产品列表 */
    @POST("/xly/webcloud/product/list")
    DataResponse<List<ProductVO>> productList(@Body ProductListDto dto);

    /** 获取系统某些参数，key value类型配置项 */
    @POST("/xly/webcloud/config/configs")
    DataResponse<Map<String, String>> config(@Body BaseDto dto);

    /**
     * 确认订单，等待支付
     * <p>购买商品接口</p>
     * */
    @POST("/xly/webcloud/order/confirm_order")
    DataResponse<ConfirmOrderVO> confirmOrder(@Body ConfirmOrderDto dto);

    /** 查询订单状态 */
    @POST("/xly/webcloud/order/order_status")
    DataResponse<OrderVO> orderStatus(@Body OrderStatusDto dto);

    /** 新建设备用户 */
    @POST("/xly/webcloud/deviceuser/newuser")
    ApiResponse newDeviceUser(@Body ApplicationDto dto);

    /** 上传文件 form-data格式上传 对应接口内的 file 字段 */
    @Multipart
    @POST("/xly/webcloud/file/upload")
    DataResponse<Long> uploadFile(@Part("file") MultipartBody.Part file);

    /** 永久文件上传 */
    @Multipart
    @POST("/xly/webcloud/file/upload_forever")
    DataResponse<Long> uploadFileForever(@Part("file") MultipartBody.Part file);

    /**
     * It returns an unexecuted Call, so nothing is sent until the caller runs execute() or
     * enqueue(). ResponseBody skips the response converter and gives the raw bytes as a stream,
     * which the caller must read and close to release the connection. DownloadFileDto.fileId is a
     * long, the same type as the Long that uploadFile and uploadFileForever return.
     */
    @POST("/xly/webcloud/file/download")
    Call<ResponseBody> downloadFile(@Body DownloadFileDto dto);

    /** 判断是否为付费城市 */
    @POST("/xly/webcloud/config/is_city_free")
    DataResponse<Boolean> isCityFree(@Body IsCityFreeDto dto);

    /******************************Location***********************************/

    /** 添加位置 */
    @POST("/xly/webcloud/location/add_location")
    ApiResponse addLocation(@Body AddLocationDto dto);

    /** 设置是否共享位置 */
    @POST("/xly/webcloud/location/set_sharing_my_location")
    ApiResponse setShareMyLocation(@Body SetSharingLocationDto dto);

    /** 查询某个用户是否共享位置 */
    @POST("/xly/webcloud/location/is_user_location_shared")
    DataResponse<Boolean> isUserLocationShared(@Body IsUserLocationSharedDto dto);

    /** 请求共享好友的位置 */
    @POST("/xly/webcloud/location/ask_for_friend_location")
    ApiResponse askForFriendLocation(@Body AskForFriendLocationDto dto);

    /** 回复请求共享好友的位置 */
    @POST("/xly/webcloud/location/reply_ask_for_friend_location")
    ApiResponse replyAskForFriendLocation(@Body ReplyAskForFriendLocationDto dto);

    /** 更新当前最后定位时间 */
    @POST("/xly/webcloud/location/update_location_time")
    ApiResponse updateLocationTime(@Body LastLocationDto dto);
}
