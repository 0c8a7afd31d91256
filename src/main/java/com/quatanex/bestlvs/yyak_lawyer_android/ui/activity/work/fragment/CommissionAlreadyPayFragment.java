/*
 * Shows the paid commission records (apply type "2") page by page, with an optional year or
 * year-and-month filter and a summary of the total count and total commission. Tapping et_left or
 * et_right opens one of two date pickers that fill payYear and payMonth, which the view getters
 * expose; btn_query then restarts paging from page 1. The loadMore flag tells onListSuccess
 * whether a response is appended to mList or replaces it. Only replacing responses refresh
 * totalPage, which the load-more handler checks before asking for another page. A failed load-more
 * is rolled back in onError, so current again names the last page loaded.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.AlreadyApplyPayListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.CommonCommissionQueryContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.CommonCommissionQueryModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.work.CommonCommissionQueryPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.CommissionDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MoneyUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyTimeUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommissionAlreadyPayFragment extends BaseFragment implements CommonCommissionQueryContract.CommonCommissionQueryView {


    private TextView tv_num;
    private TextView tv_all_money;
    private RecyclerView rv;
    private RelativeLayout rl_data_null;
    private Button btn_clear;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Page returned by getCurrent; load-more stops once it reaches totalPage, so it does not run
     * past the last known page.
     */
    private int current = 1;
    /**
     * True only while a load-more request is pending; onListSuccess and onError clear it.
     */
    private boolean loadMore = false;
    /**
     * Page count from the last non-load-more response; it starts at 1 so no load-more is tried
     * before the first result arrives.
     */
    private int totalPage = 1;


    /**
     * Filter values returned with each request: null until a picker sets them, empty strings after
     * btn_clear.
     */
    private String payYear;
    private String payMonth;
    private EditText et_left;
    private EditText et_right;
    private Button btn_query;

    /**
     * Shared with the adapter, so it is updated in place before notifyDataSetChanged.
     */
    private List<CommissionListEntity.DataBean.RecordsBean> mList;
    private int num;
    private double money;
    private CommonCommissionQueryPresenter commonCommissionQueryPresenter;
    private AlreadyApplyPayListAdapter alreadyApplyPayListAdapter;


    @Override
    public void initView(View v) {

        et_left = v.findViewById(R.id.et_left);
        et_right = v.findViewById(R.id.et_right);
        btn_query = v.findViewById(R.id.btn_query);

        tv_num = v.findViewById(R.id.tv_num);

        tv_all_money = v.findViewById(R.id.tv_all_money);

        btn_clear = v.findViewById(R.id.btn_clear);

        rl_data_null = v.findViewById(R.id.rl_data_null);
        smartRefreshLayout = v.findViewById(R.id.smartRefreshLayout);

        rv = v.findViewById(R.id.rv);

        rv.setLayoutManager(new LinearLayoutManager(getContext()));

        mList = new ArrayList<>();
        alreadyApplyPayListAdapter = new AlreadyApplyPayListAdapter(mList);
        rv.setAdapter(alreadyApplyPayListAdapter);

        // Both pickers are built here, before initListener wires et_left and et_right to show
        // them.
        initYearPicker();
        initYearMonthPicker();

        commonCommissionQueryPresenter = new CommonCommissionQueryPresenter(new CommonCommissionQueryModel(), this);
    }

    @Override
    public void initListener() {

        // Both buttons, and later the two text fields, are routed to onClick, which switches on
        // the view id.
        btn_query.setOnClickListener(this);
        btn_clear.setOnClickListener(this);

        alreadyApplyPayListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(getActivity(), CommissionDetailActivity.class);
                intent.putExtra("commissionCode", mList.get(position).getCommissionCode());
                // Every paid row opens the detail screen with code 2, whereas the applied-for list
                // picks the code from the row's flags.
                intent.putExtra("code",2);
                startActivity(intent);

            }
        });


        et_left.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // btn_clear is shown only while et_left has text. Both pickers write into et_left,
                // so any selection reveals it and clearing hides it again.
                if (TextUtils.isEmpty(et_left.getText().toString())) {
                    btn_clear.setVisibility(View.GONE);
                } else {
                    btn_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull to refresh reloads page 1 with the current filter. The indicator is
                // finished at once, and the spinner stays up until onListSuccess or onError hides
                // it.
                loadMore = false;
                current = 1;
                showLoadingView();
                commonCommissionQueryPresenter.postRequestCommissionGetListByUser();
                smartRefreshLayout.finishRefresh();
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Stops at the last known page: with totalPage 3, a load-more at current 3 marks
                // no more data instead of asking for page 4.
                if (current >= totalPage) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                    return;
                }
                current++;
                // Set before the request so onListSuccess appends the page and onError can undo
                // the increment.
                loadMore = true;
                showLoadingView();
                commonCommissionQueryPresenter.postRequestCommissionGetListByUser();
                smartRefreshLayout.finishLoadMore();
            }
        });

        et_left.setOnClickListener(this);
        et_right.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // The first load asks for page 1 without showing the spinner; totalPage is reset and then
        // taken from its response.
        loadMore = false;
        current = 1;
        totalPage = 1;
        commonCommissionQueryPresenter.postRequestCommissionGetListByUser();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                // Clearing empties both fields and the filter values but sends no request; the
                // list keeps its rows until the next query or refresh.
                et_left.setText("");
                et_right.setText("");
                payYear = "";
                payMonth = "";
                break;
            case R.id.btn_query:
                loadMore = false;
                current = 1;
                totalPage = 1;
                // Turns load-more back on in case finishLoadMoreWithNoMoreData switched it off for
                // the earlier result set.
                smartRefreshLayout.setNoMoreData(false);
                showLoadingView();
                commonCommissionQueryPresenter.postRequestCommissionGetListByUser();
                break;
            case R.id.et_left:
                mYearPickerView.show();
                break;
            case R.id.et_right:
                mYearMonthPickerView.show();
                break;
            default:
                break;
        }
    }


    /**
     * Both pickers are created in initView and shown from onClick; their Finish and Cancel buttons
     * call back into these fields.
     */
    private TimePickerView mYearPickerView;
    private TimePickerView mYearMonthPickerView;

    private void initYearMonthPicker() {

        // today holds the year, month and day parts of MyTimeUtils.getDDTime(), split on "-".
        String[] today = MyTimeUtils.getDDTime().split("-");


        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 1, 1);
        Calendar endDate = Calendar.getInstance();
        // The upper bound of the range is today's date 100 years on; the month part is lowered by
        // one because Calendar months count from 0.
        endDate.set(Integer.parseInt(today[0]) + 100, Integer.parseInt(today[1]) - 1, Integer.parseInt(today[2]));
        // Year-and-month picker: its setType flags show only the year and month wheels. A
        // selection writes both payYear and payMonth, fills et_left with the year plus 年 and
        // et_right with the month plus 月.
        mYearMonthPickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                // The chosen date is formatted the same way as today and split on "-", taking the
                // year from part 0 and the month from part 1.
                String[] split = MyTimeUtils.getDDTime(date).split("-");

                payYear = split[0];
                payMonth = split[1];

                et_left.setText(payYear + "年");

                et_right.setText(payMonth + "月");
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.layout_pickerview_custom_lunar, new CustomListener() {
                    @Override
                    public void customLayout(final View v) {
                        final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        TextView ivCancel = v.findViewById(R.id.iv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the wheels' date to onTimeSelect, and the
                                // picker is then dismissed; Cancel only dismisses, so the filter
                                // stays unchanged.
                                mYearMonthPickerView.returnData();
                                mYearMonthPickerView.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mYearMonthPickerView.dismiss();
                            }
                        });
                    }

                    private void setTimePickerChildWeight(View v, float year, float momth) {
                        ViewGroup container = v.findViewById(R.id.timepicker);
                        final View yearView = container.getChildAt(0);
                        LinearLayout.LayoutParams yearViewParam = (LinearLayout.LayoutParams) yearView.getLayoutParams();
                        yearViewParam.weight = year;
                        yearView.setLayoutParams(yearViewParam);

                        for (int i = 1; i < container.getChildCount(); i++) {
                            View childAt = container.getChildAt(i);
                            LinearLayout.LayoutParams childParam = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                            childParam.weight = momth;
                            childAt.setLayoutParams(childParam);
                        }
                    }

                })
                .setType(new boolean[]{true, true, false, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .build();
    }

    private void initYearPicker() {

        String[] today = MyTimeUtils.getDDTime().split("-");


        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(Integer.parseInt(today[0]) + 100, Integer.parseInt(today[1]) - 1, Integer.parseInt(today[2]));
        // Year-only picker: a selection sets payYear and et_left but leaves payMonth and et_right
        // as they were, so an earlier month choice is still returned with the new year.
        mYearPickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                String[] split = MyTimeUtils.getDDTime(date).split("-");

                payYear = split[0];

                et_left.setText(payYear + "年");
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.layout_pickerview_custom_lunar, new CustomListener() {
                    @Override
                    public void customLayout(final View v) {
                        final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        TextView ivCancel = v.findViewById(R.id.iv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mYearPickerView.returnData();
                                mYearPickerView.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mYearPickerView.dismiss();
                            }
                        });
                    }

                    private void setTimePickerChildWeight(View v, float year, float momth) {
                        ViewGroup container = v.findViewById(R.id.timepicker);
                        final View yearView = container.getChildAt(0);
                        LinearLayout.LayoutParams yearViewParam = (LinearLayout.LayoutParams) yearView.getLayoutParams();
                        yearViewParam.weight = year;
                        yearView.setLayoutParams(yearViewParam);

                        for (int i = 1; i < container.getChildCount(); i++) {
                            View childAt = container.getChildAt(i);
                            LinearLayout.LayoutParams childParam = (LinearLayout.LayoutParams) childAt.getLayoutParams();
                            childParam.weight = momth;
                            childAt.setLayoutParams(childParam);
                        }
                    }

                })
                .setType(new boolean[]{true, false, false, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .build();
    }

    @Override
    public void showLoadingView() {
        MyViewUtils.showLoading(getActivity());
    }

    @Override
    public void hideLoadingView() {
        // Unlike the applied-for list, hiding here is unconditional.
        MyViewUtils.hideLoading();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_commission_already_pay;
    }

    @Override
    public String getCurrent() {
        // Returned as text; onError steps it back after a failed load-more so it names the last
        // page that loaded.
        return current + "";
    }

    @Override
    public String getSize() {
        return "10";
    }

    @Override
    public String getApplyType() {
        // Apply type "2" selects paid records; the applied-for list uses "0".
        return "2";
    }


    @Override
    public String getPayYear() {
        // Returns null before any selection and an empty string after btn_clear.
        return payYear;
    }

    @Override
    public String getPayMonth() {
        return payMonth;
    }

    @Override
    public void onListSuccess(CommissionListEntity.DataBean dataBean) {
        hideLoadingView();
        // A load-more response is appended and keeps totalPage; any other response replaces the
        // rows and sets totalPage from getPages(). For example, with 10 rows shown, a load-more
        // page of 10 gives 20.
        if (loadMore) {
            loadMore = false;
        } else {
            totalPage = dataBean.getPages();
            mList.clear();
        }

        // The count and total amount are overwritten by each response, whether it replaced the
        // list or extended it.
        tv_num.setText("共计"+dataBean.getTotal()+"条");
        tv_all_money.setText("合计佣金："+MoneyUtils.formatMoneyDip(dataBean.getTotalAmount())+"元");



        mList.addAll(dataBean.getRecords());

        // The empty state is judged on the whole list, so an empty later page leaves earlier rows
        // visible.
        if(mList.size()==0){
            rl_data_null.setVisibility(View.VISIBLE);
        }else{
            rl_data_null.setVisibility(View.GONE);
        }

        alreadyApplyPayListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {
        // The spinner is hidden and the message is shown. A failed load-more page is rolled back,
        // so it is requested again on the next attempt.
        hideLoadingView();
        if (loadMore) {
            current--;
            loadMore = false;
        }
        // The toast is skipped when the fragment is no longer attached, since getActivity() then
        // returns null.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
