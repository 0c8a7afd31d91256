/*
 * Hosts three tab fragments of contract lists and feeds each from its own presenter request:
 * postWaitSignListByUser ends in onWaitSignSuccess for waitSignFragment, getDownLoadContractList
 * in onDownLoadContractListSuccess for downloadedFragment, and postRequestGetListByUser in
 * onSuccess for allSignFragment. Each fragment's refresh callback reads that fragment's search
 * text with getNameOrNo and repeats only its own request, while a SignSuccessAndRefuseEvent
 * repeats all three. Two other EventBus events store a contractId before a detail request, or
 * start a contract download that ends in a share dialog. initView must run before initListener and
 * initData, which use the fragments and presenter it creates.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.NumberTestifyControlContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.ICustomTabLayout;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ContractListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ControlDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CustomTabBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DownloadListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.ControlDetailEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DownLoadEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.SignSuccessAndRefuseEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.NumberTestifyControlModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.NumberTestifyControlPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.AllSignFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.DownloadedFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.WaitSignFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.PlatformUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NumberTestifyControlActivity extends BaseActivity<NumberTestifyControlPresenter> implements NumberTestifyControlContract.NumberTestifyControlView{

    private ICustomTabLayout i_custom_tb;// tablayout
    /**
     * Parallel to mFragmentList: entry i is the tab at position i, and onTabSelect styles titles
     * by those same indexes.
     */
    private ArrayList<CustomTabEntity> mCustomTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private WaitSignFragment waitSignFragment;
    private DownloadedFragment downloadedFragment;
    private AllSignFragment allSignFragment;
    /**
     * mList backs the waiting-to-sign tab and mAllList the all tab; each response clears and
     * refills its list, then passes the same instance to the fragment.
     */
    private List<ContractListEntity.DataBean> mList;
    private List<ContractListEntity.DataBean> mAllList;
    /**
     * Null until the first ControlDetailEvent; returned by getContractId.
     */
    private String contractId;
    /**
     * Search text last read from each fragment; all three are still null when initData sends its
     * first requests, since no fragment refresh has run yet.
     */
    private String waitNameOrNo;
    private String downloadedNameOrNo;
    private String allNameOrNo;




    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this,false);

        EventBus.getDefault().register(this);



        i_custom_tb = findViewById(R.id.i_custom_tb);

        i_custom_tb.setActivity(this);

        mList = new ArrayList<>();
        mAllList = new ArrayList<>();


        // Fixed order: wait-to-sign, to-download, all, matching the fragments added below.
        mCustomTabEntities.add(new CustomTabBean("待签署 ",R.mipmap.tb_bfight_home,R.mipmap.tb_dark_home));
        mCustomTabEntities.add(new CustomTabBean("待下载 ",R.mipmap.tb_bfight_work,R.mipmap.tb_dark_work));
        mCustomTabEntities.add(new CustomTabBean("全部 ",R.mipmap.tb_bfight_pond,R.mipmap.tb_dark_pond));

        waitSignFragment = new WaitSignFragment();
        mFragmentList.add(waitSignFragment);
        downloadedFragment = new DownloadedFragment();
        mFragmentList.add(downloadedFragment);
        allSignFragment = new AllSignFragment();
        mFragmentList.add(allSignFragment);



        // Binds the tab entries to the fragments, which are shown in the container R.id.fl.
        i_custom_tb.c_tab_layout.setTabData(mCustomTabEntities,this,R.id.fl,mFragmentList);
        //初始化时第一个选中显示白色文字和大字体
        i_custom_tb.c_tab_layout.getTitleView(0).setTextSize(17);
        // Tab 0 starts selected: 17 and white for it, 15 and light grey for the other two, the
        // same styling onTabSelect applies.
        i_custom_tb.c_tab_layout.getTitleView(0).setTextColor(Color.parseColor("#FFFFFFFF"));
        //其他两个未选中显示浅色文字和小字体
        i_custom_tb.c_tab_layout.getTitleView(1).setTextSize(15);
        i_custom_tb.c_tab_layout.getTitleView(1).setTextColor(Color.parseColor("#C5C0C0"));
        i_custom_tb.c_tab_layout.getTitleView(2).setTextSize(15);
        i_custom_tb.c_tab_layout.getTitleView(2).setTextColor(Color.parseColor("#C5C0C0"));



        i_custom_tb.c_tab_layout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                // The selected title gets size 17 and white, the others 15 and grey; any position
                // other than 0 or 1 is styled as tab 2. For position 1, title 1 becomes 17 white
                // and titles 0 and 2 become 15 grey.
                if (position==0){
                    i_custom_tb.c_tab_layout.getTitleView(0).setTextSize(17);
                    i_custom_tb.c_tab_layout.getTitleView(0).setTextColor(Color.parseColor("#FFFFFFFF"));
                    i_custom_tb.c_tab_layout.getTitleView(1).setTextSize(15);
                    i_custom_tb.c_tab_layout.getTitleView(1).setTextColor(Color.parseColor("#C5C0C0"));
                    i_custom_tb.c_tab_layout.getTitleView(2).setTextSize(15);
                    i_custom_tb.c_tab_layout.getTitleView(2).setTextColor(Color.parseColor("#C5C0C0"));
                } else if (position==1){
                    i_custom_tb.c_tab_layout.getTitleView(0).setTextSize(15);
                    i_custom_tb.c_tab_layout.getTitleView(0).setTextColor(Color.parseColor("#C5C0C0"));
                    i_custom_tb.c_tab_layout.getTitleView(1).setTextSize(17);
                    i_custom_tb.c_tab_layout.getTitleView(1).setTextColor(Color.parseColor("#FFFFFFFF"));
                    i_custom_tb.c_tab_layout.getTitleView(2).setTextSize(15);
                    i_custom_tb.c_tab_layout.getTitleView(2).setTextColor(Color.parseColor("#C5C0C0"));
                }else {
                    i_custom_tb.c_tab_layout.getTitleView(0).setTextSize(15);
                    i_custom_tb.c_tab_layout.getTitleView(0).setTextColor(Color.parseColor("#C5C0C0"));
                    i_custom_tb.c_tab_layout.getTitleView(1).setTextSize(15);
                    i_custom_tb.c_tab_layout.getTitleView(1).setTextColor(Color.parseColor("#C5C0C0"));
                    i_custom_tb.c_tab_layout.getTitleView(2).setTextSize(17);
                    i_custom_tb.c_tab_layout.getTitleView(2).setTextColor(Color.parseColor("#FFFFFFFF"));
                }

            }

            // Tapping the current tab again changes nothing.
            @Override
            public void onTabReselect(int position) {


            }
        });


        // Created at the end of initView; the fragment listeners and initData call through
        // mPresenter.
        mPresenter = new NumberTestifyControlPresenter(new NumberTestifyControlModel(),this);
    }

    @Override
    public void initListener() {
        waitSignFragment.setWaitSignFragmentOnListener(new WaitSignFragment.WaitSignFragmentOnListener() {
            @Override
            public void onRefresh() {
                // Stores this fragment's current search text before re-requesting, so only the
                // waiting-to-sign list reloads with its own filter.
                waitNameOrNo = waitSignFragment.getNameOrNo();
                mPresenter.postWaitSignListByUser(waitNameOrNo);

            }
        });

        downloadedFragment.setDownloadedFragmentOnListener(new DownloadedFragment.DownloadedFragmentOnListener() {
            @Override
            public void onRefresh() {
                downloadedNameOrNo = downloadedFragment.getNameOrNo();
                mPresenter.getDownLoadContractList(downloadedNameOrNo);
            }
        });

        allSignFragment.setAllSignFragmentOnListener(new AllSignFragment.AllSignFragmentOnListener() {
            @Override
            public void onRefresh() {
                allNameOrNo = allSignFragment.getNameOrNo();
                mPresenter.postRequestGetListByUser(allNameOrNo);
            }
        });
    }

    @Override
    public void initData() {
        // One loading view covers all three requests; it is hidden by whichever of onSuccess,
        // onWaitSignSuccess or onError runs first, so it can close before the other lists arrive.
        showLoadingView();
        mPresenter.postWaitSignListByUser(waitNameOrNo);
        mPresenter.getDownLoadContractList(downloadedNameOrNo);
        mPresenter.postRequestGetListByUser(allNameOrNo);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_number_testufy_control;
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void showLoadingView() {
        MyViewUtils.showLoading(this);
    }

    @Override
    public void hideLoadingView() {
        MyViewUtils.hideLoading();
    }

    @Override
    public void onError(String msg) {
        // Fragments keep whatever data they last received.
        hideLoadingView();
    }


    @Override
    public void onDetailSuccess(ControlDetailEntity.DataBean dataBean) {

    }

    @Override
    public void onSuccess(List<ContractListEntity.DataBean> dataBeans) {
        // Same instance passed to allSignFragment on every response, refilled here.
        mAllList.clear();
        mAllList.addAll(dataBeans);
        allSignFragment.setmList(mAllList);
        hideLoadingView();
    }

    @Override
    public void onWaitSignSuccess(List<ContractListEntity.DataBean> dataBeans) {
        mList.clear();
        mList.addAll(dataBeans);
        waitSignFragment.setmList(mList);
        hideLoadingView();
    }

    @Override
    public void onDownLoadContractListSuccess(DownloadListEntity entity) {
        // Passes the whole download-list entity through; this callback leaves the loading view to
        // the others.
        downloadedFragment.setList(entity);
    }

    @Override
    public void onContractDownLoad(File file) {
        // Closes the loading view opened in contractDownLoad, then offers to share the downloaded
        // file.
        hideLoadingView();
        Dialog dialog = new Dialog(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_share_hint_view, null);

        inflate.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the file via PlatformUtil.shareWeChat, then closes the dialog; the dialog
                // has no other button wired here.
                PlatformUtil.shareWeChat(NumberTestifyControlActivity.this, file);
                dialog.dismiss();
            }
        });

        dialog.setContentView(inflate);
        // Transparent window background so only the inflated layout's own shape is visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so a destroyed activity stops receiving the
        // three subscribed events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getContractId() {
        // getRequestContractDetail takes no argument, so controlDetailEvent stores contractId
        // before calling it.
        return contractId;
    }

    // 刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void signSuccessAndRefuseEvent(SignSuccessAndRefuseEvent event) {
        // Re-reads each fragment's search text so all three lists reload with the filter the user
        // has in place.
        waitNameOrNo = waitSignFragment.getNameOrNo();
        mPresenter.postWaitSignListByUser(waitNameOrNo);

        downloadedNameOrNo = downloadedFragment.getNameOrNo();
        mPresenter.getDownLoadContractList(downloadedNameOrNo);

        allNameOrNo = allSignFragment.getNameOrNo();
        mPresenter.postRequestGetListByUser(allNameOrNo);
    }

    // 查看电子合同详情
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void controlDetailEvent(ControlDetailEvent event) {
        // Must be set before the detail request, since the request takes no contract id.
        contractId = event.contractId;
        mPresenter.getRequestContractDetail();
    }

    // 下载合同
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void contractDownLoad(DownLoadEvent event) {
        // The loading view stays until onContractDownLoad or onError hides it.
        showLoadingView();
        mPresenter.getContractDownLoad(event.name,event.contractId,this);
    }
}
