/*
 * Robolectric tests of the user-defined contacts list. They cover the empty state, adding contacts
 * from the contacts picker, marking and deleting in selection mode, and hiding private numbers in
 * visitor mode. They also check that VisitorMode.getHideApps reads the launcher's app list. Rows
 * are read from the list adapter as maps with name and number, and the action mode is reached
 * through the activity's private mOppoMultiSelectHelper.
 */
package com.oppo.holidaymode.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;

import com.oppo.contacts.jars.ContactParcelable;
import com.oppo.holidaymode.AppTest;
import com.oppo.holidaymode.R;
import com.oppo.holidaymode.db.HolidayModeDBHelper;
import com.oppo.holidaymode.util.VisitorMode;
import com.oppo.util.OppoMultiSelectHelper;
import com.oppo.widget.OppoEmptyBottle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserDefinedActivityTest extends AppTest {

    private static ListView list(Activity activity) {
        return activity.findViewById(android.R.id.list);
    }

    private static String row(Activity activity, int position) {
        // Each adapter item is a map; the row becomes its name, a space and its number, e.g. "Ann
        // 5550100".
        HashMap<?, ?> item = (HashMap<?, ?>) list(activity).getAdapter().getItem(position);
        return item.get("name") + " " + item.get("number");
    }

    @Test
    public void pickedContactsAreAddedOnceEachWithTheNumberForAnEmptyName() {
        ActivityController<UserDefinedActivity> controller = Robolectric.buildActivity(UserDefinedActivity.class).setup();
        UserDefinedActivity activity = controller.get();
        OppoEmptyBottle empty = activity.findViewById(R.id.oppo_empty_bottle);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No contacts", empty.getText().toString());

        activity.findViewById(R.id.action_add).performClick();
        // The add button starts the picker for a result; its intent is the one receiveResult
        // answers below.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("oppo.intent.action.OPPO_OTHER_CONTACTS", picker.getAction());
        // Three picks: one with an empty name, and two that share a number.
        ArrayList<ContactParcelable> picked = new ArrayList<>(Arrays.asList(new ContactParcelable(1, "", "10086"),
                new ContactParcelable(2, "Ann", "5550100"), new ContactParcelable(3, "Bob", "5550100")));
        // The activity is paused and then resumed around the result, as it is when a started
        // activity returns.
        controller.pause();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("SELECTED_CONTACTS", picked));
        controller.resume();

        // Bob is dropped because Ann already has his number, and the empty name is replaced by the
        // number, giving "10086 10086".
        assertEquals(2, list(activity).getAdapter().getCount());
        assertEquals("10086 10086", row(activity, 0));
        assertEquals("Ann 5550100", row(activity, 1));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void markedRowsAreDeletedAfterAsking() throws Exception {
        addContact("Ann", "5550100");
        addContact("Bob", "5550200");
        addContact("Cy", "5550300");
        UserDefinedActivity activity = Robolectric.buildActivity(UserDefinedActivity.class).setup().get();
        activity.findViewById(R.id.action_edit).performClick();
        idle();
        ActionMode mode = actionMode(activity);
        assertEquals("Select contacts", mode.getTitle());
        // The subtitle shows the marked count over the total, here none of three.
        assertEquals("0/3", mode.getSubtitle());
        // Delete stays disabled while no row is marked.
        assertTrue(!activity.findViewById(R.id.action_delete).isEnabled());

        // Marks Ann and Cy and leaves Bob, who is then the only row left after the delete.
        tap(activity, 0);
        tap(activity, 2);
        assertEquals("2/3", mode.getSubtitle());
        assertTrue(activity.findViewById(R.id.action_delete).isEnabled());
        activity.findViewById(R.id.action_delete).performClick();
        // Delete asks first; only the dialog's positive button removes the rows.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals("Bob 5550200", row(activity, 0));
        // The database table also keeps only the unmarked row, not just the adapter.
        assertEquals(1, HolidayModeDBHelper.getInstance(context).Query("holidaymode_contacts").getCount());
    }

    @Test
    public void markAllTogglesEveryRowAndItsIcon() throws Exception {
        addContact("Ann", "5550100");
        addContact("Bob", "5550200");
        UserDefinedActivity activity = Robolectric.buildActivity(UserDefinedActivity.class).setup().get();
        // A long press on row 1 opens selection mode with that row marked, hence 1/2.
        list(activity).getOnItemLongClickListener().onItemLongClick(list(activity), null, 1, 1);
        idle();
        ActionMode mode = actionMode(activity);
        assertEquals("1/2", mode.getSubtitle());

        // The mark action marks every row when not all are marked and clears them all when they
        // are. Its icon resource changes with each press.
        mode.getMenu().performIdentifierAction(R.id.menu_mark, 0);
        idle();
        assertEquals("2/2", mode.getSubtitle());
        assertEquals(0x0C080044, shadowOf(mode.getMenu().findItem(R.id.menu_mark).getIcon()).getCreatedFromResId());
        mode.getMenu().performIdentifierAction(R.id.menu_mark, 0);
        idle();
        assertEquals("0/2", mode.getSubtitle());
        assertEquals(0x0C080043, shadowOf(mode.getMenu().findItem(R.id.menu_mark).getIcon()).getCreatedFromResId());
    }

    private static void tap(Activity activity, int position) {
        // performItemClick takes no view here; only the position and id matter.
        list(activity).performItemClick(null, position, position);
        idle();
    }

    private static ActionMode actionMode(UserDefinedActivity activity) throws Exception {
        // The helper is private, so it is read by reflection, and renaming that field breaks these
        // tests.
        Field helper = UserDefinedActivity.class.getDeclaredField("mOppoMultiSelectHelper");
        helper.setAccessible(true);
        return ((OppoMultiSelectHelper) helper.get(activity)).getActionMode();
    }

    @Test
    public void privateNumbersAreHiddenInVisitorMode() {
        addContact("Ann", "13800138000");
        addContact("Bob", "5550200");
        ContentValues privateNumber = new ContentValues();
        // Private numbers are matched by their caller-ID min match, so the row stores that value
        // rather than the full number.
        privateNumber.put("min_match", PhoneNumberUtils.toCallerIDMinMatch("13800138000"));
        context.getContentResolver().insert(VisitorMode.PrivateContactsColumns.PRIVATE_LIST_DATA_CONTENT_URI, privateNumber);

        // Visitor mode is on at launch, which hides Ann's private number. Turning it off and
        // resuming shows both rows again.
        Settings.System.putInt(context.getContentResolver(), VisitorMode.VISITOR_MODE_STATE, 1);
        ActivityController<UserDefinedActivity> controller = Robolectric.buildActivity(UserDefinedActivity.class).setup();
        assertEquals(1, list(controller.get()).getAdapter().getCount());
        assertEquals("Bob 5550200", row(controller.get(), 0));

        Settings.System.putInt(context.getContentResolver(), VisitorMode.VISITOR_MODE_STATE, 0);
        controller.pause().resume();
        assertEquals(2, list(controller.get()).getAdapter().getCount());
    }

    @Test
    public void hiddenAppsAreThoseTheLauncherMarksForCustomerMode() {
        // The launcher settings provider that AppTest sets up answers this URI.
        Uri allApps = Uri.parse("content://com.oppo.launcher.settings/allapps");
        ContentValues app = new ContentValues();
        // customerModel 1 marks an app as hidden and 0 as shown, so only the first app is expected
        // back.
        app.put("customerModel", 1);
        app.put("packageName", "com.example.hidden");
        app.put("className", "com.example.hidden.Main");
        context.getContentResolver().insert(allApps, app);
        app.put("customerModel", 0);
        app.put("packageName", "com.example.shown");
        app.put("className", "com.example.shown.Main");
        context.getContentResolver().insert(allApps, app);

        assertEquals(Arrays.asList(new ComponentName("com.example.hidden", "com.example.hidden.Main")),
                VisitorMode.getHideApps(context));
    }
}
