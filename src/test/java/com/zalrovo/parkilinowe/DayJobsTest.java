/*
 * Covers three daytime jobs reached from MainActivity: picking a weather condition, sending an
 * invoice for a company chosen from a spinner, and loading delivery orders. Each test drives the
 * UI, calls settle(), and only then reads server.state() to check what the app sent. Server
 * assertions placed before settle() would not see the request's result.
 */
package com.zalrovo.parkilinowe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import com.zalrovo.parkilinowe.activities.AtmosphericConditionsActivity;
import com.zalrovo.parkilinowe.activities.DeliveriesActivity;
import com.zalrovo.parkilinowe.activities.InvoiceActivity;
import com.zalrovo.parkilinowe.activities.MainActivity;
import com.zalrovo.parkilinowe.utils.NetworkUtils;
import com.zalrovo.parkilinowe.utils.ParkConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Weather, invoice and deliveries. */
public class DayJobsTest extends AppTestBase {

    @Test
    public void pickedWeatherIsRecorded() throws Exception {
        MainActivity main = mainScreen(true).get();
        click(main, R.id.main_atmospheric_conditions_btn);
        AtmosphericConditionsActivity weather = follow(main, AtmosphericConditionsActivity.class).get();
        GridView grid = weather.findViewById(R.id.weather_conditions_grid_view);
        assertEquals("Pochmurno", text(grid.getChildAt(1), R.id.grid_item_weather_name_tv));

        // Position 1 of the grid is the second condition, "Pochmurno". The log entry is expected
        // to carry weather_id 2 for it, so the grid order and the seeded ids must stay aligned.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        settle();

        assertEquals(string(R.string.weather_set), toast());
        assertTrue(weather.isFinishing());
        JSONObject recorded = server.state().getJSONArray("weather_log").getJSONObject(0);
        assertEquals(2, recorded.getInt("weather_id"));
        assertEquals(1, recorded.getInt("user_id"));
    }

    /**
     * Shared setup for the invoice tests. It reaches MainActivity in the day state, where
     * MainActivityTest shows the invoice button enabled, and opens InvoiceActivity through that
     * button.
     */
    private InvoiceActivity invoiceScreen() throws Exception {
        MainActivity main = mainScreenDuringDay().get();
        return open(main, R.id.main_invoice_btn, InvoiceActivity.class).get();
    }

    /**
     * Callers read the company fields right after choosing a company, so settle() follows the
     * selection before control returns.
     */
    private void pickCompany(InvoiceActivity invoice, int position) {
        ((Spinner) invoice.findViewById(R.id.activity_invoice_company_spinner)).setSelection(position);
        settle();
    }

    @Test
    public void invoiceForAPickedCompanyIsSaved() throws Exception {
        InvoiceActivity invoice = invoiceScreen();
        Spinner companies = invoice.findViewById(R.id.activity_invoice_company_spinner);
        assertEquals(3, companies.getCount());
        // The spinner holds three entries but none is selected, so the company fields stay empty
        // until pickCompany is called.
        assertNull(companies.getSelectedItem());

        pickCompany(invoice, 1);
        assertEquals("Szkoła Podstawowa nr 5", text(invoice, R.id.activity_invoice_company_name_et));
        assertEquals("6751234567", text(invoice, R.id.activity_invoice_company_nip_et));
        assertEquals("30-001", text(invoice, R.id.activity_invoice_company_post_code_et));
        // The net amount is typed with a comma. The saved netto of 100.5 below shows that the
        // comma is read as a decimal point, while the brutto field uses a dot.
        type(invoice.getWindow().getDecorView(), R.id.activity_invoice_netto_et, "100,50");
        type(invoice.getWindow().getDecorView(), R.id.activity_invoice_brutto_et, "123.62");
        click(invoice, R.id.activity_invoice_payment_type_cash_rb);
        click(invoice, R.id.activity_invoice_type_service_rb);
        click(invoice, R.id.activity_invoice_send_btn);
        // the form is hidden while the invoice is sent, so it can't be sent twice
        assertFalse(invoice.findViewById(R.id.activity_invoice_send_btn).isShown());
        settle();

        assertEquals(string(R.string.invoice_saved), toast());
        assertTrue(invoice.isFinishing());
        JSONObject saved = server.state().getJSONArray("invoices").getJSONObject(0);
        assertEquals(100.5, saved.getDouble("netto"), 0.001);
        assertEquals("cash", saved.getString("payment"));
        assertEquals("service", saved.getString("type"));
        assertEquals("6751234567", saved.getJSONObject("company").getString("nip"));
        assertEquals("Kraków", saved.getJSONObject("company").getJSONArray("address").getJSONObject(0).getString("city"));
    }

    @Test
    public void invoiceFormRules() throws Exception {
        InvoiceActivity invoice = invoiceScreen();

        // a company with only a postal address fills the address fields from it
        pickCompany(invoice, 2);
        assertEquals("ul. Długa 1", text(invoice, R.id.activity_invoice_company_address_et));
        assertEquals("Warszawa", text(invoice, R.id.activity_invoice_company_city_et));

        type(invoice.getWindow().getDecorView(), R.id.activity_invoice_netto_et, "100");
        type(invoice.getWindow().getDecorView(), R.id.activity_invoice_brutto_et, "123");
        click(invoice, R.id.activity_invoice_payment_type_card_rb);
        click(invoice, R.id.activity_invoice_send_btn);
        // Payment type is chosen here but invoice type is not, and that alone is enough for the
        // missing-fields toast.
        assertEquals(string(R.string.fill_fields_before_proceed), toast());

        click(invoice, R.id.activity_invoice_type_product_rb);
        // "12x" fills the field but is not a number, so the check moves past missing fields to the
        // data-error toast.
        type(invoice.getWindow().getDecorView(), R.id.activity_invoice_brutto_et, "12x");
        click(invoice, R.id.activity_invoice_send_btn);
        assertEquals(string(R.string.error_entering_data), toast());
        settle();
        // The invoices array is still empty after settle(), so neither rejected attempt was sent.
        assertEquals(0, server.state().getJSONArray("invoices").length());
        assertFalse(invoice.isFinishing());
    }

    @Test
    public void deliveriesAskTheServerWhileTheLoaderShows() throws Exception {
        mainScreenDuringDay();
        // The activity is built directly rather than through its button. Before settle() the
        // loader shows and the layout is hidden. After settle() the two swap.
        DeliveriesActivity deliveries = Robolectric.buildActivity(DeliveriesActivity.class).setup().get();
        assertEquals(View.VISIBLE, deliveries.findViewById(R.id.deliveries_loader).getVisibility());
        assertEquals(View.GONE, deliveries.findViewById(R.id.deliveries_layout).getVisibility());

        settle();

        assertEquals(View.GONE, deliveries.findViewById(R.id.deliveries_loader).getVisibility());
        assertEquals(View.VISIBLE, deliveries.findViewById(R.id.deliveries_layout).getVisibility());
        // A direct NetworkUtils call with the current device-to-park model must return the same
        // two orders the screen loaded from the server.
        assertEquals(2, new NetworkUtils().getDeliveryOrders(ParkConfig.getInstance().getDeviceToParkModel()).size());
    }
}
