/*
 * Holds a supplier's id, company name, short name and creation time as text. The constructor is
 * the only place values are set, and there are no setters, so an instance keeps its values once
 * built.
 */
package com.zalrovo.parkilinowe.models;

public class ProductSupplierModel {
    private int id;
    private String companyName;
    private String shortName;
    private String createdAt;

    public ProductSupplierModel(int id, String companyName, String shortName, String createdAt) {
        this.id = id;
        this.companyName = companyName;
        this.shortName = shortName;
        this.createdAt = createdAt;
    }

    public int getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
