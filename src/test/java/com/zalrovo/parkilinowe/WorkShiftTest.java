/*
 * Checks starting work with zone picking, changing zones at the end of work, and logging out, by
 * driving the work screens and then reading the users and zones in the server state. The zoneUsers
 * helper turns one zone's user list into a compact string for asserts.
 */
package com.zalrovo.parkilinowe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.zalrovo.parkilinowe.activities.ActivityWorkEnd;
import com.zalrovo.parkilinowe.activities.ActivityWorkStart;
import com.zalrovo.parkilinowe.activities.MainActivity;
import com.zalrovo.parkilinowe.utils.ParkConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Starting work in zones, switching zones and ending work. */
public class WorkShiftTest extends AppTestBase {

    /**
     * Looks zones up by position zoneId - 1, so it assumes the zones array is ordered by id from
     * 1. It returns the user ids in array order, separated by spaces, or an empty string when the
     * zone has none; for example, users 2 and then 1 give "2 1".
     */
    private String zoneUsers(int zoneId) throws Exception {
        JSONArray users = server.state().getJSONArray("zones").getJSONObject(zoneId - 1).getJSONArray("users");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < users.length(); i++)
            ids.append(users.getJSONObject(i).getInt("user_id")).append(' ');
        return ids.toString().trim();
    }

    @Test
    public void workStartLogsInAndAssignsThePickedZones() throws Exception {
        // The main screen is built before work has started, so the work-begin button is the way
        // in.
        ActivityController<MainActivity> main = mainScreen(false);
        ActivityWorkStart workStart = open(main.get(), R.id.main_work_begin_btn, ActivityWorkStart.class).get();
        assertEquals(string(R.string.welcome) + " Anna Nowak!", text(workStart, R.id.work_start_welcome_employee_tv));
        assertEquals(string(R.string.already_assigned) + " Piotr Wiśniewski",
                text(row(workStart, R.id.work_start_zone_recycler_view, 1), R.id.list_row_zone_assigned_users_tv));

        // With no zone picked, OK only shows a toast and the screen stays open.
        click(workStart, R.id.work_start_ok_btn);
        assertEquals(string(R.string.no_zone_assigned), toast());

        row(workStart, R.id.work_start_zone_recycler_view, 0).performClick();
        row(workStart, R.id.work_start_zone_recycler_view, 2).performClick();
        click(workStart, R.id.work_start_ok_btn);
        settle();

        assertTrue(workStart.isFinishing());
        assertEquals(1, serverUser(1).getInt("is_working"));
        // Zones 1 and 3 (rows 0 and 2) get user 1, while zone 2 keeps only user 2.
        assertEquals("1", zoneUsers(1));
        assertEquals("2", zoneUsers(2));
        assertEquals("1", zoneUsers(3));
        back(main);
        assertFalse(enabled(main.get(), R.id.main_work_begin_btn));
        assertTrue(enabled(main.get(), R.id.main_start_day_at_park_btn));
    }

    @Test
    public void workEndReassignsZonesFromTheUsersOwn() throws Exception {
        // User 1 is put in zone 1 beforehand, so the end-of-work screen opens with that zone
        // ticked.
        server.state().getJSONArray("zones").getJSONObject(0).getJSONArray("users").put(new JSONObject().put("user_id", 1));
        ActivityController<MainActivity> main = mainScreenDuringDay();
        ActivityWorkEnd workEnd = open(main.get(), R.id.main_work_end_btn, ActivityWorkEnd.class).get();
        assertTrue(((CheckBox) row(workEnd, R.id.end_work_recycler_view, 0).findViewById(R.id.list_row_zone_cbx)).isChecked());
        assertFalse(((CheckBox) row(workEnd, R.id.end_work_recycler_view, 1).findViewById(R.id.list_row_zone_cbx)).isChecked());

        // Unticking the only ticked zone leaves none, which the toast refuses.
        row(workEnd, R.id.end_work_recycler_view, 0).performClick();
        click(workEnd, R.id.end_work_ok_btn);
        assertEquals(string(R.string.no_zone_assigned), toast());

        row(workEnd, R.id.end_work_recycler_view, 1).performClick();
        click(workEnd, R.id.end_work_ok_btn);
        settle();

        assertTrue(workEnd.isFinishing());
        assertEquals("", zoneUsers(1));
        // User 1 leaves zone 1 entirely and is added to zone 2 after user 2, who stays first.
        assertEquals("2 1", zoneUsers(2));
        // Changing zones here does not log out; is_working stays 1.
        assertEquals(1, serverUser(1).getInt("is_working"));
    }

    @Test
    public void workEndWithNoCurrentUserShowsTheZonesUnselected() throws Exception {
        mainScreenDuringDay();
        // The current user is cleared after the main screen is set up, and the screen is then
        // started directly with no intent.
        ParkConfig.getInstance().setCurrentUser(null);

        ActivityWorkEnd workEnd = start(ActivityWorkEnd.class, null).get();

        View zoneB = row(workEnd, R.id.end_work_recycler_view, 1);
        assertEquals(string(R.string.already_assigned) + " Piotr Wiśniewski", text(zoneB, R.id.list_row_zone_assigned_users_tv));
        // With no current user, no zone counts as the user's own, so the zone is shown unticked
        // while still listing its other user.
        assertFalse(((CheckBox) zoneB.findViewById(R.id.list_row_zone_cbx)).isChecked());
    }

    @Test
    public void endWorkLogsOutAfterConfirmation() throws Exception {
        ActivityController<MainActivity> main = mainScreenDuringDay();
        ActivityWorkEnd workEnd = open(main.get(), R.id.main_work_end_btn, ActivityWorkEnd.class).get();

        click(workEnd, R.id.end_work_end_work_btn);
        // Ending work asks for confirmation, and the logout is sent only after the dialog is
        // accepted.
        ok(dialog());
        settle();

        assertTrue(workEnd.isFinishing());
        // After logout is_working is 0, and main offers work-begin again instead of work-end.
        assertEquals(0, serverUser(1).getInt("is_working"));
        back(main);
        assertTrue(enabled(main.get(), R.id.main_work_begin_btn));
        assertFalse(enabled(main.get(), R.id.main_work_end_btn));
    }
}
