/*
 * Carries the data for one invoice: netto and brutto amounts, a paper flag, notes, payment and
 * product types, and the company. All of it is set in the constructor and only read back through
 * getters.
 */
package com.zalrovo.parkilinowe.models;

public class SendInvoiceModel {
    private float netto;
    private float brutto;
    private boolean isPaper;
    private String notes;
    private PaymentType paymentType;
    private ProductType productType;
    private CompanyModel companyModel;

    /**
     * Each invoice picks one constant from each enum, either cash or transfer and either a service
     * or a product. A null passed to the constructor comes back unchanged from the getter.
     */
    public enum PaymentType {CASH, TRANSFER}
    public enum ProductType {SERVICE, PRODUCT}

    public SendInvoiceModel(float netto, float brutto, boolean isPaper, String notes, PaymentType paymentType,
                            ProductType productType, CompanyModel companyModel) {
        this.netto = netto;
        this.brutto = brutto;
        this.isPaper = isPaper;
        this.notes = notes;
        this.paymentType = paymentType;
        this.productType = productType;
        this.companyModel = companyModel;
    }

    public float getNetto() {
        return netto;
    }

    public float getBrutto() {
        return brutto;
    }


    public boolean isPaper() {
        return isPaper;
    }

    public String getNotes() {
        return notes;
    }

    public PaymentType getPaymentType() {
       return paymentType;
    }

    public ProductType getProductType() {
        return productType;
    }

    public CompanyModel getCompanyModel() {
        return companyModel;
    }
}
