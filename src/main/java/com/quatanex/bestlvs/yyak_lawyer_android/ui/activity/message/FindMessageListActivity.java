/*
 * Searches the locally cached chat sessions as the user types and opens the chosen session in
 * ChatActivity. Each text change runs the DAO's like-query with the current text and copies the
 * matching RoomMessageListEntity rows straight into mList, which the adapter shares, then notifies
 * the adapter. The rows are shown as stored, with no JSON decoding. The DAO and adapter are set up
 * in initView, and the listeners set in initListener depend on both.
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
import com.quatanex.bestlvs.yyak_lawyer_android.adapter.message.MessageSessionListAdapter;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageDataBase;
import com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.room.UserMessageDao;

import java.util.ArrayList;
import java.util.List;

public class FindMessageListActivity extends BaseActivity {

    private EditText et;
    private RecyclerView rv;
    private Button btn;
    private MessageSessionListAdapter messageSessionListAdapter;
    private Gson gson = new Gson();
    private RoomMessageDataBase db;
    private UserMessageDao mDao;
    /**
     * Shared with the adapter, so it is updated in place; assigning a new list here would leave
     * the adapter showing the old one.
     */
    private List<RoomMessageListEntity> mList;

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
        messageSessionListAdapter = new MessageSessionListAdapter(mList);
        rv.setAdapter(messageSessionListAdapter);
        // Must follow adapter setup and precede any typing, since the text watcher queries mDao.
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
                // The untrimmed field text is the search term.
                String trim = et.getText().toString();
                // Empty input short-circuits to an empty result list without touching the
                // database.
                if (TextUtils.isEmpty(trim)) {
                    mList.clear();
                    messageSessionListAdapter.notifyDataSetChanged();
                } else {
                    // The matching rule lives in getListLikeEntity; its rows are already the type
                    // the adapter binds, so they are copied over unchanged.
                    List<RoomMessageListEntity> listEntity = mDao.getListLikeEntity(trim);
                    // Cleared before adding so each keystroke shows only the latest matches, not
                    // an accumulation.
                    mList.clear();
                    for (RoomMessageListEntity entity : listEntity) {
                        mList.add(entity);
                    }
                    messageSessionListAdapter.notifyDataSetChanged();
                }
            }
        });


        // The tapped position maps straight into mList because it is the adapter's own data.
        messageSessionListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // All four chat extras come from the stored session row, including its own session
                // type.
                Intent intent = new Intent(FindMessageListActivity.this, ChatActivity.class);
                intent.putExtra("name", mList.get(position).getSessionName());
                intent.putExtra("toCode", mList.get(position).getChatTarget());
                intent.putExtra("sessionId", mList.get(position).getSessionId());
                intent.putExtra("sessionType", mList.get(position).getSessionType());
                startActivity(intent);
            }


        });

        // The button only closes this screen; the search results are not kept.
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
