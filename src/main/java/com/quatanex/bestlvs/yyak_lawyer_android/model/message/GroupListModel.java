/*
 * Loads one group's details by id from the Retrofit built by getMessageDSFRetrofit. The id goes
 * straight to the API method, which decides how it is placed in the request.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.message;

import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.message.GroupListContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.GroupMsgEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

public class GroupListModel implements GroupListContract.GroupListModel {
    @Override
    public Observable<GroupMsgEntity> getSelectGroupInfo(String id) {
        return RetrofitManager.getInstance().getMessageDSFRetrofit().create(API.class).getSelectGroupInfo(id);
    }

    @Override
    public void onDestroy() {

    }
}
