/*
 * Company record with a numeric id, full and short names, email, phone, nip, and main and post
 * addresses. It has no setters, so every field is fixed by whichever of the three constructors
 * built it, and fields that constructor does not take stay at their defaults.
 */
package com.zalrovo.parkilinowe.models;

public class CompanyModel {
    private int companyId;
    private String companyName;
    private String companyShortName;
    private String email;
    private String phoneNumber;
    private String nip;
    private AddressModel mainAddress;
    private AddressModel postAddress;

    /**
     * Minimal form: every field except the id and name stays null.
     */
    public CompanyModel(int companyId, String companyName) {
        this.companyId = companyId;
        this.companyName = companyName;
    }

    /**
     * For a company without an id: companyId stays 0, the short name copies the full name, and
     * postAddress stays null.
     */
    public CompanyModel(String companyName, String email, String phoneNumber, String nip, AddressModel mainAddress) {
        this.companyName = companyName;
        this.companyShortName = companyName;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.nip = nip;
        this.mainAddress = mainAddress;
    }

    /**
     * Full form that sets every field, including a separate post address.
     */
    public CompanyModel(int companyId, String companyName, String companyShortName, String email, String phoneNumber, String nip, AddressModel mainAddress, AddressModel postAddress) {
        this.companyId = companyId;
        this.companyName = companyName;
        this.companyShortName = companyShortName;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.nip = nip;
        this.mainAddress = mainAddress;
        this.postAddress = postAddress;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyShortName() {
        return companyShortName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getNip() {
        return nip;
    }

    public AddressModel getMainAddress() {
        return mainAddress;
    }

    public AddressModel getPostAddress() {
        return postAddress;
    }

}
