/*
 * Lists the two banner variants, fulfilled and upgrade. No data is attached to either constant.
 */
package com.telredor.android.widget;

public enum BannerType {
   TYPE_FULFILLED,
   TYPE_UPGRADE;
}
