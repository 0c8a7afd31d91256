/*
 * Shows the progress detail of one trial step in a single fragment built from intent extras.
 * initView reads the case, process, trial step, case type, status, return flag, start time and
 * trial list extras. initFragment then passes all of them to DispositionTrialFragment, so the
 * extras must be read first. The tab bar gets only one tab and is hidden, leaving the fragment
 * alone in R.id.fl.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.google.gson.Gson;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CustomTabBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionHisCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageDataBase;
import com.quatanex.bestlvs.yyak_lawyer_android.room.UserMessageDao;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.DispositionTrialFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 处置进展详情
 */
public class DispositionTrialActivity extends BaseActivity {
    private IDetailTitleBar bar;
    private CommonTabLayout tb;
    private DispositionTrialFragment dispositionTrialFragment;
    private DispositionCaseEntity.DataBean.RecordsBean mData;
    private DispositionCaseEntity.DataBean dataBean;
    private ArrayList<CustomTabEntity> mCustomTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private RoomMessageDataBase db;
    private UserMessageDao mDao;
    private Gson gson = new Gson();
    private String caseId;//案件id
    private String processId;//流程id
    private String trial;//当前庭审步数
    private String caseType1;//案件类型
    private String statusName;//状态名称
    private String startDt;//庭审开始时间
    /**
     * Read from the "trialList" extra with an unchecked cast; it is null when the extra is absent.
     */
    private List<DispositionHisCaseEntity.DataBean.TrialBean> trialList;
    private String fowardFlag;//流程是否回转标识

    @Override
    public int bindLayout() {
        return R.layout.activity_disposition_trial;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        tb = findViewById(R.id.tb);
        bar = findViewById(R.id.bar);
        bar.setActivity(this);
        Intent intent = getIntent();
        // Each getStringExtra returns null for a missing key, and that null is passed on to the
        // fragment as it is.
        statusName = intent.getStringExtra("statusName");
        caseId = intent.getStringExtra("caseId");//案件id
        caseType1 = intent.getStringExtra("caseType1");//案件类型
        processId = intent.getStringExtra("processId");//流程id
        trial = intent.getStringExtra("trial");//当前庭审步数
        fowardFlag = intent.getStringExtra("fowardFlag");//流程是否回转标识
        startDt = intent.getStringExtra("startDt");//庭审开始时间
        trialList = (List<DispositionHisCaseEntity.DataBean.TrialBean>) intent.getSerializableExtra("trialList");//庭审列表
        initFragment();
        initRoom();
    }

    private void initRoom() {
        db = RoomMessageDataBase.getInstance(getApplicationContext());
        mDao = db.userMessageDao();
    }

    private void initFragment() {
        // Argument order must match the fragment constructor: case id, process id, trial step,
        // case type, status name, return flag, start time, trial list.
        dispositionTrialFragment = new DispositionTrialFragment(caseId, processId, trial, caseType1, statusName, fowardFlag, startDt, trialList);
        mFragmentList.add(dispositionTrialFragment);
        mCustomTabEntities.add(new CustomTabBean("进展详情", R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
        // setTabData still needs one tab entry so it can place the fragment in R.id.fl; with a
        // single tab there is nothing to switch, so the bar is hidden.
        tb.setTabData(mCustomTabEntities, this, R.id.fl, mFragmentList);
        tb.setVisibility(View.GONE);
    }

    /**
     * No tab listener is set, since the hidden bar holds only one tab.
     */
    @Override
    public void initListener() {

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
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

}
