/*
 * Lets the user pick an amount filter and reports it through EventBus as a
 * DialogToLiftFragmentEvent. The filter is one of four preset chips or a typed minimum and maximum
 * in units of 万. The value set by setIsFlag chooses the state: 0 uses amountFm, amountTo and
 * CasePondFragment.code, any other value uses the package fields and CasePondFragment.packageCode.
 * On creation the dialog restores the earlier choice from CasePondFragment's static fields. Chip
 * clicks and typing keep that state current, and the confirm button builds the event from the
 * typed pair or the chosen chip.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.event.CasePondFragmentChange;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DialogCasePondFinishEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DialogToLiftFragmentEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.CasePondFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CasePondLimitDialog extends DialogFragment implements View.OnClickListener {
    private TextView tv_buxian_btn;
    private TextView tv_10_under_btn;
    private TextView tv_10_50_between;
    private TextView tv_50_100_between;
    private TextView tv_100_above;
    private EditText et_left;
    private EditText et_right;
    private Button btn_anew;
    private Button btn_notarize;
    /**
     * Preset chips in display order; changeViewBg walks this list, so a chip not added here would
     * never be highlighted or reset.
     */
    private List<TextView> views = new ArrayList<>();
    /**
     * 0 selects the amount state and CasePondFragment.code, any other value the package state and
     * packageCode; initView reads it, so setIsFlag must be called before the view is created.
     */
    private int isFlag;
    /**
     * Bounds for the isFlag 0 mode, such as "10万元" to "50万元" for the second chip; an empty string
     * means no bound on that side.
     */
    private String amountFm;
    private String amountTo;
    /**
     * Same role as amountFm and amountTo, used when isFlag is not 0.
     */
    private String packageAmountFm;
    private String packageAmountTo;
    /**
     * Event title used when no typed range is posted; changeViewBg overwrites it with the chosen
     * chip's text, and confirm overwrites it for a one-sided typed bound.
     */
    private String titleName = "标的额";

    public void setIsFlag(int isFlag) {
        this.isFlag = isFlag;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_case_pond_limit, container, false);
        // The transparent window background leaves only the layout's own backgrounds visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Registered here and unregistered in onDestroy, so a DialogCasePondFinishEvent can close
        // the dialog while it is alive.
        EventBus.getDefault().register(this);
        // The vv view treats a tap as a cancel (see onClick); its background drawable is kept but
        // drawn at alpha 30 of 255.
        View v = view.findViewById(R.id.vv);
        v.getBackground().setAlpha(30);//设置透明度的范围（0-255）
        v.setOnClickListener(this);

        tv_buxian_btn = view.findViewById(R.id.tv_buxian_btn);
        tv_10_under_btn = view.findViewById(R.id.tv_10_under_btn);
        tv_10_50_between = view.findViewById(R.id.tv_10_50_between);
        tv_50_100_between = view.findViewById(R.id.tv_50_100_between);
        tv_100_above = view.findViewById(R.id.tv_100_above);

        et_left = view.findViewById(R.id.et_left);
        et_right = view.findViewById(R.id.et_right);
        btn_anew = view.findViewById(R.id.btn_anew);
        btn_notarize = view.findViewById(R.id.btn_notarize);

        views.add(tv_buxian_btn);
        views.add(tv_10_under_btn);
        views.add(tv_10_50_between);
        views.add(tv_50_100_between);
        views.add(tv_100_above);


        // Restores the last choice: a code from 1 to 4 highlights its chip and refills the bounds.
        // Code 0 with both stored custom bounds refills the two fields with the text before the 万元
        // suffix, so "20万元" becomes "20".
        if (isFlag == 0) {
            if (CasePondFragment.code == 1) {
                amountFm = "";
                amountTo = "10万元";
                changeViewBg(tv_10_under_btn);
            } else if (CasePondFragment.code == 2) {
                amountFm = "10万元";
                amountTo = "50万元";
                changeViewBg(tv_10_50_between);
            } else if (CasePondFragment.code == 3) {
                amountFm = "50万元";
                amountTo = "100万元";
                changeViewBg(tv_50_100_between);
            } else if (CasePondFragment.code == 4) {
                amountFm = "100万元";
                amountTo = "";
                changeViewBg(tv_100_above);
            } else if (!TextUtils.isEmpty(CasePondFragment.amountFm) && !TextUtils.isEmpty(CasePondFragment.amountTo)) {
                et_left.setText(CasePondFragment.amountFm.split("万元")[0]);
                et_right.setText(CasePondFragment.amountTo.split("万元")[0]);
            }
        } else {
            if (CasePondFragment.packageCode == 1) {
                packageAmountFm = "";
                packageAmountTo = "10万元";
                changeViewBg(tv_10_under_btn);
            } else if (CasePondFragment.packageCode == 2) {
                packageAmountFm = "10万元";
                packageAmountTo = "50万元";
                changeViewBg(tv_10_50_between);
            } else if (CasePondFragment.packageCode == 3) {
                packageAmountFm = "50万元";
                packageAmountTo = "100万元";
                changeViewBg(tv_50_100_between);
            } else if (CasePondFragment.packageCode == 4) {
                packageAmountFm = "100万元";
                packageAmountTo = "";
                changeViewBg(tv_100_above);
            } else if (!TextUtils.isEmpty(CasePondFragment.packageAmountFm) && !TextUtils.isEmpty(CasePondFragment.packageAmountTo)) {
                et_left.setText(CasePondFragment.packageAmountFm.split("万元")[0]);
                et_right.setText(CasePondFragment.packageAmountTo.split("万元")[0]);
            }
        }
        // Listeners are attached after the restore, so the setText calls above do not run the
        // watchers that would reset the code to 0.
        initListener();
    }


    private void initListener() {
        tv_buxian_btn.setOnClickListener(this);
        tv_10_under_btn.setOnClickListener(this);
        tv_10_50_between.setOnClickListener(this);
        tv_50_100_between.setOnClickListener(this);
        tv_100_above.setOnClickListener(this);

        btn_anew.setOnClickListener(this);
        btn_notarize.setOnClickListener(this);

        // Typing a bound deselects every chip: changeViewBg selects the unlimited chip and sets
        // titleName to its text, then that chip's colors are set back to unselected. The current
        // mode's code and bounds are then reset. Emptying the field shows the unlimited chip as
        // selected again.
        et_left.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_left.getText().toString().length() > 0) {
                    changeViewBg(tv_buxian_btn);
                    tv_buxian_btn.setBackgroundResource(R.drawable.ed__login_white);
                    tv_buxian_btn.setTextColor(Color.parseColor("#222222"));
                    if (isFlag == 0) {
                        CasePondFragment.code = 0;
                        amountFm = "";
                        amountTo = "";
                    } else {
                        CasePondFragment.packageCode = 0;
                        packageAmountFm = "";
                        packageAmountTo = "";
                    }
                } else {
                    changeViewBg(tv_buxian_btn);
                }
            }
        });
        // Same handling as the minimum field, so typing in either side drops any preset.
        et_right.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_right.getText().toString().length() > 0) {
                    changeViewBg(tv_buxian_btn);
                    tv_buxian_btn.setBackgroundResource(R.drawable.ed__login_white);
                    tv_buxian_btn.setTextColor(Color.parseColor("#222222"));
                    if (isFlag == 0) {
                        CasePondFragment.code = 0;
                        amountFm = "";
                        amountTo = "";
                    } else {
                        CasePondFragment.packageCode = 0;
                        packageAmountFm = "";
                        packageAmountTo = "";
                    }
                } else {
                    changeViewBg(tv_buxian_btn);
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        // Focuses the minimum field and asks for the soft keyboard to be shown when the window
        // gets focus.
        EditText et1 = view.findViewById(R.id.et_left);
        et1.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        // Pins the dialog to the top at full width. Its top sits at the dp_133 dimension minus
        // MyApplication.result, and its height is MyApplication.height minus that dimension;
        // dimAmount 0 leaves the screen behind undimmed.
        WindowManager.LayoutParams params =
                getDialog().getWindow().getAttributes();
        Window window = getDialog().getWindow();
        //设置布局位置
        params.gravity = Gravity.TOP;
        //设置dialog宽度是充满全屏
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        //设置top
        int topMargin = getResources().getDimensionPixelSize(R.dimen.dp_133);
        params.y = topMargin - MyApplication.result;

        int leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_300);
        params.dimAmount = 0f;
        params.height = MyApplication.height - topMargin;
        //设置窗口属性
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Assigning flags above replaces every other window flag with FLAG_NOT_TOUCH_MODAL, so
        // touches outside the dialog's bounds go to the windows behind it.
        window.setAttributes(params);
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        String amountMinEt, amountMaxEt;
        // Chip clicks only record a choice; nothing is posted until btn_notarize or vv is clicked.
        switch (v.getId()) {
            // The unlimited chip clears both bounds and sets the current mode's code to 0.
            case R.id.tv_buxian_btn:
                changeViewBg(tv_buxian_btn);
                if (isFlag == 0) {
                    amountFm = "";
                    amountTo = "";
                    CasePondFragment.code = 0;
                } else {
                    packageAmountFm = "";
                    packageAmountTo = "";
                    CasePondFragment.packageCode = 0;
                }
                break;
            // Presets map to codes 1 to 4 with fixed bounds; for example, the second chip sets
            // 10万元 to 50万元 and code 2. initView reads this static code the next time the dialog
            // opens.
            case R.id.tv_10_under_btn:
                changeViewBg(tv_10_under_btn);
                if (isFlag == 0) {
                    amountFm = "";
                    amountTo = "10万元";
                    CasePondFragment.code = 1;
                } else {
                    packageAmountFm = "";
                    packageAmountTo = "10万元";
                    CasePondFragment.packageCode = 1;
                }
                break;
            case R.id.tv_10_50_between:
                changeViewBg(tv_10_50_between);
                if (isFlag == 0) {
                    amountFm = "10万元";
                    amountTo = "50万元";
                    CasePondFragment.code = 2;
                } else {
                    packageAmountFm = "10万元";
                    packageAmountTo = "50万元";
                    CasePondFragment.packageCode = 2;
                }
                break;
            case R.id.tv_50_100_between:
                changeViewBg(tv_50_100_between);
                if (isFlag == 0) {
                    amountFm = "50万元";
                    amountTo = "100万元";
                    CasePondFragment.code = 3;
                } else {
                    packageAmountFm = "50万元";
                    packageAmountTo = "100万元";
                    CasePondFragment.packageCode = 3;
                }
                break;
            case R.id.tv_100_above:
                changeViewBg(tv_100_above);
                if (isFlag == 0) {
                    amountFm = "100万元";
                    amountTo = "";
                    CasePondFragment.code = 4;
                } else {
                    packageAmountFm = "100万元";
                    packageAmountTo = "";
                    CasePondFragment.packageCode = 4;
                }
                break;
            // Reset clears CasePondFragment.code and the stored custom bounds of both modes, then
            // the current mode's own fields and code. Emptying the two fields runs the watchers,
            // which show the unlimited chip as selected.
            case R.id.btn_anew:
                CasePondFragment.code = 0;
                CasePondFragment.amountTo = "";
                CasePondFragment.packageAmountTo = "";
                CasePondFragment.amountFm = "";
                CasePondFragment.packageAmountFm = "";
                changeViewBg(tv_buxian_btn);
                et_right.setText("");
                et_left.setText("");
                titleName = "标的额";
                if (isFlag == 0) {
                    amountFm = "";
                    amountTo = "";
                    CasePondFragment.code = 0;
                } else {
                    packageAmountFm = "";
                    packageAmountTo = "";
                    CasePondFragment.packageCode = 0;
                }
                break;
            case R.id.btn_notarize:
                // The fields hold plain numbers of 万 with no suffix.
                amountMaxEt = et_right.getText().toString();
                amountMinEt = et_left.getText().toString();
                // When both bounds are typed, a maximum below the minimum shows a toast and
                // returns with the dialog still open; 20 and 80 give 80 - 20 >= 0 and pass, while
                // 80 and 20 give 20 - 80 < 0 and stop.
                if (!TextUtils.isEmpty(amountMaxEt) && !TextUtils.isEmpty(amountMinEt)) {
                    if ((Long.parseLong(amountMaxEt) - Long.parseLong(amountMinEt)) < 0) {
                        ToastUtils.showToast(getContext(), "最低金额应小于最高金额");
                        return;
                    }
                }
                // With one bound typed, the title and the current mode's bounds become one-sided:
                // min 30 with no max gives "30万以上" and an empty upper bound, and max 50 with no
                // min gives "50万以下". A max of "0" counts as no maximum and a min of "0" as no
                // minimum. When both fields are filled, the range branch below decides what is
                // posted.
                if (!TextUtils.isEmpty(amountMaxEt) || !TextUtils.isEmpty(amountMinEt)) {
                    if (amountMaxEt.equals("0") || TextUtils.isEmpty(amountMaxEt)) {
                        titleName = amountMinEt + "万以上";
                        if (isFlag == 0) {
                            amountFm = amountMinEt + "万以上";
                            amountTo = "";
                        } else {
                            packageAmountFm = amountMinEt + "万以上";
                            packageAmountTo = "";
                        }
                    } else if (amountMinEt.equals("0") || TextUtils.isEmpty(amountMinEt)) {
                        titleName = amountMaxEt + "万以下";
                        if (isFlag == 0) {
                            amountFm = "";
                            amountTo = amountMaxEt + "万以下";
                        } else {
                            packageAmountFm = "";
                            packageAmountTo = amountMaxEt + "万以下";
                        }
                    }
                }
                // With both bounds typed, the title is a range such as "20万-80万" and the bounds
                // carry the suffix, "20万元" and "80万元". The second constructor argument is 3 for
                // isFlag 0 and 2 otherwise.
                if (!TextUtils.isEmpty(et_left.getText().toString()) && !TextUtils.isEmpty(et_right.getText().toString())) {
                    String amountFm = et_left.getText().toString();
                    this.amountFm = amountFm;
                    String amountTo = et_right.getText().toString();
                    if (isFlag == 0) {
                        DialogToLiftFragmentEvent dialogToLiftFragmentEvent = new DialogToLiftFragmentEvent(amountFm + "万-" + amountTo + "万", 3, isFlag);
                        dialogToLiftFragmentEvent.amountFm = amountFm + "万元";
                        dialogToLiftFragmentEvent.amountTo = amountTo + "万元";
                        EventBus.getDefault().post(dialogToLiftFragmentEvent);
                    } else {
                        DialogToLiftFragmentEvent dialogToLiftFragmentEvent = new DialogToLiftFragmentEvent(amountFm + "万-" + amountTo + "万", 2, isFlag);
                        dialogToLiftFragmentEvent.amountFm = amountFm + "万元";
                        dialogToLiftFragmentEvent.amountTo = amountTo + "万元";
                        EventBus.getDefault().post(dialogToLiftFragmentEvent);
                    }
                } else {
                    if (isFlag == 0) {
                        DialogToLiftFragmentEvent dialogToLiftFragmentEvent = new DialogToLiftFragmentEvent(titleName, 3, isFlag);
                        dialogToLiftFragmentEvent.amountFm = amountFm;
                        dialogToLiftFragmentEvent.amountTo = amountTo;
                        EventBus.getDefault().post(dialogToLiftFragmentEvent);
                    } else {
                        DialogToLiftFragmentEvent dialogToLiftFragmentEvent = new DialogToLiftFragmentEvent(titleName, 2, isFlag);
                        dialogToLiftFragmentEvent.amountFm = packageAmountFm;
                        dialogToLiftFragmentEvent.amountTo = packageAmountTo;
                        EventBus.getDefault().post(dialogToLiftFragmentEvent);
                    }
                }
                // dismissAllowingStateLoss closes the dialog even when the fragment state has
                // already been saved.
                dismissAllowingStateLoss();
                break;
            // A tap on the vv area cancels: it posts CasePondFragmentChange and a
            // DialogToLiftFragmentEvent built with no arguments, then closes without posting the
            // current choice.
            case R.id.vv:
                EventBus.getDefault().post(new CasePondFragmentChange());
                EventBus.getDefault().post(new DialogToLiftFragmentEvent());
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Gives the chosen chip the selected colors and every other chip in views the unselected ones,
     * and copies the chosen chip's text into titleName. A view not in the list leaves all chips
     * unselected and titleName unchanged.
     */
    private void changeViewBg(TextView textView) {
        for (TextView view : views) {
            if (view == textView) {
                view.setBackgroundResource(R.drawable.bt__login_blue);
                view.setTextColor(Color.parseColor("#FFFFFFFF"));

                titleName = view.getText().toString();
            } else {
                view.setBackgroundResource(R.drawable.ed__login_white);
                view.setTextColor(Color.parseColor("#222222"));
            }
        }
    }

    /**
     * Lets other code close this dialog by posting DialogCasePondFinishEvent; it is delivered on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dialogCasePondFinish(DialogCasePondFinishEvent event) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }
}
