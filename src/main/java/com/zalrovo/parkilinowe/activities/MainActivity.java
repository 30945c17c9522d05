/*
 * Runs the main screen of a park device. On each resume it checks the network, then chains
 * background tasks that find the park assigned to this device, download the park configuration and
 * the opening, during-day and closing checklists, and finally decide which buttons are enabled.
 * Each task starts the next from its onPostExecute, so the steps run in order and a null result at
 * a stage ends the chain. Lists and report flags live in fields here; the configuration,
 * assignment and current user go into the ParkConfig singleton. Protected buttons record a
 * RequestMode and ask FingerprintManager to authenticate, and the success callback opens the
 * matching screen.
 */
package com.zalrovo.parkilinowe.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.enums.ReportType;
import com.zalrovo.parkilinowe.interfaces.OnFingerprintIdentificationListener;
import com.zalrovo.parkilinowe.models.BandModel;
import com.zalrovo.parkilinowe.models.DeviceToParkModel;
import com.zalrovo.parkilinowe.models.ObstacleModel;
import com.zalrovo.parkilinowe.models.ParkConfigModel;
import com.zalrovo.parkilinowe.models.ParkModel;
import com.zalrovo.parkilinowe.models.ProceduresModel;
import com.zalrovo.parkilinowe.models.UserModel;
import com.zalrovo.parkilinowe.utils.FingerprintManager;
import com.zalrovo.parkilinowe.utils.IdentifiingUtils;
import com.zalrovo.parkilinowe.utils.NetworkUtils;
import com.zalrovo.parkilinowe.utils.ParkConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for every main-screen button and as the fingerprint listener, so
 * one onClick switch and one success callback cover all of them.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, OnFingerprintIdentificationListener {

    /**
     * During-day procedures from the last successful download; handed to ProceduresActivity after
     * a successful fingerprint check in PROCEDURES mode.
     */
    private ArrayList<ProceduresModel> proceduresModels;
    /**
     * Opening procedures (ReportType.OPEN); together with startObstacleModels they decide whether
     * the start-of-day step is finished. Written on a background thread by GetParkConfigAsyncTask
     * and read later on the UI thread.
     */
    private ArrayList<ProceduresModel> startProceduresModels;
    /**
     * Closing procedures (ReportType.CLOSE) and, below, bands come from
     * CheckEndDayAtParkAsyncTask; each stays null until its download succeeds, which the check
     * methods treat as not done.
     */
    private ArrayList<ProceduresModel> endProceduresModels;
    private ArrayList<BandModel> bandModels;
    private ArrayList<ObstacleModel> startObstacleModels;

    private TextView parkCityTv;
    private TextView parkAddressTv;
    private TextView parkNameTv;
    private RelativeLayout mainLayout;
    private Button workBeginBtn;
    private Button startDayAtParkBtn;
    private Button endDayAtParkBtn;
    private Button proceduresDuringDayBtn;
    private Button weatherConditionsBtn;
    private Button deliveriesBtn;
    private Button invoiceBtn;
    private Button workEndBtn;
    private Button adminPanelBtn;
    private ProgressBar loader;
    /**
     * Which protected screen the pending fingerprint check is for; each such button overwrites it,
     * so the last one pressed decides what the success callback opens.
     */
    private RequestMode requestMode;
    /**
     * Report flags from CheckEndDayAtParkAsyncTask; they keep their previous values, false at
     * first, if that download throws before reaching them.
     */
    private boolean saleReportSent;
    private boolean cashReportSent;
    private boolean proceduresDuringDayDone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Widgets are bound once here; data loading is left to onResume so it reruns each time the
        // screen returns to the front.
        initWidgets();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reruns the whole check chain on each resume, so returning from any sub-screen downloads
        // fresh data when online and recomputes the button states.
        checkIfAssignedToParkAndProceed();
        // The listener is registered while resumed and removed in onPause, so fingerprint results
        // reach this activity only while it is in front.
        FingerprintManager.getInstance(this).setOnFingerprintIdentificationListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FingerprintManager.getInstance(this).setOnFingerprintIdentificationListener(null);
    }

    @Override
    public void onClick(View view){
        // Start-day, end-day, atmospheric conditions and admin panel open their screens at once;
        // the other four buttons go through a fingerprint check first.
        switch (view.getId()){
            case (R.id.main_work_begin_btn):
                workStart();
                break;
            case (R.id.main_start_day_at_park_btn):
                startDayAtPark();
                break;
            case (R.id.main_end_day_at_park_btn):
                endDayAtPark();
                break;
            case (R.id.main_procedures_during_day_btn):
                showProceduresDuringDay();
                break;
            case (R.id.main_atmospheric_conditions_btn):
                showAtmosphericConditions();
                break;
            case (R.id.main_deliveries_btn):
                showDeliveries();
                break;
            case (R.id.main_invoice_btn):
                showInvoice();
                break;
            case (R.id.main_work_end_btn):
                workEnd();
                break;
            case (R.id.main_admin_panel):
                startActivity(new Intent(this, ActivityAdminPanel.class));
                break;
        }
    }

    @Override
    public void onFingerprintIdentificationSuccedeed(String fingerprintUniqueId) {
        Intent intent;
        // Dispatches on the mode stored by the last protected button, so the same successful
        // identification opens a different screen depending on which button started it.
        switch (requestMode) {
            case WORK_START:
                intent = new Intent(this, ActivityWorkStart.class);
                startActivity(intent);
                break;
            case PROCEDURES:
                intent = new Intent(this, ProceduresActivity.class);
                intent.putParcelableArrayListExtra("procedures", proceduresModels);
                // The report type travels as its ordinal, so the receiving screen must map it back
                // with the same enum order; reordering ReportType would change its meaning.
                intent.putExtra("report_type", ReportType.DURING_DAY.ordinal());
                startActivity(intent);
                break;
            case INVOICE:
                intent = new Intent(this, InvoiceActivity.class);
                startActivity(intent);
                break;
            case DELIVERIES:
                intent = new Intent(this, DeliveriesActivity.class);
                startActivity(intent);
                break;
            case WORK_END:
                intent = new Intent(this, ActivityWorkEnd.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onFingerprintIdentificationFailed() {

    }

    /**
     * Every button gets this activity as its click listener, which routes all taps through
     * onClick's id switch.
     */
    private void initWidgets(){
        loader = findViewById(R.id.main_loader);
        mainLayout = findViewById(R.id.main_layout);
        parkNameTv = findViewById(R.id.main_park_name_tv);
        parkAddressTv = findViewById(R.id.main_park_address_tv);
        parkCityTv = findViewById(R.id.main_park_city_tv);
        workBeginBtn = findViewById(R.id.main_work_begin_btn);
        workBeginBtn.setOnClickListener(this);
        startDayAtParkBtn = findViewById(R.id.main_start_day_at_park_btn);
        startDayAtParkBtn.setOnClickListener(this);
        endDayAtParkBtn = findViewById(R.id.main_end_day_at_park_btn);
        endDayAtParkBtn.setOnClickListener(this);
        proceduresDuringDayBtn = findViewById(R.id.main_procedures_during_day_btn);
        proceduresDuringDayBtn.setOnClickListener(this);
        weatherConditionsBtn = findViewById(R.id.main_atmospheric_conditions_btn);
        weatherConditionsBtn.setOnClickListener(this);
        deliveriesBtn = findViewById(R.id.main_deliveries_btn);
        deliveriesBtn.setOnClickListener(this);
        invoiceBtn = findViewById(R.id.main_invoice_btn);
        invoiceBtn.setOnClickListener(this);
        workEndBtn = findViewById(R.id.main_work_end_btn);
        workEndBtn.setOnClickListener(this);
        adminPanelBtn = findViewById(R.id.main_admin_panel);
        adminPanelBtn.setOnClickListener(this);
    }

    /*
    ****************************************************************************************************************************
    *                                               MAIN SCREEN BUTTONS HANDLING
    ****************************************************************************************************************************
    */
    private void workStart(){
            // The mode must be set before authenticateUser, because the success callback reads it
            // to pick the screen.
            requestMode = RequestMode.WORK_START;
            FingerprintManager.getInstance(this).authenticateUser(this);
    }

    private void startDayAtPark(){
        Intent intent = new Intent(this, ActivityStartDayAtPark.class);
        startActivity(intent);
    }

    /**
     * Picks one of three button layouts in order: before work when the current user is not
     * working, start-of-day while opening procedures or obstacles remain, otherwise during-day. It
     * reads the current user that checkFingerprintOnServerSide set, which is why it runs only at
     * the end of the download chain.
     */
    private void checkDayState(){
        if(!ParkConfig.getInstance().getCurrentUser().isWorking()){
            turnOnBeforeWorkState();
        } else if(!checkIfStartDayAtParkDone()){
            turnOnStartDayAtParkState();
        } else{
            turnOnDuringDayState();
        }
    }

    /**
     * True only when all four conditions hold; both list checks run first, each giving false for a
     * list never downloaded. Example: bands all set, closing procedures done, sale report sent but
     * cash report not, gives false.
     */
    private boolean checkEndDayAtPark(){
        boolean bandsDone = checkBands();
        boolean proceduresDone = checkEndProcedures();
        return proceduresDone && bandsDone && saleReportSent && cashReportSent;
    }

    private boolean checkEndProcedures(){
        boolean proceduresDone = true;
        // An empty list counts as done; null, a list that was never downloaded, as not done.
        if(endProceduresModels == null){
            return false;
        }
        // Stops at the first unfinished procedure, since one is enough to make the result false.
        for(ProceduresModel procedure : endProceduresModels){
            if(!procedure.isDone()) {
                proceduresDone = false;
                break;
            }
        }
        return proceduresDone;
    }

    private boolean checkBands(){
        boolean bandsDone = true;
        // Like the closing procedures, a band list that was never downloaded counts as not done.
        if(bandModels == null){
            return false;
        }
        for(BandModel band : bandModels){
            if(!band.isSet()){
                bandsDone = false;
                break;
            }
        }
        return bandsDone;
    }

    /**
     * Only the work-begin button is enabled; every other action waits until the user has started
     * work.
     */
    private void turnOnBeforeWorkState(){
        workBeginBtn.setEnabled(true);
        startDayAtParkBtn.setEnabled(false);
        endDayAtParkBtn.setEnabled(false);
        proceduresDuringDayBtn.setEnabled(false);
        weatherConditionsBtn.setEnabled(false);
        deliveriesBtn.setEnabled(false);
        invoiceBtn.setEnabled(false);
        workEndBtn.setEnabled(false);
        adminPanelBtn.setEnabled(false);
    }

    /**
     * Start-day and atmospheric conditions are the only actions available until the opening
     * checklist is complete.
     */
    private void turnOnStartDayAtParkState(){
        workBeginBtn.setEnabled(false);
        startDayAtParkBtn.setEnabled(true);
        endDayAtParkBtn.setEnabled(false);
        proceduresDuringDayBtn.setEnabled(false);
        weatherConditionsBtn.setEnabled(true);
        deliveriesBtn.setEnabled(false);
        invoiceBtn.setEnabled(false);
        workEndBtn.setEnabled(false);
        adminPanelBtn.setEnabled(false);
    }

    private void turnOnDuringDayState(){
        workBeginBtn.setEnabled(false);
        startDayAtParkBtn.setEnabled(false);
        // The end-of-day button stays enabled only while something is still missing; once bands,
        // closing procedures and both reports are complete it is disabled. Example: cashReportSent
        // false keeps it enabled.
        if(checkEndDayAtPark()){
            endDayAtParkBtn.setEnabled(false);
        } else{
            endDayAtParkBtn.setEnabled(true);
        }
        // Likewise the during-day procedures button is disabled once every during-day procedure is
        // done.
        if(proceduresDuringDayDone){
            proceduresDuringDayBtn.setEnabled(false);
        }else {
            proceduresDuringDayBtn.setEnabled(true);
        }
        weatherConditionsBtn.setEnabled(true);
        deliveriesBtn.setEnabled(false);
        invoiceBtn.setEnabled(true);
        workEndBtn.setEnabled(true);
        // None of the three states enables the admin panel or deliveries button.
        adminPanelBtn.setEnabled(false);
    }

    private boolean checkIfStartDayAtParkDone(){
        // Either list missing means the opening data was never downloaded, so the step counts as
        // not done; two empty lists count as done.
        if(startProceduresModels == null || startObstacleModels == null){
            return false;
        }
        for(ProceduresModel proceduresModel : startProceduresModels){
            if(!proceduresModel.isDone()){
                return false;
            }
        }

        // Obstacles are checked only after all opening procedures pass; any unfinished item in
        // either list returns false at once.
        for(ObstacleModel obstacleModel : startObstacleModels){
            if(!obstacleModel.isDone()){
                return false;
            }
        }
        return true;
    }

    private void endDayAtPark(){
        Intent intent = new Intent(this, ActivityEndDayAtPark.class);
        startActivity(intent);
    }

    private void showProceduresDuringDay(){
        requestMode = RequestMode.PROCEDURES;
        FingerprintManager.getInstance(this).authenticateUser(this);
    }

    private void showAtmosphericConditions(){
        startActivity(new Intent(this, AtmosphericConditionsActivity.class));
    }

    private void showInvoice(){
        requestMode = RequestMode.INVOICE;
        FingerprintManager.getInstance(this).authenticateUser(this);
    }

    private void showDeliveries(){
        requestMode = RequestMode.DELIVERIES;
        FingerprintManager.getInstance(this).authenticateUser(this);
    }

    private void workEnd(){
        requestMode = RequestMode.WORK_END;
        FingerprintManager.getInstance(this).authenticateUser(this);
    }

    //Check if device is already assigned to any park and goes to proper activity
    private void checkIfAssignedToParkAndProceed(){
        // When offline, checkNetworkState shows the retry dialog instead and no task is started.
        if (checkNetworkState()) {
            //start background check if user's device is assignet to park
            new GetAssignedParkIdAsyncTask().execute();
        }
    }

    //check network availibility and shows message if network is not connected
    private boolean checkNetworkState() {
        if(new NetworkUtils().isNetworkConnected(this)) return true;

        // The dialog is not cancelable, so the user must choose: try again reruns the whole check,
        // which shows this dialog again if still offline; quit finishes the activity.
        new AlertDialog.Builder(this, R.style.CustomDialogTheme).setCancelable(false).setTitle(getString(R.string.you_are_offline_title)).setMessage(getString(R.string.you_are_offline_error_message)).setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                checkIfAssignedToParkAndProceed();
            }
        }).setNegativeButton(getString(R.string.quit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                finish();
            }
        }).show();

        return false;
    }

    //background task checks if device is already assigned to any park. Then it shows appropriate activity.
    private class GetAssignedParkIdAsyncTask extends AsyncTask<Void, Void, DeviceToParkModel> {

        List<ParkModel> parkModelList;
        // Set when either call throws: a failed check says nothing about the assignment.
        boolean checkFailed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The main layout is hidden here and shown again only by GetParkConfigAsyncTask after
            // a known user is found, or by the later tasks.
            mainLayout.setVisibility(View.GONE);
            loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected DeviceToParkModel doInBackground(Void... params) {
            // Only the server's answer that the device has no park yields null without checkFailed,
            // which sends the device to the assign screen. After an exception in either call the
            // screen stays as it is, and the next resume checks again.
            DeviceToParkModel deviceToParkModel = null;
            try {
                // The park list is fetched first; if that call throws, the assignment is never
                // requested and checkFailed is set.
                parkModelList = new NetworkUtils().getParksList();
                deviceToParkModel = new NetworkUtils().isDeviceAssignedToPark(IdentifiingUtils.getUniqueDeviceId());
            } catch (Exception e) {
                e.printStackTrace();
                checkFailed = true;
            }

            return deviceToParkModel;
        }

        @Override
        protected void onPostExecute(DeviceToParkModel deviceToParkModel) {
            super.onPostExecute(deviceToParkModel);
            loader.setVisibility(View.GONE);

            if(deviceToParkModel != null){
                // The park list fills in name, address and city on the assignment before they are
                // shown, and the next stage loads the park configuration.
                setupParkConfig(deviceToParkModel, parkModelList);
                setupParkNameData(deviceToParkModel);
                getParkConfig(deviceToParkModel);
            } else if(!checkFailed){
                showAssignDeviceToParkActivity();
            }
        }
    }

    private void showAssignDeviceToParkActivity(){
        startActivity(new Intent(this, AssignDeviceToParkActivity.class));
        // Finishing removes this screen from the back stack, so leaving the assign screen does not
        // return here.
        finish();
    }

    //check if there is any registered user. If not show register screen
    private boolean checkIfUserExists(){
        // With no fingerprints registered on the device there is no one to match, so the register
        // screen opens and the chain stops.
        SparseArray<String> fingerprintsArray = FingerprintManager.getInstance(this).getRegisteredUniqueIds();
        if(fingerprintsArray == null || fingerprintsArray.size() == 0){
            showRegisterUserScreen();
            return false;
        } else {
            // Otherwise the result depends on whether a registered fingerprint belongs to a user
            // of this park.
            return checkFingerprintOnServerSide();
        }
    }

    private void showRegisterUserScreen(){
        Intent intent = new Intent(this, RegisterUserActivity.class);
        startActivity(intent);
        // This activity finishes so the register screen replaces it.
        finish();
    }

    // checks camera permission. If it's not granted - open requesting user for permission
    private void requestCameraPermission(){
        // Asks for the camera only when not yet granted; the answer arrives through the activity's
        // permission callback with request code 1001.
        if (checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1001);
        }
    }

    private boolean checkFingerprintOnServerSide(){
        SparseArray<String> fingerprintsArray = FingerprintManager.getInstance(this).getRegisteredUniqueIds();
        if(fingerprintsArray != null) {
            // Registered ids are tried in SparseArray order and, for each, the park's users in
            // list order; the first match becomes the current user. Example: registered ids A and
            // B with only B among the park's users makes B the current user.
            for (int i = 0; i < fingerprintsArray.size(); i++){
                String uniqueId = fingerprintsArray.valueAt(i).toString();
                for(UserModel user : ParkConfig.getInstance().getParkConfigModel().getUserModels()){
                    if(user.getUniqueId().equals(uniqueId)){
                        ParkConfig.getInstance().setCurrentUser(user);
                        return true;
                    }
                }
            }
        }
        // No registered id belongs to a user of this park, so the device is sent to registration.
        showRegisterUserScreen();
        return false;
    }

    //background task gets park config for given device
    private class GetParkConfigAsyncTask extends AsyncTask<DeviceToParkModel, Void, ParkConfigModel> {

        private DeviceToParkModel deviceToParkModel;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected ParkConfigModel doInBackground(DeviceToParkModel... params) {
            ParkConfigModel parkConfigModel = null;
            try {
                // Opening procedures, opening obstacles and the configuration are fetched in this
                // order; an exception skips the rest, leaves the configuration null and so ends
                // the chain with the main layout still hidden.
                deviceToParkModel = params[0];
                startProceduresModels = new NetworkUtils().getProcedures(deviceToParkModel, ReportType.OPEN);
                startObstacleModels = new NetworkUtils().getObstacles(deviceToParkModel, ReportType.OPEN);
                parkConfigModel = NetworkUtils.getInstance().getParkConfig(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return parkConfigModel;
        }

        @Override
        protected void onPostExecute(ParkConfigModel parkConfigModel) {
            super.onPostExecute(parkConfigModel);
            loader.setVisibility(View.GONE);
            if(parkConfigModel != null) {
                // The configuration must be stored before checkIfUserExists, which reads its user
                // list to find the current user.
                ParkConfig.getInstance().setParkConfigModel(parkConfigModel);
                ParkConfig.getInstance().setDeviceToParkModel(deviceToParkModel);
                if(checkIfUserExists()){
                    mainLayout.setVisibility(View.VISIBLE);
                    // The next stage runs only when a current user was found; otherwise a register
                    // screen has already replaced this one.
                    new GetProceduresDuringDayAsyncTask().execute();
                }
            }
        }
    }

    //background task downloads procedures during day from server
    private class GetProceduresDuringDayAsyncTask extends AsyncTask<Void, Void, ArrayList<ProceduresModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<ProceduresModel> doInBackground(Void... params) {
            ArrayList<ProceduresModel> procedures = null;
            try {
                // Uses the assignment stored in ParkConfig by the previous stage, so this task
                // must not run before GetParkConfigAsyncTask stores it.
                procedures = new NetworkUtils().getProcedures(ParkConfig.getInstance().getDeviceToParkModel(), ReportType.DURING_DAY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return procedures;
        }

        @Override
        protected void onPostExecute(ArrayList<ProceduresModel> proceduresModels) {
            super.onPostExecute(proceduresModels);
            loader.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            if(proceduresModels != null) {
                MainActivity.this.proceduresModels = proceduresModels;
                // An empty list counts as all done. A null result stops the chain here, so
                // CheckEndDayAtParkAsyncTask never runs and the buttons keep their layout state.
                boolean done = true;
                // No break, so every procedure is scanned; one unfinished item is enough to make
                // done false. Example: three procedures with the second unfinished give false.
                for(ProceduresModel model : proceduresModels){
                    if(!model.isDone()){
                        done = false;
                    }
                }
                if(done){
                    proceduresDuringDayDone = true;
                }else {
                    proceduresDuringDayDone = false;
                }
                new CheckEndDayAtParkAsyncTask().execute();
            }
        }
    }

    //background task downloads and checks all necessary data to end day at park (bands, procedures on the end of day, whether sale and cash reports were sent)
    private class CheckEndDayAtParkAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The four downloads run in order; if one throws, the later fields keep their
                // previous values, and a null list makes the matching check report not done.
                bandModels = new NetworkUtils().getBands(ParkConfig.getInstance().getDeviceToParkModel());
                endProceduresModels = new NetworkUtils().getProcedures(ParkConfig.getInstance().getDeviceToParkModel(), ReportType.CLOSE);
                saleReportSent = new NetworkUtils().wasSaleReportSent(ParkConfig.getInstance().getDeviceToParkModel());
                cashReportSent = new NetworkUtils().wasCashReportSend(ParkConfig.getInstance().getDeviceToParkModel());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            loader.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            // Button states are set even when the downloads failed, using whatever the fields
            // hold.
            checkDayState();
            // Camera permission is requested only once the whole chain has finished.
            requestCameraPermission();
        }
    }

    /**
     * Records which protected screen a pending fingerprint check should open.
     */
    private enum RequestMode{
        WORK_START,
        PROCEDURES,
        INVOICE,
        WORK_END,
        DELIVERIES,
    }

    /**
     * Starts the configuration stage, passing the assignment as the task's single parameter.
     */
    private void getParkConfig(DeviceToParkModel deviceToParkModel) {new GetParkConfigAsyncTask().execute(deviceToParkModel);}

    private void setupParkNameData(DeviceToParkModel deviceToParkModel){
        parkNameTv.setText(deviceToParkModel.getParkName());
        parkAddressTv.setText(deviceToParkModel.getParkAddress());
        parkCityTv.setText(deviceToParkModel.getParkCity());
    }

    /**
     * Copies name, address and city from the park whose id, turned into text, equals the assigned
     * id; with no match the assignment keeps its old values, and with several the last wins.
     * Example: assigned id "12" matches a park whose getParkId() gives 12, since 12+"" is "12".
     */
    private void setupParkConfig(DeviceToParkModel deviceToParkModel, List<ParkModel> parkModelList) {
        for(ParkModel parkModel : parkModelList){
            if(deviceToParkModel.getAssignedParkId().equals(parkModel.getParkId()+"")){
                deviceToParkModel.setParkName(parkModel.getName());
                deviceToParkModel.setParkAddress(parkModel.getAddress());
                deviceToParkModel.setParkCity(parkModel.getCity());
            }
        }
    }
}
