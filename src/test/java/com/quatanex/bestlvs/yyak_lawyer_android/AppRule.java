package com.quatanex.bestlvs.yyak_lawyer_android;

import com.blankj.utilcode.util.SPUtils;
import com.quatanex.bestlvs.standin.StandInServer;
import com.quatanex.bestlvs.yyak_lawyer_android.service.MyWebSocketClientService;

import org.junit.rules.ExternalResource;

/**
 * Each test runs against a fresh stand-in server, with empty preferences and no crash left over
 * from another test.
 */
public class AppRule extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        // Crashes recorded during an earlier test must not fail this one.
        Drive.forgetCrashes();
        // The preference helper keeps its instance across tests: start from an empty store.
        SPUtils.getInstance().clear();
        // The event bus and the message database are the app's own singletons, kept across tests
        // with the screens of earlier tests still on them: each test starts with new ones.
        forget(org.greenrobot.eventbus.EventBus.class, "defaultInstance");
        forget(com.quatanex.bestlvs.yyak_lawyer_android.room.RoomMessageDataBase.class, "instance");
        org.robolectric.RuntimeEnvironment.getApplication().deleteDatabase("room_message.db");
        // The main screen starts and binds the IM service; Robolectric's default binding hands a
        // null binder, so it binds to a created service as the system would (chat tests connect it).
        android.app.Application context = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(context).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(context, MyWebSocketClientService.class),
                org.robolectric.Robolectric.buildService(MyWebSocketClientService.class).create().get().onBind(null));
        // The app's process-wide state (countdowns, activity list, double-tap guard) and the
        // utility library's app context start afresh, as in a new process.
        AccountKit.freshProcess();
        com.blankj.utilcode.util.Utils.init(context);
        server = StandInServer.start();
    }

    /**
     * Nulls a private static singleton field so its class builds a new instance on next use; the
     * field name must match the class's own, or this throws.
     */
    private static void forget(Class<?> type, String singleton) throws ReflectiveOperationException {
        java.lang.reflect.Field f = type.getDeclaredField(singleton);
        f.setAccessible(true);
        // A null target, since the field is static.
        f.set(null, null);
    }

    @Override
    protected void after() {
        try {
            Drive.endProcess();
            server.stop();
        } catch (java.io.IOException | IllegalAccessException e) {
            // A failing cleanup is reported as a test failure rather than passed over.
            throw new AssertionError(e);
        }
    }
}
