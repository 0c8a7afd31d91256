/*
 * Contract for a home screen built from independent requests: banners, case types, announcements,
 * four totals and a case list filtered by the area code and case type the view supplies. Each
 * request has its own Observable and view callback.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.contract;

import com.quatanex.bestlvs.common.mvp.model.IModel;
import com.quatanex.bestlvs.common.mvp.view.activity.IView;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommonDataEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeAnnouncementEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeBannersEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeCaseListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.HomeCaseTypeListEntity;

import io.reactivex.Observable;

import java.util.List;

public interface HomeFragmentContract {
    interface HomeFragmentView extends IView {
        void onBannerSuccess(HomeBannersEntity data);

        void onCaseCntSuccess(String data);

        void onLawyerCntSuccess(String data);

        void onClientCntSuccess(String data);

        void onCaseTotalAmountSuccess(String data);

        void onCaseTypeListSuccess(HomeCaseTypeListEntity data);

        void onAnnouncementListSuccess(List<String> data);

        String getAdCode();

        String getCaseTye();

        void onCaseListSuccess(HomeCaseListEntity data);
    }

    interface HomeFragmentModel extends IModel {
        Observable<HomeBannersEntity> postRequestBanners();

        /**
         * The four totals arrive as CommonDataEntity but the view takes a String each, so the
         * subscriber extracts the value first.
         */
        Observable<CommonDataEntity> postRequestAllCaseCnt();

        Observable<CommonDataEntity> postRequestAllLawyerCnt();

        Observable<CommonDataEntity> postRequestAllClientCnt();

        Observable<CommonDataEntity> postRequestAllCaseTotalAmount();

        Observable<HomeCaseTypeListEntity> postRequestCaseTypeList();

        /**
         * Announcements arrive as a HomeAnnouncementEntity while onAnnouncementListSuccess takes a
         * List of String, another conversion left to the subscriber.
         */
        Observable<HomeAnnouncementEntity> postRequestAnnouncementList();

        Observable<HomeCaseListEntity> postRequestHomeCaseList(String adCode, String caseType);

    }
}
