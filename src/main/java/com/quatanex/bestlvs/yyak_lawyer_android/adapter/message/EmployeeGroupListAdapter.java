/*
 * Renders the first-level groups of a contact directory, each row holding a nested member list
 * built by EmployeeGroupListChildrenAdapter. The row's isUnfold flag decides whether the nested
 * list is visible and which arrow is shown. Clicks on a member row, or on its send button, are
 * forwarded through AdapterInterface with the member's position and the parent group.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.EmployeeGroupListEntity;

import java.util.List;

/**
 * @Description: 通讯录列表（一级）
 */
public class EmployeeGroupListAdapter extends BaseQuickAdapter<EmployeeGroupListEntity.DataBean.ChildrenBeanX, BaseViewHolder> {

    private Context context;
    private AdapterInterface adapterInterface;

    public EmployeeGroupListAdapter(List<EmployeeGroupListEntity.DataBean.ChildrenBeanX> data, Context context, AdapterInterface adapterInterface) {
        super(R.layout.item_employee_group_list_view, data);
        this.context = context;
        this.adapterInterface = adapterInterface;
    }

    @Override
    protected void convert(BaseViewHolder helper, EmployeeGroupListEntity.DataBean.ChildrenBeanX item) {
        // The title is the group name followed by childrenTotal in parentheses, for example
        // "Sales(12)".
        helper.setText(R.id.tv_name_number, item.getName() + "(" + item.getChildrenTotal() + ")");
        // 上拉 下拉
        ImageView iv_pull_down = helper.getView(R.id.iv_pull_down);
        // rv 展开 收起
        RecyclerView rv_children = helper.getView(R.id.rv_children);
        // A new layout manager and child adapter are created on every bind, so a recycled row
        // always shows this group's own children.
        rv_children.setLayoutManager(new LinearLayoutManager(context));
        // 设置点击二级列表item
        EmployeeGroupListChildrenAdapter childrenAdapter = new EmployeeGroupListChildrenAdapter(item.getChildren());
        rv_children.setAdapter(childrenAdapter);
        // 设置展开/隐藏
        if (item.isUnfold ) {
            rv_children.setVisibility(View.VISIBLE);
            iv_pull_down.setImageResource(R.mipmap.ic_top_arrows);
        } else {
            rv_children.setVisibility(View.GONE);
            iv_pull_down.setImageResource(R.mipmap.ic_pull_down);
        }

        childrenAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the index within the group's children together with the group itself, so
                // the receiver finds the member through item.getChildren().
                adapterInterface.getInterface(position, item);
            }
        });
        childrenAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the send button, which the child adapter registers as a click target, is
                // forwarded; other child views are ignored.
                if (view.getId() == R.id.btn_item_send_message)
                    adapterInterface.getInterface(position, item);
            }
        });
    }

    /**
     * 二级列表 item 点击回调
     */
    public interface AdapterInterface {
        /**
         * i is the member's index in item's children list.
         */
        void getInterface(int i, EmployeeGroupListEntity.DataBean.ChildrenBeanX item);
    }
}
