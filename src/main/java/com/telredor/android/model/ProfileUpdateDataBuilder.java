/*
 * Collects profile fields through chained setters and turns them into a ProfileUpdateData. A
 * display name is split into first and last name at its first space. Fields that are never set
 * stay null, and latitude and longitude default to 0.0.
 */
package com.telredor.android.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ProfileUpdateDataBuilder {

    private String firstName;
    private String lastName;
    private String companyName;
    private String gender;
    private double latitude;
    private double longitude;
    private String birthdate;
    private String description;

    /**
     * Trims the name before splitting, so leading spaces do not produce an empty first name.
     */
    public ProfileUpdateDataBuilder setName(@NonNull String name, boolean isBusiness) {
        name = name.trim();
        splitName(name);
        return this;
    }

    /**
     * Splits at the first space. "Ann Marie Lee" gives "Ann" and "Marie Lee"; "Ann  Lee" gives
     * "Ann" and "Lee" after trimming; "Bo" gives "Bo" with lastName null. An empty string gives
     * firstName "" and lastName null.
     */
    private void splitName(@NonNull String name) {
        int breakIndex = name.indexOf(' ');
        if (breakIndex == -1) {
            this.firstName = name;
            this.lastName = null;
        } else {
            this.firstName = name.substring(0, breakIndex).trim();
            this.lastName = name.substring(breakIndex, name.length()).trim();
        }
    }

    /**
     * Stores null as is. Any other value is lower-cased using the default locale, so "Male"
     * becomes "male".
     */
    public ProfileUpdateDataBuilder setGender(@Nullable String gender) {
        this.gender = gender;
        if (this.gender != null) {
            this.gender = gender.toLowerCase();
        }
        return this;
    }

    public ProfileUpdateDataBuilder setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }


    public ProfileUpdateDataBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public ProfileUpdateDataBuilder setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public ProfileUpdateDataBuilder setBirthdate(@Nullable String birthdate) {
        this.birthdate = birthdate;
        return this;
    }

    public ProfileUpdateDataBuilder setCompanyName(@Nullable String companyName) {
        this.companyName = companyName;
        return this;
    }

    private String businessTypes;

    public ProfileUpdateDataBuilder setBusinessTypes(String businessTypes) {
        this.businessTypes = businessTypes;
        return this;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Unlike the fluent setters, these return void and cannot be chained.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getBusinessTypes() {
        return businessTypes;
    }

    /**
     * Passes the current values to a new ProfileUpdateData, leaving textAddress unset. The builder
     * can still be changed and reused afterwards.
     */
    public ProfileUpdateData createProfileUpdateData() {
        return new ProfileUpdateData(
                firstName,
                lastName,
                companyName,
                gender,
                latitude,
                longitude,
                birthdate,
                description,
                businessTypes
                );
    }

    /**
     * Uses the same layout and fixed location literal as ProfileUpdateData.toString. Description
     * and businessTypes are not printed.
     */
    @Override
    public String toString() {
        return "ProfileUpdateDataBuilder{"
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
