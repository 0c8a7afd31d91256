/*
 * Profile screen that shows the avatar, name, phone, email, commission figures and SMS preference
 * from the user-center request, and lets the user replace the avatar. initData starts the request
 * through minePresenter. onSuccess fills the views and caches the practice region codes and names
 * in SPUtils, under keys prefixed with the stored userPhoneMnm value. Tapping the avatar or the
 * upload text opens the gallery; the chosen image goes to ImageCropUpLoadActivity, and the cropped
 * file comes back as an ImageCropSuccessEvent. EventBus registration lasts from initView to
 * onDestroy, so that event can reach this screen while the crop screen is on top.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine;

import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.quatanex.bestlvs.common.constant.Constant;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.MineContract;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.mine.MineMainContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.MineMsgEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.ImageCropSuccessEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.MineModel;
import com.quatanex.bestlvs.yyak_lawyer_android.model.mine.MineMainModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.MinePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.mine.MineMainPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.PermissionUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.RealPathFromUriUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineMainActivity extends BaseActivity<MineMainPresenter> implements MineMainContract.MineMainView, MineContract.MineView {
    private ImageView iv_proFilePhone;
    private TextView tv_upload,tv_name,tv_phone_number,tv_email,tv_applying,tv_dispostioning,tv_finished,tv_total_commission;
    private RadioButton  rb_left;
    private RadioButton  rb_right;
    private RadioGroup radioGroup;
    private IDetailTitleBar i_title_bar;
    /**
     * mPresenter sends this through getIsAcceptPushSms; "0" matches rb_left and "1" matches
     * rb_right.
     */
    private String flag="0";//短信
    /**
     * address and addCode hold the most specific non-empty region name and code from the latest
     * onSuccess, and keep older values when a response has none.
     */
    private String address = "";
    private String addCode = "";
    private MineMsgEntity.DataBean mData;
    /**
     * Reset at each onSuccess and rebuilt by joining the non-empty province, city and district
     * names.
     */
    private String saveAddress="";
    private MinePresenter minePresenter;
    private String imgPath;

    @Override
    public int bindLayout() {
        return R.layout.activity_mine_main;
    }

    @Override
    public void initView() {
        // Unregistered in onDestroy. Registering this early lets the crop screen's event arrive
        // while this activity sits underneath it.
        EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        mPresenter = new MineMainPresenter(new MineMainModel(), this);
        minePresenter = new MinePresenter(new MineModel(), this);
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);
        iv_proFilePhone = findViewById(R.id.iv_proFilePhone);
        tv_upload = findViewById(R.id.tv_upload);
        tv_applying = findViewById(R.id.tv_applying);
        tv_dispostioning = findViewById(R.id.tv_dispostioning);
        tv_finished = findViewById(R.id.tv_finished);
        tv_total_commission = findViewById(R.id.tv_total_commission);
        tv_name = findViewById(R.id.tv_name);
        tv_phone_number = findViewById(R.id.tv_phone_number);
        tv_email = findViewById(R.id.tv_email);
        radioGroup = findViewById(R.id.radioGroup);
        rb_left = findViewById(R.id.rb_left);
        rb_right = findViewById(R.id.rv_right);
    }

    @Override
    public void onIsSuccess() {
    }

    @Override
    public void initData() {
       // The loading view shown here is hidden by onSuccess or onError.
       minePresenter.getRequestShowUserCenter();
       showLoadingView();
    }
    @Override
    public void initListener() {
        tv_upload.setOnClickListener(this);
        iv_proFilePhone.setOnClickListener(this);
        // These are click listeners rather than checked-change listeners, so setChecked in
        // onSuccess sends no request; only a user tap does.
        rb_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag="0";
                mPresenter.getRequestacceptPushSmsForApp();

            }
        });
        rb_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag="1";
                mPresenter.getRequestacceptPushSmsForApp();

            }
        });

    }


    @Override
    public void onClick(View v) {
        // Both the upload text and the avatar land here. The gallery opens only when
        // PermissionUtils reports storage permission; otherwise this method does nothing further.
        if (PermissionUtils.isExternalStoragePermission(this)) {
            goPhotoAlbum();
        }
    }

    private void goPhotoAlbum(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked image comes back in onActivityResult under M_PHOTO_ALBUM_CODE.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), Constant.M_PHOTO_ALBUM_CODE);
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
    public void onSuccess(MineMsgEntity.DataBean data) {
        MyViewUtils.hideLoading();
        // A null result only hides the loading view, and the fields and cache keep their previous
        // values.
        if (data == null){
            return;
        }
        mData = data;
        if (!TextUtils.isEmpty(data.getProfilePhoto())) {
            Glide.with(this)
                    .load(data.getProfilePhoto())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(iv_proFilePhone);
        }

        // Each number is turned into text by concatenation before MoneyUtils formats it, while the
        // total case count is shown without formatting.
        tv_applying.setText(formattingNum(""+data.getSumCommission()));
        tv_dispostioning.setText(formattingNum(""+data.getBeforMonCommission()));
        tv_finished.setText(formattingNum(""+data.getThisMonCommission()));
        tv_total_commission.setText(""+data.getAllCaseInfoNum());
        if (!TextUtils.isEmpty(data.getUserName())) {
            tv_name.setText(data.getUserName());
        }
        if (!TextUtils.isEmpty(data.getMobile())) {
            tv_phone_number.setText(data.getMobile());
        }
        if (!TextUtils.isEmpty(data.getEmail())) {
            tv_email.setText(data.getEmail());
        }

        // "0" checks rb_left and any other non-empty value checks rb_right; an empty value leaves
        // both buttons as they were.
        if (!TextUtils.isEmpty(data.getIsAcceptPushSms())) {
            if (data.getIsAcceptPushSms().equals("0")) {
                rb_left.setChecked(true);
            } else {
                rb_right.setChecked(true);
            }
        }

        saveAddress = "";
        // Each later non-empty level overwrites addCode, so it ends as the district code if
        // present, otherwise the city code, otherwise the province code.
        if (!TextUtils.isEmpty(mData.getProvinceCode())) {
            addCode = mData.getProvinceCode();
            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "proveCode", addCode);
        }
        if (!TextUtils.isEmpty(mData.getCityCode())) {
            addCode = mData.getCityCode();
            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "cityCode", addCode);
        }
        if (!TextUtils.isEmpty(mData.getDistrictCode())) {
            addCode = mData.getDistrictCode();
            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "districtCode", addCode);
        }
        // address is overwritten in the same way, while saveAddress joins the names with no
        // separator. For example, province "P", city "C" and no district give saveAddress "PC",
        // address "C" and addCode set to the city code.
        if (!TextUtils.isEmpty(mData.getProvinceName())) {
            address = mData.getProvinceName();
            saveAddress =saveAddress + mData.getProvinceName();
            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "proveName", address);
        }
        if (!TextUtils.isEmpty(mData.getCityName())) {
            address = mData.getCityName();
            saveAddress =saveAddress + mData.getCityName();
            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "cityName", address);
        }
        if (!TextUtils.isEmpty(mData.getDistrictName())) {
            address = mData.getDistrictName();
            saveAddress =saveAddress + mData.getDistrictName();
            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "districtName", address);
        }
        // These three keys are written on every non-null result. When all region fields are empty,
        // practice is stored as "", while practiceCityCode and practiceCity keep the values from
        // an earlier response or "".
        SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "practice", saveAddress);
        SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "practiceCityCode", addCode);
        SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "practiceCity", address);
    }

    private String formattingNum(String money){
        return MoneyUtils.formatMoneyDip(money);
    }
    @Override
    public String getIsAcceptPushSms() {
        return flag;
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch needs the matching request code, RESULT_OK and a non-null intent, so a
        // cancelled pick does nothing.
        if (Constant.M_PHOTO_ALBUM_CODE == requestCode&&resultCode==RESULT_OK&&data!=null){
            imgPath = RealPathFromUriUtils.getRealPathFromUri(this, data.getData());
            Intent mIntent = new Intent(this, ImageCropUpLoadActivity.class);
            // The crop screen reads the file path from this same "path" key.
            mIntent.putExtra("path", imgPath);
            startActivity(mIntent);
        }
    }
    /**
     * MAIN thread mode lets the avatar view be updated directly here. ImageCropUpLoadActivity
     * posts this event after its upload succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void imageCropSuccessEvent(ImageCropSuccessEvent imageCropSuccessEvent){
        // The local file path goes under the plain "profilePhoto" key, not the per-user prefix
        // used in onSuccess.
        SPUtils.getInstance().put("profilePhoto",imageCropSuccessEvent.filePath);
        Glide.with(this)
                .load(imageCropSuccessEvent.filePath)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(iv_proFilePhone);
    }

}
