/*
 * Shows a message with a confirm button, which opens IdentityProveActivity, and a close button;
 * both buttons dismiss the dialog. setContent and setVisibility set the text and button visibility
 * before the view is built.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.mine.IdentityProveActivity;

import java.util.concurrent.ExecutionException;

public class CertificationDialog extends BaseDialogFragment {
	private TextView btnFinish;
	private TextView btnYes;
	private TextView tvContent;
	/**
	 * These three values are applied only in init, so setContent and setVisibility must be called
	 * before it runs; the default 0 is View.VISIBLE.
	 */
	private String content = "";
	private int finish = 0;
	private int yesVisibility = 0;

	@Override
	protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
		btnYes = view.findViewById(R.id.btn_yes);
		btnFinish = view.findViewById(R.id.btn_finish);
		tvContent = view.findViewById(R.id.center);
		btnFinish.setVisibility(finish);
		btnYes.setVisibility(yesVisibility);
		tvContent.setText(content);
		btnYes.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_yes:
				Intent intent = new Intent(view.getContext(), IdentityProveActivity.class);
				startActivity(intent);
				dismissAllowingStateLoss();
				break;
			case R.id.btn_finish:
				dismissAllowingStateLoss();
				break;
		}
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.certification_dialog;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Takes View visibility constants such as View.GONE, first for the close button and then for
	 * the confirm button.
	 */
	public void setVisibility(int finish, int yes) {
		this.finish = finish;
		this.yesVisibility = yes;
	}
}
