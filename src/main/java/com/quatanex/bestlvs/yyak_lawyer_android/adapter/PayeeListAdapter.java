/*
 * Shows the payee accounts. Each row has the account name followed by the card number masked
 * through CmnStringUtils.maskAccount in parentheses, and the deposit bank below.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.CmnStringUtils;

import java.util.List;

/**
 - Description: 收款方信息
 */
public class PayeeListAdapter extends BaseQuickAdapter<PayeeEntity.DataBean, BaseViewHolder> {
    public PayeeListAdapter(List<PayeeEntity.DataBean> data) {
        super(R.layout.item_payee_list_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayeeEntity.DataBean item) {
        String accountNumber = item.getAccountNumber();//卡号
        // The row reads as the account, then "(", the masked number, then ")". No other text
        // surrounds the masked value.
        helper.setText(R.id.tv_account_accountNumber, item.getAccount() + "(" + CmnStringUtils.maskAccount(accountNumber) + ")");
        // The bank name is written exactly as received.
        helper.setText(R.id.tv_depositBank, item.getDepositBank());


    }
}
