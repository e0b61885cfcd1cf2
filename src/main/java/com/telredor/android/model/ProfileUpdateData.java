/*
 * Carries the fields of a profile update, as built by ProfileUpdateDataBuilder. Only textAddress
 * and businessTypes can change after construction. Equality and hashing consider only the name
 * fields, gender and birthdate.
 */
package com.telredor.android.model;

public class ProfileUpdateData {

    private String firstName;
    private String lastName;
    private String companyName;
    private String gender;
    private double latitude;
    private double longitude;
    private String birthdate;
    private String textAddress;



    private String description;
    private String businessTypes;

    /**
     * textAddress is not a parameter and stays null until setTextAddress is called. In the
     * argument order, birthdate comes after the coordinates and before description.
     */
    public ProfileUpdateData(String firstName, String lastName, String companyName, String gender,
                             double latitude, double longitude, String birthdate,
                             String description, String businessTypes) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.companyName = companyName;
        this.gender = gender;
        this.birthdate = birthdate;
        this.latitude = latitude;
        this.longitude = longitude;
        this.description = description;
        this.businessTypes = businessTypes;
    }

    public String getTextAddress() {
        return textAddress;
    }

    public void setTextAddress(String textAddress) {
        this.textAddress = textAddress;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getGender() {
        return gender;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getDescription() {
        return description;
    }

    public String getBusinessTypes() {
        return businessTypes;
    }

    public void setBusinessTypes(String businessTypes) {
        this.businessTypes = businessTypes;
    }

    /**
     * Compares only firstName, lastName, companyName, gender and birthdate, and treats two nulls
     * as equal. Coordinates, description, businessTypes and textAddress are ignored, so two
     * updates that differ only in location are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ProfileUpdateData that = (ProfileUpdateData) o;

        if (firstName != null ? !firstName.equals(that.firstName) : that.firstName != null) {
            return false;
        }
        if (lastName != null ? !lastName.equals(that.lastName) : that.lastName != null) {
            return false;
        }
        if (companyName != null ? !companyName.equals(that.companyName)
                : that.companyName != null) {
            return false;
        }
        if (gender != null ? !gender.equals(that.gender) : that.gender != null) {
            return false;
        }
        return birthdate != null ? birthdate.equals(that.birthdate) : that.birthdate == null;
    }

    /**
     * Combines the same five fields as equals using the multiplier 31, so equal objects get equal
     * hashes. A null field contributes 0.
     */
    @Override
    public int hashCode() {
        int result = firstName != null ? firstName.hashCode() : 0;
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (companyName != null ? companyName.hashCode() : 0);
        result = 31 * result + (gender != null ? gender.hashCode() : 0);
        result = 31 * result + (birthdate != null ? birthdate.hashCode() : 0);
        return result;
    }

    /**
     * Prints the name fields, gender and birthdate. The location entry is a fixed string literal,
     * not the stored coordinates.
     */
    @Override
    public String toString() {
        return "ProfileUpdateData{"
                + "firstName='"
                + firstName
                + '\''
                + ", lastName='"
                + lastName
                + '\''
                + ", companyName='"
                + companyName
                + '\''
                + ", gender='"
                + gender
                + '\''
                + ", location='"
                + "2131821230"
                + '\''
                + ", birthdate='"
                + birthdate
                + '\''
                + '}';
    }
}
