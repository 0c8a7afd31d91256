/*
 * Drives the app's work screens end to end under Robolectric: each test logs in through the shared
 * rule, opens a case or list from the work tab, fills screens by tapping views and setting text,
 * then checks the JSON bodies the rule's server recorded and what the screens show afterwards. The
 * package-private static helpers (openCase, fromWorkTab, row, attach, pickDate, choose, heldBack)
 * build these flows, so other tests in the package can call them too. State is shared through the
 * server, which records calls and answers routes, and through Robolectric's shadows, which hold
 * the latest dialog, toast and started activity. Order matters: freshProcess runs before each
 * test, rows are waited for before they are tapped, and later() separates close taps.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;
import com.quatanex.bestlvs.standin.StandInServer;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.ActionSessionActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.AddCostDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.AddPayeeActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.AddReturnMoneyActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.model.work.LawsuitSelectCaseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.AppealActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.CloseActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.ControlPayeeActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.DispositionDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.ExecuteActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.LawsuitMoneyControlActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.LawsuitMoneyDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.PayeeDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.ReturnMoneyDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.SentenceActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.AddCostTwoDetailActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.CostApplyForFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.DispositionEvolveFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.fragment.ReturnMoneyFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.activity.work.EvolvePutOnRecordActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.DispositionEvolveAddDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.DispositionTrialAddDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.ExecuteTypeDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.GuanXiadiDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.PayeeListDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.RefereeDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.widget.FileRecordView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The work tab, part 2: progress records, execution, return money, cost applications, payees. */
@RunWith(RobolectricTestRunner.class)
public class ProgressJobsTest {
    /**
     * The rule supplies app.server, whose last, count and calls methods let the tests read what
     * the screens sent; heldBack also replaces entries in its routes.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * A fresh process: no recent tap, and the utilcode library set up on this test's application
     * (on a device its manifest provider does that; it starts screens from the top one it tracks).
     */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        // Reset first so that a tap remembered from the previous test cannot make this test's
        // first tap look too close to it and be dropped.
        AccountKit.freshProcess();
        // Robolectric builds a new application for each test, so the library is pointed at the
        // current one every time rather than once.
        Utils.init(RuntimeEnvironment.getApplication());
    }

    /** Logs in, opens the cases in disposition from the work tab, taps the case and shows a tab of its detail. */
    static DispositionDetailActivity openCase(AppRule app, String caseName, int tab) {
        // fromWorkTab grants the permissions and logs in before tapping the disposition entry,
        // which opens the list of cases.
        Activity cases = fromWorkTab(app, R.id.work_execute_course_case_btn);
        // row polls until the case shows, since the list fills from a server answer after the
        // screen has started.
        Drive.click(row(cases.findViewById(R.id.rv), caseName));
        // The cast holds because tapping a case row is what starts the detail screen.
        DispositionDetailActivity detail = (DispositionDetailActivity) Drive.next(cases);
        // In this file tab 1 is the progress page, 2 the return money page and 3 the cost
        // applications page, as the fragments the tests then look up show.
        tab(detail.findViewById(R.id.tb), tab);
        if (tab == 1) {
            // What is added on the progress page carries the process id that its trial list
            // brings: the lawyer waits for the list before adding to it.
            DispositionEvolveFragment evolve = WorkJobsTest.fragment(detail, DispositionEvolveFragment.class);
            // Without this wait, a step added right away could go out before processId has been
            // filled in from the trial list's answer.
            Drive.until("the trials read", () -> evolve.processId != null);
        }
        return detail;
    }

    /** Logs in and opens an entry of the work tab that asks for the camera and storage, which the user allows. */
    static Activity fromWorkTab(AppRule app, int entry) {
        // Granted before any screen opens, so each screen's permission check finds them granted
        // and no prompt is left waiting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Drive.loggedIn(app);
        // Index 2 of the bottom tab strip is the work tab; the entry ids tapped next live on that
        // page.
        tab(main.findViewById(R.id.bottom_tb), 2);
        Drive.click(main.findViewById(entry));
        // Drive.next hands back the screen the entry started; callers cast it to the type that
        // entry opens.
        return Drive.next(main);
    }

    /** Taps the row of a list that shows the text (on a swipe row: its content, not its menu). */
    static void open(RecyclerView list, String text) {
        View row = row(list, text);
        // clickable runs twice on the same row; when no descendant with its own listener shows the
        // text, the whole row is tapped instead. On a swipe row the content and its menu are
        // separate views, and only the content shows the row's text, so the content is picked.
        Drive.click(clickable(row, text) != null ? clickable(row, text) : row);
    }

    /**
     * Depth-first search for the outermost view that has a click listener and whose texts include
     * the text; children are tried in order, the first match wins, and null means no match.
     */
    private static View clickable(View v, String text) {
        // The view is checked before its children, so a clickable parent wins over a clickable
        // child that shows the same text.
        if (v.hasOnClickListeners() && Drive.texts(v).contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = clickable(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tab(CommonTabLayout tabs, int i) {
        // The tab views sit inside the layout's first child, so i counts tabs from the start,
        // zero-based; clicking a tab view is what switches the page.
        Drive.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(i));
    }

    /** The row of a list that shows the text, once the list shows it. */
    static View row(RecyclerView list, String text) {
        // A one-element array, because the lambda can only capture effectively final locals yet
        // has to hand the found row back.
        View[] found = new View[1];
        // The failure message is built once, before polling starts, so it lists the texts the list
        // showed at the moment of the call.
        Drive.until("a row \"" + text + "\" in " + Drive.texts(list), () -> {
            // Each poll measures and lays out the list by hand, exactly 1080 pixels wide and at
            // most 4000 tall, so its adapter binds rows into child views; only rows that are laid
            // out count as children.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            // The loop keeps the last matching child, so when two rows show the text the lower one
            // is returned.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Drive.texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            // Polling stops on the first pass that finds a match.
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the date picker of a field and confirms the date it shows (today). */
    static void pickDate(Activity screen, int field) {
        // The field opens a picker dialog rather than a keyboard; ShadowDialog.getLatestDialog
        // returns the dialog shown most recently, which is that picker.
        Drive.click(screen.findViewById(field));
        Dialog picker = ShadowDialog.getLatestDialog();
        // Finishing without scrolling keeps the picker's preset day, so the date sent is whatever
        // day the test runs.
        Drive.click(picker.findViewById(R.id.tv_finish));
    }

    /** A small picture (a 1x1 BMP) written to the app's cache dir, as the gallery would hand it over. */
    static File picture(Activity screen, String name) throws IOException {
        // A complete file rather than an empty one, so code that reads or decodes the picked
        // picture has real bytes to work with.
        byte[] bmp = {'B', 'M', 58, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 24, 0,
                0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x10, 0x20, 0x40, 0};
        // The cache dir belongs to the app, so the file is written without storage permission and
        // can be handed over as a file Uri.
        File file = new File(screen.getCacheDir(), name);
        // try-with-resources closes the stream, so every byte is written before the file is handed
        // on.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bmp);
        }
        return file;
    }

    /** Taps the add tile of the attachments, chooses the gallery, and hands back the picture. */
    static void attach(Activity screen, int records, File picture) {
        FileRecordView view = screen.findViewById(records);
        // The loop keeps the last child whose add label is visible.
        View tile = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i).findViewById(R.id.tv_record_add).getVisibility() == View.VISIBLE) {
                tile = view.getChildAt(i);
            }
        }
        Drive.click(tile);
        // clickOnItem(1) picks the second entry of the chooser's list, which is the gallery.
        AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(choose).clickOnItem(1);
        // getNextStartedActivityForResult takes the pick request off Robolectric's queue of starts
        // for a result; the next call takes the same start off the plain queue of started
        // activities, so that queue no longer holds the gallery request when a later Drive.next
        // reads it.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        // receiveResult delivers onActivityResult to the screen for the recorded request, with a
        // data Uri pointing at the written file, as a gallery answers.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    static String text(Activity screen, int id) {
        // Searching from the decor view finds ids anywhere in the screen's window, including ones
        // inside fragments.
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // EditText extends TextView, so this one cast reads both labels and input fields.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view of one of the detail screen's tabs. */
    static View page(DispositionDetailActivity detail, Class<? extends Fragment> type) {
        // Searching within the fragment's own view keeps an id that another page also uses from
        // matching there; ll_add, for instance, is looked up on the whole screen in the execution
        // test and within the return money and cost pages here.
        return WorkJobsTest.fragment(detail, type).getView();
    }

    /** The user takes a moment before the next tap (the screens drop a tap that follows another closely). */
    static void later() {
        // Idling the main looper for two seconds advances Robolectric's clock and runs what was
        // posted in that time, so the next tap is not dropped as following the last too closely.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /**
     * Has the server hold its answer to the first route whose key starts with the given one for
     * two seconds, as a slow network does. The first latch opens when a request arrives, the
     * second once it is answered.
     */
    @SuppressWarnings("unchecked")
    static CountDownLatch[] heldBack(StandInServer server, String route) throws ReflectiveOperationException {
        // Route keys are a method and a path joined by a space, which the split below relies on;
        // the map is private, hence the reflection.
        Field field = StandInServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        Map<String, StandInServer.Route> routes = (Map<String, StandInServer.Route>) field.get(server);
        String key = null;
        // Takes the first key in the map's iteration order that starts with the prefix; a prefix
        // such as "PUT " matches any PUT route, so which one is held depends on that order. A
        // prefix that matches nothing leaves key null, and the lookup below then throws a
        // NullPointerException.
        for (String k : routes.keySet()) {
            if (k.startsWith(route)) {
                key = k;
                break;
            }
        }
        // The old answer is kept before server.on replaces the route, so the held route still
        // replies as it did, only later.
        StandInServer.Route original = routes.get(key);
        CountDownLatch[] latches = {new CountDownLatch(1), new CountDownLatch(1)};
        // The key "POST /api/cushion/apply" splits at its first space into "POST" and
        // "/api/cushion/apply".
        server.on(key.substring(0, key.indexOf(' ')), key.substring(key.indexOf(' ') + 1), c -> {
            // The handler runs while the test keeps polling, so the latches are how the test sees
            // its progress: a count of 0 on the first means the request has arrived, a count of 1
            // on the second means its answer is still held.
            latches[0].countDown();
            // A real two-second sleep, not looper time, so the answer is late in wall-clock terms.
            Thread.sleep(2000);
            latches[1].countDown();
            return original.answer(c);
        });
        return latches;
    }

    /** Picks the entry of a list dialog that shows the text. */
    static void choose(FragmentActivity screen, Class<? extends DialogFragment> type, String text) {
        // Drive.dialog finds the showing dialog fragment of that type, and row waits until its
        // list holds the entry.
        Drive.click(row(Drive.dialog(screen, type).getView().findViewById(R.id.rv), text));
    }

    @Test
    public void filingIsRecordedWithItsPictureAndShownAgain() throws IOException {
        // Tab 1 is the progress page, where trials and their steps are added.
        DispositionDetailActivity detail = openCase(app, "李某诉周某民间借贷纠纷", 1);
        Drive.click(detail.findViewById(R.id.add_trail));
        DispositionTrialAddDialog trials = Drive.dialog(detail, DispositionTrialAddDialog.class);
        // tv_first makes a first trial, which later appears as the card "一审".
        Drive.click(trials.getView().findViewById(R.id.tv_first));
        DispositionEvolveAddDialog steps = Drive.dialog(detail, DispositionEvolveAddDialog.class);
        Drive.click(steps.getView().findViewById(R.id.tv_lian));
        // The filing step is filled in on its own screen, which the step dialog starts.
        EvolvePutOnRecordActivity filing = (EvolvePutOnRecordActivity) Drive.next(detail);

        pickDate(filing, R.id.et_select_time);
        ((EditText) filing.findViewById(R.id.et_select_code)).setText("(2024)粤0106民初100号");
        Drive.click(filing.findViewById(R.id.et_guanxia));
        GuanXiadiDialog places = Drive.dialog(filing, GuanXiadiDialog.class);
        // The court sent is the chosen place with "人民法院" appended, as the assertion below shows.
        Drive.click(row(places.getView().findViewById(R.id.rv), "广东省广州市天河区"));
        attach(filing, R.id.file_records, picture(filing, "notice.bmp"));
        Drive.click(filing.findViewById(R.id.btn_submit));
        // Saving uploads the picture and then posts the record, so the test polls until the screen
        // finishes instead of checking at once.
        Drive.until("the filing saved", filing::isFinishing);

        // last returns the most recent recorded call to that method and path, and json parses its
        // body.
        JsonObject sent = app.server.last("POST", "/api/caseProgress/filing/add").json();
        assertEquals("广东省广州市天河区人民法院", sent.get("court").getAsString());
        assertEquals("F", sent.get("type").getAsString());
        String key = sent.getAsJsonArray("images").get(0).getAsJsonObject().get("fileUrl").getAsString();
        assertTrue(key, key.startsWith("app/progress/") && key.endsWith(".bmp"));
        // Exactly one PUT to the store path built from the key shows the picture was uploaded
        // once.
        assertEquals(1, app.server.count("PUT", "/lvs-case/" + key));

        RecyclerView trialList = detail.findViewById(R.id.rv_trial);
        // Each trial card holds its own list of steps, so the card is found first and its step
        // list is searched for "立案".
        Drive.click(row(row(trialList, "一审").findViewById(R.id.rv_trial_list), "立案"));
        EvolvePutOnRecordActivity shown = (EvolvePutOnRecordActivity) Drive.next(detail);
        // The screen loads the stored filing from the server after it starts, so the fields fill
        // in later.
        Drive.until("the filing shown", () -> text(shown, R.id.et_select_code).equals("(2024)粤0106民初100号"));
        assertEquals("广东省广州市天河区", text(shown, R.id.et_guanxia));
        // One GET of the same key shows the reopened screen loads the stored picture rather than a
        // local copy.
        Drive.until("its picture loaded from the store", () -> app.server.count("GET", "/lvs-case/" + key) == 1);
    }

    /** Opens the add dialog of a trial's card and taps one of its steps. */
    static void addStep(DispositionDetailActivity detail, String trial, int step) {
        Drive.click(row(detail.findViewById(R.id.rv_trial), trial).findViewById(R.id.ll_add_trial));
        Drive.click(Drive.dialog(detail, DispositionEvolveAddDialog.class).getView().findViewById(step));
    }

    @Test
    public void appealHearingAndJudgmentAreRecordedInTheSecondTrial() throws IOException {
        DispositionDetailActivity detail = openCase(app, "李某诉周某民间借贷纠纷", 1);
        Drive.click(detail.findViewById(R.id.add_trail));
        // tv_second makes a second trial and tv_shangsu picks its appeal step.
        Drive.click(Drive.dialog(detail, DispositionTrialAddDialog.class).getView().findViewById(R.id.tv_second));
        Drive.click(Drive.dialog(detail, DispositionEvolveAddDialog.class).getView().findViewById(R.id.tv_shangsu));
        AppealActivity appeal = (AppealActivity) Drive.next(detail);
        pickDate(appeal, R.id.et_select_time);
        attach(appeal, R.id.file_records, picture(appeal, "appeal.bmp"));
        Drive.click(appeal.findViewById(R.id.btn_submit));
        Drive.until("the appeal saved", appeal::isFinishing);
        // The trial number sent for the appeal is "2", the second trial.
        assertEquals("2", app.server.last("POST", "/api/caseProgress/appeal/add").json().get("trial").getAsString());

        addStep(detail, "二审", R.id.tv_shangsu);
        // A second appeal in the same trial is refused on the device with this toast.
        assertEquals("已存在上诉，不能重复创建!", ShadowToast.getTextOfLatestToast());

        addStep(detail, "二审", R.id.tv_kaiting);
        ActionSessionActivity hearing = (ActionSessionActivity) Drive.next(detail);
        pickDate(hearing, R.id.et_select_time);
        attach(hearing, R.id.file_records, picture(hearing, "summons.bmp"));
        // The pause keeps the submit tap apart from the taps attach has just made.
        later();
        Drive.click(hearing.findViewById(R.id.btn_submit));
        Drive.until("the hearing saved", hearing::isFinishing);

        addStep(detail, "二审", R.id.tv_caipan);
        SentenceActivity judgment = (SentenceActivity) Drive.next(detail);
        pickDate(judgment, R.id.et_select_time);
        Drive.click(judgment.findViewById(R.id.et_select_caipan));
        // Both fields open a RefereeDialog, and choose picks an entry by its text each time.
        choose(judgment, RefereeDialog.class, "判决");
        Drive.click(judgment.findViewById(R.id.et_select_panjue));
        choose(judgment, RefereeDialog.class, "改判");
        attach(judgment, R.id.file_records, picture(judgment, "judgment.bmp"));
        later();
        Drive.click(judgment.findViewById(R.id.btn_submit));
        Drive.until("the judgment saved", judgment::isFinishing);
        // "T2" is the result code the screen sends for the "改判" outcome chosen above.
        assertEquals("T2", app.server.last("POST", "/api/caseProgress/sentence/add").json().get("sentenceResult").getAsString());

        RecyclerView steps = row(detail.findViewById(R.id.rv_trial), "二审").findViewById(R.id.rv_trial_list);
        // The step list refreshes after each save; three entries means the appeal, the hearing and
        // the judgment were each added once.
        Drive.until("the three steps listed", () -> steps.getAdapter().getItemCount() == 3);
        row(steps, "上诉");
        row(steps, "庭审");
        row(steps, "判决");
    }

    @Test
    public void hearingIsEditedWithItsSummonsReplaced() throws IOException {
        DispositionDetailActivity detail = openCase(app, "王某诉某物流公司交通事故责任纠纷", 1);
        RecyclerView steps = row(detail.findViewById(R.id.rv_trial), "一审").findViewById(R.id.rv_trial_list);
        Drive.click(row(steps, "庭审"));
        ActionSessionActivity hearing = (ActionSessionActivity) Drive.next(detail);
        // Polled until the stored hearing fills the form, since it arrives from the server after
        // the screen starts.
        Drive.until("the hearing shown", () -> text(hearing, R.id.et_select_time).equals("2024-11-20"));
        assertEquals("首次开庭", text(hearing, R.id.et_remarks));

        FileRecordView records = hearing.findViewById(R.id.file_records);
        // The delete icon exists and shows only once the stored summons has been loaded into the
        // records view.
        Drive.until("its summons shown", () -> records.findViewById(R.id.iv_record_delete) != null
                && records.findViewById(R.id.iv_record_delete).getVisibility() == View.VISIBLE);
        // Deleting a stored picture does not remove it at once; the edit request names it in
        // delImages by its sort key.
        Drive.click(records.findViewById(R.id.iv_record_delete));
        attach(hearing, R.id.file_records, picture(hearing, "new-summons.bmp"));
        ((EditText) hearing.findViewById(R.id.et_remarks)).setText("改期后开庭");
        Drive.click(hearing.findViewById(R.id.btn_submit));
        Drive.until("the hearing saved", hearing::isFinishing);

        JsonObject sent = app.server.last("POST", "/api/caseProgress/session/edit").json();
        // Only the deleted stored picture, sort "s1", is named for removal, and the new one goes
        // in newImages.
        assertEquals("[{\"sort\":\"s1\"}]", sent.get("delImages").toString());
        assertEquals(1, sent.getAsJsonArray("newImages").size());
        Drive.click(row(steps, "庭审"));
        ActionSessionActivity again = (ActionSessionActivity) Drive.next(detail);
        Drive.until("the change shown", () -> text(again, R.id.et_remarks).equals("改期后开庭"));

        // Only the remarks change: the kept summons is not sent again.
        FileRecordView kept = again.findViewById(R.id.file_records);
        // Editing only after hasRecord is true means the stored picture is on screen before the
        // submit, so it counts as kept, not new.
        Drive.until("the new summons shown", kept::hasRecord);
        ((EditText) again.findViewById(R.id.et_remarks)).setText("再次改期");
        later();
        Drive.click(again.findViewById(R.id.btn_submit));
        Drive.until("the remarks saved", again::isFinishing);
        assertEquals(0, app.server.last("POST", "/api/caseProgress/session/edit").json().getAsJsonArray("newImages").size());
    }

    @Test
    public void executionIsRecordedAgainstTheChosenParties() throws IOException {
        DispositionDetailActivity detail = openCase(app, "王某诉某物流公司交通事故责任纠纷", 1);
        // Looked up on the whole detail screen; this ll_add opens the execution screen.
        Drive.click(detail.findViewById(R.id.ll_add));
        ExecuteActivity execute = (ExecuteActivity) Drive.next(detail);

        Drive.click(execute.findViewById(R.id.et_select_stage));
        RefereeDialog phases = Drive.dialog(execute, RefereeDialog.class);
        Drive.click(row(phases.getView().findViewById(R.id.rv), "申请执行"));
        // Choosing the phase relabels the time field, here to "申请时间".
        assertEquals("申请时间", text(execute, R.id.tv_change_time));
        pickDate(execute, R.id.et_select_time);
        // Tapping a party in name_rv selects it; its id, "i4", is what goes into indictees.
        Drive.click(row(execute.findViewById(R.id.name_rv), "陈某"));
        ((EditText) execute.findViewById(R.id.et_applyRent)).setText("12000");
        attach(execute, R.id.file_records, picture(execute, "order.bmp"));
        Drive.click(execute.findViewById(R.id.btn_submit));
        Drive.until("the execution saved", execute::isFinishing);

        JsonObject sent = app.server.last("POST", "/api/caseProgress/execute/add").json();
        // "C" is the phase code sent for "申请执行".
        assertEquals("C", sent.get("executePhase").getAsString());
        assertEquals("[\"i4\"]", sent.get("indictees").toString());
        assertEquals(1, sent.getAsJsonArray("images").size());
        View shown = row(detail.findViewById(R.id.rv), "申请执行");
        // The date is read back from the finished execution screen, whose views still hold the
        // picked value, and must appear in the new row.
        assertTrue(Drive.texts(shown).contains(text(execute, R.id.et_select_time)));
    }

    @Test
    public void closingIsShownAndItsNoticeReplaced() throws IOException {
        DispositionDetailActivity detail = openCase(app, "王某诉某物流公司交通事故责任纠纷", 1);
        Drive.click(row(detail.findViewById(R.id.rv), "结案"));
        CloseActivity closing = (CloseActivity) Drive.next(detail);
        // Polled until the stored closing date shows, since the record arrives from the server
        // after the screen starts.
        Drive.until("the closing date", () -> text(closing, R.id.et_select_time).equals("2024-06-28"));
        // The stored notice's answer shows the list afresh, dropping a picture attached before it.
        Drive.until("the stored closing notice", () -> ((FileRecordView) closing.findViewById(R.id.file_records)).hasRecord());

        attach(closing, R.id.file_records, picture(closing, "closing.bmp"));
        Drive.click(closing.findViewById(R.id.btn_submit));
        Drive.until("the closing saved", closing::isFinishing);

        JsonObject sent = app.server.last("POST", "/api/caseProgress/closed/edit").json();
        // The edit is keyed by the stored closing's id, and its date goes back unchanged alongside
        // the one new picture.
        assertEquals("closed-s1", sent.get("closedId").getAsString());
        assertEquals(1, sent.getAsJsonArray("newImages").size());
        assertEquals("2024-06-28", sent.get("closedDt").getAsString());
    }

    @Test
    public void returnMoneyIsRecordedWithItsReceiptAndChanged() throws IOException {
        DispositionDetailActivity detail = openCase(app, "李某诉周某民间借贷纠纷", 2);
        View tab = page(detail, ReturnMoneyFragment.class);
        Drive.click(tab.findViewById(R.id.ll_add));
        AddReturnMoneyActivity add = (AddReturnMoneyActivity) Drive.next(detail);
        ((EditText) add.findViewById(R.id.principalAmount)).setText("5000");
        ((EditText) add.findViewById(R.id.overdueAmount)).setText("300.5");
        // The total adds the amounts as they are typed: 5000 plus 300.5 gives 5300.5, shown with a
        // thousands separator as "5,300.5".
        assertEquals("合计：5,300.5元", text(add, R.id.tv_all_money));
        pickDate(add, R.id.et_return_money_time);
        attach(add, R.id.file_records, picture(add, "receipt.bmp"));
        Drive.click(add.findViewById(R.id.btn_submit));
        Drive.until("the return money saved", add::isFinishing);
        // The amount sent has no separator: "5300.5".
        assertEquals("5300.5", app.server.last("POST", "/api/case/payment/add").json().get("payment").getAsString());

        // srv rows can be swiped open to a menu, so open taps the row's content view that shows
        // the amount.
        open(tab.findViewById(R.id.srv), "5,300.5元");
        assertEquals("回款合计：5,300.5元", text(tab, R.id.tv_total_money));
        ReturnMoneyDetailActivity shown = (ReturnMoneyDetailActivity) Drive.next(detail);
        // The receipt was stored under app/progress/, so a GET below that path shows the detail
        // screen loaded it.
        Drive.until("its receipt loaded from the store", () -> app.server.calls.stream()
                .anyMatch(c -> c.method.equals("GET") && c.path.startsWith("/lvs-case/app/progress/")));
        ((EditText) shown.findViewById(R.id.principalAmount)).setText("6000");
        later();
        Drive.click(shown.findViewById(R.id.btn_alter));
        Drive.until("the change saved", shown::isFinishing);
        // After the edit the total is 6000 plus 300.5, that is 6,300.5; it is polled because the
        // tab reloads after the detail screen finishes.
        Drive.until("the new total", () -> text(tab, R.id.tv_total_money).equals("回款合计：6,300.5元"));
        // No picture was removed, so delImages goes out empty.
        assertEquals(0, app.server.last("POST", "/api/case/payment/edit").json().getAsJsonArray("delImages").size());
    }

    @Test
    public void returnMoneyNeedsAnAmountAndADateAndCanBeDeleted() {
        DispositionDetailActivity detail = openCase(app, "李某诉周某民间借贷纠纷", 2);
        View tab = page(detail, ReturnMoneyFragment.class);
        Drive.click(tab.findViewById(R.id.ll_add));
        AddReturnMoneyActivity add = (AddReturnMoneyActivity) Drive.next(detail);
        Drive.click(add.findViewById(R.id.btn_submit));
        // With every amount empty the submit is refused, and this toast asks for at least one
        // amount above 0.
        assertEquals("本金、违约金、诉讼费、执行费、辅拍费、其他至少需要输入一个金额大于0的", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.otherAmount)).setText("800");
        later();
        Drive.click(add.findViewById(R.id.btn_submit));
        // Once an amount is set, the missing date is the next check that refuses the submit.
        assertEquals("请选择回款日期", ShadowToast.getTextOfLatestToast());
        pickDate(add, R.id.et_return_money_time);
        later();
        Drive.click(add.findViewById(R.id.btn_submit));
        Drive.until("the return money saved", add::isFinishing);

        View saved = row(tab.findViewById(R.id.srv), "800元");
        // Drive.withText finds the view showing "删除"; its parent is the menu item that takes the
        // tap.
        Drive.click((View) Drive.withText(saved, "删除").getParent());
        // rl_data_null shows once the list has no rows left.
        Drive.until("the list emptied", () -> tab.findViewById(R.id.rl_data_null).getVisibility() == View.VISIBLE);
        // One delete request confirms the row left because the server was told, not only on the
        // screen.
        assertEquals(1, app.server.count("POST", "/api/case/payment/del"));
    }

    @Test
    public void costApplicationIsMadeWithAFeeAPayeeAndAVoucher() throws IOException, ReflectiveOperationException {
        DispositionDetailActivity detail = openCase(app, "李某诉周某民间借贷纠纷", 3);
        View tab = page(detail, CostApplyForFragment.class);
        Drive.click(tab.findViewById(R.id.ll_add));
        AddCostDetailActivity apply = (AddCostDetailActivity) Drive.next(detail);

        Drive.click(apply.findViewById(R.id.tv_add_money_detail));
        // The fee is entered on a second screen started from the application.
        AddCostTwoDetailActivity fee = (AddCostTwoDetailActivity) Drive.next(apply);
        Drive.click(fee.findViewById(R.id.et_type));
        choose(fee, ExecuteTypeDialog.class, "诉讼费");
        ((EditText) fee.findViewById(R.id.et_money)).setText("1500");
        Drive.click(fee.findViewById(R.id.btn_submit));
        // The fee screen finishes right on submit with no server call, so no polling is needed.
        assertTrue(fee.isFinishing());
        // One fee of 1500 gives the total "合计:1,500元".
        assertEquals("合计:1,500元", text(apply, R.id.tv_total_money));

        Drive.click(apply.findViewById(R.id.et_pay_object));
        choose(apply, ExecuteTypeDialog.class, "法院");
        pickDate(apply, R.id.et_pay_time);
        Drive.click(apply.findViewById(R.id.tv_select_shoukuan));
        Drive.click(Drive.dialog(apply, PayeeListDialog.class).getView().findViewById(R.id.ll_add_payee));
        AddPayeeActivity payee = (AddPayeeActivity) Drive.next(apply);
        ((EditText) payee.findViewById(R.id.tv_account)).setText("某某律师事务所");
        ((EditText) payee.findViewById(R.id.tv_accountNumber)).setText("6222021234567890");
        ((EditText) payee.findViewById(R.id.tv_depositBank)).setText("工商银行天河支行");
        later();
        Drive.click(payee.findViewById(R.id.btn_add));
        // Adding a payee from the list dialog fills it into the application; the account field
        // changing shows that.
        Drive.until("the payee added and chosen", () -> text(apply, R.id.et_account).equals("某某律师事务所"));
        attach(apply, R.id.file_records, picture(apply, "voucher.bmp"));
        later();
        // Both routes are held before the submit, so the voucher's PUT and the application's POST
        // each answer two seconds late.
        CountDownLatch[] upload = heldBack(app.server, "PUT ");
        CountDownLatch[] application = heldBack(app.server, "POST /api/cushion/apply");
        Drive.click(apply.findViewById(R.id.btn_submit));
        // While the voucher uploads the screen is not held up, and the loading view stays until
        // the application is answered.
        Drive.until("the voucher on its way", () -> upload[0].getCount() == 0);
        assertEquals(1, upload[1].getCount());
        Drive.until("the application on its way", () -> application[0].getCount() == 0);
        // Running the posted main-thread work lets the loading dialog appear; it is still showing
        // because the application's answer is held.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Drive.until("the application sent", apply::isFinishing);

        JsonObject sent = app.server.last("POST", "/api/cushion/apply").json();
        assertEquals("6222021234567890", sent.get("accountNumber").getAsString());
        JsonObject forCase = sent.getAsJsonArray("detailList").get(0).getAsJsonObject();
        // "d3001" is the id of the case the application was made from.
        assertEquals("d3001", forCase.get("caseId").getAsString());
        // "CT" is the payment object code sent for "法院", and "LF" below the cost type sent for
        // "诉讼费".
        assertEquals("CT", forCase.get("paymentObjCd").getAsString());
        assertEquals("LF", forCase.getAsJsonArray("feeDetailList").get(0).getAsJsonObject().get("costType").getAsString());
        // The new row in the list shows both the amount and the payment object.
        assertTrue(Drive.texts(row(tab.findViewById(R.id.rv), "申请金额:1,500元")).contains("支付对象：法院"));

        open(tab.findViewById(R.id.rv), "申请金额:1,500元");
        AddCostDetailActivity shown = (AddCostDetailActivity) Drive.next(detail);
        Drive.until("the application shown", () -> text(shown, R.id.et_pay_object).equals("法院"));
        assertEquals("合计:1,500元", text(shown, R.id.tv_total_money));
        ((EditText) shown.findViewById(R.id.et_remark)).setText("请尽快缴纳");
        later();
        Drive.click(shown.findViewById(R.id.btn_submit));
        Drive.until("the change sent", shown::isFinishing);
        // The edit sends the changed remark and keeps the account number of the stored
        // application.
        JsonObject changed = app.server.last("POST", "/api/cushion/edit").json();
        assertEquals("请尽快缴纳", changed.getAsJsonArray("detailList").get(0).getAsJsonObject().get("remark").getAsString());
        assertEquals("6222021234567890", changed.get("accountNumber").getAsString());
    }

    @Test
    public void payeesAreAddedChangedAndDeleted() {
        DispositionDetailActivity detail = openCase(app, "李某诉周某民间借贷纠纷", 3);
        Drive.click(page(detail, CostApplyForFragment.class).findViewById(R.id.ll_add));
        Activity apply = Drive.next(detail);
        // tv_operation_payee opens payee management, which lists, adds, changes and deletes
        // payees.
        Drive.click(apply.findViewById(R.id.tv_operation_payee));
        ControlPayeeActivity payees = (ControlPayeeActivity) Drive.next(apply);

        Drive.click(payees.findViewById(R.id.tv_add_payee));
        AddPayeeActivity add = (AddPayeeActivity) Drive.next(payees);
        ((EditText) add.findViewById(R.id.tv_account)).setText("某某律师事务所");
        ((EditText) add.findViewById(R.id.tv_accountNumber)).setText("6222021234567890");
        ((EditText) add.findViewById(R.id.tv_depositBank)).setText("工商银行天河支行");
        later();
        Drive.click(add.findViewById(R.id.btn_add));
        Drive.until("the payee added", add::isFinishing);

        open(payees.findViewById(R.id.srv), "某某律师事务所");
        PayeeDetailActivity payee = (PayeeDetailActivity) Drive.next(payees);
        // The stored account number is shown in groups of four: "6222021234567890" becomes "6222
        // 0212 3456 7890".
        assertEquals("6222 0212 3456 7890", text(payee, R.id.tv_accountNumber));
        ((EditText) payee.findViewById(R.id.tv_depositBank)).setText("工商银行珠江新城支行");
        later();
        Drive.click(payee.findViewById(R.id.btn_amend));
        Drive.until("the change saved", payee::isFinishing);
        // Finding the row by the new bank text shows the list reloaded after the change.
        View changed = row(payees.findViewById(R.id.srv), "工商银行珠江新城支行");

        Drive.click((View) Drive.withText(changed, "删除").getParent());
        // No rows left in srv means the only payee is gone.
        Drive.until("the payee gone", () -> ((RecyclerView) payees.findViewById(R.id.srv)).getAdapter().getItemCount() == 0);
        // Payee ids begin with "payee-", so the delete names the payee the server created.
        assertTrue(app.server.last("POST", "/api/user/cushion/payee/del").json().get("payeeId").getAsString().startsWith("payee-"));
    }

    @Test
    public void litigationFeeAdvanceIsAppliedForAcrossCases() throws IOException {
        // This entry opens the list of litigation cost applications, which spans cases.
        LawsuitMoneyControlActivity list = (LawsuitMoneyControlActivity) fromWorkTab(app, R.id.work_lawsuit_cost_control_btn);
        Drive.click(list.findViewById(R.id.tv_add));
        LawsuitMoneyDetailActivity apply = (LawsuitMoneyDetailActivity) Drive.next(list);

        Drive.click(apply.findViewById(R.id.tv_add_money_detail));
        LawsuitSelectCaseActivity cases = (LawsuitSelectCaseActivity) Drive.next(apply);
        Drive.click(row(cases.findViewById(R.id.rv), "某商贸公司诉吴某买卖合同纠纷"));
        Drive.click(cases.findViewById(R.id.btn_submit));
        // Confirming the chosen case finishes the picker at once; the case then shows as a row on
        // the application.
        assertTrue(cases.isFinishing());
        View chosen = row(apply.findViewById(R.id.s_rv), "某商贸公司诉吴某买卖合同纠纷");
        // Each chosen case row has its own add button, so the fee is tied to that case.
        Drive.click(chosen.findViewById(R.id.btn_add));
        AddCostTwoDetailActivity fee = (AddCostTwoDetailActivity) Drive.next(apply);
        Drive.click(fee.findViewById(R.id.et_type));
        choose(fee, ExecuteTypeDialog.class, "保全费");
        ((EditText) fee.findViewById(R.id.et_money)).setText("2000");
        later();
        Drive.click(fee.findViewById(R.id.btn_submit));
        // One fee of 2000 gives the total "合计：2,000元".
        assertEquals("合计：2,000元", text(apply, R.id.tv_all_money));

        Drive.click(apply.findViewById(R.id.et_pay_object));
        choose(apply, ExecuteTypeDialog.class, "法院");
        pickDate(apply, R.id.et_pay_time);
        Drive.click(apply.findViewById(R.id.tv_select_shoukuan));
        Drive.click(Drive.dialog(apply, PayeeListDialog.class).getView().findViewById(R.id.ll_add_payee));
        AddPayeeActivity payee = (AddPayeeActivity) Drive.next(apply);
        ((EditText) payee.findViewById(R.id.tv_account)).setText("某市人民法院");
        ((EditText) payee.findViewById(R.id.tv_accountNumber)).setText("1100010203040506");
        ((EditText) payee.findViewById(R.id.tv_depositBank)).setText("建设银行");
        later();
        Drive.click(payee.findViewById(R.id.btn_add));
        Drive.click(apply.findViewById(R.id.tv_select_shoukuan));
        // The payee list is opened again and the new payee picked by its bank text.
        choose(apply, PayeeListDialog.class, "建设银行");
        attach(apply, R.id.file_records, picture(apply, "advance.bmp"));
        later();
        Drive.click(apply.findViewById(R.id.btn_submit));
        Drive.until("the application sent", apply::isFinishing);

        JsonObject forCase = app.server.last("POST", "/api/cushion/apply").json().getAsJsonArray("detailList").get(0).getAsJsonObject();
        // "d3003" is the id of the case chosen above, and its fee is sent as "2000".
        assertEquals("d3003", forCase.get("caseId").getAsString());
        assertEquals("2000", forCase.getAsJsonArray("feeDetailList").get(0).getAsJsonObject().get("amount").getAsString());
        open(list.findViewById(R.id.rv), "申请金额:2,000元");
        LawsuitMoneyDetailActivity shown = (LawsuitMoneyDetailActivity) Drive.next(list);
        // Polled until the reopened application shows its payee's account, since the record
        // arrives from the server.
        Drive.until("the application shown", () -> text(shown, R.id.et_account).equals("某市人民法院"));
        assertEquals("合计：2,000元", text(shown, R.id.tv_all_money));
    }
}
