/*
 * Fills contract list rows through BaseQuickAdapter's convert, where name, serial number, date
 * range and status name each show blank when empty. The contract class picks the button label, and
 * "普通合同" shows the sign date. Any other non-empty class is handled as electronic: the status is
 * colored by sign status code, and the date line shows either the sign deadline or the sign date.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ContractListEntity;

import java.util.List;

public class ContractListAdapter extends BaseQuickAdapter<ContractListEntity.DataBean, BaseViewHolder> {


    public ContractListAdapter(List<ContractListEntity.DataBean> data) {
        super(R.layout.item_contract_list_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContractListEntity.DataBean item) {
        //名称
        if (TextUtils.isEmpty(item.getName())) {
            helper.setText(R.id.tv_name, "");
        } else {
            helper.setText(R.id.tv_name, item.getName());
        }

        if (TextUtils.isEmpty(item.getSerialNo())) {
            helper.setText(R.id.tv_serialNo, "");
        } else {
            helper.setText(R.id.tv_serialNo, "合同ID：" + item.getSerialNo());
        }


        // The date range appears only when both ends are present; one missing end blanks the whole
        // line.
        if (TextUtils.isEmpty(item.getStartDt()) || TextUtils.isEmpty(item.getEndDt())) {
            helper.setText(R.id.tv_startDt_endDt, "");
        } else {
            helper.setText(R.id.tv_startDt_endDt, "起止日期:" + item.getStartDt() + "至" + item.getEndDt());
        }

        //合同状态
        TextView tv_contractSatutsName = helper.getView(R.id.item_contractSatutsName);

        TextView tv_apply_btn = helper.getView(R.id.item_apply_btn);

        String contractClass = item.getContractClass();
        if (TextUtils.isEmpty(item.getContractSatutsName())) {
            tv_contractSatutsName.setText("");
        } else {
            tv_contractSatutsName.setText(item.getContractSatutsName());
        }


        // With an empty contract class the button text, status color and sign date line are not
        // set here, so they keep whatever the reused row view last held. The same holds for the
        // status color of paper contracts and of sign status codes not listed below.
        if (!TextUtils.isEmpty(contractClass)) {
            // 纸质合同
            if (contractClass.equals("普通合同")) {
                tv_apply_btn.setText("查看纸质合同");
                //签署日期
                if (item.getSignDt() == null || TextUtils.isEmpty(item.getSignDt())) {
                    helper.setText(R.id.tv_signDt, "");
                } else {
                    helper.setText(R.id.tv_signDt, "签署日期:" + item.getSignDt());
                }

            } else { //电子合同


                tv_apply_btn.setText("查看电子合同 ");

                String signStatus = item.getSignStatus();
                // Null is mapped to an empty string because switching on a null String throws
                // NullPointerException; the empty string matches no case and leaves the color
                // alone.
                switch (signStatus == null ? "" : signStatus) {
                    case "W":
                        tv_contractSatutsName.setTextColor(Color.parseColor("#FF6600"));
                        break;
                    case "D":
                        tv_contractSatutsName.setTextColor(Color.parseColor("#E91EE6"));
                        break;
                    case "S":
                        tv_contractSatutsName.setTextColor(Color.parseColor("#1AA48D"));
                        break;
                    case "E":
                        tv_contractSatutsName.setTextColor(Color.parseColor("#0D70E2"));
                        break;
                    case "R":
                        tv_contractSatutsName.setTextColor(Color.parseColor("#F13A5C"));
                        break;
                    case "O":
                        tv_contractSatutsName.setTextColor(Color.parseColor("#FFCC00"));
                        break;
                }


                // Only code "D" shows the sign deadline; every other code, including null, falls
                // back to the sign date.
                if ("D".equals(signStatus)) {
                    //签署截止日期
                    if (item.getSignEndDt() == null || TextUtils.isEmpty(item.getSignEndDt())) {
                        helper.setText(R.id.tv_signDt, "");
                    } else {
                        helper.setText(R.id.tv_signDt, "签署截止日期:" + item.getSignEndDt());
                    }


                } else {
                    //签署日期
                    if (item.getSignDt() == null || TextUtils.isEmpty(item.getSignDt())) {
                        helper.setText(R.id.tv_signDt, "");
                    } else {
                        helper.setText(R.id.tv_signDt, "签署日期:" + item.getSignDt());
                    }
                }


            }
        }


    }

}
