/*
 * Lists the current IM user's system messages from the local Room database in growing pages and
 * can mark them all read. initRoom loads the first count rows into mList, the list the adapter was
 * built on. Each load-more gesture raises count by 20, queries again and replaces mList, so the
 * requested size goes 20, 40, 60. When opened with the unreadMessage extra set, initData asks the
 * presenter to mark everything read, and onReadSuccess then updates the local read flags. The
 * remaining MessageFragmentView callbacks do nothing here.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.message.SystemMessageAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.message.MessageFragmentContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.IMSessionSearchEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.SystemMessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.message.MessageFragmentModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.message.MessageFragmentPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageDataBase;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomSystemMsgEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.room.UserMessageDao;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息页面
 */
public class SystemMessageActivity extends BaseActivity<MessageFragmentPresenter> implements MessageFragmentContract.MessageFragmentView {


    private RecyclerView rv_system_message;
    private IDetailTitleBar i_title_bar;

    private SystemMessageAdapter systemMessageAdapter;
    /**
     * Shared with the adapter, so every reload clears and refills it in place instead of
     * reassigning it.
     */
    private List<RoomSystemMsgEntity> mList;
    private RoomMessageDataBase db;
    private UserMessageDao mDao;
    /**
     * Number of rows requested from the DAO; it starts at one page and only grows.
     */
    private int count = 20;//分页显示大小
    private boolean unreadMessage = false;//是否有未读消息
    private SmartRefreshLayout smartRefreshLayout;


    @Override
    public int bindLayout() {
        return R.layout.activity_system_message;
    }

    @Override
    public void initView() {
        whiteStatusBar();
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);
        rv_system_message = findViewById(R.id.rv_system_message);
        rv_system_message.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        systemMessageAdapter = new SystemMessageAdapter(mList);
        rv_system_message.setAdapter(systemMessageAdapter);
        // initRoom notifies the adapter, so it must come after the adapter is created above.
        initRoom();
    }

    @Override
    public void initListener() {
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next request asks for all rows so far plus one page, e.g. the first
                // load-more queries 40 rows and the second 60.
                count += 20;
                List<RoomSystemMsgEntity> pageListEntity = mDao.getPageListEntity(AppUtils.getImUserId(), count);
                // Replacing rather than appending keeps rows already shown from appearing twice,
                // since the query starts from the beginning again.
                mList.clear();
                mList.addAll(pageListEntity);
                systemMessageAdapter.notifyDataSetChanged();
                // Ends the loading state of the refresh layout; it is called even when the query
                // returned no additional rows.
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void initData() {
        // Defaults to false, so without the extra no read request is sent.
        unreadMessage = getIntent().getBooleanExtra("unreadMessage", false);
        // mPresenter is first assigned here, so any presenter call has to wait until initData
        // runs.
        mPresenter = new MessageFragmentPresenter(new MessageFragmentModel(), this);
        if (unreadMessage) {
            mPresenter.postSetReadedAll();
        }
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    /**
     * 初始化数据库
     */
    private void initRoom() {
        db = RoomMessageDataBase.getInstance(getApplicationContext());
        mDao = db.userMessageDao();

        // First page uses the initial count of 20.
        List<RoomSystemMsgEntity> pageListEntity = mDao.getPageListEntity(AppUtils.getImUserId(), count);
        mList.clear();
        mList.addAll(pageListEntity);
        systemMessageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onIMSessionListSuccess(List<IMSessionSearchEntity.DataBean> dataBeans) {

    }

    @Override
    public void onIMSessionListError(String msg) {

    }

    @Override
    public void onSystemMessageSuccess(List<SystemMessageEntity.DataBean> dataBeans) {

    }

    @Override
    public void onSystemMessageError(String msg) {

    }

    @Override
    public void onTopSuccess(int position) {

    }

    @Override
    public void onReadSuccess() {
        System.out.println("会话刷新更新本地数据库");
        // Local read flags change only after the presenter reports that marking everything read
        // succeeded, so a failed request leaves the cache unchanged.
        mDao.updateReadFlag(AppUtils.getImUserId());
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
    public String getSearchType() {
        return null;
    }

    @Override
    public String getSessionId() {
        return null;
    }
}
