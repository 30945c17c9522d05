/*
 * Lists the procedures passed in the launching intent under a title chosen by the report type. OK
 * collects the procedures the adapter reports as done and sends them to the server on a background
 * task, with the device-to-park model, the current user's id and the report type. The screen
 * closes only when the server call succeeds; cancel closes it without sending.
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

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.adapters.ProceduresRecyclerAdapter;
import com.zalrovo.parkilinowe.enums.ReportType;
import com.zalrovo.parkilinowe.models.ProceduresModel;
import com.zalrovo.parkilinowe.utils.NetworkUtils;
import com.zalrovo.parkilinowe.utils.ParkConfig;

import java.util.ArrayList;

public class ProceduresActivity extends AppCompatActivity implements View.OnClickListener {

    private Button okBtn, cancelBtn;
    private ProgressBar loader;

    private TextView titleTv;
    private RecyclerView recyclerView;
    private ProceduresRecyclerAdapter proceduresRecyclerAdapter;

    /**
     * Taken from the "procedures" extra and handed to the adapter; confirm later reads the
     * adapter's list rather than this field.
     */
    private ArrayList<ProceduresModel> proceduresModels;
    private ReportType reportType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_procedures);
        initWidgets();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_procedures_ok_btn:
                confirm();
                break;
            case R.id.start_procedures_cancel_btn:
                finish();
                break;
        }
    }

    /**
     * Filters the adapter's list by isDone(). Unlike the obstacles screen, an empty selection is
     * still sent.
     */
    private void confirm() {
        ArrayList<ProceduresModel> doneProcedures = new ArrayList<>();
        for (final ProceduresModel proceduresModel : proceduresRecyclerAdapter.getProceduresModelList()) {
            if (proceduresModel.isDone()) {
                doneProcedures.add(proceduresModel);
            }
        }
        new SetDoneProceduresAsyncTask().execute(doneProcedures);
    }

    /**
     * Shows the loader during the call and treats any exception as failure.
     */
    private class SetDoneProceduresAsyncTask extends AsyncTask<ArrayList<ProceduresModel>, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.setVisibility(View.VISIBLE);
        }

        @SafeVarargs
        @Override
        protected final Boolean doInBackground(final ArrayList<ProceduresModel>... params) {
            boolean isSet;
            try {
                isSet = new NetworkUtils().setDoneProcedures(ParkConfig.getInstance().getDeviceToParkModel(),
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
            // On failure the loader hides and the screen stays open for another attempt, with no
            // message shown.
            if (isSet) {
                finish();
            }
        }
    }

    private void initWidgets() {
        proceduresModels = getIntent().getParcelableArrayListExtra("procedures");
        // A missing extra gives index 0, the first ReportType constant; an index out of range
        // throws ArrayIndexOutOfBoundsException.
        reportType = ReportType.values()[getIntent().getIntExtra("report_type", 0)];

        titleTv = findViewById(R.id.procedures_title_tv);
        // Unlike the obstacles screen, each report type gets its own title.
        switch (reportType) {
            case OPEN:
                titleTv.setText(getString(R.string.start_procedures));
                break;
            case DURING_DAY:
                titleTv.setText(getString(R.string.procedures_during_day));
                break;
            case CLOSE:
                titleTv.setText(getString(R.string.end_procedures));
                break;
        }

        recyclerView = findViewById(R.id.start_procedures_recycler_view);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter must exist before OK can be pressed, because confirm reads its list.
        proceduresRecyclerAdapter = new ProceduresRecyclerAdapter(this, proceduresModels);
        recyclerView.setAdapter(proceduresRecyclerAdapter);

        okBtn = findViewById(R.id.start_procedures_ok_btn);
        okBtn.setOnClickListener(this);

        cancelBtn = findViewById(R.id.start_procedures_cancel_btn);
        cancelBtn.setOnClickListener(this);

        loader = findViewById(R.id.procedures_loader);
    }
}
