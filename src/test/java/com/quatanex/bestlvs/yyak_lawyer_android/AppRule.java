package com.quatanex.bestlvs.yyak_lawyer_android;

import com.blankj.utilcode.util.SPUtils;
import com.quatanex.bestlvs.standin.StandInServer;

import org.junit.rules.ExternalResource;

/**
 * Each test runs against a fresh stand-in server, with empty preferences and no crash left over
 * from another test.
 */
public class AppRule extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        Drive.forgetCrashes();
        // The preference helper keeps its instance across tests: start from an empty store.
        SPUtils.getInstance().clear();
        server = StandInServer.start();
    }

    @Override
    protected void after() {
        try {
            server.stop();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
