package com.zalrovo.parkilinowe.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.adapters.IncomesInvoicesRecyclerAdapter;
import com.zalrovo.parkilinowe.adapters.IncomesSoldEntriesRecyclerAdapter;
import com.zalrovo.parkilinowe.models.IncomesInvoiceModel;
import com.zalrovo.parkilinowe.models.IncomesReportModel;
import com.zalrovo.parkilinowe.models.RouteModel;
import com.zalrovo.parkilinowe.utils.NetworkUtils;
import com.zalrovo.parkilinowe.utils.ParkConfig;

import java.util.List;

/**
 * Activity to handle ParkAdministrator incomes report. It shows 2 recycler views which are for
 * marking sold entries and marking invoices, and fields for providing other cash info. After
 * successful completing report activity close itself, otherwise person needs to fill each field.
 */
public class ActivityIncomes extends AppCompatActivity implements View.OnClickListener
{
    private RecyclerView salesEntriesRecyclerView, incomesInvoicesRecyclerView;
    private IncomesSoldEntriesRecyclerAdapter incomesSoldEntriesRecyclerAdapter;
    private IncomesInvoicesRecyclerAdapter incomesInvoicesRecyclerAdapter;
    private Button incomesInvoiceAddBtn, okBtn;
    private EditText dayReportEt, cardPaymentsEt, cancellationsEt, systemCancellationsEt, cashEt,
            notesEt;
    private ProgressBar loader;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incomes);

        initWidgets();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.incomes_invoice_add_btn:
                addInvoice();
                break;
            case R.id.incomes_ok_btn:
                sendReport();
                break;
        }
    }

    /**
     * Method which add new invoice element in list.
     */
    private void addInvoice()
    {
        // Adds an empty invoice row for the user to fill in.
        incomesInvoicesRecyclerAdapter.addNewInvoice();
    }

    /**
     * Method which initialize all widgets used in this activity.
     */
    private void initWidgets()
    {
        setupSoldEntriesList();
        setupInvoicesList();

        incomesInvoiceAddBtn = findViewById(R.id.incomes_invoice_add_btn);
        incomesInvoiceAddBtn.setOnClickListener(this);

        dayReportEt = findViewById(R.id.incomes_day_report_et);
        cardPaymentsEt = findViewById(R.id.incomes_card_payments_et);
        cancellationsEt = findViewById(R.id.incomes_cancellations_et);
        systemCancellationsEt = findViewById(R.id.incomes_system_cancellations_et);
        cashEt = findViewById(R.id.incomes_incomes_total_cash_et);
        notesEt = findViewById(R.id.incomes_invoice_notes_et);

        okBtn = findViewById(R.id.incomes_ok_btn);
        okBtn.setOnClickListener(this);

        loader = findViewById(R.id.incomes_loader);
    }

    /**
     * Method which set list of all RouteModels avaliable in Park which is used to mark how many of
     * each route model was sold.
     */
    private void setupSoldEntriesList()
    {
        salesEntriesRecyclerView = findViewById(R.id.incomes_sold_entries_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        salesEntriesRecyclerView.setLayoutManager(linearLayoutManager);

        incomesSoldEntriesRecyclerAdapter = new IncomesSoldEntriesRecyclerAdapter(this,
                ParkConfig.getInstance().getParkConfigModel().getRouteModels());
        salesEntriesRecyclerView.setAdapter(incomesSoldEntriesRecyclerAdapter);
    }

    /**
     * Method which set list of invoice elements in which ParkAdministrator can provide invoices
     * values.
     */
    private void setupInvoicesList()
    {
        incomesInvoicesRecyclerView = findViewById(R.id.incomes_invoices_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        incomesInvoicesRecyclerView.setLayoutManager(linearLayoutManager);

        incomesInvoicesRecyclerAdapter = new IncomesInvoicesRecyclerAdapter(this);
        incomesInvoicesRecyclerView.setAdapter(incomesInvoicesRecyclerAdapter);
    }

    /**
     * Method which send entered by user report data to the server. After checks if report was
     * correcty finished it uses AsyncTask to deal with it.
     */
    private void sendReport()
    {
        // Only these four fields must be non-empty. Notes may be empty, and an empty day report
        // fails parsing below and is reported by the catch.
        if (!cardPaymentsEt.getText().toString().isEmpty() &&
                !cancellationsEt.getText().toString().isEmpty()
                && !systemCancellationsEt.getText().toString().isEmpty() && !cashEt.getText().toString().isEmpty())
        {
            try
            {
                List<RouteModel> soldEntriesList = incomesSoldEntriesRecyclerAdapter.getRouteModelList();
                List<IncomesInvoiceModel> invoicesList = incomesInvoicesRecyclerAdapter.getInvoiceModelList();
                // A comma is replaced so "12,50" parses as 12.5, in each of the five amounts.
                float dayReportCash = Float.parseFloat(dayReportEt.getText().toString().replace(",", "."));
                float cardPayments = Float.parseFloat(cardPaymentsEt.getText().toString().replace(",", "."));
                float cancellations = Float.parseFloat(cancellationsEt.getText().toString().replace(",", "."));
                float systemCancellations = Float.parseFloat(systemCancellationsEt.getText().toString().replace(",", "."));
                float totalCash = Float.parseFloat(cashEt.getText().toString().replace(",", "."));
                String notes = notesEt.getText().toString();
                // The report holds the adapters' current sold-entry and invoice lists, together
                // with the parsed cash values.
                IncomesReportModel incomesReportModel =
                        new IncomesReportModel(soldEntriesList, invoicesList, dayReportCash, cardPayments,
                                cancellations, systemCancellations, totalCash, notes);
                new SendReportAsyncTask().execute(incomesReportModel);
            } catch (Exception exc)
            {
                // Any parse error shows the exception text, and nothing is sent.
                Toast.makeText(this, exc.toString(), Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(this, getString(R.string.fill_fields_before_proceed), Toast.LENGTH_SHORT).show();
    }

    /**
     * AsyncTask which handle sending incomes report to the server.
     */
    private class SendReportAsyncTask extends AsyncTask<IncomesReportModel, Void, Boolean>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(IncomesReportModel... incomesReportModels)
        {
            // Starts as false, so an exception during sending leaves the activity open.
            Boolean isSent = false;
            try
            {
                isSent = new NetworkUtils().sendCashReport(ParkConfig.getInstance().getCurrentUser().getUserId(),
                        ParkConfig.getInstance().getDeviceToParkModel(), incomesReportModels[0]);
            } catch (Exception exc)
            {
                exc.printStackTrace();
            }
            return isSent;
        }

        @Override
        protected void onPostExecute(Boolean sent)
        {
            super.onPostExecute(sent);
            loader.setVisibility(View.GONE);
            // Only a confirmed send closes the activity. Otherwise the entered data stays, so the
            // user can try again.
            if (sent)
                finish();
        }
    }
}
