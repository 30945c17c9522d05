package com.zalrovo.parkilinowe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.sdk.pass.SpassFingerprint;
import com.zalrovo.parkilinowe.activities.MainActivity;
import com.zalrovo.parkilinowe.utils.FingerprintManager;
import com.zalrovo.parkilinowe.utils.IdentifiingUtils;
import com.zalrovo.parkilinowe.utils.ParkConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import parkserver.ParkServer;

/**
 * Each test runs the app against a fresh park server stand-in seeded from stubs/park-server/seed.json,
 * on a device with no enrolled finger and no app singletons left from an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String DEVICE = IdentifiingUtils.getUniqueDeviceId();

    protected ParkServer server;
    private PausedExecutorService executor;

    @Before
    public void freshDeviceAndServer() throws Exception {
        setStatic(FingerprintManager.class, "fingerprintManager", null);
        setStatic(ParkConfig.class, "instance", null);
        removeEnrolledFingers();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = new ParkServer(Paths.get("stubs/park-server/seed.json"), 0);
        System.setProperty("parkilinowe.server", server.url());
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopServer() {
        server.stop();
        executor.shutdown();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void removeEnrolledFingers() throws Exception {
        Field fingers = SpassFingerprint.class.getDeclaredField("enrolledFingers");
        fingers.setAccessible(true);
        ((SparseArray<?>) fingers.get(null)).clear();
    }

    /** Runs the queued background tasks and the main looper until no task is left. */
    protected void settle() {
        do {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.hasQueuedTasks());
    }

    /** Enrols a finger on the device, as the owner would in the system settings, and returns its id. */
    protected String enrollFinger() {
        SpassFingerprint fingerprint = new SpassFingerprint(RuntimeEnvironment.getApplication());
        fingerprint.registerFinger(RuntimeEnvironment.getApplication(), () -> { });
        SparseArray<?> ids = fingerprint.getRegisteredFingerprintUniqueID();
        return (String) ids.valueAt(ids.size() - 1);
    }

    protected JSONObject serverUser(int userId) throws Exception {
        for (int i = 0; i < server.state().getJSONArray("users").length(); i++) {
            JSONObject user = server.state().getJSONArray("users").getJSONObject(i);
            if (user.getInt("user_id") == userId) return user;
        }
        throw new AssertionError("no user " + userId);
    }

    protected void assignThisDevice() throws Exception {
        server.state().getJSONObject("devices").put(DEVICE, "1");
    }

    /** This device is assigned to park 1 and its enrolled finger is user 1's. */
    protected void registeredDevice(boolean working) throws Exception {
        assignThisDevice();
        serverUser(1).put("user_token", enrollFinger()).put("is_working", working ? 1 : 0);
    }

    protected <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /** Starts the activity that `from` started last, checking that it is of the expected class. */
    protected <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** The main screen of park 1 for user 1, whose finger is enrolled on this device. */
    protected ActivityController<MainActivity> mainScreen(boolean working) throws Exception {
        registeredDevice(working);
        return start(MainActivity.class, null);
    }

    /** User 2 has done every opening task and obstacle: the day is started. */
    protected void openingDone() throws Exception {
        for (int taskId = 1; taskId <= 2; taskId++)
            server.state().getJSONObject("done_tasks").getJSONObject("o").put("" + taskId, 2);
        for (int obstacleId = 1; obstacleId <= 3; obstacleId++)
            server.state().getJSONObject("done_obstacles").getJSONObject("o").put("" + obstacleId,
                    new JSONObject().put("status", "ok").put("user_id", 2));
    }

    protected ActivityController<MainActivity> mainScreenDuringDay() throws Exception {
        openingDone();
        return mainScreen(true);
    }

    protected static boolean enabled(Activity activity, int id) {
        return activity.findViewById(id).isEnabled();
    }

    /** The activity comes back to the front, as after the screen it opened closes. */
    protected void back(ActivityController<?> controller) {
        controller.pause().resume();
        settle();
    }

    /** Taps a button whose screen opens after the fingerprint step, and brings that screen up. */
    protected <T extends Activity> ActivityController<T> open(Activity from, int buttonId, Class<T> expected) {
        click(from, buttonId);
        settle();
        return follow(from, expected);
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The row at this position of a list, scrolled into view. */
    protected static View row(Activity activity, int recyclerId, int position) {
        RecyclerView recyclerView = activity.findViewById(recyclerId);
        recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

}
