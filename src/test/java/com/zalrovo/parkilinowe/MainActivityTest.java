/*
 * Checks how MainActivity decides what to do on start. With no park assigned, it hands over to
 * park assignment. With no matching enrolled finger, it hands over to registration. Otherwise it
 * shows the park's data and enables buttons by the day's state. Two failure cases are covered: a
 * server error leaves the screen in place to retry on the next resume, and an offline start shows
 * a dialog whose positive button reruns the whole check and whose negative button closes the
 * screen.
 */
package com.zalrovo.parkilinowe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zalrovo.parkilinowe.activities.AssignDeviceToParkActivity;
import com.zalrovo.parkilinowe.activities.MainActivity;
import com.zalrovo.parkilinowe.activities.RegisterUserActivity;
import com.zalrovo.parkilinowe.utils.ParkConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start screen. */
public class MainActivityTest extends AppTestBase {

    /**
     * Starts a new MainActivity with no intent on every call, so a second call sees server state
     * changed in between.
     */
    private MainActivity startMain() {
        return start(MainActivity.class, null).get();
    }

    @Test
    public void registeredUserSeesParkAndBeforeWorkButtons() throws Exception {
        // With false, work has not begun, so only the work-begin button is enabled among the day's
        // buttons.
        registeredDevice(false);

        MainActivity main = startMain();

        assertEquals("Park Linowy Dolina", text(main, R.id.main_park_name_tv));
        assertEquals("ul. Leśna 12", text(main, R.id.main_park_address_tv));
        assertEquals("Kraków", text(main, R.id.main_park_city_tv));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_layout).getVisibility());
        assertEquals("Anna Nowak", ParkConfig.getInstance().getCurrentUser().getUserName());
        assertTrue(enabled(main, R.id.main_work_begin_btn));
        assertFalse(enabled(main, R.id.main_start_day_at_park_btn));
        assertFalse(enabled(main, R.id.main_work_end_btn));
        assertFalse(enabled(main, R.id.main_atmospheric_conditions_btn));
    }

    @Test
    public void dayStateFollowsWorkAndStartOfDay() throws Exception {
        // With true, work has begun: start of day and weather are enabled, but invoice waits until
        // the day is opened.
        registeredDevice(true);

        MainActivity main = startMain();
        assertFalse(enabled(main, R.id.main_work_begin_btn));
        assertTrue(enabled(main, R.id.main_start_day_at_park_btn));
        assertTrue(enabled(main, R.id.main_atmospheric_conditions_btn));
        assertFalse(enabled(main, R.id.main_invoice_btn));

        // After the opening is done, start of day is disabled and the daytime jobs are enabled,
        // while deliveries stay disabled.
        openingDone();
        main = startMain();
        assertFalse(enabled(main, R.id.main_start_day_at_park_btn));
        assertTrue(enabled(main, R.id.main_procedures_during_day_btn));
        assertTrue(enabled(main, R.id.main_invoice_btn));
        assertTrue(enabled(main, R.id.main_work_end_btn));
        assertTrue(enabled(main, R.id.main_end_day_at_park_btn));
        assertFalse(enabled(main, R.id.main_deliveries_btn));
    }

    @Test
    public void unassignedDeviceGoesToParkAssignment() {
        // On a device with nothing assigned, MainActivity starts the assignment screen and
        // finishes itself.
        MainActivity main = startMain();

        assertEquals(AssignDeviceToParkActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void serverErrorKeepsAnAssignedDeviceOffTheParkAssignment() throws Exception {
        registeredDevice(false);
        // Points the app at an address its requests cannot reach, so the startup check fails.
        System.setProperty("parkilinowe.server", "http://localhost:1/");

        ActivityController<MainActivity> main = start(MainActivity.class, null);
        // A failed request must not be read as an unassigned device: nothing is started and the
        // screen stays open.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertFalse(main.get().isFinishing());

        // the next resume asks again
        System.setProperty("parkilinowe.server", server.url());
        // With the property restored, back() resumes the activity, and the retry loads the park.
        back(main);
        assertEquals("Park Linowy Dolina", text(main.get(), R.id.main_park_name_tv));
    }

    @Test
    public void deviceWithoutAMatchingFingerGoesToRegistration() throws Exception {
        // The device is assigned, and a finger is enrolled that matches no server user.
        assignThisDevice();
        enrollFinger();

        MainActivity main = startMain();

        assertEquals(RegisterUserActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineShowsRetryAndQuitDialog() throws Exception {
        registeredDevice(false);
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active NetworkInfo is kept so the same connection can be restored after going
        // offline.
        NetworkInfo online = connectivityManager.getActiveNetworkInfo();
        shadowOf(connectivityManager).setActiveNetworkInfo(null);

        MainActivity main = startMain();
        AlertDialog dialog = dialog();
        assertTrue(dialog.isShowing());
        // Offline, the check stops before loading anything, so the park name stays empty.
        assertEquals("", text(main, R.id.main_park_name_tv));

        // back online, "try again" runs the whole check
        shadowOf(connectivityManager).setActiveNetworkInfo(online);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Park Linowy Dolina", text(main, R.id.main_park_name_tv));

        // Offline again, a fresh MainActivity shows the dialog, and its negative button finishes
        // the activity.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        main = startMain();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(main.isFinishing());
    }
}
