/*
 * Turns each record from the query history into one list row. The row shows the order number, a
 * name line and an ID line chosen by record type, a pay-status label with an action button, and
 * the search time. Each bind first resets the label and button to one default color, background
 * and visibility. The branches on the pay status code and the order status code then override only
 * what differs, so a recycled row never keeps the previous record's status styling.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LoseTrustRecordEntity;

import java.util.List;

/**
 * 失信被执行人查询 查询历史
 */
public class LoseTrustRecordAdapter extends BaseQuickAdapter<LoseTrustRecordEntity.DataBean, BaseViewHolder> {
    /**
     * 构造方法进行一次初始化
     */
    public LoseTrustRecordAdapter(List<LoseTrustRecordEntity.DataBean> data) {
        // The base adapter keeps the list and calls convert once for each visible row, passing
        // that row's record.
        super(R.layout.item_lose_trust_record_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LoseTrustRecordEntity.DataBean item) {
        //绑定数据
        helper.setText(R.id.tv_orderId, "订单号：" + item.getOrderNo());
        // Type "0" takes the personal branch: a name and a masked ID number. Every other type
        // value shows the name as a company name and the ID as an organization code, written in
        // full with no masking.
        if (item.getType().equals("0")) {
            helper.setText(R.id.tv_name, "姓 名：" + item.getName());
            if (!TextUtils.isEmpty(item.getIdNum())) {
                // Masks ID characters 6 to 13: an 18-character number keeps its first six and last
                // four, e.g. 110101 + ******** + 1234. Shorter IDs have the bounds clamped to their
                // length.
                helper.setText(R.id.tv_idNum, "身份证：" + item.getIdNum().substring(0, Math.min(6, item.getIdNum().length())) + "********" + item.getIdNum().substring(Math.min(14, item.getIdNum().length()), item.getIdNum().length()));
            }
        } else {
            helper.setText(R.id.tv_name, "企业名称：" + item.getName());
            helper.setText(R.id.tv_idNum, "机构代码：" + item.getIdNum());
        }
        // The label and the button are held as views, because their colors, background and
        // visibility change per status as well as their text.
        TextView tv_payStatusName = helper.getView(R.id.tv_payStatusName);
        TextView tv_payStatusCode = helper.getView(R.id.tv_payStatusCode);


        String payStatusCode = item.getPayStatusCode();//支付状态编码
        String payStatusName = item.getPayStatusName();

        // These defaults run before the status branches on every bind. Each branch then changes
        // only what it needs.
        tv_payStatusCode.setTextColor(Color.parseColor("#F13A5C"));
        tv_payStatusCode.setBackgroundResource(R.drawable.ic_pink_btn_v);
        tv_payStatusName.setTextColor(Color.parseColor("#F13A5C"));
        tv_payStatusCode.setVisibility(View.VISIBLE);

        String orderStatusCode = item.getOrderStatusCode(); //订单状态
        String orderStatusName = item.getOrderStatusName();

        // Decision table. "U" with order "C" shows a closed label and hides the button. "U" with
        // any other order code shows a waiting label and a pay button in the default style. "S"
        // switches to the second color and background with a details button. Any other pay code
        // keeps the default style with a pay-again button.
        if (payStatusCode.equals("U")) {
            //未支付
            if (orderStatusCode.equals("C")) {
                //订单关闭
                tv_payStatusName.setText("订单关闭");
                // Only the closed-order path hides this button; every bind shows it again before
                // this point, so recycled views do not stay hidden.
                tv_payStatusCode.setVisibility(View.GONE);
            } else {
                //订单待支付
                tv_payStatusName.setText("等待支付中...");
                tv_payStatusCode.setText("去支付");
            }
        } else {
            // Both non-"U" branches share the label assignment after this if/else, so the server's
            // status name is what appears for paid and failed records alike.
            if (payStatusCode.equals("S")) {//已经支付 成功
                //蓝色
                tv_payStatusName.setTextColor(Color.parseColor("#0D70E2"));
                tv_payStatusCode.setTextColor(Color.parseColor("#0D70E2"));
                tv_payStatusCode.setBackgroundResource(R.drawable.ic_blue_btn_v);
                tv_payStatusCode.setText("查询详情");
            } else {//支付失败
                //红色
                tv_payStatusCode.setText("重新支付");
            }
            // Prefixing with "" turns a null status name into the text "null" instead of throwing.
            tv_payStatusName.setText("" + item.getPayStatusName());
        }

        // The time is written only when it is non-empty.
        if (!TextUtils.isEmpty(item.getSearchDateTime())) {
            helper.setText(R.id.tv_searchDateTime, item.getSearchDateTime());
        }


    }

}
