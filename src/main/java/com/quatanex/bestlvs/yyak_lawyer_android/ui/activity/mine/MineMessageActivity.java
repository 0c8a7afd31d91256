/*
 * Shows the user's account page with avatar, masked mobile number, email, certification status and
 * practice address, and opens a sub-screen to change each of them. Values passed in the Intent are
 * shown first. Each onResume then asks MinePresenter and UserCertStatePresenter for fresh data,
 * and they call back onSuccess and onCertStateSuccess through the two view interfaces this class
 * implements. EventBus events posted by other screens update the phone, email, avatar and address
 * while the page stays open. onSuccess also writes the profile and address into SPUtils, with
 * address keys prefixed by the stored "userPhoneMnm" value.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.MineContract;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.common.UserCertStateContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.MineMsgEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UserCertStateEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.EmailAndPhoneNumChangeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.HomeSelectCityEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.ImageCropSuccessEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.MineModel;
import com.quatanex.bestlvs.yyak_lawyer_android.model.common.UserCertStateModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.MinePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.common.UserCertStatePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.PracticeActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.CmnStringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineMessageActivity extends BaseActivity implements UserCertStateContract.UserCertStateView, MineContract.MineView {


    private RelativeLayout rl_mine_main;//我的主页
    private RelativeLayout rl_identity_prove;//身份认证
    private RelativeLayout rl_change_phone_num;//更换手机号
    private RelativeLayout rl_change_email;//更换邮箱
    private RelativeLayout rl_practice;//修改执业地址
    private IDetailTitleBar i_title_bar;
    private ImageView iv_proFilePhone;
    private TextView tv_is_prove;//是否认证
    private TextView tv_mobile;//手机号
    private TextView tv_email;//邮箱

    private UserCertStatePresenter userCertStatePresenter;
    private MinePresenter minePresenter;
    private TextView tv_practice;
    private MineMsgEntity.DataBean mData;
    /**
     * Holds the unmasked number, which is passed on to ChangePhoneNumActivity; the screen only
     * ever displays the masked form.
     */
    private String mobile;
    private String type;
    private String result;
    private String email;
    private String proFilePhone;
    private String practice;
    /**
     * address and addCode keep their values between onSuccess calls, so a response with no address
     * parts leaves the previous name and code in place.
     */
    private String address = "";
    private String addCode = "";
    /**
     * Built up again from scratch on every onSuccess by joining province, city and district names.
     */
    private String saveAddress = "";
    @Override
    public int bindLayout() {
        return R.layout.activity_mine_message;
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy. Without the unregister, EventBus would
        // keep delivering events to, and keeping a reference to, a destroyed activity.
        EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        email = intent.getStringExtra("email");
        proFilePhone = intent.getStringExtra("proFilePhone");
        type = intent.getStringExtra("type");
        result = intent.getStringExtra("result");
        mData = (MineMsgEntity.DataBean) intent.getSerializableExtra("data");
        userCertStatePresenter = new UserCertStatePresenter(new UserCertStateModel(), this);
        minePresenter = new MinePresenter(new MineModel(), this);

        rl_mine_main = findViewById(R.id.rl_mine_main);
        rl_identity_prove = findViewById(R.id.rl_identity_prove);
        rl_change_phone_num = findViewById(R.id.rl_change_phone_num);
        rl_change_email = findViewById(R.id.rl_change_email);
        rl_practice = findViewById(R.id.rl_practice);
        i_title_bar = findViewById(R.id.i_title_bar);
        tv_practice = findViewById(R.id.tv_practice);
        i_title_bar.setActivity(this);
        iv_proFilePhone = findViewById(R.id.iv_proFilePhone);
        tv_is_prove = findViewById(R.id.tv_is_prove);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_email = findViewById(R.id.tv_email);
        // The Intent extras only give an immediate first display; onResume replaces them once the
        // network results arrive.
        if(!TextUtils.isEmpty(proFilePhone)){
            Glide.with(this)
                    .load(proFilePhone)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(iv_proFilePhone);
        }
        if (!TextUtils.isEmpty(mobile)){
            tv_mobile.setText(CmnStringUtils.maskMobile(mobile));
        }
        if (!TextUtils.isEmpty(email)){
            tv_email.setText(email);
        }
        setTvIsProve(result);

    }


    /**
     * Maps the certification code to a label: "S" gives verified, "N" gives in progress, and "F"
     * gives re-verify. null, "E" and any other value all give the go-verify label.
     */
    private void setTvIsProve(String result) {
       if (result==null){
           tv_is_prove.setText("去认证");
       }else if ("E".equals(result)){
            tv_is_prove.setText("去认证");
        }else if ("S".equals(result)){
            tv_is_prove.setText("已认证");
       }else if ("N".equals(result)){
            tv_is_prove.setText("身份认证中...");
        }else if ("F".equals(result)){
            tv_is_prove.setText("重新认证");
        }else {
            tv_is_prove.setText("去认证");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        rl_mine_main.setOnClickListener(this);
        rl_identity_prove.setOnClickListener(this);
        rl_change_phone_num.setOnClickListener(this);
        rl_change_email.setOnClickListener(this);
        rl_practice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the phone screen gets an extra, the current unmasked mobile; the other targets load
        // their own data.
        switch (v.getId()) {
            case R.id.rl_mine_main:
                startActivity(new Intent(this, MineMainActivity.class));
                break;
            case R.id.rl_identity_prove:
                startActivity(new Intent(this, IdentityProveActivity.class));
                break;
            case R.id.rl_change_phone_num:
                Intent intent = new Intent(this, ChangePhoneNumActivity.class);
                intent.putExtra("mobile",mobile);
                startActivity(intent);
                break;
            case R.id.rl_change_email:
                startActivity(new Intent(this, ChangeEmailActivity.class));
                break;
            case R.id.rl_practice:
                startActivity(new Intent(this, PracticeActivity.class));
                break;
        }
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    /**
     * A code of 0 updates the phone text and any other code updates the email text. event.str is
     * shown as given, without maskMobile, and the mobile field stays unchanged until the next
     * onSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void emailAndPhoneNumChangeEvent(EmailAndPhoneNumChangeEvent event){
        if (event.code==0){
            tv_mobile.setText(event.str);
        }else {
            tv_email.setText(event.str);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows the newly cropped image from its file path right away, with the same circle crop as
     * the initial avatar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void imageCropSuccessEvent(ImageCropSuccessEvent event){
        Glide.with(this)
                .load(event.filePath)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(iv_proFilePhone);
    }

    /**
     * An empty or missing result leaves the current label and the result field untouched.
     */
    @Override
    public void onCertStateSuccess(UserCertStateEntity.DataBean dataBean) {
        if (dataBean != null){
            if (!StringUtils.isEmpty(dataBean.getResult())){
                result = dataBean.getResult();
                setTvIsProve(result);
            }
        }
    }

    @Override
    public void onError(String message) {

    }

    /**
     * Both requests are sent on every return to the foreground, so changes made in the sub-screens
     * show up when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        minePresenter.getRequestShowUserCenter();
        userCertStatePresenter.postRequestUserInfoUserCert();
    }

    @Override
    public void onSuccess(MineMsgEntity.DataBean data) {
        if(data == null) return;
        if (!TextUtils.isEmpty(data.getMobile())){
            mobile = data.getMobile();
            tv_mobile.setText(CmnStringUtils.maskMobile(mobile));
        }
        if (!TextUtils.isEmpty(data.getEmail())){
            email = data.getEmail();
            tv_email.setText(email);
        }
        // These four values are written even when empty, unlike the mobile and email views above,
        // which are only updated for non-empty values.
        SPUtils.getInstance().put("imUserName", data.getUserName());
        SPUtils.getInstance().put("email", data.getEmail());
        SPUtils.getInstance().put("email_ver", data.getEmailVer());
        SPUtils.getInstance().put("profilePhoto", data.getProfilePhoto());

        // Each code and name block is checked in province, city, district order, so the last
        // non-empty one wins. For example, with province "P", city "C" and an empty district:
        // addCode becomes the city code, address becomes "C" and saveAddress becomes "PC".
        saveAddress="";
        //存省
        if (!TextUtils.isEmpty(data.getProvinceCode())){
            addCode = data.getProvinceCode();
            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "proveCode", addCode);
        }

        //存市
        if (!TextUtils.isEmpty(data.getCityCode())){
            addCode = data.getCityCode();
            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "cityCode", addCode);
        }

        //存区
        if (!TextUtils.isEmpty(data.getDistrictCode())){
             addCode = data.getDistrictCode();
            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "districtCode", addCode);
        }

        //存省
        if (!TextUtils.isEmpty(data.getProvinceName())){
            address = data.getProvinceName();
            saveAddress+=address;
            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "proveName", address);
        }

        //存市
        if (!TextUtils.isEmpty(data.getCityName())){
            address = data.getCityName();
            saveAddress+=address;
            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "cityName", address);
        }

        //存区
        if (!TextUtils.isEmpty(data.getDistrictName())){
            address = data.getDistrictName();
            saveAddress+=address;
            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "districtName", address);
        }

        // Stores the joined address, the most specific code and the most specific name found
        // above. These keys are what homeSelectCityEvent reads back.
        SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm")+"practice", saveAddress);
        SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "practiceCityCode", addCode);
        SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "practiceCity", address);
        if(!TextUtils.isEmpty(saveAddress)){
            tv_practice.setText(saveAddress);
        }
    }

    /**
     * Ignores the event's contents and re-reads the joined address saved under the user-prefixed
     * "practice" key; an empty value leaves the current text in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void homeSelectCityEvent(HomeSelectCityEvent event){
        practice = SPUtils.getInstance().getString(SPUtils.getInstance().getString("userPhoneMnm") + "practice");
        if(!TextUtils.isEmpty(practice)){
            tv_practice.setText(practice);
        }
    }

}
