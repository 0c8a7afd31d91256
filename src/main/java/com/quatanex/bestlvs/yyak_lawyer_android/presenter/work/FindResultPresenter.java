/*
 * Loads a list of search result ids for an order id, then the details behind those ids, either one
 * at a time or all together. The list reply counts as usable only when its code is 0 and its data
 * is non-null and non-empty. The batch method starts one detail request per id at once and
 * collects successful replies in lists shared by all its callbacks. It reports the combined result
 * to v only after every id has succeeded. All replies are handled on the Android main thread, so
 * the shared lists are only touched from that thread.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.FindResultContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonListDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.FindResultEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FindResultPresenter extends BasePresenter<FindResultContract.FindResultModel, FindResultContract.FindResultView> {

    public FindResultPresenter(FindResultContract.FindResultModel model, FindResultContract.FindResultView view) {
        super(model, view);
    }

    public void postRequestShixinSearchr(){
        m.postRequestShixinSearchr(v.getOrderId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonListDataEntity>() {
                    @Override
                    public void onSuccess(CommonListDataEntity object) {
                        // An empty or null list goes to v.onIdListError with the server message
                        // even when the code is 0, so an empty success never reaches
                        // v.onFindSuccess.
                        if ((0 == object.getResultCode()) && (null != object.getData()) && !object.getData().isEmpty()) {
                            v.onFindSuccess(object.getData());
                        } else {
                            v.onIdListError(object.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onIdListError(e.getMessage());
                    }
                });
    }

    //失信查询结果详情
    public void postRequestShixinDetail(final int position, String resultId){
        m.postRequestShixinDetail(resultId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<FindResultEntity>() {
                    @Override
                    public void onSuccess(FindResultEntity findResultEntity) {
                        if (findResultEntity.getResultCode() == 0) {
                            v.onFindResultSuccess(findResultEntity.getData());
                        } else {
                            // The label counts from one, so position 0 appears as (1) in the error
                            // text.
                            v.onFindError("失信查询结果详情获取失败(" + (position + 1) + "):" + findResultEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onFindError("失信查询结果详情获取失败(" + (position + 1) + "):" + e.getMessage());
                    }
                });
    }

    //特殊处理获取所有id的详情，因为需要在所有数据获取完成之后才能对界面内容进行更新
    public void postRequestShixinDetailALL(final List<String> resultIds){
        // A null or empty id list returns at once, with no request and no callback.
        if ((null == resultIds) || resultIds.isEmpty()) {
            return;
        }
        // Collects each successful detail in the order the replies arrive, not the order of
        // resultIds.
        final List lstFindResult = new ArrayList<>();
        final List<String> listSrchEnd = new ArrayList<>();
        for (final String curResultId : resultIds) {
            m.postRequestShixinDetail(curResultId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<FindResultEntity>() {
                        @Override
                        public void onSuccess(FindResultEntity findResultEntity) {
                            if (findResultEntity.getResultCode() == 0) {
                                listSrchEnd.add(curResultId);
                                lstFindResult.add(findResultEntity.getData());
                            } else {
                                // The number shown is the count of successes so far plus one, not
                                // the id's index: after two successes, any failing reply is
                                // labelled (3).
                                v.onFindError("失信查询结果详情获取失败(" + (listSrchEnd.size() + 1) + "):" + findResultEntity.getResultMsg());
                            }
                            // Completion compares the success count with the id count, so with
                            // three ids the callback fires on the third success. A failed id is
                            // never counted, so after any failure this callback is not made.
                            if (listSrchEnd.size() == resultIds.size()) {
                                v.onFindALLResultSuccess(lstFindResult);
                            }
                        }

                        @Override
                        public void onErrors(Throwable e) {
                            // Thrown errors use the same numbering and likewise never count toward
                            // completion.
                            v.onFindError("失信查询结果详情获取失败(" + (listSrchEnd.size() + 1) + "):" + e.getMessage());
                        }
                    });
        }
    }


}
