package com.quatanex.bestlvs.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quatanex.bestlvs.yyak_lawyer_android.base.BaseObserver;
import com.quatanex.bestlvs.yyak_lawyer_android.event.MainTokenVanishEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/** The app's one network setting, and how every request's errors reach the screens. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void on(MainTokenVanishEvent event) {
        posted.add(event);
    }

    @After
    public void clear() {
        System.clearProperty("lawyer.server");
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void theSettingSendsEveryAddressToItsServerKeepingPathAndQuery() {
        String api = "https://api.example/api/cmn/cityCode/11?a=1&b=%E4%B8%AD";
        assertEquals(api, RetrofitManager.redirect(api));

        System.setProperty("lawyer.server", "http://127.0.0.1:8123");
        assertEquals("http://127.0.0.1:8123/api/cmn/cityCode/11?a=1&b=%E4%B8%AD", RetrofitManager.redirect(api));
        assertEquals("ws://127.0.0.1:8123/chat/7?USER_TYPE=DEBT",
                RetrofitManager.redirect("ws://im.chat-service.example/chat/7?USER_TYPE=DEBT"));
        assertEquals("http://127.0.0.1:8123/banner/1.png", RetrofitManager.redirect("http://192.168.1.20:8080/banner/1.png"));
    }

    @Test
    public void aRefusedTokenAsksForLoginAndStillReportsTheError() {
        EventBus.getDefault().register(this);
        List<Throwable> reported = new ArrayList<>();
        BaseObserver<Object> observer = new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onErrors(Throwable e) {
                reported.add(e);
            }
        };
        HttpException refused = new HttpException(Response.error(401, ResponseBody.create(MediaType.parse("application/json"), "{}")));
        observer.onError(refused);
        assertEquals(1, posted.size());
        assertSame(refused, reported.get(0));

        observer.onError(new HttpException(Response.error(500, ResponseBody.create(MediaType.parse("application/json"), "{}"))));
        assertEquals(1, posted.size());
        assertTrue(reported.size() == 2);
    }
}
