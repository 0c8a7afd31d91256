/*
 * Loads the address book groups, looks up the customer service chat user for a case, and searches
 * the signed-in user's chat sessions. Each method reads its parameters from the view's getters at
 * call time, runs the request on the io scheduler and handles the response on the Android main
 * thread. The session search and the customer lookup check for result code 0 and send failures to
 * their error callbacks. The group list load does neither, as noted on its callbacks.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.message;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.message.AddressBookContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.EmployeeGroupListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.IMSessionSearchEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.ServiceIdEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.message.AddressBookModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AddressBookPresenter extends BasePresenter<AddressBookModel, AddressBookContract.AddressBookView> {
    public AddressBookPresenter(AddressBookModel addressBookModel, AddressBookContract.AddressBookView addressBookView) {
        super(addressBookModel, addressBookView);
    }

    /**
     * 通讯录查询
     */
    public void getEmployeeGroupList() {
        m.getEmployeeGroupList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<EmployeeGroupListEntity>() {
            @Override
            public void onSuccess(EmployeeGroupListEntity employeeGroupListEntity) {
                // The data is passed on without checking the result code, so a response with a
                // non-zero code still reaches onGetListSuccess with whatever getData returns.
                v.onGetListSuccess(employeeGroupListEntity.getData());
            }

            // Failures here are dropped: no callback reaches the screen, so a failed load leaves
            // the list as it was.
            @Override
            public void onErrors(Throwable e) {

            }
        });
    }

    /**
     * 获取客服信息
     */
    public void getCustomer() {
        // The case ID comes from getCaseId, and only the IM user ID in the returned data is
        // forwarded to onSuccess.
        m.getCustomer(v.getCaseId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ServiceIdEntity>() {
            @Override
            public void onSuccess(ServiceIdEntity serviceIdEntity) {
                if (serviceIdEntity.getResultCode() == 0) {
                    v.onSuccess(serviceIdEntity.getData().getImUserId());
                } else {
                    v.onError(serviceIdEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onError(e.getMessage());
            }

        });
    }

    /**
     * 查询当前登录用户的会话列表
     */
    public void postRequestIMSessionSearch() {
        // Search type, session type and chat target are read from the view at call time;
        // MessageFragmentPresenter runs the same three-parameter search.
        m.postRequestIMSessionSearch(v.getSearchType(), v.getSessionType(), v.getChatTarget()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<IMSessionSearchEntity>() {
            @Override
            public void onSuccess(IMSessionSearchEntity verMessageEntity) {
                if (verMessageEntity.getResultCode() == 0) {
                    v.onIMSessionListSuccess(verMessageEntity.getData());
                } else {
                    // Both a non-zero code and a thrown error go to onIMSessionListError rather
                    // than the onError used by getCustomer, so session failures are reported apart
                    // from customer lookup failures.
                    v.onIMSessionListError(verMessageEntity.getResultMsg());
                }
            }

            @Override
            public void onErrors(Throwable e) {
                v.onIMSessionListError(e.getMessage());
            }
        });
    }

}
