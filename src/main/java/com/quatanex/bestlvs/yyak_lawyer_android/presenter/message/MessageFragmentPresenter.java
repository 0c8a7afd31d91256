/*
 * Drives the message list: searching the user's chat sessions, loading system notifications,
 * pinning one session and marking everything read. Every request runs on the io scheduler, and its
 * result is handled on the Android main thread. Only the session search reports every kind of
 * failure to the screen. The notification load reports non-zero result codes but drops thrown
 * errors. Pinning and mark-all-read call back only for result code 0 and stay silent otherwise.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.message;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.message.MessageFragmentContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonNoDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.IMSessionSearchEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.SystemMessageEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.message.MessageFragmentModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MessageFragmentPresenter extends BasePresenter<MessageFragmentModel, MessageFragmentContract.MessageFragmentView> {
    public MessageFragmentPresenter(MessageFragmentModel messageFragmentModel, MessageFragmentContract.MessageFragmentView messageFragmentView) {
        super(messageFragmentModel, messageFragmentView);
    }

    /**
     * 查询当前登录用户的会话列表
     */
    public void postRequestIMSessionSearch() {
        // Search type, session type and chat target are read from the view at call time. Results
        // and both kinds of failure go to the session-list callbacks.
        m.postRequestIMSessionSearch(v.getSearchType(), v.getSessionType(), v.getChatTarget()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<IMSessionSearchEntity>() {
            @Override
            public void onSuccess(IMSessionSearchEntity verMessageEntity) {
                if (verMessageEntity.getResultCode() == 0) {
                    v.onIMSessionListSuccess(verMessageEntity.getData());
                } else {
                    v.onIMSessionListError(verMessageEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onIMSessionListError(e.getMessage());
            }
        });
    }

    /**
     * 查询系统通知
     */
    public void postUserNotifyList() {
        m.postUserNotifyList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SystemMessageEntity>() {
            @Override
            public void onSuccess(SystemMessageEntity systemMessageEntity) {
                if (systemMessageEntity.getResultCode() == 0) {
                    v.onSystemMessageSuccess(systemMessageEntity.getData());
                } else {
                    v.onSystemMessageError(systemMessageEntity.getResultMsg());
                }
            }

            // Thrown errors are ignored, so the screen receives neither callback and keeps its
            // current notifications.
            @Override
            public void onErrors(Throwable e) {

            }
        });

    }


    /**
     * 置顶
     */
    public void postTopping(final int position) {
        // The session ID comes from getSessionId while position is only echoed back, so the caller
        // must make the two refer to the same row. For example, position 3 yields onTopSuccess(3)
        // once the server returns code 0.
        m.postTopping(v.getSessionId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity commonNoDataEntity) {
                        if (commonNoDataEntity.getResultCode() == 0) {
                            v.onTopSuccess(position);
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                    }
                });
    }

    /**
     * 置为全部已读
     */
    public void postSetReadedAll() {
        // Prints a trace line to standard output before the request is sent.
        System.out.println("会话刷新更新本地数据库 postSetReadedAll");
        m.postSetReadedAll().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonNoDataEntity>() {
                    @Override
                    public void onSuccess(CommonNoDataEntity o) {
                        // Only result code 0 calls onReadSuccess. Other codes and thrown errors
                        // reach no callback, so the screen is left as it was.
                        if (o.getResultCode() == 0) {
                            v.onReadSuccess();
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {

                    }
                });
    }
}
