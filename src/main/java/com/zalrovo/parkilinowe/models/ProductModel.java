/*
 * Holds one product's catalog data, fixed at construction: the owning company, id, name, price,
 * unit and a park-product flag. It also holds three sales fields that are filled in later through
 * setters, so the same object can carry a sales line alongside its catalog data.
 */
package com.zalrovo.parkilinowe.models;

public class ProductModel {
    private CompanyModel companyModel;
    private int productId;
    private String productName;
    private float price;
    private String unit;
    private boolean isParkProduct;

    /**
     * The constructor does not set the sales fields, so until their setters run salesHeader is
     * null and salesAmount and salesPrice are zero.
     */
    private String salesHeader;
    private int salesAmount;
    private float salesPrice;

    public ProductModel(CompanyModel companyModel, int productId, String productName, float price, String unit, boolean isParkProduct) {
        this.companyModel = companyModel;
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.unit = unit;
        this.isParkProduct = isParkProduct;
    }

    public CompanyModel getCompanyModel() {
        return companyModel;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public float getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public void setSalesHeader(String salesHeader) {
        this.salesHeader = salesHeader;
    }

    public String getSalesHeader() {
        return salesHeader;
    }

    public void setSalesAmount(int salesAmount) {
        this.salesAmount = salesAmount;
    }

    public int getSalesAmount() {
        return salesAmount;
    }

    public void setSalesPrice(float salesPrice) {
        this.salesPrice = salesPrice;
    }

    public float getSalesPrice() {
        return salesPrice;
    }

    public boolean isParkProduct() {
        return isParkProduct;
    }
}
