/*
 * Drives the start-of-day screens in Robolectric and then reads the server's recorded state to
 * check what the app sent. Each test builds the main screen with the base-class helpers and clicks
 * through to the procedures or the obstacle checklist. It ticks rows and presses OK, then calls
 * settle before it checks the server state, the finishing flags or which buttons are enabled.
 * Other cases start the checklist straight from an intent with an empty list, run it under a
 * dense-screen qualifier, take a photo through the camera intent and send procedures during the
 * day.
 */
package com.zalrovo.parkilinowe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.zalrovo.parkilinowe.activities.ActivityStartDayAtPark;
import com.zalrovo.parkilinowe.activities.MainActivity;
import com.zalrovo.parkilinowe.activities.ObstaclesActivity;
import com.zalrovo.parkilinowe.activities.ProceduresActivity;
import com.zalrovo.parkilinowe.enums.ReportType;
import com.zalrovo.parkilinowe.models.ObstacleModel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

/** The start of the day, its procedures and the obstacle checklist. */
public class StartOfDayTest extends AppTestBase {

    /**
     * Position counts within the list the checklist shows now, which changes when the route
     * spinner changes (as at the spinner switch below), so the same position can point at a
     * different obstacle.
     */
    private static void check(Activity obstacles, int position, int statusBoxId) {
        row(obstacles, R.id.obstacles_recycler_view, position).findViewById(statusBoxId).performClick();
    }

    /**
     * Obstacle records are keyed by the id as a string, hence the conversion. optJSONObject gives
     * null when the obstacle has no record, which the assertNull in the second test relies on.
     * getJSONObject still throws JSONException if the report code itself is missing.
     */
    private JSONObject doneObstacle(String reportCode, int obstacleId) throws Exception {
        return server.state().getJSONObject("done_obstacles").getJSONObject(reportCode).optJSONObject("" + obstacleId);
    }

    /**
     * The start-day screen is only reached through the main screen's button, so this needs a main
     * screen that allows starting the day.
     */
    private ActivityController<ActivityStartDayAtPark> startDay(ActivityController<MainActivity> main) {
        click(main.get(), R.id.main_start_day_at_park_btn);
        return follow(main.get(), ActivityStartDayAtPark.class);
    }

    @Test
    public void startOfDayClosesOnceProceduresAndObstaclesAreSent() throws Exception {
        ActivityController<MainActivity> main = mainScreen(true);
        ActivityController<ActivityStartDayAtPark> startDay = startDay(main);
        assertTrue(enabled(startDay.get(), R.id.start_day_at_park_start_procedures_btn));
        assertTrue(enabled(startDay.get(), R.id.start_day_at_park_checklist_btn));

        ProceduresActivity procedures = open(startDay.get(), R.id.start_day_at_park_start_procedures_btn, ProceduresActivity.class).get();
        assertEquals(string(R.string.start_procedures), text(procedures, R.id.procedures_title_tv));
        row(procedures, R.id.start_procedures_recycler_view, 0).performClick();
        click(procedures, R.id.start_procedures_ok_btn);
        settle();
        assertTrue(procedures.isFinishing());
        // Start procedures are recorded under report code o, keyed by task id, and the value 1
        // matches the user id recorded with the obstacles below.
        assertEquals(1, server.state().getJSONObject("done_tasks").getJSONObject("o").getInt("1"));
        back(startDay);
        // After only the first row is sent, the button stays enabled because row 1 is still
        // undone.
        assertTrue(enabled(startDay.get(), R.id.start_day_at_park_start_procedures_btn));

        // the next load shows who did the first task
        procedures = open(startDay.get(), R.id.start_day_at_park_start_procedures_btn, ProceduresActivity.class).get();
        // The done-by text can only appear if the screen reloads the tasks and reads back who did
        // row 0.
        assertEquals(string(R.string.done_by) + " Anna Nowak",
                text(row(procedures, R.id.start_procedures_recycler_view, 0), R.id.list_row_procedure_done_by_tv));
        row(procedures, R.id.start_procedures_recycler_view, 1).performClick();
        click(procedures, R.id.start_procedures_ok_btn);
        settle();
        back(startDay);
        // Once rows 0 and 1 are both sent, the start-procedures button is disabled.
        assertFalse(enabled(startDay.get(), R.id.start_day_at_park_start_procedures_btn));

        ObstaclesActivity obstacles = open(startDay.get(), R.id.start_day_at_park_checklist_btn, ObstaclesActivity.class).get();
        assertEquals("Most linowy", text(row(obstacles, R.id.obstacles_recycler_view, 0), R.id.list_row_obstacle_name_tv));
        assertEquals("Kładka", text(row(obstacles, R.id.obstacles_recycler_view, 1), R.id.list_row_obstacle_name_tv));
        check(obstacles, 0, R.id.list_row_obstacle_status_ok_cbx);
        check(obstacles, 1, R.id.list_row_obstacle_status_m_cbx);
        ((Spinner) obstacles.findViewById(R.id.obstacles_route_select_spinner)).setSelection(1);
        settle();
        assertEquals("Tyrolka", text(row(obstacles, R.id.obstacles_recycler_view, 0), R.id.list_row_obstacle_name_tv));
        check(obstacles, 0, R.id.list_row_obstacle_status_z_cbx);
        // A single OK sends the statuses from both routes, so the two picked before the route
        // switch must survive it, as the asserts on obstacles 1 and 2 show.
        click(obstacles, R.id.obstacles_ok_btn);
        settle();

        assertTrue(obstacles.isFinishing());
        assertEquals("ok", doneObstacle("o", 1).getString("status"));
        assertEquals("m", doneObstacle("o", 2).getString("status"));
        assertEquals("z", doneObstacle("o", 3).getString("status"));
        assertEquals(1, doneObstacle("o", 3).getInt("user_id"));
        back(startDay);
        // The start-day screen finishes by itself once procedures and obstacles are both sent, and
        // main then swaps the start-day button for the during-day one.
        assertTrue(startDay.get().isFinishing());
        back(main);
        assertFalse(enabled(main.get(), R.id.main_start_day_at_park_btn));
        assertTrue(enabled(main.get(), R.id.main_procedures_during_day_btn));
    }

    @Test
    public void checklistSendsOnlyUndoneObstaclesWithAStatus() throws Exception {
        // Obstacle 1 is seeded as already done by user 2 with status n before any screen is built,
        // so the checklist loads it as done.
        server.state().getJSONObject("done_obstacles").getJSONObject("o").put("1", new JSONObject().put("status", "n").put("user_id", 2));
        ActivityController<MainActivity> main = mainScreen(true);
        ObstaclesActivity obstacles = open(startDay(main).get(), R.id.start_day_at_park_checklist_btn, ObstaclesActivity.class).get();
        assertEquals(string(R.string.done_by) + " Piotr Wiśniewski",
                text(row(obstacles, R.id.obstacles_recycler_view, 0), R.id.list_row_obstacle_done_by_tv));
        // A row that is already done shows who did it and disables its status boxes.
        assertFalse(row(obstacles, R.id.obstacles_recycler_view, 0).findViewById(R.id.list_row_obstacle_status_ok_cbx).isEnabled());

        click(obstacles, R.id.obstacles_ok_btn);
        // OK with no new status only shows the toast; the record of obstacle 1 still carries user
        // 2 at the end.
        assertEquals(string(R.string.you_didnt_check_state), toast());

        check(obstacles, 1, R.id.list_row_obstacle_status_n_cbx);
        click(obstacles, R.id.obstacles_ok_btn);
        settle();

        assertEquals(2, doneObstacle("o", 1).getInt("user_id"));
        assertEquals("n", doneObstacle("o", 2).getString("status"));
        // Obstacle 3 is on the other route and got no status, so it has no record at all.
        assertNull(doneObstacle("o", 3));
    }

    @Test
    public void checklistWithNoObstaclesOpensEmpty() throws Exception {
        mainScreen(true);
        // The screen is started from an intent with an empty obstacle list, without going through
        // the start-day screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ObstaclesActivity.class)
                .putParcelableArrayListExtra("obstacles", new ArrayList<ObstacleModel>())
                .putExtra("report_type", ReportType.OPEN.ordinal());

        ObstaclesActivity obstacles = start(ObstaclesActivity.class, intent).get();

        assertEquals(0, ((RecyclerView) obstacles.findViewById(R.id.obstacles_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void checklistButtonsShowOnADenseScreenWithTheKeyboardClosed() throws Exception {
        ActivityController<MainActivity> main = mainScreen(true);
        ObstaclesActivity obstacles = open(startDay(main).get(), R.id.start_day_at_park_checklist_btn, ObstaclesActivity.class).get();

        assertEquals(View.VISIBLE, obstacles.findViewById(R.id.obstacles_ok_btn).getVisibility());
    }

    /** The device's media store, which the system asks to file a photo handed to the camera by file uri. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void photoIsUploadedAndSentWithTheObstacle() throws Exception {
        // The provider is registered under the media store authority before any screen exists, so
        // every media store call in this test reaches it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ActivityController<MainActivity> main = mainScreen(true);
        ObstaclesActivity obstacles = open(startDay(main).get(), R.id.start_day_at_park_checklist_btn, ObstaclesActivity.class).get();

        row(obstacles, R.id.obstacles_recycler_view, 0).findViewById(R.id.list_row_obstacle_notes_photo_btn).performClick();
        AlertDialog notes = dialog();
        type(notes.getWindow().getDecorView(), R.id.dialog_obstacle_notes_et, "Luźna lina");
        notes.findViewById(R.id.dialog_obstacle_take_photo_btn).performClick();
        // The camera intent is only recorded, never run, so the test writes the photo itself at
        // the EXTRA_OUTPUT path.
        Intent camera = shadowOf(obstacles).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The folder of the output path may not exist yet, and the write would fail without it.
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // The result carries no data intent, so the app has to use the output uri it chose itself.
        shadowOf(obstacles).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        notes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only obstacles with a status are sent, so the notes and photo go out only because this
        // status is set.
        check(obstacles, 0, R.id.list_row_obstacle_status_n_cbx);
        click(obstacles, R.id.obstacles_ok_btn);
        settle();

        JSONObject sent = doneObstacle("o", 1);
        assertEquals("Luźna lina", sent.getString("description"));
        // The image field holds a URL the server serves; reading back the 5 bytes written above
        // proves the photo was uploaded whole.
        try (InputStream stored = new URL(sent.getString("image")).openStream()) {
            assertEquals(5, stored.readAllBytes().length);
        }
    }

    @Test
    public void duringDayProceduresAreSentAsDoneByTheUser() throws Exception {
        // Here the main screen is already in the work day, so it offers procedures during the day.
        ActivityController<MainActivity> main = mainScreenDuringDay();
        ProceduresActivity procedures = open(main.get(), R.id.main_procedures_during_day_btn, ProceduresActivity.class).get();
        assertEquals(string(R.string.procedures_during_day), text(procedures, R.id.procedures_title_tv));

        row(procedures, R.id.start_procedures_recycler_view, 0).performClick();
        // The tap takes effect only after settle; the checkbox is read after that.
        settle();
        assertTrue(((CheckBox) row(procedures, R.id.start_procedures_recycler_view, 0).findViewById(R.id.list_row_procedure_cbx)).isChecked());
        click(procedures, R.id.start_procedures_ok_btn);
        settle();

        // During-day procedures are recorded under report code d; the first row there is task 3,
        // done by user 1.
        assertEquals(1, server.state().getJSONObject("done_tasks").getJSONObject("d").getInt("3"));
        back(main);
        assertFalse(enabled(main.get(), R.id.main_procedures_during_day_btn));
    }
}
