/*
 * Flattens a list of contracts into one list of their case rows for a sticky-header list view.
 * Each case row carries its contract's index as header id, and the header for a row is drawn from
 * mData at that index. initDataList builds mCaseDataList and the section start positions, and it
 * runs again after each deletion so header ids and sections match the reduced data. Row binding
 * writes user edits (remark text, detail expand state) back into the case objects so they survive
 * view reuse. Collapse, expand and delete events go to an OnCommissionContractListener, which must
 * be set before any click.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseTextWatcher;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionContractListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CommissionContractListAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
    /**
     * Contracts as passed in; initDataList stores the caller's list object itself, so getData and
     * deletions act on that same list.
     */
    private List<CommissionContractListEntity.DataBean> mData;
    /**
     * Flattened case rows of all contracts, in contract order; this list, not mData, drives
     * getCount, getItem and getView.
     */
    private List<CommissionContractListEntity.DataBean.CaseDetailListBean> mCaseDataList;
    private LayoutInflater mInflater;
    private Context context;

    /**
     * Start position in mCaseDataList of each section, built by initDataList and read by the
     * SectionIndexer methods.
     */
    private int[] mSectionIndices;
    /**
     * Position of the row whose remark field was last touched, or -1; used to restore focus when
     * rows are rebound.
     */
    private int index = -1;
    private OnCommissionContractListener listener;
    /**
     * When true, the delete icon on each case row is hidden.
     */
    private boolean isCommissionDetail;

    public CommissionContractListAdapter(List<CommissionContractListEntity.DataBean> data, boolean isCommissionDetail, Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.isCommissionDetail = isCommissionDetail;
        initDataList(data);
    }

    /**
     * Rebuilds the flat rows and section starts from data, renumbering header ids to list indices.
     * Example: contracts A with 2 cases, B with none and C with 3 give rows with header ids
     * 0,0,2,2,2 and section starts [0,2]; B still gets header id 1 but contributes no rows.
     */
    private void initDataList(List<CommissionContractListEntity.DataBean> data){
        List<Integer> sectionIndices = new ArrayList<Integer>();

        //如果暂未填写数据
        if(data != null && !data.isEmpty()) {
            mData = data;
        }else {
            // Null or empty input leaves no rows and no sections, so getCount returns 0 and
            // getPositionForSection returns 0.
            mData = new ArrayList<>();
            mCaseDataList = new ArrayList<>();
            mSectionIndices = new int[0];
            return ;
        }

        mCaseDataList = new ArrayList<CommissionContractListEntity.DataBean.CaseDetailListBean>();
        // The first section always starts at 0, whether or not the first contract has cases.
        sectionIndices.add(0);

        for (int i = 0; i < mData.size(); i++) {
            // The header id is the contract's index, which getHeaderView uses to look the contract
            // up in mData.
            mData.get(i).setHeaderId(i);

            //判断当前合同是否存在明细
            if(mData.get(i).getDetailList() == null || mData.get(i).getDetailList().isEmpty()){
                continue;
            }

            // Each later contract with cases starts a section at the current row count, before its
            // own cases are appended.
            if(i > 0){
                sectionIndices.add(mCaseDataList.size());
            }

            List<CommissionContractListEntity.DataBean.CaseDetailListBean> caseDetailListBeans = mData.get(i).getDetailList();
            for (CommissionContractListEntity.DataBean.CaseDetailListBean item : caseDetailListBeans){
                item.setHeaderId(i);
                mCaseDataList.add(item);
            }
        }

        mSectionIndices = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            mSectionIndices[i] = sectionIndices.get(i);
        }
    }

    /**
     * Inflates or reuses the header layout, keeping the BaseViewHolder in the view's tag, and
     * binds the contract found through the row's header id.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_commission_contract_header, parent, false);
            holder = new BaseViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (BaseViewHolder) convertView.getTag();
        }
        convertHeaderView(position, holder, mData.get((int)getHeaderId(position)));
        // Forced visible so that a reused header view is never left hidden.
        convertView.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * All rows of one contract share its index, which is how the sticky list groups them under one
     * header.
     */
    @Override
    public long getHeaderId(int position) {
        return mCaseDataList.get(position).getHeaderId();
    }

    @Override
    public int getCount() {
        return mCaseDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCaseDataList.get(position);
    }

    /**
     * The row position serves as the id, so ids shift after a deletion.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row views are inflated once and reused; convertBodyView sets the texts and visibility states
     * again on each bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_commission_case, parent, false);
            holder = new BaseViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (BaseViewHolder) convertView.getTag();
        }
        convertBodyView(position, holder, mCaseDataList.get(position));
        return convertView;
    }

    /**
     * The sections are the contract objects themselves, one per entry of mData.
     */
    @Override
    public Object[] getSections() {
        return mData.toArray();
    }

    /**
     * Clamps the section index into range. Example: with starts [0,3,5], section 7 maps to 5 and
     * section -1 maps to 0.
     */
    @Override
    public int getPositionForSection(int i) {
        if(mSectionIndices.length == 0){
            return 0;
        }

        if (i >= mSectionIndices.length) {
            i = mSectionIndices.length - 1;
        } else if (i < 0) {
            i = 0;
        }
        return mSectionIndices[i];
    }

    /**
     * Scans for the first section start beyond position and returns the section before it.
     * Example: with starts [0,3,5], position 4 gives 1, and position 6 falls through to the last
     * section, 2.
     */
    @Override
    public int getSectionForPosition(int position) {
        for (int i = 0; i < mSectionIndices.length; i++) {
            if (position < mSectionIndices[i]) {
                return i - 1;
            }
        }
        return mSectionIndices.length - 1;
    }

    /**
     * Returns the live list and not a copy, so deletions made by the adapter show up for the
     * caller.
     */
    public List<CommissionContractListEntity.DataBean> getData() {
        return mData;
    }

    /**
     * Returns the live flattened rows; they are the same case objects held in each contract's
     * detail list, so remark and expand edits reach both.
     */
    public List<CommissionContractListEntity.DataBean.CaseDetailListBean> getCaseDataList() {
        return mCaseDataList;
    }

    /**
     * Must be called before the user can click a collapse, expand or delete control, because every
     * click handler calls the listener directly.
     */
    public void setListener(OnCommissionContractListener listener) {
        this.listener = listener;
    }

    protected void convertHeaderView(final int position, final BaseViewHolder helper, final CommissionContractListEntity.DataBean item){
        helper.setText(R.id.tv_item_contractNo, "" + item.getContractNo());

        if(item.getContractTotalAmount() != null){
            helper.setText(R.id.tv_item_contractAmount, MoneyUtils.formatMoneyDip(item.getContractTotalAmount().toString()) + "元");
        }

        final TextView btnCollapseExpand = helper.getView(R.id.tv_collapseExpand);

        //合同是否展开显示标志
        if(!item.isShowContract()) {
            btnCollapseExpand.setText("展开案件");
        }else{
            btnCollapseExpand.setText("收起案件");
        }

        // Cleared when null so that a reused header does not keep another contract's proportion.
        if(item.getProportion() != null){
            helper.setText(R.id.tv_item_proportion, item.getProportion());
        }else{
            helper.setText(R.id.tv_item_proportion, "");
        }

        // The adapter does not change isShowContract itself; the listener receives the header id
        // and the button and decides what to toggle.
        btnCollapseExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.collapseExpandClick(item.getHeaderId(), btnCollapseExpand);
            }
        });
    }

    /**
     * Binds one case row, including three nested fee lists, the editable remark and the per-case
     * expand state; the click handlers capture position as it was at bind time.
     */
    protected void convertBodyView(final int position, final BaseViewHolder helper, final CommissionContractListEntity.DataBean.CaseDetailListBean item){
        helper.setText(R.id.tv_caseName, "" + item.getCaseName());
        helper.setText(R.id.tv_caseNo, "" + item.getCaseNo());

        String legalName = item.getLegalName();
        // A null legal name is shown as the placeholder 无.
        if(legalName == null){
            legalName = "无";
        }

        // Confirm flag "0" shows the finish icon and "1" the warning icon; any other value hides
        // both. Each branch sets both icons because the view may be reused.
        if("0".equals(item.getConfirmFlg())){
            helper.getView(R.id.img_finish).setVisibility(View.VISIBLE);
            helper.getView(R.id.img_warning).setVisibility(View.GONE);
        }else if("1".equals(item.getConfirmFlg())){
            helper.getView(R.id.img_warning).setVisibility(View.VISIBLE);
            helper.getView(R.id.img_finish).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.img_warning).setVisibility(View.GONE);
            helper.getView(R.id.img_finish).setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_legalName, "" + legalName);
        helper.setText(R.id.tv_totalAmount, "￥" + MoneyUtils.formatMoneyDip(item.getTotalAmount().toString()));

        // Each nested list gets a fresh adapter and layout manager on every bind.
        CommissionFixedFeeDetailListAdapter fixedFeeAdapter = new CommissionFixedFeeDetailListAdapter(item.getFixedFeeDetailList());
        RecyclerView recyclerViewFixedFee =  helper.getView(R.id.rv_fixedFeeDetailList);
        recyclerViewFixedFee.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewFixedFee.setAdapter(fixedFeeAdapter);

        TextView tvPayFeeDetailListLabel = helper.getView(R.id.tv_label_payFeeDetailList);

        CommissionPayFeeDetailListAdapter payFeeAdapter = new CommissionPayFeeDetailListAdapter(item.getPayFeeDetailList());
        RecyclerView recyclerViewPayFee =  helper.getView(R.id.rv_payFeeDetailList);
        recyclerViewPayFee.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewPayFee.setAdapter(payFeeAdapter);

        // Default label; it is replaced below by the (个人) variant when the case has company or
        // non-company pay fee details.
        tvPayFeeDetailListLabel.setText("回款计算明细");

        RelativeLayout llCompanyPayFeeDetailList =  helper.getView(R.id.ll_companyPayFeeDetailList);
        View vLineCompanyPayFeeDetailList =  helper.getView(R.id.v_line_companyPayFeeDetailList);
        RecyclerView recyclerViewCompanyPayFee =  helper.getView(R.id.rv_companyPayFeeDetailList);

        // With no company pay fee details, the block, its divider and its list are all hidden.
        if(item.getCompanyPayFeeDetailList() == null || item.getCompanyPayFeeDetailList().isEmpty()){
            llCompanyPayFeeDetailList.setVisibility(View.GONE);
            vLineCompanyPayFeeDetailList.setVisibility(View.GONE);
            recyclerViewCompanyPayFee.setVisibility(View.GONE);
        }else{
            CommissionPayFeeDetailListAdapter companyPayFeeAdapter = new CommissionPayFeeDetailListAdapter(item.getCompanyPayFeeDetailList());

            recyclerViewCompanyPayFee.setLayoutManager(new LinearLayoutManager(context));
            recyclerViewCompanyPayFee.setAdapter(companyPayFeeAdapter);

            llCompanyPayFeeDetailList.setVisibility(View.VISIBLE);
            vLineCompanyPayFeeDetailList.setVisibility(View.VISIBLE);
            recyclerViewCompanyPayFee.setVisibility(View.VISIBLE);

            tvPayFeeDetailListLabel.setText("回款计算明细(个人)");
        }

        RelativeLayout llNonCompanyPayFeeDetailList =  helper.getView(R.id.ll_nonCompanyPayFeeDetailList);
        View vLineNonCompanyPayFeeDetailList =  helper.getView(R.id.v_line_nonCompanyPayFeeDetailList);
        RecyclerView recyclerViewNonCompanyPayFee =  helper.getView(R.id.rv_nonCompanyPayFeeDetailList);

        if(item.getNonCompanyPayFeeDetailList() == null || item.getNonCompanyPayFeeDetailList().isEmpty()){
            llNonCompanyPayFeeDetailList.setVisibility(View.GONE);
            vLineNonCompanyPayFeeDetailList.setVisibility(View.GONE);
            recyclerViewNonCompanyPayFee.setVisibility(View.GONE);
        }else{
            CommissionPayFeeDetailListAdapter nonCompanyPayFeeAdapter = new CommissionPayFeeDetailListAdapter(item.getNonCompanyPayFeeDetailList());
            recyclerViewNonCompanyPayFee.setLayoutManager(new LinearLayoutManager(context));
            recyclerViewNonCompanyPayFee.setAdapter(nonCompanyPayFeeAdapter);

            llNonCompanyPayFeeDetailList.setVisibility(View.VISIBLE);
            vLineNonCompanyPayFeeDetailList.setVisibility(View.VISIBLE);
            recyclerViewNonCompanyPayFee.setVisibility(View.VISIBLE);

            tvPayFeeDetailListLabel.setText("回款计算明细(个人)");
        }

        final EditText etRemark =  helper.getView(R.id.et_remark);
        // The text is set before the new watcher is added, so this setText does not write back
        // into the item. The watcher from an earlier bind is removed so typing updates only this item.
        Object oldWatcher = etRemark.getTag(R.id.et_remark);
        if(oldWatcher instanceof BaseTextWatcher){
            etRemark.removeTextChangedListener((BaseTextWatcher) oldWatcher);
        }
        etRemark.setText(item.getRemark());

        BaseTextWatcher remarkWatcher = new BaseTextWatcher() {
            @Override
            public void TextChanged(Editable s) {
                // Writes into the case object bound at this time, not into whatever row the view
                // shows later.
                item.setRemark(etRemark.getText().toString());
            }
        };
        etRemark.addTextChangedListener(remarkWatcher);
        etRemark.setTag(R.id.et_remark, remarkWatcher);

        // Records the touched row so focus can be restored on rebind; returning false leaves the
        // touch to the EditText's normal handling.
        etRemark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    index = position;
                }
                return false;
            }
        });

        // Focus is cleared on each bind and given back only to the row recorded in index, so a
        // reused view does not keep focus for a different row.
        etRemark.clearFocus();
        if(index != -1 && index == position){
            etRemark.requestFocus();
        }

        final Button btnCollapseExpand =  helper.getView(R.id.btn_collapseExpand);
        final LinearLayout llCaseDetail = helper.getView(R.id.ll_case_detail);

        // The expanded state lives in the item's isShowDetail, not in the view, so a row scrolled
        // away and back keeps it.
        if(item.isShowDetail()) {
            llCaseDetail.setVisibility(View.VISIBLE);
            btnCollapseExpand.setText("收起详情");
        }else{
            llCaseDetail.setVisibility(View.GONE);
            btnCollapseExpand.setText("展开详情");
        }

        btnCollapseExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles from the current visibility and stores the new state in the item before
                // notifying the listener.
                if(llCaseDetail.getVisibility() == View.VISIBLE){
                    llCaseDetail.setVisibility(View.GONE);
                    btnCollapseExpand.setText("展开详情");
                    item.setShowDetail(false);
                }else{
                    llCaseDetail.setVisibility(View.VISIBLE);
                    btnCollapseExpand.setText("收起详情");
                    item.setShowDetail(true);
                }

                listener.collapseExpandCaseDetailClick(position, item);
            }
        });

        ImageView imgCaseDel =  helper.getView(R.id.img_case_del);
        // Deletion is offered only when the adapter is not in detail mode.
        imgCaseDel.setVisibility(isCommissionDetail ? View.GONE : View.VISIBLE);
        imgCaseDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least one case must remain in the whole list, across all contracts; otherwise
                // the listener receives an error message and nothing is removed.
                if(mCaseDataList.size() <= 1){
                    listener.delCaseCheckError("无法删除最后一个案件!");
                    return ;
                }
                // The adapter updates its own data first, so the listener is called after the
                // removal, when flat positions have already shifted.
                deleteItem(position);
                listener.delCaseItem(position);
            }
        });
    }

    /**
     * Removes the case from its contract's detail list and passes the header id to mData.remove
     * when that list becomes empty. It then rebuilds rows, header ids and sections with
     * initDataList, which renumbers from the current order of mData.
     */
    void deleteItem(int position) {
        CommissionContractListEntity.DataBean.CaseDetailListBean item =  mCaseDataList.get(position);
        CommissionContractListEntity.DataBean headerItem = mData.get(mCaseDataList.get(position).getHeaderId());

        headerItem.getDetailList().remove(item);

        if(headerItem.getDetailList().isEmpty()){
            mData.remove(item.getHeaderId());
        }

        initDataList(mData);

        notifyDataSetChanged();
    }

    /**
     * Callbacks for user actions on rows; collapseExpandClick receives the contract's header id,
     * and delCaseItem receives the flat row position from bind time.
     */
    public interface OnCommissionContractListener {
        void collapseExpandClick(long headerId, TextView button);
        void collapseExpandCaseDetailClick(int position, CommissionContractListEntity.DataBean.CaseDetailListBean item);
        void delCaseCheckError(String msg);
        void delCaseItem(int position);
    }
}
