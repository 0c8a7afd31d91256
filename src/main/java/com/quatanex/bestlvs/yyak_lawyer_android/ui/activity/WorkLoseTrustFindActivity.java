/*
 * Hosts a search page and a search-record page as two tabs. It also listens on EventBus for a
 * successful payment, so it can reset the search fragment's conditions and jump to the record tab.
 * The title bar's right-side action is forwarded to the search fragment and is shown only while
 * the search tab is selected. A payment event sets a flag that onResume consumes, so the tab
 * switch happens when the activity returns to the foreground rather than inside the event handler.
 * Registration in initView is paired with unregistration in onDestroy.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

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
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.LoseTrustFindFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.LoseTrustFindRecordFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkLoseTrustFindActivity extends BaseActivity implements IDetailTitleBar.OnDetailTitleBarListener {

    private IDetailTitleBar i_title_bar;
    private CommonTabLayout i_tb;
    private Button btn_find;
    private TextView tv_hint;

    private List<CustomTabBean> customTabBeans = new ArrayList<>();
    private ArrayList<CustomTabEntity> mCustomTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Kept as a field so the title bar action and the payment event reach the same search fragment
     * instance that sits at index 0 of mFragmentList.
     */
    private LoseTrustFindFragment loseTrustFindFragment;

    /**
     * Hint text put into tv_hint in initView. It states which public records the personal search
     * and the company search each cover.
     */
    private String msg1 = "失信查询(个人)提供的信息包含个人被执行，个人失信，个人限高相关公开信息。\n" +
            "失信查询(企业)提供的信息包含企业被执行，企业失信相关公开信息。";

    /**
     * Set by a payment event and cleared on the next onResume; true means the record tab should be
     * selected once.
     */
    private boolean flag;

    @Override
    public int bindLayout() {
        return R.layout.activity_work_lose_trust_find;
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void initView() {
        // Registering lets paySuccessRefreshEvent receive events. The matching unregister in
        // onDestroy is needed so the bus stops holding this activity after it is destroyed.
        EventBus.getDefault().register(this);

        StatusBarUtil.setStatusBarDarkTheme(this,false);

        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);

        i_tb = findViewById(R.id.i_tb);

        btn_find = findViewById(R.id.btn_find);
        tv_hint = findViewById(R.id.tv_hint);

        customTabBeans.add(new CustomTabBean("查询",R.mipmap.tb_bfight_home,R.mipmap.tb_dark_home));
        customTabBeans.add(new CustomTabBean("查询记录",R.mipmap.tb_bfight_home,R.mipmap.tb_dark_home));

        loseTrustFindFragment = new LoseTrustFindFragment();
        mFragmentList.add(loseTrustFindFragment);
        mFragmentList.add(new LoseTrustFindRecordFragment());

        // Copies the beans into the entity list that setTabData takes; their order must match
        // mFragmentList.
        mCustomTabEntities.addAll(customTabBeans);

        i_tb.setTabData(mCustomTabEntities,this,R.id.fl, mFragmentList);

        tv_hint.setText(msg1);

    }

    @Override
    public void initListener() {
        i_title_bar.setOnDetailTitleBarListener(this);

        i_tb.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Hides the title bar's add action on the record tab (position 1) and shows it on
                // every other position, since onRightClick only acts on the search fragment.
                if (position == 1){
                    i_title_bar.setAddICShow(false);
                }else {
                    i_title_bar.setAddICShow(true);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void onRightClick() {
        // Forwards the title bar's right-side action to the search fragment held in
        // loseTrustFindFragment.
        loseTrustFindFragment.addItem();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches a fragment. It does not switch tabs itself; it
     * leaves flag set for onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccessRefreshEvent(PaySuccessRefreshEvent e) {
        loseTrustFindFragment.resetSearchCondition();
        flag = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Example: after a payment event flag is true, so the next onResume selects tab 1. The
        // flag is then reset, so later resumes leave the current tab alone.
        if (flag){
            i_tb.setCurrentTab(1);
        }

        flag = false;

    }
}
