/*
 * Builds and submits a batch of credit-lookup conditions, each a name plus an ID number, shown as
 * editable rows in a RecyclerView. The rows live in `list`, which the adapter is built on and the
 * presenter reads back through getRequestData. Pressing the find button checks every row, shows
 * the loading view, and sends one of two order requests chosen by `flag`. Either success callback
 * hides the loading view and opens the payment screen with the order total, order id, `flag` and
 * the row names. A keyboard listener shows the spacer view `v_v` only while the soft keyboard is
 * up.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.LoseTrustListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.WorkLoseTrustFindContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CustomTabBean;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LoseTrustFindEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.OrderFormEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.WorkLoseTrustFindModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.WorkLoseTrustFindPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.FindPayActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.SoftKeyBoardListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 资信查询
 */

public class LoseTrustFindFragment extends BaseFragment<WorkLoseTrustFindPresenter> implements WorkLoseTrustFindContract.WorkLoseTrustFindView, LoseTrustListAdapter.LoseTrustAdapterClearListener {
    private Button btn_find;
    private RecyclerView i_rv;
    private TextView tipMsg;
    /**
     * Adapter over `list`; resetSearchCondition replaces it with a new instance, and the clear
     * listener is attached again there.
     */
    private LoseTrustListAdapter loseTrustListAdapter;
    private List<CustomTabBean> customTabBeans = new ArrayList<>();
    private ArrayList<CustomTabEntity> mCustomTabEntities = new ArrayList<>();
    /**
     * Query rows backing the adapter, holding between one and ten entries.
     */
    private List<LoseTrustFindEntity> list = new ArrayList<>();
    /**
     * Public and read only when submitting or on success, so the host sets it to pick the request
     * kind and to pass it on to the payment screen.
     */
    public boolean flag;
    /**
     * Reused for each success and cleared before it is filled again, so it holds only the names
     * from the latest order.
     */
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * Spacer shown while the soft keyboard is open and hidden when it closes.
     */
    private View v_v;

    @Override
    public int bindLayout() {
        return R.layout.fragment_lose_trust_find;
    }

    /**
     * The loading view is shown only when an order request is sent, and stays up until its
     * success or error callback hides it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_find) {
            // The request is skipped when isDoubleClick reports another press within 1000 ms.
            if (!DoubleClickUtil.isDoubleClick(1000L)) {
                String err = "";
                // Collects one message per incomplete row, e.g. with rows 2 and 3 missing a name
                // the toast shows two lines, for condition 2 and condition 3, and nothing is sent.
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.isEmpty(list.get(i).getIdNum()) || TextUtils.isEmpty(list.get(i).getName())) {
                        err += "第" + (i + 1) + "个查询条件输入不完整!\n";
                    }
                }
                if (!TextUtils.isEmpty(err)) {
                    showToast(err);
                    return;
                }
                showLoadingView();
                // True sends the SiFa order request and false sends the ShiXin one.
                if (flag) {
                    mPresenter.postRequestSiFaOrderAdd();
                } else {
                    mPresenter.postRequestShiXinOrderAdd();
                }
            }
        }
    }

    @Override
    public void initView(View baseView) {
        i_rv = baseView.findViewById(R.id.i_rv);
        btn_find = baseView.findViewById(R.id.btn_find);
        tipMsg = baseView.findViewById(R.id.tip_msg);
        // The font tag colours only the provider name inside the fixed notice.
        tipMsg.setText(Html.fromHtml("本次查询需要向第三方数据公司支付数据查询费<br>本次查询结果由第三方数据公司" + "<font color='#3480E2'>" + "冰鉴科技" + "</font>"+"提供"));
        v_v = baseView.findViewById(R.id.v_v);
        i_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The form starts with one empty row with id "0", so the button always has at least one
        // row to check.
        list.add(new LoseTrustFindEntity("0", "", ""));
        loseTrustListAdapter = new LoseTrustListAdapter(list);
        loseTrustListAdapter.setLoseTrustAdapterClearListener(this);
        i_rv.setAdapter(loseTrustListAdapter);
        // The listener only toggles the spacer; the logged height is not used.
        SoftKeyBoardListener mBoardListener = new SoftKeyBoardListener(getActivity());
        mBoardListener.setListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.d("testBoss","keyBoardShow: "+height);
                v_v.setVisibility(View.VISIBLE);
            }
            @Override
            public void keyBoardHide(int height) {
                Log.d("testBoss","keyBoardHide: "+height);
                v_v.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initListener() {
        btn_find.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mPresenter = new WorkLoseTrustFindPresenter(new WorkLoseTrustFindModel(), this);
    }

    @Override
    public List<LoseTrustFindEntity> getRequestData() {
        // Reads from the adapter rather than `list`, so rows removed by onClear are left out.
        return loseTrustListAdapter.getList();
    }


    @Override
    public void onSiXinSuccess(OrderFormEntity data) {
        hideLoadingView();
        Intent intent = new Intent(getActivity(), FindPayActivity.class);
        intent.putExtra("costTotal", data.getData().getCostTotal());
        intent.putExtra("orderId", data.getData().getOrderId());
        intent.putExtra("flag", flag);
        // Names are taken in row order, so the payment screen gets titles in the same order the
        // user entered them.
        titles.clear();
        for(LoseTrustFindEntity lo:list){
            titles.add(lo.getName());
        }
        intent.putStringArrayListExtra("titles",titles);
        startActivity(intent);
    }

    @Override
    public void onSiFaSuccess(OrderFormEntity data) {
        hideLoadingView();
        Intent intent = new Intent(getActivity(), FindPayActivity.class);
        intent.putExtra("costTotal", data.getData().getCostTotal());
        intent.putExtra("orderId", data.getData().getOrderId());
        intent.putExtra("flag", flag);
        titles.clear();
        for(LoseTrustFindEntity lo:list){
            titles.add(lo.getName());
        }
        intent.putStringArrayListExtra("titles",titles);
        startActivity(intent);
    }

    //添加查询条件
    public void addItem() {
        // Caps the batch at ten rows: at 10 rows the toast appears and nothing is added, at 9 a
        // tenth row is appended.
        if (list.size() >= 10) {
            showToast("一次最多查询10条数据");
        } else {
            loseTrustListAdapter.setFlag(true);
            list.add(new LoseTrustFindEntity("0", "", ""));
            loseTrustListAdapter.notifyDataSetChanged();
            // Scrolls to the row just added so the new empty fields are visible.
            i_rv.scrollToPosition(list.size() - 1);
        }
    }

    @Override
    public void onError(String error) {
        hideLoadingView();
        showToast(error);
    }

    @Override
    public void onClear(int position) {
        List<LoseTrustFindEntity> entityList = loseTrustListAdapter.getList();
        // Removes by element rather than by index, using the entry fetched at that position.
        entityList.remove(entityList.get(position));
        // Once one row or none remains, the adapter flag is set back to false, the opposite of
        // what addItem sets.
        if (entityList.size() <= 1) {
            loseTrustListAdapter.setFlag(false);
        }
        loseTrustListAdapter.setNewData(entityList);
    }

    @Override
    public void showLoadingView() {
        MyViewUtils.showLoading(getContext());
    }

    @Override
    public void hideLoadingView() {
        MyViewUtils.hideLoading();
    }

    public void resetSearchCondition() {
        // Leaves exactly one empty row and attaches a fresh adapter to it, so the form returns to
        // its starting state.
        list.clear();
        list.add(new LoseTrustFindEntity("0", "", ""));
        loseTrustListAdapter = new LoseTrustListAdapter(list);
        loseTrustListAdapter.setLoseTrustAdapterClearListener(this);
        i_rv.setAdapter(loseTrustListAdapter);
        loseTrustListAdapter.notifyDataSetChanged();
    }
}
