/*
 * Feeds a home screen from eight independent requests: banners, a case list, case types, three
 * counts, a total amount and announcements. Each method runs its request on the io scheduler,
 * delivers on the main thread, and passes a code-0 reply to its own callback on v, so the view can
 * fire them in any order and render each block as it arrives. Only the case-list request needs
 * input from v; the others take no parameters. Some callbacks get the whole entity and others only
 * getData(), and the view's signatures have to match that.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.presenter;

import com.quatanex.bestlvs.common.mvp.presenter.BasePresenter;
import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.contract.HomeFragmentContract;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeAnnouncementEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeBannersEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeCaseTypeListEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HomeFragmentPresenter extends BasePresenter<HomeFragmentContract.HomeFragmentModel, HomeFragmentContract.HomeFragmentView> {
    public HomeFragmentPresenter(HomeFragmentContract.HomeFragmentModel model, HomeFragmentContract.HomeFragmentView view) {
        super(model, view);
    }
    /**
     * The whole banner entity goes to v.onBannerSuccess when the result code is 0.
     */
    public void postRequestBanners(){
        m.postRequestBanners().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HomeBannersEntity>() {
            @Override
            public void onSuccess(HomeBannersEntity entity) {
                if(entity.getResultCode() == 0){
                    v.onBannerSuccess(entity);
                }
            }

            @Override
            public void onErrors(Throwable e) {

            }
        });
    }
    /**
     * The case list is requested only when v has both an area code and a case type; if either is
     * null the method returns with no request and no callback, so nothing appears until a later
     * call finds both set.
     */
    public void postRequestHomeCaseList(){
        // The getters are called again to build the request, so the values sent are whatever v
        // returns on that second read.
        if(v.getAdCode() != null && v.getCaseTye() != null){
            m.postRequestHomeCaseList(v.getAdCode(),v.getCaseTye()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<HomeCaseListEntity>() {
                        @Override
                        public void onSuccess(HomeCaseListEntity o) {
                            if(o.getResultCode() == 0){
                                v.onCaseListSuccess(o);
                            }
                        }

                        @Override
                        public void onErrors(Throwable e) {

                        }
                    });
        }
    }
    /**
     * Case types arrive as the whole entity on code 0, mirroring the banner request.
     */
    public void postRequestCaseTypeList(){
        m.postRequestCaseTypeList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HomeCaseTypeListEntity>() {
            @Override
            public void onSuccess(HomeCaseTypeListEntity entity) {
                if(entity.getResultCode() == 0){
                    v.onCaseTypeListSuccess(entity);
                }
            }

            @Override
            public void onErrors(Throwable e) {

            }
        });
    }

    /**
     * The next four methods share one reply type, CommonDataEntity, and differ only in the request
     * and in which v callback receives getData(); this one is the overall case count.
     */
    public void postRequestAllCaseCnt(){
        m.postRequestAllCaseCnt().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonDataEntity>() {
            @Override
            public void onSuccess(CommonDataEntity entity) {
                if(entity.getResultCode() == 0){
                    v.onCaseCntSuccess(entity.getData());
                }
            }

            @Override
            public void onErrors(Throwable e) {

            }
        });
    }
    /**
     * Same shape as the case count, with the data going to v.onCaseTotalAmountSuccess.
     */
    public void postRequestAllCaseTotalAmount(){
        m.postRequestAllCaseTotalAmount().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonDataEntity>() {
            @Override
            public void onSuccess(CommonDataEntity entity) {
                if(entity.getResultCode() == 0){
                    v.onCaseTotalAmountSuccess(entity.getData());
                }
            }

            @Override
            public void onErrors(Throwable e) {

            }
        });
    }
    /**
     * Lawyer count, delivered through v.onLawyerCntSuccess.
     */
    public void postRequestAllLawyerCnt(){
        m.postRequestAllLawyerCnt().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonDataEntity>() {
            @Override
            public void onSuccess(CommonDataEntity entity) {
                if(entity.getResultCode() == 0){
                    v.onLawyerCntSuccess(entity.getData());
                }
            }

            @Override
            public void onErrors(Throwable e) {

            }
        });
    }
    /**
     * Client count, delivered through v.onClientCntSuccess.
     */
    public void postRequestAllClientCnt(){
        m.postRequestAllClientCnt().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonDataEntity>() {
            @Override
            public void onSuccess(CommonDataEntity entity) {
                if(entity.getResultCode() == 0){
                    v.onClientCntSuccess(entity.getData());
                }
            }

            @Override
            public void onErrors(Throwable e) {

            }
        });
    }
    /**
     * Unlike banners and case types, only getData() of the announcement reply is passed on.
     */
    public void postRequestAnnouncementList(){
        m.postRequestAnnouncementList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HomeAnnouncementEntity>() {
            @Override
            public void onSuccess(HomeAnnouncementEntity entity) {
                if(entity.getResultCode() == 0){
                    v.onAnnouncementListSuccess(entity.getData());
                }
            }

            @Override
            public void onErrors(Throwable e) {

            }
        });
    }
}
