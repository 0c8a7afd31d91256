/*
 * Collects one cost entry: the user picks a cost type from a list fetched through the presenter
 * and types an amount, and submit sends the result to another screen over EventBus. Tapping the
 * type field asks the presenter for the list, and onPayNameSuccess shows it in a dialog. A pick
 * fills the field with the readable name and stores the matching key in mTypeCd. Submit needs both
 * the key and an amount, posts a ToCostDetailPayTypeEvent and closes the screen, so a subscriber
 * must already be registered to receive the entry.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.AddCostTwoDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayTypeBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.RefereeAndSentenceEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.ToCostDetailPayTypeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnStringListener;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.AddCostTwoDetailModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.AddCostTwoDetailPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.ExecuteTypeDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyInputFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:添加费用
 */
public class AddCostTwoDetailActivity
        extends BaseActivity<AddCostTwoDetailPresenter> implements AddCostTwoDetailContract.AddCostTwoDetailView {
    private EditText et_type, et_money;
    private Button btn_submit;
    /**
     * Display strings of the most recently fetched type list, in server order, handed to the
     * selection dialog.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Key of the chosen cost type; it stays null until a dialog pick and blocks submit while
     * empty.
     */
    private String mTypeCd;
    private IDetailTitleBar i_title_bar;

    @Override
    public int bindLayout() {
        return R.layout.activity_cost_add_two_detail;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        btn_submit = findViewById(R.id.btn_submit);
        et_type = findViewById(R.id.et_type);
        et_money = findViewById(R.id.et_money);
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);

        // The presenter must exist before any tap reaches onClick, because the type field calls
        // into it without a null check.
        mPresenter = new AddCostTwoDetailPresenter(new AddCostTwoDetailModel(), this);
    }

    @Override
    public void initListener() {
        // Both views route to this activity's onClick, which tells them apart by view id.
        btn_submit.setOnClickListener(this);
        et_type.setOnClickListener(this);
        //Id==R.id.et_money如果输入非数字却不是小数点的时候，判定正则
        MoneyInputFilter moneyInputFilter = new MoneyInputFilter();
        //限制小数2位
        moneyInputFilter.setDecimalLength(2);
        //限制金额上限
        moneyInputFilter.setMaxValue(9.99999999999E09);
        InputFilter[] filters = new InputFilter[]{moneyInputFilter};
        // setFilters replaces the whole filter array, so any filters from the layout, such as a
        // maxLength limit, no longer apply to this field.
        et_money.setFilters(filters);
    }

    @Override
    public void initData() {

    }


    /**
     * 验证是否只有数字和小数点(最多两位小数)的方法
     ***/
    private boolean IsOnlyPointNumber(String str) {
        String regex = "^\\d+\\.?\\d{0,2}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    @Override public void showLoadingView() {

    }

    @Override public void hideLoadingView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //添加费用类型
            case R.id.et_type:
                // Each tap sends a fresh request; the list arrives in onPayNameSuccess, and a
                // failure arrives in onError as a toast.
                mPresenter.getRequestCushionGetList();
                break;
            case R.id.btn_submit:
                // A second submit that DoubleClickUtil reports inside 1000 ms is dropped, so the
                // event is not posted twice.
                if (DoubleClickUtil.isDoubleClick(1000L))
                    return;
                if (TextUtils.isEmpty(mTypeCd)) {
                    showToast("请选择费用类型");
                    return;
                }
                if (TextUtils.isEmpty(et_money.getText().toString())) {
                    showToast("请输入金额");
                    return;
                }
                // The amount is passed as the raw typed text, for example "12.5", together with
                // the type key, the displayed type name and an empty fourth value.
                PayTypeBean payTypeBean = new PayTypeBean(mTypeCd, et_type.getText().toString(), et_money.getText().toString(), "");
                EventBus.getDefault().post(new ToCostDetailPayTypeEvent(payTypeBean));
                // The screen closes right after posting, so the entry exists only in the event.
                finish();
                break;
        }
    }

    //获取费用类型列表后弹出选择框
    @Override public void onPayNameSuccess(final List<RefereeAndSentenceEntity.DataBean> dataBean) {
        // Cleared first so repeated taps on the type field do not append the same names again.
        mList.clear();
        for (RefereeAndSentenceEntity.DataBean dataBeans : dataBean) {
            mList.add(dataBeans.getValue());
        }
        ExecuteTypeDialog executeTypeDialog = new ExecuteTypeDialog(mList, new OnStringListener() {
            @Override
            public void onClickString(String value) {
                et_type.setText(value);
                //存key
                for(RefereeAndSentenceEntity.DataBean bean:dataBean){
                    if (bean.getValue().equals(value)) {
                        mTypeCd = bean.getKey();
                    }
                }
            }
        });
        executeTypeDialog.setTextTitle("选择费用类型");
        executeTypeDialog.show(getSupportFragmentManager(), "");

    }


    @Override
    public void onError(String msg) {
        showToast(msg);
    }


    @Override public void whiteStatusBar() {
        super.whiteStatusBar();
    }
}
