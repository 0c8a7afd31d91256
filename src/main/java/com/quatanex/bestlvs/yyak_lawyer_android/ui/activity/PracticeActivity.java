/*
 * Lets the user choose a practice area (province, city, optional district) and submit it. Tapping
 * the area text opens CasePondCityDialog, and the choice comes back as a CasePondCityEvent through
 * EventBus. The subscription is registered in initView and removed in onDestroy. Submit posts the
 * codes as JSON to API.getArea. On result code 0, the names and codes are saved under SPUtils keys
 * prefixed by the stored "userPhoneMnm" number, a sticky HomeSelectCityEvent is posted, and the
 * screen closes. initData shows the area saved earlier under the same prefix.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PracticeEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.CasePondCityEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.HomeSelectCityEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CasePondCityDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* 执业地区
* */
public class PracticeActivity extends BaseActivity {
    private TextView tvPractice;
    private Button btnSubmit;
    private CasePondCityDialog casePondCityDialog;
    /**
     * Hold the code and name of the most specific level chosen in onCasePondCityEvent. They stay
     * null until an event with code 0 arrives.
     */
    private String addCode, address;
    private IDetailTitleBar i_title_bar;
    /**
     * Copied from each accepted CasePondCityEvent. getPractice sends provinceCode, cityCode and
     * districtCode, and the stored names go into SPUtils and the home event.
     */
    public String provinceCode, cityCode, districtCode, prove, city, district;

    @Override
    public int bindLayout() {
        return R.layout.mine_activity_practice;
    }

    @Override
    public void initView() {
        tvPractice = findViewById(R.id.tv_practice);
        btnSubmit = findViewById(R.id.btn_submit);
        i_title_bar = findViewById(R.id.i_title_bar);
        // Registration must precede the dialog's event, and every registration is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        i_title_bar.setActivity(this);
        btnSubmit.setOnClickListener(this);
        tvPractice.setOnClickListener(this);
    }

    @Override
    public void initData() {
        String phoneNum = SPUtils.getInstance().getString("userPhoneMnm");
        // Reads the same phone-prefixed "practice" key that a successful submit writes. Gray text
        // marks that no area has been saved yet.
        String address = SPUtils.getInstance().getString(phoneNum + "practice");
        if (!TextUtils.isEmpty(address)) {
            tvPractice.setText(address);
            tvPractice.setTextColor(getResources().getColor(R.color.black));
        } else {
            tvPractice.setTextColor(getResources().getColor(R.color.colorGray));
        }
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_practice:
                // Prevents stacking a second dialog while one is already showing.
                if (casePondCityDialog != null && casePondCityDialog.isShow()) {
                    return;
                }

                casePondCityDialog = new CasePondCityDialog();
                casePondCityDialog.setIsFlag(2);
                // The offset is converted from the dp_200 resource to pixels before being passed
                // to the dialog.
                casePondCityDialog.setTopLength(getResources().getDimensionPixelSize(R.dimen.dp_200));
                casePondCityDialog.show(getSupportFragmentManager(), null);
                break;
            case R.id.btn_submit:
                getPractice();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getPractice() {

        // provinceCode and cityCode are always put in the map. districtCode is added only when
        // non-empty, so a choice without a district sends two keys.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("provinceCode", provinceCode);
        hashMap.put("cityCode", cityCode);
        if (!TextUtils.isEmpty(districtCode)) {
            hashMap.put("districtCode", districtCode);
        }
        showLoadingView();
        // The map is serialized with Gson and sent as a UTF-8 JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(hashMap));
        RetrofitManager.getInstance().getRetrofit().create(API.class).getArea(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PracticeEntity>() {
                    @Override
                    public void onSuccess(PracticeEntity practiceEntity) {
                        hideLoadingView();
                        // Only result code 0 counts as success. Any other code shows a failure
                        // toast and keeps the screen open. The loading view is hidden in both
                        // cases.
                        if (practiceEntity.getResultCode() == 0) {
                            ToastUtils.showToast(getApplicationContext(), "修改执业地区成功");
                            // Each key is the stored phone number followed by a suffix. For
                            // example, a number N gives "Npractice" and "NcityCode", so several
                            // users on one device keep separate areas.
                            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "practice", tvPractice.getText().toString());
                            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "practiceCityCode", addCode);
                            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "practiceCity", address);
                            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "proveName", prove);
                            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "cityName", city);
                            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "districtName", district);
                            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "proveCode", provinceCode);
                            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "cityCode", cityCode);
                            // A missing district code is normalized to an empty string, so SPUtils
                            // and the event receive "" rather than null.
                            if (TextUtils.isEmpty(districtCode)) {
                                districtCode = "";
                            }
                            SPUtils.getInstance().put(SPUtils.getInstance().getString("userPhoneMnm") + "districtCode", districtCode);

                            /*更新首页执业地区*/
                            EventBus.getDefault().postSticky(new HomeSelectCityEvent(address, addCode, provinceCode, prove, cityCode, city, districtCode, district));

                            finish();
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "修改执业地区失败");
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // Network or parsing failures show the exception message and leave the
                        // user on this screen to retry.
                        ToastUtils.showToast(getApplicationContext(), "修改执业地区失败:" + e.getMessage());
                        hideLoadingView();
                    }
                });

    }

    /**
     * Only events with code 0 are applied. Each non-empty level overwrites addCode and address, so
     * the most specific level wins. For example, province P and city C with district "选择区" end
     * with addCode equal to C's code, address equal to city, and text prove+city. The district is
     * tested by name, and "选择区" counts as none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCasePondCityEvent(CasePondCityEvent event) {
        if (event.code == 0) {
            provinceCode = event.provinceCode;
            cityCode = event.cityCode;
            districtCode = event.districtCode;

            prove = event.prove;
            city = event.city;
            district = event.district;

            if (!TextUtils.isEmpty(provinceCode)) {
                addCode = provinceCode;
                address = prove;
            }
            if (!TextUtils.isEmpty(cityCode)) {
                addCode = cityCode;
                address = city;
            }
            if (!TextUtils.isEmpty(district) && !"选择区" .equals(district)) {
                tvPractice.setText(prove + city + district);
                addCode = districtCode;
                address = district;
            } else {
                tvPractice.setText(prove + city);
            }

            // The text turns black once a selection produces non-empty text, matching how initData
            // colors a saved area.
            if (!TextUtils.isEmpty(tvPractice.getText().toString())) {
                tvPractice.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }
}
