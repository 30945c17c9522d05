/*
 * Runs the end-of-day checklist for a park: bands, closing procedures, the incomes report and the
 * daily card of sales. On every resume it fetches bands, then closing procedures, then whether the
 * sale and cash reports were sent, each background task starting the next one on success, with the
 * layout hidden behind a loader. Once all of these are loaded, checkState disables the buttons for
 * finished items and closes the screen when all four are done. Each checklist button stores a
 * RequestMode and asks for fingerprint authentication; only a successful identification opens the
 * matching screen.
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
import com.zalrovo.parkilinowe.models.BandModel;
import com.zalrovo.parkilinowe.models.ProceduresModel;
import com.zalrovo.parkilinowe.utils.FingerprintManager;
import com.zalrovo.parkilinowe.utils.LogUtils;
import com.zalrovo.parkilinowe.utils.NetworkUtils;
import com.zalrovo.parkilinowe.utils.ParkConfig;

import java.util.ArrayList;

public class ActivityEndDayAtPark extends AppCompatActivity implements View.OnClickListener,
        OnFingerprintIdentificationListener
{

    private Button bandsBtn, closingProceduresBtn, incomesBtn, dailyCardOfSalesBtn, backBtn;
    private ProgressBar loader;
    private RelativeLayout mainLayout;

    /**
     * These lists are filled by the fetch tasks and iterated by checkBands and checkProcedures, so
     * checkState may run only after both are set, which the task chain ensures. They are also
     * passed to BandsActivity and ProceduresActivity as parcelable extras.
     */
    private ArrayList<BandModel> bandModels;
    private ArrayList<ProceduresModel> proceduresModels;
    /**
     * If the first status request throws, neither flag changes; if only the second throws, only
     * saleReportSent is updated. Before any successful check, both flags are false.
     */
    private boolean saleReportSent, cashReportSent;

    private enum RequestMode
    {
        BANDS, PROCEDURES, INCOMES, DAILY_CARD_OF_SALES
    }

    /**
     * Set in onClick just before authentication and read when identification succeeds; it stays
     * null until a checklist button is pressed.
     */
    private RequestMode requestMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_day_at_park);
        initWidgets();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The listener is set here and cleared in onPause, so this activity is the registered
        // listener only while it is in the foreground.
        FingerprintManager.getInstance(this).setOnFingerprintIdentificationListener(this);
        // Fetching on every resume refreshes the checklist after returning from a sub-screen, so
        // an item just finished disables its button, or the whole screen finishes.
        new GetBandsAsyncTask().execute();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        FingerprintManager.getInstance(this).setOnFingerprintIdentificationListener(null);
    }

    @Override
    public void onFingerprintIdentificationSuccedeed(String fingerprintUniqueId)
    {
        // The fingerprint id is ignored; any successful identification opens the screen chosen by
        // the last button pressed.
        switch (requestMode)
        {
            case BANDS:
                Intent bandsActivityIntent = new Intent(this, BandsActivity.class);
                bandsActivityIntent.putParcelableArrayListExtra("bands", bandModels);
                startActivity(bandsActivityIntent);
                break;
            case PROCEDURES:
                Intent proceduresActivityIntent = new Intent(this, ProceduresActivity.class);
                proceduresActivityIntent.putParcelableArrayListExtra("procedures", proceduresModels);
                // The report type is sent as its ordinal, so reordering the ReportType constants
                // would change the value the procedures screen receives.
                proceduresActivityIntent.putExtra("report_type", ReportType.CLOSE.ordinal());
                startActivity(proceduresActivityIntent);
                break;
            case INCOMES:
                Intent incomesActivityIntent = new Intent(this, ActivityIncomes.class);
                startActivity(incomesActivityIntent);
                break;
            case DAILY_CARD_OF_SALES:
                Intent cardOfSalesActivityIntent = new Intent(this, ActivityCardOfSales.class);
                startActivity(cardOfSalesActivityIntent);
                break;
        }
    }

    /**
     * On failure nothing opens, and requestMode keeps its value until the next button press.
     */
    @Override
    public void onFingerprintIdentificationFailed()
    {

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.end_day_at_park_bands_btn:
                requestMode = RequestMode.BANDS;
                FingerprintManager.getInstance(this).authenticateUser(this);
                break;
            case R.id.end_day_at_park_closing_procedures:
                requestMode = RequestMode.PROCEDURES;
                FingerprintManager.getInstance(this).authenticateUser(this);
                break;
            case R.id.end_day_at_park_incomes_btn:
                requestMode = RequestMode.INCOMES;
                FingerprintManager.getInstance(this).authenticateUser(this);
                break;
            case R.id.end_day_at_park_card_of_sales_btn:
                requestMode = RequestMode.DAILY_CARD_OF_SALES;
                FingerprintManager.getInstance(this).authenticateUser(this);
                break;
            case R.id.end_day_at_park_back_btn:
                finish();
                break;
        }
    }

    private void initWidgets()
    {
        mainLayout = findViewById(R.id.end_day_at_park_layout);
        loader = findViewById(R.id.end_day_at_park_loader);

        bandsBtn = findViewById(R.id.end_day_at_park_bands_btn);
        bandsBtn.setOnClickListener(this);

        closingProceduresBtn = findViewById(R.id.end_day_at_park_closing_procedures);
        closingProceduresBtn.setOnClickListener(this);

        incomesBtn = findViewById(R.id.end_day_at_park_incomes_btn);
        incomesBtn.setOnClickListener(this);

        dailyCardOfSalesBtn = findViewById(R.id.end_day_at_park_card_of_sales_btn);
        dailyCardOfSalesBtn.setOnClickListener(this);

        backBtn = findViewById(R.id.end_day_at_park_back_btn);
        backBtn.setOnClickListener(this);
    }

    private void checkState()
    {
        // Both checks run before the condition so that both buttons are always updated; putting
        // them inside the && would short-circuit and leave later buttons unchanged.
        boolean bandsInit = checkBands();
        boolean proceduresInit = checkProcedures();
        checkSaleReport();
        checkCashReport();

        // For example, if every band is set, every procedure is done and both reports are sent,
        // all four buttons are disabled and the screen finishes. Otherwise it stays open with only
        // the unfinished items enabled.
        if (proceduresInit && bandsInit && saleReportSent && cashReportSent)
            finish();
    }

    private void checkSaleReport()
    {
        if (saleReportSent)
            dailyCardOfSalesBtn.setEnabled(false);
        else
            dailyCardOfSalesBtn.setEnabled(true);
    }

    private void checkCashReport()
    {
        if (cashReportSent)
            incomesBtn.setEnabled(false);
        else
            incomesBtn.setEnabled(true);
    }

    private boolean checkProcedures()
    {
        // An empty procedures list counts as complete and disables the button.
        boolean proceduresInit = true;
        for (ProceduresModel proceduresModel : proceduresModels)
        {
            if (!proceduresModel.isDone())
            {
                proceduresInit = false;
                break;
            }
        }

        if (proceduresInit)
            closingProceduresBtn.setEnabled(false);
        else
            closingProceduresBtn.setEnabled(true);

        return proceduresInit;
    }

    private boolean checkBands()
    {
        // An empty bands list counts as complete and disables the button.
        boolean bandsInit = true;
        for (BandModel bandModel : bandModels)
        {
            if (!bandModel.isSet())
            {
                bandsInit = false;
                break;
            }
        }

        if (bandsInit)
            bandsBtn.setEnabled(false);
        else
            bandsBtn.setEnabled(true);

        return bandsInit;
    }

    private class ReportsSentCheckerStatusAsyncTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            loader.setVisibility(View.VISIBLE);
            // The buttons stay hidden while data loads, so none can be pressed before the lists it
            // depends on are set.
            mainLayout.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                saleReportSent = new NetworkUtils().wasSaleReportSent(ParkConfig.getInstance()
                        .getDeviceToParkModel());
                cashReportSent = new NetworkUtils().wasCashReportSend(ParkConfig.getInstance()
                        .getDeviceToParkModel());
            } catch (Exception exc)
            {
                // The error is only logged, and the flags keep their earlier values.
                LogUtils.log("Error: " + exc);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            loader.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            checkState();
        }
    }

    private class GetEndProceduresAsyncTask extends AsyncTask<Void, Void, ArrayList<ProceduresModel>>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            loader.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<ProceduresModel> doInBackground(Void... voids)
        {
            ArrayList<ProceduresModel> proceduresModels = null;
            try
            {
                proceduresModels = new NetworkUtils().getProcedures(
                        ParkConfig.getInstance().getDeviceToParkModel(), ReportType.CLOSE);
            } catch (Exception exc)
            {
                exc.printStackTrace();
            }
            return proceduresModels;
        }

        @Override
        protected void onPostExecute(ArrayList<ProceduresModel> proceduresModels)
        {
            super.onPostExecute(proceduresModels);
            loader.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            // If the fetch fails, the chain stops here: the layout is shown with the button states
            // unchanged, and checkState is not called.
            if (proceduresModels != null)
            {
                ActivityEndDayAtPark.this.proceduresModels = proceduresModels;
                new ReportsSentCheckerStatusAsyncTask().execute();
            }
        }
    }

    private class GetBandsAsyncTask extends AsyncTask<Void, Void, ArrayList<BandModel>>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            loader.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<BandModel> doInBackground(Void... voids)
        {
            ArrayList<BandModel> bandModels = null;
            try
            {
                bandModels = new NetworkUtils().getBands(ParkConfig.getInstance().getDeviceToParkModel());
            } catch (Exception exc)
            {
                exc.printStackTrace();
            }
            return bandModels;
        }

        @Override
        protected void onPostExecute(ArrayList<BandModel> bandModels)
        {
            super.onPostExecute(bandModels);
            loader.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            if (bandModels != null)
            {
                ActivityEndDayAtPark.this.bandModels = bandModels;
                // Procedures are requested only after bands arrive, so both lists are set before
                // ReportsSentCheckerStatusAsyncTask calls checkState.
                new GetEndProceduresAsyncTask().execute();
            }
        }
    }
}
