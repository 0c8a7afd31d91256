/*
 * Lets the user change their practice region. Tapping the region text opens a CasePondCityDialog
 * picker; its choice comes back as a CasePondCityEvent over EventBus, and submitting sends the
 * chosen province, city and district codes to the server. The dialog registers with EventBus in
 * init and unregisters in onDestroy, so it receives selections only while it exists. The event
 * handler fills the public code and name fields and derives addCode and address; getPractice later
 * reads all of them. On a successful reply the same values are saved to SPUtils under keys
 * prefixed by the stored userPhoneMnm value and broadcast as a sticky HomeSelectCityEvent.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PracticeEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.CasePondCityEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DialogCasePondFinishEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.HomeSelectCityEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改执业地区
 */
public class PracticeDialog extends BaseDialogFragment {
    private ImageView ivClose;
    private TextView tvPractice;
    private Button btnSubmit;


    // 省CODE
    public String provinceCode;
    // 市CODE
    public String cityCode;
    // 区县CODE
    public String districtCode;
    // 内容回显
    public String prove, city, district;
    // 请求参数地址code
    private String addCode;
    // 地址名称
    private String address;

    /**
     * Kept so that a second picker is not stacked and so that, on close, the dialog knows whether
     * one is still showing.
     */
    private CasePondCityDialog casePondCityDialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_practice;
    }

    @Override
    protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
        ivClose = view.findViewById(R.id.iv_close);
        tvPractice = view.findViewById(R.id.tv_practice);
        btnSubmit = view.findViewById(R.id.btn_submit);

        EventBus.getDefault().register(this);

        ivClose.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvPractice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                getPractice();
                break;
            case R.id.iv_close:
                // When a picker is still up, a sticky DialogCasePondFinishEvent is posted before
                // this dialog dismisses itself.
                if (null != casePondCityDialog && casePondCityDialog.isShow()) {
                    EventBus.getDefault().postSticky(
                            new DialogCasePondFinishEvent()
                    );
                }
                dismissAllowingStateLoss();
                break;
            case R.id.tv_practice:
                // Tapping again while a picker is showing does nothing.
                if (null != casePondCityDialog && casePondCityDialog.isShow()) {
                    return;
                }

                casePondCityDialog = new CasePondCityDialog();
                // Each tap builds a fresh picker in mode 2, offset from the top by the dp_190
                // dimension.
                casePondCityDialog.setIsFlag(2);
                casePondCityDialog.setTopLength(getResources().getDimensionPixelSize(R.dimen.dp_190));
                casePondCityDialog.show(getFragmentManager(), null);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0.5f;//背景灰色暗度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The assignment replaces every flag already set on the window with FLAG_NOT_FOCUSABLE
        // alone, so this window does not take input focus.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init; without it EventBus would keep delivering events
        // to a destroyed dialog.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCasePondCityEvent(CasePondCityEvent caseSourceEvent) {
        // Only events with code 0 are applied; any other code leaves the previous selection
        // untouched.
        if (0 == caseSourceEvent.code) {
            provinceCode = caseSourceEvent.provinceCode;
            cityCode = caseSourceEvent.cityCode;
            districtCode = caseSourceEvent.districtCode;
            prove = caseSourceEvent.prove;
            city = caseSourceEvent.city;
            district = caseSourceEvent.district;
            // Each later non-empty level overrides the earlier one, so addCode and address end up
            // at the finest level chosen. Example: provinceCode "44", cityCode "4401" and district
            // "选择区" give addCode "4401", address city and the text prove + city.
            if (!TextUtils.isEmpty(provinceCode)) {
                addCode = provinceCode;
                address = prove;
            }
            if (!TextUtils.isEmpty(cityCode)) {
                addCode = cityCode;
                address = city;
            }
            // An empty district or the placeholder "选择区" counts as no district, so only province
            // and city are shown and districtCode is not used for addCode.
            if (TextUtils.isEmpty(district) || "选择区".equals(district)) {
                tvPractice.setText(prove + city);
            } else {
                tvPractice.setText(prove + city + district);
                addCode = districtCode;
                address = district;
            }
            // Gray marks an empty region text, black a chosen one.
            if (TextUtils.isEmpty(tvPractice.getText().toString())) {
                tvPractice.setTextColor(getResources().getColor(R.color.colorGray));
            } else {
                tvPractice.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /***
     * 更改执业地址
     */
    private void getPractice() {
        // provinceCode and cityCode are always put, even when unset; districtCode is put only when
        // non-empty.
        Map<String, String> map = new HashMap<>();
        map.put("provinceCode", provinceCode);
        map.put("cityCode", cityCode);
        if (!TextUtils.isEmpty(districtCode)) {
            map.put("districtCode", districtCode);
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(map));
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // the toasts and view reads below run.
        RetrofitManager.getInstance().getRetrofit().create(API.class)
                .getArea(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PracticeEntity>() {
                    @Override
                    public void onSuccess(PracticeEntity caseDetailEntity) {
                        // Only a resultCode of 0 counts as success; any other code shows the
                        // failure toast and keeps the dialog open.
                        if (caseDetailEntity.getResultCode() == 0) {
                            ToastUtils.showToast(getContext(), "修改执业地区成功");
                            // Every key is prefixed with the stored userPhoneMnm string, so values
                            // are kept separately for each such value; for "u1" the display text
                            // lands under "u1practice".
                            SPUtils.getInstance().put(SPUtils.getInstance().getString(
                                    "userPhoneMnm") + "practice", tvPractice.getText().toString());
                            //执业地区名称Code
                            SPUtils.getInstance().put(SPUtils.getInstance().getString(
                                    "userPhoneMnm") + "practiceCityCode", addCode);
                            //执业地区名称
                            SPUtils.getInstance().put(SPUtils.getInstance().getString(
                                    "userPhoneMnm") + "practiceCity", address);
                            //省名称
                            SPUtils.getInstance().put(SPUtils.getInstance().getString(
                                    "userPhoneMnm") + "proveName", prove);
                            //市名称
                            SPUtils.getInstance().put(SPUtils.getInstance().getString(
                                    "userPhoneMnm") + "cityName", city);
                            //区名称
                            SPUtils.getInstance().put(SPUtils.getInstance().getString(
                                    "userPhoneMnm") + "districtName", district);
                            //省code
                            SPUtils.getInstance().put(SPUtils.getInstance().getString(
                                    "userPhoneMnm") + "proveCode", provinceCode);
                            //市code
                            SPUtils.getInstance().put(SPUtils.getInstance().getString(
                                    "userPhoneMnm") + "cityCode", cityCode);
                            //区code
                            if (TextUtils.isEmpty(districtCode)) {
                                // An unset district code becomes an empty string before it is
                                // saved and put in the event.
                                districtCode = "";
                            }
                            SPUtils.getInstance().put(SPUtils.getInstance().getString(
                                    "userPhoneMnm") + "districtCode", districtCode);
                            //刷新首页


                            EventBus.getDefault().postSticky(
                                    new HomeSelectCityEvent(
                                            address,
                                            addCode,
                                            provinceCode,
                                            prove,
                                            cityCode,
                                            city,
                                            districtCode,
                                            district
                                    )
                            );
                            // The sticky HomeSelectCityEvent above carries the same address, codes
                            // and names just saved, so the dialog closes only after both the store
                            // and the broadcast.
                            dismissAllowingStateLoss();
                        } else {
                            ToastUtils.showToast(getContext(), "修改执业地区失败");
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // Errors from the request land here; the dialog stays open and the toast
                        // shows the throwable's message.
                        ToastUtils.showToast(getContext(), "修改执业地区失败:" + e.getMessage());
                    }
                });
    }
}
