/*
 * Backs the address book with three remote lookups: the employee group list, the customer for a
 * case, and an IM session search. The group list and session search go through the Retrofit from
 * getMessageDSFRetrofit, while the customer lookup uses the default getRetrofit instance. Moving a
 * call between the two changes which configured client sends it.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.model.message;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.quatanex.bestlvs.common.net.RetrofitManager;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.message.AddressBookContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.EmployeeGroupListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.IMSessionSearchEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.message.ServiceIdEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.API;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AddressBookModel implements AddressBookContract.AddressBookModel {

    @Override
    public Observable<EmployeeGroupListEntity> getEmployeeGroupList() {
        return RetrofitManager.getInstance().getMessageDSFRetrofit().create(API.class).getEmployeeGroupList();
    }

    @Override
    public Observable<ServiceIdEntity> getCustomer(String caseId) {
        // The case id is the only field, and it is sent as a one-key JSON object rather than as a
        // path or query value.
        HashMap<String, String> map = new HashMap<>();
        map.put("caseId", caseId);
        RequestBody userInfo = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8")
                , new Gson().toJson(map));
        return RetrofitManager.getInstance().getRetrofit().create(API.class).getCustomer(userInfo);
    }

    @Override
    public Observable<IMSessionSearchEntity> postRequestIMSessionSearch(String searchType, String sessionType, String chatTarget) {
        HashMap<String, String> map = new HashMap<>();
        // The employee code is not a parameter. It is read from stored preferences under the
        // imUserId key at call time, so it reflects whatever was last saved there.
        map.put("employeeCode", SPUtils.getInstance().getString("imUserId"));
        map.put("searchType", searchType);
        map.put("sessionType", sessionType);
        map.put("chatTarget", chatTarget);
        RequestBody userInfo = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8")
                , new Gson().toJson(map));

        return RetrofitManager.getInstance().getMessageDSFRetrofit().create(API.class).postRequestIMSessionSearch(userInfo);
    }

    @Override
    public void onDestroy() {

    }
}
