/*
 * Shows the start-of-day screen and keeps a person's fingerprint in front of the procedures and
 * checklist screens. Each time the screen resumes it registers itself for fingerprint callbacks
 * and starts a chain of two background loads: procedures first, then obstacles, the second only if
 * the first returned a list. When obstacles arrive, checkState disables the button of each fully
 * done list and closes the screen once both are done. A button press stores requestMode and asks
 * FingerprintManager to identify the user. A successful identification then opens the matching
 * screen with the loaded list and the OPEN report type.
 */
package com.zalrovo.parkilinowe.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.enums.ReportType;
import com.zalrovo.parkilinowe.interfaces.OnFingerprintIdentificationListener;
import com.zalrovo.parkilinowe.models.ObstacleModel;
import com.zalrovo.parkilinowe.models.ProceduresModel;
import com.zalrovo.parkilinowe.utils.FingerprintManager;
import com.zalrovo.parkilinowe.utils.LogUtils;
import com.zalrovo.parkilinowe.utils.NetworkUtils;
import com.zalrovo.parkilinowe.utils.ParkConfig;

import java.util.ArrayList;

public class ActivityStartDayAtPark extends AppCompatActivity implements View.OnClickListener, OnFingerprintIdentificationListener {

    private RelativeLayout mainLayout;
    private ProgressBar loader;
    private Button checklistBtn, startProceduresBtn, backBtn;
    /**
     * Set in onClick just before authentication starts, and read in the success callback to decide
     * which screen to open.
     */
    private  RequestMode requestMode;
    /**
     * Filled by GetStartObstaclesAsyncTask; replaced on every successful reload.
     */
    private ArrayList<ObstacleModel> obstacleModels;
    /**
     * Assigned before the obstacles load starts, so checkState can read it once obstacles arrive.
     */
    private ArrayList<ProceduresModel> proceduresModels;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_day_at_park);

        initWidgets();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the null listener in onPause, so identification results only reach this
        // screen while it is in the foreground.
        FingerprintManager.getInstance(this).setOnFingerprintIdentificationListener(this);

        // Runs on every resume, not just on creation, so coming back from the procedures or
        // checklist screen reloads completion state and may close this screen.
        new GetStartProceduresAsyncTask().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();

        FingerprintManager.getInstance(this).setOnFingerprintIdentificationListener(null);
    }

    private void initWidgets(){
        mainLayout = findViewById(R.id.start_day_at_park_layout);
        loader = findViewById(R.id.start_day_at_park_loader);
        checklistBtn = findViewById(R.id.start_day_at_park_checklist_btn);
        checklistBtn.setOnClickListener(this);
        startProceduresBtn = findViewById(R.id.start_day_at_park_start_procedures_btn);
        startProceduresBtn.setOnClickListener(this);
        backBtn = findViewById(R.id.start_day_at_park_back_btn);
        backBtn.setOnClickListener(this);

    }



    @Override
    public void onFingerprintIdentificationSuccedeed(String fingerprintUniqueId) {
        // Picks the target screen from the mode stored by the last button press.
        switch (requestMode){
            case PROCEDURES:
                Intent startProcedurseIntent = new Intent(ActivityStartDayAtPark.this, ProceduresActivity.class);
                startProcedurseIntent.putParcelableArrayListExtra("procedures", proceduresModels);
                // The report type travels as its enum ordinal, an int, so the receiving screen
                // must map it back with the same ReportType order.
                startProcedurseIntent.putExtra("report_type", ReportType.OPEN.ordinal());
                startActivity(startProcedurseIntent);
                break;
            case CHECKLIST:
                Intent checklistIntent = new Intent(ActivityStartDayAtPark.this, ObstaclesActivity.class);
                checklistIntent.putParcelableArrayListExtra("obstacles", obstacleModels);
                checklistIntent.putExtra("report_type", ReportType.OPEN.ordinal());
                startActivity(checklistIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFingerprintIdentificationFailed() {

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.start_day_at_park_checklist_btn:
                requestMode = RequestMode.CHECKLIST;
                // The result does not come back from this call but later through
                // onFingerprintIdentificationSucceeded or onFingerprintIdentificationFailed.
                FingerprintManager.getInstance(this).authenticateUser(ActivityStartDayAtPark.this);
                break;
            case R.id.start_day_at_park_start_procedures_btn:
                requestMode = RequestMode.PROCEDURES;
                FingerprintManager.getInstance(this).authenticateUser(ActivityStartDayAtPark.this);
                break;
            case R.id.start_day_at_park_back_btn:
                finish();
                break;
        }
    }



    /**
     * Second step of the load chain, started only from the procedures task's onPostExecute.
     */
    private class GetStartObstaclesAsyncTask extends AsyncTask<Void, Void, ArrayList<ObstacleModel>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Hides the buttons while loading so none can be pressed with half-loaded data.
            loader.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<ObstacleModel> doInBackground(Void... params) {
            ArrayList<ObstacleModel> obstacleModelArrayList = null;

            // Any exception leaves the result null, which onPostExecute reads as no data.
            try{
                obstacleModelArrayList = new NetworkUtils().getObstacles(ParkConfig.getInstance().getDeviceToParkModel(), ReportType.OPEN);
            }
            catch (Exception exc){
                exc.printStackTrace();
            }

            return obstacleModelArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<ObstacleModel> obstacleModelArrayList) {
            super.onPostExecute(obstacleModelArrayList);

            loader.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);

            // On null the layout is shown again but the obstacle list and the button states are
            // left unchanged and checkState is not run.
            if(obstacleModelArrayList != null){
                for (ObstacleModel obstacleModel: obstacleModelArrayList) {
                    LogUtils.log("Obstacle id: " + obstacleModel.getObstacleId());

                    if(obstacleModel.isDone()){
                        LogUtils.log(obstacleModel.getObstacleName() + " is done");
                    }
                    else{
                        LogUtils.log(obstacleModel.getObstacleName() + " is not done");
                    }
                }

                obstacleModels = obstacleModelArrayList;

                // Both lists are non-null here because this task only starts after
                // proceduresModels was set.
                checkState();
            }

        }
    }

    /**
     * First step of the load chain started from onResume.
     */
    private class GetStartProceduresAsyncTask extends AsyncTask<Void, Void, ArrayList<ProceduresModel>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loader.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<ProceduresModel> doInBackground(Void... params) {
            ArrayList<ProceduresModel> proceduresModelArrayList = null;
            try{
                proceduresModelArrayList = new NetworkUtils().getProcedures(ParkConfig.getInstance().getDeviceToParkModel(), ReportType.OPEN);
            }
            catch (Exception exc){
                exc.printStackTrace();
            }

            return proceduresModelArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<ProceduresModel> proceduresModelArrayList) {
            super.onPostExecute(proceduresModelArrayList);

            loader.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);

            // If procedures fail to load, obstacles are never requested and the completion check
            // does not happen.
            if(proceduresModelArrayList != null){
                proceduresModels = proceduresModelArrayList;

                // obstacles are loaded only after the procedures are known
                new GetStartObstaclesAsyncTask().execute();
            }
        }
    }

    /**
     * Both checks run before the test so both buttons get updated. Example: three procedures all
     * done and one of two obstacles not done disables the procedures button, enables the checklist
     * button and keeps the screen open.
     */
    private void checkState(){
        boolean proceduresDone = checkProcedures();
        boolean obstaclesDone = checkObstacles();

        if(proceduresDone && obstaclesDone){
            finish();
        }
    }

    /**
     * Stops at the first unfinished procedure; an empty list counts as done and disables the
     * button.
     */
    private boolean checkProcedures(){
        boolean isDone = true;
        for (ProceduresModel procedure: proceduresModels) {

            if(!procedure.isDone()){
                isDone = false;
                break;
            }
        }

        if(isDone){
            startProceduresBtn.setEnabled(false);
        }
        else{
            startProceduresBtn.setEnabled(true);
        }

        return isDone;
    }

    /**
     * Same rule as checkProcedures for obstacles: an empty list counts as done.
     */
    private boolean checkObstacles(){
        boolean isDone = true;
        for (ObstacleModel obstacle: obstacleModels) {
            if(!obstacle.isDone()){
                isDone = false;
                break;
            }
        }

        if(isDone){
            checklistBtn.setEnabled(false);
        }
        else{
            checklistBtn.setEnabled(true);
        }

        return isDone;
    }

    private enum RequestMode{
        CHECKLIST,
        PROCEDURES
    }

}
