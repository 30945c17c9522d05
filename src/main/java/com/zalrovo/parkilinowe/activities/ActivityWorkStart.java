/*
 * Shows the start-of-work screen, where the signed-in employee picks the zones to work in. It
 * greets the current user, lists every configured zone with the names of its assigned users
 * resolved from ParkConfig, and starts with no zone selected. Pressing OK collects the selected
 * zones; if there are any, a background task logs the user in and then assigns them. The screen
 * closes only when both succeed.
 */
package com.zalrovo.parkilinowe.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class ActivityWorkStart extends AppCompatActivity implements View.OnClickListener{

    private Button okBtn;
    private RecyclerView recyclerView;
    private TextView welcomeTv;
    private ProgressBar loader;
    private ZonesRecyclerAdapter zonesRecyclerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_start);

        initWidgets();
    }

    /**
     * Nothing is reloaded on resume; the zone list is built once in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();


    }

    private void initWidgets(){
        welcomeTv = findViewById(R.id.work_start_welcome_employee_tv);
        // With no current user the welcome text keeps whatever the layout shows.
        if(ParkConfig.getInstance().getCurrentUser() != null){
            welcomeTv.setText(getString(R.string.welcome) + " " + ParkConfig.getInstance().getCurrentUser().getUserName() + "!");
        }

        recyclerView = findViewById(R.id.work_start_zone_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActivityWorkStart.this);
        recyclerView.setLayoutManager(linearLayoutManager);

        List<AssignToZoneModel> assignToZoneModelList = new ArrayList<>();

        for (ZoneModel zoneModel: ParkConfig.getInstance().getParkConfigModel().getZoneModels()) {
            if(!zoneModel.getAssignedUserIds().isEmpty()){
                // Sets names on the shared ZoneModel held by ParkConfig; zones with no ids keep
                // their previous names.
                zoneModel.setAssignedUserNames(getAssignedUserNamesFromIds(zoneModel.getAssignedUserIds()));
            }
            // Every zone starts unselected, even one already listing the current user's id.
            assignToZoneModelList.add(new AssignToZoneModel(zoneModel, false));
        }

        zonesRecyclerAdapter = new ZonesRecyclerAdapter(ActivityWorkStart.this, assignToZoneModelList);
        recyclerView.setAdapter(zonesRecyclerAdapter);

        okBtn = findViewById(R.id.work_start_ok_btn);
        okBtn.setOnClickListener(this);

        loader = findViewById(R.id.work_start_loader);
    }

    /**
     * Keeps the order of the id list and adds one name per matching user; ids with no matching
     * user are skipped.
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

    private void checkAndAssignUserToZones(){
        List<AssignToZoneModel> assignedZones = new ArrayList<>();

        for (AssignToZoneModel assignToZoneModel: zonesRecyclerAdapter.getAssignToZoneModels()) {
            if(assignToZoneModel.isAssigned()){
                assignedZones.add(assignToZoneModel);
            }
        }

        // Empty selection shows a toast and sends nothing.
        if(assignedZones.isEmpty()){
            Toast.makeText(ActivityWorkStart.this, getString(R.string.no_zone_assigned), Toast.LENGTH_LONG).show();
        }
        else{
            new AssignEmployeeToZonesAsyncTask().execute(assignedZones);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.work_start_ok_btn:
                checkAndAssignUserToZones();
                break;
        }
    }

    private class AssignEmployeeToZonesAsyncTask extends AsyncTask<List<AssignToZoneModel>, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(List<AssignToZoneModel>... params) {
            Boolean isAssigned = false;

            try{
                // Assignment is sent only after a successful login; a false login leaves the
                // result false.
                boolean isLoggedIn = NetworkUtils.getInstance().loginUser(ParkConfig.getInstance().getCurrentUser().getUserId());

                if(isLoggedIn){
                    isAssigned = NetworkUtils.getInstance().assignUserToZones(ParkConfig.getInstance().getCurrentUser().getUserId(), params[0]);
                }
            }
            catch (Exception exc){
                exc.printStackTrace();
            }

            // Any exception, such as a missing current user, is caught and yields false.
            return isAssigned;
        }

        @Override
        protected void onPostExecute(Boolean isAssigned) {
            super.onPostExecute(isAssigned);

            loader.setVisibility(View.GONE);

            // On false the loader is hidden and the screen stays open for another try.
            if(isAssigned){
                finish();
            }
        }
    }
}
