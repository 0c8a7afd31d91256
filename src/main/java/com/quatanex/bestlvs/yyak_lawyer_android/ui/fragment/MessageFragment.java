package com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.quatanex.bestlvs.common.constant.Constant;
import com.quatanex.bestlvs.common.mvp.view.fragment.BaseFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.message.MessageSessionListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.message.MessageFragmentContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.IMSessionSearchEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.SystemMessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.event.message.ReadMsgEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.message.SystemMessageEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.event.message.TheSessionListRefreshEvent;
import com.quatanex.bestlvs.yyak_lawyer_android.model.message.MessageFragmentModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.message.MessageFragmentPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageDataBase;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomSystemMsgEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.room.UserMessageDao;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message.AddressBookActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message.ChatActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message.FindMessageListActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message.SystemMessageActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.CmnStringUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.FontDisplayUtil;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.MyTimeUtils;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment<MessageFragmentPresenter> implements MessageFragmentContract.MessageFragmentView , Parcelable {

    private SmartRefreshLayout smartRefreshLayout;
    private ImageView iv_address_book;
    private SwipeRecyclerView srv_message_list;
    private List<RoomMessageListEntity> mList;
    private MessageSessionListAdapter messageSessionListAdapter;
    private TextView tv_time;
    private TextView tv_message;
    private String sessionId;
    private ImageView iv_back;

    private TextView tvSysMessage;
    private LinearLayout ll_system_message;

    private EditText et;
    private RelativeLayout rl_find;
    private int sysMessageNumber = 0;
    //未读消息总数
    private int totalUnreadCount = 0;

    private RoomMessageDataBase db;
    private UserMessageDao mDao;

    public MessageFragment() {
    }

    protected MessageFragment(Parcel in) {
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_message;
    }

    @Override
    public void whiteStatusBar() {
        super.whiteStatusBar();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public void initView(View fragmentView) {
        //注册事件
        EventBus.getDefault().register(this);

        whiteStatusBar();
        // 初始化
        iv_address_book = fragmentView.findViewById(R.id.iv_address_book);
        iv_back = fragmentView.findViewById(R.id.iv_back);

        ll_system_message = fragmentView.findViewById(R.id.ll_system_message);

        srv_message_list = fragmentView.findViewById(R.id.srv_message_list);
        tv_time = fragmentView.findViewById(R.id.tv_time);
        tvSysMessage = fragmentView.findViewById(R.id.message_num);

        et = fragmentView.findViewById(R.id.et);

        rl_find = fragmentView.findViewById(R.id.rl_find);
        tv_message = fragmentView.findViewById(R.id.tv_message);

        smartRefreshLayout = fragmentView.findViewById(R.id.smartRefreshLayout);

        srv_message_list.setLayoutManager(new LinearLayoutManager(getContext()));
        mList = new ArrayList<>();
        messageSessionListAdapter = new MessageSessionListAdapter(mList);
        iv_address_book.setVisibility(View.GONE);
        rl_find.setVisibility(View.GONE);

        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                //创建置顶菜单
                int width = FontDisplayUtil.dip2px(getContext(), 60);
                int height = ViewGroup.LayoutParams.MATCH_PARENT;
                String title = "";
                if (!TextUtils.isEmpty(mList.get(position).getToppingDate())){
                    title = "取消置顶";
                }else {
                    title = "置顶";
                }
                SwipeMenuItem pinItem = new SwipeMenuItem(getContext())
                        .setBackground(R.drawable.ic_cehua_bg)
                        .setText(title)
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(height);
                rightMenu.addMenuItem(pinItem);
            }
        };
        //设置菜单创建器
        srv_message_list.setSwipeMenuCreator(swipeMenuCreator);

        OnItemMenuClickListener itemMenuClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge swipeMenuBridge, int adapterPosition) {
                sessionId = mList.get(adapterPosition).getSessionId();
                mPresenter.postTopping(adapterPosition);
                swipeMenuBridge.closeMenu();
            }
        };
        srv_message_list.setOnItemMenuClickListener(itemMenuClickListener);

        srv_message_list.setAdapter(messageSessionListAdapter);
    }

    @Override
    public void initListener() {
        iv_address_book.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        ll_system_message.setOnClickListener(this);

        et.setOnClickListener(this);

        messageSessionListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                sessionId = mList.get(position).getSessionId();
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("name", mList.get(position).getSessionName());
                intent.putExtra("toCode", mList.get(position).getChatTarget());
                intent.putExtra("sessionId", sessionId);
                intent.putExtra("sessionType",mList.get(position).getSessionType());
                intent.putExtra("unreadMessage",mList.get(position).getOffReadCount() > 0);
                startActivity(intent);
            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.postRequestIMSessionSearch();
                mPresenter.postUserNotifyList();

                smartRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public String getSearchType() {
        return "0";
    }

    @Override
    public void initData() {
        mPresenter = new MessageFragmentPresenter(new MessageFragmentModel(), this);
        initRoom();
    }

    @Override
    public void onResume() {
        super.onResume();

        String token = SPUtils.getInstance().getString("token");
        if (token != null && !"".equals(token)){
            mPresenter.postRequestIMSessionSearch();
            mPresenter.postUserNotifyList();
            setMessageList();
        }
    }

    private void initRoom(){
        db = RoomMessageDataBase.getInstance(getContext());
        mDao = db.userMessageDao();
    }

    private void setMessageList(){
        //数据库中的列表
        List<RoomMessageListEntity> list = mDao.getListAllEntity(AppUtils.getImUserId());

        if (mList != null && mList.size() > 0){
            mList.clear();
            messageSessionListAdapter.notifyDataSetChanged();
        }

        if (list == null || list.size() == 0){
            return;
        }

        for (RoomMessageListEntity data : list){
            mList.add(data);
        }

        messageSessionListAdapter.notifyDataSetChanged();
        //更新系统消息条
        RoomSystemMsgEntity entity = mDao.getLastedSystemListEntity(AppUtils.getImUserId());
        updSystemMessageItem(entity);
    }

    //更新系统消息条
    private void updSystemMessageItem(RoomSystemMsgEntity entity){
        if (entity != null){
            String createDt = entity.getCreateDt();
            tv_time.setText(CmnStringUtils.convMsgDispDate(createDt));
            tv_message.setText(entity.getContent());
        }
        else{
            tv_time.setText("");
            tv_message.setText("");
        }
    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_address_book){
            startActivity(new Intent(getActivity(), AddressBookActivity.class));
        } else if (id == R.id.ll_system_message){
            Intent intent = new Intent(getActivity(), SystemMessageActivity.class);
            intent.putExtra("unreadMessage", sysMessageNumber > 0);
            startActivity(intent);
            sysMessageNumber = 0;
            tvSysMessage.setVisibility(View.GONE);
        } else if (id == R.id.et){
            startActivity(new Intent(getActivity(), FindMessageListActivity.class));
        } else if (id == R.id.iv_back){
            if (getActivity() != null){
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onIMSessionListSuccess(List<IMSessionSearchEntity.DataBean> dataBeanList) {
        int topFlag = 0;
        if (dataBeanList != null && dataBeanList.size() > 0){
            String timeFirst = SPUtils.getInstance().getString("loginFirstTime");
            if (timeFirst == null || "".equals(timeFirst)){
                String lastMessageTime = dataBeanList.get(0).getLastMessageTime();
                SPUtils.getInstance().put("loginFirstTime",lastMessageTime);
                SPUtils.getInstance().put("loginFirstTimeStamp",dataBeanList.get(0).getLastMessageDate());
            }

            //信息同步
            for (IMSessionSearchEntity.DataBean data : dataBeanList){
                if (AppUtils.isListMessage(mDao,data.getSessionId())){
                    if (!TextUtils.isEmpty(data.getToppingDate())){
                        topFlag = 1;
                    }else {
                        topFlag = 0;
                    }
                    mDao.updateMessageLit(data.getSessionId(),data.getEmployeeCode(),data.getChatTarget(),data.getCompany(),
                            data.getSessionName(),data.getSessionType(),data.getLastMessage(),data.getLastMessageDate(),data.getOffReadCount(),
                            data.getToppingDate(),data.getLastMessageTime(),AppUtils.getImUserId(),topFlag
                    );
                }else {
                    if (data.getOffReadCount() > 0){
                        RoomMessageListEntity roomMessageListEntity = new RoomMessageListEntity(data);
                        mDao.insertUserMessage(roomMessageListEntity);
                    }
                }
            }

            mList.clear();
            List<RoomMessageListEntity> datas = mDao.getListAllEntity(AppUtils.getImUserId());
            if (datas == null || datas.size() == 0){
                return;
            }

            mList.addAll(datas);
            if (messageSessionListAdapter == null){
                srv_message_list.setLayoutManager(new LinearLayoutManager(getContext()));
                messageSessionListAdapter = new MessageSessionListAdapter(mList);
                srv_message_list.setAdapter(messageSessionListAdapter);
            }else {
                messageSessionListAdapter.notifyDataSetChanged();
            }
        }
        updateTotalUnreadCount();
    }

    @Override
    public void onIMSessionListError(String code) {
        ToastUtils.showToast(getActivity(),"会话列表获取失败:"+code);
    }

    @Override
    public void onSystemMessageError(String code) {
        ToastUtils.showToast(getActivity(),"用户系统消息获取失败:"+code);
    }

    private List<SystemMessageEntity.DataBean> mSystemMsgList;

    @Override
    public void onSystemMessageSuccess(List<SystemMessageEntity.DataBean> data) {
        if (data != null && data.size() != 0){
            if (null == mSystemMsgList) mSystemMsgList = new ArrayList<>();
            mSystemMsgList.addAll(data);
            String substring = data.get(0).getCreateDt().substring(0, 10);
            tv_time.setText(substring);
            tv_message.setText(data.get(0).getContent());
            sysMessageNumber = 0;
            for (SystemMessageEntity.DataBean bean : data){
                List<RoomSystemMsgEntity> mList = mDao.getSystemMsgIdEntity(bean.getMsgId());
                if (mList.size() == 0) mDao.insertSystemMessage(new RoomSystemMsgEntity(bean));

                if("0".equals(bean.getReadFlag())){
                    sysMessageNumber++;
                }
            }

            tvSysMessage.setVisibility(sysMessageNumber == 0 ?View.GONE:View.VISIBLE);
            tvSysMessage.setText(String.valueOf(sysMessageNumber));
            updateTotalUnreadCount();
        }
    }

    @Override
    public String getSessionType() {
        return null;
    }

    @Override
    public String getChatTarget() {
        return null;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void onTopSuccess(int adapterPosition) {
        if (mList.get(adapterPosition).getTopFlag() == 0){
            mList.get(adapterPosition).setTopFlag(1);
            mList.get(adapterPosition).setToppingDate(MyTimeUtils.getSSTime());
            mList.get(adapterPosition).setTopStamp(System.currentTimeMillis());
        }else {
            mList.get(adapterPosition).setTopFlag(0);
            mList.get(adapterPosition).setToppingDate("");
            mList.get(adapterPosition).setTopStamp(0L);
        }
        mDao.updateMessage(mList.get(adapterPosition).getSessionId(),
                mList.get(adapterPosition).getToppingDate(),
                mList.get(adapterPosition).getTopStamp(),
                mList.get(adapterPosition).getTopFlag());
        mPresenter.postRequestIMSessionSearch();
    }

    @Override
    public void onReadSuccess() {
        System.out.println("会话刷新MessageActivity onReadSuccess");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void theSessionListRefreshEvent(TheSessionListRefreshEvent event){
        mPresenter.postRequestIMSessionSearch();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void systemMessageEvent(SystemMessageEvent event){
        mPresenter.postUserNotifyList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void readMsgEvent(ReadMsgEvent event){
        if (event.messageEntity != null){
            String type = event.messageEntity.getType();
            if (("GROUP".equals(type) || "PRIVATE".equals(type)) && Constant.IS_CHAT == 0){
                //更新会话列表
                updateMessageList(event);
            } else if ("GROUP_UPDATE_STATUS".equals(type)){
                mPresenter.postRequestIMSessionSearch();
            }

        }
    }

    private void updateMessageList(ReadMsgEvent event){
        if (AppUtils.isListMessage(mDao,event.messageEntity.getSessionId())){
            List<RoomMessageListEntity> listEntities = mDao.getListSessionIdName(event.messageEntity.getSessionId());
            int num = listEntities.get(0).getOffReadCount();
            if (Constant.IS_CHAT == 0){
                num += 1;
            }
            mDao.updateMessage(event.messageEntity.getSessionId(),
                    event.messageEntity.getContent().getType().equals("0")
                            ?event.messageEntity.getContent().getMessage()
                            :"[文件]",
                    num,MyTimeUtils.getSSTime());
            mList.clear();
            List<RoomMessageListEntity> datas = mDao.getListAllEntity(AppUtils.getImUserId());
            if (datas == null || datas.size() == 0){
                return;
            }
            mList.addAll(datas);
            if (messageSessionListAdapter == null){
                srv_message_list.setLayoutManager(new LinearLayoutManager(getContext()));
                messageSessionListAdapter = new MessageSessionListAdapter(mList);
                srv_message_list.setAdapter(messageSessionListAdapter);
            }else {
                messageSessionListAdapter.notifyDataSetChanged();
            }
        }else {
            mPresenter.postRequestIMSessionSearch();
        }
    }

    /**
     * 获取未读消息总数
     * @return
     */
    public int getTotalUnreadCount() {
        return totalUnreadCount;
    }

    /**
     * 更新未读消息总数
     */
    private void updateTotalUnreadCount() {
        int readCnt = 0;
        if (mList != null){
            for (RoomMessageListEntity messageSession : mList){
                readCnt += messageSession.getOffReadCount();
            }
        }

        int totalUnreadCountNew = readCnt + sysMessageNumber;
        if (totalUnreadCount != totalUnreadCountNew){
            totalUnreadCount = totalUnreadCountNew;
            EventBus.getDefault().post(new MessageUnreadCountChangeEvent(totalUnreadCount));
        }
    }

    /**
     * 未读消息总数更新事件
     */
    public static class MessageUnreadCountChangeEvent {
        private int unreadCount;

        public MessageUnreadCountChangeEvent(int unreadCount) {
            this.unreadCount = unreadCount;
        }

        /**
         * 获取未读消息总数
         * @return
         */
        public int getUnreadCount() {
            return unreadCount;
        }
    }

    public void updateUserNotifyList(){
        String token = SPUtils.getInstance().getString("token");
        if (token != null && !"".equals(token)){
            mPresenter.postRequestIMSessionSearch();
            mPresenter.postUserNotifyList();
            setMessageList();
        }
    }

    public static final Creator<MessageFragment> CREATOR = new Creator<MessageFragment>() {
        @Override
        public MessageFragment createFromParcel(Parcel in) {
            return new MessageFragment(in);
        }

        @Override
        public MessageFragment[] newArray(int size) {
            return new MessageFragment[size];
        }
    };

}
