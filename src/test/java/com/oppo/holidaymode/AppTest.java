package com.oppo.holidaymode;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oppo.holidaymode.db.HolidayModeDBHelper;
import com.oppo.holidaymode.manager.HolidayModeManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.SystemProviders;

import static org.robolectric.Shadows.shadowOf;

/** The host's side for every test: a fresh app, the system providers' stand-in, the main screen from the launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Context context;

    @Before
    public void startHost() throws Exception {
        // the app's singletons outlive a test under Robolectric, as they would a process
        java.lang.reflect.Field helper = HolidayModeDBHelper.class.getDeclaredField("mHolidayModeDBHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        java.lang.reflect.Field registered = HolidayModeMain.class.getDeclaredField("mBroadcastRegisterState");
        registered.setAccessible(true);
        registered.set(null, false);
        // the phone's clock reads the time that the app's own code reads
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SystemProviders.class, "com.android.contacts");
        Robolectric.setupContentProvider(SystemProviders.class, "com.oppo.launcher.settings");
    }

    protected ActivityController<HolidayModeMain> launchMain() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(HolidayModeMain.class, launcher).setup();
    }

    /** Opens the activity that {@code from} started last. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a preference's row. */
    protected static void click(PreferenceActivity activity, String key) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == activity.findPreference(key)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /** Adds a contact to the user-defined list's table. */
    protected void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("number", number);
        HolidayModeDBHelper.getInstance(context).Insert("holidaymode_contacts", values);
    }

    /** Stores a time window where the app's own time screen stores it. */
    protected void setWindow(String start, String end) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(HolidayModeMain.START_TIME_SUMMARY_24_KEY, start)
                .putString(HolidayModeMain.END_TIME_SUMMARY_24_KEY, end).commit();
        HolidayModeManager.updateHolidayModeState(context, "states_holiday_mode_time_start", start);
        HolidayModeManager.updateHolidayModeState(context, "states_holiday_mode_time_end", end);
    }

    protected static final long HOUR = 3600 * 1000;

    protected static String hhmm(long millis) {
        return new SimpleDateFormat("HH:mm").format(new Date(millis));
    }

    protected static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
