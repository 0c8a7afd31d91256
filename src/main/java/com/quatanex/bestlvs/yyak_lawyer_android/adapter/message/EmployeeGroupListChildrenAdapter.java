/*
 * Binds the members of one group: their name, a default avatar, and an online avatar when the
 * member's code appears in MyWebSocketClientService.onLineIds. It also registers the send-message
 * button as a child click target, so the parent adapter's child-click listener receives taps on
 * it.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter.message;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.EmployeeGroupListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.service.MyWebSocketClientService;

import java.util.List;

/**
 * @Description: 通讯录列表(二级)
 */
public class EmployeeGroupListChildrenAdapter extends BaseQuickAdapter<EmployeeGroupListEntity.DataBean.ChildrenBeanX.ChildrenBean, BaseViewHolder> {

    public EmployeeGroupListChildrenAdapter(List<EmployeeGroupListEntity.DataBean.ChildrenBeanX.ChildrenBean> data) {
        super(R.layout.item_employee_group_list_children_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmployeeGroupListEntity.DataBean.ChildrenBeanX.ChildrenBean item) {
        helper.setText(R.id.tv_name, item.getName());

        ImageView imageView = helper.getView(R.id.iv_head);
        // The avatar is reset before the check so a recycled row does not keep the online icon.
        imageView.setImageResource(R.mipmap.ic_min_head);

        helper.addOnClickListener(R.id.btn_item_send_message);
        // Linear scan of the shared static online-id collection that stops at the first match.
        for (String s : MyWebSocketClientService.onLineIds) {
            if (item.getCode().equals(s)) {
                imageView.setImageResource(R.mipmap.ic_service_head_on_lin);
                break;
            }
        }
    }
}
