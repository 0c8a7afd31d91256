/*
 * A smoke test that inflates every layout in src/main/res/layout and opens every activity in the
 * manifest, then clicks through MainActivity's bottom tabs. Each crash is added to failures
 * instead of stopping the test, and a single fail at the end lists all of them. Requests are aimed
 * at a closed local port through the lawyer.server property, and a default ProxySelector reports
 * any other host. Exceptions on background threads are caught by a default uncaught-exception
 * handler and recorded as well. current labels the item under test so a failure on another thread
 * names it; the class setup saves, and the teardown restores, the property, the selector and the
 * handler.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.Utils;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.CommissionListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.DispositionCaseEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.PayeeEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.ReturnMoneyListEntity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ContractReviewReportActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.EvidenceResearchResultActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.FeatureItemDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.FindResultActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.ForgetActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.LegalReadingFeedbackActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.RegulationDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.SearchResultActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.ChangeInvoiceActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.CommissionAlreadyForDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.DispositionDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.PayeeDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.ReturnMoneyDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.wxapi.WXPayEntryActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Every layout inflates and every screen of the manifest (and MainActivity's tabs) opens without a crash. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreensTest.NullTextToast.class)
public class ScreensTest {

    /**
     * Robolectric's Toast shadow calls text.toString(), where a device takes a null text (ToastUtils
     * makes its Toast with null and shows a request's message, which may be null).
     */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        /**
         * A null text becomes an empty string before it reaches Robolectric's makeText.
         */
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }

        /**
         * The same replacement for a text set after the Toast was made.
         */
        @Override
        @Implementation
        protected void setText(CharSequence text) {
            super.setText(text == null ? "" : text);
        }
    }

    /**
     * Synchronized because request threads add through the proxy selector and the uncaught handler
     * while the test thread adds too.
     */
    private final List<String> failures = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile so that those other threads read the label of the item currently being checked.
     */
    private volatile String current = "";

    private static ProxySelector proxies;
    private static Thread.UncaughtExceptionHandler handler;

    @BeforeClass
    public static void noOutsideServer() {
        // A closed local port: every request fails fast and none leaves the machine.
        System.setProperty("lawyer.server", "http://127.0.0.1:9");
        // The JVM-wide selector and handler are saved before the test replaces them, so the
        // teardown can restore them for later test classes.
        proxies = ProxySelector.getDefault();
        handler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @AfterClass
    public static void restore() {
        // The property, the selector and the handler all go back to their state before this class
        // ran.
        System.clearProperty("lawyer.server");
        ProxySelector.setDefault(proxies);
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Test
    public void everyLayoutInflatesAndEveryScreenOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // On a device the utilcode library's own manifest provider (UtilsFileProvider) runs Utils.init
        // on the main thread at process start; here the library manifest is not merged and Robolectric
        // starts no providers, so the first SPUtils call would come from a request thread and fail.
        Utils.init(app);

        // A safety net (for connections whose client consults the default selector from here on): a
        // connection to any other host than this machine is sent to the closed port and reported.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Local hosts connect directly, which for the closed port means a fast refusal.
                if ("127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost())) {
                    return List.of(Proxy.NO_PROXY);
                }
                failures.add(current + ": a request to an outside address " + uri);
                // Any other host is recorded, then sent through a proxy at the closed port, so the
                // connection fails instead of leaving the machine.
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            // Left empty: failures against the closed port are expected and are not reported.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });

        // A background crash is recorded with its thread's name and the current label instead of
        // ending the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> failures.add(current + " (thread " + t.getName() + "): " + describe(e)));
        // The app theme is applied so that theme attributes in the layouts resolve during
        // inflation.
        ContextThemeWrapper themed = new ContextThemeWrapper(app, R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(themed);
        int layouts = 0;
        // R.layout also lists library layouts; only those with a file under src/main/res/layout, a
        // path relative to the working directory, are inflated.
        for (Field f : R.layout.class.getFields()) {
            if (!new File("src/main/res/layout", f.getName() + ".xml").exists()) {
                continue; // a library's layout
            }
            layouts++;
            current = "layout " + f.getName();
            try {
                int id = f.getInt(null);
                // A merge root can only be inflated into a parent with attachToRoot true, so
                // isMerge decides it; a fresh FrameLayout serves as that parent each time.
                inflater.inflate(id, new FrameLayout(themed), isMerge(themed, id));
            } catch (Throwable e) {
                failures.add(current + ": " + describe(e));
            }
        }

        // If the working directory differs, no file matches; this reports that instead of passing
        // with nothing inflated.
        if (layouts == 0) {
            failures.add("no layout of src/main/res/layout found in R.layout");
        }

        String pkg = app.getPackageName();
        // The activities come from the package manager, that is, from the manifest.
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities) {
            Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
            if (screen == WXPayEntryActivity.class) {
                // WeChat's own result entry has no screen, and the WeChat SDK's classes fail the
                // desktop JVM's bytecode verifier, so it can't be created here.
                continue;
            }
            current = "activity " + screen.getSimpleName();
            // Again for each screen: the crash-report SDK, once StartUpActivity starts it, takes the handler over.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> failures.add(current + " (thread " + t.getName() + "): " + describe(e)));
            ActivityController<? extends Activity> controller = null;
            try {
                // setup() takes the screen through create, start and resume, with the extras some
                // screens need in order to open.
                controller = Robolectric.buildActivity(screen, extras(screen, new Intent(app, screen))).setup();
                settle();
                ViewGroup content = controller.get().findViewById(android.R.id.content);
                // A screen that opens but sets no content view still counts as a failure.
                if (content == null || content.getChildCount() == 0) {
                    failures.add(current + ": no content view");
                }
                if (screen == MainActivity.class) {
                    openTabs((MainActivity) controller.get());
                }
            } catch (Throwable e) {
                failures.add(current + ": " + describe(e));
            }
            // Closing has its own try, so a crash while closing is reported apart from one while
            // opening; a screen that failed to build has nothing to close.
            try {
                if (controller != null) {
                    controller.pause().stop().destroy();
                    settle();
                }
            } catch (Throwable e) {
                failures.add(current + " (closing): " + describe(e));
            }
        }

        // One failure message carries the count and every recorded line.
        if (!failures.isEmpty()) {
            fail(failures.size() + " failures:\n" + String.join("\n", failures));
        }
    }

    /** Clicks through the five bottom tabs; each hosted fragment must have its view. */
    private void openTabs(MainActivity main) {
        CommonTabLayout tabs = main.findViewById(R.id.bottom_tb);
        // Each tab is clicked through its view in the strip's first child, and a crash in one tab
        // does not stop the others.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            current = "MainActivity tab " + i;
            try {
                ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
                settle();
            } catch (Throwable e) {
                failures.add(current + ": " + describe(e));
            }
        }
        // Checked after every tab has been shown; only the app's own fragments, by package prefix,
        // must have a view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getName().startsWith("com.quatanex") && f.getView() == null) {
                failures.add("MainActivity fragment " + f.getClass().getSimpleName() + ": no view");
            }
        }
    }

    /** The extras that every caller of the screen passes, for the screens that need them to open. */
    private static Intent extras(Class<?> screen, Intent intent) {
        // Screens not listed here open with an empty intent.
        Gson gson = new Gson();
        if (screen == FindResultActivity.class) {
            intent.putStringArrayListExtra("titles", new ArrayList<>(List.of("张三")));
        } else if (screen == ContractReviewReportActivity.class) {
            intent.putExtra("reviewId", "1").putExtra("fileName", "合同.docx").putExtra("dataType", "history");
        } else if (screen == EvidenceResearchResultActivity.class || screen == SearchResultActivity.class) {
            intent.putExtra("search_text", "借款纠纷").putExtra("saveId", "1");
        } else if (screen == FeatureItemDetailActivity.class) {
            intent.putExtra("itemType", "caseRules").putExtra("itemId", "1").putExtra("questionId", "1");
        } else if (screen == LegalReadingFeedbackActivity.class) {
            intent.putExtra("fileId", "1").putExtra("saveId", "1").putExtra("docName", "合同.docx");
        } else if (screen == RegulationDetailActivity.class) {
            intent.putExtra("lawreguid", "1"); // no caller in the tree; the screen closes without it
        } else if (screen == ForgetActivity.class) {
            intent.putExtra("mobile", "13800000000");
        } else if (screen == ChangeInvoiceActivity.class || screen == CommissionAlreadyForDetailActivity.class) {
            // One empty detail entry, so the screen's list of details holds one element.
            intent.putExtra("data", gson.fromJson("{\"detailList\":[{}]}", CommissionListEntity.DataBean.RecordsBean.class));
        } else if (screen == DispositionDetailActivity.class) {
            // A case id and status name for the case, plus an empty DataBean under a second key.
            intent.putExtra("data", gson.fromJson("{\"caseId\":\"1\",\"statusName\":\"处置中\"}", DispositionCaseEntity.DataBean.RecordsBean.class));
            intent.putExtra("dataBean", new DispositionCaseEntity.DataBean());
        } else if (screen == PayeeDetailActivity.class) {
            intent.putExtra("data", new PayeeEntity.DataBean());
        } else if (screen == ReturnMoneyDetailActivity.class) {
            intent.putExtra("data", new ReturnMoneyListEntity.DataBean());
        }
        return intent;
    }

    /** Lets failed requests come back and runs what they post on the main thread. */
    private static void settle() throws InterruptedException {
        // Five rounds of running the main looper and sleeping 20 ms give request threads time to
        // fail and post back; the last idle runs what they posted.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean isMerge(ContextThemeWrapper context, int id) throws Exception {
        // The parser is closed by try-with-resources; the loop skips the start of the document up
        // to the first start tag, the root element.
        try (XmlResourceParser parser = context.getResources().getLayout(id)) {
            while (parser.next() != XmlPullParser.START_TAG) {
                // up to the root element
            }
            return "merge".equals(parser.getName());
        }
    }

    private static String describe(Throwable e) {
        StringBuilder out = new StringBuilder(e.toString());
        Throwable root = e;
        // Every cause is listed; the check on getCause() != root stops a cause that points to
        // itself.
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
            out.append("\n      caused by ").append(root);
        }
        StackTraceElement[] trace = root.getStackTrace();
        // The first two frames of the deepest cause, then up to three frames from classes starting
        // with "com.", which may repeat one already shown. A crash inside a library thus also
        // shows the app frames that called it.
        for (int i = 0; i < Math.min(2, trace.length); i++) {
            out.append("\n      at ").append(trace[i]);
        }
        int shown = 0;
        for (StackTraceElement s : trace) {
            if (shown < 3 && s.getClassName().startsWith("com.")) {
                out.append("\n      at ").append(s);
                shown++;
            }
        }
        return out.toString();
    }
}
