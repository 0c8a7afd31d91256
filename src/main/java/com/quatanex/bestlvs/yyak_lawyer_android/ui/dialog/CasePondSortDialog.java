/*
 * Shows five sort options as a list below a top offset and, on a tap, posts the option's text as a
 * sticky DialogToLiftFragmentEvent and closes. The value set by setIsFlag chooses which stored
 * name in CasePondFragment marks the current option: 0 uses sortingName and any other value uses
 * packageSortingName. A tap on the vv area cancels in the same way as the amount dialog, and
 * DialogCasePondFinishEvent closes the dialog.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.MyApplication;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.DialogCasePondSortAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseDialogFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.event.CasePondFragmentChange;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DialogCasePondFinishEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.DialogToLiftFragmentEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.CasePondFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CasePondSortDialog extends BaseDialogFragment {
	private RecyclerView rv;
	private List<String> list = new ArrayList<>();
	private DialogCasePondSortAdapter dialogCasePondSortAdapter;
	private int isFlag;

	public void setIsFlag(int isFlag) {
		this.isFlag = isFlag;
	}

	/**
	 * Uses the same top placement and height as the amount dialog, applied after super.onStart.
	 * The screen behind dims by half, and FLAG_NOT_FOCUSABLE replaces every other flag, so the
	 * window takes no input focus.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		//设置布局位置
		params.gravity = Gravity.TOP;
		//设置top
		int topMargin = getResources().getDimensionPixelSize(R.dimen.dp_133);
		params.y = topMargin - MyApplication.result;

		params.dimAmount = 0.5f;
		//设置dialog宽度是充满全屏
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = MyApplication.height - topMargin;
		//设置窗口属性
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		window.setAttributes(params);
	}

	@Override
	protected void init(Bundle savedInstanceState) throws ExecutionException, InterruptedException {
		// Registered until onDestroy so DialogCasePondFinishEvent can close the dialog.
		EventBus.getDefault().register(this);
		View v = view.findViewById(R.id.vv);
		v.getBackground().setAlpha(30);//设置透明度的范围（0-255）
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new CasePondFragmentChange());
				EventBus.getDefault().post(new DialogToLiftFragmentEvent());
				dismissAllowingStateLoss();
			}
		});
		rv = view.findViewById(R.id.rv);
		rv.setLayoutManager(new LinearLayoutManager(getContext()));
		// The order here gives the adapter positions that the click handler reads back.
		list.add("综合排序");
		list.add("最新发布");
		list.add("最早发布");
		list.add("标的额最高");
		list.add("标的额最低");
		dialogCasePondSortAdapter = new DialogCasePondSortAdapter(list);
		// isFlag must be set before init runs so the adapter receives the right current name.
		if (isFlag == 0) {
			dialogCasePondSortAdapter.setName(CasePondFragment.sortingName);
		} else {
			dialogCasePondSortAdapter.setName(CasePondFragment.packageSortingName);
		}
		rv.setAdapter(dialogCasePondSortAdapter);
		dialogCasePondSortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// A sticky post keeps this event in EventBus, so a subscriber that registers later
				// still receives it; the 0 and isFlag arguments tag the event.
				EventBus.getDefault().postSticky(new DialogToLiftFragmentEvent(list.get(position), 0, isFlag));
				dismissAllowingStateLoss();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dialogCasePondFinish(DialogCasePondFinishEvent event) {
		dismissAllowingStateLoss();
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.dialog_case_pond_sort;
	}

	/**
	 * Clicks are handled by the listeners set in init.
	 */
	@Override
	public void onClick(View v) {

	}
}
