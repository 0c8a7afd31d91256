/*
 * Renders each case together with its fee lines: the case name and number, the summed fee amount,
 * an add button, and a nested SwipeRecyclerView of fee details that can be opened or folded. User
 * actions do not change the data here; they are posted on the default EventBus as PositionEvent,
 * DeleteFeiYongEvent or ShowPositionEvent, carrying the row's adapter position. A subscriber
 * elsewhere must apply each change and re-bind. The isClick flag, set through setClick, turns the
 * add button and the swipe-to-delete menu on or off for the rows bound after it changes.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CustomDetailListBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayTypeBean;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DeleteFeiYongEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.PositionEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.ShowPositionEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.AddCostTwoDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontDisplayUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CustomDetailListBeanAdapter extends BaseQuickAdapter<CustomDetailListBean, BaseViewHolder> {
    private Activity context;
    /**
     * Defaults to true, so rows are editable unless setClick(false) is called first; rows already
     * bound keep their listeners until they are bound again.
     */
    private boolean isClick = true;

    public CustomDetailListBeanAdapter(List<CustomDetailListBean> data, Activity context) {
        super(R.layout.item_custom_detail_list_bean_view, data);
        this.context = context;
    }

    public void setClick(boolean click) {
        isClick = click;
    }


    @Override
    protected void convert(final BaseViewHolder helper, final CustomDetailListBean item) {
        helper.setText(R.id.tv_name, item.caseName);
        helper.setText(R.id.tv_code, "案件号:" + item.caseNo);

        List<PayTypeBean> feeDetailList = item.getFeeDetailList();
        // Fee amounts are strings that are summed as doubles; null entries and null amounts are
        // skipped, and a null or empty list gives 0.0. For example, amounts "100.5" and "20" give
        // 120.5 before formatting. A non-numeric amount makes parseDouble throw
        // NumberFormatException.
        double money = 0.0;
        if (null != feeDetailList) {
            for (PayTypeBean feeDetail : feeDetailList) {
                if (null != feeDetail && null != feeDetail.getAmount())
                    money = money + Double.parseDouble(feeDetail.getAmount());
            }
        }
        helper.setText(R.id.tv_money, MoneyUtils.formatMoneyDip(money) + "元");
        final TextView btn_show = helper.getView(R.id.btn_show);
        TextView btn_add = helper.getView(R.id.btn_add);
        if (isClick) {
            btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read when the click happens, not at bind time, so the
                    // posted position follows any moves made after binding; it is posted before
                    // the add screen starts.
                    EventBus.getDefault().post(new PositionEvent(helper.getAdapterPosition()));
                    context.startActivity(new Intent(context, AddCostTwoDetailActivity.class));
                }
            });
        } else {
            btn_add.setOnClickListener(null);
            btn_add.setTextColor(Color.parseColor("#AAAAAA"));
        }
        final SwipeRecyclerView srv = helper.getView(R.id.srv_two);
        srv.setLayoutManager(new LinearLayoutManager(context));
        // With no fee lines the nested adapter is cleared and the list hidden, so a recycled view
        // does not keep showing another case's fees.
        if (null == feeDetailList || feeDetailList.size() == 0) {
            srv.setAdapter(null);
            srv.setVisibility(View.GONE);
        } else {
            final PayDetailListAdapter adapter = new PayDetailListAdapter(feeDetailList);
            if (isClick) {
                SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
                    @Override
                    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int pos) {
                        int width = FontDisplayUtil.dip2px(context, 60);
                        SwipeMenuItem rightItem = new SwipeMenuItem(context)
                                .setBackground(R.drawable.ic_cehua_bg)
                                .setText("删除")
                                .setTextColor(Color.WHITE)
                                .setWidth(width)
                                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        rightMenu.addMenuItem(rightItem); // 添加一个按钮到右侧菜单。

                    }
                };
                /**
                 * 菜单点击监听。
                 */
                OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
                    @Override
                    public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                        menuBridge.closeMenu();
                        // Two positions are posted: the outer row's position, read at click time,
                        // and adapterPosition, which is the fee line inside the nested list. The
                        // deletion itself is left to the subscriber.
                        EventBus.getDefault().post(new DeleteFeiYongEvent(helper.getAdapterPosition(), adapterPosition));
                    }
                };
                // The menu listener and creator are set only when isClick is true; when it is
                // false, this bind sets neither of them.
                srv.setOnItemMenuClickListener(mItemMenuClickListener);
                srv.setSwipeMenuCreator(mSwipeMenuCreator);
            }
            srv.setAdapter(adapter);
        }
        // Without fee lines the toggle shows the expand label, gets a muted color and loses its
        // click listener, so it cannot open an empty list.
        if (null == feeDetailList || feeDetailList.size() == 0) {
            btn_show.setText("展开明细");
            btn_show.setTextColor(Color.parseColor("#666666"));
            btn_show.setOnClickListener(null);
        } else {
            // item.isShow sets the state at each bind, but the click handler below only changes
            // the view and posts ShowPositionEvent. So unless a subscriber updates isShow, the row
            // goes back to its old state when it is re-bound.
            if (item.isShow) {
                srv.setVisibility(View.VISIBLE);
                btn_show.setText("收起明细");
            } else {
                srv.setVisibility(View.GONE);
                btn_show.setText("展开明细");
            }
            btn_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The nested list's current visibility, not item.isShow, decides which way the
                    // toggle goes.
                    if (srv.getVisibility() == View.VISIBLE) {
                        EventBus.getDefault().post(new ShowPositionEvent(helper.getAdapterPosition(), false));
                        srv.setVisibility(View.GONE);
                        btn_show.setText("展开明细");
                    } else {
                        EventBus.getDefault().post(new ShowPositionEvent(helper.getAdapterPosition(), true));
                        srv.setVisibility(View.VISIBLE);
                        btn_show.setText("收起明细");
                    }
                }
            });
        }
    }
}
