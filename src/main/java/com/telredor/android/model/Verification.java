/*
 * Enumerates four verification states; ordinals follow declaration order.
 */
package com.telredor.android.model;

public enum Verification {
    Unverified,Certified,Requested,VerifiedWithoutTag
}
