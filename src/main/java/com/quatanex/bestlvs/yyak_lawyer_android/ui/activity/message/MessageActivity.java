/*
 * Hosts a MessageFragment in its fragment container. newIntent packs a fragment into the intent as
 * a Parcelable extra. initView reads that fragment back, falls back to a new MessageFragment when
 * none was passed, and swaps it into R.id.fragment_container.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quatanex.bestlvs.common.mvp.view.activity.BaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.MessageFragment;

public class MessageActivity extends BaseActivity {

    /**
     * Key shared by newIntent and initView; both must use the same key for the passed fragment to
     * be found.
     */
    private static final String EXTRA_MESSAGE_FRAGMENT = "extra_message_fragment";
    private MessageFragment messageFragment;

    @Override
    public int bindLayout() {
        return R.layout.activity_message;
    }

    @Override
    public void initView() {
        whiteStatusBar();
        messageFragment = getIntent().getParcelableExtra(EXTRA_MESSAGE_FRAGMENT);
        // A missing extra, as when the activity is started without newIntent, yields null and so a
        // new fragment.
        if (messageFragment == null) {
            messageFragment = new MessageFragment();
        }
        // replace rather than add, so the container holds exactly this one fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, messageFragment).commit();
    }

    public static Intent newIntent(Context context, MessageFragment fragment) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra(EXTRA_MESSAGE_FRAGMENT, fragment);
        return intent;
    }

    @Override
    public void initListener() {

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
}
