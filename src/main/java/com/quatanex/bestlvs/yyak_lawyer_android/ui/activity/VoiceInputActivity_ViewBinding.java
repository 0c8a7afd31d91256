/*
 * Binds VoiceInputActivity's views to its fields by id and routes clicks on three views to its
 * handler methods through ButterKnife's DebouncingOnClickListener. The constructor does every
 * lookup at once and throws if a required view is missing. unbind reverses the binding by clearing
 * the fields and detaching the listeners, and it throws if called a second time.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quatanex.bestlvs.yyak_lawyer_android.R;

public class VoiceInputActivity_ViewBinding implements Unbinder {
    private VoiceInputActivity target;

    /**
     * Each clicked view is kept so that unbind can detach its listener; this one is btn_restart,
     * and the two below are btn_confirm and iv_back.
     */
    private View view7f0800fb;

    private View view7f0800bd;

    private View view7f080361;

    public VoiceInputActivity_ViewBinding(VoiceInputActivity target) {
        // Uses the activity window's decor view as the root, so the activity's content has to be
        // set before this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    public VoiceInputActivity_ViewBinding(final VoiceInputActivity target, View source) {
        this.target = target;

        View view;
        target.ivWave = Utils.findRequiredViewAsType(source, R.id.iv_wave, "field 'ivWave'", ImageView.class);
        target.llVolumeBars = Utils.findRequiredViewAsType(source, R.id.ll_volume_bars, "field 'llVolumeBars'", LinearLayout.class);
        target.tvMicrophone = Utils.findRequiredViewAsType(source, R.id.tv_microphone, "field 'tvMicrophone'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
        target.btnHoldTalk = Utils.findRequiredViewAsType(source, R.id.btn_hold_talk, "field 'btnHoldTalk'", Button.class);
        target.llResultButtons = Utils.findRequiredViewAsType(source, R.id.ll_result_buttons, "field 'llResultButtons'", LinearLayout.class);
        // The description strings are used only in the error raised for a missing view; iv_back
        // gets a click handler but no field.
        view = Utils.findRequiredView(source, R.id.btn_restart, "field 'btnRestart' and method 'onRestartClick'");
        target.btnRestart = Utils.castView(view, R.id.btn_restart, "field 'btnRestart'", Button.class);
        view7f0800fb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRestartClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onConfirmClick'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        view7f0800bd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onConfirmClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        view7f080361 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        VoiceInputActivity target = this.target;
        // The target doubles as the bound flag, so unbind can succeed only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivWave = null;
        target.llVolumeBars = null;
        target.tvMicrophone = null;
        target.tvStatus = null;
        target.tvResult = null;
        target.btnHoldTalk = null;
        target.llResultButtons = null;
        target.btnRestart = null;
        target.btnConfirm = null;

        // Detaching the listeners drops the anonymous classes' references to the activity.
        view7f0800fb.setOnClickListener(null);
        view7f0800fb = null;
        view7f0800bd.setOnClickListener(null);
        view7f0800bd = null;
        view7f080361.setOnClickListener(null);
        view7f080361 = null;
    }
}
