/*
 * Settings screen with three switches: system notification permission, SMS push acceptance and
 * case recommendation. The notification switch only mirrors the system state and opens the system
 * settings on click, and onResume re-reads that state so the switch shows any change made there.
 * The SMS switch sets rbFlag to "0" or "1" and asks the main presenter to send it; the presenter
 * reads the value back through getIsAcceptPushSms. The server value arrives through the
 * user-center request on the second presenter. The recommendation switch is kept in SPUtils under
 * a per-user key and announced through EventBus.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.blankj.utilcode.util.SPUtils;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.MineContract;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.mine.MineMainContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.MineMsgEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.CaseRecommendationEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.MineModel;
import com.quatanex.bestlvs.yyak_lawyer_android.model.mine.MineMainModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.MinePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.mine.MineMainPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.NotificationUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 短信通知设置
 */
public class MessageInformActivity extends BaseActivity<MineMainPresenter> implements MineMainContract.MineMainView, MineContract.MineView {
    private Switch sc_switch,scSmsCode,scRecommendation;
    private IDetailTitleBar i_title_bar;
    /**
     * Starts at "0", the same value a checked SMS switch produces.
     */
    private String rbFlag="0";
    private MinePresenter minePresenter;


    @Override
    public int bindLayout() {
        return R.layout.activity_message_inform;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this,false);
        i_title_bar = findViewById(R.id.i_title_bar);
        sc_switch = findViewById(R.id.sc_switch);
        scSmsCode = findViewById(R.id.sc_sms_code);
        scRecommendation = findViewById(R.id.sc_recommendation);
        i_title_bar.setActivity(this);
        // mPresenter sends the SMS setting, while minePresenter loads the user center whose result
        // arrives in onSuccess.
        mPresenter = new MineMainPresenter(new MineMainModel(), this);
        minePresenter = new MinePresenter(new MineModel(), this);
    }

    @Override
    public void initData() {
        boolean isChecked = NotificationUtil.isNotificationEnabled(MyApplication.context);
        sc_switch.setChecked(isChecked);
    }
    @Override
    protected void onResume() {
        super.onResume();
        boolean isStatus = NotificationUtil.isNotificationEnabled(MyApplication.context);
        // Runs on each return to the screen, including after gotoSet, so a tap that flipped the
        // switch visually is reset to the real system state.
        sc_switch.setChecked(isStatus);
    }

    @Override
    public void initListener() {
        sc_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationUtil.gotoSet(MyApplication.context);
            }
        });
        scSmsCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              // Checked means accept ("0") and unchecked means refuse ("1"); rbFlag must be set
              // before the request because the presenter reads it through getIsAcceptPushSms.
              if (isChecked) {
                  rbFlag="0";
                  mPresenter.getRequestacceptPushSmsForApp();
              } else {
                  rbFlag="1";
                  mPresenter.getRequestacceptPushSmsForApp();
              }

            }
        });

        //案件推荐设置
        scRecommendation.setChecked(SPUtils.getInstance().getBoolean(SPUtils.getInstance().getString("userPhoneMnm") + "CaseRecommendation",true));
        // The stored value is applied before this listener is attached, so loading it posts no
        // event. The key is the saved userPhoneMnm string plus "CaseRecommendation", and it
        // defaults to true when absent.
        scRecommendation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //存储
                SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "CaseRecommendation",isChecked);
                // The event carries no data, so subscribers must read the new value from SPUtils.
                EventBus.getDefault().post(new CaseRecommendationEvent());
            }
        });
        // The request is sent after the SMS listener is attached, so the value set in onSuccess
        // passes through that listener.
        minePresenter.getRequestShowUserCenter();
    }

    @Override
    public void onClick(View v) {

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
        MyViewUtils.hideLoading();
        showToast(msg);
    }

    @Override
    public String getIsAcceptPushSms() {
        return rbFlag;
    }

    @Override
    public void onIsSuccess() {

    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }



    @Override
    public void onSuccess(MineMsgEntity.DataBean data) {
        // setChecked fires the SMS listener when the state changes, so a server value that differs
        // from the switch sends the matching flag straight back through mPresenter; an empty value
        // leaves the switch unchanged.
        if (!TextUtils.isEmpty(data.getIsAcceptPushSms())) {
            if (data.getIsAcceptPushSms().equals("0")) {
                scSmsCode.setChecked(true);
            } else {
                scSmsCode.setChecked(false);
            }
        }
    }
}
