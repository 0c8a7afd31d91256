package com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatanex.bestlvs.common.constant.Constant;
import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.common.UserCertStateContract;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.message.AddressBookContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.UserCertStateEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.EmployeeGroupListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.IMSessionSearchEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.common.UserCertStateModel;
import com.quatanex.bestlvs.yyak_lawyer_android.model.message.AddressBookModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.common.UserCertStatePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.message.AddressBookPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageDataBase;
import com.quatanex.bestlvs.yyak_lawyer_android.room.UserMessageDao;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LawsuitCalculateActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.NumberTestifyActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.WorkAttentionCaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message.ChatActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.CommissionControlActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.DispositionCaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.ElectronicSealAuthorizationActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.InTheClaimCaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.LawsuitMoneyControlActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.NumberTestifyControlActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.ReferenceCaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.FinishCostActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.SureDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontAwesomeUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MessageButtonUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.RequestPermissionUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Work tab listing the case, contract and fee tools. It also acts as the address-book and
 * certificate-state view, so the presenters call back into this fragment.
 */
public class WorkFragment extends BaseFragment implements AddressBookContract.AddressBookView, UserCertStateContract.UserCertStateView {

    private LinearLayout work_lawsuit_calculate_btn;

    private LinearLayout work_attention_case_btn;

    private ImageView iv_work_mine;

    private LinearLayout work_open_contract_btn;

    private LinearLayout work_accomplish_case_btn;

    private LinearLayout work_apply_case_btn;

    private LinearLayout work_execute_course_case_btn;

    private LinearLayout work_electronic_seal_authorization_btn;

    private LinearLayout work_contract_control_btn;

    private LinearLayout work_commission_control_btn;

    private LinearLayout work_lawsuit_cost_control_btn;

    private LinearLayout work_reference_case_btn;

    /**
     * Id of the last clicked button. Permission checks finish asynchronously, and the handler's
     * 1013 branch reads this field afterwards to decide which screen to open.
     */
    private int viewId;

    private TextView tv_electronic_seal_icon;

    private RoomMessageDataBase db;

    private UserMessageDao mDao;

    private String imUserId;

    private AddressBookPresenter mAddressBookPresenter;

    private UserCertStatePresenter userCertStatePresenter;

    /**
     * Stays null when the layout has no message-button container. Badge updates are then skipped.
     */
    private View messageButtonView; // 消息按钮 View 引用

    @Override
    public int bindLayout() {
        return R.layout.fragment_work;
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    /**
     * EventBus registration here is paired with unregister in onDestroy. Moving either call
     * without the other leaves a stale subscriber or causes a double registration.
     */
    @Override
    public void initView(View view) {
        //注册 Eventbus
        EventBus.getDefault().register(this);

        work_lawsuit_calculate_btn = view.findViewById(R.id.work_lawsuit_calculate_btn);
        work_attention_case_btn = view.findViewById(R.id.work_attention_case_btn);
        work_apply_case_btn = view.findViewById(R.id.work_apply_case_btn);
        work_execute_course_case_btn = view.findViewById(R.id.work_execute_course_case_btn);
        work_accomplish_case_btn = view.findViewById(R.id.work_accomplish_case_btn);
        work_open_contract_btn = view.findViewById(R.id.work_open_contract_btn);
        work_electronic_seal_authorization_btn = view.findViewById(R.id.work_electronic_seal_authorization_btn);
        work_contract_control_btn = view.findViewById(R.id.work_contract_control_btn);
        work_commission_control_btn = view.findViewById(R.id.work_commission_control_btn);
        work_lawsuit_cost_control_btn = view.findViewById(R.id.work_lawsuit_cost_control_btn);
        work_reference_case_btn = view.findViewById(R.id.work_reference_case_btn);
        iv_work_mine = view.findViewById(R.id.iv_work_mine);
        tv_electronic_seal_icon = view.findViewById(R.id.tv_electronic_seal_icon);
        // The customer-service icon is hidden here, but it still gets a click listener in
        // initListener.
        iv_work_mine.setVisibility(View.GONE);

        initRoom();

        FontAwesomeUtil.setIcon(tv_electronic_seal_icon, "\uf508", FontAwesomeUtil.IconType.SOLID);

        // 绑定消息按钮View（如果title导入了title file 如果没有导入无任何操作）
        FrameLayout layoutMessageBtn = view.findViewById(R.id.layout_message_btn);
        // Only title bars that include the message-button container get a button.
        if (layoutMessageBtn != null) {
            messageButtonView = MessageButtonUtil.addMessageButtonToTitleBar(getActivity(), layoutMessageBtn);
        }

    }

    private void initRoom() {
        db = RoomMessageDataBase.getInstance(getContext());
        mDao = db.userMessageDao();
    }

    @Override
    public void initListener() {
        work_lawsuit_calculate_btn.setOnClickListener(this);
        work_attention_case_btn.setOnClickListener(this);
        work_apply_case_btn.setOnClickListener(this);
        work_accomplish_case_btn.setOnClickListener(this);
        work_open_contract_btn.setOnClickListener(this);
        work_electronic_seal_authorization_btn.setOnClickListener(this);
        work_contract_control_btn.setOnClickListener(this);
        work_commission_control_btn.setOnClickListener(this);
        work_lawsuit_cost_control_btn.setOnClickListener(this);
        work_execute_course_case_btn.setOnClickListener(this);
        work_reference_case_btn.setOnClickListener(this);
        iv_work_mine.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Presenters are created here, after initListener. A click handled before initData runs
        // would find them still null.
        mAddressBookPresenter=new AddressBookPresenter(new AddressBookModel(),this);
        userCertStatePresenter=new UserCertStatePresenter(new UserCertStateModel(),this);
    }

    @Override
    public void onClick(View v) {
        // Stored before the permission request so the later 1013 message can route to the right
        // screen.
        viewId = v.getId();
        switch (v.getId()) {
            case R.id.work_lawsuit_calculate_btn: //诉讼费计算器
                startActivity(new Intent(getActivity(), LawsuitCalculateActivity.class));
                break;
            case R.id.work_attention_case_btn: //关注案件列表
            case R.id.work_apply_case_btn: //申请立案案件列表
            case R.id.work_execute_course_case_btn: //执行处置案件列表
            case R.id.work_accomplish_case_btn: //结案案件列表
            case R.id.work_contract_control_btn: //费用合同核算查询
            case R.id.work_commission_control_btn: //费用佣金核算查询
            case R.id.work_lawsuit_cost_control_btn: //诉讼费查询
                // These buttons need camera and storage permission first. onSuccess posts 1013,
                // which opens the screen matching viewId.
                RequestPermissionUtil.getInstance().cameraIsCanUse(getActivity(), new RequestPermissionUtil.PermissionsApplyListener() {
                    @Override
                    public void onSuccess() {
                        handler.sendEmptyMessage(Constant.HANDLE_SURE_DIALOG_JUMP_ACTIVITY);
                    }

                    @Override
                    public void noInquiry() {
                    }

                    @Override
                    public void onInquiry() {
                        // The dialog is given the handler so it can post messages back into the
                        // switch below.
                        SureDialog dialog = new SureDialog(handler, getString(R.string.permission_utils), "确认", "取消");
                        dialog.show(getFragmentManager(), "");
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.work_electronic_seal_authorization_btn: //电子印章授权
                // This does not open the screen directly. It first queries the certificate state,
                // and onCertStateSuccess decides whether to navigate.
                userCertStatePresenter.postRequestUserInfoUserCert();
                break;
            case R.id.work_open_contract_btn: //开通合同_查询合同额

                RequestPermissionUtil.getInstance().cameraIsCanUse(getActivity(), new RequestPermissionUtil.PermissionsApplyListener() {
                    @Override
                    public void onSuccess() {
                        handler.sendEmptyMessage(Constant.HANDLE_SURE_DIALOG_JUMP_ACTIVITY);
                    }

                    @Override
                    public void noInquiry() {
                    }

                    @Override
                    public void onInquiry() {
                        SureDialog dialog = new SureDialog(handler, getString(R.string.permission_utils), "确认", "取消");
                        dialog.show(getFragmentManager(), "");
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case R.id.work_reference_case_btn: //经典案件查询
                startActivity(new Intent(getActivity(), ReferenceCaseActivity.class));
                break;
            case R.id.iv_work_mine:
                //获取服务客服 ID
                mAddressBookPresenter.getCustomer();
                break;
        }
    }

    //获取到服务客服Id
    @Override
    public void onSuccess(String imUserId) {
        // Must be assigned before the session search, because the presenter reads it back through
        // getChatTarget.
        this.imUserId=imUserId;
        //发送获取私信信息请求
        mAddressBookPresenter.postRequestIMSessionSearch();
    }

    @Override
    public void onError(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public String getChatTarget() {
        // Null until getCustomer has succeeded.
        return imUserId;
    }

    @Override
    public void onIMSessionListSuccess(List<IMSessionSearchEntity.DataBean> data) {
        // An empty list and a list without a matching session both end in the same "not found"
        // toast.
        if (data.size() > 0) {
            IMSessionSearchEntity.DataBean entity=null;
            for (IMSessionSearchEntity.DataBean datum : data) {
                // Takes the first session whose chat target equals the stored id. Calling equals
                // on imUserId requires that onSuccess has already set it to a non-null value.
                if (imUserId.equals(datum.getChatTarget())) {
                    entity = datum;
                    break;
                }
            }
            if (entity == null) {
                showToast("未查询到客服信息");
                return;
            }
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("name", entity.getSessionName());
            intent.putExtra("toCode",entity.getChatTarget());
            intent.putExtra("sessionType",entity.getSessionType());
            intent.putExtra("sessionId", entity.getSessionId());
            // Passed as a flag rather than a count. For example, an offline read count of 3 gives
            // true, and 0 gives false.
            intent.putExtra("unreadMessage",( entity.getOffReadCount()>0));
            startActivity(intent);
        }else{
            showToast("未查询到客服信息");
        }
    }

    @Override
    public void onIMSessionListError(String errorMsg) {
        showToast(errorMsg);
    }

    /**
     * Messages are handled in dispatchMessage after super runs. 1011 asks for the permissions
     * again, and 1013 navigates by viewId.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case SureDialog.CODE_SURE: //申请权限
                    // A successful grant loops back into 1013, so navigation still uses the viewId
                    // from the original click.
                    RequestPermissionUtil.getInstance().getPermission(getContext(), getActivity(), new RequestPermissionUtil.PermissionsApplyListener() {
                        @Override
                        public void onSuccess() {
                            handler.sendEmptyMessage(Constant.HANDLE_SURE_DIALOG_JUMP_ACTIVITY);
                        }

                        @Override
                        public void noInquiry() {
                        }

                        @Override
                        public void onInquiry() {

                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    break;
                case Constant.HANDLE_SURE_DIALOG_JUMP_ACTIVITY: //权限通过，按点击的按钮跳转
                    // Ids with no case here, such as the calculator or reference buttons, fall
                    // through without navigating.
                    switch (viewId) {
                        case R.id.work_attention_case_btn: //关注案件列表
                            startActivity(new Intent(getActivity(), WorkAttentionCaseActivity.class));
                            break;
                        case R.id.work_apply_case_btn: //申请立案案件列表
                            startActivity(new Intent(getActivity(), InTheClaimCaseActivity.class));
                            break;
                        case R.id.work_execute_course_case_btn: //执行处置案件列表
                            startActivity(new Intent(getActivity(), DispositionCaseActivity.class));
                            break;
                        case R.id.work_accomplish_case_btn: //结案案件列表
                            startActivity(new Intent(getActivity(), FinishCostActivity.class));
                            break;
                        case R.id.work_electronic_seal_authorization_btn: //电子印章授权
                            startActivity(new Intent(getActivity(), ElectronicSealAuthorizationActivity.class));
                            break;
                        case R.id.work_open_contract_btn: //开通合同_查询合同额
                            startActivity(new Intent(getActivity(), NumberTestifyActivity.class));
                            break;
                        case R.id.work_contract_control_btn: //费用合同核算查询
                            startActivity(new Intent(getActivity(), NumberTestifyControlActivity.class));
                            break;
                        case R.id.work_commission_control_btn: //费用佣金核算查询
                            startActivity(new Intent(getActivity(), CommissionControlActivity.class));
                            break;
                        case R.id.work_lawsuit_cost_control_btn: //诉讼费查询
                            startActivity(new Intent(getActivity(), LawsuitMoneyControlActivity.class));
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // 未读消息数由 MessageFragment 的 Eventbus 事件驱动更新

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView. The subscriber stays registered until the
        // fragment itself is destroyed, not just its view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the badge view is touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageUnreadCountChange(MessageFragment.MessageUnreadCountChangeEvent event) {
        updateUnreadMessageBadge(event.getUnreadCount());
    }

    /**
     * 更新未读消息数角标
     */
    private void updateUnreadMessageBadge(int count) {
        if (messageButtonView != null) {
            MessageButtonUtil.setMessageUnreadCount(messageButtonView, count);
        }
    }

    @Override
    public void onGetListError() {

    }

    @Override
    public void onGetListSuccess(List<EmployeeGroupListEntity.DataBean> data) {

    }

    @Override
    public String getSearchType() {
        // Fixed value handed to the address-book presenter for its requests.
        return "0";
    }

    @Override
    public String getSessionType() {
        // Fixed session type handed to the address-book presenter.
        return "1";
    }

    @Override
    public String getCaseId() {
        // No case is associated with this screen, so the presenter gets null.
        return null;
    }

    @Override
    public void onCertStateSuccess(UserCertStateEntity.DataBean data) {
        // Only the result "A" opens the seal-authorization screen. Every other value shows the
        // "open electronic contract first" toast. getEleResult must be non-null here.
        if(data.getEleResult().equals("A")) {
            //跳转到电子印章授权页面
            Intent intent=new Intent(getActivity(), ElectronicSealAuthorizationActivity.class);
            startActivity(intent);
        }else {
            showToast("还未成功开通电子合同，请先进行开通电子合同");
        }
    }
}
