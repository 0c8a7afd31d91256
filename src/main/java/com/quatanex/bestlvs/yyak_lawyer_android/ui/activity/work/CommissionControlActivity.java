/*
 * Hosts four commission-list fragments under a tab bar and offers an invoice-information dialog.
 * initView reads the intent, binds the views and calls initFragment, which builds the fragments,
 * their tab entries and the presenter. After that, selecting a tab restyles the titles and
 * refreshes the first list. The first tap on the invoice text asks the presenter for the data;
 * onInvoiceInfoSuccess caches it and shows the dialog, and later taps reuse the cache. When
 * AddApplyMoneySuccessEvent arrives, the subscriber only raises a flag, and onResume consumes it
 * by switching to the second tab.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionControlActivityControl;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CustomTabBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.InvoiceInfoEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AddApplyMoneySuccessEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.CommissionControlActivityModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.CommissionControlActivityPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CommissionAlreadyApplyForFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CommissionAlreadyPayFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CommissionAlreadyTrueDownFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CommissionMayApplyForFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.InvoiceInfoDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommissionControlActivity extends BaseActivity<CommissionControlActivityPresenter> implements CommissionControlActivityControl.CommissionControlActivityView {

    // 页面数据
    private DispositionCaseEntity.DataBean.RecordsBean mData;
    // 页面数据
    private DispositionCaseEntity.DataBean dataBean;

    // 下标
    private CommonTabLayout tb;
    // 顶部
    private IDetailTitleBar bar;
    // 获取发票信息
    private TextView tv_get_invoice_info;
    //碎片
    private CommissionMayApplyForFragment commissionMayApplyForFragment;
    private CommissionAlreadyApplyForFragment commissionAlreadyApplyForFragment;
    private CommissionAlreadyTrueDownFragment commissionAlreadyTrueDownFragment;
    private CommissionAlreadyPayFragment commissionAlreadyPayFragment;
    /**
     * Invoice data cached after the first successful request. While it is null, onClick calls the
     * presenter instead of opening the dialog.
     */
    private InvoiceInfoEntity.DataBean mDataInfo;


    /**
     * Tab entries and fragments are paired by index, so entry i labels fragment i and both lists
     * must be filled in the same order.
     */
    private ArrayList<CustomTabEntity> mCustomTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Number of tabs the title-size loop walks. It must match the four entries added in
     * initFragment, because getTitleView is called for every index below it.
     */
    private int count = 4;
    /**
     * -1 means no switch is pending. The event handler sets it to 1, and onResume clears it after
     * moving to that tab.
     */
    private int doSelectTab = -1;

    @Override
    public void initView() {
        // Stays registered until onDestroy, so the subscriber still receives events while another
        // activity covers this one.
        EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarDarkTheme(this,false);
        Intent intent = getIntent();
        mData = (DispositionCaseEntity.DataBean.RecordsBean) intent.getSerializableExtra("data");
        dataBean = (DispositionCaseEntity.DataBean) intent.getSerializableExtra("dataBean");

        tb = findViewById(R.id.tb);
        bar = findViewById(R.id.bar);
        bar.setActivity(this);

        tv_get_invoice_info = findViewById(R.id.tv_get_invoice_info);

        initFragment();
    }

    private void initFragment() {

        commissionMayApplyForFragment = new CommissionMayApplyForFragment();
        commissionAlreadyApplyForFragment = new CommissionAlreadyApplyForFragment();
        commissionAlreadyTrueDownFragment = new CommissionAlreadyTrueDownFragment();
        commissionAlreadyPayFragment = new CommissionAlreadyPayFragment();

        mFragmentList.add(commissionMayApplyForFragment);
        mFragmentList.add(commissionAlreadyApplyForFragment);
        mFragmentList.add(commissionAlreadyTrueDownFragment);
        mFragmentList.add(commissionAlreadyPayFragment);

        mCustomTabEntities.add(new CustomTabBean("可申请",R.mipmap.tb_bfight_home,R.mipmap.tb_dark_home));
        mCustomTabEntities.add(new CustomTabBean("已申请",R.mipmap.tb_bfight_pond,R.mipmap.tb_dark_pond));
        mCustomTabEntities.add(new CustomTabBean("已驳回",R.mipmap.tb_bfight_pond,R.mipmap.tb_dark_pond));
        mCustomTabEntities.add(new CustomTabBean("已结佣",R.mipmap.tb_bfight_pond,R.mipmap.tb_dark_pond));

        // Passes both lists and the container id R.id.fl to the tab layout, which shows the
        // fragment at the selected index in that container.
        tb.setTabData(mCustomTabEntities,CommissionControlActivity.this,R.id.fl,mFragmentList);

        // onClick calls through mPresenter, so it relies on this assignment having run.
        mPresenter = new CommissionControlActivityPresenter(new CommissionControlActivityModel(),this);
    }

    @Override
    public void initData() {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_commission_control;
    }

    @Override
    public void initListener() {

        tv_get_invoice_info.setOnClickListener(this);

        tb.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                // The selected title gets size 14 and the rest 13; for position 2, titles 0, 1 and
                // 3 become 13 and title 2 becomes 14.
                for (int i = 0; i < count; i++){
                    if (i == position){
                        tb.getTitleView(position).setTextSize(14);
                    }else {
                        tb.getTitleView(i).setTextSize(13);
                    }
                }
                // Moving to the first tab reloads its list, but onTabReselect is empty, so tapping
                // it while it is already selected does nothing.
                if (position == 0){
                    commissionMayApplyForFragment.getRefreshApply();
                }

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

        // In initListener only tv_get_invoice_info gets this listener, so every handled click is a
        // request for invoice data.
        if (mDataInfo == null){
            mPresenter.getRequestXmnInvoiceInfo();
        }else {
            new InvoiceInfoDialog(mDataInfo).show(getSupportFragmentManager(), "");
        }

    }

    @Override
    public void onError(String msg) {
        showToast(msg);
    }

    @Override
    public void onInvoiceInfoSuccess(InvoiceInfoEntity.DataBean dataBean) {
        mDataInfo = dataBean;

        new InvoiceInfoDialog(mDataInfo).show(getSupportFragmentManager(),"");
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab moves here, once this activity is back in front, not when the event arrives. The
        // flag is cleared either way, so each event causes at most one switch.
        if (doSelectTab != -1) {
            if (1 != tb.getCurrentTab()) {
                tb.setCurrentTab(1);
            }
            doSelectTab = -1;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addApplyMoneySuccessEvent(AddApplyMoneySuccessEvent event) {
        // Runs on the main thread and only records the target tab for onResume.
        doSelectTab = 1;
    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void showLoadingView() {

    }
}
