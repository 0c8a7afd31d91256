/*
 * Declares the HTTP endpoints the app calls, as a Retrofit service interface whose implementation
 * Retrofit generates at runtime from these annotations. Most methods use a fixed path on the base
 * URL's server and return RxJava Observables. An Observable sends its request only when subscribed
 * and delivers either a parsed entity or a raw ResponseBody. A second group takes the full target
 * address through @Url, together with an authorization header and a requestId header. These return
 * Retrofit Calls that the caller must execute or enqueue, and several of them are marked as event
 * streams. This layer fixes only the method, path, headers and response type; the caller builds
 * the body contents, path values and multipart parts.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model;

import com.alipay.tscenter.biz.rpc.vkeydfp.result.BaseResult;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.AIOpenResponseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.AIPointsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ActionSessionEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.AppealEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.BaseDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseApplyForListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseLockedEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePackageDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePackageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CasePondCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CertMessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CloseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionContractListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionNewDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonListDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataIntEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ContractListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ControlDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CourtLevelListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CushionDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseNumberEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionEvolveEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionHisCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionTrialCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DownloadListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ExecuteDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FindResultEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FinderprintLoginEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.GPSProvinceEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.GuanXiaDiEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeAnnouncementEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeBannersEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeCaseTypeListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.InvoiceInfoEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialFindRecordEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LawHistoryListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LawsuitMoneyControlEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LiAnImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LoginEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LoseTrustRecordEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.MayApplyForEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.MembershipInfoEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.MineMsgEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.NumberTestifyDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.OrderFormEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PCLEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayResultEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PracticeEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RefereeAndSentenceEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReferenceCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReferenceCountForCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReturnMoneyListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RuleVersionEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.SentenceDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.TrustAgreementEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UploadFileAndExtractEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UploadFileEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UserCertStateEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.VerMessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.VerifyTokenEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.WeiXinDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.ChatFileEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.EmployeeGroupListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.GroupMsgEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.HistoricalNewsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.IMSessionSearchEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.ReturnMoneyImgsEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.ServiceIdEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.SystemMessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.oss.OSSDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.oss.OssSdkTokenEntity;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 接口由retrofit实现
 */

public interface API {
    /**
     * Retrofit sends this RequestBody exactly as the caller built it, with the media type it
     * carries, and adds nothing. The Observable is cold, so no request leaves until something
     * subscribes, and each further subscription sends the login again.
     */
    @POST("/api/login/in")
    Observable<LoginEntity> postRequesterLogin(@Body RequestBody param);

    /**
     * Parses into the same LoginEntity as postRequesterLogin, so both login paths can feed one
     * result handler; at this layer only the path differs.
     */
    @POST("/api/login/quick/in")
    Observable<LoginEntity> postRequestVerifyLogin(@Body RequestBody param);

    /**
     * An HTTP status outside 200–299 does not yield a CommonNoDataEntity. The Observable reports
     * it through onError as an HttpException, so callers need an error branch in addition to
     * checking the parsed fields.
     */
    @POST("/api/login/register")
    Observable<CommonNoDataEntity> postRegisterRequest(@Body RequestBody param);

    /**
     * The leading slash makes Retrofit resolve this path against the host of the base URL and drop
     * any path segments the base URL has. Nearly every fixed path in this interface follows that
     * rule.
     */
    @POST("/api/cmn/appver")
    Observable<VerMessageEntity> postRequestAppver(@Body RequestBody param);

    /**
     * Results parse into the generic CommonListDataEntity, the same type that
     * postRequestShixinSearchr uses. Any difference between the two endpoints' list items has to
     * fit that one type.
     */
    @POST("/api/sifa/search")
    Observable<CommonListDataEntity> postRequestSiFaSearch(@Body RequestBody param);

    /**
     * Despite the post prefix this is a GET. Retrofit percent-encodes resultId, including any
     * slash, into a single path segment and throws IllegalArgumentException when it is null, so
     * callers must pass a non-null id.
     */
    @GET("/api/sifa/getResultDetailById/{resultId}")
    Observable<JudicialDetailEntity> postRequestSifaDetail(@Path("resultId") String resultId);

    /**
     * Returns OrderFormEntity, as postRequestSiFaOrderAdd does, so the same order handling can
     * follow either call.
     */
    @POST("/api/shixin/order/add")
    Observable<OrderFormEntity> postRequestShiXinOrderAdd(@Body RequestBody param);

    /**
     * Same path pattern as the sifa detail call, but the response parses into FindResultEntity;
     * resultId follows the same encoding and non-null rule.
     */
    @GET("/api/shixin/getResultDetailById/{resultId}")
    Observable<FindResultEntity> postRequestShixinDetail(@Path("resultId") String resultId);

    /**
     * Paired with postRequestSiFaSearch: both POST a caller-built body and parse into
     * CommonListDataEntity.
     */
    @POST("/api/shixin/search")
    Observable<CommonListDataEntity> postRequestShixinSearchr(@Body RequestBody param);

    @POST("/api/sifa/order/add")
    Observable<OrderFormEntity> postRequestSiFaOrderAdd(@Body RequestBody param);

    /**
     * First of four home statistics calls that each POST a body and parse into CommonDataEntity.
     * They are separate requests with no shared state. A screen that needs all four must subscribe
     * to each one and cannot rely on the order in which results arrive.
     */
    @POST("/api/home/getAllCaseCnt")
    Observable<CommonDataEntity> postRequestAllCaseCnt(@Body RequestBody param);

    @POST("/api/home/getAllCaseTotalAmount")
    Observable<CommonDataEntity> postRequestAllCaseTotalAmount(@Body RequestBody param);

    @POST("/api/home/getAllClientCnt")
    Observable<CommonDataEntity> postRequestAllClientCnt(@Body RequestBody param);

    @POST("/api/home/getAllLawyerCnt")
    Observable<CommonDataEntity> postRequestAllLawyerCnt(@Body RequestBody param);

    /**
     * The case list has its own HomeCaseListEntity, unlike the count calls above, so its item
     * structure is fixed by that entity.
     */
    @POST("/api/home/getList")
    Observable<HomeCaseListEntity> postRequestHomeCaseList(@Body RequestBody param);

    /**
     * Banners are fetched by POST with a body, so any parameter must travel inside the caller's
     * RequestBody, because the path carries none.
     */
    @POST("/api/home/getBanners")
    Observable<HomeBannersEntity> postRequestBanners(@Body RequestBody param);

    /**
     * This call and postRequestCaseTypeList2 both parse into HomeCaseTypeListEntity. A change to
     * either endpoint's response shape must stay readable by that one type.
     */
    @POST("/api/creditorsRights/getCaseTypeList")
    Observable<HomeCaseTypeListEntity> postRequestCaseTypeList(@Body RequestBody param);

    @POST("/api/creditorsRights/getCaseTypeList2")
    Observable<HomeCaseTypeListEntity> postRequestCaseTypeList2(@Body RequestBody param);

    /**
     * Single cases and case packages come back as different types: CasePondCaseListEntity here and
     * CasePackageEntity from postRequestSearchCasePackage. List code for one cannot consume the
     * other.
     */
    @POST("/api/creditorsRights/searchCase")
    Observable<CasePondCaseListEntity> postRequestSearchCase(@Body RequestBody param);

    @POST("/api/creditorsRights/searchCasePackage")
    Observable<CasePackageEntity> postRequestSearchCasePackage(@Body RequestBody param);

    /**
     * Uses a different path prefix from the searches above and parses into DispositionCaseEntity
     * instead of the case-pond type.
     */
    @POST("/api/publishedCase/searchCase")
    Observable<DispositionCaseEntity> postRequestPublishedCaseSearchCase(@Body RequestBody param);

    /**
     * The claiming and follow lists for single cases reuse CasePondCaseListEntity, the search
     * result type, so the same list code can render search results and these lists.
     */
    @POST("/api/xmnMyCaseInfo/showMyCaseClaiming")
    Observable<CasePondCaseListEntity> postRequestShowMyCaseClaiming(@Body RequestBody param);

    @POST("/api/xmnMyCaseInfo/showMyCaseFollow")
    Observable<CasePondCaseListEntity> postRequestShowMyCaseFollow(@Body RequestBody param);

    /**
     * Package counterparts of the two calls above; both reuse CasePackageEntity from
     * postRequestSearchCasePackage.
     */
    @POST("/api/xmnMyCasePackageInfo/showMyCasePackageClaiming")
    Observable<CasePackageEntity> postRequestShowMyCasePackageClaiming(@Body RequestBody param);

    @POST("/api/xmnMyCasePackageInfo/showMyCasePackageFollow")
    Observable<CasePackageEntity> postRequestShowMyCasePackageFollow(@Body RequestBody param);

    /**
     * Returns BaseDataEntity, while the register SMS call postSendMessage parses into
     * CommonNoDataEntity. Code that handles both must read each type's own fields.
     */
    @POST("/api/login/sendLoginSmsCode")
    Observable<BaseDataEntity> postSendVerifyCodeLogin(@Body RequestBody param);

    /**
     * The two order-creation calls differ in path and in response type. This one parses into
     * WeiXinDataEntity, while postRequestAlipayAddOrder uses the generic CommonDataEntity, so each
     * result needs its own handling.
     */
    @POST("/api/wxpay/trade/app/addOrder")
    Observable<WeiXinDataEntity> postRequestWXPayAddOrder(@Body RequestBody param);

    @POST("/api/alipay/trade/app/addOrder")
    Observable<CommonDataEntity> postRequestAlipayAddOrder(@Body RequestBody param);

    /**
     * Announcements have their own HomeAnnouncementEntity rather than the banner type, even though
     * both live under /api/home.
     */
    @POST("/api/home/getAnnouncementList")
    Observable<HomeAnnouncementEntity> postRequestAnnouncementList(@Body RequestBody param);

    /**
     * A GET with no parameters: it carries no body and nothing from the caller, so every
     * subscription requests the same resource.
     */
    @GET("/api/cmn/getUpdatedRuleVersion")
    Observable<RuleVersionEntity> getRuleVersion();

    /**
     * 法信解锁信息明细
     *
     * @param param
     * @return
     */
    @POST("/api/sifa/getResultListByUser")
    Observable<JudicialFindRecordEntity> postRequestsifaResultListByUser(@Body RequestBody param);

    /**
     * 失信查询
     *
     * @param param
     * @return
     */
    @POST("/api/shixin/getResultListByUser")
    Observable<LoseTrustRecordEntity> postRequestResultListByUser(@Body RequestBody param);

    //获取省市
    @GET("/api/cmn/cityCode/{commonCode}")
    Observable<GPSProvinceEntity> getCommonCode(@Path("commonCode") String commonCode);

    //省的code
    @GET("/api/cmn/provinceCode")
    Observable<GPSProvinceEntity> getProvinceCode();

    //区
    @GET("/api/cmn/districtCode/{commonCode}")
    Observable<GPSProvinceEntity> getDistrictCode(@Path("commonCode") String commonCode);

    @POST("/api/caseInfoDetail/getCaseInfoDetailed")
    Observable<CaseDetailEntity> postRequestCaseInfoDetailed(@Body RequestBody param);

    /**
     * Applying for a case and cancelling are separate POSTs to sibling paths. Both return
     * CommonNoDataEntity, so once the HTTP call succeeds, the outcome is read from that entity.
     */
    @POST("/api/caseInfoDetail/applyForCase")
    Observable<CommonNoDataEntity> postRequestApplyForCase(@Body RequestBody param);

    @POST("/api/caseInfoDetail/cancelApplyForCase")
    Observable<CommonNoDataEntity> postRequestCancelApplyForCase(@Body RequestBody param);

    /**
     * Package versions of the apply and cancel pair above, with the same CommonNoDataEntity
     * response.
     */
    @POST("/api/caseInfoDetail/applyForCasePackage")
    Observable<CommonNoDataEntity> postRequestApplyForCasePackage(@Body RequestBody param);

    @POST("/api/caseInfoDetail/cancelApplyForCasePackage")
    Observable<CommonNoDataEntity> postRequestCancelApplyForCasePackage(@Body RequestBody param);

    /**
     * Whatever this path answers is reduced to the fields of CommonNoDataEntity, because Retrofit
     * parses the body only into that type.
     */
    @POST("/api/followInfo/casePackageInfo")
    Observable<CommonNoDataEntity> postRequestCasePackageInfo(@Body RequestBody param);

    // 获取 客户端 验证
    @GET("/api/user")
    Observable<VerifyTokenEntity> getVerifyToken();

    /**
     * The indictment info call and the count call after it both parse into CommonDataEntity. The
     * next call is also a POST with a body, despite its get prefix.
     */
    @POST("/api/xmnCaseInfo/getIndictmentInfo")
    Observable<CommonDataEntity> postRequestIndictmentInfo(@Body RequestBody param);


    @POST("/api/xmnCaseInfo/getHaveIndictmentCnt")
    Observable<CommonDataEntity> getHaveIndictmentCnt(@Body RequestBody param);

    /**
     * A write call: the Observable must be subscribed for the request to be sent at all, and it is
     * sent again on every new subscription.
     */
    @POST("/api/xmnCaseInfo/acctionCaseInfo")
    Observable<CommonNoDataEntity> postRequestAcctionCaseInfo(@Body RequestBody param);

    /**
     * This call and postRequestGetListByUser both parse into ContractListEntity, so the
     * waiting-to-sign list and the full contract list can share one adapter.
     */
    @POST("/api/contract/getWaitSignListByUser")
    Observable<ContractListEntity> postWaitSignListByUser(@Body RequestBody param);

    /**
     * Commission list by POST with a caller-built body, parsed into CommissionListEntity.
     */
    @POST("/api/commission/getListByUser")
    Observable<CommissionListEntity> postRequestCommissionGetListByUser(@Body RequestBody param);

    @POST("/api/contract/getListByUser")
    Observable<ContractListEntity> postRequestGetListByUser(@Body RequestBody param);

    /**
     * A POST with no parameters. Retrofit still attaches a body to a POST, an empty one, so the
     * server receives a zero-length body.
     */
    @POST("/api/commission/getApplyCaseList")
    Observable<MayApplyForEntity> postRequestGetApplyCaseList();

    // 获取案件详情
    @GET("/api/caseHistoryProcess/getList/{caseId}")
    Observable<DispositionHisCaseEntity> postRequestCaseHistoryProgressList(@Path("caseId") String caseId);

    // 获取案件详情
    @GET("/api/caseProgress/getList/{caseId}")
    Observable<DispositionEvolveEntity> postRequestCaseProgressList(@Path("caseId") String caseId);

    /**
     * A GET with no parameters; the counts come back in DispositionCaseNumberEntity.
     */
    @GET("/api/caseProgress/cnt")
    Observable<DispositionCaseNumberEntity> getRequestCnt();

    // 获取进展开庭
    @POST("/api/caseProgress/session/add")
    Observable<CommonDataEntity> postRequestCaseProgressSessionAdd(@Body RequestBody param);

    // 获取进展开庭修改
    @POST("/api/caseProgress/session/edit")
    Observable<CommonDataEntity> postRequestCaseProgressSessionEdit(@Body RequestBody param);

    /**
     * The sentence add and edit calls mirror the session add and edit pair above: separate paths,
     * caller-built bodies and CommonDataEntity results.
     */
    @POST("/api/caseProgress/sentence/add")
    Observable<CommonDataEntity> postRequestCaseProgressSentenceAdd(@Body RequestBody param);

    /**
     * Edit differs from add only in path, so the caller's body decides which existing record is
     * changed.
     */
    @POST("/api/caseProgress/sentence/edit")
    Observable<CommonDataEntity> postRequestCaseProgressSentenceEdit(@Body RequestBody param);

    /**
     * A third per-case list keyed by caseId in the path, like the history and progress lists
     * above. Each list has its own entity type.
     */
    @GET("/api/caseTrialProcess/getList/{caseId}")
    Observable<DispositionTrialCaseEntity> postRequestCaseTrialProgressList(@Path("caseId") String caseId);

    /**
     * The jurisdiction list and the combo-box variant below take the same caseId but parse into
     * different entities, PCLEntity and GuanXiaDiEntity.
     */
    @GET("/api/case/jurisdiction/list/{caseId}")
    Observable<PCLEntity> postRequestPCDList(@Path("caseId") String caseId);

    /**
     * caseId is encoded into one path segment; a null value makes Retrofit throw before any
     * request is sent.
     */
    @GET("/api/case/jurisdiction/ComboBoxList/{caseId}")
    Observable<GuanXiaDiEntity> postRequestJurisdictionList(@Path("caseId") String caseId);

    // 立案
    @POST("/api/caseProgress/filing/add")
    Observable<CommonDataEntity> postRequestCaseProgressFilingAdd(@Body RequestBody param);

    /**
     * Edit counterpart of the filing add call. Like the add call, it returns CommonDataEntity,
     * whatever its name suggests.
     */
    @POST("/api/caseProgress/filing/edit")
    Observable<CommonDataEntity> postRequestCaseProgressFilingEntity(@Body RequestBody param);

    // 争议解决方法
    @POST("/api/commission/apply/initInfo")
    Observable<CommissionContractListEntity> postRequestApplyInitInfo(@Body RequestBody param);

    // 是否授权委托
    @POST("/api/caseInfoDepute/riskRatingView")
    Observable<CaseImageEntity> postRequestRiskRatingView(@Body RequestBody param);

    //授权委托
    @POST("/api/commission/apply")
    Observable<CommonDataEntity> postRequestCommissionApply(@Body RequestBody param);

    // 发送短信
    @POST("/api/login/sendRegisterSmsCode")
    Observable<CommonNoDataEntity> postSendMessage(@Body RequestBody param);

    // 清楚消息数字
    @POST("/api/userInfo/modify/userNotify/setReadedAll")
    Observable<CommonNoDataEntity> postSetReadedAll(@Body RequestBody param);

    //自己的消息页面
    @POST("/api/userInfo/userCentInfo")
    Observable<CertMessageEntity> getRequestUserCentInfo();

    /**
     * A POST with no parameters, so an empty body is sent and nothing in the request built here
     * identifies a user.
     */
    @POST("/api/userInfo/userCert")
    Observable<UserCertStateEntity> postRequestUserInfoUserCert();

    /**
     * 修改用户信息时候的接口
     *
     * @param param
     * @return
     */
    @POST("/api/userInfo/add/userCert")
    Observable<BaseDataEntity> postRequestAddUserCert(@Body RequestBody param);

    /**
     * Modify counterpart of postRequestAddUserCert; both return BaseDataEntity.
     */
    @POST("/api/userInfo/modify/userCert")
    Observable<BaseDataEntity> postRequestModifyUserCert(@Body RequestBody param);

    /**
     * Named get but sent as a POST with a body; the response parses into PracticeEntity.
     */
    @POST("/api/userInfo/modify/area")
    Observable<PracticeEntity> getArea(@Body RequestBody param);

    /**
     * User-center data by GET with no parameters, parsed into MineMsgEntity.
     */
    @GET("/api/xmnUserCenter/showUserCenter")
    Observable<MineMsgEntity> getRequestShowUserCenter();

    /**
     * Invoice info by GET with no parameters; each subscription fetches it again.
     */
    @GET("/api/cmn/xmnInvoiceInfo")
    Observable<InvoiceInfoEntity> getRequestXmnInvoiceInfo();

    /**
     * Payment result keyed by orderId in the path. Each subscription sends a fresh GET, so
     * checking again after a payment needs a new subscription.
     */
    @GET("/api/payResult/{orderId}")
    Observable<PayResultEntity> getPayResult(@Path("orderId") String orderId);

    // 费用管理
    @GET("/api/cmn/costTsubjectName")
    Observable<RefereeAndSentenceEntity> getRequestCostTsubjectName();

    /**
     * These lookup GETs all parse into RefereeAndSentenceEntity, so every option list shares one
     * structure and one parser, whichever path it comes from.
     */
    @GET("/api/cmn/paymentObj")
    Observable<RefereeAndSentenceEntity> getRequestPaymentObj();

    /**
     * Same lookup shape as its neighbours; only the path selects which list comes back.
     */
    @GET("/api/cmn/refereeResult")
    Observable<RefereeAndSentenceEntity> getRequestRefereeResult();

    @GET("/api/cmn/sentenceResult")
    Observable<RefereeAndSentenceEntity> getSentenceResult();

    /**
     * Execution lookups use the same RefereeAndSentenceEntity as the referee and sentence lookups.
     */
    @GET("/api/cmn/executePhase")
    Observable<RefereeAndSentenceEntity> getExecutePhase();

    @GET("/api/cmn/executeSituation")
    Observable<RefereeAndSentenceEntity> getExecuteSituation();

    /**
     * Commission detail keyed by commissionCode. The value is encoded into one path segment and
     * must not be null.
     */
    @GET("/api/commission/apply/detail/{commissionCode}")
    Observable<CommissionNewDetailEntity> getRequestCommissionDetail(@Path("commissionCode") String commissionCode);

    /**
     * Contract detail keyed by contractId in the path, parsed into ControlDetailEntity.
     */
    @GET("/api/contract/detail/{contractId}")
    Observable<ControlDetailEntity> getRequestContractDetail(@Path("contractId") String contractId);

    /**
     * Refusing and signing are separate POSTs with caller-built bodies. The signing path is a
     * single segment under /api, not under /api/contract as the refuse call is.
     */
    @POST("/api/contract/contractRefuse")
    Observable<CommonNoDataEntity> postRequestContractRefuse(@Body RequestBody param);

    @POST("/api/contractContractSigning")
    Observable<CommonNoDataEntity> postRequestContractContractSigning(@Body RequestBody param);

    // 获取包详情的案件
    @GET("/api/casePackageInfoDetail/getCasePackageInfoDetail/{packageId}")
    Observable<CasePackageDetailEntity> getRequestCasePackageInfoDetail(@Path("packageId") String caseId);

    /**
     * Contract info for a case and rejectAutoAssign both parse into TrustAgreementEntity, so one
     * screen can consume the result of either.
     */
    @GET("/api/case/getContractInfo/{caseId}")
    Observable<TrustAgreementEntity> getContractInfo(@Path("caseId") String caseId);

    /**
     * A POST with a body, but the answer uses the same agreement type as the GET above rather than
     * a no-data type.
     */
    @POST("/api/case/rejectAutoAssign")
    Observable<TrustAgreementEntity> rejectAutoAssign(@Body RequestBody param);

    // 案件下载合同
    @GET("/api/contract/downLoad/{contractId}")
    Observable<ResponseBody> getContractDownLoad(@Path("contractId") String contractId);

    /**
     * Named get but sent as a POST. The list parses into DownloadListEntity, while each file comes
     * through getContractDownLoad as a raw ResponseBody.
     */
    @POST("/api/contract/getDownLoadContractList")
    Observable<DownloadListEntity> getDownLoadContractList(@Body RequestBody param);

    // 案件台账新增确认违约方的列表数据
    @POST("/api/case/getIndictees")
    Observable<RefereeAndSentenceEntity> postRequestGetIndictees(@Body RequestBody param);

    @POST("/api/case/indictment/getWordFile")
    @Streaming
    Observable<ResponseBody> downWordFile(@Body RequestBody param);

    /**
     * Returns CommonNoDataEntity; the mail content is set entirely by the caller's body.
     */
    @POST("/api/case/sendCaseFileByEmail")
    Observable<CommonNoDataEntity> postRequestSendCaseFileByEmail(@Body RequestBody param);

    /**
     * Same response type as the send call above, so both report only through the fields of
     * CommonNoDataEntity.
     */
    @POST("/api/userInfo/getMailCode")
    Observable<CommonNoDataEntity> postRequestCaseFileByEmail(@Body RequestBody param);

    // 案件台账 new 详情
    @GET("/api/caseProgress/appeal/detail/{appealId}")
    Observable<AppealEntity> getRequestCaseProgressAppealDetail(@Path("appealId") String appealId);

    // 案件台账 new 详情
    @GET("/api/caseProgress/closed/detail/{closedId}")
    Observable<CloseEntity> getRequestCaseProgressClosedDetail(@Path("closedId") String closedId);

    // 案件台账 new 详情
    @GET("/api/caseProgress/execute/detail/{executeId}")
    Observable<ExecuteDetailEntity> getRequestCaseProgressExecuteDetail(@Path("executeId") String executeId);

    // 案件台账 new 详情
    @GET("/api/caseProgress/filing/detail/{filingId}")
    Observable<LiAnDetailEntity> getRequestCaseProgressFilingDetail(@Path("filingId") String filingId);

    // 案件台账 new 详情
    @GET("/api/caseProgress/sentence/detail/{sentenceId}")
    Observable<SentenceDetailEntity> getRequestCaseProgressSentenceDetail(@Path("sentenceId") String sentenceId);

    // 案件台账 new 详情
    @GET("/api/caseProgress/session/detail/{sessionId}")
    Observable<ActionSessionEntity> getRequestCaseProgressSessionDetail(@Path("sessionId") String sessionId);

    // 图片 案件台账 new 详情
    @GET("/api/caseProgress/appeal/images/{appealId}")
    Observable<LiAnImgsEntity> getRequestCaseProgressAppealImages(@Path("appealId") String appealId);

    // 案件台账 new 详情
    @GET("/api/caseProgress/closed/images/{closedId}")
    Observable<LiAnImgsEntity> getRequestCaseProgressClosedImages(@Path("closedId") String closedId);

    // 案件台账 new 详情
    @GET("/api/caseProgress/execute/images/{executeId}")
    Observable<LiAnImgsEntity> getRequestCaseProgressExecuteImages(@Path("executeId") String executeId);


    // 案件台账 new 详情
    @GET("/api/caseProgress/filing/images/{filingId}")
    Observable<LiAnImgsEntity> getRequestCaseProgressFilingImages(@Path("filingId") String filingId);

    // 案件台账 new 详情
    @GET("/api/caseProgress/sentence/images/{sentenceId}")
    Observable<LiAnImgsEntity> getRequestCaseProgressSentenceImages(@Path("sentenceId") String sentenceId);

    // 案件台账 new 详情
    @GET("/api/caseProgress/session/images/{sessionId}")
    Observable<LiAnImgsEntity> getRequestCaseProgressSessionImages(@Path("sessionId") String sessionId);

    // 案件台账 processType = 立案 案由信息接口
    @GET("/api/cmn/oneRule")
    Observable<RefereeAndSentenceEntity> getOneRule();

    /**
     * The one and two rule and referee lookups all share RefereeAndSentenceEntity and take no
     * parameters.
     */
    @GET("/api/cmn/twoRule")
    Observable<RefereeAndSentenceEntity> getTwoRule();

    /**
     * getOneResult and getTwoResult map to the oneReferee and twoReferee paths; no path contains
     * the word result.
     */
    @GET("/api/cmn/oneReferee")
    Observable<RefereeAndSentenceEntity> getOneResult();

    @GET("/api/cmn/twoReferee")
    Observable<RefereeAndSentenceEntity> getTwoResult();

    /**
     * Two SMS-code senders under different prefixes, /api/user/info here and /api/userInfo next.
     * Both answer with CommonNoDataEntity.
     */
    @POST("/api/user/info/sendCertSmsCode")
    Observable<CommonNoDataEntity> postRequestSendCertSmsCode(@Body RequestBody param);

    /**
     * Same response type as the sender above; the two differ only in path and in the body the
     * caller builds.
     */
    @POST("/api/userInfo/sendSmsCode")
    Observable<CommonNoDataEntity> postRequestSendSmsCode(@Body RequestBody param);

    /**
     * 修改手机号 验证旧手机
     *
     * @param param
     * @return
     */
    @POST("/api/userInfo/modify/phoneThr")
    Observable<CommonNoDataIntEntity> postRequestPhoneThr(@Body RequestBody param);

    /**
     * 修改邮箱 验证旧邮箱
     *
     * @param param
     * @return
     */
    @POST("/api/userInfo/modify/emailThr")
    Observable<CommonNoDataEntity> postRequestEmailThr(@Body RequestBody param);

    /**
     * 找回密码 验证手机号
     *
     * @param param
     * @return
     */
    @POST("/api/login/sendPwdSmsCode")
    Observable<CommonNoDataEntity> postRequestSendPwdSmsCode(@Body RequestBody param);

    /**
     * Verifies a code under /api/user, while postRequestSendPwdSmsCode sends the code under
     * /api/login, so the two steps use different path prefixes.
     */
    @POST("/api/user/verifyModifyPwdCode")
    Observable<CommonNoDataEntity> postRequestVerifyModifyPwdCode(@Body RequestBody param);

    /**
     * 重置密码
     *
     * @param param
     * @return
     */
    @POST("/api/login/resetPwd")
    Observable<CommonNoDataEntity> postSetPwd(@Body RequestBody param);

    /**
     * 合伙人案件承受申请
     *
     * @param param
     * @return
     */
    @POST("/api/cushion/edit")
    Observable<CommonDataEntity> postRequestCushionEdit(@Body RequestBody param);

    /**
     * 案件承受申请详情
     *
     * @param cushionCode
     * @return
     */
    @GET("/api/cushion/detail/{cushionCode}")
    Observable<CushionDetailEntity> getRequestCushionDetail(@Path("cushionCode") String cushionCode);

    /**
     * 押金优先回款 回款信息 列表
     *
     * @return
     */
    @GET("/api/case/payment/getList/{caseId}")
    Observable<ReturnMoneyListEntity> postRequestPaymentGetList(@Path("caseId") String caseId);

    /**
     * Images keyed by paymentId, not caseId. They parse into ReturnMoneyImgsEntity from the
     * message entity package, not LiAnImgsEntity as the progress images do.
     */
    @GET("/api/case/payment/images/{paymentId}")
    Observable<ReturnMoneyImgsEntity> getRequestPaymentImages(@Path("paymentId") String paymentId);

    /**
     * 获取证件通知
     *
     * @param param
     * @return
     */
    @POST("/api/userInfo/userNotifyList")
    Observable<SystemMessageEntity> postUserNotifyList(@Body RequestBody param);


    /**
     * 云智管 公司的信息
     *
     * @return
     */
    @POST("/api/user/getEntpInfo")
    Observable<ResponseBody> getEntpInfo();

    @POST("/api/user/personalAuth")
    Observable<ResponseBody> personalAuth(@Body RequestBody param);

    /**
     * Same raw-body handling as personalAuth: the caller parses and closes the result.
     */
    @POST("/api/user/orgAuth")
    Observable<ResponseBody> orgAuth(@Body RequestBody param);

    /**
     * Raw ResponseBody again, so the outcome of the code check is read by the caller, not mapped
     * to an entity here.
     */
    @POST("/api/user/verifyAuthCode")
    Observable<ResponseBody> verifyAuthCode(@Body RequestBody param);

    // 获取userSig
    @GET("/api/chat/{userCode}")
    Observable<Object> getChat(@Path("userCode") String userCode);

    /**
     * 联系在线客服
     *
     * @param param
     * @return
     */
    @POST("/api/getCustomer")
    Observable<ServiceIdEntity> getCustomer(@Body RequestBody param);

    /**
     * 会话置顶
     *
     * @param param
     * @return
     */
    @POST("/api/im/session/topping")
    Observable<CommonNoDataEntity> postTopping(@Body RequestBody param);

    // 获取 群列表
    @GET("/api/employee/group/list/")
    Observable<EmployeeGroupListEntity> getEmployeeGroupList();

    /**
     * 历经记录
     *
     * @param param
     * @return
     */
    @POST("/api/im/message/search/offline/message")
    Observable<HistoricalNewsEntity> getHistoricalNews(@Body RequestBody param);

    // 根据id 获取群组信息
    @GET("/api/manage/im/group/info/selectGroupInfo/{id}")
    Observable<GroupMsgEntity> getSelectGroupInfo(@Path("id") String id);

    /**
     * 上传录音 文件上传到本地
     *
     * @return
     */
    @Multipart
    @POST("/api/im/storage/file")

    Observable<ChatFileEntity> postRequestIMStorageFile(@Part
                                                                MultipartBody.Part file, @Part("totalChunks")
                                                                int totalChunks, @Part("chunkNumber")
                                                                int chunkNumber, @Part("uuid")
                                                                String uuid, @Part("identifier")
                                                                String identifier, @Part("modeType")
                                                                String modeType);

    /**
     * 获取 会话列表id
     *
     * @return
     */
    @POST("/api/manage/im/session/search")
    Observable<IMSessionSearchEntity> postRequestIMSessionSearch(@Body RequestBody param);

    /**
     * 上传图片
     *
     * @return
     */
    @POST("/api/user/uploadFile")
    Observable<ResponseBody> uploadFile(@Body RequestBody param);

    /**
     * 上传图片
     *
     * @return
     */
    @Multipart
    @POST("/api/userInfo/modify/photo")
    Observable<CommonNoDataEntity> uploadModifyPhoto(@Part MultipartBody.Part part);

    // 主动注销
    @POST("/api/user/checkCancellation")
    Observable<BaseDataEntity> cancelAccountCheck();

    // 主动注销
    @POST("/api/user/cancellation")
    Observable<BaseDataEntity> cancelAccount();

    /**
     * 完成律师权限
     *
     * @param param
     * @return
     */
    @POST("/api/update/ruleVersion")
    Observable<BaseResult> ruleVersion(@Body RequestBody param);

    /**
     * A GET with no parameters; the list parses into LawsuitMoneyControlEntity.
     */
    @GET("/api/cushion/getListByUser")
    Observable<LawsuitMoneyControlEntity> getRequestGetListByUser();

    //押金回款公司信息
    @POST("/api/user/cushion/payee/getList")
    Observable<PayeeEntity> postRequestCushionPayeeGetList();

    // 新增
    @POST("/api/user/cushion/payee/add")
    Observable<CommonNoDataEntity> postRequestCushionPayeeAdd(@Body RequestBody param);

    // 删除
    @POST("/api/user/cushion/payee/del")
    Observable<CommonNoDataEntity> postRequestCushionPayeeDel(@Body RequestBody param);

    // 编辑
    @POST("/api/user/cushion/payee/edit")
    Observable<CommonNoDataEntity> postRequestCushionPayeeEdit(@Body RequestBody param);

    /**
     * Per-case list keyed by caseId in the path, parsed into CaseApplyForListEntity.
     */
    @GET("/api/cushion/getList/{caseId}")
    Observable<CaseApplyForListEntity> getRequestCushionGetList(@Path("caseId") String caseId);

    /**
     * 发送邮件
     */
    @POST("/api/user/sendMail")
    Observable<CommonNoDataEntity> postRequestSendMail(@Body RequestBody param);

    /**
     * Unlike the payee calls around it, this apply call returns CommonDataEntity rather than
     * CommonNoDataEntity.
     */
    @POST("/api/cushion/apply")
    Observable<CommonDataEntity> postRequestApply(@Body RequestBody param);

    /**
     * A raw ResponseBody: the refund result is left for the caller to parse and close.
     */
    @POST("/api/ai/invoice/refund")
    Observable<ResponseBody> refundInvoice(@Body RequestBody param);

    /**
     * Update and register use separate paths but share the CommonNoDataEntity result.
     */
    @POST("/api/user/entpUpdate")
    Observable<CommonNoDataEntity> postRequestEntpUpdata(@Body RequestBody param);

    //、添加签约公司新增
    @POST("/api/user/entpReg")
    Observable<CommonNoDataEntity> postRequestEntpReg(@Body RequestBody param);

    //签约公司信息
    @POST("/api/user/entpInfo")
    Observable<NumberTestifyDetailEntity> postRequestEntpInfo();

    /**
     * 是否开启接受短信推送
     */
    @POST("/api/userInfo/modify/acceptPushSmsForApp")
    Observable<CommonDataEntity> getRequestacceptPushSmsForApp(@Body RequestBody param);

    /**
     * 编辑回款收款
     * xmn/api/caseProgress/execute/edit
     */
    @POST("/api/caseProgress/execute/edit")
    Observable<CommonDataEntity> postRequestCaseProgressExecuteEdit(@Body RequestBody param);

    /**
     * 添加回款收款账户
     * xmn/api/caseProgress/execute/add
     */
    @POST("/api/caseProgress/execute/add")
    Observable<CommonDataEntity> postRequestCaseProgressExecuteAdd(@Body RequestBody param);

    /**
     * 编辑回款
     */
    @POST("/api/case/payment/edit")
    Observable<CommonNoDataEntity> postRequestPaymentEdit(@Body RequestBody param);

    /**
     * 删除 回款
     */
    @POST("/api/case/payment/del")
    Observable<CommonNoDataEntity> postRequestPaymentDel(@Body RequestBody param);

    /**
     * 添加回款信息
     */
    @POST("/api/case/payment/add")
    Observable<CommonNoDataEntity> postRequestPaymentAdd(@Body RequestBody param);

    /**
     * 编辑 进展 申请诉讼
     */
    @POST("/api/caseProgress/appeal/edit")
    Observable<CommonDataEntity> postRequestCaseProgressAppealEdit(@Body RequestBody param);

    /**
     * 添加 申请诉讼
     */
    @POST("/api/caseProgress/appeal/add")
    Observable<CommonDataEntity> postRequestCaseProgressAppealAdd(@Body RequestBody param);

    /**
     * 编辑 结案
     */
    @POST("/api/caseProgress/closed/edit")
    Observable<CommonDataEntity> postRequestCaseProgressCloseEdit(@Body RequestBody param);

    /**
     * 结案
     */
    @POST("/api/caseProgress/closed/add")
    Observable<CommonDataEntity> postRequestCaseProgressClosedAdd(@Body RequestBody param);

    /**
     * 通过文件下载 pdf 文件
     */
    @Streaming
    @GET("{path}")
    Observable<ResponseBody> downLoadFile(@Path(value = "path", encoded = true) String path);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String fileUrl);

    /**
     * 客户端发送二维码信息获取token
     *
     * @param url
     * @return
     */
    @POST("/api/login/direct/in")
    Observable<FinderprintLoginEntity> postRequestFingerprintLogin(@Body RequestBody url);


    /**
     * 申请结算发票
     *
     * @param param
     * @return
     */
    @POST("/api/commission/updateInvoiceInfo")
    Observable<BaseDataEntity> postRequestCommissionUpdateInvoiceInfo(@Body RequestBody param);

    /**
     * The lock result parses into CaseLockedEntity from a POST whose body the caller builds.
     */
    @POST("/api/case/caseLocked")
    Observable<CaseLockedEntity> caseLocked(@Body RequestBody param);

    /**
     * Unlike most paths here, this one has no leading slash, so Retrofit resolves it relative to
     * the base URL's path. For a base URL whose path is /x/, it resolves to
     * /x/api/userInfo/openAi, while a slash-prefixed path would resolve to /api/... at the host
     * root.
     */
    @POST("api/userInfo/openAi")
    Observable<AIOpenResponseEntity> getRequestOpenAiWithSpecialResp(@Body RequestBody request);

    /**
     * Also relative, so the same base-path rule applies. type is encoded as the last path segment
     * and must not be null.
     */
    @GET("api/userInfo/checkAiInterfaceAuth/{type}")
    Observable<CommonNoDataEntity> checkAiInterfaceAuth(@Path("type") String type);


    /**
     * Relative path as well; a GET with no parameters, parsed into AIPointsEntity.
     */
    @GET("api/userInfo/getAiPoints")
    Observable<AIPointsEntity> getAiPoints();

    /**
     * Relative like the three calls above, so moving the base URL's path moves these four calls
     * but not the slash-prefixed ones.
     */
    @GET("api/userInfo/getMembershipInfo")
    Observable<MembershipInfoEntity> getMembershipInfo();

    //律师接单
    @POST("/api/commission/apply")
    Observable<CommonDataEntity> postRequestCommissionApply2(@Body RequestBody param);

    /**
     * Court levels by GET with no parameters, parsed into CourtLevelListEntity.
     */
    @GET("/api/reference/getLevel")
    Observable<CourtLevelListEntity> getCourtLevel();

    /**
     * Named searchCaseUrl on the server, but the answer here is parsed into
     * ReferenceCaseListEntity.
     */
    @POST("/api/reference/searchCaseUrl")
    Observable<ReferenceCaseListEntity> postReferenceCaseList(@Body RequestBody param);

    /**
     * A POST with no parameters, so an empty body is sent.
     */
    @POST("/api/reference/countForCase")
    Observable<ReferenceCountForCaseEntity> postReferenceCountForCase();

    /**
     * The fixed Content-Type header overrides the media type of the RequestBody passed in, so a
     * body built with another type still goes out labelled application/json. The answer stays an
     * unparsed ResponseBody for the caller to read and close.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/addOrder")
    Observable<ResponseBody> createAIOrder(@Body RequestBody param);

    /**
     * There is no body parameter, so Retrofit sends an empty POST body and applies the declared
     * Content-Type to it.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/getUserBillInfo")
    Observable<ResponseBody> getUserBillInfo();

    /**
     * Raw ResponseBody; the caller reads and closes it.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/invoice/resendMail")
    Observable<ResponseBody> resendInvoiceMail(@Body RequestBody param);

    /**
     * Unlike /api/home/getBanners, this takes no body, so the POST goes out empty and the result
     * is returned raw.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/getBanners")
    Observable<ResponseBody> getAIBanners();

    @GET("/api/ai/price/getAllPrice")
    Observable<ResponseBody> getAllPrice();

    /**
     * A delete done by GET with the id in the path; Retrofit encodes the id and rejects a null
     * value.
     */
    @GET("/api/ai/delDocChatFile/{id}")
    Observable<CommonNoDataEntity> deleteDocChatFile(@Path("id") String id);

    /**
     * These detail GETs each take one id in the path and return a raw ResponseBody, leaving
     * parsing to each caller.
     */
    @GET("/api/ai/getDraftingContractDetail/{contractId}")
    Observable<ResponseBody> getDraftingContractDetail(@Path("contractId") String contractId);

    @GET("/api/ai/getDraftingDocumentDetail/{archiveId}")
    Observable<ResponseBody> getDraftingDocumentDetail(@Path("archiveId") String archiveId);

    @GET("/api/ai/getDocChatRelatedChatList/{id}")
    Observable<ResponseBody> getDocChatRelatedChatList(@Path("id") String id);

    /**
     * On a GET there is no body for the Content-Type to describe, so it goes out as a plain
     * request header.
     */
    @GET("/api/ai/getLawAdvisorDetail/{chatId}")
    @Headers("Content-Type: application/json")
    Observable<ResponseBody> getLawAdvisorDetail(@Path("chatId") String chatId);

    @GET("/api/ai/getContractReviewDetail/{reviewId}")
    Observable<ResponseBody> getContractReviewDetail(@Path("reviewId") String reviewId);

    @GET("/api/ai/getSimilarCaseDetail/{id}")
    Observable<ResponseBody> getSimilarCaseDetail(@Path("id") String id);

    @GET("/api/ai/invoice/searchInvoiceDetail/{invoiceId}")
    Observable<ResponseBody> searchInvoiceDetail(@Path("invoiceId") String invoiceId);

    /**
     * A GET with no parameters; the raw body is handed back unparsed.
     */
    @GET("/api/ai/getGoodsAndTimesByUserId")
    Observable<ResponseBody> getGoodsAndTimesByUserId();

    /**
     * From here, the list and search POSTs share one pattern: a JSON Content-Type forced onto the
     * caller's body and a raw ResponseBody back.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/searchBuyHistory")
    Observable<ResponseBody> searchBuyHistory(@Body RequestBody param);

    @Headers("Content-Type: application/json")
    @POST("/api/ai/applyInvoice")
    Observable<ResponseBody> applyInvoice(@Body RequestBody param);

    @Headers("Content-Type: application/json")
    @POST("/api/ai/selectContractReviewList")
    Observable<ResponseBody> selectContractReviewList(@Body RequestBody param);

    @Headers("Content-Type: application/json")
    @POST("/api/ai/selectDocChatAllChatList")
    Observable<ResponseBody> selectDocChatAllChatList(@Body RequestBody param);

    @Headers("Content-Type: application/json")
    @POST("/api/ai/selectDocChatFileList")
    Observable<ResponseBody> selectDocChatFileList(@Body RequestBody param);

    @Headers("Content-Type: application/json")
    @POST("/api/ai/selectDocChatMainChatList")
    Observable<ResponseBody> selectDocChatMainChatList(@Body RequestBody param);

    @Headers("Content-Type: application/json")
    @POST("/api/ai/selectDraftingContractList")
    Observable<ResponseBody> selectDraftingContractList(@Body RequestBody param);

    @Headers("Content-Type: application/json")
    @POST("/api/ai/selectDraftingDocumentList")
    Observable<ResponseBody> selectDraftingDocumentList(@Body RequestBody param);

    @Headers("Content-Type: application/json")
    @POST("/api/ai/selectInvoicedList")
    Observable<ResponseBody> selectInvoicedList(@Body RequestBody param);

    @Headers("Content-Type: application/json")
    @POST("/api/ai/selectRelatedChatList")
    Observable<ResponseBody> selectRelatedChatQuestionsList(@Body RequestBody param);

    @Headers("Content-Type: application/json")
    @POST("/api/ai/selectSimilarCaseList")
    Observable<ResponseBody> selectSimilarCaseList(@Body RequestBody param);

    /**
     * Same JSON header as its neighbours, but the response is parsed into LawHistoryListEntity
     * instead of being returned raw.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/selectLawAdvisorList")
    Observable<LawHistoryListEntity> getRequestLawHistory(@Body RequestBody param);

    /**
     * The save calls here return CommonNoDataEntity, so only the HTTP status and that entity's
     * fields report the outcome.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/saveAdvisorReferences")
    Observable<CommonNoDataEntity> saveAdvisorReferences(@Body RequestBody param);

    @Headers("Content-Type: application/json")
    @POST("/api/ai/saveLawAdvisorReport")
    Observable<CommonNoDataEntity> saveLawAdvisorReport(@Body RequestBody param);

    /**
     * A GET by id whose report comes back in CommonDataEntity, while the save call above it
     * returns no data.
     */
    @GET("/api/ai/getLawAdvisorReport/{id}")
    Observable<CommonDataEntity> getLawAdvisorReport(@Path("id") String id);

    @Headers("Content-Type: application/json")
    @POST("/api/ai/saveRelatedChatQuestions")
    Observable<CommonNoDataEntity> saveRelatedChatQuestions(@Body RequestBody param);

    /**
     * JSON-labelled POST with a raw response, like the list calls above.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/getUsedRecord")
    Observable<ResponseBody> getUsedRecord(@Body RequestBody param);

    /**
     * enterpriseName reaches the path through a parameter named id. Retrofit encodes it as one
     * segment, so spaces and slashes become percent escapes.
     */
    @GET("/api/ai/invoiceTitle/{enterpriseName}")
    Observable<ResponseBody> getEnterpriseInvoiceTitle(@Path("enterpriseName") String id);


    @GET
    Call<ResponseBody> getCaseCauseTree(
            @Url String url,
            @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
            @Header("requestId") String requestId
    );

    // 检索获得案件列表 返回json值
    @GET
    Call<ResponseBody> getSimilarCaseList(
            @Url String url,
            @Query("searchId") String searchId,
            @Query("query") String query,
            @Query("pageIndex") String pageIndex,
            @Query("pageSize") String pageSize,
            @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
            @Header("requestId") String requestId
    );

    @GET
    Call<ResponseBody> getFeatureItems(
            @Url String url,
            @Query("questionId") String questionId,
            @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
            @Header("requestId") String requestId
    );

    @Headers({"Content-Type: application/json", "Accept: text/event-stream"})
    @POST
    @Streaming
    Call<ResponseBody> getSimilarCaseOver(
            @Url String url,
            @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
            @Header("requestId") String requestId,
            @Body RequestBody body
    );

    // 相似案件检索
    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> createSimilarSearch(
            @Url String url,
            @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
            @Header("requestId") String requestId,
            @Body RequestBody params
    );

    /**
     * Three query parameters plus two headers; any null among them is omitted, so a partial query
     * is sent without an error on this side.
     */
    @GET
    Call<ResponseBody> getFeatureItemInfo(
            @Url String url,
            @Query("dataId") String dataId,
            @Query("questionId") String questionId,
            @Query("type") String type,
            @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
            @Header("requestId") String requestId
    );

    /**
     * Same shape as getFeatureItems: a caller-given URL, questionId as a query and both headers.
     */
    @GET
    Call<ResponseBody> getReferences(
            @Url String url,
            @Query("questionId") String questionId,
            @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
            @Header("requestId") String requestId
    );

    @GET("/ai-open/api/v1/adviser/getRegulationDetail")
    Call<ResponseBody> getRegulationDetail(
            @Query("lawreguid") String lawreguid,
            @Query("lawregutiao") String lawregutiao,
            @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
            @Header("requestId") String requestId
    );

    /**
     * Named get but POSTs a JSON-labelled body to the caller's URL; the buffered raw response
     * comes back through the Call.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> getLawsRegulations(@Url String url,
                                          @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                          @Header("requestId") String requestId,
                                          @Body RequestBody body);

    /**
     * The header parameters come in the order requestId, then authorization, the reverse of most
     * calls here. Both are Strings, so swapped arguments still compile and only fail at the
     * server.
     */
    @Headers({"Content-Type: application/json", "Accept: text/event-stream"})
    @POST
    @Streaming
    Call<ResponseBody> postStreamApi(
            @Url String url,
            @Header("requestId") String requestId,
            @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
            @Body RequestBody requestBody
    );

    /**
     * Same parameter order as postStreamApi, requestId first, and the same streamed, unbuffered
     * body.
     */
    @Headers({"Content-Type: application/json", "Accept: text/event-stream"})
    @POST
    @Streaming
    Call<ResponseBody> postEvidenceResearchStreamApi(
            @Url String url,
            @Header("requestId") String requestId,
            @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
            @Body RequestBody requestBody
    );

    /**
     * Back to authorization first, then requestId; the streamed body must be read incrementally
     * and closed.
     */
    @Headers({"Content-Type: application/json", "Accept: text/event-stream"})
    @POST
    @Streaming
    Call<ResponseBody> postRelatedQuestionAnswerStream(
            @Url String url,
            @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
            @Header("requestId") String requestId,
            @Body RequestBody request
    );

    @Headers("Content-Type: application/json")
    @POST("/api/ai/saveSimilarCaseSearch")
    Observable<CommonDataEntity> saveSimilarCaseSearch(@Body RequestBody param);

    /**
     * JSON-labelled POST with a raw response body.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/selectLegalOpinionList")
    Observable<ResponseBody> getLegalOpinionList(@Body RequestBody param);

    /**
     * Parses into CommonDataEntity, unlike the raw list call above it.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/legalOpinion/baseSubmit")
    Observable<CommonDataEntity> saveLegalOpinion(@Body RequestBody param);

    /**
     * opinionId reaches the path through a parameter named id; a null value is rejected before
     * sending.
     */
    @GET("/api/ai/getLegalOpinionDetail/{opinionId}")
    Observable<ResponseBody> getLegalOpinionDetailInfo(@Path("opinionId") String id);

    @Multipart
    @POST("/api/file/uploadFile")
    Observable<ResponseBody> uploadAuthFile(@Part MultipartBody.Part file);

    /**
     * Same endpoint as uploadAuthFile; the response is parsed into UploadFileEntity instead.
     */
    @Multipart
    @POST("/api/file/uploadFile")
    Observable<UploadFileEntity> uploadImage(@Part MultipartBody.Part part);

    /**
     * Same single unnamed part, but the answer parses into UploadFileAndExtractEntity.
     */
    @Multipart
    @POST("/api/file/uploadFileAndExtract")
    Observable<UploadFileAndExtractEntity> uploadFileAndExtract(@Part MultipartBody.Part part);

    /**
     * Overloads the body-based uploadFile declared earlier; Java picks the method by argument
     * list. The type part is an int that goes through the registered converter, so its wire form
     * depends on how the Retrofit instance is set up.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadFile(@Url String url,
                                  @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                  @Header("requestId") String requestId,
                                  @Part MultipartBody.Part file,
                                  @Part("type") int type);

    /**
     * Same upload, but type is a RequestBody. Retrofit writes it as given, with its own media type
     * and no converter, so the caller fully controls that part.
     */
    @Multipart
    @POST
    Call<ResponseBody> uploadFileWithTypePart(@Url String url,
                                              @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                              @Header("requestId") String requestId,
                                              @Part MultipartBody.Part file,
                                              @Part("type") RequestBody type);

    // 阿里大模型SDK 获取OSS token 接口
    @GET("/api/oss/getTokenBySdk")
    Observable<OssSdkTokenEntity> getOssTokenBySdk();

    /**
     * A GET with no parameters; the credential parses into OSSDataEntity, a different type from
     * getOssTokenBySdk.
     */
    @GET("/api/oss/getOssCredential")
    Observable<OSSDataEntity> getOssCredential();

    @Headers("Content-Type: application/json")
    @POST("/api/ai/saveContractReview")
    Observable<CommonDataEntity> saveContractReview(@Body RequestBody param);

    @Headers("Content-Type: application/json")
    @POST("/api/ai/saveLawAdvisor")
    Observable<CommonDataEntity> saveLawAdvisor(@Body RequestBody param);

    @Headers("Content-Type: application/json")
    @POST("/api/ai/saveDocChatQuestions")
    Observable<CommonDataEntity> saveDocChatQuestions(@Body RequestBody param);

    @Headers("Content-Type: application/json")
    @POST("/api/ai/saveDraftingDocument")
    Observable<CommonDataEntity> saveDraftingDocument(@Body RequestBody param);

    @Headers("Content-Type: application/json")
    @POST("/api/ai/saveDraftingContractHeaders")
    Observable<CommonDataEntity> saveDraftingContractHeaders(@Body RequestBody param);

    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> analyzeContract(@Url String url,
                                       @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                       @Header("requestId") String requestId,
                                       @Body RequestBody body);

    /**
     * The generate calls share one signature: the caller's URL, authorization, requestId, a
     * JSON-labelled body and a buffered raw response.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> generateDocument(@Url String url,
                                        @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                        @Header("requestId") String requestId,
                                        @Body RequestBody body);

    /**
     * Same buffered pattern; a long-running generation blocks execute() until the full body
     * arrives.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> generateReport(@Url String url,
                                      @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                      @Header("requestId") String requestId,
                                      @Body RequestBody body);

    /**
     * Same signature as generateReport, differing only in the URL the caller passes.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> generateResearchReport(@Url String url,
                                              @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                              @Header("requestId") String requestId,
                                              @Body RequestBody body);

    /**
     * Buffered JSON POST to the caller's URL, like the generate calls above.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> generateContractHeaders(@Url String url,
                                               @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                               @Header("requestId") String requestId,
                                               @Body RequestBody body);

    /**
     * Same shape as generateContractHeaders; the caller chooses the target through the URL.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> generateContractContent(@Url String url,
                                               @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                               @Header("requestId") String requestId,
                                               @Body RequestBody body);

    /**
     * Stores the content through a fixed path and returns CommonNoDataEntity.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/saveDraftingContractContent")
    Observable<CommonNoDataEntity> saveDraftingContractContent(@Body RequestBody param);

    /**
     * Buffered JSON POST to the caller's URL; the returned Call must be executed or enqueued to
     * send anything.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> initLegalReadingAnalysis(@Url String url,
                                                @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                @Header("requestId") String requestId,
                                                @Body RequestBody body);

    /**
     * Same signature as initLegalReadingAnalysis, with a different caller-given URL.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> generateLegalReadingGuide(@Url String url,
                                                 @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                 @Header("requestId") String requestId,
                                                 @Body RequestBody body);

    /**
     * Fixed-path save returning CommonNoDataEntity.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/saveDocChatGuideResult")
    Observable<CommonNoDataEntity> saveDocChatGuideResult(@Body RequestBody param);

    /**
     * Status check by GET with fileId as a query. Each repeated check needs a new Call or clone(),
     * because an executed Call cannot run again.
     */
    @GET
    Call<ResponseBody> getFileUploadStatus(@Url String url,
                                           @Query("fileId") String fileId,
                                           @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                           @Header("requestId") String requestId);

    /**
     * JSON POST to the caller's URL; the response is returned raw and buffered.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> createLegalReadingChatSession(@Url String url,
                                                     @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                     @Header("requestId") String requestId,
                                                     @Body RequestBody body);

    /**
     * docId reaches the path through a parameter named id and must not be null.
     */
    @GET("/api/ai/getDocChatGuideSpeedRead/{docId}")
    Observable<ResponseBody> getDocChatGuideSpeedRead(@Path("docId") String id);

    /**
     * Fixed-path save returning CommonNoDataEntity.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/saveDocChatSpeedReadResult")
    Observable<CommonNoDataEntity> saveDocChatSpeedReadResult(@Body RequestBody param);

    /**
     * Status check by docId with the same one-shot Call rule as getFileUploadStatus.
     */
    @GET
    Call<ResponseBody> getLegalReadingAnalysisStatus(@Url String url,
                                                     @Query("docId") String docId,
                                                     @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                     @Header("requestId") String requestId);

    /**
     * Buffered JSON POST to the caller's URL.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> generateLegalReadingSpeedRead(@Url String url,
                                                     @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                     @Header("requestId") String requestId,
                                                     @Body RequestBody body);

    /**
     * Not marked for streaming, so a chat reply is only available once fully received.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> postLegalReadingChat(@Url String url,
                                            @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                            @Header("requestId") String requestId,
                                            @Body RequestBody body);

    /**
     * Save returning CommonDataEntity rather than the no-data type used by the other doc chat
     * saves.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/saveDocChatAnalysis")
    Observable<CommonDataEntity> saveDocChatAnalysis(@Body RequestBody param);

    /**
     * Streamed event POST: the caller reads the open body incrementally and closes it.
     */
    @Headers({"Content-Type: application/json", "Accept: text/event-stream"})
    @POST
    @Streaming
    Call<ResponseBody> getReviewThinking(@Url String url,
                                         @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                         @Header("requestId") String requestId,
                                         @Body RequestBody body);

    /**
     * reviewId as a query; a null value drops the parameter.
     */
    @GET
    Call<ResponseBody> getReviewResult(@Url String url,
                                       @Query("reviewId") String reviewId,
                                       @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                       @Header("requestId") String requestId);

    /**
     * Buffered JSON POST to the caller's URL.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> runReviewTask(@Url String url,
                                     @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                     @Header("requestId") String requestId,
                                     @Body RequestBody body);

    /**
     * The three research GETs share one shape, with chatId as a query and both headers.
     */
    @GET
    Call<ResponseBody> getResearchOutline(@Url String url,
                                          @Query("chatId") String chatId,
                                          @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                          @Header("requestId") String requestId);

    /**
     * Same shape as getResearchOutline; only the URL differs.
     */
    @GET
    Call<ResponseBody> getResearchRelatedQuestions(@Url String url,
                                                   @Query("chatId") String chatId,
                                                   @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                   @Header("requestId") String requestId);

    /**
     * Same shape again; a null chatId is omitted, not sent empty.
     */
    @GET
    Call<ResponseBody> getResearchExtracts(@Url String url,
                                           @Query("chatId") String chatId,
                                           @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                           @Header("requestId") String requestId);

    /**
     * Fixed-path save returning CommonNoDataEntity.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/legalOpinion/argueFocusSubmit")
    Observable<CommonNoDataEntity> saveLegalOpinionArgueFocus(@Body RequestBody param);

    /**
     * Two queries. A null courtJudgeName is omitted, so the same call works with or without that
     * parameter.
     */
    @GET
    Call<ResponseBody> getLegalOpinionReferenceCases(@Url String url,
                                                     @Query("opinionId") String opinionId,
                                                     @Query("courtJudgeName") String courtJudgeName,
                                                     @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                     @Header("requestId") String requestId);

    /**
     * opinionId as a query against the caller's URL.
     */
    @GET
    Call<ResponseBody> getLegalOpinionEvidenceList(@Url String url,
                                                   @Query("opinionId") String opinionId,
                                                   @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                   @Header("requestId") String requestId);

    /**
     * Same shape as getLegalOpinionEvidenceList.
     */
    @GET
    Call<ResponseBody> getLegalOpinionExtendedAnalysisQuestions(@Url String url,
                                                                @Query("opinionId") String opinionId,
                                                                @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                                @Header("requestId") String requestId);

    /**
     * Fixed-path save of the questions; the completion is saved by the call below.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/legalOpinion/saveExtendedQuestions")
    Observable<CommonNoDataEntity> saveLegalOpinionExtendedQuestions(@Body RequestBody param);

    /**
     * Fixed-path save returning CommonNoDataEntity.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/legalOpinion/saveExtendedCompletion")
    Observable<CommonNoDataEntity> saveLegalOpinionExtendedCompletion(@Body RequestBody param);

    /**
     * Streamed event POST; the body stays open until the caller closes it.
     */
    @Headers({"Content-Type: application/json", "Accept: text/event-stream"})
    @POST
    @Streaming
    Call<ResponseBody> postLegalOpinionExtendedAnalysisCompletion(@Url String url,
                                                                  @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                                  @Header("requestId") String requestId,
                                                                  @Body RequestBody body);

    /**
     * type is a boxed Integer, so null is allowed and drops the query. A value is turned into
     * text, by default with toString, so 2 becomes type=2.
     */
    @GET
    Call<ResponseBody> getLegalOpinionJudgementStats(@Url String url,
                                                     @Query("opinionId") String opinionId,
                                                     @Query("type") Integer type,
                                                     @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                     @Header("requestId") String requestId);

    /**
     * Fixed-path save of the stats fetched above.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/legalOpinion/saveJudgementStats")
    Observable<CommonNoDataEntity> saveLegalOpinionJudgementStats(@Body RequestBody param);

    /**
     * opinionId as a query; raw buffered response.
     */
    @GET
    Call<ResponseBody> getLegalOpinionMindmapChart(@Url String url,
                                                   @Query("opinionId") String opinionId,
                                                   @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                   @Header("requestId") String requestId);

    /**
     * Same shape as the mind-map call.
     */
    @GET
    Call<ResponseBody> getLegalOpinionRelatedRegulations(@Url String url,
                                                         @Query("opinionId") String opinionId,
                                                         @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                         @Header("requestId") String requestId);

    /**
     * Fixed-path save returning CommonNoDataEntity.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/legalOpinion/saveRelatedRegulations")
    Observable<CommonNoDataEntity> saveLegalOpinionRelatedRegulations(@Body RequestBody param);

    /**
     * opinionId as a query against the caller's URL.
     */
    @GET
    Call<ResponseBody> getLegalOpinionTimelineChart(@Url String url,
                                                    @Query("opinionId") String opinionId,
                                                    @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                    @Header("requestId") String requestId);

    /**
     * Same query shape as the other opinion GETs.
     */
    @GET
    Call<ResponseBody> getLegalOpinionReferenceCasesLevels(@Url String url,
                                                           @Query("opinionId") String opinionId,
                                                           @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                           @Header("requestId") String requestId);

    /**
     * Fixed-path save returning CommonNoDataEntity.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/legalOpinion/saveOpinionAnswer")
    Observable<CommonNoDataEntity> saveLegalOpinionAnswer(@Body RequestBody param);

    /**
     * Fixed-path save of the mind-map chart.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/legalOpinion/saveMindMapChart")
    Observable<CommonNoDataEntity> saveLegalOpinionMindMapChart(@Body RequestBody param);

    /**
     * Fixed-path save of the timeline chart.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/legalOpinion/saveTimeLineChart")
    Observable<CommonNoDataEntity> saveLegalOpinionTimeLineChart(@Body RequestBody param);

    /**
     * Streamed event POST; read incrementally and close.
     */
    @Headers({"Content-Type: application/json", "Accept: text/event-stream"})
    @POST
    @Streaming
    Call<ResponseBody> postLegalOpinionCompletion(@Url String url,
                                                  @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                  @Header("requestId") String requestId,
                                                  @Body RequestBody body);

    /**
     * Fixed-path save returning CommonNoDataEntity.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/legalOpinion/saveReferenceCases")
    Observable<CommonNoDataEntity> saveLegalOpinionReferenceCases(@Body RequestBody param);

    /**
     * Fixed-path counterpart to postLegalOpinionReviewSubmit, which goes to the caller's URL
     * instead.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/legalOpinion/reviewSubmit")
    Observable<CommonNoDataEntity> saveLegalOpinionReview(@Body RequestBody param);

    /**
     * Buffered JSON POST to the caller's URL.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> postLegalOpinionReviewSubmit(@Url String url,
                                                    @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                    @Header("requestId") String requestId,
                                                    @Body RequestBody body);

    /**
     * Fixed-path save returning CommonNoDataEntity.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/legalOpinion/saveCasesLevels")
    Observable<CommonNoDataEntity> saveLegalOpinionCasesLevels(@Body RequestBody param);

    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> postLegalOpinionArgueFocusSubmit(@Url String url,
                                                        @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                        @Header("requestId") String requestId,
                                                        @Body RequestBody body);

    /**
     * Fixed-path save returning CommonNoDataEntity.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/legalOpinion/saveEvidenceList")
    Observable<CommonNoDataEntity> saveLegalOpinionEvidenceList(@Body RequestBody param);

    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> postLegalOpinionBaseSubmit(@Url String url,
                                                  @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                  @Header("requestId") String requestId,
                                                  @Body RequestBody body);

    /**
     * Fixed-path save returning CommonNoDataEntity.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/ai/saveDocChatRelatedQuestions")
    Observable<CommonNoDataEntity> saveDocChatRelatedQuestions(@Body RequestBody param);

    /**
     * Buffered JSON POST to the caller's URL.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> getDocumentDraftingIdentify(@Url String url,
                                                   @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                   @Header("requestId") String requestId,
                                                   @Body RequestBody body);

    /**
     * Same shape as getDocumentDraftingIdentify; only the URL the caller passes differs.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> getDocumentDraftingIdentifyResult(@Url String url,
                                                         @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                         @Header("requestId") String requestId,
                                                         @Body RequestBody body);

    // 流式
    @Headers({"Content-Type: application/json", "Accept: text/event-stream"})
    @POST
    @Streaming
    Call<ResponseBody> getDocumentDraftingStream(@Url String url,
                                                 @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                 @Header("requestId") String requestId,
                                                 @Body RequestBody body);

    // 非流式
    @Headers("Content-Type: application/json")
    @POST
    Call<ResponseBody> getDocumentDraftingResult(@Url String url,
                                                 @Header("AlphaGPT-OpenAPI-Authorization") String authorization,
                                                 @Header("requestId") String requestId,
                                                 @Body RequestBody body);

    /**
     * Multipart POST with one unnamed part that must carry its own form-data name; the answer
     * comes back as a raw ResponseBody.
     */
    @Multipart
    @POST("/api/file/getFileMarkdown")
    Observable<ResponseBody> getFileMarkdown(@Part MultipartBody.Part file);

}
