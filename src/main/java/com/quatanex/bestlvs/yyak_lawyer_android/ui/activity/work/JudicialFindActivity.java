/*
 * Runs judicial queries on a two-tab screen: a query tab backed by LoseTrustFindFragment and a
 * record tab listing past queries. The title bar's right icon is shown only on the query tab, and
 * its click adds an item to the query fragment. The activity listens on EventBus from initView
 * until onDestroy. A payment-success event resets the query fragment's search condition and sets
 * flag, and the next onResume uses flag to switch to the record tab once.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CustomTabBean;
import com.quatanex.bestlvs.yyak_lawyer_android.event.PaySuccessRefreshEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.JudicialFindRecordFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.LoseTrustFindFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 司法查询
 */
public class JudicialFindActivity extends BaseActivity implements IDetailTitleBar.OnDetailTitleBarListener {
    private CommonTabLayout i_tb;
    private TextView tv_hint;
    private Button btn_find;
    private IDetailTitleBar i_title_bar;
    private List<CustomTabBean> customTabBeans = new ArrayList<>();
    private ArrayList<CustomTabEntity> mCustomTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Hint covering what personal and company queries include, shown in tv_hint by initView.
     */
    private String msg2 = "司法查询(个人)提供的信息包含但不限于裁判文书、曝光台、开庭公告、法院公告、民间欠款、行政处罚等相关法律公开信息。" +
            "\n司法查询(企业)提供的信息包含但不限于裁判文书、曝光台、司法拍卖、法院公告、开庭公告等相关法律公开信息。";
    /**
     * Kept as a field because onRightClick and the payment event both act on this same instance
     * placed in tab 0.
     */
    private LoseTrustFindFragment loseTrustFindFragment;
    /**
     * Set by the payment event and cleared in onResume, so one event causes at most one switch to
     * the record tab.
     */
    private boolean flag;

    @Override
    public int bindLayout() {
        return R.layout.activity_judicial_find;
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so events arrive only between these two
        // points.
        EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);
        tv_hint = findViewById(R.id.tv_hint);
        i_tb = findViewById(R.id.i_tb);
        btn_find = findViewById(R.id.btn_find);
        customTabBeans.add(new CustomTabBean("查询", R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
        customTabBeans.add(new CustomTabBean("查询记录", R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
        loseTrustFindFragment = new LoseTrustFindFragment();
        loseTrustFindFragment.flag = true;
        mFragmentList.add(loseTrustFindFragment);
        mFragmentList.add(new JudicialFindRecordFragment());
        // Tab i shows fragment i: index 0 is the query tab and index 1 the record tab.
        mCustomTabEntities.addAll(customTabBeans);
        i_tb.setTabData(mCustomTabEntities, this, R.id.fl, mFragmentList);
        tv_hint.setText(msg2);
    }

    @Override
    public void initListener() {
        i_title_bar.setOnDetailTitleBarListener(this);
        i_tb.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Hides the add icon on the record tab and shows it on the query tab.
                if (position == 1) {
                    i_title_bar.setAddICShow(false);
                } else {
                    i_title_bar.setAddICShow(true);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void initData() {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void onRightClick() {
        // Acts on the fragment instance kept in loseTrustFindFragment, the one shown in tab 0.
        loseTrustFindFragment.addItem();
    }

    /**
     * Delivered on the main thread, so the handler can work on the fragment directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccessRefreshEvent(PaySuccessRefreshEvent event) {
        loseTrustFindFragment.resetSearchCondition();
        flag = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: after a payment event flag is true, so this resume selects tab 1; flag is then
        // false, so later resumes leave the current tab alone.
        if (flag) {
            i_tb.setCurrentTab(1);
        }
        flag = false;
    }
}
