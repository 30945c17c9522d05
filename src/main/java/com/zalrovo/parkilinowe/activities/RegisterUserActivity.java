/*
 * Registers an employee's fingerprint at the park this device is bound to, either for a person
 * typed into a form or for a configured user whose unique id is null or empty. The screen shows
 * the park's details above a pager that holds the form and, when such users exist, a list of them.
 * Both paths start a scan on the shared FingerprintManager. Its callback opens an admin-login
 * dialog, and isRegisteringNewEmployee, set just before each scan, decides which background task
 * sends the registration. Success moves on to MainActivity, and a wrong-credentials error raises
 * an alert.
 */
package com.zalrovo.parkilinowe.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.adapters.RegisterAddedEmployeeRecyclerAdapter;
import com.zalrovo.parkilinowe.adapters.RegisterUserPagerAdapter;
import com.zalrovo.parkilinowe.interfaces.OnFingerprintRegisteredListener;
import com.zalrovo.parkilinowe.interfaces.OnRegisterUserPagerAdapterListener;
import com.zalrovo.parkilinowe.interfaces.OnRegisteredEmployeeSelectedListener;
import com.zalrovo.parkilinowe.models.AdminAuthModel;
import com.zalrovo.parkilinowe.models.DeviceToParkModel;
import com.zalrovo.parkilinowe.models.NewEmployeeModel;
import com.zalrovo.parkilinowe.models.ServerResponseModel;
import com.zalrovo.parkilinowe.models.UserIdToTokenModel;
import com.zalrovo.parkilinowe.models.UserModel;
import com.zalrovo.parkilinowe.utils.FingerprintManager;
import com.zalrovo.parkilinowe.utils.LogUtils;
import com.zalrovo.parkilinowe.utils.NetworkUtils;
import com.zalrovo.parkilinowe.utils.ParkConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, pager-layout callback, list-selection callback and fingerprint
 * callback, so every flow comes back to this instance.
 */
public class RegisterUserActivity extends AppCompatActivity implements View.OnClickListener, OnRegisterUserPagerAdapterListener, OnRegisteredEmployeeSelectedListener, OnFingerprintRegisteredListener {

    private TextView parkNameTv, parkAddressTv, parkCityTv;

    private DeviceToParkModel deviceToParkModel;

    private ViewPager viewPager;

    private RegisterUserPagerAdapter registerUserPagerAdapter;

    private RegisterAddedEmployeeRecyclerAdapter registerAddedEmployeeRecyclerAdapter;

    /**
     * True when at least one configured user has a null or empty unique id; initWidgets computes
     * it before building the pager adapter, and the layout callback reads it to decide which
     * buttons and lists to wire.
     */
    boolean areAnyNotRegisteredUsersOnServer;

    // Views from the pager layout, assigned once the pager adapter has created its layout
    private EditText nameEt, surnameEt, addressEt, emailEt, phoneEt;
    private Button doneBtn, chooseEmployeeBtn;

    /**
     * Kept so showRegisterCompleted can dismiss it; replaced by a new dialog on each fingerprint
     * callback.
     */
    private AlertDialog authenticationDialog;

    private ProgressBar loader;

    private RecyclerView previouslyRegisteredUsersRecyclerView;
    private Button backBtn;

    /**
     * Set by the confirmation dialog's yes button before scanning; registerPreviouslyAddedEmployee
     * later reads its user id.
     */
    private UserModel userModelAddedOnServerToRegister;

    /**
     * Set just before every scan, true from scanFingerprint and false from the confirmation
     * dialog; the Authorize button reads it to choose which task to run.
     */
    private boolean isRegisteringNewEmployee;


    /**
     Activity lifecycle
     */

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);

        initWidgets();
        // Points the shared FingerprintManager's callback at this activity so scan results reach
        // onFingerprintRegistered; onDestroy sets it back to null.
        registerFingerprintListener();

        LogUtils.log("RegisterUserActivity onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterFingerprintListener();

        LogUtils.log("RegisterUserActivity onDestroy");
    }

    /**
     Click listener
     */

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_user_done_btn:
                // The done button only gets this listener in onRegisterUserAdapterLayoutCreated,
                // where the form fields are also assigned, so they are non-null by the time this
                // runs.
                checkAndScanFingerprint();
                break;
            case R.id.register_user_choose_from_prev_done_btn:
                // The choose button animates to page 1, and the back button returns to page 0; the
                // back button is only wired when unregistered users exist.
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.register_user_back_btn:
                viewPager.setCurrentItem(0, true);
                break;
        }
    }

    /**
     Interface
     */

    @Override
    public void onFingerprintRegistered(String uniqueId) {
        // Only the scanned id is passed on; the choice between the new and the existing employee
        // is made when the admin presses Authorize.
        authenticateEmployeeRegistration(uniqueId);
    }

    @Override
    public void onRegisterUserAdapterLayoutCreated() {

        // All form fields and buttons stay null until the pager adapter reports its layout, so
        // nothing may read them earlier.
        nameEt = findViewById(R.id.register_user_name_et);
        surnameEt = findViewById(R.id.register_user_surname_et);
        addressEt = findViewById(R.id.register_user_address_et);
        emailEt = findViewById(R.id.register_user_email_et);
        phoneEt = findViewById(R.id.register_user_phone_et);

        doneBtn = findViewById(R.id.register_user_done_btn);
        doneBtn.setOnClickListener(this);

        chooseEmployeeBtn = findViewById(R.id.register_user_choose_from_prev_done_btn);
        chooseEmployeeBtn.setOnClickListener(this);

        // With no unregistered users the choose button is removed and the done button's weight is
        // set to 1 to take the freed space; the cast assumes the button sits in a LinearLayout.
        if (!areAnyNotRegisteredUsersOnServer) {
            chooseEmployeeBtn.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) doneBtn.getLayoutParams();
            params.weight = 1.f;

            doneBtn.setLayoutParams(params);
        }
        else {
            // The back button and the list are only looked up in this branch, so both stay null
            // when no user lacks a unique id.
            backBtn = findViewById(R.id.register_user_back_btn);
            backBtn.setOnClickListener(this);

            // Set recycler view for prev registered users
            previouslyRegisteredUsersRecyclerView = findViewById(R.id.register_added_employee_recycler_view);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            previouslyRegisteredUsersRecyclerView.setLayoutManager(linearLayoutManager);

            // Same filter as initWidgets: for users with ids null, "" and "A1", only the first two
            // are listed.
            List<UserModel> userModelsWithoutUniqueId = new ArrayList<>();

            for (UserModel userModel : ParkConfig.getInstance().getParkConfigModel().getUserModels()) {
                if (userModel.getUniqueId() == null || userModel.getUniqueId().isEmpty()) {
                    userModelsWithoutUniqueId.add(userModel);
                }
            }

            registerAddedEmployeeRecyclerAdapter = new RegisterAddedEmployeeRecyclerAdapter(this, userModelsWithoutUniqueId, this);
            previouslyRegisteredUsersRecyclerView.setAdapter(registerAddedEmployeeRecyclerAdapter);
        }
    }

    @Override
    public void onRegistedEmployeeSelected(final UserModel userModel) {
        // Selecting only asks for confirmation; nothing is scanned or sent until the user answers
        // yes.
        showRegisterAddedEmployeeDialog(userModel);
    }


    /**
     Methods
     */

    private void showRegisterAddedEmployeeDialog(final UserModel userModel) {
        String messageString = getString(R.string.do_you_want_to_register_user_1) + " '" + userModel.getUserName() + "' " + getString(R.string.do_you_want_to_register_user_2);

        new AlertDialog.Builder(this, R.style.CustomDialogTheme)
                .setTitle(getString(R.string.assign_park))
                .setMessage(messageString)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Both fields are set before scanning because the fingerprint callback,
                        // and later the task, read them.
                        isRegisteringNewEmployee = false;
                        userModelAddedOnServerToRegister = userModel;

                        FingerprintManager.getInstance(RegisterUserActivity.this).registerFingerprint(RegisterUserActivity.this);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    // Does nothing beyond the dialog's own dismissal, so no state changes on "no".
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    private void authenticateEmployeeRegistration(final String uniqueId) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(RegisterUserActivity.this, R.style.CustomDialogTheme)
                .setTitle(getString(R.string.admin_authorization))
                .setMessage(getString(R.string.authenticate_employee_registration))
                .setView(R.layout.dialog_admin_authorization)
                .setPositiveButton(getString(R.string.authorize), null)
                .setNegativeButton(getString(R.string.cancel), null)
                ;

        authenticationDialog = dialogBuilder.show();

        // The custom view is only inflated once the dialog is shown, so these lookups must follow
        // show().
        final EditText usernameEt = authenticationDialog.findViewById(R.id.dialog_admin_authorization_username_et);
        final EditText passwordEt = authenticationDialog.findViewById(R.id.dialog_admin_authorization_password_et);

        Button positiveBtn = authenticationDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty; whitespace counts as content. On failure the
                // dialog stays open, so the admin can retry with other credentials.
                if (!usernameEt.getText().toString().isEmpty() && !passwordEt.getText().toString().isEmpty()) {
                    if (isRegisteringNewEmployee) {
                        registerNewEmployee(uniqueId, new AdminAuthModel(usernameEt.getText().toString(), passwordEt.getText().toString()));
                    }
                    else {
                        registerPreviouslyAddedEmployee(uniqueId, new AdminAuthModel(usernameEt.getText().toString(), passwordEt.getText().toString()));
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), getString(R.string.fields_cannot_be_empty), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void initWidgets() {
        // Hide keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // When activity start keyboard is hidden

        loader = findViewById(R.id.register_employee_loader);

        // Get park info
        parkNameTv = findViewById(R.id.main_park_name_tv);
        parkAddressTv = findViewById(R.id.main_park_address_tv);
        parkCityTv = findViewById(R.id.main_park_city_tv);

        // Also read later by RegisterNewEmployeeAsyncTask for the device's unique id.
        deviceToParkModel = ParkConfig.getInstance().getDeviceToParkModel();

        parkNameTv.setText(deviceToParkModel.getParkName());
        parkAddressTv.setText(deviceToParkModel.getParkAddress());
        parkCityTv.setText(deviceToParkModel.getParkCity());

        viewPager = findViewById(R.id.register_user_view_pager);

        // Stops at the first user with a null or empty unique id; it must be known before the
        // adapter below is built because the adapter receives it.
        areAnyNotRegisteredUsersOnServer = false;
        for (UserModel userModel : ParkConfig.getInstance().getParkConfigModel().getUserModels()) {
            if (userModel.getUniqueId() == null || userModel.getUniqueId().isEmpty()) {
                areAnyNotRegisteredUsersOnServer = true;
                break;
            }
        }

        registerUserPagerAdapter = new RegisterUserPagerAdapter(this, areAnyNotRegisteredUsersOnServer, this);

        viewPager.setAdapter(registerUserPagerAdapter);
    }

    private void scanFingerprint() {
        // Marks this scan as the new-employee path before it starts, overriding any earlier choice
        // from the list.
        isRegisteringNewEmployee = true;

        FingerprintManager.getInstance(this).registerFingerprint(this);
    }

    private void checkAndScanFingerprint() {
        // All five fields must be non-empty, with no trimming, so a space-only entry passes this
        // check; only then is the email format tested.
        if (!nameEt.getText().toString().isEmpty()
                && !surnameEt.getText().toString().isEmpty()
                && !addressEt.getText().toString().isEmpty()
                && !emailEt.getText().toString().isEmpty()
                && !phoneEt.getText().toString().isEmpty()) {
            if (isValidEmail(emailEt.getText().toString())) {
                scanFingerprint();
            }
            else {
                Toast.makeText(this, getString(R.string.wrong_email_format), Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(this, getString(R.string.fill_fields_before_proceed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Null or empty input is rejected outright; otherwise the whole text must match Android's
     * EMAIL_ADDRESS pattern, e.g. "ab.com" without an @ fails.
     */
    private boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    private void registerNewEmployee(String uniqueId, AdminAuthModel adminAuthModel) {
        // Name and surname are joined with one space, e.g. "Ann" and "Lee" become "Ann Lee"; the
        // last argument is an empty string.
        NewEmployeeModel newEmployeeModel = new NewEmployeeModel(uniqueId, nameEt.getText().toString() + " " + surnameEt.getText().toString(), emailEt.getText().toString(),
                addressEt.getText().toString(), phoneEt.getText().toString(), "");

        new RegisterNewEmployeeAsyncTask(adminAuthModel).execute(newEmployeeModel);
    }

    private void registerPreviouslyAddedEmployee(String uniqueId, AdminAuthModel adminAuthModel) {
        // Pairs the chosen user's id with the scanned id; depends on the confirmation dialog
        // having set userModelAddedOnServerToRegister.
        UserIdToTokenModel userIdToTokenModel = new UserIdToTokenModel(userModelAddedOnServerToRegister.getUserId(), uniqueId);
        new RegisterPreviouslyAddedEmployeeAsyncTask(adminAuthModel).execute(userIdToTokenModel);
    }

    /**
     Completion, termination and fingerprint listener
     */

    private void showRegisterCompleted() {
        // Null-checked because this dialog is only created by the fingerprint callback.
        if (authenticationDialog != null) {
            authenticationDialog.dismiss();
        }

        // Finishing after the start drops this screen from the back stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void showRegisterFailed(ServerResponseModel serverResponseModel) {
        // Only a wrong-credentials code gets a message; any other outcome, including a null
        // response, shows nothing beyond the hidden loader.
        if (serverResponseModel != null && serverResponseModel.getErrorCode() == ServerResponseModel.ErrorCode.WRONG_AUTH_CREDENTIALS) {
            new AlertDialog.Builder(RegisterUserActivity.this, R.style.CustomDialogTheme)
                    .setTitle(getString(R.string.error_message_wrong_auth_credentials_title))
                    .setMessage(getString(R.string.error_message_wrong_auth_credentials_message))
                    .setPositiveButton(getString(R.string.ok), null)
                    .show();
        }
    }

    private void registerFingerprintListener() {
        FingerprintManager.getInstance(this).setOnFingerprintRegisteredListener(this);
    }

    private void unregisterFingerprintListener() {
        FingerprintManager.getInstance(this).setOnFingerprintRegisteredListener(null);
    }


    /**
     Asynctasks
     */

    private class RegisterNewEmployeeAsyncTask extends AsyncTask<NewEmployeeModel, Void, ServerResponseModel> {

        /**
         * Admin credentials captured when the task is created and sent with the request.
         */
        private AdminAuthModel adminAuthModel;

        public RegisterNewEmployeeAsyncTask(AdminAuthModel adminAuthModel) {
            this.adminAuthModel = adminAuthModel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the request, so the loader is visible while the request
            // is in flight.
            loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected ServerResponseModel doInBackground(NewEmployeeModel... newEmployeeModels) {
            ServerResponseModel serverResponseModel = null;

            try {
                // Sends the device's unique id from the park binding together with the employee
                // and the admin credentials; any exception is printed and leaves the result null.
                serverResponseModel = NetworkUtils.getInstance().registerNewEmployee(deviceToParkModel.getDeviceUniqueId(), newEmployeeModels[0], adminAuthModel);
            }
            catch (Exception exc) {
                exc.printStackTrace();
            }

            return serverResponseModel;
        }

        @Override
        protected void onPostExecute(ServerResponseModel serverResponseModel) {
            super.onPostExecute(serverResponseModel);

            loader.setVisibility(View.GONE);

            // Only a non-null response with the success code completes; a null or any other code
            // goes to showRegisterFailed.
            if (serverResponseModel != null && serverResponseModel.getErrorCode() == ServerResponseModel.ErrorCode.SUCCESSFULL) {
                showRegisterCompleted();
            }
            else {
                showRegisterFailed(serverResponseModel);
            }
        }
    }

    private class RegisterPreviouslyAddedEmployeeAsyncTask extends AsyncTask<UserIdToTokenModel, Void, Boolean> {

        private AdminAuthModel adminAuthModel;

        public RegisterPreviouslyAddedEmployeeAsyncTask(AdminAuthModel adminAuthModel) {
            this.adminAuthModel = adminAuthModel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(UserIdToTokenModel... userIdToTokenModels) {
            // Stays false if the call throws, so a network error reads as a failed registration.
            boolean registered = false;

            try {
                registered = NetworkUtils.getInstance().registerPreviouslyAddedEmployee(userIdToTokenModels[0], adminAuthModel);
            }
            catch (Exception exc) {
                exc.printStackTrace();
            }

            return registered;
        }

        @Override
        protected void onPostExecute(Boolean registered) {
            super.onPostExecute(registered);

            loader.setVisibility(View.GONE);

            // doInBackground returns a boxed primitive, so unboxing here never meets null.
            if (registered) {
                showRegisterCompleted();
            }
            else {
                // A boolean result cannot tell wrong credentials from other failures, so no error
                // detail is passed and no alert is shown.
                showRegisterFailed(null);
            }
        }
    }
}
