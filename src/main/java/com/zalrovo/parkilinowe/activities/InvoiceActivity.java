/*
 * Invoice entry screen that loads known companies from the network, lets the user pick one to
 * prefill the buyer fields, and submits the completed invoice. onCreate binds the widgets and then
 * starts GetCompaniesAsyncTask. When that task returns a list, it stores the list in companiesList
 * and fills the spinner. A spinner selection copies that company's non-null fields into the form.
 * The send button runs validation and parsing, builds a SendInvoiceModel and hands it to
 * AddInvoiceAsyncTask. Both tasks swap the form for the loader while they run, and the screen
 * closes only after a successful send.
 */
package com.zalrovo.parkilinowe.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.zalrovo.parkilinowe.R;
import com.zalrovo.parkilinowe.adapters.NothingSelectedSpinnerAdapter;
import com.zalrovo.parkilinowe.models.AddressModel;
import com.zalrovo.parkilinowe.models.CompanyModel;
import com.zalrovo.parkilinowe.models.SendInvoiceModel;
import com.zalrovo.parkilinowe.utils.LogUtils;
import com.zalrovo.parkilinowe.utils.NetworkUtils;
import com.zalrovo.parkilinowe.utils.ParkConfig;

import java.util.ArrayList;
import java.util.List;

public class InvoiceActivity extends AppCompatActivity implements View.OnClickListener {

    private ProgressBar loader;
    private EditText nettoEt;
    private EditText bruttoEt;
    private EditText notesEt;
    private RadioGroup paymentRadioGroup;
    private RadioButton cashRadioButton;
    private RadioButton cardRadioButton;

    private RadioGroup typeRadioGroup;
    private RadioButton serviceRadioButton;
    private RadioButton productRadioButton;

    private CheckBox paperCbx;

    private Spinner companySpinner;
    private EditText companyNameEt;
    private EditText companyEmailEt;
    private EditText companyPhoneEt;
    private EditText companyNipEt;
    private EditText companyAddressEt;
    private EditText companyPostalCodeEt;
    private EditText companyCityEt;
    private EditText companyCountryEt;
    private RelativeLayout mainLayout;
    private String[] companySpinnerItems;
    /**
     * Set only when the company fetch returns a non-null list. Index i here is shown at spinner
     * position i + 1, so the list and the adapter must keep the same order.
     */
    private List<CompanyModel> companiesList;
    private Button sendBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        initWidgets();
        // Must run after initWidgets, because the task's onPreExecute changes loader and
        // mainLayout, which stay null until they are bound.
        new GetCompaniesAsyncTask().execute();
    }

    @Override
    public void onClick(View view) {
        // Only the send button registers this activity as its click listener, so that is the only
        // id handled here.
        switch (view.getId()) {
            case R.id.activity_invoice_send_btn:
                sendInvoice();
                break;
        }
    }

    private void initWidgets() {
        mainLayout = findViewById(R.id.invoice_layout);

        loader = findViewById(R.id.invoice_loader);

        nettoEt = findViewById(R.id.activity_invoice_netto_et);
        bruttoEt = findViewById(R.id.activity_invoice_brutto_et);
        notesEt = findViewById(R.id.activity_invoice_notes_et);

        paymentRadioGroup = findViewById(R.id.activity_invoice_payment_type_radio_group);
        cashRadioButton = findViewById(R.id.activity_invoice_payment_type_cash_rb);
        cardRadioButton = findViewById(R.id.activity_invoice_payment_type_card_rb);

        typeRadioGroup = findViewById(R.id.activity_invoice_type_radio_group);
        serviceRadioButton = findViewById(R.id.activity_invoice_type_service_rb);
        productRadioButton = findViewById(R.id.activity_invoice_type_product_rb);

        paperCbx = findViewById(R.id.activity_invoice_paper_cbx);

        companySpinner = findViewById(R.id.activity_invoice_company_spinner);
        companyNameEt = findViewById(R.id.activity_invoice_company_name_et);
        companyEmailEt = findViewById(R.id.activity_invoice_company_email_et);
        companyPhoneEt = findViewById(R.id.activity_invoice_company_phone_et);
        companyNipEt = findViewById(R.id.activity_invoice_company_nip_et);
        companyAddressEt = findViewById(R.id.activity_invoice_company_address_et);
        companyPostalCodeEt = findViewById(R.id.activity_invoice_company_post_code_et);
        companyCityEt = findViewById(R.id.activity_invoice_company_city_et);
        companyCountryEt = findViewById(R.id.activity_invoice_company_country_et);

        sendBtn = findViewById(R.id.activity_invoice_send_btn);
        sendBtn.setOnClickListener(this);
    }

    /**
     * Builds the names in the same order as companiesList. The selection listener depends on that
     * order to map a spinner position back to a company.
     */
    private void setupCompaniesSpinner() {
        List<String> companyNamesList = new ArrayList<>();
        for(CompanyModel companyModel : companiesList) {
            companyNamesList.add(companyModel.getCompanyName());
        }

        companySpinner.setPrompt(getString(R.string.enter_data_or_select_from_list));
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, companyNamesList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        companySpinner.setPrompt(getString(R.string.enter_data_or_select_from_list));

        // Wraps the name adapter so that a placeholder row comes first. With three companies, the
        // spinner holds four rows, and choosing row 2 loads companiesList.get(1).
        companySpinner.setAdapter(new NothingSelectedSpinnerAdapter(adapter, R.layout.spinner_item_nothing_selected, this));

        companySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // position 0 is the "nothing selected" placeholder
                if (position != 0)
                    setupCompanyData(companiesList.get(position - 1));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Writes a field only when the company has a value for it. A null value leaves whatever is
     * already in that field. For example, picking company A with an email and then company B
     * without one keeps A's email in the form.
     */
    private void setupCompanyData(CompanyModel companyModel) {
        if (companyModel.getCompanyName() != null)
            companyNameEt.setText(companyModel.getCompanyName());
        if (companyModel.getEmail() != null)
            companyEmailEt.setText(companyModel.getEmail());
        if (companyModel.getPhoneNumber() != null)
            companyPhoneEt.setText(companyModel.getPhoneNumber());
        if (companyModel.getNip() != null)
            companyNipEt.setText(companyModel.getNip());
        // The main address wins whenever it exists, even if some of its parts are null. The post
        // address is read only when there is no main address at all, and it never fills the gaps
        // of a partial main address.
        if (companyModel.getMainAddress() != null) {
            if (companyModel.getMainAddress().getAddress() != null)
                companyAddressEt.setText(companyModel.getMainAddress().getAddress());
            if (companyModel.getMainAddress().getPostalCode() != null)
                companyPostalCodeEt.setText(companyModel.getMainAddress().getPostalCode());
            if (companyModel.getMainAddress().getCity() != null)
                companyCityEt.setText(companyModel.getMainAddress().getCity());
            if (companyModel.getMainAddress().getCountry() != null)
                companyCountryEt.setText(companyModel.getMainAddress().getCountry());
        } else if (companyModel.getPostAddress() != null) {
            if (companyModel.getPostAddress().getAddress() != null)
                companyAddressEt.setText(companyModel.getPostAddress().getAddress());
            if (companyModel.getPostAddress().getPostalCode() != null)
                companyPostalCodeEt.setText(companyModel.getPostAddress().getPostalCode());
            if (companyModel.getPostAddress().getCity() != null)
                companyCityEt.setText(companyModel.getPostAddress().getCity());
            if (companyModel.getPostAddress().getCountry() != null)
                companyCountryEt.setText(companyModel.getPostAddress().getCountry());
        }
    }

    private void sendInvoice() {
        if (validateData()) {
            try {
                // Commas become dots so that "12,50" parses as 12.5. Input such as "1,2,3" becomes
                // "1.2.3", which throws NumberFormatException and ends up in the catch below.
                float netto = Float.parseFloat(nettoEt.getText().toString().replace(",", "."));
                float brutto = Float.parseFloat(bruttoEt.getText().toString().replace(",", "."));

                SendInvoiceModel.PaymentType paymentType;
                // validateData has already required cash or card to be checked, so any choice
                // other than cash here is card, which maps to TRANSFER.
                if (paymentRadioGroup.getCheckedRadioButtonId() == R.id.activity_invoice_payment_type_cash_rb)
                    paymentType = SendInvoiceModel.PaymentType.CASH;
                else
                    paymentType = SendInvoiceModel.PaymentType.TRANSFER;

                SendInvoiceModel.ProductType productType;
                // Same reasoning as payment: validation guarantees service or product, so anything
                // other than service becomes PRODUCT.
                if (typeRadioGroup.getCheckedRadioButtonId() == R.id.activity_invoice_type_service_rb)
                    productType = SendInvoiceModel.ProductType.SERVICE;
                else
                    productType = SendInvoiceModel.ProductType.PRODUCT;

                boolean isPaper = paperCbx.isChecked();

                String notes = notesEt.getText().toString();

                String companyName = companyNameEt.getText().toString();
                String companyEmail = companyEmailEt.getText().toString();
                String companyPhone = companyPhoneEt.getText().toString();
                String companyNip = companyNipEt.getText().toString();
                String address = companyAddressEt.getText().toString();
                String postCode = companyPostalCodeEt.getText().toString();
                String city = companyCityEt.getText().toString();
                String country = companyCountryEt.getText().toString();

                // The constructor takes address, city, country, postCode in that order, which
                // differs from the order of the fields on screen.
                AddressModel addressModel = new AddressModel(address, city, country, postCode);

                // The phone number is passed even though validateData does not require it, so it
                // may be an empty string.
                CompanyModel companyModel = new CompanyModel(companyName, companyEmail, companyPhone, companyNip, addressModel);

                SendInvoiceModel sendInvoiceModel = new SendInvoiceModel(netto, brutto, isPaper, notes, paymentType, productType, companyModel);
                new AddInvoiceAsyncTask().execute(sendInvoiceModel);
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.error_entering_data), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.fill_fields_before_proceed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each text field is checked only for emptiness, so a single space passes. Phone, notes and
     * the paper checkbox are optional. Both radio groups must have a selection.
     */
    private boolean validateData() {
        return (!nettoEt.getText().toString().isEmpty() && !bruttoEt.getText().toString().isEmpty() &&
        (cashRadioButton.isChecked() || cardRadioButton.isChecked()) &&
        (serviceRadioButton.isChecked() || productRadioButton.isChecked()) &&
        !companyNameEt.getText().toString().isEmpty() && !companyEmailEt.getText().toString().isEmpty() &&
        !companyNipEt.getText().toString().isEmpty() && !companyAddressEt.getText().toString().isEmpty() &&
        !companyPostalCodeEt.getText().toString().isEmpty() &&
        !companyCityEt.getText().toString().isEmpty() && !companyCountryEt.getText().toString().isEmpty());
    }

    /**
     * Runs the company download off the UI thread. Its pre and post hooks run on the UI thread and
     * toggle the loader and the form.
     */
    private class GetCompaniesAsyncTask extends AsyncTask<Void, Void, List<CompanyModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }

        @Override
        protected List<CompanyModel> doInBackground(Void... voids) {
            List<CompanyModel> companies;
            try {
                // A fresh NetworkUtils is created for each call, and no state is kept between
                // requests.
                companies = new NetworkUtils().getCompanies();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure turns into null. onPostExecute then shows the form with no spinner
                // adapter and leaves companiesList unset, but the user can still type the company
                // data by hand.
                companies = null;
            }
            return companies;
        }

        @Override
        protected void onPostExecute(List<CompanyModel> companyModels) {
            super.onPostExecute(companyModels);
            loader.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            // The spinner is set up only on success. A failed load skips setup and logging but
            // still restores the form above.
            if (companyModels != null) {
                companiesList = companyModels;
                setupCompaniesSpinner();

                // Writes the count and every company, including its main and post address lines
                // when present, to the app log.
                LogUtils.log("Companies size: " + companyModels.size());
                for(CompanyModel companyModel : companyModels) {
                    LogUtils.log("ID: " + companyModel.getCompanyId() + ", name: " + companyModel.getCompanyName() +
                            ", shortName: " + companyModel.getCompanyShortName() + ", nip: " + companyModel.getNip() +
                            ", email: " + companyModel.getEmail() + ", phone: " + companyModel.getPhoneNumber());
                    if (companyModel.getMainAddress() != null) {
                        LogUtils.log(" MainAddress address: " + companyModel.getMainAddress().getAddress()
                                + " , postal code: " + companyModel.getMainAddress().getPostalCode());
                    }
                    if (companyModel.getPostAddress() != null) {
                        LogUtils.log(" PostAddress address: " + companyModel.getPostAddress().getAddress() +
                                " , postal code: " + companyModel.getPostAddress().getPostalCode());
                    }
                }
            }
        }
    }

    /**
     * Sends one invoice. The form is hidden during the request, so it can't be sent twice, and
     * shown again when the request ends.
     */
    private class AddInvoiceAsyncTask extends AsyncTask<SendInvoiceModel, Void, Boolean> {

        /**
         * Hides the form before the request starts, on the UI thread.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loader.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(SendInvoiceModel... sendInvoiceModels) {
            Boolean success;
            try {
                // The user id comes from the current user stored in the ParkConfig singleton. Any
                // exception while reading it or sending, such as having no current user, is caught
                // below and treated as a failed send.
                success = new NetworkUtils().addInvoice(ParkConfig.getInstance().getCurrentUser().getUserId(),
                        ParkConfig.getInstance().getDeviceToParkModel(), sendInvoiceModels[0]);
            } catch (Exception e) {
                e.printStackTrace();
                // An exception is reported only as false, so the UI cannot tell a network error
                // apart from a rejected invoice.
                success = false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean send) {
            super.onPostExecute(send);
            loader.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            // When the result is false, no message is shown. The form reappears with its entered
            // values still in the views, so the user can press send again.
            if (send) {
                Toast.makeText(getApplicationContext(), getString(R.string.invoice_saved), Toast.LENGTH_SHORT).show();
                // Closes the screen after the success toast, returning to the previous activity.
                finish();
            }
        }
    }
}
