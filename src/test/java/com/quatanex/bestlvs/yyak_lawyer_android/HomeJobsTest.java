/*
 * Robolectric tests that drive the home tab of MainActivity against the test server held by
 * AppRule, then check what the screens show and which requests reached the server. The static
 * helpers seed the account and preferences, read view text, switch tabs, wait out the app's
 * one-second tap window, list the case numbers a RecyclerView shows, and simulate a
 * pull-to-refresh. Each test clicks through real activities with Drive, then asserts on view text
 * and visibility, on SPUtils values and on the last recorded request. The server's account map and
 * request log, together with the SPUtils store, are the state that setup and assertions share.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.quatanex.bestlvs.standin.StandInServer;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.CaseDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.GPSCityActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.StartUpActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.DispositionCaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.InTheClaimCaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.FinishCostActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.BannerDetailDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.SureDialog;
import com.youth.banner.Banner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The home tab: dashboard, recommended cases, banner, city, shortcuts to my cases. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * app.server is both the account store that tests seed and the request log they inspect
     * afterwards.
     */
    @Rule
    public AppRule app = new AppRule();

    // What the case tests share.


    /**
     * A lawyer whose certification the platform has approved (with more of his account's values,
     * given as key, value, ...), as the app finds him at start.
     */
    static MainActivity certified(AppRule app, String... more) {
        // The preferences and the server account are written before the launch below, so that
        // StartUpActivity finds a token and an installed flag and ends on MainActivity, which the
        // cast requires.
        SPUtils.getInstance().put("installApp", true);
        SPUtils.getInstance().put("userPhoneMnm", Drive.PHONE);
        SPUtils.getInstance().put("token", app.server.addAccount(Drive.PHONE, "pass1234"));
        app.server.users.get(Drive.PHONE).addProperty("certificationStatus", "S");
        // more is read in key, value pairs, so an odd length throws on more[i + 1]. For example
        // ("assignCaseCnt", "1", "email", "a@b") adds two properties to the account.
        for (int i = 0; i < more.length; i += 2) {
            app.server.users.get(Drive.PHONE).addProperty(more[i], more[i + 1]);
        }
        MainActivity main = (MainActivity) Drive.next(Drive.launch(StartUpActivity.class));
        // Waits until the app has copied the server's certificationStatus into its preferences, so
        // that callers act on a screen that already treats the lawyer as certified.
        Drive.until("the certification read", () -> "S".equals(SPUtils.getInstance().getString("certificationStatus")));
        return main;
    }

    /** The user allows camera and storage in the system's permission dialog. */
    static void allowFiles() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void tab(CommonTabLayout tabs, int i) {
        // The tab strip's first child holds one view per tab; the wait ensures index i exists
        // before it is clicked.
        Drive.until("tab " + i, () -> ((ViewGroup) tabs.getChildAt(0)).getChildCount() > i);
        Drive.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(i));
    }

    /** Lets more than a second pass, as between two taps that the app would take for one. */
    static void later() {
        // 1100 ms clears a one-second window with 100 ms to spare.
        SystemClock.sleep(1100);
        Drive.until("a second", () -> true);
    }

    static String server() {
        return System.getProperty(StandInServer.SETTING);
    }

    /** The case numbers that a list shows, in order. */
    static String cases(RecyclerView list) {
        // A RecyclerView only binds the rows it lays out, so the list gets a 1080 px width and up
        // to 5000 px of height before its texts are read; rows below that height would not be
        // counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        StringBuilder out = new StringBuilder();
        for (String t : Drive.texts(list)) {
            // Only labelled rows count, whether for a single case or a case package, and the part
            // after the first ':' is kept. Two rows "案件号:AJ2024001" and "案件号:AJ2024002" give
            // "AJ2024001 AJ2024002".
            if (t.startsWith("案件号:") || t.startsWith("案件包编号:")) {
                out.append(out.length() == 0 ? "" : " ").append(t.substring(t.indexOf(':') + 1));
            }
        }
        return out.toString();
    }

    /** Drags the page down from the middle of one of its views, as a finger pulling to refresh. */
    static void pull(View page, View from) {
        // dispatchTouchEvent takes coordinates relative to page, so both window positions are read
        // and subtracted. With page at y=100 and a 200 px tall from at y=300, y = 300 - 100 + 100
        // = 300.
        int[] p = new int[2];
        int[] f = new int[2];
        page.getLocationInWindow(p);
        from.getLocationInWindow(f);
        float x = f[0] - p[0] + from.getWidth() / 2f;
        float y = f[1] - p[1] + from.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All three events share the same down and event time t: the finger goes down at (x, y),
        // moves 200 px lower and lifts 400 px below where it started.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 400}}) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], x, y + step[1], 0));
        }
        Drive.until("the pull", () -> true);
    }

    // The jobs.

    @Test
    public void dashboardShowsFiguresAndNewsAndRefreshesOnPull() {
        MainActivity main = Drive.loggedIn(app);
        // The figures arrive asynchronously from the server's seeded data, so the first one is
        // awaited and the rest read once it shows.
        Drive.until("the figures", () -> text(main, R.id.tv_case_total).equals("5"));
        assertEquals("1969000.00", text(main, R.id.tv_amount_money_case));
        assertEquals("1269", text(main, R.id.tv_lawyer_total));
        assertEquals("86", text(main, R.id.tv_creditor));
        RecyclerView news = main.findViewById(R.id.rv_homepage_message);
        Drive.until("the announcements", () -> {
            // The list is measured and laid out inside the check each time, because its rows only
            // bind after the announcements arrive; the fixed 120 px height holds the visible
            // lines.
            news.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
            news.layout(0, 0, 1080, 120);
            return Drive.texts(news).contains("律师张**申领了案件AJ2023187");
        });

        // Another lawyer joins; pulling the page down shows the new count.
        app.server.addAccount("13800000002", "pass1234");
        // The account just added raises the server's lawyer count from 1269 to 1270, and the new
        // figure appears only if the pull makes the page load again.
        pull(main.findViewById(R.id.home_refresh_layout), main.findViewById(R.id.top_));
        Drive.until("the new count", () -> text(main, R.id.tv_lawyer_total).equals("1270"));
    }

    @Test
    public void bannerImagesAndLinkGoThroughTheNetworkSetting() throws ReflectiveOperationException {
        MainActivity main = Drive.loggedIn(app);
        // The Banner's first child is its ViewPager, whose adapter count of 3 and bound children
        // show the banners have loaded.
        ViewPager pager = (ViewPager) ((Banner) main.findViewById(R.id.home_banner)).getChildAt(0);
        Drive.until("the banners", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3 && pager.getChildCount() > 0);
        ImageView first = (ImageView) pager.getChildAt(0);
        // Glide keeps its request under this tag; reflection reads the request's private model
        // field, which is the URL it was asked to load, showing that image addresses are built
        // from the configured server.
        Object request = first.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(server() + "/banner/tgbanner/tgbanner.png", model.get(request));

        // Tapping a banner opens a dialog whose WebView must load the banner page from the same
        // server.
        Drive.click(first);
        BannerDetailDialog detail = Drive.dialog(main, BannerDetailDialog.class);
        assertEquals(server() + "/banner/tgbanner.html",
                shadowOf((WebView) detail.getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void recommendedCasesByTypeOpenAfterCertificationAndPermission() {
        MainActivity main = certified(app);
        // Permissions are granted after the launch but before any case is opened, since the case
        // detail needs certification and file access.
        allowFiles();
        RecyclerView list = main.findViewById(R.id.home_rv);
        Drive.until("the first type's cases", () -> cases(list).equals("AJ2024001 AJ2024002"));
        tab(main.findViewById(R.id.home_tb), 1);
        Drive.until("the second type's cases", () -> cases(list).equals("AJ2024003"));
        // Switching to tab 1 sends caseType "02"; with no city chosen the request carries adCode
        // "000000".
        assertEquals("02", app.server.last("POST", "/api/home/getList").str("caseType"));
        assertEquals("000000", app.server.last("POST", "/api/home/getList").str("adCode"));

        AccountKit.clickRow(list, "案件号:AJ2024003");
        CaseDetailActivity detail = (CaseDetailActivity) Drive.next(main);
        Drive.until("the case", () -> text(detail, R.id.tv_caseName).equals("王某诉某物流公司交通事故责任纠纷"));
    }

    @Test
    public void chosenCityNarrowsTheRecommendedCases() {
        MainActivity main = Drive.loggedIn(app);
        RecyclerView list = main.findViewById(R.id.home_rv);
        Drive.until("the cases", () -> cases(list).equals("AJ2024001 AJ2024002"));
        Drive.click(main.findViewById(R.id.home_action_gps_city));
        // Province and then city are picked by row text, and the confirm button must finish the
        // city screen.
        GPSCityActivity city = (GPSCityActivity) Drive.next(main);
        RecyclerView places = city.findViewById(R.id.gps_rv);
        AccountKit.clickRow(places, "广东省");
        AccountKit.clickRow(places, "深圳市");
        Drive.click(city.findViewById(R.id.btn_notarize));

        assertTrue(city.isFinishing());
        Drive.until("the city's cases", () -> cases(list).equals("AJ2024002"));
        assertEquals("深圳市", text(main, R.id.home_tv_city));
        // The chosen city's code, not its name, reaches the list request, and only the case in
        // that city stays.
        assertEquals("440300", app.server.last("POST", "/api/home/getList").str("adCode"));
    }

    @Test
    public void shortcutsOpenMyClaimingDisposingAndFinishedCases() {
        MainActivity main = Drive.loggedIn(app);
        allowFiles();
        // Pairs of shortcut view id and the activity it must start; Object[][] holds both kinds,
        // hence the casts below.
        Object[][] shortcuts = {{R.id.ll_applying, InTheClaimCaseActivity.class},
                {R.id.ll_dispostioning, DispositionCaseActivity.class}, {R.id.ll_finished, FinishCostActivity.class}};
        for (Object[] s : shortcuts) {
            Drive.click(main.findViewById((Integer) s[0]));
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
            // only the screen its own click started.
            assertEquals(((Class<?>) s[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void recommendationsAreTurnedOffAndOnAgain() {
        MainActivity main = Drive.loggedIn(app);
        // Hiding the recommendations asks for confirmation first; only the dialog's sure button
        // applies it.
        Drive.click(main.findViewById(R.id.tv_case_hide));
        SureDialog sure = Drive.dialog(main, SureDialog.class);
        Drive.click(sure.getView().findViewById(R.id.btn_sure));

        assertEquals(View.GONE, main.findViewById(R.id.home_rv).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.home_tb).getVisibility());
        // The flag is kept per phone number, under the phone plus "CaseRecommendation"; the
        // default of true means a false result proves it was written.
        assertFalse(SPUtils.getInstance().getBoolean(Drive.PHONE + "CaseRecommendation", true));

        // 我的 - 通知设定 turns them on again.
        tab(main.findViewById(R.id.bottom_tb), 4);
        // Index 4 is the fifth bottom tab; the notification-setting row there opens the settings
        // screen, where the switch starts unchecked.
        Drive.click(main.findViewById(R.id.rv_message_inform));
        Activity settings = Drive.next(main);
        android.widget.Switch recommend = settings.findViewById(R.id.sc_recommendation);
        assertFalse(recommend.isChecked());
        Drive.click(recommend);
        // Turning the switch on shows the list again on the MainActivity that is still alive
        // beneath the settings screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_rv).getVisibility());
    }
}
