/*
 * Read-only incomes report that groups sold entries as RouteModels, invoice lines, amounts for the
 * day report cash, card payments, cancellations and system cancellations, a total cash figure and
 * free-text notes.
 */
package com.zalrovo.parkilinowe.models;

import java.util.List;

public class IncomesReportModel {
    private List<RouteModel> soldEntriesList;
    private List<IncomesInvoiceModel> invoicesList;
    private float dayReportCash;
    private float cardPayments;
    private float cancellations;
    private float systemCancellations;
    /**
     * totalCash is stored as passed; nothing here derives it from the other amounts.
     */
    private float totalCash;
    private String notes;

    public IncomesReportModel(List<RouteModel> soldEntriesList, List<IncomesInvoiceModel> invoicesList,
                              float  dayReportCash, float cardPayments, float cancellations,
                              float systemCancellations, float totalCash, String notes) {

        // Both lists are kept by reference, so later changes the caller makes to them show through
        // the getters.
        this.soldEntriesList = soldEntriesList;
        this.invoicesList = invoicesList;
        this.dayReportCash = dayReportCash;
        this.cardPayments = cardPayments;
        this.cancellations = cancellations;
        this.systemCancellations = systemCancellations;
        this.totalCash = totalCash;
        this.notes = notes;
    }

    public List<RouteModel> getSoldEntriesList() {
        return this.soldEntriesList;
    }

    public List<IncomesInvoiceModel> getInvoicesList() {
        return this.invoicesList;
    }

    public float getDayReportCash() {
        return this.dayReportCash;
    }

    public float getCardPayments() {
        return this.cardPayments;
    }

    public float getCancellations() {
        return this.cancellations;
    }

    public float getSystemCancellations() {
        return this.systemCancellations;
    }

    public float getTotalCash() {
        return this.totalCash;
    }

    public String getNotes() {
        return this.notes;
    }
}
