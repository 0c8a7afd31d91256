/*
 * Shows the address book: a first group of departments whose rows expand on tap, and an optional
 * second group of online service contacts, both loaded through the presenter. Choosing a contact
 * stores its code in imUserId and posts an IM session search. The contact can come from an
 * expanded department via the adapter callback or from the service list. The service row and the
 * add-message button first request a customer id, and onSuccess feeds that id into the same
 * search. The view supplies the search type, session type and chat target through getters, and the
 * session that matches opens ChatActivity. If the local Room table was empty on startup, the first
 * load writes every department member into it as JSON.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.message.EmployeeGroupListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.message.OnlineListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.message.AddressBookContract;
import com.quatanex.bestlvs.yyak_lawyer_android.custom.IDetailTitleBar;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.EmployeeGroupListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.IMSessionSearchEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.message.AddressBookModel;
import com.quatanex.bestlvs.yyak_lawyer_android.presenter.message.AddressBookPresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomAddressBookEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageDataBase;
import com.quatanex.bestlvs.yyak_lawyer_android.room.UserMessageDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 通信录
 */
public class AddressBookActivity extends BaseActivity<AddressBookPresenter> implements AddressBookContract.AddressBookView, EmployeeGroupListAdapter.AdapterInterface {

    private RecyclerView rv_contacts_list;

    private Button btn_add_send_message;

    /**
     * Departments from the first group. Each has an isUnfold flag toggled on tap and its own list
     * of members.
     */
    private List<EmployeeGroupListEntity.DataBean.ChildrenBeanX> mList;

    private EmployeeGroupListAdapter mEmployeeGroupListAdapter;

    private RelativeLayout rl_service;

    private IDetailTitleBar i_title_bar;

    /**
     * Code of the contact currently being looked up. It is set before every session search and
     * compared against the results in onIMSessionListSuccess, so it must be set before the search
     * is posted.
     */
    private String imUserId;

    /**
     * Members of the second group shown in the online service list. A row position in that list is
     * the index adapterOnclick uses here.
     */
    private List<EmployeeGroupListEntity.DataBean.ChildrenBeanX> mOnLineServiceList;

    private RecyclerView rv_on_line_service;

    private OnlineListAdapter mOnlineListAdapter;

    private TextView tv_title_name;
    private TextView tv_title2_name;

    private EditText et_query;

    private RoomMessageDataBase db;

    private UserMessageDao mDao;

    /**
     * True only when the Room table held no entries at startup; in that case onGetListSuccess
     * writes the loaded members into it.
     */
    private boolean isCache;

    /**
     * Created only in the same branch that sets isCache, so it is non-null exactly when caching is
     * needed.
     */
    private Gson mGson;

    @Override
    public int bindLayout() {
        return R.layout.activity_address_boss_activity;
    }

    @Override
    public void initView() {
        whiteStatusBar();

        i_title_bar = findViewById(R.id.i_title_bar);
        i_title_bar.setActivity(this);

        btn_add_send_message = findViewById(R.id.btn_add_send_message);

        et_query = findViewById(R.id.et_query);

        rl_service = findViewById(R.id.rl_service);

        rv_contacts_list = findViewById(R.id.rv_contacts_list);

        tv_title_name = findViewById(R.id.tv_title_name);

        tv_title2_name = findViewById(R.id.tv_title2_name);

        et_query = findViewById(R.id.et_query);

        mList = new ArrayList<>();

        rv_contacts_list.setLayoutManager(new LinearLayoutManager(this));

        mEmployeeGroupListAdapter = new EmployeeGroupListAdapter(mList, this,this);

        rv_contacts_list.setAdapter(mEmployeeGroupListAdapter);

        mOnLineServiceList = new ArrayList<>();

        rv_on_line_service = findViewById(R.id.rv_on_line_service);
        rv_on_line_service.setLayoutManager(new LinearLayoutManager(this));
        mOnlineListAdapter = new OnlineListAdapter(mOnLineServiceList);
        rv_on_line_service.setAdapter(mOnlineListAdapter);

        initRoom();

    }

    /**
     * Reads the stored address book once to decide whether this load must fill the cache. A null
     * result and an empty result both count as empty.
     */
    private void initRoom(){
        db = RoomMessageDataBase.getInstance(getApplicationContext());

        mDao = db.userMessageDao();

        List<RoomAddressBookEntity> bookListEntity = mDao.getBookListEntity();
        if (bookListEntity==null||bookListEntity.size()==0){
            isCache = true;
            mGson = new Gson();
        }
    }

    @Override
    public void initListener() {

        rl_service.setOnClickListener(this);

        btn_add_send_message.setOnClickListener(this);

        et_query.setOnClickListener(this);

        // Tapping a department flips its expanded state and redraws the whole list, which lets the
        // adapter show or hide that department's members.
        mEmployeeGroupListAdapter.setOnItemClickListener((adapter, view, position) -> {
            //条目点击事件
            mList.get(position).isUnfold = !mList.get(position).isUnfold;
            mEmployeeGroupListAdapter.notifyDataSetChanged();
        });

        mOnlineListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                adapterOnclick(position);
            }
        });

        // Only the send-message button inside a row triggers the search; other child clicks are
        // ignored.
        mOnlineListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.btn_item_send_message){
                    adapterOnclick(position);
                }
            }
        });

    }



    @Override
    public void initData() {
        // The presenter is created here, so every click handler that calls mPresenter depends on
        // initData having run.
        mPresenter = new AddressBookPresenter(new AddressBookModel(), this);
        mPresenter.getEmployeeGroupList();
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the service row and the button request a customer id. The answer arrives in
            // onSuccess, which starts the session search.
            case R.id.rl_service:
                mPresenter.getCustomer();
                break;
            case R.id.btn_add_send_message:
                mPresenter.getCustomer();
                break;
            case R.id.et_query:
                Intent intent = new Intent(this,FindAddressBookActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void onGetListSuccess(List<EmployeeGroupListEntity.DataBean> dataBeans) {
        // Index 0 is taken as the employee group and index 1, if present, as the online service
        // group. A null or empty list leaves everything unchanged.
        if (dataBeans != null && dataBeans.size() != 0) {
            List<EmployeeGroupListEntity.DataBean.ChildrenBeanX> children = dataBeans.get(0).getChildren();
            // Appends to the same list the adapter already holds, so the new rows show after
            // notifyDataSetChanged.
            mList.addAll(children);

            tv_title_name.setText(dataBeans.get(0).getName());

            // Both adapters are built in initView, so normally only the notify branch runs; the
            // other branch builds the list view again if the adapter is missing.
            if (mEmployeeGroupListAdapter==null){
                rv_contacts_list.setLayoutManager(new LinearLayoutManager(this));
                mEmployeeGroupListAdapter = new EmployeeGroupListAdapter(mList, this,this);
                rv_contacts_list.setAdapter(mEmployeeGroupListAdapter);
            }else {
                mEmployeeGroupListAdapter.notifyDataSetChanged();
            }

            if (dataBeans.size() > 1) {
                tv_title2_name.setText(dataBeans.get(1).getName());
                mOnLineServiceList.addAll(dataBeans.get(1).getChildren());

                if (mOnlineListAdapter==null){
                    rv_on_line_service.setLayoutManager(new LinearLayoutManager(this));
                    mOnlineListAdapter = new OnlineListAdapter(mOnLineServiceList);
                    rv_on_line_service.setAdapter(mOnlineListAdapter);
                }else {
                    mOnlineListAdapter.notifyDataSetChanged();
                }


            }

            //如果缓存为空，则缓存
            if (isCache){
                // Each member of each department becomes one row: its name plus the member
                // serialized by Gson. For example, two departments with 3 and 2 members insert 5
                // rows.
                for (EmployeeGroupListEntity.DataBean.ChildrenBeanX bean:mList){
                    List<EmployeeGroupListEntity.DataBean.ChildrenBeanX.ChildrenBean> childrenX = bean.getChildren();
                    for (EmployeeGroupListEntity.DataBean.ChildrenBeanX.ChildrenBean bean1:childrenX){
                        String json = mGson.toJson(bean1);
                        mDao.insertUserMessage(new RoomAddressBookEntity(bean1.getName(),json));
                    }
                }

            }

        }
    }

    @Override
    public void onGetListError() {

    }

    @Override
    public void onError(String msg) {

    }

    /**
     * The position indexes mOnLineServiceList, which matches the rows of mOnlineListAdapter.
     */
    private void adapterOnclick(int position){
        imUserId = mOnLineServiceList.get(position).getCode();
        mPresenter.postRequestIMSessionSearch();
    }

    /**
     * These getters supply the session search fields: search type "0", no case id, session type
     * "1", and the current imUserId as chat target.
     */
    @Override
    public String getSearchType() {
        return "0";
    }

    @Override
    public String getCaseId() {
        return null;
    }

    @Override
    public String getSessionType() {
        return "1";
    }

    /**
     * Receives the customer id requested via getCustomer and runs the same session search as a
     * contact tap.
     */
    @Override
    public void onSuccess(String imUserId) {
        this.imUserId = imUserId;
        mPresenter.postRequestIMSessionSearch();
    }

    @Override
    public String getChatTarget() {
        return imUserId;
    }

    /**
     * Picks the session whose chat target equals the id just requested and opens the chat with its
     * name, id, type and whether unread messages exist. If no session matches, the same notice as
     * for an empty result is shown.
     */
    @Override
    public void onIMSessionListSuccess(List<IMSessionSearchEntity.DataBean> dataBeans) {
        if (dataBeans.size() > 0) {
            IMSessionSearchEntity.DataBean dataBean = null;
            for (IMSessionSearchEntity.DataBean bean : dataBeans) {
                // imUserId is the receiver of equals, so a session with a null chat target simply
                // fails to match; imUserId itself must be non-null here.
                if (imUserId.equals(bean.getChatTarget())) {
                    dataBean = bean;
                    break;
                }
            }
            if (dataBean == null) {
                showToast("未查询到客服信息");
                return;
            }
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("name", dataBean.getSessionName());
            intent.putExtra("toCode", dataBean.getChatTarget());
            intent.putExtra("sessionType", dataBean.getSessionType());
            intent.putExtra("sessionId", dataBean.getSessionId());
            // Any offline count above zero sets the unread flag to true; a count of 0 gives false.
            intent.putExtra("unreadMessage", dataBean.getOffReadCount() > 0);
            startActivity(intent);
        } else {
            showToast("未查询到客服信息");
        }
    }

    @Override
    public void onIMSessionListError(String msg) {

    }

    @Override
    public void getInterface(int position, EmployeeGroupListEntity.DataBean.ChildrenBeanX item) {
        // Here the position indexes the members of the given department, not the department list.
        // For example, position 2 picks the third member of item.
        imUserId = item.getChildren().get(position).getCode();
        mPresenter.postRequestIMSessionSearch();
    }

}
