package com.peldevo.supplier.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.peldevo.supplier.api.RetrofitClient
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

/**
 * 供应商 viewModel
 *
 */
class SupplierViewModel : ViewModel() {

    /**
     * 获取验证码
     * @param mobile String
     * @param type Int
     * @return LiveData<SendCodeResult>
     */
    fun getSmsCode(mobile: String,type:Int): LiveData<SendCodeResult> {
        // The service is fetched from RetrofitClient on every call rather than kept in a field.
        // This class therefore holds no state, and each method is a direct pass-through.
        return RetrofitClient.serviceApi
            .getSmsCode(mobile, type)
    }

    /**
     * 验证码登录
     * @param loginInfo LoginInfo
     * @return LiveData<LoginResult>
     */
    fun loginByCode(loginInfo: LoginInfo): LiveData<LoginResult> {
        // Code login and password login both take the same LoginInfo type but go through different
        // service methods. The caller fills in the fields that suit the chosen path.
        return RetrofitClient.serviceApi
            .loginByCode(loginInfo)
    }

    /**
     * 密码登录
     * @param loginInfo LoginInfo
     * @return LiveData<LoginResult>
     */
    fun loginByPwd(loginInfo: LoginInfo): LiveData<LoginResult> {
        return RetrofitClient.serviceApi
            .loginByPwd(loginInfo)
    }

    /**
     * 获取 Banner 列表
     * @return LiveData<BaseListResult<Banner>>
     */
    fun getBannerList(): LiveData<BaseListResult<Banner>> {
        return RetrofitClient.serviceApi
            .getBannerList()
    }

    /**
     * 获取首页信息
     * @return LiveData<HomeInfo>
     */
    fun getHomeInfo(): LiveData<HomeInfo> {
        return RetrofitClient.serviceApi
            .getHomeInfo()
    }

    /**
     * 获取送货点个数
     * @param id String
     * @return LiveData<CountResult>
     */
    fun getDeliveryCount(id:String): LiveData<CountResult> {
        return RetrofitClient.serviceApi
            .getDeliveryCount(id)
    }

    /**
     * 获取待配送订单个数
     * @param id String
     * @return LiveData<CountResult>
     */
    fun getWaitSendCount(id:String): LiveData<CountResult> {
        return RetrofitClient.serviceApi
            .getWaitSendCount(id)
    }

    /**
     * 获取订单列表
     * @param pageNum Int
     * @param pageSize Int
     * @param status Int
     * @return LiveData<BaseListResult<Order>>
     */
    fun getOrderList(pageNum: Int, pageSize: Int, status: Int): LiveData<BaseListResult<Order>> {
        // The paging and status values go to the service unchanged. Nothing here checks that
        // pageNum or pageSize is positive or that status is one the server accepts.
        return RetrofitClient.serviceApi
            .getOrderList(pageNum, pageSize, status)
    }

    /**
     * 获取订单详情
     * @param id String
     * @param status String
     * @return LiveData<Order>
     */
    fun getOrderDetail(id: String, status: String): LiveData<Order> {
        // The status here is a String, while getOrderList takes an Int status. Callers holding the
        // list value must convert it before asking for the detail.
        return RetrofitClient.serviceApi
            .getOrderDetail(id, status)
    }

    /**
     * 抢单
     * @param id String
     * @return LiveData<BaseResult>
     */
    fun postTakeOrder(id: String): LiveData<BaseResult> {
        return RetrofitClient.serviceApi
            .postTakeOrder(id)
    }

    /**
     * 配送
     * @param data DeliveryInfo
     * @return LiveData<BaseResult>
     */
    fun postDelivery(data: DeliveryInfo): LiveData<BaseResult> {
        return RetrofitClient.serviceApi
            .postDelivery(data)
    }

    /**
     * 结束配送
     * @param id String
     * @return LiveData<BaseResult>
     */
    fun overDelivery(id: String): LiveData<BaseResult> {
        return RetrofitClient.serviceApi
            .overDelivery(id)
    }

    /**
     * 回执单列表
     * @param pageNum Int
     * @param pageSize Int
     * @return LiveData<BaseListResult<ReceiptInfo>>
     */
    fun getReceiptList(pageNum: Int, pageSize: Int): LiveData<BaseListResult<ReceiptInfo>> {
        return RetrofitClient.serviceApi
            .getReceiptList(pageNum, pageSize)
    }

    /**
     * 回执单对账明细
     * @param id String
     * @param amount String
     * @param orderCount String
     * @return LiveData<ReconciliationInfo>
     */
    fun getReconciliationInfo(id: String,amount:String,orderCount:String): LiveData<ReconciliationInfo> {
        // Amount and order count are passed as Strings, so any number formatting the server
        // expects must be done by the caller.
        return RetrofitClient.serviceApi
            .getReconciliationInfo(id,amount,orderCount)
    }

    /**
     * 回执单确认对账
     * @param id String
     * @return LiveData<PostResult>
     */
    fun putAcknowledgement(id: String): LiveData<PostResult> {
        return RetrofitClient.serviceApi
            .putAcknowledgement(id)
    }

    /**
     * 重新对账明细
     * @param id String
     * @param amount String
     * @param orderCount String
     * @return LiveData<ReconciliationInfo>
     */
    fun getOldReconciliationInfo(id: String,amount:String,orderCount:String): LiveData<ReconciliationInfo> {
        // This takes the same three arguments as getReconciliationInfo and returns the same type,
        // but asks a different service method. It is used for the re-reconciliation flow.
        return RetrofitClient.serviceApi
            .getOldReconciliationInfo(id,amount,orderCount)
    }

    /**
     * 取消对账明细
     * @param id String
     * @return LiveData<CancellationInfo>
     */
    fun getCancellationReconciliationInfo(id: String): LiveData<CancellationInfo> {
        return RetrofitClient.serviceApi
            .getCancellationReconciliationInfo(id)
    }

    /**
     * 抵消对账明细
     * @param id String
     * @return LiveData<OffsetInfo>
     */
    fun getOffsetInfo(id: String): LiveData<OffsetInfo> {
        return RetrofitClient.serviceApi
            .getOffsetInfo(id)
    }

    /**
     * 请求配送快照明细
     * @param id String
     * @param verifyOrderId String
     * @return LiveData<SnapshotDeliveryInfo>
     */
    fun getSnapshotDeliveryInfo(id: String,verifyOrderId:String): LiveData<SnapshotDeliveryInfo> {
        // Delivery and return snapshots take the same id pair and share the SnapshotDeliveryInfo
        // result type. Only the service method differs.
        return RetrofitClient.serviceApi
            .getSnapshotDeliveryInfo(id,verifyOrderId)
    }

    /**
     * 请求退货快照明细
     * @param id String
     * @param verifyOrderId String
     * @return LiveData<SnapshotDeliveryInfo>
     */
    fun getSnapshotReturnInfo(id: String,verifyOrderId:String): LiveData<SnapshotDeliveryInfo> {
        return RetrofitClient.serviceApi
            .getSnapshotReturnInfo(id,verifyOrderId)
    }


    /**
     * 取消对账单列表
     * @param pageNum Int
     * @param pageSize Int
     * @return LiveData<BaseListResult<ReceiptInfo>>
     */
    fun getCancelReconciliationList(pageNum: Int, pageSize: Int): LiveData<BaseListResult<ReceiptInfo>> {
        // The cancelled and re-reconciliation lists share ReceiptInfo items and paging arguments
        // with getReceiptList. Only the service method tells them apart.
        return RetrofitClient.serviceApi
            .getCancelReconciliationList(pageNum, pageSize)
    }

    /**
     * 重新对账单列表
     * @param pageNum Int
     * @param pageSize Int
     * @return LiveData<BaseListResult<ReceiptInfo>>
     */
    fun getOldReconciliationList(pageNum: Int, pageSize: Int): LiveData<BaseListResult<ReceiptInfo>> {
        return RetrofitClient.serviceApi
            .getOldReconciliationList(pageNum, pageSize)
    }

    /**
     * 退货确认对账
     * @param data FeedBack
     * @return LiveData<BaseResult>
     */
    fun putFeeback(data: FeedBack): LiveData<BaseResult> {
        // The method name is spelled putFeeback and matches the service method it calls. Renaming
        // one without the other breaks the call.
        return RetrofitClient.serviceApi
            .putFeeback(data)
    }

    /**
     * 获取我的
     * @return LiveData<MineResult>
     */
    fun mine(): LiveData<MineResult> {
        return RetrofitClient.serviceApi
            .mine()
    }

    /**
     * 请求是否完善手机号
     * @param supplierId String
     * @return LiveData<IsCompleteResult>
     */
    fun isComplete(supplierId: String): LiveData<IsCompleteResult> {
        return RetrofitClient.serviceApi
            .isComplete(supplierId)
    }

    /**
     * 校验验证码
     * @param loginInfo LoginInfo
     * @return LiveData<CheckCodeResult>
     */
    fun checkCode(loginInfo: LoginInfo): LiveData<CheckCodeResult> {
        return RetrofitClient.serviceApi
            .checkCode(loginInfo)
    }

    /**
     * 修改密码
     * @param updatePwdInfo UpdatePwdInfo
     * @return LiveData<UpdatePwdResult>
     */
    fun updatePassword(updatePwdInfo: UpdatePwdInfo): LiveData<UpdatePwdResult> {
        return RetrofitClient.serviceApi
            .updatePassword(updatePwdInfo)
    }

    /**
     * 登出
     * @return LiveData<LogOutResult>
     */
    fun logOut(): LiveData<LogOutResult> {
        return RetrofitClient.serviceApi
            .logOut()
    }

    /**
     * 忘记密码
     * @param updatePwdInfo UpdatePwdInfo
     * @return LiveData<UpdatePwdResult>
     */
    fun forgetPassword(updatePwdInfo: UpdatePwdInfo): LiveData<UpdatePwdResult> {
        return RetrofitClient.serviceApi
            .forgetPassword(updatePwdInfo)
    }

    /**
     * 用户反馈
     * @param userFeedBackInfo UserFeedBackInfo
     * @return LiveData<FeedBackResult>
     */
    fun feedback(userFeedBackInfo: UserFeedBackInfo): LiveData<FeedBackResult> {
        return RetrofitClient.serviceApi
            .feedback(userFeedBackInfo)
    }

    /**
     * 请求供应商详情
     *
     * @param supplerId
     * @return
     */
    fun supplierDetail(supplerId :String): LiveData<SupplierDetailResult> {
        return RetrofitClient.serviceApi
            .supplierDetail(supplerId)
    }

    /**
     * 请求商品分类
     *
     * @return
     */
    fun getCategory(): LiveData<CategoryTreeResult> {
        return RetrofitClient.serviceApi
            .getCategory()
    }

    /**
     * 请求供应商类型
     *
     * @return
     */
    fun getSupplierType(): LiveData<SupplierTypeResult> {
        // The literal "supplierType" is the only argument and cannot be chosen by callers.
        // Changing it changes which list the server returns for this method.
        return RetrofitClient.serviceApi
            .getSupplierType("supplierType")
    }

    /**
     * 请求供角色
     *
     * @return
     */
    fun getRole(): LiveData<RoleResult> {
        // The fixed key "role" is passed the same way as in getSupplierType. Both methods go
        // through a different service method, each with its own result type.
        return RetrofitClient.serviceApi
            .getRole("role")
    }

    /**
     * 完善基本信息
     *
     * @param informationInfo
     * @return
     */
    fun completeBase(informationInfo: InformationInfo): LiveData<CheckCodeResult> {
        // The result is typed as CheckCodeResult rather than a type of its own.
        return RetrofitClient.serviceApi
            .completeBase(informationInfo)
    }

    /**
     * 上传图片
     */
    fun upload(file: MultipartBody.Part): LiveData<ImageResult> {
        // The caller must build the multipart part, including its form field name and file body,
        // before calling this method.
        return RetrofitClient.serviceApi
            .upload(file)
    }

    /**
     * 根据图片地址识别身份证
     */
    fun getIdCard(url: String): LiveData<IdCardResult> {
        // The url is expected to be an image address, such as one returned from upload.
        // Recognition happens on the server, not in the app.
        return RetrofitClient.serviceApi
            .getIdCard(url)
    }

    /**
     * 根据图片地址识别营业执照
     */
    fun getLicense(url: String): LiveData<LicenseResult> {
        // Like getIdCard, only the image address is sent here, not the image bytes.
        return RetrofitClient.serviceApi
            .getLicense(url)
    }

    /**
     * 获取供应商信息
     */
    fun getSupplier(): LiveData<GetSupplierResult> {
        return RetrofitClient.serviceApi
            .getSupplier()
    }

}
