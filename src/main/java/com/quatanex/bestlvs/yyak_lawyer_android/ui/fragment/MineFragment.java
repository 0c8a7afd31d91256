/*
 * Shows the signed-in user's profile card, certification label and version badge, and routes taps
 * on the settings rows to login, account, help, chat and other screens. Requests go out through
 * four presenters built in initView and initData. Their results come back through the
 * view-contract callbacks, which fill the views and write profile, address and certification
 * values into SPUtils for other screens. EventBus subscriptions, registered in initView and
 * unregistered in onDestroy, switch the card between logged-in and logged-out states and update
 * the avatar, mobile text and unread-message badge. The presenters must exist before onResume or
 * initData fire requests, and addressBookPresenter is only created in initData.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.AppVersionContract;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.MineContract;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.common.UserCertStateContract;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.message.AddressBookContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.MineMsgEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RuleVersionEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UserCertStateEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.VerMessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.EmployeeGroupListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.IMSessionSearchEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AnewLoginEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.EmailAndPhoneNumChangeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.ExitLoginEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.HomeSelectCityEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.ImageCropSuccessEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.LoginSuccessEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.MainMineRefreshEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.MineRefreshEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.MineToHomeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.AppVersionModel;
import com.quatanex.bestlvs.yyak_lawyer_android.model.MineModel;
import com.quatanex.bestlvs.yyak_lawyer_android.model.common.UserCertStateModel;
import com.quatanex.bestlvs.yyak_lawyer_android.model.message.AddressBookModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.AppVersionPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.MinePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.common.UserCertStatePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.message.AddressBookPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageDataBase;
import com.quatanex.bestlvs.yyak_lawyer_android.room.UserMessageDao;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.FinderprintLoginActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LoginActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message.ChatActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.AccountSecurityActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.AppVerActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.ClearCacheActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.HelpActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.MessageInformActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.MineMessageActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.ProtocolActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.CmnStringUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.LogUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MessageButtonUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.VersionUtils;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements four view contracts so one fragment can be the callback target for the user-center,
 * certification, version and address-book presenters, each built with `this` as its view.
 */
public class MineFragment extends BaseFragment<MinePresenter> implements AppVersionContract.AppVersionView, MineContract.MineView, UserCertStateContract.UserCertStateView, AddressBookContract.AddressBookView {
    private TextView tv_user_name, tv_type, tv_mobile, tv_ver, tv_ver_change,tv_login_register;
    private LinearLayout ll_id_safety, ll_relate_to_we,ll_user_msg;
    private RelativeLayout rl_help, rv_message_inform, rl_clear_cache, rl_serve_phone, rl_update_app,rl_top;
    private ImageView iv_arrows,iv_work_mine;
    private ImageView img_mine_head;
    /**
     * Last profile returned by the user-center request; null until the first onSuccess, so click
     * handlers check it before reading extras from it.
     */
    private MineMsgEntity.DataBean mData;
    private String result;
    private UserCertStateEntity.DataBean mCertStateData;
    private AppVersionPresenter appVersionPresenter;
    private String versionName, upgradeFileUrl;
    /**
     * Set by onVerSuccess and forwarded to AppVerActivity; stays false until a version response
     * arrives.
     */
    private boolean hasNewVersion;
    /**
     * Guards the avatar load in onSuccess so repeated refreshes do not reload the photo;
     * anewLoginEvent clears it so a new account's photo is shown.
     */
    private boolean mMyPhotoInit;
    /**
     * address and addCode keep the most specific non-empty area name and code from the last
     * profile, and saveAddress is the names joined together; onSuccess only clears saveAddress, so
     * the other two carry over between responses.
     */
    private String address = "";
    private String addCode = "";
    private String saveAddress = "";
    private UserCertStatePresenter userCertStatePresenter;
    private Button btn_quit_login;
    /**
     * Customer-service IM id from the address book request; getChatTarget returns it and
     * onIMSessionListSuccess matches sessions against it.
     */
    private String imUserId;

    private AddressBookPresenter addressBookPresenter;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return to the fragment, so profile and version data picked up
        // elsewhere show without reopening the tab; this assumes initView has already built the
        // presenters.
        refreshDispData();
    }

    public void refreshDispData() {
        LogUtils.info("MineFragment", "refreshDispData");
        // Profile and certification requests are only sent when logged in, while the version check
        // runs either way so the update badge also shows for guests.
        if(AppUtils.isLogin()) {
            userCertStatePresenter.postRequestUserInfoUserCert();
            mPresenter.getRequestShowUserCenter();
        }
        appVersionPresenter.postRequestAppver();
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        SPUtils.getInstance().getString("token");
        btn_quit_login = view.findViewById(R.id.btn_quit_login);
        img_mine_head = view.findViewById(R.id.img_mine_head);
        tv_user_name = view.findViewById(R.id.tv_user_name);
        tv_type = view.findViewById(R.id.tv_type);
        tv_mobile = view.findViewById(R.id.tv_mobile);
        tv_ver = view.findViewById(R.id.tv_ver);
        tv_ver_change = view.findViewById(R.id.tv_ver_change);
        ll_user_msg = view.findViewById(R.id.ll_user_msg);
        tv_login_register = view.findViewById(R.id.tv_login_register);
        iv_arrows = view.findViewById(R.id.iv_arrows);

        iv_work_mine = view.findViewById(R.id.iv_work_mine);

        ll_id_safety = view.findViewById(R.id.ll_id_safety);
        rl_help = view.findViewById(R.id.rl_help);
        rv_message_inform = view.findViewById(R.id.rv_message_inform);
        ll_relate_to_we = view.findViewById(R.id.ll_relate_to_we);
        rl_clear_cache = view.findViewById(R.id.rl_clear_cache);
        rl_serve_phone = view.findViewById(R.id.rl_serve_phone);
        rl_update_app = view.findViewById(R.id.rl_update_app);
        rl_top = view.findViewById(R.id.rl_top);
        mMyPhotoInit = false;

        versionName = AppUtils.getVersionName(MyApplication.context);
        if (!TextUtils.isEmpty(versionName)) {
            // Prefixes the installed version with "v"; when no version name comes back the
            // layout's default text stays.
            tv_ver.setText("v" + versionName);
        }
        // The presenters are built here rather than in initData because onResume and the event
        // handlers call them too.
        mPresenter = new MinePresenter(new MineModel(), this);
        // Hides the customer-service entry, so its click path through addressBookPresenter only
        // runs if the view is made visible somewhere else.
        iv_work_mine.setVisibility(View.GONE);
        userCertStatePresenter = new UserCertStatePresenter(new UserCertStateModel(), this);
        appVersionPresenter = new AppVersionPresenter(new AppVersionModel(), this);
        String token = SPUtils.getInstance().getString("token");
        // An empty stored token means logged out: the profile row, logout button, certification
        // label and arrow are hidden and the default head image replaces any avatar; with a token
        // the layout's own visibility is kept.
        if (TextUtils.isEmpty(token)) {
            ll_user_msg.setVisibility(View.GONE);
            tv_login_register.setVisibility(View.VISIBLE);
            btn_quit_login.setVisibility(View.GONE);
            tv_type.setVisibility(View.GONE);
            iv_arrows.setVisibility(View.GONE);
            Glide.with(getContext()).load(R.mipmap.ic_min_head).into(img_mine_head);
        }


        // 初始化Room数据库
        initRoom();

        // 添加消息按钮到标题栏
        FrameLayout messageButtonContainer = view.findViewById(R.id.layout_message_btn);
        // The container may be absent from the layout, so the badge view stays null and
        // updateUnreadMessageBadge skips updates.
        if (messageButtonContainer != null) {
            messageButtonView = MessageButtonUtil.addMessageButtonToTitleBar(getActivity(), messageButtonContainer);
        }
    }

    private RoomMessageDataBase db;
    private UserMessageDao mDao;
    /**
     * Keeps the shared Room database and its user-message DAO for the life of the fragment.
     */
    private void initRoom(){
        db = RoomMessageDataBase.getInstance(getContext());
        mDao = db.userMessageDao();
    }

    @Override
    public void initListener() {
        // Each clickable view routes to the single onClick switch below, which dispatches by view
        // id.
        btn_quit_login.setOnClickListener(this);
        ll_id_safety.setOnClickListener(this);
        rl_help.setOnClickListener(this);
        rv_message_inform.setOnClickListener(this);
        ll_relate_to_we.setOnClickListener(this);
        rl_clear_cache.setOnClickListener(this);
        rl_top.setOnClickListener(this);
        rl_serve_phone.setOnClickListener(this);
        rl_update_app.setOnClickListener(this);
        tv_login_register.setOnClickListener(this);
        iv_work_mine.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Built here and not in initView, so a click on iv_work_mine before initData has run would
        // reach a null presenter.
        addressBookPresenter = new AddressBookPresenter(new AddressBookModel(), this);
        // Sends all three first-load requests without the login check that refreshDispData makes.
        userCertStatePresenter.postRequestUserInfoUserCert();
        mPresenter.getRequestShowUserCenter();
        appVersionPresenter.postRequestAppver();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_quit_login:
                // Logout drops the push alias for the IM user and removes the session token and
                // cached identity keys; the profile photo and per-user address keys stay in
                // SPUtils.
                MiPushClient.unsetAlias(getContext(), AppUtils.getImUserId(), null);
                SPUtils.getInstance().remove("token");
                SPUtils.getInstance().remove("imUserName");
                SPUtils.getInstance().remove("email");
                SPUtils.getInstance().remove("email_ver");
                // Same logged-out view state as initView and exitLogin, applied at once instead of
                // waiting for a refresh.
                ll_user_msg.setVisibility(View.GONE);
                tv_login_register.setVisibility(View.VISIBLE);
                btn_quit_login.setVisibility(View.GONE);
                tv_type.setVisibility(View.GONE);
                iv_arrows.setVisibility(View.GONE);
                Glide.with(getContext()).load(R.mipmap.ic_min_head).into(img_mine_head);
                //通知退出登录
                EventBus.getDefault().post(new MainMineRefreshEvent(false));
                EventBus.getDefault().postSticky(new HomeSelectCityEvent("全国", "000000", "", "", "", "", "", ""));
              break;
            case R.id.tv_login_register: {
                // Login routing: FinderprintLoginActivity is used only when fingerprintLoginCode
                // is 4 and isFingerprintLogin accepts the stored userPhoneMnm; every other case
                // opens LoginActivity. The same branch is repeated for ll_id_safety and rl_top.
                if (MyApplication.fingerprintLoginCode == 4) {
                    String user_phone_mnm = SPUtils.getInstance().getString("userPhoneMnm");
                    if (MyApplication.isFingerprintLogin(user_phone_mnm)) {
                        startActivity(new Intent(getActivity(), FinderprintLoginActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
            break;
            case R.id.iv_work_mine: {
                    // Starts the customer-service chain: getCustomer calls back onSuccess(String)
                    // with the IM id, which triggers the session search handled in
                    // onIMSessionListSuccess.
                    addressBookPresenter.getCustomer();
            }
            break;

            case R.id.ll_id_safety:
                // Guests are sent to login; logged-in users get account security with the mobile
                // number when the profile has loaded.
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                    if (MyApplication.fingerprintLoginCode == 4) {
                        String user_phone_mnm = SPUtils.getInstance().getString("userPhoneMnm");
                        if (MyApplication.isFingerprintLogin(user_phone_mnm)) {
                            startActivity(new Intent(getActivity(), FinderprintLoginActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else {
                    intent = new Intent(getActivity(), AccountSecurityActivity.class);
                    if (mData != null) {
                        intent.putExtra("mobile", mData.getMobile());
                    }
                    startActivity(intent);
                }
                break;
            case R.id.rl_help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            case R.id.rv_message_inform:
                startActivity(new Intent(getActivity(), MessageInformActivity.class));
                break;
            case R.id.ll_relate_to_we:
                intent = new Intent(getActivity(), ProtocolActivity.class);
                intent.putExtra("url", "/static/app/h5/aboutUs.html");
                intent.putExtra("name", "关于我们");
                startActivity(intent);
                break;
            case R.id.rl_clear_cache:
                startActivity(new Intent(getActivity(), ClearCacheActivity.class));
                break;
            case R.id.rl_top:
                // Opens the profile detail screen with everything it needs from mData and, if
                // loaded, the certification result.
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {
                    if (MyApplication.fingerprintLoginCode == 4) {
                        String user_phone_mnm = SPUtils.getInstance().getString("userPhoneMnm");
                        if (MyApplication.isFingerprintLogin(user_phone_mnm)) {
                            startActivity(new Intent(getActivity(), FinderprintLoginActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                } else {
                    intent = new Intent(getActivity(), MineMessageActivity.class);
                    // With a token but no profile loaded yet, this falls back to the login screen
                    // instead of opening an empty profile page.
                    if (mData != null) {
                        intent.putExtra("data", mData);
                        intent.putExtra("mobile", mData.getMobile());
                        if (!TextUtils.isEmpty(mData.getEmail())) {
                            intent.putExtra("email", mData.getEmail());
                        }
                        // Appending "" turns a null photo into the text "null" instead of passing
                        // a null extra.
                        intent.putExtra("proFilePhone", mData.getProfilePhoto() + "");
                        intent.putExtra("type", mData.getUserCreType0());
                        if (mCertStateData != null) {
                            intent.putExtra("result", mCertStateData.getResult());
                        }
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                }
                break;
            case R.id.rl_serve_phone:
                // Opens the phone dialer with the number filled in; ACTION_DIAL does not place the
                // call itself.
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "000-000000"));
                startActivity(intent);
                break;
            case R.id.rl_update_app:
                intent = new Intent(getActivity(), AppVerActivity.class);
                // Passes the installed version, the result of the last version check and the
                // upgradeFileUrl field as they stand when tapped.
                intent.putExtra("ver", versionName);
                intent.putExtra("hasNewVersion", hasNewVersion);
                intent.putExtra("upgradeFileUrl", upgradeFileUrl);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onSuccess(MineMsgEntity.DataBean data) {
        this.mData = data;
        // The avatar is loaded once per login, cropped to a circle; an empty photo leaves the
        // current image in place.
        if (!mMyPhotoInit && !TextUtils.isEmpty(data.getProfilePhoto())) {
            Glide.with(getContext()).load(data.getProfilePhoto()).apply(RequestOptions
                    .bitmapTransform(new CircleCrop())).into(img_mine_head);
            mMyPhotoInit = true;
        }
        if (!TextUtils.isEmpty(data.getUserName())) {
            tv_user_name.setText(data.getUserName());
        }
        if (!TextUtils.isEmpty(data.getMobile())) {
            // The mobile is masked for display; the raw number stays in mData for the intents
            // built in onClick.
            tv_mobile.setText(CmnStringUtils.maskMobile(data.getMobile()));
        }
        //首页标签数据传递
        EventBus.getDefault().postSticky(new MineToHomeEvent(data.getSumCommission() + "", data.getAllCaseInfoNum() + "", data.getAssignCaseCnt() + "", data.getApplyCaseCnt() + ""));
        SPUtils.getInstance().put("imUserName", data.getUserName());
        SPUtils.getInstance().put("email", data.getEmail());
        SPUtils.getInstance().put("email_ver", data.getEmailVer());
        SPUtils.getInstance().put("profilePhoto", data.getProfilePhoto());

        // Area keys are prefixed with the stored userPhoneMnm value so each account keeps its own
        // practice area. Codes go from province to district, so addCode ends as the most specific
        // non-empty one; names are concatenated into saveAddress. Example: province "A", city "B",
        // empty district gives saveAddress "AB", address "B" and addCode equal to the city code.
        saveAddress="";
        if(!TextUtils.isEmpty(mData.getProvinceCode())){
            addCode =mData.getProvinceCode();
            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm")+"proveCode",addCode);
        }
        if(!TextUtils.isEmpty(mData.getCityCode())){
            addCode =mData.getCityCode();
            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm")+"cityCode",addCode);
        }
        if(!TextUtils.isEmpty(mData.getDistrictCode())){
            addCode =mData.getDistrictCode();
            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm")+"districtCode",addCode);
        }
        if(!TextUtils.isEmpty(mData.getProvinceName())){
            address =mData.getProvinceName();
            saveAddress=saveAddress+address;
            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm")+"proveName",address);
        }
        if(!TextUtils.isEmpty(mData.getCityName())){
            address =mData.getCityName();
            saveAddress=saveAddress+address;
            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm")+"cityName",address);
        }
        if(!TextUtils.isEmpty(mData.getDistrictName())){
            address =mData.getDistrictName();
            saveAddress=saveAddress+address;
            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm")+"districtName",address);
        }
        // Written even when every area name is empty, so practice becomes "" while
        // practiceCityCode and practiceCity keep the last non-empty values held in the fields.
        SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm")+"practice",saveAddress);
        SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm")+"practiceCityCode",addCode);
        SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm")+"practiceCity",address);

        // Only the first profile response after a LoginSuccessEvent posts these refresh events;
        // the flag is cleared so later onResume refreshes do not post them again.
        if (1 == loginEvent) {
            loginEvent = 0;
            EventBus.getDefault().post(new MineRefreshEvent());
            EventBus.getDefault().post(new MainMineRefreshEvent(true));
        }
    }

    @Override
    public void onGetListSuccess(List<EmployeeGroupListEntity.DataBean> list) {

    }

    @Override
    public void onGetListError() {

    }

    @Override
    public void onSuccess(String imUserId) {
        this.imUserId = imUserId;
        addressBookPresenter.postRequestIMSessionSearch();
    }

    @Override
    public void onError(String error) {
        showToast(error);
    }

    @Override
    public String getSearchType() {
        return "0";
    }

    @Override
    public String getCaseId() {
        return null;
    }

    @Override
    public String getChatTarget() {
        return imUserId;
    }

    @Override
    public void onIMSessionListSuccess(List<IMSessionSearchEntity.DataBean> list) {
        if (list.size() > 0) {
            IMSessionSearchEntity.DataBean dataBean = null;
            for (IMSessionSearchEntity.DataBean data : list) {
                if (imUserId.equals(data.getChatTarget())) {
                    dataBean = data;
                    break;
                }
            }
            if (dataBean == null) {
                showToast("未查询到客服信息");
                return;
            }
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("name", dataBean.getSessionName());
            intent.putExtra("toCode", dataBean.getChatTarget());
            intent.putExtra("sessionType", dataBean.getSessionType());
            intent.putExtra("sessionId", dataBean.getSessionId());
            // The chat screen is told there are unread messages only when the session's offline
            // unread count is positive.
            intent.putExtra("unreadMessage", dataBean.getOffReadCount() > 0);
            startActivity(intent);
        } else {
            showToast("未查询到客服信息");
        }
    }

    @Override
    public void onIMSessionListError(String error) {
        showToast(error);
    }

    @Override
    public String getSessionType() {
        return "1";
    }

    @Override
    public void onCertStateSuccess(UserCertStateEntity.DataBean data) {
        this.mCertStateData = data;
        result = data.getResult();
        if (result.equals("E")) {
            tv_type.setText("去认证");
        } else if (result.equals("S")) {
            tv_type.setText("已认证");
        } else if (result.equals("N")) {
            tv_type.setText("身份认证中...");
        } else if (result.equals("F")) {
            tv_type.setText("重新认证");
        }
        // Stored so other screens can read the certification status and the aiFlg value without
        // another request.
        SPUtils.getInstance().put("certificationStatus", result);

        SPUtils.getInstance().put("aiFlg", data.getAiFlg());
    }


    @Override
    public void onVerError(String msg) {

    }

    @Override
    public void onVerSuccess(RuleVersionEntity.DataBean data) {

    }

    @Override
    public void onVerSuccess(VerMessageEntity.DataBean data) {
        // The update badge depends only on comparing the installed version name with the server's
        // version string in VersionUtils.
        hasNewVersion = VersionUtils.isNewVersion(versionName, data.getVer());
        if (hasNewVersion) {
            tv_ver_change.setVisibility(View.VISIBLE);
        } else {
            tv_ver_change.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set to 1 by loginSuccessEvent and consumed by the next onSuccess, which posts the post-login
     * refresh events once.
     */
    private int loginEvent = 0;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccessEvent(LoginSuccessEvent event) {
        loginEvent = 1;
        mPresenter.getRequestShowUserCenter();
        appVersionPresenter.postRequestAppver();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void anewLoginEvent(AnewLoginEvent event) {
        mPresenter.getRequestShowUserCenter();
        appVersionPresenter.postRequestAppver();
        ll_user_msg.setVisibility(View.VISIBLE);
        tv_login_register.setVisibility(View.GONE);
        btn_quit_login.setVisibility(View.VISIBLE);
        tv_type.setVisibility(View.VISIBLE);
        iv_arrows.setVisibility(View.VISIBLE);
        mMyPhotoInit = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
     public void emailAndPhoneNumChangeEvent(EmailAndPhoneNumChangeEvent event) {
        // Only code 0 updates the card, and the event text is shown as given, without the masking
        // onSuccess applies.
        if (event.code == 0) {
            tv_mobile.setText(event.str);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void imageCropSuccessEvent(ImageCropSuccessEvent event){
        mData.setProfilePhoto(event.filePath);
        Glide.with(this).load(event.filePath).apply(RequestOptions
                .bitmapTransform(new CircleCrop())).into(img_mine_head);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitLogin(ExitLoginEvent event){
        ll_user_msg.setVisibility(View.GONE);
        tv_login_register.setVisibility(View.VISIBLE);
        btn_quit_login.setVisibility(View.GONE);
        tv_type.setVisibility(View.GONE);
        iv_arrows.setVisibility(View.GONE);
        Glide.with(getContext()).load(R.mipmap.ic_min_head).into(img_mine_head);
    }

    // ========== 消息未读数相关方法 ==========
    private View messageButtonView;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageUnreadCountChange(MessageFragment.MessageUnreadCountChangeEvent event) {
        updateUnreadMessageBadge(event.getUnreadCount());
    }

    /**
     * 更新消息未读数
     */
    private void updateUnreadMessageBadge(int unreadCount) {
        // The badge view is null when the layout has no message button container, and the update
        // is skipped.
        if (messageButtonView != null) {
            MessageButtonUtil.setMessageUnreadCount(messageButtonView, unreadCount);
        }
    }
}
