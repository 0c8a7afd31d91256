package com.quatanex.bestlvs.yyak_lawyer_android.adapter.message;

import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.GroupMsgEntity;

import java.util.List;

/**
 * @Description: 群聊列表
 */
public class GroupListAdapter extends BaseQuickAdapter<GroupMsgEntity.DataBean.EmployeeListBean, BaseViewHolder> {
    /**
     * Reuses the second-level contact row layout.
     */
    public GroupListAdapter(List<GroupMsgEntity.DataBean.EmployeeListBean> data) {
        super(R.layout.item_employee_group_list_children_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMsgEntity.DataBean.EmployeeListBean item) {
        helper.setText(R.id.tv_name, item.getEmployeeName());
        helper.addOnClickListener(R.id.btn_item_send_message);

        // The send button is hidden on the current user's own row and shown on every
        // other row, so a recycled view never keeps a stale visibility.
        String imUserId = SPUtils.getInstance().getString("imUserId");
        if (imUserId.equals(item.getEmployeeCode())) {
            helper.getView(R.id.btn_item_send_message).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.btn_item_send_message).setVisibility(View.VISIBLE);
        }


    }
}
