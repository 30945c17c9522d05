/*
 * Exercises the end-of-day screen and the jobs behind its buttons: counting bands, closing
 * procedures, the cash report in ActivityIncomes and the card of sales. Tests seed server.state()
 * directly to mark some jobs as already done. They then open ActivityEndDayAtPark from
 * MainActivity in the day state. Each test checks that a job's button turns disabled once that
 * job's report is on the server, as re-read when the screen resumes through back(). The main field
 * keeps the MainActivity controller so tests can resume it later.
 */
package com.zalrovo.parkilinowe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zalrovo.parkilinowe.activities.ActivityCardOfSales;
import com.zalrovo.parkilinowe.activities.ActivityEndDayAtPark;
import com.zalrovo.parkilinowe.activities.ActivityIncomes;
import com.zalrovo.parkilinowe.activities.BandsActivity;
import com.zalrovo.parkilinowe.activities.MainActivity;
import com.zalrovo.parkilinowe.activities.ProceduresActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** The end of the day, bands, incomes and the card of sales. */
public class EndOfDayTest extends AppTestBase {

    /**
     * Holds the most recent MainActivity controller, set by endDay() or directly by a test, so it
     * can be resumed with back().
     */
    private ActivityController<MainActivity> main;

    /**
     * Opens the end-of-day screen by clicking its button on MainActivity. The main controller
     * stays in the field for later resumes.
     */
    private ActivityController<ActivityEndDayAtPark> endDay() throws Exception {
        main = mainScreenDuringDay();
        click(main.get(), R.id.main_end_day_at_park_btn);
        return follow(main.get(), ActivityEndDayAtPark.class);
    }

    /** Bands counted, closing tasks done and the sale report sent, by user 2. */
    private void allButCashReportDone() throws Exception {
        // Every band gets count 10 with isset_today 1, the same pair the band test expects after a
        // real send.
        JSONArray bands = server.state().getJSONArray("bands");
        for (int i = 0; i < bands.length(); i++)
            bands.getJSONObject(i).put("count", 10).put("isset_today", 1);
        // Tasks 4 and 5 go into the "c" map with user 2 as their value. Tests remove one of them
        // to leave a single closing step open.
        for (int taskId = 4; taskId <= 5; taskId++)
            server.state().getJSONObject("done_tasks").getJSONObject("c").put("" + taskId, 2);
        server.state().getJSONArray("sale_reports").put(new JSONObject().put("park_id", "1").put("user_id", 2));
    }

    @Test
    public void endOfDayClosesOnceTheLastStepIsDone() throws Exception {
        allButCashReportDone();
        // With task 5 removed, the closing procedures are open alongside the cash report, which is
        // not seeded yet.
        server.state().getJSONObject("done_tasks").getJSONObject("c").remove("5");
        ActivityController<ActivityEndDayAtPark> endDay = endDay();
        // Bands and card of sales are disabled because their data is already on the server.
        // Closing procedures and incomes are still open, so their buttons are enabled.
        assertFalse(enabled(endDay.get(), R.id.end_day_at_park_bands_btn));
        assertFalse(enabled(endDay.get(), R.id.end_day_at_park_card_of_sales_btn));
        assertTrue(enabled(endDay.get(), R.id.end_day_at_park_closing_procedures));
        assertTrue(enabled(endDay.get(), R.id.end_day_at_park_incomes_btn));

        // The cash report is put on the server before the procedures screen opens. Finishing task
        // 5 therefore leaves nothing undone.
        server.state().getJSONArray("cash_reports").put(new JSONObject().put("park_id", "1").put("user_id", 2));
        ProceduresActivity procedures = open(endDay.get(), R.id.end_day_at_park_closing_procedures, ProceduresActivity.class).get();
        assertEquals(string(R.string.end_procedures), text(procedures, R.id.procedures_title_tv));
        // Row 1 of the closing list is ticked and sent. The stored value for task 5 is then 1,
        // while the seeded tasks hold 2, which tells the screen's own write apart from the seed.
        row(procedures, R.id.start_procedures_recycler_view, 1).performClick();
        click(procedures, R.id.start_procedures_ok_btn);
        settle();

        assertEquals(1, server.state().getJSONObject("done_tasks").getJSONObject("c").getInt("5"));
        // Resuming the end-of-day screen re-reads the jobs. With every one done, the screen
        // finishes.
        back(endDay);
        assertTrue(endDay.get().isFinishing());
    }

    @Test
    public void bandCountsAreSentOnlyWhenEveryBandHasOne() throws Exception {
        ActivityController<ActivityEndDayAtPark> endDay = endDay();
        BandsActivity bands = open(endDay.get(), R.id.end_day_at_park_bands_btn, BandsActivity.class).get();
        View yellow = row(bands, R.id.bands_recycler_view, 0);
        assertEquals("Opaski żółte", text(yellow, R.id.list_row_band_name_tv));
        // Row 1 shows the red band's last count as seeded on the server, before any new number is
        // typed.
        assertEquals("40", text(row(bands, R.id.bands_recycler_view, 1), R.id.list_row_band_last_count_state_tv));

        type(yellow, R.id.list_row_band_number_et, "12");
        click(bands, R.id.bands_ok_btn);
        assertEquals(string(R.string.enter_all_bands_numbers), toast());

        type(row(bands, R.id.bands_recycler_view, 1), R.id.list_row_band_number_et, "35");
        click(bands, R.id.bands_ok_btn);
        settle();

        assertTrue(bands.isFinishing());
        JSONObject red = server.state().getJSONArray("bands").getJSONObject(1);
        assertEquals(35, red.getInt("count"));
        // isset_today is stored as 1 alongside the count, matching the pair seeded by
        // allButCashReportDone for bands already counted.
        assertEquals(1, red.getInt("isset_today"));
        assertEquals(12, server.state().getJSONArray("bands").getJSONObject(0).getInt("count"));
        back(endDay);
        assertFalse(enabled(endDay.get(), R.id.end_day_at_park_bands_btn));
    }

    @Test
    public void recycledBandRowsKeepEachBandsCount() throws Exception {
        // Ids 3 to 30 add 28 bands to the two seeded ones, giving 30 rows, so index 29 is the last
        // row.
        for (int bandId = 3; bandId <= 30; bandId++)
            server.state().getJSONArray("bands").put(new JSONObject().put("bands_id", bandId)
                    .put("name", "Opaski " + bandId).put("count", 0).put("isset_today", 0));
        BandsActivity bands = open(endDay().get(), R.id.end_day_at_park_bands_btn, BandsActivity.class).get();

        type(row(bands, R.id.bands_recycler_view, 0), R.id.list_row_band_number_et, "12");
        type(row(bands, R.id.bands_recycler_view, 29), R.id.list_row_band_number_et, "7");

        assertEquals("12", text(row(bands, R.id.bands_recycler_view, 0), R.id.list_row_band_number_et));
        assertEquals("7", text(row(bands, R.id.bands_recycler_view, 29), R.id.list_row_band_number_et));
        assertEquals("", text(row(bands, R.id.bands_recycler_view, 15), R.id.list_row_band_number_et));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void bandButtonsShowOnADenseScreenWithTheKeyboardClosed() throws Exception {
        BandsActivity bands = open(endDay().get(), R.id.end_day_at_park_bands_btn, BandsActivity.class).get();

        assertEquals(View.VISIBLE, bands.findViewById(R.id.bands_ok_btn).getVisibility());
    }

    @Test
    public void cashReportCarriesTicketsInvoicesAndFigures() throws Exception {
        ActivityController<ActivityEndDayAtPark> endDay = endDay();
        ActivityIncomes incomes = open(endDay.get(), R.id.end_day_at_park_incomes_btn, ActivityIncomes.class).get();
        assertEquals("Trasa czerwona", text(row(incomes, R.id.incomes_sold_entries_recycler_view, 1), R.id.list_row_incomes_sold_entries_name_tv));

        // Row 0's set button opens a tickets dialog. The 10 normal and 4 half tickets typed there
        // come back in the report as the first route's normal_tickets and discount_tickets.
        row(incomes, R.id.incomes_sold_entries_recycler_view, 0).findViewById(R.id.list_row_incomes_sold_entries_set_btn).performClick();
        AlertDialog tickets = dialog();
        type(tickets.getWindow().getDecorView(), R.id.dialog_incomes_sold_normal_tickets_et, "10");
        type(tickets.getWindow().getDecorView(), R.id.dialog_incomes_sold_half_tickets_et, "4");
        ok(tickets);
        assertEquals("4", text(row(incomes, R.id.incomes_sold_entries_recycler_view, 0), R.id.list_row_sold_entries_half_tickets_tv));

        click(incomes, R.id.incomes_invoice_add_btn);
        AlertDialog invoice = dialog();
        type(invoice.getWindow().getDecorView(), R.id.dialog_incomes_invoice_name_et, "FV 12/2026");
        type(invoice.getWindow().getDecorView(), R.id.dialog_incomes_invoice_price_et, "250,00");
        ok(invoice);
        // The first OK lacks the number of people and the payment type. The toast shows, and the
        // same dialog object stays usable, so it is completed and confirmed again.
        assertEquals(string(R.string.fill_fields_before_proceed), toast());
        type(invoice.getWindow().getDecorView(), R.id.dialog_incomes_invoice_number_of_people_et, "5");
        invoice.findViewById(R.id.dialog_incomes_invoice_type_cash_rb).performClick();
        ok(invoice);
        // Only the complete invoice closes the dialog and adds a row to the invoices list.
        assertFalse(invoice.isShowing());
        assertEquals("FV 12/2026", text(row(incomes, R.id.incomes_invoices_recycler_view, 0), R.id.list_row_incomes_invoices_name_tv));

        // Amounts accept either a comma or a dot: "1200,50" is sent as 1200.5 and "880.5" as
        // 880.5.
        type(incomes.getWindow().getDecorView(), R.id.incomes_day_report_et, "1200,50");
        type(incomes.getWindow().getDecorView(), R.id.incomes_card_payments_et, "300");
        type(incomes.getWindow().getDecorView(), R.id.incomes_cancellations_et, "20");
        click(incomes, R.id.incomes_ok_btn);
        // The incomes form is refused while system cancellations and total cash are still blank.
        assertEquals(string(R.string.fill_fields_before_proceed), toast());

        type(incomes.getWindow().getDecorView(), R.id.incomes_system_cancellations_et, "0");
        type(incomes.getWindow().getDecorView(), R.id.incomes_incomes_total_cash_et, "880.5");
        click(incomes, R.id.incomes_ok_btn);
        settle();

        assertTrue(incomes.isFinishing());
        JSONObject report = server.state().getJSONArray("cash_reports").getJSONObject(0);
        assertEquals(1200.5, report.getJSONObject("rapport").getDouble("amount"), 0.001);
        assertEquals(880.5, report.getJSONObject("rapport").getDouble("cash"), 0.001);
        assertEquals(10, report.getJSONArray("route").getJSONObject(0).getInt("normal_tickets"));
        assertEquals(4, report.getJSONArray("route").getJSONObject(0).getInt("discount_tickets"));
        JSONObject sentInvoice = report.getJSONArray("invoices").getJSONObject(0);
        // A cash invoice is sent with the type "gotówka", and "250,00" arrives as 250.0.
        assertEquals("gotówka", sentInvoice.getString("type"));
        assertEquals(250.0, sentInvoice.getDouble("amount"), 0.001);
        back(endDay);
        assertFalse(enabled(endDay.get(), R.id.end_day_at_park_incomes_btn));
    }

    @Test
    public void cardOfSalesGroupsProductsAndSendsTheSoldOnes() throws Exception {
        ActivityController<ActivityEndDayAtPark> endDay = endDay();
        ActivityCardOfSales sales = open(endDay.get(), R.id.end_day_at_park_card_of_sales_btn, ActivityCardOfSales.class).get();
        // Expected rows in order. headers[i] marks company headers, which interleave with their
        // products, and picks the header or product text view to read at each index.
        String[] rows = {"Lody Polar", "Lody waniliowe", "Produkty parku", "Woda 0,5 l", "Napoje Zdrój", "Sok jabłkowy", "Lemoniada"};
        boolean[] headers = {true, false, true, false, true, false, false};
        for (int i = 0; i < rows.length; i++)
            assertEquals(rows[i], text(row(sales, R.id.card_of_sales_recycler_view, i),
                    headers[i] ? R.id.header_card_of_sales_company_name_tv : R.id.list_row_card_of_sales_product_name_tv));

        // Each pair is {row index, amount}. Rows 1, 3 and 6 are product rows in the table above,
        // so the header rows are never given an amount.
        int[][] amounts = {{1, 3}, {3, 1}, {6, 2}};
        for (int[] amount : amounts) {
            row(sales, R.id.card_of_sales_recycler_view, amount[0]).findViewById(R.id.list_row_card_of_sales_set_amount_price_btn).performClick();
            type(dialog().getWindow().getDecorView(), R.id.dialog_set_amount_price_amount_et, "" + amount[1]);
            ok(dialog());
        }
        // The expected text uses String.format with the default locale, so its decimal separator
        // matches the price shown in row 6 after an amount of 2.
        assertEquals(String.format("%.2f zł", 15.0f),
                text(row(sales, R.id.card_of_sales_recycler_view, 6), R.id.list_row_card_of_sales_price_tv));

        // a report the server refuses keeps the screen and its amounts for another try
        server.state().getJSONObject("devices").remove(DEVICE);
        click(sales, R.id.card_of_sales_ok_btn);
        settle();
        assertFalse(sales.isFinishing());
        assertEquals(0, server.state().getJSONArray("sale_reports").length());

        // Reassigning the device lets the same screen, with its amounts kept, send the report
        // successfully.
        assignThisDevice();
        click(sales, R.id.card_of_sales_ok_btn);
        settle();

        assertTrue(sales.isFinishing());
        JSONObject report = server.state().getJSONArray("sale_reports").getJSONObject(0);
        JSONArray products = report.getJSONArray("products");
        // Only products that were given an amount are sent: two entries in products and one in
        // park_products. The first product's amount of 19.5 is a total for its typed quantity, not
        // a unit price.
        assertEquals(2, products.length());
        assertEquals(11, products.getJSONObject(0).getInt("product_id"));
        assertEquals(19.5, products.getJSONObject(0).getDouble("amount"), 0.001);
        assertEquals(2, products.getJSONObject(1).getInt("quantity"));
        assertEquals(21, report.getJSONArray("park_products").getJSONObject(0).getInt("product_id"));
        back(endDay);
        assertFalse(enabled(endDay.get(), R.id.end_day_at_park_card_of_sales_btn));
    }

    @Test
    public void mainEndOfDayButtonFollowsTheClosingProcedures() throws Exception {
        allButCashReportDone();
        server.state().getJSONArray("cash_reports").put(new JSONObject().put("park_id", "1").put("user_id", 2));
        // Task 3 in the "d" map is also marked done, so closing task 4 is the only step left open.
        server.state().getJSONObject("done_tasks").getJSONObject("d").put("3", 2);
        server.state().getJSONObject("done_tasks").getJSONObject("c").remove("4");
        main = mainScreenDuringDay();
        assertTrue(enabled(main.get(), R.id.main_end_day_at_park_btn));

        server.state().getJSONObject("done_tasks").getJSONObject("c").put("4", 2);
        back(main);
        assertFalse(enabled(main.get(), R.id.main_end_day_at_park_btn));
    }

    @Test
    public void endOfDayIsNotDoneWhileItsDataFailsToLoad() throws Exception {
        server.state().remove("bands");

        main = mainScreenDuringDay();

        assertTrue(enabled(main.get(), R.id.main_end_day_at_park_btn));
        assertTrue(enabled(main.get(), R.id.main_invoice_btn));
    }
}
