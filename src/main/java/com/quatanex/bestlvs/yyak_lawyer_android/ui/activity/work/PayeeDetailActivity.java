/*
 * Shows one payee's account name, bank account number and deposit bank in editable fields, taking
 * the record from the launching intent's "data" extra. Text watchers copy each edit straight back
 * into that record, and the view-contract getters read from the record rather than from the views.
 * The amend and delete buttons show a loading overlay and start a presenter request. onSuccess
 * posts an AddPayeeChangeListEvent on the default EventBus and closes the screen, while onError
 * only hides the overlay.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.PayeeDetailContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AddPayeeChangeListEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.PayeeDetailModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.PayeeDetailPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 收款人详情
 */
public class PayeeDetailActivity extends BaseActivity<PayeeDetailPresenter> implements PayeeDetailContract.PayeeDetailView {

    // 收款人数据
    private PayeeEntity.DataBean mData;
    private IDetailTitleBar i_title_bar;
    private EditText et_account, et_accountNumber, et_depositBank;
    private Button btn_amend, btn_clear;

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        // Every later method dereferences mData, so the caller must put a PayeeEntity.DataBean
        // under the "data" extra.
        mData = (PayeeEntity.DataBean) getIntent().getSerializableExtra("data");
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);
        et_account = findViewById(R.id.tv_account);
        et_accountNumber = findViewById(R.id.tv_accountNumber);
        et_depositBank = findViewById(R.id.tv_depositBank);
        btn_amend = findViewById(R.id.btn_amend);
        btn_clear = findViewById(R.id.btn_clear);
        // The presenter gets this activity as its view; the getters at the end of the class are
        // how it obtains the payee id and the edited field values.
        mPresenter = new PayeeDetailPresenter(new PayeeDetailModel(), this);
    }

    @Override
    public void initListener() {
        btn_amend.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//文本改变之前
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//文本正在改变
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps mData in step with the field after every change, so getAccount returns the
                // latest edit even though onClick only checks the views.
                mData.setAccount(et_account.getText().toString());
            }
        });
        et_depositBank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//文本改变之前
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//文本正在改变
            }

            @Override
            public void afterTextChanged(Editable s) {
                mData.setDepositBank(et_depositBank.getText().toString());
            }
        });
        et_accountNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//文本改变之前
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//文本正在改变
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the text as it appears in the field, spaces included.
                mData.setAccountNumber(et_accountNumber.getText().toString());
            }
        });
    }

    @Override
    public void initData() {
        et_account.setText(mData.getAccount());
        // A null or empty account number leaves the field untouched, so no spacing is applied.
        if (!TextUtils.isEmpty(mData.getAccountNumber())) {
            String newAdd = "";
            char[] chars = mData.getAccountNumber().toCharArray();
            // Inserts a space before every index that is a positive multiple of 4, grouping digits
            // in fours: "1234567890" becomes "1234 5678 90".
            for (int i = 0; i < chars.length; i++) {
                if (i % 4 == 0 && i > 0) {
                    newAdd += " ";
                }
                newAdd += chars[i];
            }
            et_accountNumber.setText(newAdd);
        }
        et_depositBank.setText(mData.getDepositBank());
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_payee_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //修改
            case R.id.btn_amend:
                // Returns early when DoubleClickUtil reports a repeat within 1000, so that tap
                // sends no request.
                if (DoubleClickUtil.isDoubleClick(1000)) {
                    return;
                }
                // The checks run in field order and stop at the first empty field, so each tap
                // shows at most one toast.
                if (TextUtils.isEmpty(et_account.getText().toString())) {
                    showToast("请输入账户名称");
                    return;
                }
                if (TextUtils.isEmpty(et_accountNumber.getText().toString())) {
                    showToast("请输入银行账户");
                    return;
                }
                if (TextUtils.isEmpty(et_depositBank.getText().toString())) {
                    showToast("请输入开户行");
                    return;
                }
                // The overlay goes up before the request; onSuccess or onError takes it down.
                showLoadingView();
                mPresenter.postRequestCushionPayeeEdit();
                break;
            //删除
            case R.id.btn_clear:
                if (DoubleClickUtil.isDoubleClick(1000)) {
                    return;
                }
                // Delete skips the empty-field checks, and here the request is started before the
                // overlay is shown.
                mPresenter.postRequestCushionPayeeDel();
                showLoadingView();
                break;
            default:
                break;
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
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public String getPayeeId() {
        // These getters read mData, not the EditTexts; the watchers in initListener keep the two
        // equal after any edit.
        return mData.getPayeeId();
    }

    @Override
    public String getAccount() {
        return mData.getAccount();
    }

    @Override
    public String getAccountNumber() {
        return mData.getAccountNumber();
    }

    @Override
    public String getDepositBank() {
        return mData.getDepositBank();
    }

    @Override
    public void onError(String msg) {
        // Only the overlay is hidden; msg is not shown and the screen stays open for another try.
        hideLoadingView();
    }

    @Override
    public void onSuccess() {
        hideLoadingView();
        // The event is posted before finish so that subscribers get it while this screen is still
        // closing.
        EventBus.getDefault().post(new AddPayeeChangeListEvent());
        finish();
    }
}
