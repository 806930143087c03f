/*
 * Exercises the rule list, which is the launcher activity, and the rule editor against three rules
 * saved before each test. Rows are read from the list's adapter, an editor is opened by tapping a
 * row and building the activity the list started, and a form is read as nine EditText values in
 * FORM order, which savedRule mirrors. After a save or a delete, the list is paused and resumed
 * before its rows are read again.
 */
package com.melveria.wirelesslogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/* The rule list and the rule editor, from the app's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class RuleEditorTest {
    /**
     * The order is name, network and URL, then a name and value for each of the three fields, the
     * same order savedRule uses.
     */
    private static final int[] FORM = {R.id.rname, R.id.apname, R.id.url, R.id.field1Name, R.id.field1Value,
            R.id.field2Name, R.id.field2Value, R.id.field3Name, R.id.field3Value};
    private VUWWLPrefMgr prefMgr;
    private ActivityController<VUWWLPrefsUI> list;

    @Before
    public void saveThreeRules() {
        prefMgr = new VUWWLPrefMgr(RuntimeEnvironment.getApplication());
        for (int rid = 0; rid < 3; rid++) {
            prefMgr.setRuleName("rule" + rid, rid);
            prefMgr.setAPN("net" + rid, rid);
            prefMgr.setURL("http://portal" + rid + "/", rid);
            for (int f = 0; f < 3; f++) {
                // Each value encodes both the field and the rule, e.g. field 1 of rule 2 is n1r2
                // and v1r2, so a value taken from the wrong rule or slot does not match.
                prefMgr.setField(f, "n" + f + "r" + rid, "v" + f + "r" + rid, rid);
            }
        }
        // The count is written after the rules, and the list is built last, so it finds all three.
        prefMgr.setNumberOfRules(3);
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        list = Robolectric.buildActivity(VUWWLPrefsUI.class, launch).setup();
    }

    private List<String> rows() {
        ListView view = list.get().findViewById(R.id.RuleList);
        List<String> rows = new ArrayList<>();
        // The adapter has one row per counted rule plus a final "Add new rule" row, so three rules
        // give four rows.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            rows.add((String) view.getAdapter().getItem(i));
        }
        return rows;
    }

    private Activity tapRow(int position) {
        ListView view = list.get().findViewById(R.id.RuleList);
        // With a null view, the list's item-click listener is still called, with both position and
        // id set to the row index.
        view.performItemClick(null, position, position);
        // Robolectric records the editor intent instead of launching it, so it is replayed here to
        // build the editor for the tapped row.
        Intent next = shadowOf(list.get()).getNextStartedActivity();
        return Robolectric.buildActivity(VuwWirelessEditRuleActivity.class, next).setup().get();
    }

    private static List<String> form(Activity editor) {
        List<String> values = new ArrayList<>();
        for (int id : FORM) {
            values.add(((EditText) editor.findViewById(id)).getText().toString());
        }
        return values;
    }

    private static List<String> savedRule(int rid) {
        return Arrays.asList("rule" + rid, "net" + rid, "http://portal" + rid + "/",
                "n0r" + rid, "v0r" + rid, "n1r" + rid, "v1r" + rid, "n2r" + rid, "v2r" + rid);
    }

    @Test
    public void listShowsSavedRuleNamesThenAddNewRule() {
        assertEquals(Arrays.asList("rule0", "rule1", "rule2", "Add new rule"), rows());
    }

    @Test
    public void addNewRuleOpensEditorWithDefaults() {
        // Row 3 follows the three saved rules, so it is the "Add new rule" row, and the editor
        // shows its defaults.
        Activity editor = tapRow(3);
        assertEquals(Arrays.asList("New Rule", "vic", "http://login.example.com/",
                "username", "", "password", "", "domain", ""), form(editor));
    }

    @Test
    public void editOpensSavedValuesAndResetLoadsThemAgain() {
        Activity editor = tapRow(1);
        assertEquals(savedRule(1), form(editor));
        ((EditText) editor.findViewById(R.id.field2Value)).setText("edited");
        // Reset reloads the saved rule and drops the unsaved "edited" value.
        shadowOf(editor).clickMenuItem(R.id.reset);
        assertEquals(savedRule(1), form(editor));
    }

    @Test
    public void saveStoresTheFormAndANewRuleShowsInTheList() {
        Activity editor = tapRow(3);
        ((EditText) editor.findViewById(R.id.rname)).setText("campus");
        ((EditText) editor.findViewById(R.id.field1Value)).setText("me");
        shadowOf(editor).clickMenuItem(R.id.save);
        // The new rule is stored at index 3, the old count, and the count rises to 4; the
        // untouched fields keep their default names and empty values.
        assertEquals(4, prefMgr.getNumberOfRules());
        assertEquals(Arrays.asList("username", "password", "domain"), prefMgr.getFieldNames(3));
        assertEquals(Arrays.asList("me", "", ""), prefMgr.getFieldValues(3));
        list.pause().resume();
        assertEquals(Arrays.asList("rule0", "rule1", "rule2", "campus", "Add new rule"), rows());
    }

    @Test
    public void clearEmptiesNetworkUrlAndFields() {
        Activity editor = tapRow(0);
        shadowOf(editor).clickMenuItem(R.id.clear);
        // Clear keeps the rule name but empties the other eight boxes, field names included.
        assertEquals(Arrays.asList("rule0", "", "", "", "", "", "", "", ""), form(editor));
    }

    @Test
    public void deleteMovesLaterRulesUpAndClosesTheEditor() {
        Activity editor = tapRow(1);
        shadowOf(editor).clickMenuItem(R.id.delete);
        assertTrue(editor.isFinishing());
        assertEquals(2, prefMgr.getNumberOfRules());
        list.pause().resume();
        assertEquals(Arrays.asList("rule0", "rule2", "Add new rule"), rows());
        // Deleting rule 1 moves rule 2 up to index 1, so tapping row 1 now shows rule 2's saved
        // values.
        assertEquals(savedRule(2), form(tapRow(1)));
    }
}
