/*
 * Server error codes; 69 also maps to the already-blocked text in ResponseModel.
 */
package com.telredor.android.network;

public interface NetworkErrorConstants {

    int ERROR_UPGRADE_APPLICATION = 158;
    int ERROR_USER_ALREADY_BLOCKED = 69;

}
