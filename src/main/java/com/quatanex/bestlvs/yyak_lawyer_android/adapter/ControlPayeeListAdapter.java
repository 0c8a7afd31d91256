/*
 * Binds payee rows with the account name, the deposit bank and the account number split into
 * groups of four characters.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;

import java.util.List;

public class ControlPayeeListAdapter extends BaseQuickAdapter<PayeeEntity.DataBean, BaseViewHolder> {
    public ControlPayeeListAdapter(List<PayeeEntity.DataBean> data) {
        super(R.layout.item_control_payee_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayeeEntity.DataBean item) {
        helper.setText(R.id.item_tv_account, item.getAccount());
        // A space goes before each positive index divisible by 4, so "1234567890" becomes "1234
        // 5678 90".
        char[] n = item.getAccountNumber().toCharArray();
        String str = "";
        for (int j = 0; j <= n.length - 1; j++) {
            if (j % 4 == 0 && j > 0) {
                str += " ";
            }
            str += n[j];
        }

        helper.setText(R.id.item_tv_accountNumber, str);
        helper.setText(R.id.item_tv_depositBank, item.getDepositBank());
    }
}
