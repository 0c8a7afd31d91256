/*
 * Fetches a list of judicial search result ids for an order, then fetches details for one id or
 * for many. Every request runs on the RxJava IO scheduler and reports on the Android main thread.
 * Because all callbacks run on that one thread, the lists shared by the batch method's callbacks
 * are only touched from the main thread. Error paths use different callbacks: onIdListError,
 * onError and onFindError.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter.work;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.work.JudicialFindResultContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonListDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.JudicialDetailEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class JudicialFindResultPresenter extends BasePresenter<JudicialFindResultContract.JudicialFindResultModel,JudicialFindResultContract.JudicialFindResultView> {

    public JudicialFindResultPresenter(JudicialFindResultContract.JudicialFindResultModel model, JudicialFindResultContract.JudicialFindResultView view) {
        super(model, view);
    }

    /**
     * 获取司法查询结果列表
     */
    public void postRequestSiFaSearch(){
        // A non-zero code goes to onIdListError, but a thrown failure goes to onError, so the view
        // tells the two apart by callback.
        m.postRequestSiFaSearch(v.getOrderId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonListDataEntity>() {
                    @Override
                    public void onSuccess(CommonListDataEntity object) {
                        if (object.getResultCode() == 0) {
                            v.onFindSuccess(object.getData());
                        } else {
                            v.onIdListError( object.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onError(e.getMessage());
                    }
                });
    }

    /**
     * 获取司法查询结果详情
     */
    public void postRequestSifaDetail(final int position, String resultId){
        // position is used only in the 1-based error label, e.g. position 0 gives "(1)". It has no
        // effect on the request.
        m.postRequestSifaDetail(resultId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JudicialDetailEntity>() {
                    @Override
                    public void onSuccess(JudicialDetailEntity judicialDetailEntity) {
                        if(judicialDetailEntity.getResultCode() == 0){
                            v.onFindResultSuccess(judicialDetailEntity.getDataBean());
                        }else{
                            v.onFindError("司法查询结果详情获取失败("+(position+1)+"):"+judicialDetailEntity.getResultMsg());
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        v.onFindError("司法查询结果详情获取失败("+(position+1)+"):"+e.getMessage());
                    }
                });
    }

    /**
     * 获取司法查询结果详情(根据服务器返回数据，调用接口查询)
     */
    public void postRequestSifaDetailALL(final List<String> resultIds){
        // Null or empty input returns with no request and no callback.
        if(resultIds==null||resultIds.isEmpty()){
            return;
        }
        // The two lists are shared by every subscriber in the loop. lstFindResult fills in reply
        // order, not in resultIds order.
        final List<JudicialDetailEntity.DataBean> lstFindResult = new ArrayList<>();
        final  List<String> listSrchEnd = new ArrayList<>();
        // All detail requests start at once, one per id, duplicates included, with no waiting
        // between them.
        for (final String curResultId : resultIds) {
            m.postRequestSifaDetail(curResultId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<JudicialDetailEntity>() {
                        @Override
                        public void onSuccess(JudicialDetailEntity judicialDetailEntity) {
                            if(judicialDetailEntity.getResultCode() == 0){
                                // listSrchEnd counts only successful replies, and the completion
                                // check below compares that count with resultIds.size().
                                listSrchEnd.add(curResultId);
                                lstFindResult.add(judicialDetailEntity.getDataBean());
                            }else{
                                // The label number is the success count so far plus one. For
                                // example, after two successes a failure reads (3), whatever that
                                // id's place in resultIds.
                                v.onFindError("司法查询结果详情获取失败("+(listSrchEnd.size()+1)+"):"+judicialDetailEntity.getResultMsg());
                            }
                            // With 3 ids, the final callback runs after the third success. If any
                            // reply fails, the count never reaches 3 and onFindResultAllSuccess is
                            // not called.
                            if(listSrchEnd.size() == resultIds.size()){
                                v.onFindResultAllSuccess(lstFindResult);
                            }
                        }

                        @Override
                        public void onErrors(Throwable e) {
                            // Thrown failures use the same success-count label and also stop the
                            // all-success callback for this batch.
                            v.onFindError("司法查询结果详情获取失败("+(listSrchEnd.size()+1)+"):"+e.getMessage());
                        }
                    });
        }
    }
}
