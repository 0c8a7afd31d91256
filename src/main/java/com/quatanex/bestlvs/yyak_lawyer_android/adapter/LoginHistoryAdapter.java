/*
 * Lists past login phone numbers as strings, one per row in the tv_phone view of
 * item_login_history.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;

import java.util.List;

/**
 * 登录页下拉的历史登录手机号，点中的号码由登录页填入输入框。
 */
public class LoginHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public LoginHistoryAdapter(List<String> data) {
        super(R.layout.item_login_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The number is shown exactly as stored, without masking.
        helper.setText(R.id.tv_phone, item);
    }
}
