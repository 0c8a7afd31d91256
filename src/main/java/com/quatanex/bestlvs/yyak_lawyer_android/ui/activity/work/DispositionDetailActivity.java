/*
 * Shows the detail of one disposition case as four tabbed fragments, and from a header icon opens
 * a chat with the contact returned by the presenter. initView reads the case record and its page
 * bean from the intent and builds every fragment from them, so the "data" extra must be present.
 * The chat path runs through the AddressBookView callbacks. onClick asks the presenter for the
 * contact. onSuccess stores the returned IM user id and requests a session search.
 * onIMSessionListSuccess picks the matching session and starts ChatActivity, with imUserId as the
 * state these callbacks share.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.message.AddressBookContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CustomTabBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.EmployeeGroupListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.IMSessionSearchEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.message.AddressBookModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.message.AddressBookPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageDataBase;
import com.quatanex.bestlvs.yyak_lawyer_android.room.UserMessageDao;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message.ChatActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CostApplyForFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.DispositionEvolveFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.DispositionMessageFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.ReturnMoneyFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 处置详情
 */
public class DispositionDetailActivity extends BaseActivity implements AddressBookContract.AddressBookView {
    private IDetailTitleBar bar;
    private CommonTabLayout tb;
    private DispositionMessageFragment dispositionMessageFragment;
    private DispositionEvolveFragment dispositionEvolveFragment;
    private ReturnMoneyFragment returnMoneyFragment;
    private CostApplyForFragment costApplyForFragment;
    /**
     * Case record from the "data" extra; initFragment and getCaseId both read it, so it must not
     * be null.
     */
    private DispositionCaseEntity.DataBean.RecordsBean mData;
    private DispositionCaseEntity.DataBean dataBean;
    /**
     * Tab entries and fragments are paired by index, so tab i shows fragment i inside R.id.fl.
     */
    private ArrayList<CustomTabEntity> mCustomTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private RoomMessageDataBase db;
    private UserMessageDao mDao;
    private Gson gson = new Gson();
    private ImageView iv_work_mine;
    private AddressBookPresenter mAddressBookPresenter;
    /**
     * Stored by onSuccess; getChatTarget returns it and onIMSessionListSuccess matches sessions
     * against it, so both need onSuccess to have run first.
     */
    private String imUserId;

    @Override
    public int bindLayout() {
        return R.layout.activity_disposition_detail;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        Intent intent = getIntent();
        // Both extras are read before initFragment, which passes them to the fragment
        // constructors.
        mData = (DispositionCaseEntity.DataBean.RecordsBean) intent.getSerializableExtra("data");
        dataBean = (DispositionCaseEntity.DataBean) intent.getSerializableExtra("dataBean");
        tb = findViewById(R.id.tb);
        bar = findViewById(R.id.bar);
        iv_work_mine = findViewById(R.id.iv_work_mine);
        // The icon starts hidden, though initListener still attaches its click listener.
        iv_work_mine.setVisibility(View.GONE);
        bar.setActivity(this);
        initFragment();
        initRoom();
    }

    private void initRoom() {
        db = RoomMessageDataBase.getInstance(getApplicationContext());
        mDao = db.userMessageDao();
    }

    private void initFragment() {
        // Every fragment gets the status name; the first receives caseId as a field, while the
        // third and fourth take it in their constructors.
        dispositionMessageFragment = new DispositionMessageFragment(mData.getStatusName());
        dispositionMessageFragment.caseId = mData.getCaseId();
        dispositionEvolveFragment = new DispositionEvolveFragment(mData, dataBean, mData.getStatusName());
        returnMoneyFragment = new ReturnMoneyFragment(mData.getCaseId(), mData.getStatusName());
        costApplyForFragment = new CostApplyForFragment(mData.getCaseId(), mData.getStatusName());
        mFragmentList.add(dispositionMessageFragment);
        mFragmentList.add(dispositionEvolveFragment);
        mFragmentList.add(returnMoneyFragment);
        mFragmentList.add(costApplyForFragment);
        mCustomTabEntities.add(new CustomTabBean("案件信息", R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
        mCustomTabEntities.add(new CustomTabBean("处置进展", R.mipmap.tb_bfight_pond, R.mipmap.tb_dark_pond));
        mCustomTabEntities.add(new CustomTabBean("回款", R.mipmap.tb_bfight_pond, R.mipmap.tb_dark_pond));
        mCustomTabEntities.add(new CustomTabBean("费用申请", R.mipmap.tb_bfight_pond, R.mipmap.tb_dark_pond));
        // The four entries and four fragments must stay in the same order and length, because
        // setTabData pairs them by position.
        tb.setTabData(mCustomTabEntities, this, R.id.fl, mFragmentList);
    }

    @Override
    public void initListener() {
        // Gives tab 0 the selected size of 14 before any tab is picked; the listener below keeps
        // the 14/13 split afterwards.
        tb.getTitleView(0).setTextSize(14);
        tb.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The bound 4 equals the number of tabs added in initFragment. Example: selecting
                // position 2 sets tab 2 to 14 and tabs 0, 1 and 3 to 13.
                for (int i = 0; i < 4; i++) {
                    if (i == position) {
                        tb.getTitleView(position).setTextSize(14);
                    } else {
                        tb.getTitleView(i).setTextSize(13);
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        iv_work_mine.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Uses the presenter created in initData, so mAddressBookPresenter is null until initData
        // has run.
        mAddressBookPresenter.getCustomer();
    }

    @Override
    public void initData() {
        // The presenter receives this activity as its view, which is how the callbacks below are
        // reached.
        mAddressBookPresenter = new AddressBookPresenter(new AddressBookModel(), this);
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

    @Override
    public String getSearchType() {
        return "0";
    }

    @Override
    public String getSessionType() {
        return "1";
    }

    @Override
    public void onGetListSuccess(List<EmployeeGroupListEntity.DataBean> dataBeans) {

    }

    @Override
    public void onGetListError() {

    }

    @Override
    public String getCaseId() {
        // Case id for the presenter, taken from the record read in initView.
        return mData.getCaseId();
    }

    @Override
    public void onSuccess(String imUserId) {
        // The id is stored before the session search is requested, because getChatTarget and the
        // match in onIMSessionListSuccess read it.
        this.imUserId = imUserId;
        mAddressBookPresenter.postRequestIMSessionSearch();
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public String getChatTarget() {
        return imUserId;
    }

    @Override
    public void onIMSessionListSuccess(List<IMSessionSearchEntity.DataBean> dataBeans) {
        // An empty list and a list with no matching chat target both end in the same toast without
        // opening a chat.
        if (dataBeans.size() > 0) {
            IMSessionSearchEntity.DataBean data = null;
            // Takes the first session whose chat target equals imUserId; with targets A, B, B and
            // imUserId B, the second entry is chosen.
            for (IMSessionSearchEntity.DataBean bean : dataBeans) {
                if (imUserId.equals(bean.getChatTarget())) {
                    data = bean;
                    break;
                }
            }
            if (data == null) {
                showToast("未查询到客服信息");
                return;
            }
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("name", data.getSessionName());
            intent.putExtra("toCode", data.getChatTarget());
            intent.putExtra("sessionType", data.getSessionType());
            intent.putExtra("sessionId", data.getSessionId());
            // True only for a positive offline count: 0 gives false, 3 gives true.
            boolean unread = data.getOffReadCount() > 0;
            intent.putExtra("unreadMessage", unread);
            startActivity(intent);
        }else {
            showToast("未查询到客服信息");
        }
    }

    @Override
    public void onIMSessionListError(String msg) {
        // Error text from the presenter is shown unchanged.
        showToast(msg);
    }
}
