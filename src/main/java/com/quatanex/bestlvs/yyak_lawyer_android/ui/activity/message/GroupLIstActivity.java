/*
 * Shows the members of a group fetched through the presenter and lets the user jump into an
 * existing chat with one of them. initView reads the group id from the intent, builds the adapter
 * over mList, creates the presenter and loads the current IM user's cached sessions into
 * mCacheList. initData asks the presenter for the group info, getId exposes the group id to the
 * view contract, and onSuccess swaps the returned members into mList. Tapping a row, or its
 * send-message button, matches the member's employee code against the cached sessions' chat
 * targets and opens ChatActivity for each match.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.message.GroupListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.message.GroupListContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.GroupMsgEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.message.GroupListModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.message.GroupListPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageDataBase;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.room.UserMessageDao;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupLIstActivity extends BaseActivity<GroupListPresenter> implements GroupListContract.GroupListView {
    private IDetailTitleBar i_title_bar;
    /**
     * Group id from the "id" intent extra; null when the extra is absent.
     */
    private String id;
    private RecyclerView rv;
    private GroupListAdapter groupListAdapter;
    /**
     * Group members shown by the adapter; created in the instance initializer so it already exists
     * when initView builds the adapter on it.
     */
    private List<GroupMsgEntity.DataBean.EmployeeListBean> mList;


    //资源
    private List<RoomMessageListEntity> mCacheList;

    /**
     * 数据库
     */
    private Gson gson;
    private RoomMessageDataBase db;
    private UserMessageDao mDao;

    {
        mList = new ArrayList<>();
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_group_list;
    }

    @Override
    public void initView() {
        whiteStatusBar();
        id = getIntent().getStringExtra("id");
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        groupListAdapter = new GroupListAdapter(mList);
        rv.setAdapter(groupListAdapter);
        // mPresenter is first assigned here, so initData, which calls it, has to run after
        // initView.
        mPresenter = new GroupListPresenter(new GroupListModel(), this);
        initRoom();
    }

    /**
     * 初始化数据库
     */
    private void initRoom() {
        db = RoomMessageDataBase.getInstance(this);
        mDao = db.userMessageDao();

        new Gson();
        // Cached sessions are read once when the screen opens; sessions stored later are not seen
        // until it is reopened.
        List<RoomMessageListEntity> listAllEntity = mDao.getListAllEntity(AppUtils.getImUserId());
        // A null or empty result returns early and leaves mCacheList null.
        if (listAllEntity == null || listAllEntity.size() == 0) {
            return;
        } else {
            mCacheList = new ArrayList<>();
            for (RoomMessageListEntity entity : listAllEntity) {
                mCacheList.add(entity);
            }
        }


    }

    @Override
    public void initListener() {
        // The title bar is looked up here rather than in initView, so it is only set once
        // initListener has run.
        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);
        groupListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                adapterOnClick(position);
            }
        });
        groupListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the send-message button in a row acts; taps on other child views are
                // ignored.
                if (view.getId()==R.id.btn_item_send_message){
                    adapterOnClick(position);
                }

            }
        });
    }

    /**
     * Only members who already have a cached session can be opened; a member with no matching chat
     * target produces no navigation.
     */
    private void adapterOnClick(int position) {
        // no cached sessions to open
        if (mCacheList == null) {
            return;
        }
        // Every cached session whose chat target equals the member's employee code starts a
        // ChatActivity, so one match opens one chat and no match opens none.
        for (RoomMessageListEntity entity : mCacheList) {
            if (entity.getChatTarget().equals(mList.get(position).getEmployeeCode())) {
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("name", entity.getSessionName());
                intent.putExtra("toCode", entity.getChatTarget());
                intent.putExtra("sessionId", entity.getSessionId());
                intent.putExtra("sessionType", entity.getSessionType());
                startActivity(intent);
            }
        }
    }

    @Override
    public void initData() {
        mPresenter.getSelectGroupInfo();
    }


    @Override
    public void onError(String msg) {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }


    @Override
    public String getId() {
        return id;
    }

    @Override
    public void onSuccess(GroupMsgEntity.DataBean dataBean) {
        // The member list is replaced rather than appended, so a repeated result does not
        // duplicate rows.
        mList.clear();
        mList.addAll(dataBean.getEmployeeList());
        groupListAdapter.notifyDataSetChanged();
    }
}
