/*
 * Two private string fields, type and invoiceNo, with no constructor arguments or accessors.
 */
package com.zalrovo.parkilinowe.models;

public class CashReportInvoiceModel {
    private String type;
    private String invoiceNo;

}
