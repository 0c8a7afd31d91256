/*
 * Estimates court fees for a chosen case type and shows them in a fixed set of result TextViews.
 * Picking a type in LawsuitCalculateSelectDialog calls onChange, which stores the position in
 * code, clears earlier results and shows or hides the yes/no row, the amount row and the extra
 * result block. On submit, onClick branches on code. Some types write fixed fee text; others parse
 * the entered amount and run the tiered calculators. Those calculators fill the shared long fields
 * shouliMoney, zhixingMoney, baoquanMoney and zhifulingMoney, and the display code reads those
 * fields afterwards.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.common.utils.StatusBarUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.LawsuitCalculateSelectDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;

/**
 * Handles its own view clicks and receives the dialog's selection through onChange; onClick later
 * reads the code that onChange stored.
 */
public class LawsuitCalculateActivity extends BaseActivity implements LawsuitCalculateSelectDialog.LawsuitCalculateSelectListener {
    private RelativeLayout rl_select;
    private LawsuitCalculateSelectDialog lawsuitCalculateSelectDialog;
    private TextView tv_item;
    private LinearLayout ll_shifou;
    private TextView tv_shifou_left;
    private LinearLayout ll_money;
    private TextView tv_money_left;
    private EditText et_money;
    private Button btn_submit;
    private LinearLayout ll_bottom_result;
    private IDetailTitleBar bar_lawsuit_calculate;
    private ImageView iv_clear;
    private TextView tv_shouliMoney;
    private TextView tv_zhixingMoney;
    private TextView tv_baoquanMoney;
    private TextView tv_zhifulingMoney;
    private TextView tv_gonggaoMoney;
    private TextView tv_zhongcaiMoney;
    private RadioGroup radioGroup;
    private RadioButton rb_left;
    private RadioButton rb_enterprise;
    private TextView tv_v1;
    private TextView tv_v2;
    private TextView tv_v3;
    private TextView tv_v4;
    private TextView tv_v5;
    /**
     * The selected case-type position; it starts at 1, so a submit before any selection takes the
     * amount-based first branch.
     */
    private int code = 1;

    /**
     * Results shared by the calculate methods and the display code. Each calculator overwrites one
     * field, and calculateShouliMoney also writes zhifulingMoney. clearText resets all four to 0
     * when the type changes.
     */
    private long shouliMoney;
    private long zhixingMoney;
    private long baoquanMoney;
    private long zhifulingMoney;
    /**
     * Fixed values read only by setText; every other branch writes the same amounts as literal
     * strings instead.
     */
    private long gonggaoMoney = 100;
    private long zhongcaiMoney = 400;

    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(this,false);
        rl_select = findViewById(R.id.rl_select);
        tv_item = findViewById(R.id.tv_item);
        ll_shifou = findViewById(R.id.ll_shifou);
        tv_shifou_left = findViewById(R.id.tv_shifou_left);
        ll_money = findViewById(R.id.ll_money);
        tv_money_left = findViewById(R.id.tv_money_left);
        et_money = findViewById(R.id.et_money);
        btn_submit = findViewById(R.id.btn_submit);
        ll_bottom_result = findViewById(R.id.ll_bottom_result);
        bar_lawsuit_calculate = findViewById(R.id.bar_lawsuit_calculate);
        iv_clear = findViewById(R.id.iv_clear);
        bar_lawsuit_calculate.setActivity(this);
        tv_shouliMoney = findViewById(R.id.tv_shouliMoney);
        tv_zhixingMoney = findViewById(R.id.tv_zhixingMoney);
        tv_baoquanMoney = findViewById(R.id.tv_baoquanMoney);
        tv_zhifulingMoney = findViewById(R.id.tv_zhifulingMoney);
        tv_gonggaoMoney = findViewById(R.id.tv_gonggaoMoney);
        tv_zhongcaiMoney = findViewById(R.id.tv_zhongcaiMoney);
        radioGroup = findViewById(R.id.radioGroup);
        rb_left = findViewById(R.id.rb_left);
        rb_enterprise = findViewById(R.id.rb_enterprise);
        tv_v1 = findViewById(R.id.tv_v1);
        tv_v2 = findViewById(R.id.tv_v2);
        tv_v3 = findViewById(R.id.tv_v3);
        tv_v4 = findViewById(R.id.tv_v4);
        tv_v5 = findViewById(R.id.tv_v5);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        rl_select.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        tv_baoquanMoney.setOnClickListener(this);
        rb_enterprise.setOnClickListener(this);
        // Returning true for every event makes the icon consume the whole gesture, and the field
        // is cleared once, on the press rather than the release.
        iv_clear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    et_money.setText("");
                }
                return true;
            }
        });
        // Only the rb_left choice shows the amount row. With the other choice, the submit branches
        // for codes 3 to 5 pass an amount of 0.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_left) {
                    ll_money.setVisibility(View.VISIBLE);
                } else {
                    ll_money.setVisibility(View.GONE);
                }
            }
        });
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible exactly while the field holds text; setText("") from
                // the clear icon or from onChange also fires this watcher and hides it again.
                if (!TextUtils.isEmpty(et_money.getText().toString())) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_lawsuit_calculate;
    }

    /**
     * Dispatches by view id. Submit computes or fills the results for the current code,
     * rb_enterprise only closes the keyboard, and rl_select opens a new selection dialog on each
     * tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if (DoubleClickUtil.isDoubleClick(1000L)) {
                    return;
                }
                // The keyboard is closed before any validation, so it is hidden even when the
                // empty-amount toast returns early.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏软键盘
                imm.hideSoftInputFromWindow(et_money.getWindowToken(), 0);
                // Stays 0 for branches that read no amount; onlyCalculate, humanRightsCalculate
                // and divorceCalculate receive that 0 when rb_left is unchecked.
                double money = 0;
                // Codes 2 and 6 to 9 write fixed text only. Codes 1 and 10 always require an
                // amount, while codes 3 to 5 require one only while rb_left is checked.
                switch (code) {
                    case 1:
                        if (TextUtils.isEmpty(et_money.getText().toString())) {
                            showToast("请输入金额");
                            return;
                        }
                        // The whole number is parsed as a long and widened to double for the
                        // tiered formulas.
                        money = Long.parseLong(et_money.getText().toString());
                        // All three calculators must run before setText, which only formats the
                        // fields they fill.
                        calculateShouliMoney(money);
                        calculateZhixingMoney(money);
                        calculateBaoquanMoney(money);
                        setText();
                        break;
                    case 2:
                        // Fixed-fee types leave the computed fields untouched and write every
                        // result as literal text.
                        tv_shouliMoney.setText("50-100元");
                        tv_zhixingMoney.setText("50-500元");
                        tv_baoquanMoney.setText("30元");
                        tv_zhifulingMoney.setText("受理费的1/3");
                        tv_gonggaoMoney.setText("100元");
                        tv_zhongcaiMoney.setText("400元");
                        break;
                    // The amount is required only when rb_left is checked; otherwise the
                    // calculation proceeds with money at 0.
                    case 3:
                        //离婚案件
                        if (rb_left.isChecked() && TextUtils.isEmpty(et_money.getText().toString())) {
                            showToast("请输入金额");
                            return;
                        }
                        // The amount is parsed only while rb_left is checked, so text left in the
                        // hidden amount field is ignored when the other option is chosen.
                        if (rb_left.isChecked()) {
                            money = Long.parseLong(et_money.getText().toString());
                        }
                        divorceCalculate(rb_left.isChecked(), money);
                        break;
                    case 4:
                        //人权案件
                        if (rb_left.isChecked() && TextUtils.isEmpty(et_money.getText().toString())) {
                            showToast("请输入金额");
                            return;
                        }
                        if (rb_left.isChecked()) {
                            money = Long.parseLong(et_money.getText().toString());
                        }
                        humanRightsCalculate(rb_left.isChecked(), money);
                        break;
                    case 5:
                        if (rb_left.isChecked() && TextUtils.isEmpty(et_money.getText().toString())) {
                            showToast("请输入金额");
                            return;
                        }
                        if (rb_left.isChecked()) {
                            money = Long.parseLong(et_money.getText().toString());
                        }
                        onlyCalculate(rb_left.isChecked(), money);
                        break;
                    case 6:
                        tv_shouliMoney.setText("10元");
                        tv_zhixingMoney.setText("50-500元");
                        tv_baoquanMoney.setText("30元");
                        tv_zhifulingMoney.setText("受理费的1/3");
                        tv_gonggaoMoney.setText("100元");
                        tv_zhongcaiMoney.setText("400元");
                        break;
                    case 7:
                        tv_shouliMoney.setText("50元");
                        tv_zhixingMoney.setText("50-500元");
                        tv_baoquanMoney.setText("30元");
                        tv_zhifulingMoney.setText("受理费的1/3");
                        tv_gonggaoMoney.setText("100元");
                        tv_zhongcaiMoney.setText("400元");
                        break;
                    case 8:
                        tv_shouliMoney.setText("100元");
                        tv_zhixingMoney.setText("50-500元");
                        tv_baoquanMoney.setText("30元");
                        tv_zhifulingMoney.setText("受理费的1/3");
                        tv_gonggaoMoney.setText("100元");
                        tv_zhongcaiMoney.setText("400元");
                        // Only code 8 fills tv_v1 to tv_v5, and onChange makes their block visible
                        // only for position 8.
                        tv_v1.setText("1000-1万元");
                        tv_v2.setText("1000-5000元");
                        tv_v3.setText("1000-5000元");
                        tv_v4.setText("1000元");
                        tv_v5.setText("1000元");
                        break;
                    case 9:
                        tv_shouliMoney.setText("50-100元");
                        tv_zhixingMoney.setText("50-500元");
                        tv_baoquanMoney.setText("30元");
                        tv_zhifulingMoney.setText("受理费的1/3");
                        tv_gonggaoMoney.setText("100元");
                        tv_zhongcaiMoney.setText("400元");
                        break;
                    case 10:
                        //破产案件
                        if (TextUtils.isEmpty(et_money.getText().toString())) {
                            showToast("请输入金额");
                            return;
                        }
                        money = Long.parseLong(et_money.getText().toString());
                        pochanCalculate(money);
                        break;
                }
                break;
            case R.id.rb_enterprise:
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏软键盘
                imm1.hideSoftInputFromWindow(et_money.getWindowToken(), 0);
                break;
            case R.id.rl_select:
                // Each tap stores a new dialog instance in the field, so the dismiss in onChange
                // acts on the most recently shown one.
                lawsuitCalculateSelectDialog = new LawsuitCalculateSelectDialog();
                lawsuitCalculateSelectDialog.setLawsuitCalculateSelectListener(this);
                lawsuitCalculateSelectDialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

    /**
     * Shows half of the tiered shouliMoney, with long division dropping an odd unit. For example,
     * 1000000 gives 13800, shown as 6900. The execution and baoquan fees use the full tables.
     */
    private void pochanCalculate(double money) {
        calculateShouliMoney(money);
        // The 300000 cap only changes the text; the shouliMoney field keeps the full unhalved
        // amount.
        if (shouliMoney / 2 > 300000) {
            tv_shouliMoney.setText("300000元");
        } else {
            tv_shouliMoney.setText(shouliMoney / 2 + "元");
        }
        calculateZhixingMoney(money);
        tv_zhixingMoney.setText(zhixingMoney + "元");
        calculateBaoquanMoney(money);
        tv_baoquanMoney.setText(baoquanMoney + "元");
        tv_zhifulingMoney.setText("受理费的1/3");
        tv_gonggaoMoney.setText("100元");
        tv_zhongcaiMoney.setText("400元");
    }

    /**
     * With an amount (isSure), the first two fees come from the tables; without one, fixed ranges
     * are shown instead.
     */
    private void onlyCalculate(boolean isSure, double money) {
        if (isSure) {
            calculateShouliMoney(money);
            tv_shouliMoney.setText(shouliMoney + "元");
            calculateZhixingMoney(money);
            tv_zhixingMoney.setText(zhixingMoney + "元");
        } else {
            tv_zhixingMoney.setText("50-500元");
            tv_shouliMoney.setText("500-1000元");
        }
        // This runs in both branches, so without an amount money is 0 and the fee shown is 30.
        calculateBaoquanMoney(money);
        tv_baoquanMoney.setText(baoquanMoney + "元");
        tv_zhifulingMoney.setText("受理费的1/3");
        tv_gonggaoMoney.setText("100元");
        tv_zhongcaiMoney.setText("400元");
    }

    /**
     * 人权案件计算
     */
    private void humanRightsCalculate(boolean isSure, double money) {
        // The fee is 100 up to 50000, then plus 1 per 100 of the excess up to 100000 (reaching
        // 600), then 0.5 per 100 above that. For example, 80000 gives 100 + 300 = 400, displayed
        // as 400-800.
        if (isSure) {
            if (money <= 50000) {
                shouliMoney = 100;
            } else if (50000 < money) {
                if (money <= 100000) {
                    shouliMoney = 100 + (long) ((money - 50000) / 100 * 1);
                } else if (100000 < money) {
                    shouliMoney = 100 + (long) (500 + (money - 100000) / 100 * 0.5);
                }
            }
            // The displayed range always spans the computed value to that value plus 400.
            tv_shouliMoney.setText(shouliMoney + "-" + (shouliMoney + 400) + "元");
            calculateZhixingMoney(money);
            tv_zhixingMoney.setText(zhixingMoney + "元");
        } else {
            tv_shouliMoney.setText("100-500元");
            tv_zhixingMoney.setText("50-500元");
        }
        // This runs in both branches, so without an amount money is 0 and the fee shown is 30.
        calculateBaoquanMoney(money);
        tv_baoquanMoney.setText(baoquanMoney + "元");
        tv_zhifulingMoney.setText("受理费的1/3");
        tv_gonggaoMoney.setText("100元");
        tv_zhongcaiMoney.setText("400元");
    }

    /**
     * 离婚案件计算
     */
    private void divorceCalculate(boolean hasMoney, double money) {
        // Up to 200000 the range stays 50-300. Above it, 0.5 per 100 of the excess is added to
        // both ends; for example, 300000 adds 500 and shows 550-800.
        if (hasMoney) {
            if (money <= 200000) {
                tv_shouliMoney.setText("50-300元");
            } else {
                // Here shouliMoney holds only the surcharge over 200000, and zhifulingMoney is not
                // recomputed.
                shouliMoney = (long) ((money - 200000) / 100 * 0.5);
                // The leading 50 + shouliMoney is numeric addition, because it is evaluated before
                // the first string operand.
                tv_shouliMoney.setText(50 + shouliMoney + "-" + (300 + shouliMoney) + "元");
            }
            calculateZhixingMoney(money);
            tv_zhixingMoney.setText(zhixingMoney + "元");
            calculateBaoquanMoney(money);
            tv_baoquanMoney.setText(baoquanMoney + "元");
        } else {
            tv_shouliMoney.setText("50-300元");
            tv_zhixingMoney.setText("50-500元");
            tv_baoquanMoney.setText("30元");
        }
        tv_zhifulingMoney.setText("受理费的1/3");
        tv_gonggaoMoney.setText("100元");
        tv_zhongcaiMoney.setText("400元");
    }

    /**
     * Formats the current field values with the unit suffix; tv_zhifulingMoney gets fixed text, so
     * the computed zhifulingMoney is not displayed.
     */
    private void setText() {
        tv_shouliMoney.setText(shouliMoney + "元");
        tv_zhixingMoney.setText(zhixingMoney + "元");
        tv_baoquanMoney.setText(baoquanMoney + "元");
        tv_zhifulingMoney.setText("受理费的1/3");
        tv_gonggaoMoney.setText(gonggaoMoney + "元");
        tv_zhongcaiMoney.setText(zhongcaiMoney + "元");
    }

    /**
     * Empties every result view, including the code 8 rows, and zeroes the four computed fields;
     * gonggaoMoney and zhongcaiMoney keep their fixed values.
     */
    private void clearText() {
        tv_shouliMoney.setText("");
        tv_zhixingMoney.setText("");
        tv_baoquanMoney.setText("");
        tv_zhifulingMoney.setText("");
        tv_gonggaoMoney.setText("");
        tv_zhongcaiMoney.setText("");
        tv_v1.setText("");
        tv_v2.setText("");
        tv_v3.setText("");
        tv_v4.setText("");
        tv_v5.setText("");
        shouliMoney = 0;
        zhixingMoney = 0;
        baoquanMoney = 0;
        zhifulingMoney = 0;
    }


    /**
     * 计算保全费
     */
    private void calculateBaoquanMoney(double money) {
        // The fee is 30 up to 1000, then 30 plus 1 per 100 of the excess, reaching 1020 at 100000.
        // Above that it adds 0.5 per 100, capped at 5000, which is reached at 896000. For example,
        // 5000 gives 30 + 40 = 70. The long cast drops fractions.
        if (money <= 1000) {
            baoquanMoney = 30;
        } else if (1000 < money) {
            if (money <= 100000) {
                baoquanMoney = (long) (30 + (money - 1000) / 100 * 1);
            } else if (100000 < money) {
                baoquanMoney = (long) (1020 + (money - 100000) / 100 * 0.5);
                if (baoquanMoney > 5000) {
                    baoquanMoney = 5000;
                }
            }
        }
    }

    /**
     * 计算执行费
     */
    private void calculateZhixingMoney(double money) {
        // The fee is 50 up to 10000. Each later tier starts from the previous tier's top value
        // (7400 at 500000, 52400 at 5000000, 77400 at 10000000) and adds 1.5, 1, 0.5, then 0.1 per
        // 100. For example, 20000 gives 50 + 150 = 200.
        if (money <= 10000) {
            zhixingMoney = 50;
        } else if (10000 < money) {
            if (money <= 500000) {
                zhixingMoney = (long) (50 + (money - 10000) / 100 * 1.5);
            } else if (500000 < money) {
                if (money <= 5000000) {
                    zhixingMoney = (long) (7400 + (money - 500000) / 100 * 1);
                } else if (5000000 < money) {
                    if (money <= 10000000) {
                        zhixingMoney = (long) (52400 + (money - 5000000) / 100 * 0.5);
                    } else {//超过1000万
                        zhixingMoney = (long) (77400 + (money - 10000000) / 100 * 0.1);
                    }
                }
            }
        }
    }

    /**
     * 计算受理费
     */
    private void calculateShouliMoney(double money) {
        // Ten tiers, where each base equals the previous tier's result at its upper bound, so the
        // fee has no jumps; for example, 50 + 90000/100*2.5 = 2300 at 100000. Likewise, 150000
        // gives 2300 + 50000/100*2 = 3300. The long cast truncates fractions.
        if (money <= 10000) {
            shouliMoney = 50;
        } else if (10000 < money) {
            if (money <= 100000) {
                shouliMoney = (long) (50 + (money - 10000) / 100 * 2.5);
            } else if (100000 < money) {
                if (money <= 200000) {
                    shouliMoney = (long) (2300 + (money - 100000) / 100 * 2);
                } else if (200000 < money) {
                    if (money <= 500000) {
                        shouliMoney = (long) (4300 + (money - 200000) / 100 * 1.5);
                    } else if (500000 < money) {
                        if (money <= 1000000) {
                            shouliMoney = (long) (8800 + (money - 500000) / 100 * 1);
                        } else if (1000000 < money) {
                            if (money <= 2000000) {
                                shouliMoney = (long) (13800 + (money - 1000000) / 100 * 0.9);
                            } else if (2000000 < money) {
                                if (money <= 5000000) {
                                    shouliMoney = (long) (22800 + (money - 2000000) / 100 * 0.8);
                                } else if (5000000 < money) {
                                    if (money <= 10000000) {
                                        shouliMoney = (long) (46800 + (money - 5000000) / 100 * 0.7);
                                    } else if (10000000 < money) {
                                        if (money <= 20000000) {
                                            shouliMoney = (long) (81800 + (money - 10000000) / 100 * 0.6);
                                        } else {//超过2000万
                                            shouliMoney = (long) (141800 + (money - 20000000) / 100 * 0.5);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Derived from the final shouliMoney by long division, so 3300 gives 1100 and 50 gives 16.
        zhifulingMoney = shouliMoney / 3;
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    /**
     * Receives the chosen label and position. It resets the amount, re-checks rb_left and clears
     * earlier results before the switch, so values from the previous type never remain on screen.
     */
    @Override
    public void onChange(String lawsuitType, int position) {

        tv_item.setText(lawsuitType);
        et_money.setText("");
        code = position;
        // Checking rb_left can fire the radio listener and show ll_money; the switch below runs
        // afterwards and sets the final visibility for each position.
        rb_left.setChecked(true);
        clearText();
        // Positions 3 to 5 show the yes/no row with their own labels, 1 and 10 show only the
        // amount row, and only 8 shows ll_bottom_result.
        switch (position) {
            case 1:
                ll_shifou.setVisibility(View.GONE);
                ll_money.setVisibility(View.VISIBLE);
                ll_bottom_result.setVisibility(View.GONE);
                tv_money_left.setText("财产金额");
                break;
            case 2:
                ll_shifou.setVisibility(View.GONE);
                ll_money.setVisibility(View.GONE);
                ll_bottom_result.setVisibility(View.GONE);
                break;
            case 3:
                ll_shifou.setVisibility(View.VISIBLE);
                ll_money.setVisibility(View.VISIBLE);
                ll_bottom_result.setVisibility(View.GONE);
                tv_shifou_left.setText("是否涉及财产分割");
                tv_money_left.setText("财产总额");
                break;
            case 4:
                ll_shifou.setVisibility(View.VISIBLE);
                ll_money.setVisibility(View.VISIBLE);
                ll_bottom_result.setVisibility(View.GONE);
                tv_shifou_left.setText("是否涉及损害赔偿");
                tv_money_left.setText("赔偿金额");
                break;
            case 5:
                ll_shifou.setVisibility(View.VISIBLE);
                ll_money.setVisibility(View.VISIBLE);
                ll_bottom_result.setVisibility(View.GONE);
                tv_shifou_left.setText("是否有争议金额");
                tv_money_left.setText("争议金额");
                break;
            case 6:
                ll_shifou.setVisibility(View.GONE);
                ll_money.setVisibility(View.GONE);
                ll_bottom_result.setVisibility(View.GONE);
                break;
            case 7:
                ll_shifou.setVisibility(View.GONE);
                ll_money.setVisibility(View.GONE);
                ll_bottom_result.setVisibility(View.GONE);
                break;
            case 8:
                ll_shifou.setVisibility(View.GONE);
                ll_money.setVisibility(View.GONE);
                ll_bottom_result.setVisibility(View.VISIBLE);
                break;
            case 9:
                ll_shifou.setVisibility(View.GONE);
                ll_money.setVisibility(View.GONE);
                ll_bottom_result.setVisibility(View.GONE);
                break;
            case 10:
                ll_shifou.setVisibility(View.GONE);
                ll_money.setVisibility(View.VISIBLE);
                ll_bottom_result.setVisibility(View.GONE);
                tv_money_left.setText("财产金额");
                break;
        }
        // Closes the dialog stored in the field when rl_select was tapped.
        lawsuitCalculateSelectDialog.dismissAllowingStateLoss();
    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void showLoadingView() {

    }
}
