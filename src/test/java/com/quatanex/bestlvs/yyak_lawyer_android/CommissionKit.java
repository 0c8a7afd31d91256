package com.quatanex.bestlvs.yyak_lawyer_android;

import static org.junit.Assert.assertEquals;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.widget.FileRecordView;
import com.quatanex.bestlvs.yyak_lawyer_android.utils.DoubleClickUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What the commission and e-contract tests share: the work tab's entries, lists, dialogs, files. */
final class CommissionKit {
    private CommissionKit() {
    }

    /** A new process remembers no earlier tap (the app drops taps less than a second apart). */
    static void freshProcess() throws ReflectiveOperationException {
        // Screens of an earlier test would otherwise remain in the static activity list.
        MyApplication.activities.clear();
        Field last = DoubleClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // -1 puts the last tap far in the past, so the first tap of a test is never dropped.
        last.setLong(null, -1);
    }

    /** Logs in, opens the work tab and taps one of its entries; returns the screen it opens. */
    static Activity fromWorkTab(AppRule app, int entry) {
        return fromWorkTab(Drive.loggedIn(app), entry);
    }

    static Activity fromWorkTab(MainActivity main, int entry) {
        // Index 2 of the bottom bar is the work tab.
        tab(main.findViewById(R.id.bottom_tb), 2);
        Drive.click(main.findViewById(entry));
        return Drive.next(main);
    }

    /** The user allows the camera and storage in the system dialog that an entry asks for. */
    static void allowCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static void tab(CommonTabLayout tabs, int i) {
        // The tab views are children of the tab layout's first child, not of the layout itself.
        Drive.click(((ViewGroup) tabs.getChildAt(0)).getChildAt(i));
    }

    /** A tap a second after the last one, as a person taps. */
    static void tap(View view) {
        // Advancing the main looper by a second lets the double-click guard pass the tap. It also
        // runs anything posted for that second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Drive.click(view);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays a list out, as the screen would, so that its rows exist. */
    static void layOut(View list) {
        // The width is exactly 1080 and the height at most 8000. Rows beyond that height are not
        // laid out and so do not exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** The row of the list that shows the text, once the list shows it. */
    static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        Drive.until("a row \"" + text + "\" in " + Drive.texts(list), () -> {
            // The layout is redone on every poll, because rows for data that arrives later only
            // exist after a new layout.
            layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                // If several rows show the text, the last one found is returned.
                if (Drive.texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static int rows(RecyclerView list) {
        // This counts the adapter's items, not the laid-out rows. It is 0 while no adapter is set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The fragment of the type that the screen shows, at any depth (dialogs of fragments too). */
    static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        List<Fragment> found = new ArrayList<>();
        Drive.until(type.getSimpleName() + " shown", () -> {
            found.clear();
            collect(screen.getSupportFragmentManager(), type, found);
            // The last fragment in traversal order is taken, and only once its view exists, so
            // callers never get a null view.
            return !found.isEmpty() && found.get(found.size() - 1).getView() != null;
        });
        return type.cast(found.get(found.size() - 1));
    }

    private static void collect(FragmentManager manager, Class<?> type, List<Fragment> found) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                found.add(f);
            }
            // The search recurses into child managers, so nested fragments and dialog fragments
            // are found too.
            collect(f.getChildFragmentManager(), type, found);
        }
    }

    /** The list of a fragment that the screen shows. */
    static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> type, int id) {
        return fragment(screen, type).getView().findViewById(id);
    }

    /** The plain dialog (not a fragment) showing the view, once it is there. */
    static Dialog dialog(String what, int viewId) {
        Dialog[] found = new Dialog[1];
        Drive.until(what, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Among showing dialogs that hold the view, the last one in the list is kept.
                if (d.isShowing() && d.findViewById(viewId) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A small picture (a 1x1 BMP) in the app's cache dir, as the gallery would hand it over. */
    static File picture(Activity screen, String name) throws IOException {
        byte[] bmp = {'B', 'M', 58, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 24, 0,
                0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x10, 0x20, 0x40, 0};
        File file = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bmp);
        }
        return file;
    }

    /** Taps the add tile of an attachment list, chooses the gallery, and hands back the picture. */
    static void attach(Activity screen, FileRecordView view, File picture) {
        View add = view.findViewById(R.id.tv_record_add);
        // The parent takes the click when there is one, so the whole add tile is tapped.
        Drive.click(add.getParent() instanceof View ? (View) add.getParent() : add);
        AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(choose).clickOnItem(1);
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The pick request is also queued as a plain started screen. Dropping it here keeps later
        // checks of started screens from meeting it.
        shadowOf(screen).getNextStartedActivity();
        // Item 1 must be the one that asks for ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** The screen comes back to the front when the one started from it closes. */
    static void returnTo(Activity screen) {
        // Pausing and then resuming runs the screen's onResume, as when the screen started from it
        // closes.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }
}
