/*
 * Robolectric tests of the contacts-group screen reached from the main screen. Choosing a radio
 * row stores the group through HolidayModeManager, leaves only that row checked and changes the
 * main screen's summary once it resumes. Choosing the user-defined group also starts
 * UserDefinedActivity. While holiday mode is off, every choice is disabled.
 */
package com.oppo.holidaymode;

import com.oppo.holidaymode.activity.UserDefinedActivity;
import com.oppo.holidaymode.manager.HolidayModeManager;
import com.oppo.holidaymode.widget.RadioPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AllowedContactsActivityTest extends AppTest {

    /**
     * The screen's rows are RadioPreference instances, so the cast gives access to isChecked.
     */
    private static RadioPreference radio(AllowedContactsActivity activity, String key) {
        return (RadioPreference) activity.findPreference(key);
    }

    @Test
    public void chosenGroupIsStoredAndShownOnTheMainScreen() {
        ActivityController<HolidayModeMain> mainController = launchMain();
        HolidayModeMain main = mainController.get();
        // Turns holiday mode on first, since the second test shows the choices are disabled while
        // it is off.
        main.findViewById(R.id.holiday_mode_main_switch).performClick();
        click(main, HolidayModeMain.HOLIDAY_MODE_CONTACTS_SETTING_PREF);
        AllowedContactsActivity contacts = next(main, AllowedContactsActivity.class);
        // None is the group chosen on a fresh app.
        assertTrue(radio(contacts, AllowedContactsActivity.HOLIDAY_MODE_CONTACTS_NONE).isChecked());

        click(contacts, AllowedContactsActivity.HOLIDAY_MODE_CONTACTS_ALL);
        assertEquals("all", HolidayModeManager.getContactsGroupState(context, "states_holiday_mode_contacts_group"));
        assertTrue(radio(contacts, AllowedContactsActivity.HOLIDAY_MODE_CONTACTS_ALL).isChecked());
        assertFalse(radio(contacts, AllowedContactsActivity.HOLIDAY_MODE_CONTACTS_NONE).isChecked());
        // The summary is read only after the main screen is paused and resumed, so the screen's
        // refresh on resume picks up the new group.
        mainController.pause().resume();
        assertEquals("All contacts", main.findPreference(HolidayModeMain.HOLIDAY_MODE_CONTACTS_SETTING_PREF).getSummary());

        // The contacts screen is still open, so the same activity handles this second choice.
        click(contacts, AllowedContactsActivity.HOLIDAY_MODE_CONTACTS_USER_DEFINED);
        assertEquals(UserDefinedActivity.class.getName(),
                shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
        assertEquals("user defined", HolidayModeManager.getContactsGroupState(context, "states_holiday_mode_contacts_group"));
    }

    @Test
    public void choicesAreDisabledWhileHolidayModeIsOff() {
        launchMain();
        // Built directly, without clicking the main switch, so holiday mode is still off.
        AllowedContactsActivity contacts = Robolectric.buildActivity(AllowedContactsActivity.class).setup().get();
        for (String key : new String[] {AllowedContactsActivity.HOLIDAY_MODE_CONTACTS_NONE,
                AllowedContactsActivity.HOLIDAY_MODE_CONTACTS_MY_COLLECTION,
                AllowedContactsActivity.HOLIDAY_MODE_CONTACTS_ALL,
                AllowedContactsActivity.HOLIDAY_MODE_CONTACTS_USER_DEFINED}) {
            assertFalse(radio(contacts, key).isEnabled());
        }
    }
}
