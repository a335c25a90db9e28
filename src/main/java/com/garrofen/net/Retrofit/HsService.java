/*
 * Declares the app's HTTP API for Retrofit: each method maps one endpoint to a Call whose JSON
 * reply Gson converts, mostly into an IResponse wrapper around the data type.
 * RetrofitManager.getService builds the implementation on its primary Retrofit, so every path here
 * resolves against that instance's base URL and passes through its interceptor chain. Requests
 * carry data in four ways: Gson-serialized beans via @Body, prebuilt JSON RequestBody objects such
 * as RequestBodyHelper makes, url-encoded form maps, and query parameters. Nothing is sent until
 * the caller runs execute or enqueue on the returned Call, and enqueue callbacks arrive on the
 * main thread.
 */
package com.garrofen.net.Retrofit;

import com.garrofen.bean.BonusResponseBean;
import com.garrofen.bean.CheckAuthenticateResponseBean;
import com.garrofen.bean.CheckCodeResponse;
import com.garrofen.bean.FXLoginRequestBean;
import com.garrofen.bean.GetAppResponseBean;
import com.garrofen.bean.ItemPhotoBean;
import com.garrofen.bean.OrderData;
import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.bean.PayMesResponseBean;
import com.garrofen.bean.QrResponseBean;
import com.garrofen.bean.RefundResponse;
import com.garrofen.bean.RewardSignBean;
import com.garrofen.bean.StaffDetailResponseBean;
import com.garrofen.bean.TakePhotoConfigResponseBean;
import com.garrofen.bean.TryTradeResponseBean;
import com.garrofen.bean.UploadPhotoMode;
import com.garrofen.bean.YearBean;
import com.garrofen.bean.app.VersionCheckResultBean;
import com.garrofen.bean.order.ResetSystemSettingRequestBean;
import com.garrofen.bean.order.TakePhotoConfigBean;
import com.garrofen.bean.person.ReferralCodeRequestV2Bean;
import com.garrofen.bean.request.CheckAuthenticateRequestBean;
import com.garrofen.bean.request.GetAppRequestBean;
import com.garrofen.bean.request.OrderDetailRequestBean;
import com.garrofen.bean.request.OrderReturnRequestBean;
import com.garrofen.bean.request.ReviewInfoItemBean;
import com.garrofen.bean.request.SyncCheckModelRequestBean;
import com.garrofen.bean.request.SyncMachineMesRequestBean;
import com.garrofen.bean.request.TrackIngEventRequestBean;
import com.garrofen.bean.request.TradeActionRequestBean;
import com.garrofen.bean.request.UploadImageRequestBean;
import com.garrofen.bean.reward.RewardSignRequestBean;
import com.garrofen.business.user.bean.BindBankBean;
import com.garrofen.business.user.bean.ExtensionBean;
import com.garrofen.business.user.bean.FeedbackReasonBean;
import com.garrofen.net.response.IResponse;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit generates the implementing proxy and reads each method's annotations to build its
 * request.
 */
public interface HsService {
    /**
     * Interface fields are implicitly public static final, so both values are compile-time
     * constants inlined into callers, and they are case-sensitive as written.
     */
    String platformAndroid = "android";
    String platformIos = "iOS";

    //更改图片评价
    @POST("api/front/recycle/client/app-manage/osd/order/uploadReviewImg")
    Call<IResponse<String>> uploadReviewImage(@Body UploadImageRequestBean requestBean);

    // 提交审核图片
    @Multipart
    @POST("api/manage/upload/uploadReview")
    Call<IResponse<String []>> uploadReviewFiles(@PartMap Map<String, RequestBody> map);

    /**
     * Relative path: Retrofit appends it to the base URL's path, and the bean is serialized to a
     * JSON body by the Gson converter.
     */
    @POST("api/front/recycle/client/app-manage/order/isReviewCompleted")
    Call<IResponse<String>> isReviewCompleted(@Body OrderDetailRequestBean orderDetailRequestBean);

    /**
     * Leading slash: Retrofit resolves this against the root of the base URL's host and drops any
     * path the base URL carries, unlike the relative paths here; with a host-only base URL both
     * forms reach the same address.
     */
    @POST("/scfront/recycle/gunApp/login")
    /*登录*/
    Call<IResponse<String>> login(@Body FXLoginRequestBean requestBean);

    //扫码
    @POST("api/front/recycle/client/app-manage/order/scanQrCode")
    Call<IResponse<QrResponseBean>> scanQrCode(@Body OrderDetailRequestBean orderDetailRequestBean);

    /**
     * A RequestBody is sent exactly as built and bypasses the converter; data typed Object is
     * decoded by Gson into maps, lists, strings, doubles or booleans.
     */
    @POST("scfront/recycle/gunApp/updateFeedbackReason")
    Call<IResponse<Object>> buttomFeedback(@Body RequestBody requestBody);

    /**
     * 获取订单链接
     **/
    @FormUrlEncoded
    @POST("scfront/recycle/gunApp/urlsForOrders")
    /*获取订单Urls*/
    Call<IResponse<OrderData>> getOrderUrls(
            @FieldMap Map<String, String> map
    );

    /**
     * Form-encoded: each map entry becomes one key=value field of an
     * application/x-www-form-urlencoded body, and Retrofit throws on a null key or value in the
     * map.
     */
    @FormUrlEncoded
    @POST("/scfront/recycle/gunApp/junRunBankUrl")
    /* 获取银行相关链接*/
    Call<IResponse<String>> getBankUrl(
            @FieldMap Map<String, String> map
    );

    /**
     * Same form pattern as getBankUrl and also rooted at the host by its leading slash; the reply
     * data is a plain String.
     */
    @FormUrlEncoded
    @POST("/scfront/recycle/gunApp/urlCodeParam")
    /*上传证件信息url和codeparam*/
    Call<IResponse<String>> getUrlCodeParam(
            @FieldMap Map<String, String> map
    );

    @POST("api/front/recycle/shipping/manage/checkAuthenticate")
    Call<IResponse<CheckAuthenticateResponseBean>> checkAuthenticate(@Body CheckAuthenticateRequestBean requestBean);

    /**
     * The reply data is a list of ReviewInfoItemBean, a type from the request bean package reused
     * here as a response element.
     */
    @POST("api/front/recycle/client/app-manage/anonymous/reviewInfo")
    Call<IResponse<List<ReviewInfoItemBean>>> getReviewInfo(@Body OrderDetailRequestBean orderDetailRequestBean);

    //取消订单
    @POST("api/front/recycle/client/app-manage/order/cancelOrder")
    Call<IResponse<String>> cancelOrder(@Body OrderDetailRequestBean orderDetailRequestBean);

    @GET("api/support/app/getLastVersion")
    /*检查App最新版本*/
    Call<IResponse<VersionCheckResultBean>> getLastVersion(@Query("packageName") String packageName, @Query("os") String os);

    /**
     * The reply's data stays untyped as Object, so callers get Gson's generic map form.
     */
    @POST("api/front/recycle/client/app-manage/order/bargain")
    /*点击按钮计算金额接口*/
    Call<IResponse<Object>> bargain(@Body OrderDetailRequestBean orderDetailRequestBean);

    /**
     * GET with no parameters; the list is decoded element by element into FeedbackReasonBean.
     */
    @GET("scfront/recycle/gunApp/getFeedbackReason")
    /*获取反馈原因*/
    Call<IResponse<List<FeedbackReasonBean>>> getFeedbackReasons();

    /**
     * Every map entry becomes a query parameter, and Retrofit throws if a key or value is null, so
     * callers must filter the map first.
     */
    @GET("api/front/qywx/getQrCode")
    Call<IResponse<String>> getWorkWechatQrCode(@QueryMap Map<String, String> params);

    //获取小程序码
    @GET("api/front/qywx/getMiniProgramsCode")
    Call<IResponse<String>> getMiniProgramsCode(@QueryMap Map<String, String> params);

    /**
     * Rooted at the host by its leading slash, while register below is relative; both take a raw
     * JSON body.
     */
    @POST("/scfront/recycle/gunApp/checkPhone")
    Call<IResponse<Object>> checkPhone(@Body RequestBody requestBody);

    @POST("scfront/recycle/gunApp/register")
    Call<IResponse<Object>> register(@Body RequestBody requestBody);

    /**
     * The only endpoint here that takes ReferralCodeRequestV2Bean; the link arrives as the String
     * data.
     */
    @POST("scfront/recycle/gunApp/promoteLink")
    Call<IResponse<String>> getPromoteLink(@Body ReferralCodeRequestV2Bean requestV2Bean);

    // 获取订单验证码。
    @POST("api/front/recycle/client/app-manage/order/getVerificationCode")
    Call<IResponse<CheckCodeResponse>> getVerificationCode(@Body OrderDetailRequestBean orderDetailRequestBean);

    // 修改密码
    @POST("scfront/recycle/gunApp/changePwd")
    Call<IResponse<Object>> changePassword(@Body RequestBody requestBody);

    //完善订单信息
    @POST("api/front/recycle/client/app-manage/order/completeInfo")
    Call<IResponse<String>> completeInfo(@Body OrderDetailRequestBean orderDetailRequestBean);

    //获取订单详情接口
    @POST("api/front/recycle/client/app-manage/order/detail")
    Call<IResponse<OrderDetailResponseBean>> getOrderDetail(@Body OrderDetailRequestBean orderDetailRequestBean);

    /**
     * Same request and response types as getOrderDetail on a separate osd path, so both share the
     * OrderDetailResponseBean parsing.
     */
    @POST("api/front/recycle/client/app-manage/osd/order/detail")
    Call<IResponse<OrderDetailResponseBean>> getOsdOrderDetail(@Body OrderDetailRequestBean orderDetailRequestBean);

    /**
     * The trailing block comment sits between the annotation and the return type and has no effect
     * on the request.
     */
    @POST("scfront/recycle/gunApp/sendCode")/*发送验证码*/
    Call<IResponse<Object>> sendCode(@Body RequestBody requestBody);

    /**
     * The request has no parameters or body, so apart from the path its content is only what the
     * client's interceptors add.
     */
    @GET("/scfront/recycle/gunApp/myInfo")
    Call<IResponse<StaffDetailResponseBean>> getMyInfo();

    //获取App信息
    @POST("api/storage/backRecycle/upDoor/anonymous/getApp")
    Call<IResponse<GetAppResponseBean>> getApp(@Body GetAppRequestBean requestBean);

    //获取拍照相关配置
    @POST("api/front/recycle/client/app-manage/recycle/order/display/rules")
    Call<IResponse<TakePhotoConfigBean>> getTakePhotoRules(@Body RequestBody requestBody);

    //提交整个订单
    @POST("api/front/recycle/client/app-manage/order/commitForReview")
    Call<IResponse> commitForReview(@Body UploadPhotoMode request);

    //提交审核图片
    @POST("api/front/recycle/client/app-manage/osd/order/commitForReview")
    Call<IResponse> commitOsdForReview(@Body UploadPhotoMode requestBean);

    //获取奖励发放进度。
    @FormUrlEncoded
    @POST("scfront/recycle/gunApp/urlsForBonus")
    Call<IResponse<BonusResponseBean>> getBonusUrls(@FieldMap Map<String, String> params);

    //尝试交易
    @POST("api/front/recycleExchange/client/app-manage/tryTrade")
    Call<IResponse<TryTradeResponseBean>> tryTrade(@Body OrderDetailRequestBean requestBean);

    //二价机回收置旧。
    @POST("api/front/recycle/client/app-manage/order/recycleOldMachine")
    Call<IResponse<String>> recycleOldMachine(@Body OrderDetailRequestBean requestBean);

    //生成二手手机交易订单
    @POST("api/front/recycleExchange/client/app-manage/tradeAction")
    Call<IResponse<Object>> tradeAction(@Body TradeActionRequestBean requestBean);

    //创建回收二手手机支付订单。
    @POST("api/front/recycleExchange/client/app-manage/createRecyclePayOrder")
    Call<IResponse<PayMesResponseBean>> createRecyclePayOrder(@Body OrderDetailRequestBean orderDetailRequestBean);

    //结束二手手机交易。
    @POST("api/front/recycleExchange/client/app-manage/finishOrder")
    Call<IResponse<Object>> finishOrder(@Body OrderDetailRequestBean orderDetailRequestBean);

    //更新订单的检测结果。
    @POST("api/front/recycle/anonymous/client/updateValuateResult")
    Call<IResponse<String>> updateValuateResult(@Body SyncMachineMesRequestBean requestBean);

    //轨迹记录
    @POST("api/front/recycle/client/app-manage/order/operate")
    Call<IResponse<Object>> recordTrackingEvent(@Body TrackIngEventRequestBean requestBean);

    /** The order list's report that an order was opened (same operate log, order id only). */
    @POST("api/front/recycle/client/app-manage/order/operate")
    Call<IResponse<Object>> reportOrder(@Body RequestBody requestBody);

    //关联唯一码
    @POST("api/front/recycle/client/app-manage/order/associationUniqueCode")
    Call<IResponse<String>> associateUniqueCode(@Body SyncCheckModelRequestBean requestBean);

    //获取三方渠道
    @POST("scfront/recycle/gunApp/getRecycleVendors")  /*获取三方渠道*/
    Call<IResponse<Object>> getRecycleVendors();

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String path);

    /**
     * Typed request bean in, RewardSignBean data out, on a relative path.
     */
    @POST("scfront/recycle/gunApp/yNoJunRunSign")
    Call<IResponse<RewardSignBean>> signReward(@Body RewardSignRequestBean rewardSignRequestBean);

    @GET("scfront/recycle/gunApp/allBonus")
    Call<IResponse<String>> getAllBonus();

    /**
     * Returns TakePhotoConfigResponseBean, a different type from the TakePhotoConfigBean that
     * getTakePhotoRules yields.
     */
    @POST("api/front/recycle/client/app-manage/order/required/hint")
    Call<IResponse<TakePhotoConfigResponseBean>> getRequiredHint(@Body OrderDetailRequestBean orderDetailRequestBean);

    @POST("scfront/recycle/gunApp/junRunSignUrl")
    Call<IResponse<String>> getSignUrl();

    /**
     * Also a bodyless POST, but rooted at the host by its leading slash.
     */
    @POST("/scfront/recycle/gunApp/bindBankCardGuide")
    Call<IResponse<BindBankBean>> getBindBankCardGuide();

    /**
     * Form-encoded POST rooted at the host; nulls in the map make Retrofit throw, as with the
     * other field maps.
     */
    @FormUrlEncoded
    @POST("/scfront/recycle/gunApp/rewardFailReason")
    Call<IResponse<String>> getRewardFailReason(@FieldMap Map<String, String> params);

    // 复位系统提交链接
    @POST("api/front/recycle/client/app-manage/order/submitFactoryResetUrl")
    Call<IResponse<String>> submitFactoryResetUrl(@Body ResetSystemSettingRequestBean resetSystemSettingRequestBean);

    //合作方退款
    @POST("api/front/recycle/client/app-manage/order/partner/refund")
    Call<IResponse<RefundResponse>> partnerRefund(@Body OrderDetailRequestBean orderDetailRequestBean);

    /**
     * The userId argument is sent under the query key jobNo.
     */
    @GET("api/manage/recycle/promote/internal/promotePosterInfo")
    Call<IResponse<ExtensionBean>> getPromotePosterInfo(@Query("jobNo") String userId);

    /**
     * The only call taking OrderReturnRequestBean; each photo in the reply becomes an
     * ItemPhotoBean.
     */
    @POST("api/front/recycle/client/app-manage/order/queryBillImageReview")
    Call<IResponse<List<ItemPhotoBean>>> queryBillImageReview(
            @Body OrderReturnRequestBean requestBean);

    /**
     * The data stays an untyped Object, so callers read the status out of Gson's generic map form.
     */
    @POST("api/front/recycleExchange/client/app-manage/payStatus")
    Call<IResponse<Object>> getPayStatus(@Body OrderDetailRequestBean requestBean);

    /**
     * Form-encoded and host-rooted; the data is a list of YearBean.
     */
    @FormUrlEncoded
    @POST("/scfront/recycle/gunApp/yearMonthList")
    /*获取月份*/
    Call<IResponse<List<YearBean>>> getYearMonthList(
            @FieldMap Map<String, String> map
    );

}
