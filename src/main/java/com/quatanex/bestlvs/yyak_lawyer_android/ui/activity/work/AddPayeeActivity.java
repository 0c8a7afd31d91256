/*
 * Collects a payee's account name, account number and deposit bank, and lets the add button act
 * only once all three fields hold text. Submitting hands off to AddPayeePresenter, which is built
 * with this activity as its view and reads the values back through the getter methods. On success
 * the screen posts an EventBus event and closes. With the "flag" extra set to 1, an AddPayeeEvent
 * carrying the three values lets a listener select the new payee; otherwise an
 * AddPayeeChangeListEvent only signals that the payee list changed. Errors hide the loading
 * indicator and show the message as a toast.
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
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.AddPayeeContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AddPayeeChangeListEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AddPayeeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.AddPayeeModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.AddPayeePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 设置收款账户界面
 */
public class AddPayeeActivity extends BaseActivity<AddPayeePresenter> implements AddPayeeContract.AddPayeeView {

    /**
     * Bound to the layout ids tv_account, tv_accountNumber and tv_depositBank. The getters and
     * onSuccess read their current text.
     */
    private EditText et_account, et_accountNumber, et_depositBank;
    private Button btn_add;

    // 1:添加后直接选择该收款人
    private int flag = 0;
    private IDetailTitleBar i_title_bar;

    @Override
    public int bindLayout() {
        return R.layout.activity_add_payee;
    }

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        // Read once per launch. Only the value 1 changes behaviour; a missing extra defaults to 0
        // and takes the list-refresh path in onSuccess.
        flag = getIntent().getIntExtra("flag", 0);
        et_account = findViewById(R.id.tv_account);
        et_accountNumber = findViewById(R.id.tv_accountNumber);
        et_depositBank = findViewById(R.id.tv_depositBank);
        btn_add = findViewById(R.id.btn_add);

        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);
        if (flag == 1) {
            // With flag 1 the label says the payee will be added and selected, matching the
            // AddPayeeEvent sent in onSuccess.
            btn_add.setText("添加并选择");
        }
        // The button starts disabled because the fields start empty; updateAddButton re-enables it
        // once every field has text.
        btn_add.setClickable(false);
        // The presenter receives this activity as its view, and the request fields come from
        // getAccount, getAccountNumber and getDepositBank.
        mPresenter = new AddPayeePresenter(new AddPayeeModel(), this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // Each of the three watchers below reruns updateAddButton after every edit, so clearing
        // any one field makes the button gray and unclickable again.
        btn_add.setOnClickListener(this);
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateAddButton();
            }
        });
        et_accountNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateAddButton();
            }
        });
        et_depositBank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateAddButton();
            }
        });
    }

    //判断是否可点击
    private void updateAddButton() {
        // Whitespace-only text counts as filled, because TextUtils.isEmpty only tests for null or
        // zero length.
        if (TextUtils.isEmpty(et_account.getText().toString()) || TextUtils.isEmpty(et_accountNumber.getText().toString())
                || TextUtils.isEmpty(et_depositBank.getText().toString())) {
            btn_add.setBackgroundResource(R.drawable.btn_gray_bg);
            btn_add.setClickable(false);
        } else {
            btn_add.setBackgroundResource(R.drawable.bt__login_blue);
            btn_add.setClickable(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Returns at once when DoubleClickUtil reports a repeat click for the 1000 window, so one
        // tap cannot send two add requests.
        if (DoubleClickUtil.isDoubleClick(1000)) {
            return;
        }
        // Checks the same three-field condition as updateAddButton again, so the request only goes
        // out with every field filled.
        if (!TextUtils.isEmpty(et_account.getText().toString())
                && !TextUtils.isEmpty(et_accountNumber.getText().toString())
                && !TextUtils.isEmpty(et_depositBank.getText().toString())) {
            // The request is started before the loading view appears. Either onSuccess or onError
            // hides the loading view again.
            mPresenter.postRequestCushionPayeeAdd();
            showLoadingView();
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
    public String getAccount() {
        return et_account.getText().toString();
    }

    @Override
    public String getAccountNumber() {
        return et_accountNumber.getText().toString();
    }

    @Override
    public String getDepositBank() {
        return et_depositBank.getText().toString();
    }

    @Override
    public void onError(String msg) {
        // The screen stays open after an error, so the user can correct the input and tap again.
        hideLoadingView();
        showToast(msg);
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public void onSuccess() {
        hideLoadingView();
        if (flag == 1) {
            // Reads the field text at success time, which is the same text the presenter sent,
            // since the request was made from these fields.
            EventBus.getDefault().post(new AddPayeeEvent(et_account.getText().toString(), et_accountNumber.getText().toString(), et_depositBank.getText().toString()));
        } else
            EventBus.getDefault().post(new AddPayeeChangeListEvent());
        // Both branches close the screen after posting their event.
        finish();
    }
}
