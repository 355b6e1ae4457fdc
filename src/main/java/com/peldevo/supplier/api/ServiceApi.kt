/*
 * Declares the supplier app's HTTP endpoints as Retrofit methods, with every path relative to the
 * base URL set in the client builder. Each method returns LiveData, which Retrofit can build only
 * through the LiveData call adapter registered with that builder. Responses pass through the
 * envelope interceptor before the Gson converter sees them, so each declared result type is parsed
 * from the unwrapped result field of a code-8000 reply.
 */
package com.peldevo.supplier.api

import androidx.lifecycle.LiveData

import com.peldevo.supplier.model.Banner
import com.peldevo.supplier.model.BaseListResult
import com.peldevo.supplier.model.BaseResult
import com.peldevo.supplier.model.CancellationInfo
import com.peldevo.supplier.model.CategoryTreeResult
import com.peldevo.supplier.model.CheckCodeResult
import com.peldevo.supplier.model.CountResult
import com.peldevo.supplier.model.DeliveryInfo
import com.peldevo.supplier.model.FeedBack
import com.peldevo.supplier.model.FeedBackResult
import com.peldevo.supplier.model.GetSupplierResult
import com.peldevo.supplier.model.HomeInfo
import com.peldevo.supplier.model.IdCardResult
import com.peldevo.supplier.model.ImageResult
import com.peldevo.supplier.model.InformationInfo
import com.peldevo.supplier.model.IsCompleteResult
import com.peldevo.supplier.model.LicenseResult
import com.peldevo.supplier.model.LogOutResult
import com.peldevo.supplier.model.LoginInfo
import com.peldevo.supplier.model.LoginResult
import com.peldevo.supplier.model.MineResult
import com.peldevo.supplier.model.OffsetInfo
import com.peldevo.supplier.model.Order
import com.peldevo.supplier.model.PostResult
import com.peldevo.supplier.model.ReceiptInfo
import com.peldevo.supplier.model.ReconciliationInfo
import com.peldevo.supplier.model.RoleResult
import com.peldevo.supplier.model.SendCodeResult
import com.peldevo.supplier.model.SnapshotDeliveryInfo
import com.peldevo.supplier.model.SupplierDetailResult
import com.peldevo.supplier.model.SupplierTypeResult
import com.peldevo.supplier.model.UpdatePwdInfo
import com.peldevo.supplier.model.UpdatePwdResult
import com.peldevo.supplier.model.UserFeedBackInfo

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Some methods share one endpoint. loginByPwd and loginByCode post the same LoginInfo body to the
 * login path. getRole and getSupplierType query the same by-key path and differ only in the type
 * the reply is parsed into. Retrofit URL-encodes and substitutes Path values into the URL. Paged
 * lists take pageNum and pageSize as query parameters. Because upload's Part has no name, Retrofit
 * requires a MultipartBody.Part that carries its own form-data headers.
 */
interface ServiceApi {

    /**
     * 获取供应商Id
     */
    @GET("app-supplier/user-account/list/by-user-id")
    fun getSupplier(): LiveData<GetSupplierResult>

    /**
     * 登陆
     */

    @POST("app-supplier/user-account/login")
    fun loginByPwd(@Body data: LoginInfo): LiveData<LoginResult>

    /**
     * 登陆
     */

    @POST("app-supplier/user-account/login")
    fun loginByCode(@Body data: LoginInfo): LiveData<LoginResult>

    /**
     * 发送纯数字验证码
     */
    @GET("app-supplier/user-account/sms/code")
    fun getSmsCode(@Query("mobile") mobile: String, @Query("type") type: Int): LiveData<SendCodeResult>

    /**
     * 检查验证码
     */
    @POST("app-supplier/user-account/check/code")
    fun checkCode(@Body data: LoginInfo): LiveData<CheckCodeResult>

    /**
     * 提交企业基础信息
     */
    @POST("app-supplier/user-account/company/complete/base")
    fun completeBase(@Body data: InformationInfo): LiveData<CheckCodeResult>

    /**
     * 验证码修改密码
     */
    @POST("app-supplier/user-account/forget/password")
    fun forgetPassword(@Body data: UpdatePwdInfo): LiveData<UpdatePwdResult>

    /**
     * 密码修改
     */
    @POST("app-supplier/user-account/update/pwd")
    fun updatePassword(@Body data: UpdatePwdInfo): LiveData<UpdatePwdResult>

    /**
     * 获取身份证相关信息
     */
    @GET("customer/customer/certificate/aly/recognize/id-card")
    fun getIdCard(@Query("imageUrl") url: String): LiveData<IdCardResult>

    /**
     * 获取营业执照相关信息
     */
    @GET("customer/customer/certificate/aly/recognize/license")
    fun getLicense(@Query("imageUrl") url: String): LiveData<LicenseResult>

    /**
     * 退出登陆
     */
    @GET("app-supplier/user-account/login/out")
    fun logOut(): LiveData<LogOutResult>

    /**
     * 意见反馈
     */
    @POST("app-supplier/user-account/feedback")
    fun feedback(@Body data: UserFeedBackInfo): LiveData<FeedBackResult>

    /**
     * 获取纯数字角色
     */
    @GET("app-supplier/common/acm/by-key")
    fun getRole(@Query("key") key: String): LiveData<RoleResult>

    /**
     * 获取供应商类型
     */
    @GET("app-supplier/common/acm/by-key")
    fun getSupplierType(@Query("key") key: String): LiveData<SupplierTypeResult>

    /**
     * 资质认证
     */
    @GET("app-supplier/user-account/complete/by-user-id")
    fun isComplete(@Query("supplierId") supplierId: String): LiveData<IsCompleteResult>

    /**
     * 首页
     */
    @GET("app-supplier/index/info")
    fun getHomeInfo(): LiveData<HomeInfo>

    /**
     * 首页轮播图列表
     */
    @GET("app-supplier/index/banner/list")
    fun getBannerList(): LiveData<BaseListResult<Banner>>

    /**
     * 商品分类列表
     */
    @GET("app-supplier/common/tree/category")
    fun getCategory(): LiveData<CategoryTreeResult>

    /**
     * 我的
     */
    @POST("app-supplier/user-account/mine")
    fun mine(): LiveData<MineResult>

    /**
     * 订单详情
     */
    @GET("app-supplier/app/order/{id}/info")
    fun getOrderDetail(@Path("id") id: String, @Query("status") status: String): LiveData<Order>

    /**
     * 接单
     */
    @GET("app-supplier/app/order/take-order/{id}")
    fun postTakeOrder(@Path("id") id: String): LiveData<BaseResult>

    /**
     * 新订单
     */
    @GET("app-supplier/app/order/wait/delivery/{id}")
    fun getWaitSendCount(@Path("id") id: String): LiveData<CountResult>

    /**
     * 待发货
     */
    @GET("app-supplier/app/order/delivery/{id}")
    fun getDeliveryCount(@Path("id") id: String): LiveData<CountResult>

    /**
     * 所有订单
     */
    @GET("app-supplier/app/order/list/order")
    fun getOrderList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int, @Query("status") status: Int): LiveData<BaseListResult<Order>>

    /**
     * 发货
     */
    @POST("app-supplier/app/delivery")
    fun postDelivery(@Body data: DeliveryInfo): LiveData<BaseResult>

    /**
     * 全部发完
     */
    @POST("app-supplier/app/delivery/{purchase_order_id}")
    fun overDelivery(@Path("purchase_order_id") purchase_order_id: String): LiveData<BaseResult>


    /**
     * 上传图片
     */
    @POST("app-supplier/common/image/upload")
    @Multipart
    fun upload(@Part file: MultipartBody.Part): LiveData<ImageResult>

    /**
     * 供应商详情
     */
    @POST("app-supplier/app/supplier/{id}/info")
    fun supplierDetail(@Path("id") id: String): LiveData<SupplierDetailResult>

    /**
     * 对账单列表
     */
    @GET("app-supplier/app/reconciliation/old/reconciliation")
    fun getOldReconciliationList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): LiveData<BaseListResult<ReceiptInfo>>

    /**
     * 新对账单列表
     */
    @GET("app-supplier/app/reconciliation/cancellation/reconciliation")
    fun getCancelReconciliationList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): LiveData<BaseListResult<ReceiptInfo>>

    /**
     * 确认对账单列表
     */
    @GET("app-supplier/app/reconciliation/pay/acknowledgement/receipt")
    fun getReceiptList(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): LiveData<BaseListResult<ReceiptInfo>>

    /**
     * 老版对账详情
     */
    @GET("app-supplier/app/reconciliation/{id}/old/reconciliation/info")
    fun getOldReconciliationInfo(@Path("id") id: String, @Query("amount") amount: String, @Query("orderCount") orderCount: String): LiveData<ReconciliationInfo>


    /**
     * 对账详情
     */
    @GET("app-supplier/app/reconciliation/{id}/reconciliation/info")
    fun getReconciliationInfo(@Path("id") id: String, @Query("amount") amount: String, @Query("orderCount") orderCount: String): LiveData<ReconciliationInfo>

    /**
     * 撤销对账详情
     */
    @GET("app-supplier/app/reconciliation/{id}/cancellation/reconciliation/info")
    fun getCancellationReconciliationInfo(@Path("id") id: String): LiveData<CancellationInfo>

    /**
     * 抵消对账详情
     */
    @GET("app-supplier/app/reconciliation/{offsetId}/offset/detail/info")
    fun getOffsetInfo(@Path("offsetId") id: String): LiveData<OffsetInfo>
    /**
     * 确定按钮
     */
    @POST("app-supplier/app/reconciliation/{id}/acknowledgement")
    fun putAcknowledgement(@Path("id") id: String): LiveData<PostResult>

    /**
     * 提出异议
     */
    @POST("app-supplier/app/reconciliation/verify/feedback")
    fun putFeeback(@Body data: FeedBack): LiveData<BaseResult>

    /**
     * 交易详情
     */
    @GET("app-supplier/app/reconciliation/{snapshotId}/delivery/detail/info")
    fun getSnapshotDeliveryInfo(@Path("snapshotId") snapshotId: String, @Query("verifyOrderId") verifyOrderId: String): LiveData<SnapshotDeliveryInfo>

    /**
     * 历史退货单详情
     */
    @GET("app-supplier/app/reconciliation/{snapshotId}/return/detail/info")
    fun getSnapshotReturnInfo(@Path("snapshotId") id: String, @Query("verifyOrderId") verifyOrderId: String): LiveData<SnapshotDeliveryInfo>

}
