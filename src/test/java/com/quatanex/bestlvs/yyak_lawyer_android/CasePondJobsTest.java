/*
 * Drives the case pond tab of the main screen through its filter bar and dialogs, checking both
 * the rows each list shows and the request bodies the fake server records for case and package
 * searches. The static helpers form the path: pond switches to the tab and finds the fragment,
 * child and dialog look it up in the pond's child fragment manager, bar lays out the filter
 * RecyclerView so one position has a bound view, and search types into the search entry and taps
 * its icon. The fragment's filters live in static fields that outlast a test, so freshPond resets
 * them before and after each one. Bar positions differ by side: cases have sort, region, type,
 * amount, search at 0 to 4, while packages have no type entry, so amount is 2 and search is 3.
 */
package com.quatanex.bestlvs.yyak_lawyer_android;

import static com.quatanex.bestlvs.yyak_lawyer_android.HomeJobsTest.cases;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quatanex.bestlvs.yyak_lawyer_android.ui.MainActivity;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CasePondCaseTypeDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CasePondCityDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CasePondLimitDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.dialog.CasePondSortDialog;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.CasePondFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.TwoCaseLeftFragment;
import com.quatanex.bestlvs.yyak_lawyer_android.ui.fragment.TwoCaseRightFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The case pond tab: searching, filtering and sorting open cases and case packages. */
@RunWith(RobolectricTestRunner.class)
public class CasePondJobsTest {
    /**
     * The rule's server records requests; tests read the latest body or a count for a method and
     * path.
     */
    @Rule
    public AppRule app = new AppRule();

    /** The pond keeps its filters in static fields, which a new process starts without. */
    @Before
    @After
    public void freshPond() throws ReflectiveOperationException {
        // A blanket pass first sets every static int to 0 and every other static field to the
        // empty string, so a static field of a type that cannot hold a String makes set throw and
        // fails the setup.
        for (Field f : CasePondFragment.class.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                Object fresh = f.getType() == int.class ? (Object) 0 : "";
                f.set(null, fresh);
            }
        }
        // The named filters then get the labels the bar shows when nothing is picked; the chained
        // assignments give the case and package sides the same starting values.
        CasePondFragment.sortingName = CasePondFragment.packageSortingName = "综合排序";
        // Sort type "0" is the default; picking the highest-amount sort later makes the requests
        // carry "4".
        CasePondFragment.sortingType = CasePondFragment.packageSortingType = "0";
        CasePondFragment.prove = CasePondFragment.packageProve = "选择省";
        CasePondFragment.city = CasePondFragment.packageCity = CasePondFragment.packageDistrict = "选择市";
        CasePondFragment.district = "选择区";
        CasePondFragment.type1Name = "一级类型";
        CasePondFragment.type2Name = "二级类型";
    }

    /** Opens the case pond tab. */
    static CasePondFragment pond(MainActivity main) {
        // Switches the bottom bar to its second tab, then scans only the activity's top-level
        // fragments, failing when the pond is not among them.
        HomeJobsTest.tab(main.findViewById(R.id.bottom_tb), 1);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CasePondFragment) {
                return (CasePondFragment) f;
            }
        }
        throw new AssertionError("no case pond");
    }

    /**
     * Looks one level deep in the pond's child manager and returns the first match, or null while
     * nothing of that type is attached, which dialog polls on.
     */
    static <T extends Fragment> T child(CasePondFragment pond, Class<T> type) {
        for (Fragment f : pond.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The dialog of the type opened over the pond, once it shows. */
    static <T extends DialogFragment> T dialog(CasePondFragment pond, Class<T> type) {
        // A shown DialogFragment is attached before its view exists, so this waits for both; each
        // check is a fresh scan.
        Drive.until(type.getSimpleName(), () -> child(pond, type) != null && child(pond, type).getView() != null);
        return child(pond, type);
    }

    /** One entry of the filter bar: 0 sort, 1 region, 2 type (cases only), then amount, then the search box. */
    static View bar(CasePondFragment pond, int i) {
        // Entries can lie off screen, so the bar is scrolled to i and laid out 3000 wide and at
        // most 200 high; without this pass the view holder for i is null and itemView throws.
        RecyclerView bar = pond.getView().findViewById(R.id.case_rv);
        bar.scrollToPosition(i);
        bar.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, 3000, bar.getMeasuredHeight());
        return bar.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Both sides keep their rows in a RecyclerView with the same id.
     */
    static RecyclerView list(Fragment side) {
        return side.getView().findViewById(R.id.rv);
    }

    /**
     * box is the search entry's bar position, 4 for cases and 3 for packages; the text is set
     * before the icon is tapped, and the words reach the server as nameOrNo.
     */
    static void search(CasePondFragment pond, int box, String words) {
        ((EditText) bar(pond, box).findViewById(R.id.et_case)).setText(words);
        Drive.click(bar(pond, box).findViewById(R.id.iv_case));
    }

    @Test
    public void casesAreSearchedAndSorted() {
        CasePondFragment pond = pond(Drive.loggedIn(app));
        RecyclerView list = list(child(pond, TwoCaseLeftFragment.class));
        // The unfiltered case list, compared as the case numbers joined by spaces, in number
        // order.
        Drive.until("the open cases", () -> cases(list).equals("AJ2024001 AJ2024002 AJ2024003 AJ2024004 AJ2024005"));

        Drive.click(bar(pond, 0).findViewById(R.id.ll));
        CasePondSortDialog sort = dialog(pond, CasePondSortDialog.class);
        AccountKit.clickRow(sort.getView().findViewById(R.id.rv), "标的额最高");
        // The highest-amount sort orders the cases 4, 2, 3, 1, 5, and the sort entry's label takes
        // the chosen name.
        Drive.until("the largest first", () -> cases(list).equals("AJ2024004 AJ2024002 AJ2024003 AJ2024001 AJ2024005"));
        assertEquals("标的额最高", ((TextView) bar(pond, 0).findViewById(R.id.tv)).getText().toString());

        search(pond, 4, "工资");
        Drive.until("the cases found", () -> cases(list).equals("AJ2024004 AJ2024005"));
        assertEquals("工资", app.server.last("POST", "/api/creditorsRights/searchCase").str("nameOrNo"));
        // The search request still carries the sort picked before it, so filters persist across a
        // new search.
        assertEquals("4", app.server.last("POST", "/api/creditorsRights/searchCase").str("sortingType"));
    }

    @Test
    public void casesAreFilteredByRegionTypeAndAmount() {
        CasePondFragment pond = pond(Drive.loggedIn(app));
        RecyclerView list = list(child(pond, TwoCaseLeftFragment.class));
        Drive.until("the open cases", () -> cases(list).length() > 0);

        Drive.click(bar(pond, 1).findViewById(R.id.ll));
        CasePondCityDialog region = dialog(pond, CasePondCityDialog.class);
        // Province then city are picked in the same list before confirming; only cases 1, 2 and 5
        // lie in that city.
        AccountKit.clickRow(region.getView().findViewById(R.id.gps_rv), "广东省");
        AccountKit.clickRow(region.getView().findViewById(R.id.gps_rv), "广州市");
        Drive.click(region.getView().findViewById(R.id.btn_notarize));
        Drive.until("the city's cases", () -> cases(list).equals("AJ2024001 AJ2024002 AJ2024005"));

        Drive.click(bar(pond, 2).findViewById(R.id.ll));
        CasePondCaseTypeDialog type = dialog(pond, CasePondCaseTypeDialog.class);
        AccountKit.clickRow(type.getView().findViewById(R.id.type_rv), "合同纠纷");
        AccountKit.clickRow(type.getView().findViewById(R.id.type_rv), "买卖合同纠纷");
        Drive.click(type.getView().findViewById(R.id.btn_notarize));
        Drive.until("the type's cases", () -> cases(list).equals("AJ2024002"));
        // The type label joins the two chosen levels with a bar, and the region filter still
        // applies, leaving case 2.
        assertEquals("合同纠纷|买卖合同纠纷", ((TextView) bar(pond, 2).findViewById(R.id.tv)).getText().toString());

        Drive.click(bar(pond, 3).findViewById(R.id.ll));
        CasePondLimitDialog amount = dialog(pond, CasePondLimitDialog.class);
        ((EditText) amount.getView().findViewById(R.id.et_left)).setText("50");
        ((EditText) amount.getView().findViewById(R.id.et_right)).setText("100");
        Drive.click(amount.getView().findViewById(R.id.btn_notarize));
        // Waiting for a request with amountTo first makes sure the amount search was sent before
        // the empty list is checked.
        Drive.until("no case in the range", () -> app.server.last("POST", "/api/creditorsRights/searchCase").json().has("amountTo"));
        Drive.until("the empty list", () -> cases(list).isEmpty());
        // The earlier city choice rides along as cityCode, and the typed low bound is sent with
        // the unit appended, 50 becoming "50万元".
        assertEquals("440100", app.server.last("POST", "/api/creditorsRights/searchCase").str("cityCode"));
        assertEquals("50万元", app.server.last("POST", "/api/creditorsRights/searchCase").str("amountFm"));
    }

    @Test
    public void amountRangeMustRunFromLowToHigh() {
        CasePondFragment pond = pond(Drive.loggedIn(app));
        Drive.until("the open cases", () -> cases(list(child(pond, TwoCaseLeftFragment.class))).length() > 0);
        // Counted after the first load, so an equal count later proves confirming sent no search.
        int searches = app.server.count("POST", "/api/creditorsRights/searchCase");
        Drive.click(bar(pond, 3).findViewById(R.id.ll));
        CasePondLimitDialog amount = dialog(pond, CasePondLimitDialog.class);
        ((EditText) amount.getView().findViewById(R.id.et_left)).setText("80");
        ((EditText) amount.getView().findViewById(R.id.et_right)).setText("20");
        Drive.click(amount.getView().findViewById(R.id.btn_notarize));

        // Checked without waiting: the refusal toast comes straight from the click, and the dialog
        // stays open.
        assertEquals("最低金额应小于最高金额", ShadowToast.getTextOfLatestToast());
        assertTrue(amount.getDialog().isShowing());
        assertEquals(searches, app.server.count("POST", "/api/creditorsRights/searchCase"));
    }

    @Test
    public void packagesAreSearchedAndFilteredByRegionAndAmount() {
        CasePondFragment pond = pond(Drive.loggedIn(app));
        // The pond's own tab bar switches to its second side, the package list.
        HomeJobsTest.tab(pond.getView().findViewById(R.id.case_tb), 1);
        RecyclerView list = list(child(pond, TwoCaseRightFragment.class));
        Drive.until("the packages", () -> cases(list).equals("BAO2024001 BAO2024002"));

        Drive.click(bar(pond, 1).findViewById(R.id.ll));
        CasePondCityDialog region = dialog(pond, CasePondCityDialog.class);
        // A province alone is enough to confirm; the request then carries its provinceCode.
        AccountKit.clickRow(region.getView().findViewById(R.id.gps_rv), "北京市");
        Drive.click(region.getView().findViewById(R.id.btn_notarize));
        Drive.until("the province's packages", () -> cases(list).equals("BAO2024001"));
        assertEquals("110000", app.server.last("POST", "/api/creditorsRights/searchCasePackage").str("provinceCode"));

        Drive.click(bar(pond, 1).findViewById(R.id.ll));
        region = dialog(pond, CasePondCityDialog.class);
        // Reset clears the region before confirming, so the next request has no provinceCode.
        Drive.click(region.getView().findViewById(R.id.btn_anew));
        HomeJobsTest.later();
        Drive.click(region.getView().findViewById(R.id.btn_notarize));
        Drive.click(bar(pond, 2).findViewById(R.id.ll));
        CasePondLimitDialog amount = dialog(pond, CasePondLimitDialog.class);
        // The preset under-ten choice sets the upper bound, sent as "10万元".
        Drive.click(amount.getView().findViewById(R.id.tv_10_under_btn));
        Drive.click(amount.getView().findViewById(R.id.btn_notarize));
        Drive.until("the small packages", () -> cases(list).equals("BAO2024002"));
        assertNull(app.server.last("POST", "/api/creditorsRights/searchCasePackage").str("provinceCode"));

        // Searching for the larger package keeps the amount bound, so nothing matches and the list
        // empties.
        search(pond, 3, "BAO2024001");
        Drive.until("no package found", () -> cases(list).isEmpty());
        assertEquals("10万元", app.server.last("POST", "/api/creditorsRights/searchCasePackage").str("amountTo"));
    }
}
