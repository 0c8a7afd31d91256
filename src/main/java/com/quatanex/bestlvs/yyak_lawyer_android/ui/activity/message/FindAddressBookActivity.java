/*
 * Searches the locally stored address book as the user types and opens a chat with the tapped
 * contact. Each edit to the text field queries the Room DAO with the current text, decodes each
 * stored row's JSON into a contact bean and refills mList. mList is the list the adapter was built
 * on, so clearing and refilling it in place and then notifying the adapter is what updates the
 * screen. initListener uses the adapter and DAO that initView creates, so initView must run first.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.message.EmployeeGroupListChildrenAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.EmployeeGroupListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomAddressBookEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageDataBase;
import com.quatanex.bestlvs.yyak_lawyer_android.room.UserMessageDao;

import java.util.ArrayList;
import java.util.List;

public class FindAddressBookActivity extends BaseActivity {
    private EditText et;
    private RecyclerView rv;
    private Button btn;
    private EmployeeGroupListChildrenAdapter employeeGroupListChildrenAdapter;
    private Gson gson = new Gson();
    private RoomMessageDataBase db;
    private UserMessageDao mDao;
    /**
     * Backing list shared with the adapter; it is only ever cleared and refilled, never
     * reassigned, because the adapter keeps this same reference.
     */
    private List<EmployeeGroupListEntity.DataBean.ChildrenBeanX.ChildrenBean> mList;

    @Override
    public int bindLayout() {
        return R.layout.activity_find_message_list;
    }

    @Override
    public void initView() {
        et = findViewById(R.id.et);
        rv = findViewById(R.id.rv);
        btn = findViewById(R.id.btn);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        employeeGroupListChildrenAdapter = new EmployeeGroupListChildrenAdapter(mList);
        rv.setAdapter(employeeGroupListChildrenAdapter);
        // The watcher reads mDao on every keystroke, so the DAO has to be in place before any text
        // can change.
        initRoom();
    }

    @Override
    public void initListener() {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The raw field text is passed to the query without trimming, so spaces count as
                // search characters.
                String trim = et.getText().toString();
                // An empty field clears the results instead of querying, so erasing the text
                // empties the list.
                if (TextUtils.isEmpty(trim)) {
                    mList.clear();
                    employeeGroupListChildrenAdapter.notifyDataSetChanged();
                } else {
                    // Each returned row carries its contact as a JSON string in its json field,
                    // which is why rows are decoded below rather than shown directly.
                    List<RoomAddressBookEntity> listEntity = mDao.getBookLikeEntity(trim);
                    mList.clear();
                    for (RoomAddressBookEntity entity : listEntity) {
                        // Rows are decoded into the same bean type the adapter displays, so
                        // getName, getCode and getId below read the fields restored from the
                        // stored JSON.
                        EmployeeGroupListEntity.DataBean.ChildrenBeanX.ChildrenBean bean = gson.fromJson(entity.json, EmployeeGroupListEntity.DataBean.ChildrenBeanX.ChildrenBean.class);
                        mList.add(bean);
                    }
                    // One notify after the whole refill redraws the list once, with either the new
                    // matches or an empty list when nothing matched.
                    employeeGroupListChildrenAdapter.notifyDataSetChanged();
                }
            }
        });

        // position indexes mList directly, which holds because the adapter renders that same list.
        employeeGroupListChildrenAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(FindAddressBookActivity.this, ChatActivity.class);
                intent.putExtra("name", mList.get(position).getName());
                intent.putExtra("toCode", mList.get(position).getCode());
                intent.putExtra("sessionId", mList.get(position).getId());
                // Contacts opened from the address book always use session type 1, whereas the
                // session search passes each session's stored type.
                intent.putExtra("sessionType", 1);
                startActivity(intent);
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void initData() {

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
    }
}
