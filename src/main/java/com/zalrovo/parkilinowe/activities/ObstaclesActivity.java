/*
 * Shows the obstacles passed in the launching intent, one zone at a time, and reports them to the
 * server. The zone names fill a spinner, and choosing a zone rebuilds the recycler adapter with
 * that zone's obstacles sorted by id. OK gathers qualifying obstacles from every zone and sends
 * them on a background task, closing the screen only when the send succeeds. A photo result is
 * announced to the media scanner and uploaded, and the returned URL is stored on the adapter's
 * pending obstacle. A layout listener hides both buttons while the soft keyboard is judged open.
 */
package com.zalrovo.parkilinowe.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.adapters.ObstaclesRecyclerAdapter;
import com.zalrovo.parkilinowe.enums.ReportType;
import com.zalrovo.parkilinowe.models.ObstacleModel;
import com.zalrovo.parkilinowe.utils.LogUtils;
import com.zalrovo.parkilinowe.utils.NetworkUtils;
import com.zalrovo.parkilinowe.utils.ParkConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ObstaclesActivity extends AppCompatActivity implements View.OnClickListener {

    private Button okBtn, cancelBtn;
    private ProgressBar loader;
    /**
     * True while the keyboard is judged open, so the buttons change visibility only when that
     * state flips, not on every layout pass.
     */
    private boolean isOpened;
    /**
     * The full list from the "obstacles" extra, covering all zones; the spinner, the per-zone
     * lists and confirm all read it.
     */
    private ArrayList<ObstacleModel> obstaclesList;

    private TextView titleTv;
    private Spinner routeSelectSpinner;
    private RecyclerView recyclerView;
    /**
     * Replaced each time a zone is selected; the photo upload always reads the image file and
     * target obstacle from whichever adapter is current.
     */
    private ObstaclesRecyclerAdapter obstaclesRecyclerAdapter;
    private ReportType reportType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obstacles);
        initWidgets();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.obstacles_ok_btn:
                confirm();
                break;
            case R.id.obstacles_cancel_btn:
                finish();
                break;
        }
    }

    /**
     * For request code 101 with RESULT_OK, the adapter's image file is first passed to the media
     * scanner. A failure there is only printed, so the upload still starts.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            try {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(obstaclesRecyclerAdapter.getImageFile())));
            } catch (final Exception exc) {
                exc.printStackTrace();
            }
            new UploadPhotoAsyncTask().execute(obstaclesRecyclerAdapter.getImageFile());
        }
    }

    /**
     * Registers a global layout listener on the main layout that is never removed. It is called
     * once from initWidgets, after the buttons it toggles are assigned.
     */
    public void setListenerToRootView() {
        final View activityRootView = getWindow().getDecorView().findViewById(R.id.obstacles_main_layout);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Treats a gap above 100 dp below the window's visible frame, which ends above the
                // soft keyboard and the navigation bar, as the keyboard being open. For example, a
                // 1920 px root with a frame ending at 1100 px gives 820, so at 3x density the
                // buttons are hidden; a gap of 0 or 300 px shows them again.
                Rect visibleFrame = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(visibleFrame);
                int heightDifference = activityRootView.getRootView().getHeight() - visibleFrame.bottom;
                if (heightDifference > 100 * getResources().getDisplayMetrics().density) {
                    if (!isOpened) {
                        okBtn.setVisibility(View.GONE);
                        cancelBtn.setVisibility(View.GONE);
                    }
                    isOpened = true;
                } else if (isOpened) {
                    okBtn.setVisibility(View.VISIBLE);
                    cancelBtn.setVisibility(View.VISIBLE);
                    isOpened = false;
                }
            }
        });
    }

    /**
     * Asks for external storage write access with request code 1001 when it is not yet granted. A
     * grant or refusal is not checked again in this class.
     */
    private void verifyStoragePermissions() {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            final String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            requestPermissions(permissions, 1001);
        }
    }

    /**
     * Collects from obstaclesList, so obstacles of zones not on screen count too. An obstacle
     * qualifies when isDone() is false and its status is not BD. With three obstacles, one done
     * and one BD, only the third is sent. An empty selection gets a toast and no network call.
     */
    private void confirm() {
        ArrayList<ObstacleModel> doneObstacles = new ArrayList<>();
        for (final ObstacleModel obstacleModel : obstaclesList) {
            if (!obstacleModel.isDone() && obstacleModel.getStatus() != ObstacleModel.Status.BD) {
                doneObstacles.add(obstacleModel);
            }
        }
        if (doneObstacles.isEmpty()) {
            Toast.makeText(this, getString(R.string.you_didnt_check_state), Toast.LENGTH_SHORT).show();
        } else {
            new SetDoneObstaclesAsyncTask().execute(doneObstacles);
        }
    }

    /**
     * Shows the loader while a photo is uploaded. The uploaded file is taken from the current
     * adapter, not from the task's argument.
     */
    private class UploadPhotoAsyncTask extends AsyncTask<File, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(final File... files) {
            String photoUrl;
            try {
                photoUrl = new NetworkUtils().uploadPhoto(obstaclesRecyclerAdapter.getImageFile());
            } catch (final Exception exc) {
                LogUtils.log("Error while uploading photo: " + exc.toString());
                exc.printStackTrace();
                // A null result tells onPostExecute to leave the obstacle's image URL unchanged.
                photoUrl = null;
            }
            return photoUrl;
        }

        @Override
        protected void onPostExecute(final String s) {
            super.onPostExecute(s);
            loader.setVisibility(View.GONE);
            // The URL goes to whichever obstacle the adapter marked for upload at the time the
            // task finishes.
            if (s != null && obstaclesRecyclerAdapter != null) {
                obstaclesRecyclerAdapter.getObstacleModelToUploadPhoto().setImageUrl(s);
            }
        }
    }

    /**
     * Sends the selected obstacles with the device-to-park model, the current user's id and the
     * report type. Any exception counts as failure.
     */
    private class SetDoneObstaclesAsyncTask extends AsyncTask<ArrayList<ObstacleModel>, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.setVisibility(View.VISIBLE);
        }

        @SafeVarargs
        @Override
        protected final Boolean doInBackground(final ArrayList<ObstacleModel>... params) {
            boolean isSet;
            try {
                isSet = new NetworkUtils().setDoneObstacles(ParkConfig.getInstance().getDeviceToParkModel(),
                        ParkConfig.getInstance().getCurrentUser().getUserId(), reportType, params[0]);
            } catch (final Exception exc) {
                exc.printStackTrace();
                isSet = false;
            }
            return isSet;
        }

        @Override
        protected void onPostExecute(final Boolean isSet) {
            super.onPostExecute(isSet);
            loader.setVisibility(View.GONE);
            // Only success closes the screen. On failure the loader is hidden and the screen stays
            // open, so the user can press OK again.
            if (isSet) {
                finish();
            }
        }
    }

    private void initWidgets() {
        isOpened = false;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        obstaclesList = getIntent().getParcelableArrayListExtra("obstacles");
        // The "report_type" extra is an index into ReportType.values(), and a missing extra gives
        // index 0, the first constant. An index outside the enum throws
        // ArrayIndexOutOfBoundsException.
        reportType = ReportType.values()[getIntent().getIntExtra("report_type", 0)];

        titleTv = findViewById(R.id.obstacles_title_tv);
        // Each report type currently gets the same title string.
        switch (reportType) {
            case OPEN:
                titleTv.setText(getString(R.string.obstacles_state));
                break;
            case DURING_DAY:
                titleTv.setText(getString(R.string.obstacles_state));
                break;
            case CLOSE:
                titleTv.setText(getString(R.string.obstacles_state));
                break;
        }

        // The spinner must be filled before setupRecyclerView, which reads its selected item. With
        // no obstacles there is no item, and the list starts empty.
        routeSelectSpinner = findViewById(R.id.obstacles_route_select_spinner);
        setupRoutesSpinner();

        recyclerView = findViewById(R.id.obstacles_recycler_view);
        setupRecyclerView();

        okBtn = findViewById(R.id.obstacles_ok_btn);
        okBtn.setOnClickListener(this);

        cancelBtn = findViewById(R.id.obstacles_cancel_btn);
        cancelBtn.setOnClickListener(this);

        loader = findViewById(R.id.obstacles_loader);

        // Must follow the button lookups, because the listener changes the buttons' visibility.
        setListenerToRootView();
        verifyStoragePermissions();
    }

    /**
     * Keeps the obstacles whose zone name equals routeName and sorts them by ascending id. For
     * example, ids 7, 3 and 5 come out as 3, 5, 7. A null routeName matches nothing, since
     * equals(null) is false, and gives an empty list.
     */
    private List getObstaclesListByRouteName(final String routeName) {
        List<ObstacleModel> groupedObstaclesList = new ArrayList<>();
        for (final ObstacleModel obstacleModel : obstaclesList) {
            if (obstacleModel.getZoneName().equals(routeName)) {
                groupedObstaclesList.add(obstacleModel);
            }
        }
        Collections.sort(groupedObstaclesList, new Comparator<ObstacleModel>() {
            @Override
            public int compare(final ObstacleModel o1, final ObstacleModel o2) {
                // Orders by the difference of the ids, so a negative value puts o1 first.
                return o1.getObstacleId() - o2.getObstacleId();
            }
        });
        return groupedObstaclesList;
    }

    /**
     * Builds the zone names in first-appearance order without repeats. For example, zones A, B, A,
     * C give [A, B, C].
     */
    private void setupRoutesSpinner() {
        List<String> routesList = new ArrayList<>();
        for (final ObstacleModel obstacleModel : obstaclesList) {
            if (!routesList.contains(obstacleModel.getZoneName())) {
                routesList.add(obstacleModel.getZoneName());
            }
        }
        final ArrayAdapter<String> spinnerAdapter =
                new ArrayAdapter<>(this, R.layout.spinner_item_obstacle_route_select, routesList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        routeSelectSpinner.setAdapter(spinnerAdapter);
        spinnerAdapter.notifyDataSetChanged();
        routeSelectSpinner.setSelection(0);
        routeSelectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Builds a fresh adapter for the chosen zone, dropping the previous one together
                // with any state it held.
                obstaclesRecyclerAdapter = new ObstaclesRecyclerAdapter(ObstaclesActivity.this, getObstaclesListByRouteName(routeSelectSpinner.getSelectedItem().toString()));
                recyclerView.setAdapter(obstaclesRecyclerAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Builds the first adapter from the spinner's current selection. The cast yields null when the
     * spinner has no items.
     */
    private void setupRecyclerView() {
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        obstaclesRecyclerAdapter = new ObstaclesRecyclerAdapter(this, getObstaclesListByRouteName((String) routeSelectSpinner.getSelectedItem()));
        recyclerView.setAdapter(obstaclesRecyclerAdapter);
    }
}
