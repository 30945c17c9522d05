/*
 * Drives the unassigned-device flow. MainActivity starts with no park for this device and hands
 * over to AssignDeviceToParkActivity, which lists two parks. The test picks the second park and
 * confirms the dialog. It then checks that the choice reached the server's devices map under this
 * device's key, that DbHelper stored it locally with the park's name, and that MainActivity was
 * started while the assignment screen finished.
 */
package com.zalrovo.parkilinowe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.zalrovo.parkilinowe.activities.AssignDeviceToParkActivity;
import com.zalrovo.parkilinowe.activities.MainActivity;
import com.zalrovo.parkilinowe.database.DbHelper;
import com.zalrovo.parkilinowe.models.DeviceToParkModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Assigning the device to a park. */
public class AssignDeviceToParkTest extends AppTestBase {

    @Test
    public void pickedParkIsAssignedStoredAndMainOpens() throws Exception {
        MainActivity main = start(MainActivity.class, null).get();
        AssignDeviceToParkActivity assign = follow(main, AssignDeviceToParkActivity.class).get();
        assertEquals(2, ((RecyclerView) assign.findViewById(R.id.parks_recycler_view)).getAdapter().getItemCount());

        // Row index 1 is the second park. The server and database checks below expect id "2", so
        // the row index and the seeded park id must change together.
        row(assign, R.id.parks_recycler_view, 1).performClick();
        ok(dialog());
        settle();

        assertEquals("2", server.state().getJSONObject("devices").getString(DEVICE));
        DeviceToParkModel stored = new DbHelper(RuntimeEnvironment.getApplication()).getAssignedParkId();
        assertEquals("2", stored.getAssignedParkId());
        assertEquals("Park Linowy Nad Zalewem", stored.getParkName());
        assertEquals(MainActivity.class.getName(), shadowOf(assign).getNextStartedActivity().getComponent().getClassName());
        assertTrue(assign.isFinishing());
    }
}
