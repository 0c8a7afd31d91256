/*
 * Runs the app's home screen: it looks up the views, asks HomeFragmentPresenter for banners, case
 * types, the filtered case list, four headline counts and the announcement list, and renders each
 * reply through the HomeFragmentView callbacks. The presenter reads the current region and case
 * type back through getAdCode and getCaseTye, so adCode and caseType must be updated before
 * postRequestHomeCaseList is called. EventBus events from other screens change the region, fill
 * the personal case counters, show or hide the recommendation block, or trigger a full reload.
 * Taps that open case screens pass a token check and a permission request first, and end in the
 * handler's HANDLE_SURE_DIALOG_JUMP_ACTIVITY message, which picks the screen from viewId and, for
 * list items, from pos.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.quatanex.bestlvs.common.constant.Constant;
import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.HomeCaseListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.HomeMessageAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.HomeFragmentContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CustomTabBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeBannersEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeCaseTypeListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AnewLoginEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.CaseRecommendationEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.HomeSelectCityEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.MainTokenVanishEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.MineRefreshEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.MineToHomeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnCommonListener;
import com.quatanex.bestlvs.yyak_lawyer_android.model.HomerFragmentModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.HomeFragmentPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.GPSCityActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.DispositionCaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.InTheClaimCaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.FinishCostActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.BannerDetailDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CertificationDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.SureDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.LogUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MessageButtonUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.RequestPermissionUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The presenter gets its request parameters by calling back into this view, and it answers through
 * the on...Success methods.
 */
public class HomeFragment extends BaseFragment<HomeFragmentPresenter> implements HomeFragmentContract.HomeFragmentView {

    private RecyclerView home_rv;
    private RecyclerView rv_homepage_message;
    private TextView tv_case_total;
    private TextView tv_amount_money_case;
    private TextView tv_lawyer_total;
    private TextView tv_creditor;
    private SmartRefreshLayout home_refresh_layout;
    private Banner home_banner;
    private LinearLayout bannerTagLy;
    private CommonTabLayout home_tb;
    private Button bt_action_gps;
    private ImageView iv_advertising;
    private RelativeLayout home_action_gps_city;
    private TextView home_tv_city;
    private CardView cv_action_gps;
    private ImageView iv_close;
    private AppBarLayout appBarLayout;
    private LinearLayout btn_return_top;
    private ImageView iv_xmn;
    private TextView tv_applying;
    private TextView tv_dispostioning;
    private TextView tv_finished;
    private LinearSmoothScroller linearSmoothScroller;
    private TextView tv_total_commission;
    private CardView top_;
    private NestedScrollView nestedScrollView;
    private ImageView ivBottom;
    private LinearLayout ll_bottom;
    /**
     * Created by the first announcement callback and cancelled and cleared in onDestroy; a
     * non-null value stops a second ticker from being started.
     */
    private Timer mTimer;
    /**
     * Number of case-type tabs from the last case-type reply; onTabSelect loops over it to reset
     * each tab's text size.
     */
    private int count;
    private LinearLayout ll_applying;
    private LinearLayout ll_dispostioning;
    private LinearLayout ll_finished;
    private TextView tvCaseRecommendation;
    private TextView tvCaseHide;
    private CoordinatorLayout clBarLayout;
    /**
     * Adapter position of the last tapped case item, kept while the permission flow runs so the
     * handler can open that case afterwards.
     */
    private int pos;
    /**
     * Region picked in the last HomeSelectCityEvent, passed to GPSCityActivity so the picker can
     * start from the current choice; all are null until such an event arrives.
     */
    public String mProvinceCode,mCityCode,mDistrictCode;
    public String mProvinceName,mCityName,mDistrictName;

    /**
     * One plain View per banner page, used as hand-drawn indicator dots and rebuilt on every
     * banner reply.
     */
    ArrayList<View> bannerTagArr = new ArrayList<>();

    private final ArrayList<CustomTabEntity> mCustomTabEntities = new ArrayList<>();

    /**
     * Kept in the same order as mCustomTabEntities, so tab position i maps to
     * mCaseTypeList.get(i).
     */
    private List<HomeCaseTypeListEntity.DataBean> mCaseTypeList;

    /**
     * Code of the selected case-type tab, handed to the presenter through getCaseTye; null until
     * the case types arrive.
     */
    private String caseType;

    /**
     * The adapter holds this same list instance, so replies refill it in place instead of
     * replacing it.
     */
    private List<HomeCaseListEntity.DataBean> mCaseAdapterList;

    private HomeCaseListAdapter mHomeCaseListAdapter;

    private HomeMessageAdapter mHomeMessageAdapter;

    /**
     * Timer ticks arrive on a background thread; this main-looper handler turns message 1 into a
     * smooth scroll of the announcement list to row arg1, because views may only be touched on the
     * main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1){
                linearSmoothScroller.setTargetPosition(msg.arg1);
                if (rv_homepage_message.getLayoutManager() != null)
                rv_homepage_message.getLayoutManager().startSmoothScroll(linearSmoothScroller);
            }
        }
    };

    private Intent intent;
    /**
     * Id of the last clicked view, or of the tapped list item view, which the handler later uses
     * to choose the screen to open.
     */
    private int viewId;
    /**
     * City label shown in the title bar.
     */
    private String gpsCity;

    /**
     * Region code that filters the case list; when empty, getAdCode reports a fixed fallback code
     * instead.
     */
    private String adCode;

    /**
     * Set true when a city event arrives and reset to false in initView.
     */
    private boolean isSelectedCity=false;

    public HomeFragment() {
    }

    /**
     * Both values are stored only when adCode is non-empty; for example, ("", "X") leaves both
     * null, so initView shows the default label instead of "X".
     */
    public HomeFragment(String adCode,String gpsCity) {
        if(!StringUtils.isEmpty(adCode)){
            this.adCode=adCode;
            this.gpsCity=gpsCity;
        }
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void initView(View view) {
        // Registration is undone only in onDestroy, which also stops the announcement timer.
        EventBus.getDefault().register(this);
        home_banner = view.findViewById(R.id.home_banner);
        home_banner.setIndicatorGravity(5);
        bannerTagLy = view.findViewById(R.id.home_banner_tags_ly);
        home_tb = view.findViewById(R.id.home_tb);
        home_action_gps_city = view.findViewById(R.id.home_action_gps_city);
        tv_case_total = view.findViewById(R.id.tv_case_total);
        tv_amount_money_case = view.findViewById(R.id.tv_amount_money_case);
        tv_lawyer_total = view.findViewById(R.id.tv_lawyer_total);
        bt_action_gps = view.findViewById(R.id.bt_action_gps);
        tv_creditor = view.findViewById(R.id.tv_creditor);
        rv_homepage_message = view.findViewById(R.id.rv_homepage_message);
        // The smooth scroller in mHandler needs this layout manager; without it the scroll is
        // skipped.
        rv_homepage_message.setLayoutManager(new LinearLayoutManager(getContext()));
        home_tv_city = view.findViewById(R.id.home_tv_city);
        iv_advertising = view.findViewById(R.id.iv_advertising);
        cv_action_gps = view.findViewById(R.id.cv_action_gps);
        iv_close = view.findViewById(R.id.iv_close);
        appBarLayout = view.findViewById(R.id.appBarLayout);
        btn_return_top = view.findViewById(R.id.btn_return_top);
        home_refresh_layout = view.findViewById(R.id.home_refresh_layout);
        iv_xmn = view.findViewById(R.id.iv_xmn);
        tv_applying = view.findViewById(R.id.tv_applying);
        tv_dispostioning =view.findViewById(R.id.tv_dispostioning);
        tv_finished = view.findViewById(R.id.tv_finished);
        tv_total_commission = view.findViewById(R.id.tv_total_commission);
        top_ = view.findViewById(R.id.top_);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        ivBottom = view.findViewById(R.id.iv_bottom);
        ll_bottom = view.findViewById(R.id.ll_bottom);
        tvCaseRecommendation = view.findViewById(R.id.tv_case_recommendation);
        tvCaseHide = view.findViewById(R.id.tv_case_hide);
        clBarLayout = view.findViewById(R.id.cl_app_bar_layout);
        ll_applying = view.findViewById(R.id.ll_applying);
        ll_dispostioning = view.findViewById(R.id.ll_dispostioning);
        ll_finished = view.findViewById(R.id.ll_finished);
        isSelectedCity=false;
        // Without a preset region the label falls back to the fixed nationwide text; otherwise it
        // shows the city given to the constructor.
        if (StringUtils.isEmpty(adCode)){
            gpsCity = "全国";
            home_tv_city.setText(gpsCity);
        } else home_tv_city.setText(gpsCity);

        // The lists are created before the adapter so the adapter and the reply handlers share the
        // same list instance.
        mCaseTypeList = new ArrayList<>();
        mCaseAdapterList = new ArrayList<>();
        home_rv = view.findViewById(R.id.home_rv);
        home_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mHomeCaseListAdapter = new HomeCaseListAdapter(mCaseAdapterList,getContext());
        home_rv.setAdapter(mHomeCaseListAdapter);
        cv_action_gps.setVisibility(View.GONE);
        // Opening a case needs a stored token, otherwise MainTokenVanishEvent is posted. Status E
        // or F shows one certification prompt and N shows another with a different second
        // visibility argument; any other status saves the position and starts the permission
        // check.
        mHomeCaseListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unless the item view has one of the three ll_ ids, the handler's default branch
                // later opens the case detail for pos.
                viewId = view.getId();
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                    EventBus.getDefault().post(new MainTokenVanishEvent());
                } else {
                    String string = SPUtils.getInstance().getString("certificationStatus");
                    if (string.equals("E") || string.equals("F")) {
                        certificationDialogShow(getResources().getString(R.string.remind_content),0,0);
                    } else if (string.equals("N")) {
                        certificationDialogShow(getResources().getString(R.string.remind_content_two),0,8);
                    } else {
                        pos = position;
                        getRequestPermissionUtil();
                    }
                }
            }
        });
        // Caps each scroll at 1500 ms, fixes deceleration at 1000 ms and snaps the target row to
        // the top, so every tick brings one announcement into the first line.
        linearSmoothScroller = new LinearSmoothScroller(getContext()) {

            @Override
            protected int calculateTimeForScrolling(int dx) {
                // For example, a distance the base class would scroll in 2000 ms is cut to 1500
                // ms, while a 300 ms distance keeps 300 ms.
                return Math.min(1500, super.calculateTimeForScrolling(dx));
            }

            @Override
            protected int calculateTimeForDeceleration(int dx) {
                return 1000;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        // The badge view is kept only when the layout has a top container; otherwise
        // messageButtonView stays null and unread-count updates are skipped.
        ViewGroup top = view.findViewById(R.id.top);
        if (top != null) {
            messageButtonView = MessageButtonUtil.addMessageButtonToTitleBar(getActivity(), top);
        }
    }

    @Override
    public void initListener() {
        bt_action_gps.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        tvCaseHide.setOnClickListener(this);
        // The selected tab gets 14 sp text and every other tab 13 sp; caseType is set before the
        // request because the presenter reads it back through getCaseTye.
        home_tb.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                for (int i = 0; i < count; i++) {
                    if (i == position) {
                        home_tb.getTitleView(position).setTextSize(14);
                    } else {
                        home_tb.getTitleView(i).setTextSize(13);
                    }
                }
                caseType = mCaseTypeList.get(position).getCaseTypeCode();
                mPresenter.postRequestHomeCaseList();
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // Dots are redrawn on every scroll callback, so the highlight follows the page while it is
        // still moving, not only once it settles.
        home_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                refreshBannerTag(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        home_action_gps_city.setOnClickListener(this);

        // verticalOffset is zero or negative while the bar collapses, so i grows as the page
        // scrolls. For example, -1000 gives 200 and shows the return-to-top button, -500 gives 100
        // and shows the other icon, and values from 101 to 199 change nothing.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int i = -verticalOffset/5;
                // The recommendation flag is stored per user, under the stored userPhoneMnm value
                // followed by "CaseRecommendation", and it defaults to true.
                if(SPUtils.getInstance().getBoolean(SPUtils.getInstance().getString("userPhoneMnm")+"CaseRecommendation",true)){
                    if (i >= 200) {
                        btn_return_top.setVisibility(View.VISIBLE);
                        iv_xmn.setVisibility(View.GONE);
                    } else if (i <= 100) {
                        btn_return_top.setVisibility(View.GONE);
                        iv_xmn.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Pull-to-refresh re-asks for the list, the counts and the announcements but not for
        // banners or case types; finishRefresh is called at once, so the spinner does not wait for
        // the replies.
        home_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.postRequestHomeCaseList();
                mPresenter.postRequestAllCaseCnt();
                mPresenter.postRequestAllCaseTotalAmount();
                mPresenter.postRequestAllLawyerCnt();
                mPresenter.postRequestAllClientCnt();
                mPresenter.postRequestAnnouncementList();
                refreshLayout.finishRefresh();
            }
        });
        home_refresh_layout.setEnableLoadMore(false);
        btn_return_top.setOnClickListener(this);
        // Returning true consumes every touch on this card, so it never reaches the views below
        // it.
        top_.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return true;
            }
        });
        // The announcement list does not take part in nested scrolling, so scrolling it does not
        // move the collapsing app bar.
        rv_homepage_message.setNestedScrollingEnabled(false);
        ll_applying.setOnClickListener(this);
        ll_dispostioning.setOnClickListener(this);
        ll_finished.setOnClickListener(this);
    }

    /**
     * Asks for fine and coarse location together; RxPermissions emits true only when both are
     * granted, and a refusal or any exception is only logged.
     */
    private void initPermissions() {
        try {
            if (getActivity() == null) {
                return;
            }
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions
                    .request(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (!granted) {
                                LogUtils.info(getClass().getName(), "选择禁止位置获取权限！");
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtils.error(getClass().getName(), "申请权限异常", e);
        }

    }

    @Override
    public void initData() {
        // The presenter is created here, so the listeners set up earlier can call it only after
        // this method has run.
        mPresenter = new HomeFragmentPresenter(new HomerFragmentModel(), this);
        // A preset region is applied at once only for a logged-in user.
        if(!TextUtils.isEmpty(adCode)&&!TextUtils.isEmpty(SPUtils.getInstance().getString("token"))){
            refreshHomeCaseList(adCode, gpsCity);
        }
        mPresenter.postRequestBanners();
        mPresenter.postRequestCaseTypeList();
        mPresenter.postRequestAllCaseCnt();
        mPresenter.postRequestAllCaseTotalAmount();
        mPresenter.postRequestAllLawyerCnt();
        mPresenter.postRequestAllClientCnt();
        mPresenter.postRequestAnnouncementList();
        // "number2" rotates the top advert image through indices 1 to 3 and the bottom image is
        // always the first picture. A stored 3 shows the third image and stores 4, which wraps to
        // 1; any value outside 1..3 shows no image this time, and the next start uses 1.
        int adIndex = SPUtils.getInstance().getInt("number2");
        if (adIndex==1){
            Glide.with(getContext()).load(R.mipmap.ic_message_one).into(iv_advertising);
            Glide.with(getContext()).load(R.mipmap.ic_message_one).into(ivBottom);
        } else if (adIndex==2) {
            Glide.with(getContext()).load(R.mipmap.ic_message_two).into(iv_advertising);
            Glide.with(getContext()).load(R.mipmap.ic_message_one).into(ivBottom);
        } else if (adIndex==3) {
            Glide.with(getContext()).load(R.mipmap.ic_message_three).into(iv_advertising);
            Glide.with(getContext()).load(R.mipmap.ic_message_one).into(ivBottom);
        }
        int nextAdIndex = adIndex + 1;
        if (nextAdIndex <= 0 || nextAdIndex > 3)nextAdIndex=1;
        SPUtils.getInstance().put("number2",nextAdIndex);
        // A user who turned recommendations off gets the block hidden as soon as the screen loads.
        if (!SPUtils.getInstance().getBoolean(SPUtils.getInstance().getString("userPhoneMnm")+"CaseRecommendation",true)) {
            caseHide(true);
        }
    }

    /**
     * Checks camera and storage permissions. On success it queues the jump message; when it must
     * ask, it shows a SureDialog tied to handler so a confirm comes back as CODE_SURE; when no
     * dialog is needed it does nothing.
     */
    private void getRequestPermissionUtil() {
        RequestPermissionUtil.getInstance().cameraIsCanUse(getActivity(), new RequestPermissionUtil.PermissionsApplyListener() {
            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(Constant.HANDLE_SURE_DIALOG_JUMP_ACTIVITY);
            }

            @Override
            public void onInquiry() {
                new SureDialog(handler, getString(R.string.permission_utils), "确认", "取消").show(getFragmentManager(), "");
            }

            @Override
            public void noInquiry() {

            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Created without a looper, so it runs on the thread that constructs the fragment. It runs
     * super.dispatchMessage first and then handles permission retry, screen jump and
     * hide-recommendation messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                // ask for the permissions again
                case SureDialog.CODE_SURE:
                    // The user confirmed the permission dialog, so the permissions are asked for
                    // once more; only success leads on to the jump message.
                    RequestPermissionUtil.getInstance().getPermission(getContext(), getActivity(), new RequestPermissionUtil.PermissionsApplyListener() {
                        @Override
                        public void onSuccess() {
                            handler.sendEmptyMessage(Constant.HANDLE_SURE_DIALOG_JUMP_ACTIVITY);
                        }

                        @Override
                        public void onInquiry() {

                        }

                        @Override
                        public void noInquiry() {

                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    break;
                // open the screen belonging to the clicked view
                case Constant.HANDLE_SURE_DIALOG_JUMP_ACTIVITY:
                    // The three summary rows open their own list screens. Any other viewId is
                    // treated as a case item, and pos indexes the current contents of
                    // mCaseAdapterList.
                    switch (viewId) {
                        case R.id.ll_applying:
                            intent = new Intent(getActivity(), InTheClaimCaseActivity.class);
                            startActivity(intent);
                            break;
                        case R.id.ll_dispostioning:
                            intent = new Intent(getActivity(), DispositionCaseActivity.class);
                            startActivity(intent);
                            break;
                        case R.id.ll_finished:
                            intent = new Intent(getActivity(), FinishCostActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            intent = new Intent(getActivity(), CaseDetailActivity.class);
                            intent.putExtra("caseId", mCaseAdapterList.get(pos).getCaseId());
                            intent.putExtra("caseNo", mCaseAdapterList.get(pos).getCaseNo());
                            startActivity(intent);
                            break;
                    }
                    break;
                // turn off the case recommendations
                case 1014:
                    // 1014 is the code the hide-recommendation dialog sends back on confirm; the
                    // per-user flag is stored as false before the block is hidden, so
                    // caseRecommendationHide and the next initData see the same state.
                    SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm")+"CaseRecommendation", false);
                    caseHide(true);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // viewId is recorded before the switch, so a later jump message always reflects the most
        // recent click.
        viewId = v.getId();
        switch (v.getId()) {
            case R.id.iv_close:
                cv_action_gps.setVisibility(View.GONE);
                break;
            case R.id.btn_return_top:
                homeToTop();
                break;
            case R.id.tv_case_hide:
                // The extra 1014 argument is the code this dialog returns to handler on confirm.
                new SureDialog(handler, "是否关闭\"为你推荐\",您可以在\"我的-通知设定\"中开启接受为你推荐", "确认关闭", "取消", 1014).show(getFragmentManager(), "");
                break;
            case R.id.home_action_gps_city:
                // Sends the last picked region to the picker; before any pick these extras are
                // null.
                Intent intent1 = new Intent(getActivity(), GPSCityActivity.class);
                intent1.putExtra("mProvinceCode",mProvinceCode);
                intent1.putExtra("mProvinceName",mProvinceName);
                intent1.putExtra("mCityCode",mCityCode);
                intent1.putExtra("mCityName",mCityName);
                intent1.putExtra("mDistrictCode",mDistrictCode);
                intent1.putExtra("mDistrictName",mDistrictName);
                startActivity(intent1);
                break;
            case R.id.ll_finished:
            case R.id.ll_dispostioning:
            case R.id.ll_applying:
                // Same token gate as the case items: without a token the main screen is told the
                // login has vanished.
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                    EventBus.getDefault().post(new MainTokenVanishEvent());
                } else {
                    RequestPermissionUtil.getInstance().cameraIsCanUse(getActivity(), new RequestPermissionUtil.PermissionsApplyListener() {
                        @Override
                        public void onSuccess() {
                            handler.sendEmptyMessage(Constant.HANDLE_SURE_DIALOG_JUMP_ACTIVITY);
                        }

                        @Override
                        public void onInquiry() {
                            new SureDialog(handler, getString(R.string.permission_utils), "确认", "取消").show(getFragmentManager(), "");
                        }

                        @Override
                        public void noInquiry() {

                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    break;
                }
        }
    }

    /**
     * Shows or hides the tab bar, the case list, the hide button and the heading together, then
     * resets the app bar to fully expanded.
     */
    private void caseHide(boolean isHide) {
        home_tb.setVisibility(isHide?View.GONE:View.VISIBLE);
        home_rv.setVisibility(isHide?View.GONE:View.VISIBLE);
        tvCaseHide.setVisibility(isHide?View.GONE:View.VISIBLE);
        tvCaseRecommendation.setVisibility(isHide?View.GONE:View.VISIBLE);
        homeToTop();
    }

    /**
     * Acts only when the app bar uses AppBarLayout.Behavior and is not already at offset 0.
     * Setting the offset to 0 expands the bar, and the buttons are swapped to match what the
     * offset listener does for small offsets.
     */
    private void homeToTop() {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if( behavior instanceof AppBarLayout.Behavior){
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
            if(topAndBottomOffset != 0){
                appBarLayoutBehavior.setTopAndBottomOffset(0);
                btn_return_top.setVisibility(View.GONE);
                iv_xmn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True gives the app bar's first child the scroll and exit-until-collapsed flags, so it
     * scrolls away and collapses; false clears all flags, so it stays fixed.
     */
    private void banAppBarScroll(boolean banScroll) {
        View childAt = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) childAt.getLayoutParams();
        if (banScroll) {
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            childAt.setLayoutParams(layoutParams);
        } else {
            layoutParams.setScrollFlags(0);
            childAt.setLayoutParams(layoutParams);
        }
    }


    /**
     * Returns if the fragment has no context. Otherwise it inserts a locally built banner at index
     * 0 of the reply's own list, then builds the dot views and picture URLs from that list in the
     * same order, so a page index maps directly to entity.getData().
     */
    @Override
    public void onBannerSuccess(HomeBannersEntity entity) {
        List<String> picUrlList = new ArrayList<>();
        if (getContext()==null)return;
        HomeBannersEntity.DataBean selfBanner = new HomeBannersEntity.DataBean();
        selfBanner.setLinkUrl(RetrofitManager.redirect("http://192.168.1.246:3030/banner/tgbanner.html"));
        selfBanner.setPicUrl(RetrofitManager.redirect("http://192.168.1.246:3030/banner/tgbanner/tgbanner.png"));
        entity.getData().add(0,selfBanner);
        // Old dots are dropped first, so there is exactly one dot per banner in this reply.
        bannerTagArr.clear();
        for (HomeBannersEntity.DataBean dataBean : entity.getData()) {
            bannerTagArr.add(new View(getActivity()));
            picUrlList.add(dataBean.getPicUrl());
        }
        initBannerTag();
        // Each page stays 5000 ms before the banner advances.
        home_banner.setDelayTime(5000);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_error_stance)
                .fallback(R.mipmap.ic_error_stance)
                .error(R.mipmap.ic_error_stance);
        home_banner
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {

                        Glide.with(context).load(path).apply(options).into(imageView);
                    }
                })
                .setImages(picUrlList)
                .start();
        // The click position indexes the same list the pictures came from. An empty link is
        // ignored; otherwise the link opens in BannerDetailDialog, and that dialog's third
        // callback closes it and shows a confirmation toast.
        home_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                String linkUrl = entity.getData().get(position).getLinkUrl();
                System.out.println(linkUrl);
                if (TextUtils.isEmpty(linkUrl)) return;
                BannerDetailDialog bannerDetailDialog = new BannerDetailDialog();
                bannerDetailDialog.setOnCommonListener(new OnCommonListener() {
                    @Override
                    public void onCommonClick() {

                    }

                    @Override
                    public void onCommonClick2() {

                    }

                    @Override
                    public void onCommonClick3() {
                        bannerDetailDialog.dismissAllowingStateLoss();
                        showToast("申请成功，请耐心等待");
                    }
                });
                bannerDetailDialog.setUrl(linkUrl);
                bannerDetailDialog.show(getFragmentManager(), "");
            }
        });
    }

    /**
     * Draws the dots with the first one selected; with no banners nothing is drawn.
     */
    private void initBannerTag() {
        if (bannerTagArr.size() > 0) {
            refreshBannerTag(0);
        }
    }

    /**
     * Rebuilds the row from scratch: the selected dot is 40 by 20 px and the others 20 by 20 px,
     * each with a 15 px left margin. For example, three banners at position 1 give widths 20, 40
     * and 20.
     */
    private void refreshBannerTag(int position) {

        bannerTagLy.removeAllViews();
        for (int i = 0; i < bannerTagArr.size(); i++) {
            if (i == position) {
                bannerTagArr.get(i).setBackgroundResource(R.drawable.home_banner_selected);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(40, 20);
                layoutParams.leftMargin = 15;
                bannerTagArr.get(i).setLayoutParams(layoutParams);
            } else {
                bannerTagArr.get(i).setBackgroundResource(R.drawable.home_banner_unselect);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
                layoutParams.leftMargin = 15;
                bannerTagArr.get(i).setLayoutParams(layoutParams);
            }
            bannerTagLy.addView(bannerTagArr.get(i));
        }
    }

    /**
     * A null or empty reply keeps the current tabs. Otherwise each type is appended to both
     * parallel lists in order, the first tab is enlarged and selected as caseType, and the case
     * list is requested for it.
     */
    @Override
    public void onCaseTypeListSuccess(HomeCaseTypeListEntity entity) {
        if (entity == null || entity.getData().size() == 0) return;
        count = entity.getData().size();

        for (HomeCaseTypeListEntity.DataBean dataBean : entity.getData()) {
            mCaseTypeList.add(dataBean);
            mCustomTabEntities.add(new CustomTabBean(dataBean.getCaseTypeName(), R.mipmap.tb_bfight_home, R.mipmap.tb_dark_home));
        }
        home_tb.setTabData(mCustomTabEntities);
        home_tb.getTitleView(0).setTextSize(14);
        caseType = entity.getData().get(0).getCaseTypeCode();
        mPresenter.postRequestHomeCaseList();
    }

    /**
     * A null reply leaves the shown list unchanged; otherwise the shared list is refilled and the
     * existing adapter is notified, and a new adapter is built only if none exists.
     */
    @Override
    public void onCaseListSuccess(HomeCaseListEntity entity) {
        if (entity != null) {
            mCaseAdapterList.clear();
            for (HomeCaseListEntity.DataBean dataBean : entity.getData()) {
                mCaseAdapterList.add(dataBean);
            }
            if (mHomeCaseListAdapter == null) {
                mHomeCaseListAdapter = new HomeCaseListAdapter(mCaseAdapterList, getContext());
                home_rv.setAdapter(mHomeCaseListAdapter);
            } else {
                mHomeCaseListAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public String getAdCode() {
        if(TextUtils.isEmpty(adCode))
            return "000000";
        return adCode;
    }

    @Override
    public String getCaseTye() {
        return caseType;
    }

    /**
     * A null count keeps the previous text; the three callbacks below follow the same rule.
     */
    @Override
    public void onCaseCntSuccess(String msg) {
        if (msg != null) tv_case_total.setText(msg);
    }

    @Override
    public void onCaseTotalAmountSuccess(String msg) {
        if (msg != null) tv_amount_money_case.setText(msg);
    }

    @Override
    public void onLawyerCntSuccess(String msg) {
        if (msg != null) tv_lawyer_total.setText(msg);
    }

    @Override
    public void onClientCntSuccess(String msg) {
        if (msg != null) tv_creditor.setText(msg);
    }

    /**
     * The adapter is built from the first list received and kept after that. The timer starts
     * once, ticking at once and then every 5000 ms; countNum is an array so the task can change
     * it. With 3 items the ticks target rows 1, 2, 3, 1, 2, 3 and so on.
     */
    @Override
    public void onAnnouncementListSuccess(final List<String> msg) {
        if (mHomeMessageAdapter == null) {
            mHomeMessageAdapter = new HomeMessageAdapter(msg);
            rv_homepage_message.setAdapter(mHomeMessageAdapter);
        }
        final int[] countNum = {0};
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    ++countNum[0];
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = countNum[0];
                    mHandler.sendMessage(message);
                    if (countNum[0] == msg.size()) {
                        countNum[0] = 0;
                    }
                }
            }, 0, 5000);
        }
    }

    /**
     * adCode is updated before the request because the presenter reads it through getAdCode; the
     * codes and names are kept for the next opening of the picker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void homeSelectCityEvent(HomeSelectCityEvent event) {
        adCode = event.adCode;
        home_tv_city.setText(event.city);
        isSelectedCity=true;
        mProvinceCode=event.provinceCode;
        mCityCode=event.cityCode;
        mDistrictCode=event.districtCode;
        mProvinceName=event.provinceName;
        mCityName=event.cityName;
        mDistrictName=event.districtName;
        mPresenter.postRequestHomeCaseList();
    }

    /**
     * Fills the personal counters sent from the "mine" screen, formatting the commission total
     * with MoneyUtils.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mineToHomeEvent(MineToHomeEvent event) {
        String sumCommission = event.sumCommission;
        tv_total_commission.setText(MoneyUtils.formatMoneyDipHasShort(sumCommission));
        tv_applying.setText(event.applyCaseCnt);
        tv_finished.setText(event.allCaseInfoNum);
        tv_dispostioning.setText(event.assignCaseCnt);
    }


    /**
     * After a new login, everything is reloaded except the case types, which keep their current
     * tabs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void anewLoginEvent(AnewLoginEvent event) {
        mPresenter.postRequestHomeCaseList();
        mPresenter.postRequestAllCaseCnt();
        mPresenter.postRequestAllCaseTotalAmount();
        mPresenter.postRequestAllLawyerCnt();
        mPresenter.postRequestAllClientCnt();
        mPresenter.postRequestAnnouncementList();
        mPresenter.postRequestBanners();
    }

    /**
     * Re-reads the per-user flag: false hides the block and true shows it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void caseRecommendationHide(CaseRecommendationEvent event){
        caseHide(!SPUtils.getInstance().getBoolean(
                SPUtils.getInstance().getString("userPhoneMnm")+"CaseRecommendation",
                true));
    }

    /**
     * Takes the practice city code and name from per-user keys. An empty name falls back to the
     * nationwide label, and the name 市辖区 is replaced by the value stored under the user's
     * "practice" key before the list is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMineRefreshEvent(MineRefreshEvent event){
        adCode=SPUtils.getInstance().getString(SPUtils.getInstance().getString("userPhoneMnm")+"practiceCityCode");
        gpsCity=SPUtils.getInstance().getString(SPUtils.getInstance().getString("userPhoneMnm")+"practiceCity");
        if (StringUtils.isEmpty(gpsCity)) gpsCity = "全国";
        else if ("市辖区".equals(gpsCity)) gpsCity=SPUtils.getInstance().getString(SPUtils.getInstance().getString("userPhoneMnm")+"practice");
        refreshHomeCaseList(adCode, gpsCity);
    }

    /**
     * Cancelling and clearing the timer also stops its ticks, and clearing mHandler drops scroll
     * messages that are still queued.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    /**
     * Only the label is set from the arguments; the presenter reads the region through getAdCode,
     * so callers must set the adCode field first.
     */
    private void refreshHomeCaseList(String adCode, String gpsCity) {
        home_tv_city.setText(gpsCity);
        mPresenter.postRequestHomeCaseList();
    }

    /**
     * Both visibility values are passed on to the dialog unchanged.
     */
    private void certificationDialogShow(String content,int registration,int certification) {
        CertificationDialog certificationDialog = new CertificationDialog();
        certificationDialog.setContent(content);
        certificationDialog.setVisibility(registration, certification);
        certificationDialog.show(getFragmentManager(), "");
    }

    /**
     * Badge button added to the title bar in initView; null when the layout has no top container.
     */
    private View messageButtonView;

    /**
     * Keeps the badge on the title-bar message button in step with the unread count published by
     * the message screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageUnreadCountChange(MessageFragment.MessageUnreadCountChangeEvent event) {
        updateUnreadMessageBadge(event.getUnreadCount());
    }


    /**
     * Does nothing until the button has been created.
     */
    private void updateUnreadMessageBadge(int count) {
        if (messageButtonView != null) {
            MessageButtonUtil.setMessageUnreadCount(messageButtonView, count);
        }
    }
}
