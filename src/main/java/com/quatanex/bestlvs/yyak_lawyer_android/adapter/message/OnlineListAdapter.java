/*
 * Binds online-list rows of ChildrenBeanX items with the same logic as
 * EmployeeGroupListChildrenAdapter: name, a default avatar, an online avatar when the code appears
 * in MyWebSocketClientService.onLineIds, and the send button registered as a child click target.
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
 * @Description: 在线列表
 */
public class OnlineListAdapter extends BaseQuickAdapter<EmployeeGroupListEntity.DataBean.ChildrenBeanX, BaseViewHolder> {

    public OnlineListAdapter(List<EmployeeGroupListEntity.DataBean.ChildrenBeanX> data) {
        super(R.layout.item_employee_group_list_children_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmployeeGroupListEntity.DataBean.ChildrenBeanX item) {
        helper.setText(R.id.tv_name, item.getName());
        ImageView imageView = helper.getView(R.id.iv_head);
        // The avatar is reset first so a recycled row does not keep the online icon.
        imageView.setImageResource(R.mipmap.ic_min_head);

        helper.addOnClickListener(R.id.btn_item_send_message);
        // Scans the shared static online ids and stops at the first matching code.
        for (String s : MyWebSocketClientService.onLineIds) {
            if (item.getCode().equals(s)) {
                imageView.setImageResource(R.mipmap.ic_service_head_on_lin);
                break;
            }
        }
    }

}
