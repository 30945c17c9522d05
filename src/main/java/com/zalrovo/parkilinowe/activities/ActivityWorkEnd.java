/*
 * Shows the end-of-work screen, where the signed-in employee either picks zones again or logs out.
 * On creation it lists every configured zone, writes the names of each zone's assigned users onto
 * the zone and preselects the zones that already contain the current user's id. The OK button
 * gathers the selected zones; the background task logs the user in, then sends those zones, and
 * closes the screen on success. The end-work button asks for confirmation, then logs the user out
 * in the background and closes the screen on success. Zone and user data are read from, and zone
 * names written into, the shared ParkConfig.
 */
package com.zalrovo.parkilinowe.activities;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.adapters.ZonesRecyclerAdapter;
import com.zalrovo.parkilinowe.models.AssignToZoneModel;
import com.zalrovo.parkilinowe.models.UserModel;
import com.zalrovo.parkilinowe.models.ZoneModel;
import com.zalrovo.parkilinowe.utils.NetworkUtils;
import com.zalrovo.parkilinowe.utils.ParkConfig;

import java.util.ArrayList;
import java.util.List;

public class ActivityWorkEnd extends AppCompatActivity implements View.OnClickListener {

    private Button okBtn, endWorkBtn;
    private RecyclerView recyclerView;
    private TextView welcomeTv;
    private ProgressBar loader;
    /**
     * Holds the per-zone selection flags that checkAndAssignUserToZones reads back through
     * getAssignToZoneModels.
     */
    private ZonesRecyclerAdapter zonesRecyclerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_work_switch_zone);

        initWidgets();

    }

    private void initWidgets(){
        welcomeTv = findViewById(R.id.end_work_welcome_employee_tv);
        // With no current user the welcome text keeps whatever the layout shows.
        if(ParkConfig.getInstance().getCurrentUser() != null){
            welcomeTv.setText(getString(R.string.welcome) + " " + ParkConfig.getInstance().getCurrentUser().getUserName() + "!");
        }

        recyclerView = findViewById(R.id.end_work_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActivityWorkEnd.this);
        recyclerView.setLayoutManager(linearLayoutManager);

        List<AssignToZoneModel> assignToZoneModelList = new ArrayList<>();

        for (ZoneModel zoneModel: ParkConfig.getInstance().getParkConfigModel().getZoneModels()) {
            if(!zoneModel.getAssignedUserIds().isEmpty()){
                // Writes the names into the ZoneModel held by ParkConfig, so any other screen
                // reading the same config sees them; zones with no ids keep their previous names.
                zoneModel.setAssignedUserNames(getAssignedUserNamesFromIds(zoneModel.getAssignedUserIds()));
            }

            // A zone starts selected when its assigned ids contain the current user's id. With no
            // current user none starts selected.
            boolean assigned = false;
            for (Integer id: zoneModel.getAssignedUserIds()) {
                if(ParkConfig.getInstance().getCurrentUser() != null && id == ParkConfig.getInstance().getCurrentUser().getUserId()){
                    assigned = true;
                }
            }

            assignToZoneModelList.add(new AssignToZoneModel(zoneModel, assigned));
        }

        zonesRecyclerAdapter = new ZonesRecyclerAdapter(ActivityWorkEnd.this, assignToZoneModelList);
        recyclerView.setAdapter(zonesRecyclerAdapter);


        okBtn = findViewById(R.id.end_work_ok_btn);
        okBtn.setOnClickListener(this);

        endWorkBtn = findViewById(R.id.end_work_end_work_btn);
        endWorkBtn.setOnClickListener(this);

        loader = findViewById(R.id.end_work_loader);
    }

    /**
     * For each id, in the order given, scans all configured users and adds the name of every
     * match. Example: ids [4, 7] with users 7 "A" and 4 "B" give ["B", "A"]; an id with no
     * matching user adds nothing.
     */
    private List<String> getAssignedUserNamesFromIds(List<Integer> assignedUserIds){
        List<String> assignedUserNames = new ArrayList<>();

        for (int userId: assignedUserIds) {
            for (UserModel userModel: ParkConfig.getInstance().getParkConfigModel().getUserModels()) {
                if(userId == userModel.getUserId()){
                    assignedUserNames.add(userModel.getUserName());
                }
            }
        }

        return assignedUserNames;
    }

    private void logoutUser(){
        // Logging out only happens after the user confirms; the negative button just closes the
        // dialog.
        new AlertDialog.Builder(ActivityWorkEnd.this, R.style.CustomDialogTheme)
                .setTitle(getString(R.string.logout))
                .setMessage(getString(R.string.are_you_sure_work_end))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new UserLogoutAsyncTask().execute();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    private void checkAndAssignUserToZones(){
        List<AssignToZoneModel> assignedZones = new ArrayList<>();

        // Only zones whose flag is set are sent; the first zone list is not changed.
        for (AssignToZoneModel assignToZoneModel: zonesRecyclerAdapter.getAssignToZoneModels()) {
            if(assignToZoneModel.isAssigned()){
                assignedZones.add(assignToZoneModel);
            }
        }

        // Nothing is sent when no zone is selected; the toast tells the user to pick one.
        if(assignedZones.isEmpty()){
            Toast.makeText(ActivityWorkEnd.this, getString(R.string.no_zone_assigned), Toast.LENGTH_LONG).show();
        }
        else{
            new AssignEmployeeToZonesAsyncTask().execute(assignedZones);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.end_work_ok_btn:
                checkAndAssignUserToZones();
                break;
            case R.id.end_work_end_work_btn:
                logoutUser();
                break;
        }
    }

    private class UserLogoutAsyncTask extends AsyncTask<Void, Void, Boolean>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Starts false so that any exception, including one from a missing current user,
            // leaves the user on this screen.
            Boolean isLogged = false;

            try{
                isLogged = NetworkUtils.getInstance().logoutUser(ParkConfig.getInstance().getCurrentUser().getUserId());
            }
            catch (Exception exc){
                exc.printStackTrace();
            }

            return isLogged;
        }

        @Override
        protected void onPostExecute(Boolean isLoggedOut) {
            super.onPostExecute(isLoggedOut);

            loader.setVisibility(View.GONE);

            // On a false result the loader is hidden and the screen stays open with no message.
            if(isLoggedOut){
                finish();
            }
        }
    }

    private class AssignEmployeeToZonesAsyncTask extends AsyncTask<List<AssignToZoneModel>, Void, Boolean>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(List<AssignToZoneModel>... params) {
            Boolean isAssigned = false;

            try{
                // Assignment is attempted only when this login returns true; otherwise the result
                // stays false.
                boolean isLoggedIn = NetworkUtils.getInstance().loginUser(ParkConfig.getInstance().getCurrentUser().getUserId());

                if(isLoggedIn){
                    // params[0] is the list passed to execute by checkAndAssignUserToZones.
                    isAssigned = NetworkUtils.getInstance().assignUserToZones(ParkConfig.getInstance().getCurrentUser().getUserId(), params[0]);
                }
            }
            catch (Exception exc){
                exc.printStackTrace();
            }

            return isAssigned;
        }

        @Override
        protected void onPostExecute(Boolean isAssigned) {
            super.onPostExecute(isAssigned);

            loader.setVisibility(View.GONE);

            // On failure the screen stays open so the user can try again.
            if(isAssigned){
                finish();
            }
        }
    }
}
