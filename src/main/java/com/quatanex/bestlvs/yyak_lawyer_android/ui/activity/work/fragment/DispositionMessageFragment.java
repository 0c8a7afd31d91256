/*
 * Shows the disposal details of one case and offers the actions a lawyer can take on its
 * materials. initView builds the CaseDetailPresenter and registers with EventBus, and initData
 * starts the detail and risk-rating requests. When the detail arrives, onSuccess fills the views,
 * stores the apply status and catalogue URLs, and then requests indictment data, whose callbacks
 * show or hide the preview and forward buttons. Taps are routed through onClick to the email,
 * preview, download and reference-case actions. Downloaded files, whether from the forward button
 * or from a DownLoadEvent, end in shareFile. The EventBus registration made in initView is undone
 * in onDestroyView.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.CaseDetailImgAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.CaseDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.WordDownContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CaseImageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DownLoadEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.CaseDetailModel;
import com.quatanex.bestlvs.yyak_lawyer_android.model.WordDownModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.CaseDetailPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.WordDownPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.BindEmailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseMaterialsSendSuccessActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.ReferenceCaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.BasePreviewDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CaseDetailBigImgDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CommonGoToUrlDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.EmailBindDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontDisplayUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.PlatformUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 案件详情-处置信息
 */
public class DispositionMessageFragment extends BaseFragment<CaseDetailPresenter>
        implements CaseDetailContract.CaseDetailView, WordDownContract.WordDownView {
    /**
     * Set by whoever creates the fragment; the presenters read it through getCaseId, so it must be
     * assigned before initData runs.
     */
    public String caseId;
    private TextView tv_transpond;//转发诉讼材料

    /**
     * Sent as a string by getAttentionType; no code in this class assigns it, so it reports "0".
     */
    private int flag;
    private TextView tv_amount;
    private TextView tv_jurisdictionList;
    private TextView tv_caseType;
    private TextView tv_caseNo;
    private TextView tv_releaseDt;
    private TextView tv_disposalStage;
    private TextView tv_applyStaus;
    private TextView tv_signStatusName;
    private TextView tv_preStDt_preEdDt;
    private TextView tv_preOutDt;
    private TextView tv_finalPreEdDt;
    private TextView tv_contractCode;
    private TextView tv_item1;
    private TextView tv_hint;
    private TextView tv_caseSituation;
    private TextView tv_caseName;
    private TextView tv_legalName;
    private TextView tv_is_all_materials;
    private TextView btn_get_all_materials;
    private TextView tv_proxyMode;
    private TextView tv_preview_is_transpond;
    private TextView tv_is_indictment;
    private TextView tv_catalogue_indictment;
    private TextView tv_preview_catalogue;
    private TextView tv_reference_case_btn;//参考案例

    /**
     * 案件图片
     */
    private RecyclerView img_rv;
    /**
     * The same list instance is handed to CaseDetailImgAdapter, so items appended here appear
     * after notifyDataSetChanged without rebuilding the adapter.
     */
    private List<CaseImageEntity.DataBean> mList;
    private CaseDetailImgAdapter mCaseDetailImgAdapter;
    /**
     * 我的申请状态
     */
    private String mMyApplyStaus;
    /**
     * Only consulted when the apply status is "0", to decide whether casePackageId is read.
     */
    private boolean isIsIncludePackage;
    /**
     * Filled only for status "0" with a package included; the value is cast straight to String.
     */
    private String casePackageId;
    /**
     * Null until the detail request succeeds; getName dereferences it, so calling getName earlier
     * throws.
     */
    private CaseDetailEntity.DataBean mData;
    /**
     * Kept as a field so the dialog's own listener can dismiss it after opening the bind-email
     * screen.
     */
    private EmailBindDialog emailBindDialog;
    /**
     * Created lazily on the first forward tap and reused after that, with this fragment as its
     * view.
     */
    private WordDownPresenter wordDownPresenter;
    /**
     * Indictment preview URL from onIndictmentInfoSuccess; it is null if the preview is tapped
     * before that callback arrives.
     */
    private String yulanUrl;
    /**
     * Reused across taps; title, button text and both URLs are set again before every show.
     */
    private BasePreviewDialog basePreviewDialog;
    /**
     * Catalogue image and Word URLs come from the case detail; the image URL also decides whether
     * the catalogue preview button is shown.
     */
    private String catalogueImgUrl;
    private String catalogueWordUrl;
    /**
     * Supplied only through the one-argument constructor.
     */
    private String statusName;

    /**
     * Android recreates fragments through a public no-argument constructor; a fragment recreated
     * this way has a null statusName.
     */
    public DispositionMessageFragment() {
    }

    public DispositionMessageFragment(String statusName) {
        this.statusName = statusName;
    }

    /**
     * The presenter has to be created before initData, because every request and each getCaseId
     * callback goes through it.
     */
    @Override
    public void initView(View view) {
        mPresenter = new CaseDetailPresenter(new CaseDetailModel(), this);
        // Paired with the unregister in onDestroyView; without this line contractDownLoad would
        // never receive DownLoadEvent.
        EventBus.getDefault().register(this);
        tv_caseNo = view.findViewById(R.id.tv_caseNo);
        tv_releaseDt = view.findViewById(R.id.tv_releaseDt);
        tv_caseType = view.findViewById(R.id.tv_caseType);
        tv_amount = view.findViewById(R.id.tv_amount);
        tv_jurisdictionList = view.findViewById(R.id.tv_jurisdictionList);
        tv_disposalStage = view.findViewById(R.id.tv_disposalStage);
        tv_applyStaus = view.findViewById(R.id.tv_applyStaus);
        tv_signStatusName = view.findViewById(R.id.tv_signStatusName);
        tv_preStDt_preEdDt = view.findViewById(R.id.tv_preStDt_preEdDt);
        tv_preOutDt = view.findViewById(R.id.tv_preOutDt);
        tv_finalPreEdDt = view.findViewById(R.id.tv_finalPreEdDt);
        tv_contractCode = view.findViewById(R.id.tv_contractCode);
        tv_item1 = view.findViewById(R.id.tv_item1);
        tv_hint = view.findViewById(R.id.tv_hint);
        tv_caseSituation = view.findViewById(R.id.tv_caseSituation);
        tv_caseName = view.findViewById(R.id.tv_caseName);
        tv_legalName = view.findViewById(R.id.tv_legal_name);
        tv_is_all_materials = view.findViewById(R.id.tv_is_all_materials);
        btn_get_all_materials = view.findViewById(R.id.btn_get_all_materials);
        tv_proxyMode = view.findViewById(R.id.tv_proxyMode);
        tv_preview_is_transpond = view.findViewById(R.id.tv_preview_is_transpond);
        tv_is_indictment = view.findViewById(R.id.tv_is_indictment);
        tv_transpond = view.findViewById(R.id.tv_transpond);
        tv_catalogue_indictment = view.findViewById(R.id.tv_catalogue_indictment);
        tv_preview_catalogue = view.findViewById(R.id.tv_preview_catalogue);
        tv_reference_case_btn = view.findViewById(R.id.tv_reference_case_btn);
        /**
         * 初始化图片
         */
        mList = new ArrayList<>();
        img_rv = view.findViewById(R.id.img_rv);
        // Case images scroll as one horizontal strip.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        img_rv.setLayoutManager(manager);
        // The adapter exists before any image arrives, so onCaseImageSuccess normally only appends
        // to mList and notifies.
        mCaseDetailImgAdapter = new CaseDetailImgAdapter(mList, getContext());
        img_rv.setAdapter(mCaseDetailImgAdapter);
    }

    /**
     * The fragment itself is the click listener for the five buttons, so all of them end up in
     * onClick.
     */
    @Override
    public void initListener() {
        tv_preview_catalogue.setOnClickListener(this);
        btn_get_all_materials.setOnClickListener(this);
        tv_preview_is_transpond.setOnClickListener(this);
        tv_transpond.setOnClickListener(this);
        tv_reference_case_btn.setOnClickListener(this);
        // Any image tap opens the full gallery; the dialog receives every image URL in list order,
        // and the tapped position is not passed on.
        mCaseDetailImgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<String> list = new ArrayList<>();
                for (CaseImageEntity.DataBean dataBean : mList) {
                    list.add(dataBean.getFileUrl());
                }
                CaseDetailBigImgDialog caseDetailBigImgDialog = new CaseDetailBigImgDialog(list);
                caseDetailBigImgDialog.show(getChildFragmentManager(), "");
            }
        });
    }

    /**
     * Dispatches on view id; ids that are not listed fall through and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_all_materials: {/****获取全部材料****/
                // Taps that DoubleClickUtil reports as repeats within the 1000L window are
                // ignored, so one burst of taps sends at most one email request.
                if (!DoubleClickUtil.isDoubleClick(1000L)) {
                    //未绑定邮箱或邮箱未验证
                    if (TextUtils.isEmpty(SPUtils.getInstance().getString("email")) ||
                            !"1".equals(SPUtils.getInstance().getString("email_ver"))) {
                        emailBindDialog = new EmailBindDialog();
                        emailBindDialog.show(getFragmentManager(), null);
                        emailBindDialog.setOnListener(new EmailBindDialog.OnListener() {
                            @Override
                            public void onClick() {
                                // caseId is passed along so the bind-email screen knows which case
                                // the materials belong to.
                                Intent intent = new Intent(getActivity(), BindEmailActivity.class);
                                intent.putExtra("caseId", caseId);
                                startActivity(intent);
                                emailBindDialog.dismiss();
                            }
                        });
                    } else {
                        // The result comes back through onSendCaseFileByEmailSuccess or
                        // onSendCaseFileByEmailError.
                        mPresenter.postRequestSendCaseFileByEmail();
                    }
                }
            }
            break;
            case R.id.tv_preview_catalogue://预览证据目录
            {
                // The image URL is shown and the Word URL is kept for the download action, with
                // the confirm button labelled "转发" (forward).
                if (basePreviewDialog == null) basePreviewDialog = new BasePreviewDialog();
                basePreviewDialog.setBtnYes("转发");
                basePreviewDialog.setTitle("证据目录");
                basePreviewDialog.setUrl(catalogueImgUrl);
                basePreviewDialog.setDownUrl(catalogueWordUrl);
                basePreviewDialog.show(getFragmentManager(), "");
            }
            break;
            case R.id.tv_preview_is_transpond: {//预览起诉状
                String s = tv_preview_is_transpond.getText().toString();
                // Opens yulanUrl with the fixed second argument "1"; the URL is whatever the last
                // indictment info response stored.
                CommonGoToUrlDialog commonGoToUrlDialog = new CommonGoToUrlDialog(yulanUrl, "1");
                commonGoToUrlDialog.show(getFragmentManager(), "");
            }
            break;
            case R.id.tv_transpond: {//预览并转发诉讼材料
                // downWordFile reports back through onSuccess(File), which goes on to shareFile,
                // or through onShareError with a toast.
                if (wordDownPresenter == null) {
                    wordDownPresenter = new WordDownPresenter(new WordDownModel(), this);
                }
                wordDownPresenter.downWordFile();
            }
            break;
            case R.id.tv_reference_case_btn: {//参考案例
                startActivity(new Intent(getActivity(), ReferenceCaseActivity.class));
            }
            break;
        }
    }

    /**
     * Only these two requests start here; the indictment requests are chained from the detail
     * callback, so they run after each detail response.
     */
    @Override
    public void initData() {
        mPresenter.postRequestCaseInfoDetailed();
        /**
         * 风险评级
         */
        mPresenter.postRequestRiskRatingView();
    }

    /**
     * Read by the presenters to build their requests; it returns the public field unchanged.
     */
    @Override
    public String getCaseId() {
        return caseId;
    }

    @Override
    public void onSuccess(File file) {
        shareFile(file);
    }

    /**
     * Throws if the case detail has not loaded, because mData is still null.
     */
    @Override
    public String getName() {
        return mData.getCaseName();
    }

    @Override
    public void onShareError(String msg) {
        showToast(msg);
    }

    /**
     * applyType and caseNo are not assigned in this class, so this getter and getCaseNo both
     * return null.
     */
    @Override
    public String getApplyType() {
        return applyType;
    }

    @Override
    public String getCaseNo() {
        return caseNo;
    }

    /**
     * Converts the int through string concatenation, for example 0 becomes "0".
     */
    @Override
    public String getAttentionType() {
        return flag + "";
    }

    private String caseNo;
    private String applyType;

    /**
     * Fills every detail view, using "暂无" (none) or an empty string when a field is empty. The two
     * indictment requests at the end run even when getData() is null, so the indictment buttons
     * still get updated.
     */
    @Override
    public void onSuccess(CaseDetailEntity caseDetailEntity) {
        if (caseDetailEntity.getData() != null) {
            mData = caseDetailEntity.getData();
            // The raw amount is shown through MoneyUtils.formatMoneyDip rather than as sent.
            tv_amount.setText(MoneyUtils.formatMoneyDip(caseDetailEntity.getData().getAmount()));
            if (TextUtils.isEmpty(caseDetailEntity.getData().getCaseType())) {
                tv_caseType.setText("暂无");
            } else {
                tv_caseType.setText(caseDetailEntity.getData().getCaseType());
            }
            if (TextUtils.isEmpty(caseDetailEntity.getData().getCaseNo())) {
                tv_caseNo.setText("暂无");
            } else {
                tv_caseNo.setText(caseDetailEntity.getData().getCaseNo());
            }
            if (TextUtils.isEmpty(caseDetailEntity.getData().getReleaseDt())) {
                tv_releaseDt.setText("暂无");
            } else {
                tv_releaseDt.setText(caseDetailEntity.getData().getReleaseDt());
            }
            if (TextUtils.isEmpty(caseDetailEntity.getData().getDisposalStage())) {
                tv_disposalStage.setText("暂无");
            } else {
                tv_disposalStage.setText(caseDetailEntity.getData().getDisposalStage());
            }
            if (TextUtils.isEmpty(caseDetailEntity.getData().getApplyStaus())) {
                tv_applyStaus.setText("暂无");
            } else {
                tv_applyStaus.setText(caseDetailEntity.getData().getApplyStaus());
            }
            if (TextUtils.isEmpty(caseDetailEntity.getData().getSignStatusName())) {
                tv_signStatusName.setText("");
            } else {
                tv_signStatusName.setText(caseDetailEntity.getData().getSignStatusName());
            }
            // The period is shown only when both dates are present, joined as "start至end"; if
            // either one is missing the text is cleared.
            if (TextUtils.isEmpty(caseDetailEntity.getData().getPreStDt()) || TextUtils.isEmpty(caseDetailEntity.getData().getPreEdDt())) {
                tv_preStDt_preEdDt.setText("");
            } else {
                tv_preStDt_preEdDt.setText(caseDetailEntity.getData().getPreStDt() + "至" + caseDetailEntity.getData().getPreEdDt());
            }
            if (TextUtils.isEmpty(caseDetailEntity.getData().getPreOutDt())) {
                tv_preOutDt.setText("");
            } else {
                tv_preOutDt.setText(caseDetailEntity.getData().getPreOutDt());
            }
            if (TextUtils.isEmpty(caseDetailEntity.getData().getFinalPreEdDt())) {
                tv_finalPreEdDt.setText("");
            } else {
                tv_finalPreEdDt.setText(caseDetailEntity.getData().getFinalPreEdDt());
            }
            if (TextUtils.isEmpty(caseDetailEntity.getData().getContractCode())) {
                tv_contractCode.setText("");
            } else {
                tv_contractCode.setText(caseDetailEntity.getData().getContractCode());
            }
            if (TextUtils.isEmpty(caseDetailEntity.getData().getItem1())) {
                tv_item1.setText("");
            } else {
                tv_item1.setText(caseDetailEntity.getData().getItem1());
            }
            // The hint is hidden only for sign status "J"; every other value, null included, shows
            // it.
            if ("J".equals(caseDetailEntity.getData().getSignStatus())) {
                tv_hint.setVisibility(View.GONE);
            } else {
                tv_hint.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(caseDetailEntity.getData().getCaseSituation())) {
                tv_caseSituation.setText("暂无");
            } else {
                tv_caseSituation.setText(caseDetailEntity.getData().getCaseSituation());
            }
            if (TextUtils.isEmpty(caseDetailEntity.getData().getCaseName())) {
                tv_caseName.setText("暂无");
            } else {
                tv_caseName.setText(caseDetailEntity.getData().getCaseName());
            }
            if (TextUtils.isEmpty(caseDetailEntity.getData().getLegalName())) {
                tv_legalName.setText("");
            } else {
                tv_legalName.setText(caseDetailEntity.getData().getLegalName());
            }
            if (TextUtils.isEmpty(caseDetailEntity.getData().getProxyMode())) {
                tv_proxyMode.setText("暂无");
            } else {
                tv_proxyMode.setText(caseDetailEntity.getData().getProxyMode());
            }
            /**
             * 立案地
             */
            if (caseDetailEntity.getData().getJurisdictionList() != null) {
                // Comma-separated places are shown one per block, for example "A,B,C" becomes
                // "A\n\nB\n\nC"; an empty string splits into one empty item and shows blank.
                String[] jurisdictionListArr = caseDetailEntity.getData().getJurisdictionList().split(",");
                String jurisdictionList = "";

                for (int i = 0; i < jurisdictionListArr.length; i++) {
                    if (i == jurisdictionListArr.length - 1) {
                        jurisdictionList += jurisdictionListArr[i];
                    } else {
                        jurisdictionList += jurisdictionListArr[i] + "\n\n";
                    }
                }
                tv_jurisdictionList.setText(jurisdictionList);
            } else {
                tv_jurisdictionList.setText("暂无");
            }
            // The status compare below calls equals on this value, so a response without
            // myApplyStaus throws there.
            mMyApplyStaus = caseDetailEntity.getData().getMyApplyStaus();
            isIsIncludePackage = caseDetailEntity.getData().isIsIncludePackage();
            /**
             * 仅状态为2时显示获取全部资料
             */
            if (mMyApplyStaus.equals("0")) {//未看资料
                btn_get_all_materials.setVisibility(View.GONE);
                if (isIsIncludePackage) {
                    casePackageId = (String) caseDetailEntity.getData().getCasePackageId();
                }
            } else if (mMyApplyStaus.equals("1")) {//投递中
                btn_get_all_materials.setVisibility(View.GONE);
            } else if (mMyApplyStaus.equals("2")) {//认领成功
                btn_get_all_materials.setVisibility(View.VISIBLE);
            } else {
                btn_get_all_materials.setVisibility(View.GONE);
            }

            //将签约状态传给父级
            Bundle bundle = new Bundle();
            bundle.putString("signStatus", caseDetailEntity.getData().getSignStatus());
            // Passes the sign status to the parent under "getSignStatusKey"; only a listener on
            // the parent fragment manager with that key receives it.
            getParentFragmentManager().setFragmentResult("getSignStatusKey", bundle);
            //预览案件信息详情
            catalogueImgUrl = caseDetailEntity.getData().getCatalogueImgUrl();
            catalogueWordUrl = caseDetailEntity.getData().getCatalogueWordUrl();
            /**
             * 状态为1或2且有目录图片时可以预览
             */
            if ((mMyApplyStaus.equals("1") || mMyApplyStaus.equals("2")) && !TextUtils.isEmpty(catalogueImgUrl)) {//投递中  认领完成
                tv_catalogue_indictment.setVisibility(View.GONE);
                tv_preview_catalogue.setVisibility(View.VISIBLE);
            } else {
                tv_catalogue_indictment.setVisibility(View.VISIBLE);
                tv_preview_catalogue.setVisibility(View.GONE);
            }
        }
        /**
         * 起诉状
         */
        mPresenter.getHaveIndictmentCnt();
        /**
         * 获取起诉状信息
         */
        mPresenter.postRequestIndictmentInfo();
    }

    /**
     * Builds a 260×180 dp dialog on a transparent background; only tv_yes is wired, and it shares
     * the file to WeChat and then closes the dialog.
     */
    private void shareFile(final File file) {
        Dialog dialog = new Dialog(getContext());
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_hint_view, null);
        mView.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlatformUtil.shareWeChat(getContext(), file);
                dialog.dismiss();
            }
        });
        dialog.setContentView(mView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // dp values are converted to pixels so the dialog has the same physical size on every
        // screen density.
        params.width = FontDisplayUtil.dip2px(getContext(), 260);
        params.height = FontDisplayUtil.dip2px(getContext(), 180);
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Runs on the main thread because it shows a loading view; onContractDownLoad hides the
     * loading view and opens shareFile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void contractDownLoad(DownLoadEvent downLoadEvent) {
        showLoadingView();
        mPresenter.getContractDownLoad(downLoadEvent.name, downLoadEvent.contractId, getActivity());
    }

    @Override
    public void onError(String msg) {
        showToast(msg);
    }

    /**
     * 成功获取案件图片
     *
     * @param caseImageEntity
     */
    @Override
    public void onCaseImageSuccess(CaseImageEntity caseImageEntity) {
        // Images are appended rather than replaced, so a second response adds its images after
        // those already shown.
        if (caseImageEntity != null && caseImageEntity.getData() != null && caseImageEntity.getData().size() != 0) {
            mList.addAll(caseImageEntity.getData());
            // Rebuilds the adapter only if it is null; otherwise the notify below is enough.
            if (mCaseDetailImgAdapter == null) {
                mCaseDetailImgAdapter = new CaseDetailImgAdapter(mList, getContext());
                img_rv.setAdapter(mCaseDetailImgAdapter);
            }
            mCaseDetailImgAdapter.notifyDataSetChanged();
        } else {
            // With no images, the materials button and the image strip are hidden and the
            // no-materials label is shown, whatever onSuccess set before.
            btn_get_all_materials.setVisibility(View.GONE);
            tv_is_all_materials.setVisibility(View.VISIBLE);
            img_rv.setVisibility(View.GONE);
        }
    }

    /******是否上传过起诉状******/
    @Override
    public void onIndictmentInfoCntSuccess(String cnt) {
        // "1" means an indictment was uploaded, so the preview shows; forwarding also needs status
        // "2", which onSuccess has already stored before it makes this request.
        if ("1".equals(cnt)) {//1表示上传过
            tv_preview_is_transpond.setVisibility(View.VISIBLE);
            if ("2".equals(mMyApplyStaus)) {
                tv_transpond.setVisibility(View.VISIBLE);
            } else {
                tv_transpond.setVisibility(View.GONE);
            }
        } else {
            tv_preview_is_transpond.setVisibility(View.GONE);
            tv_is_indictment.setVisibility(View.VISIBLE);
            tv_transpond.setVisibility(View.GONE);
        }
    }

    /******请求是否上传过起诉状发生错误******/
    @Override
    public void onIndictmentInfoError() {
        // Treated the same as having no indictment, so neither the preview nor the forward button
        // can be used.
        tv_preview_is_transpond.setVisibility(View.GONE);
        tv_transpond.setVisibility(View.GONE);
        tv_is_indictment.setVisibility(View.VISIBLE);
    }

    /****************获取起诉状成功****************/
    @Override
    public void onIndictmentInfoSuccess(String msg) {
        // The message is the preview URL that tv_preview_is_transpond later opens.
        yulanUrl = msg;
    }

    @Override
    public void onSendCaseFileByEmailSuccess() {
        // A successful send opens a confirmation screen instead of showing a toast.
        startActivity(new Intent(getActivity(), CaseMaterialsSendSuccessActivity.class));
    }

    @Override
    public void onSendCaseFileByEmailError(String msg) {
        showToast(msg);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_disposition_message;
    }

    @Override
    public void onContractDownLoad(File file) {
        hideLoadingView();
        shareFile(file);
    }

    /****************申请投递结果****************/
    @Override
    public void onApplyForCaseSuccess(CommonNoDataEntity commonNoDataEntity) {

    }

    /****************关注****************/
    @Override
    public void onAttentionSuccess() {

    }

    @Override
    public void onAttentionError() {

    }

    /****************取消关注****************/
    @Override
    public void CancelApplyForCaseSuccess() {

    }

    /****************显示loading****************/
    @Override
    public void showLoadingView() {
        // Loading is tied to the host activity through MyViewUtils.
        MyViewUtils.showLoading(getActivity());
    }

    /******
     * 隐藏loading****
     ***/
    @Override
    public void hideLoadingView() {
        MyViewUtils.hideLoading();
    }

    @Override
    public void onDestroyView() {
        // Unregisters from EventBus when the view is destroyed, so no further DownLoadEvent
        // reaches this fragment.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}
