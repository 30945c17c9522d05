/*
 * Mutable invoice line holding a name, a float price, a payment type of CASH or CARD and a number
 * of people, filled either by the full constructor or by setters after the empty one.
 */
package com.zalrovo.parkilinowe.models;

public class IncomesInvoiceModel {
    private String name;
    private float price;
    private InvoiceType invoiceType;
    private int numberOfPeople;

    /**
     * Leaves name and invoiceType null and price and numberOfPeople at 0 until the setters fill
     * them.
     */
    public IncomesInvoiceModel() {
    }

    public IncomesInvoiceModel(String name, float price, InvoiceType invoiceType, int numberOfPeople) {
        this.name = name;
        this.price = price;
        this.invoiceType = invoiceType;
        this.numberOfPeople = numberOfPeople;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getPrice() {
        return price;
    }

    public void setInvoiceType(InvoiceType invoiceType) {
        this.invoiceType = invoiceType;
    }

    public InvoiceType getInvoiceType() {
        return invoiceType;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.numberOfPeople = numberOfPeople;
    }

    public int getNumberOfPeople() {
        return numberOfPeople;
    }

    public enum InvoiceType {
        CASH,
        CARD
    }
}
