/*
 * Covers RegisterUserActivity, which an assigned device with no enrolled finger opens, and the
 * admin authorization that guards registration. There are two ways to register: a new employee
 * from the form, or an employee already on the server with an empty user_token picked from the
 * list page. After the admin dialog is confirmed, the enrolled finger's unique id from
 * FingerprintManager becomes that server user's user_token. Also checks form validation,
 * authorization failures, error-code parsing, and the fingerprint check before a guarded button.
 */
package com.zalrovo.parkilinowe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.zalrovo.parkilinowe.activities.ActivityWorkStart;
import com.zalrovo.parkilinowe.activities.MainActivity;
import com.zalrovo.parkilinowe.activities.RegisterUserActivity;
import com.zalrovo.parkilinowe.models.ServerResponseModel;
import com.zalrovo.parkilinowe.utils.FingerprintManager;
import com.zalrovo.parkilinowe.utils.JSONUtils;
import com.zalrovo.parkilinowe.utils.ParkConfig;

import org.json.JSONObject;
import org.junit.Test;

/** Registering an employee by fingerprint, and the fingerprint step before guarded screens. */
public class RegisterUserTest extends AppTestBase {

    /** MainActivity on this assigned device, with no finger enrolled, opens the register screen. */
    private RegisterUserActivity registerScreen() throws Exception {
        // The device gets a park but no enrolled finger, so MainActivity forwards straight to
        // registration.
        assignThisDevice();
        MainActivity main = start(MainActivity.class, null).get();
        return follow(main, RegisterUserActivity.class).get();
    }

    /**
     * Fills every required field. The email is a parameter so a test can pass a malformed one.
     */
    private void fillForm(RegisterUserActivity register, String email) {
        type(register.getWindow().getDecorView(), R.id.register_user_name_et, "Jan");
        type(register.getWindow().getDecorView(), R.id.register_user_surname_et, "Zieliński");
        type(register.getWindow().getDecorView(), R.id.register_user_address_et, "ul. Polna 2, Kraków");
        type(register.getWindow().getDecorView(), R.id.register_user_email_et, email);
        type(register.getWindow().getDecorView(), R.id.register_user_phone_et, "600100200");
    }

    /**
     * Types credentials into whichever dialog is current, confirms it and settles. The dialog is
     * returned so callers can check whether it is still showing.
     */
    private AlertDialog authorize(String email, String password) {
        AlertDialog dialog = dialog();
        type(dialog.getWindow().getDecorView(), R.id.dialog_admin_authorization_username_et, email);
        type(dialog.getWindow().getDecorView(), R.id.dialog_admin_authorization_password_et, password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return dialog;
    }

    private String enrolledId() {
        // The first id FingerprintManager holds. After enrollment it must equal the user_token the
        // server received.
        return (String) FingerprintManager.getInstance(null).getRegisteredUniqueIds().valueAt(0);
    }

    @Test
    public void newEmployeeIsRegisteredAndReachesTheMainScreen() throws Exception {
        RegisterUserActivity register = registerScreen();
        assertEquals("Park Linowy Dolina", text(register, R.id.main_park_name_tv));

        fillForm(register, "jan@park.pl");
        click(register, R.id.register_user_done_btn);
        // The server only gets the new user after the admin dialog is confirmed with valid
        // credentials.
        authorize("admin@parkilinowe.pl", "linowy2026");

        // The new user is id 3 because the seed holds two users, as the failed-authorization test
        // confirms by counting them.
        JSONObject user = serverUser(3);
        assertEquals("Jan Zieliński", user.getString("name"));
        assertEquals("600100200", user.getString("phone"));
        assertEquals(enrolledId(), user.getString("user_token"));
        assertTrue(register.isFinishing());
        MainActivity main = follow(register, MainActivity.class).get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_layout).getVisibility());
        assertEquals("Jan Zieliński", ParkConfig.getInstance().getCurrentUser().getUserName());
    }

    @Test
    public void errorLogCodesAreReadWithOrWithoutATextAfterThem() throws Exception {
        // A bare "Err::40" maps to WRONG_AUTH_CREDENTIALS. An errorlog with no code maps to
        // UNKNOWN_ERROR.
        assertEquals(ServerResponseModel.ErrorCode.WRONG_AUTH_CREDENTIALS,
                JSONUtils.parseServerResponseJSON("{\"errorlog\":\"Err::40\"}").getErrorCode());
        assertEquals(ServerResponseModel.ErrorCode.UNKNOWN_ERROR,
                JSONUtils.parseServerResponseJSON("{\"errorlog\":\"Server error\"}").getErrorCode());
    }

    @Test
    public void previouslyAddedEmployeeGetsTheFingerprint() throws Exception {
        RegisterUserActivity register = registerScreen();
        click(register, R.id.register_user_choose_from_prev_done_btn);
        // The button moves the view pager to page 1, the list of employees still waiting for a
        // fingerprint.
        assertEquals(1, ((ViewPager) register.findViewById(R.id.register_user_view_pager)).getCurrentItem());

        // Row 1 is the second waiting user. User 2 gets the token, and user 1 keeps an empty one.
        row(register, R.id.register_added_employee_recycler_view, 1).performClick();
        ok(dialog());
        settle();
        authorize("admin@parkilinowe.pl", "linowy2026");

        assertEquals(enrolledId(), serverUser(2).getString("user_token"));
        assertEquals("", serverUser(1).getString("user_token"));
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void formIsCheckedBeforeTheFingerIsEnrolled() throws Exception {
        RegisterUserActivity register = registerScreen();

        fillForm(register, "jan@park.pl");
        // Clearing only the phone field is enough for the missing-fields toast.
        type(register.getWindow().getDecorView(), R.id.register_user_phone_et, "");
        click(register, R.id.register_user_done_btn);
        assertEquals(string(R.string.fill_fields_before_proceed), toast());

        // An email without "@" passes the empty-field check but fails the format check.
        fillForm(register, "jan.park.pl");
        click(register, R.id.register_user_done_btn);
        assertEquals(string(R.string.wrong_email_format), toast());
        // No finger is enrolled after either failure, so validation runs before enrollment.
        assertEquals(0, FingerprintManager.getInstance(null).getRegisteredUniqueIds().size());
    }

    @Test
    public void authorizationNeedsBothFieldsAndTheAdminsCredentials() throws Exception {
        RegisterUserActivity register = registerScreen();
        fillForm(register, "jan@park.pl");
        click(register, R.id.register_user_done_btn);

        // An empty password gives a toast, and the dialog stays open for another try.
        AlertDialog authorization = authorize("admin@parkilinowe.pl", "");
        assertEquals(string(R.string.fields_cannot_be_empty), toast());
        assertTrue(authorization.isShowing());

        // Wrong credentials bring up a separate error dialog. The users array stays at two, and
        // the register screen stays open.
        authorize("admin@parkilinowe.pl", "zle-haslo");
        AlertDialog error = dialog();
        assertTrue(error.isShowing());
        assertEquals(string(R.string.error_message_wrong_auth_credentials_message),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertEquals(2, server.state().getJSONArray("users").length());
        assertFalse(register.isFinishing());
    }

    @Test
    public void listPageOnlyWhenUsersWaitForAFingerprint() throws Exception {
        RegisterUserActivity register = registerScreen();
        assertEquals(2, ((ViewPager) register.findViewById(R.id.register_user_view_pager)).getAdapter().getCount());

        serverUser(1).put("user_token", "palec-1");
        serverUser(2).put("user_token", "palec-2");
        register = registerScreen();
        assertEquals(1, ((ViewPager) register.findViewById(R.id.register_user_view_pager)).getAdapter().getCount());
        assertEquals(View.GONE, register.findViewById(R.id.register_user_choose_from_prev_done_btn).getVisibility());
    }

    @Test
    public void guardedButtonOpensItsScreenOnlyForAnEnrolledFinger() throws Exception {
        // With an enrolled finger, the work-begin button opens ActivityWorkStart.
        MainActivity main = mainScreen(false).get();
        open(main, R.id.main_work_begin_btn, ActivityWorkStart.class);

        // After the enrolled fingers are removed, the same click starts nothing.
        removeEnrolledFingers();
        click(main, R.id.main_work_begin_btn);
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
