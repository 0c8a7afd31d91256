package com.quatanex.bestlvs.yyak_lawyer_android.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.quatanex.bestlvs.common.constant.Constant;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.AppVersionContract;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.message.MessageFragmentContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CustomTabBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RuleVersionEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.VerMessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.VerifyTokenEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.IMSessionSearchEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.MessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.SystemMessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.MainMineRefreshEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.MainTokenVanishEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.message.ReceiveMessageEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.message.RegisterPushEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.message.SendMessageEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.message.SendMessageSuccessEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.model.AppVersionModel;
import com.quatanex.bestlvs.yyak_lawyer_android.model.message.MessageFragmentModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.AppVersionPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.message.MessageFragmentPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageDataBase;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomSystemMsgEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomUserMessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.room.UserMessageDao;
import com.quatanex.bestlvs.yyak_lawyer_android.service.MyWebSocketClient;
import com.quatanex.bestlvs.yyak_lawyer_android.service.MyWebSocketClientService;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.FinderprintLoginActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LoginActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ServiceActivationActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message.MessageActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.ProtocolActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.PracticeDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.SureDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.CasePondFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.HomeFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.LawAIAssistantFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.MessageFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.MineFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.WorkFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.VersionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements AppVersionContract.AppVersionView, MessageFragmentContract.MessageFragmentView {
    private static final String TAG = "mainActivity";
    private CommonTabLayout mBottmTb;
    private FrameLayout mFl;
    private ArrayList<CustomTabEntity> mCustomTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private int tabFlag = 0;

    /**
     * 是否显示了版本更新
     */
    private boolean isShowUpdate = false;
    private AppVersionPresenter appVersionPresenter;
    private SureDialog sureDialog;
    private PracticeDialog practiceDialog;
    private HashMap<String, String> rule;

    private boolean isBindMyWebSocket = false;
    private MyWebSocketClientService.MyWebSocketClientBinder binder;
    private MyWebSocketClientService myWebSocketClientService;
    private MyWebSocketClient client;

    // tab索引
    private int mHomeTabIdx = 0;
    private int mCasePondTabIdx = 1;
    private int mWorkTabIdx = 2;
    private int mMineTabIdx = 4;
    private int mLawAITabIdx = 3;
    private RoomMessageDataBase db;
    private UserMessageDao mDao;
    private Gson mGson;
    private MessageFragmentPresenter mPresenter;
    private MessageFragment messageFragment; // 添加MessageFragment实例变量

    @Override
    public int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void initView() {
        whiteStatusBar();
        EventBus.getDefault().register(this);
        Intent launchIntent = getIntent();
        gpsCode = launchIntent.getStringExtra("gpsCode");
        gpsCity = launchIntent.getStringExtra("gpsCity");
        isMineRefresh = launchIntent.getBooleanExtra("gpsDialog", false);
        int intentTabFlag = launchIntent.getIntExtra("tabFlag", -1);
        Display display = getWindowManager().getDefaultDisplay();
        MyApplication.width = display.getWidth();
        MyApplication.height = display.getHeight();

        mFl = findViewById(R.id.fl);
        mBottmTb = findViewById(R.id.bottom_tb);

        // 默认不显示版本更新
        isShowUpdate = false;

        mCustomTabEntities.add(new CustomTabBean("首页", R.mipmap.tb_bfight_home,
                R.mipmap.tb_dark_home));
        mCustomTabEntities.add(new CustomTabBean("案池", R.mipmap.tb_bfight_pond,
                R.mipmap.tb_dark_pond));
        mCustomTabEntities.add(new CustomTabBean("办公", R.mipmap.tb_bfight_work,
                R.mipmap.tb_dark_work));
        mCustomTabEntities.add(new CustomTabBean("AI助手", R.mipmap.tb_bfight_ai,
                R.mipmap.tb_dark_ai));
        mCustomTabEntities.add(new CustomTabBean("我的", R.mipmap.tab_bfight_mine,
                R.mipmap.tab_dark_mine));

        mFragmentList.add(new HomeFragment(gpsCode, gpsCity));
        mFragmentList.add(new CasePondFragment());
        mFragmentList.add(new WorkFragment());
        mFragmentList.add(new LawAIAssistantFragment());
        mFragmentList.add(new MineFragment());
        // 消息Fragment从tab移除，但保留实例用于消息按钮功能
        messageFragment = new MessageFragment();

        mBottmTb.setTabData(mCustomTabEntities, this, R.id.fl, mFragmentList);
        // 初始化版本更新presenter
        appVersionPresenter = new AppVersionPresenter(new AppVersionModel(), this);
        
        // 标题栏消息集成
        addMessageButtonToTitleBar();
        
        // 初始化完成后再设置intent中的tabFlag
        if (intentTabFlag != -1) {
            tabFlag = intentTabFlag;

            mBottmTb.setCurrentTab(intentTabFlag);

            Log.d("MainActivity", "从Intent设置当前tab为: " + intentTabFlag);
        }

        mBottmTb.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // 办公和AI助手需要登录
                if (position == mWorkTabIdx || position == mLawAITabIdx) {
                    // 检查是否已登录
                    String token = SPUtils.getInstance().getString("token");
                    if (TextUtils.isEmpty(token)) {
                        // 未登录状态
                        String phoneNum = SPUtils.getInstance().getString("thisTime");
                        Intent intent = null;
                        tabFlag = position;
                        if (MyApplication.fingerprintLoginCode != 4) {
                            intent = new Intent(MainActivity.this, LoginActivity.class);
                        } else if (MyApplication.isFingerprintLogin(phoneNum)) {
                            intent = new Intent(MainActivity.this, FinderprintLoginActivity.class);
                            intent.putExtra("phoneNum", phoneNum);
                        } else {
                            intent = new Intent(MainActivity.this, LoginActivity.class);
                        }

                        // 添加AI助手页面标识参数
                        if (position == mLawAITabIdx) {
                            intent.putExtra("fromAITab", true);
                            // 切回首页
                            mBottmTb.setCurrentTab(mHomeTabIdx);
                            tabFlag = mHomeTabIdx;
                        }

                        startActivity(intent);
                        return;
                    } else {
                        // 已登录状态，检查AI助手的激活状态
                        if (position == mLawAITabIdx) {
                            String aiFlg = SPUtils.getInstance().getString("aiFlg");
                            if ("1".equals(aiFlg)) {
                                // 跳转到标准的ServiceActivationActivity页面
                                Intent intent = new Intent(MainActivity.this, ServiceActivationActivity.class);

                                startActivity(intent);
                                // 切回首页
                                mBottmTb.setCurrentTab(mHomeTabIdx);
                                tabFlag = mHomeTabIdx;
                                return;
                            } else {
                                // aiFlg 不为1，正常切换
                                tabFlag = position;
                                return;
                            }
                        }
                    }
                }

                // 正常切换tab
                tabFlag = position;

                // 刷新我的页面数据
                if (position == mMineTabIdx) {
                    MineFragment mineFragment = (MineFragment) mFragmentList.get(position);
                    if (mineFragment != null) {
                        mineFragment.refreshDispData();
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        if (!TextUtils.isEmpty(SPUtils.getInstance().getString("token"))) {

            verifyToken();
        }
        initRoom();
        
        // 首次安装或更新后检查是否需要显示版本内容
        checkIfFirstLaunchAfterUpdate();
    }

    /**
     * 检查是否是首次启动或更新后的首次启动
     * 如果需要，显示版本更新内容弹框
     */
    private void checkIfFirstLaunchAfterUpdate() {
        String lastAppVersion = SPUtils.getInstance().getString("last_app_version", "");
        String currentAppVersion = "2.0.4"; // 当前版本号
        
        // 如果上次启动的版本与当前版本不同，说明是更新后的首次启动
        if (!currentAppVersion.equals(lastAppVersion)) {
            // 显示版本内容弹框
            showVersionUpdateContentDialog();
            
            // 保存当前版本号
            SPUtils.getInstance().put("last_app_version", currentAppVersion);
        }
    }


    /**
     * 初始化消息服务中的一些方法
     */
    private void initRoom() {
        mPresenter = new MessageFragmentPresenter(new MessageFragmentModel(), this);
        db = RoomMessageDataBase.getInstance(getApplicationContext());
        mDao = db.userMessageDao();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainTokenVanishEvent(MainTokenVanishEvent mainTokenVanishEvent){
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService();
    }

    private void verifyToken(){
        RetrofitManager.getInstance().getRetrofit().create(API.class).getVerifyToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VerifyTokenEntity>() {
                    @Override
                    public void onSuccess(VerifyTokenEntity verifyTokenEntity) {
                        if ((verifyTokenEntity).getResultCode() == 0) {
                            // token有效，保存IM用户信息
                            Intent intent = new Intent(MainActivity.this, MainActivity.class);
                            SPUtils.getInstance().put("imUserId", verifyTokenEntity.getData().getImUserId());
                            SPUtils.getInstance().put("imUserName", verifyTokenEntity.getData().getImUserName());
                            SPUtils.getInstance().put("imCompanyName", verifyTokenEntity.getData().getImCompanyName());
                            intent.putExtra("gpsCode",gpsCode);
                            intent.putExtra("gpsCity",gpsCity);
                        } else {
                            // token无效，跳转到登录页
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            finish();
                        }
                    }
                    @Override
                    public void onErrors(Throwable e) {
                        // 请求失败，跳转到登录页
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        finish();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  sendMessageEvent(SendMessageEvent event){
        if (event != null) {
            if (!TextUtils.isEmpty(event.getMsg())) {
                if (myWebSocketClientService != null) {
                    if (myWebSocketClientService.isInit) {
                        myWebSocketClientService.sendMsg(event.getMsg());
                    }else {
                        if (mGson == null) {
                            mGson = new Gson();
                        }
                        MessageEntity messageEntity = mGson.fromJson(event.getMsg(), MessageEntity.class);
                        EventBus.getDefault().postSticky(new SendMessageSuccessEvent(messageEntity.getTimestamp(), false));
                    }
                }
            }
        }
    }

    /**
     * 收到请求消息
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  receiveMessageEvent(ReceiveMessageEvent event){
        if (event.messageEntity != null) {
            // 先同步获取数据
            MessageEntity messageEntity = event.messageEntity;
            if (mGson == null) {
                mGson = new Gson();
            }
            if (!AppUtils.isUserMessage(mDao, event.messageEntity.getSessionId(), event.messageEntity.getMessageId(), event.messageEntity.getTimestamp())) {
                if (mDao.getListSessionIdName(event.messageEntity.getSessionId()).size() > 0) {
                    // room 查询数据库得到数据是数据库实体类,需要再封装接口消息实体类
                    messageEntity.setFromName(((RoomMessageListEntity) mDao.getListSessionIdName(event.messageEntity.getSessionId()).get(0)).getSessionName());
                }
                mDao.insertUserMessage(new RoomUserMessageEntity(messageEntity.getTimestamp(), mGson.toJson(messageEntity), messageEntity.getSessionId(), messageEntity.getMessageId()));

                // 消息处理完成后，计算并发送未读消息数量更新事件
                calculateAndSendUnreadCountEvent();
            }
        }
    }

    /**
     * 计算并发送未读消息数量更新事件
     */
    private void calculateAndSendUnreadCountEvent() {
        // 使用统一的函数获取未读消息数量
        int totalUnreadCount = getUnreadMessageCount();

        Log.d("MainActivity", "跳转页面 更新所有未读消息数量" + totalUnreadCount);

        // 更新SPUtils中的未读消息数量
        if(SPUtils.getInstance().getInt("MESSAGE_UNREAD_COUNT", 0) != totalUnreadCount) {
            SPUtils.getInstance().put("MESSAGE_UNREAD_COUNT", totalUnreadCount);
        }

        // 发送事件更新到消息Fragment
        EventBus.getDefault().post(new MessageFragment.MessageUnreadCountChangeEvent(totalUnreadCount));
        Log.d("MainActivity", "跳转页面 发送事件" + totalUnreadCount);
    }

    /**
     * 更新所有未读消息数量
     */
    private void updateAllUnreadMessageCount() {
        // 计算并记录所有未读消息数量
        calculateAndSendUnreadCountEvent();
    }

    /**
     * 统计IM会话与系统消息的未读数量
     */
    public int getUnreadMessageCount() {
        int totalUnreadCount = 0;
        if (mDao != null) {
            // 计算IM消息未读数量
            List<RoomMessageListEntity> messageList = mDao.getListAllEntity(AppUtils.getImUserId());
            if (messageList != null) {
                for (RoomMessageListEntity item : messageList) {
                    totalUnreadCount += item.getOffReadCount();
                }
            }
            // 计算系统消息未读数量
            List<RoomSystemMsgEntity> systemMessageList = mDao.getSystemListEntity(AppUtils.getImUserId());
            if (systemMessageList != null) {
                for (RoomSystemMsgEntity item : systemMessageList) {
                    if ("0".equals(item.getReadFlag())) {
                        totalUnreadCount += 1;
                    }
                }
            }
        }
        return totalUnreadCount;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStop = true;
    }

    /**
     * 是否需要显示PracticeDialog
     */
    private boolean isMineRefresh = false;
    private boolean isStop = false;
    @Override
    protected void onStart() {
        super.onStart();
        
        // 1. 检查版本更新
        appVersionPresenter.postRequestAppver();
        isShowUpdate = false;
        isStop = false;
        
        // 2. 获取当前用户状态
        String token = SPUtils.getInstance().getString("token");
        boolean isLoggedIn = !TextUtils.isEmpty(token);
        
        if (isLoggedIn) {
            // 3. 获取规则版本
            appVersionPresenter.getRuleVersion();
            
            // 4. 其他原有逻辑
            String renew = SPUtils.getInstance().getString(SPUtils.getInstance().getString("userPhoneMnm") + "practice");
            if (TextUtils.isEmpty(renew) && isMineRefresh) {
                PracticeDialog p = new PracticeDialog();
                p.show(getSupportFragmentManager(), "");
                isMineRefresh = false;
            }
            if (!isBindMyWebSocket) {
                startMyWebSClientService();
                bindService();
                if (!TextUtils.isEmpty(MiPushClient.getRegId(this))) {
                    MiPushClient.setAlias(this, AppUtils.getImUserId(), null);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onVerSuccess(VerMessageEntity.DataBean dataBean) {
        // 只有当未显示过更新提示，并且信息不为空，强制更新为true并且当前版本确实低于公告版本时，提示更新
        if (!isShowUpdate && !StringUtils.isEmpty(dataBean.getUpgradeFileUrl())
                && dataBean.isRequireUpgradeFlg()
                && VersionUtils.isNewVersion(AppUtils.getVersionName(MyApplication.context), dataBean.getVer())) {

            VersionUtils.showVersionUpdateDialog(this, dataBean.getUpgradeFileUrl(), true);
            isShowUpdate = true;
        }
    }

    /**
     * 显示版本更新内容对话框
     * 无需通过接口获取，直接硬编码显示版本信息
     */
    private void showVersionUpdateContentDialog() {
        // 创建滚动视图容器
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        if (padding == 0) {
            padding = 16; // 默认16
        }
        container.setPadding(padding, padding, padding, 0);
        
        // 使用公共布局文件添加版本信息
        LayoutInflater inflater = getLayoutInflater();
        View versionItemView = inflater.inflate(R.layout.item_version_history, null);
        
        TextView titleText = versionItemView.findViewById(R.id.version_title);
        TextView contentText = versionItemView.findViewById(R.id.version_content);
        
        titleText.setText("版本号:2.0.4 \n更新日期 2026-06-12");
        contentText.setText("· 验证码输入方式变更\n· 佣金管理详情增加非保险公司的回款计算明细的显示");
        
        container.addView(versionItemView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        
        // 包装在ScrollView中以支持内容过多时滚动
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(container);
        
        // 创建对话框并显示
        new AlertDialog.Builder(this)
                .setTitle("版本更新内容")
                .setView(scrollView)
                .setPositiveButton("确定", null)
                .show();
    }

    @Override
    public void onVerError(String msg) {
    }

    @Override
    public void onVerSuccess(RuleVersionEntity.DataBean dataBean) {
        // 服务器规则不为空时
        if (!TextUtils.isEmpty(dataBean.getRegisterRuleVer())
                || !TextUtils.isEmpty(dataBean.getPrivacyRuleVer())
                || !TextUtils.isEmpty(dataBean.getSecretRuleVer())
                || !TextUtils.isEmpty(dataBean.getCertificateRuleVer())) {
            if (sureDialog != null && sureDialog.isShow()) {
                return;
            }
            sureDialog = new SureDialog(handler, dataBean.getRegisterRuleVer(), dataBean.getPrivacyRuleVer(),
                    dataBean.getSecretRuleVer(), dataBean.getCertificateRuleVer());
            sureDialog.show(getSupportFragmentManager(), "");
            if (rule == null) {
                rule = new HashMap<>();
            }
            rule.put("registerRuleVer", dataBean.getRegisterRuleVer());
            rule.put("secretRuleVer", dataBean.getSecretRuleVer());
            rule.put("privacyRuleVer", dataBean.getPrivacyRuleVer());
            rule.put("certificateRuleVer", dataBean.getCertificateRuleVer());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isShowUpdate = false;
    }

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case SureDialog.CODE_REFUSE:
                    sureDialog = null;
                    //直接退出
                    MyApplication.exitApp();
                    break;
                case SureDialog.CODE_SURE:
                    sureDialog = null;
                    //选择之后应该再次查询这个服务器中的规则
                    appVersionPresenter.ruleVersion(rule);
                    break;
                case Constant.HANDLE_SURE_DIALOG_RULE_VERSION_1:
                    // 读取注册协议
                    Intent intentRegister = new Intent(MainActivity.this, ProtocolActivity.class);
                    intentRegister.putExtra("url", "/static/app/h5/registrationProtocol.html");
                    intentRegister.putExtra("name", "注册协议");
                    startActivity(intentRegister);
                    break;

                case Constant.HANDLE_SURE_DIALOG_RULE_VERSION_2:
                    // 读取隐私政策
                    Intent intentPrivate = new Intent(MainActivity.this, ProtocolActivity.class);
                    intentPrivate.putExtra("url", "/static/app/h5/privacyRules.html");
                    intentPrivate.putExtra("name", "隐私政策");
                    startActivity(intentPrivate);
                    break;

                case Constant.HANDLE_SURE_DIALOG_RULE_VERSION_3:
                    // 读取保密协议
                    Intent intentSecret = new Intent(MainActivity.this, ProtocolActivity.class);
                    intentSecret.putExtra("url", "/static/app/h5/confidentiality.html");
                    intentSecret.putExtra("name", "保密协议");
                    startActivity(intentSecret);
                    break;

                case Constant.HANDLE_SURE_DIALOG_RULE_VERSION_4:
                    // 读取数字证书注册协议
                    Intent intentCertificate = new Intent(MainActivity.this, ProtocolActivity.class);
                    intentCertificate.putExtra("url", "/static/app/h5/digitalCertificate.html");
                    intentCertificate.putExtra("name", "数字证书注册协议");
                    startActivity(intentCertificate);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 推送注册结果
     * @param registerPushEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerPushMessage(RegisterPushEvent registerPushEvent){
        if(getString(R.string.register_success).equals(registerPushEvent.pushCode)){
            //注册成功
            MiPushClient.setAlias(this, AppUtils.getImUserId(), null);
        }else {
            showToast("推送注册服务失败");
        }
    }



    /**
     * 个人中心刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainMineRefreshEvent(MainMineRefreshEvent mainMineRefreshEvent) {
        isMineRefresh = mainMineRefreshEvent.isLogin;
        if (isMineRefresh) {
            if (!isStop) {
                // 显示PracticeDialog
                final String renew = SPUtils.getInstance().getString(SPUtils.getInstance().getString("userPhoneMnm") + "practice");
                if (TextUtils.isEmpty(renew)) {
                    PracticeDialog p = new PracticeDialog();
                    p.show(getSupportFragmentManager(), "");
                    isMineRefresh = false;
                }
            }
        }
        final String token = SPUtils.getInstance().getString("token");
        if (token != null){
            if (!"".equals(token)) {
                mPresenter.postRequestIMSessionSearch();
                mPresenter.postUserNotifyList();
            }
        }
    }

    private void bindService() {
        isBindMyWebSocket = bindService(new Intent(this, MyWebSocketClientService.class), serviceConnection, BIND_AUTO_CREATE);
    }
    
    private void startMyWebSClientService() {
        startService(new Intent(this, MyWebSocketClientService.class));
    }
    
    private void unbindService() {
        if (isBindMyWebSocket) {
            unbindService(serviceConnection);
            isBindMyWebSocket = false;
        }
    }
    
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("MainActivity", "服务与活动成功绑定");
            binder = (MyWebSocketClientService.MyWebSocketClientBinder) service;
            myWebSocketClientService = binder.getService();
            client = myWebSocketClientService.client;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("MainActivity", "服务与活动成功断开");
        }
    };
    
    @Override
    public void onReadSuccess() {
    }

    @Override
    public void onTopSuccess(int position) {
    }

    @Override
    public String getSearchType() {
        return "0";
    }

    @Override
    public String getChatTarget() {
        return null;
    }

    @Override
    public String getSessionId() {
        return null;
    }

    @Override
    public String getSessionType() {
        return null;
    }

    private String gpsCode;
    private String gpsCity;

    /**
     * 添加集成的消息按钮到标题栏
     */
    private void addMessageButtonToTitleBar() {
        // 标记使用新的消息UI，MessageFragment将会适配隐藏标题栏
        SPUtils.getInstance().put("SHOW_MESSAGE_IN_TITLE_BAR", true);
    }


    /**
     * 处理消息按钮点击事件
     */
    public void onMessageButtonClick() {
        Log.e("MainActivity", "处理 onMessageButtonClick");
        String token = SPUtils.getInstance().getString("token");
        if (TextUtils.isEmpty(token)) {
            // 未登录状态，跳转登录页面
            String phoneNum = SPUtils.getInstance().getString("thisTime");
            Intent intent;
            if (MyApplication.fingerprintLoginCode != 4) {
                intent = new Intent(this, LoginActivity.class);
            } else if (MyApplication.isFingerprintLogin(phoneNum)) {
                intent = new Intent(this, FinderprintLoginActivity.class);
                intent.putExtra("phoneNum", phoneNum);
            } else {
                intent = new Intent(this, LoginActivity.class);
            }
            startActivity(intent);
        } else {
            // 已登录，使用新的MessageActivity界面显示聊天记录
            startActivity(MessageActivity.newIntent(this, messageFragment));
        }
    }

    /**
     * 在onResume中添加,以后每次返回主页,都会执行
     */
    @Override
    protected void onResume() {
        super.onResume();
        final String token = SPUtils.getInstance().getString("token");
        if (token != null){
            if (!"".equals(token)) {
                mPresenter.postRequestIMSessionSearch();
                mPresenter.postUserNotifyList();
            }
        }
    }

    @Override
    public void onIMSessionListSuccess(List<IMSessionSearchEntity.DataBean> data) {
        if (data == null) {
            return;
        }
        if (data.size() > 0) {
            // 将第一条数据传到登录第一条时间
            final String oldTime = SPUtils.getInstance().getString("loginFirstTime");
            if (oldTime == null || "".equals(oldTime)) {
                SPUtils.getInstance().put("loginFirstTime", data.get(0).getLastMessageTime());
                SPUtils.getInstance().put("loginFirstTimeStamp", data.get(0).getLastMessageDate());
            }
            // 遍历数据，找到对应的会话，修改会话中的消息未读数量
            for (IMSessionSearchEntity.DataBean dataBean : data) {
                // 判断数据库是否有会话
                if (AppUtils.isListMessage(mDao, dataBean.getSessionId())){
                    // 更新之后的会话
                    // 判断是否置顶
                    int top = (TextUtils.isEmpty(dataBean.getToppingDate()) ? 0 : 1);

                    // 更新db
                    mDao.updateMessageLit(
                            dataBean.getSessionId(),
                            dataBean.getEmployeeCode(),
                            dataBean.getChatTarget(),
                            dataBean.getCompany(),
                            dataBean.getSessionName(),
                            dataBean.getSessionType(),
                            dataBean.getLastMessage(),
                            dataBean.getLastMessageDate(),
                            dataBean.getOffReadCount(),
                            dataBean.getToppingDate(),
                            dataBean.getLastMessageTime(),
                            AppUtils.getImUserId(),
                            top);
                } else{
                    // 本地数据库没有该会话且有未读消息时，插入新会话
                    if (dataBean.getOffReadCount() > 0) {
                        mDao.insertUserMessage(new RoomMessageListEntity(dataBean));
                    }
                }
            }
            // 计算并更新所有未读消息数量
            updateAllUnreadMessageCount();
        }
    }

    @Override
    public void onIMSessionListError(String error) {
        Log.e(TAG, "会话列表获取失败: " + error);
    }

    @Override
    public void onSystemMessageSuccess(List<SystemMessageEntity.DataBean> systemMsgList) {
        if (systemMsgList == null || systemMsgList.size() == 0) {
            return;
        }
        for (SystemMessageEntity.DataBean dataBean : systemMsgList) {
            if (mDao.getSystemMsgIdEntity(dataBean.getMsgId()).size() == 0) {
                mDao.insertSystemMessage(new RoomSystemMsgEntity(dataBean));
            }
        }
        // 更新未读消息数量
        updateAllUnreadMessageCount();
    }

    @Override
    public void onSystemMessageError(String error) {
        Log.e(TAG, "用户系统消息获取失败: " + error);
    }
}
