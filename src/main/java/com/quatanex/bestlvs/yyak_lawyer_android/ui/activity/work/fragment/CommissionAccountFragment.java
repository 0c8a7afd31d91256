/*
 * Shows a commission's payee account (name, masked account number and bank) and lets the user
 * replace it when the fragment is editable. The initial values come from the dataBean passed to
 * the constructor, and code decides whether the payee button works. A new payee can come from the
 * presenter's list dialog or from an AddPayeeEvent on EventBus. Every source stores the full
 * number in mAccountNumber and shows only the masked form. The host reads the current values back
 * through getAccount, getAccoutNumber and getDepositBank.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment;

import android.view.View;
import android.widget.TextView;

import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommissionAccountContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionNewDetailEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.AddPayeeEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnCommissionAccountFragmentListener;
import com.quatanex.bestlvs.yyak_lawyer_android.listener.OnPayeeListListener;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.CommissionAccountModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.CommissionAccountPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.PayeeListDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.CmnStringUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommissionAccountFragment extends BaseFragment<CommissionAccountPresenter>
        implements CommissionAccountContract.CommissionAccountView {
    private TextView tv_account, tv_accountNumber,tv_depositBank;
    public OnCommissionAccountFragmentListener mListener;

    private TextView btn_select_payee;
    /**
     * Gates the payee button: onClick ignores taps while this is false.
     */
    private boolean mIsCompile=false;
    /**
     * The full account number; the label holds only the masked form. It stays null until dataBean,
     * the dialog or an event supplies one.
     */
    private String mAccountNumber;

    private CommissionNewDetailEntity.DataBean dataBean;
    private int code;
    /**
     * With this constructor dataBean stays null and code stays 0, so the fragment starts editable
     * with empty fields.
     */
    public CommissionAccountFragment() {
    }

    public CommissionAccountFragment(CommissionNewDetailEntity.DataBean dataBean, int code) {
        this.dataBean=dataBean;
        this.code=code;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_commission_account;
    }

    public void setCommissionAccountFragmentListener(OnCommissionAccountFragmentListener commissionAccountFragmentListener) {
        this.mListener = commissionAccountFragmentListener;
    }

    @Override
    public void initView(View view) {
        // Registered here and unregistered in onDestroy, so events are received only between those
        // two calls.
        EventBus.getDefault().register(this);
        tv_account = view.findViewById(R.id.tv_account);
        tv_accountNumber = view.findViewById(R.id.tv_accountNumber);
        tv_depositBank=view.findViewById(R.id.tv_depositBank);
        btn_select_payee = view.findViewById(R.id.btn_select_payee);
        mPresenter = new CommissionAccountPresenter(new CommissionAccountModel(), this);
        // For example, code 0 makes the fragment editable; 1, 2, 3 or any other value leaves it
        // read-only, and 2 and 3 also blank the button text.
        switch (code){
            case 0:
                mIsCompile=true;
                break;
            case 1:
                break;
            case 2:
            case 3:
                btn_select_payee.setText("");
                break;
        }
        changeIsCompile(mIsCompile);
    }

    /**
     * Read-only mode blanks the button text instead of hiding it. The call then refills the fields
     * from dataBean, so calling setMIsCompile after a payee pick brings back the dataBean values
     * wherever they are non-null.
     */
    private void changeIsCompile(boolean isCompile){
        if(isCompile){
            btn_select_payee.setText("选择收款方");
        }else{
            btn_select_payee.setText("");

        }
        initDataByMData();
    }
    private void initDataByMData(){
        // Null when the system re-created the fragment.
        if (dataBean == null) {
            return;
        }
        // Each field is set only when its value is non-null, so a missing value leaves that
        // label's current text unchanged.
        if (dataBean.getAccount() != null) {
            tv_account.setText(dataBean.getAccount().toString());
        }
        if (dataBean.getAccountNumber() != null) {
            // The label gets the masked number, while the raw number is kept for getAccoutNumber.
            tv_accountNumber.setText(CmnStringUtils.maskAccount(dataBean.getAccountNumber().toString()));
            mAccountNumber=dataBean.getAccountNumber().toString();
        }
        if (dataBean.getDepositBank() != null) {
            // Appending "" turns the bank value into text through its string form.
            tv_depositBank.setText(dataBean.getDepositBank() + "");
        }
    }

    @Override
    public void initListener() {
        btn_select_payee.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //tv的数据初始化
        if (dataBean == null) {
            return;
        }
        if (dataBean.getAccount() != null) {
            tv_account.setText(dataBean.getAccount().toString());
        }
        if (dataBean.getAccountNumber() != null) {
            tv_accountNumber.setText(CmnStringUtils.maskAccount(dataBean.getAccountNumber().toString()));
            mAccountNumber=dataBean.getAccountNumber().toString();
        }
        if (dataBean.getDepositBank() != null) {
            tv_depositBank.setText(dataBean.getDepositBank() + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_payee:
                if (DoubleClickUtil.isDoubleClick(1000L))
                    return;
                // In read-only mode the tap is dropped silently after the double-click check.
                if(!mIsCompile){
                    return;
                }
                // The payee list arrives in onCushionPaySuccess, and failures arrive in onError.
                mPresenter.postRequestCushionPayeeGetList();
                break;
        }
    }


    /**
     * Hides the loading view and shows the error message.
     */
    @Override
    public void onError(String msg) {
        hideLoadingView();
        showToast(msg);
    }

    @Override public void onCushionPaySuccess(List<PayeeEntity.DataBean> dataBean) {
        hideLoadingView();
        // A pick in the dialog updates the three labels and the stored full number in the same way
        // as an AddPayeeEvent.
        PayeeListDialog payeeListDialog = new PayeeListDialog(dataBean, new OnPayeeListListener() {
            @Override public void onClick(String account, String accountNo, String depositBank) {
                tv_account.setText(account);
                tv_accountNumber.setText(CmnStringUtils.maskAccount(accountNo));
                mAccountNumber=accountNo;
                tv_depositBank.setText(depositBank);
            }
        });
        // getActivity must be non-null, so the result must arrive while the fragment is still
        // attached.
        payeeListDialog.show(getActivity().getSupportFragmentManager(), "");
    }

    @Override public void showLoadingView() {
        MyViewUtils.showLoading(getContext());
    }

    @Override public void hideLoadingView() {
        MyViewUtils.hideLoading();
    }

    @Override
    public String getAccount() {
        // Returns the displayed name, which may be empty if no source has set it.
        return tv_account.getText().toString();
    }

    @Override
    public String getAccoutNumber() {
        // Returns the unmasked number, unlike the label, which shows the masked form.
        return mAccountNumber;
    }

    @Override
    public void setMIsCompile(boolean mIsCompile) {
        this.mIsCompile = mIsCompile;
        // Switching modes also re-applies the dataBean values through changeIsCompile.
        changeIsCompile(mIsCompile);
    }

    @Override public String getDepositBank() {
        // Returns the bank text as it is displayed.
        return tv_depositBank.getText().toString();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread so it can write views. It updates the payee even when the fragment
     * is read-only.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addPayeeEvent(AddPayeeEvent event) {
        tv_account.setText(event.account);
        tv_accountNumber.setText(CmnStringUtils.maskAccount(event.accountNumber));
        mAccountNumber=event.accountNumber;
        tv_depositBank.setText(event.depositBank);
    }
}
