// Stand-in for the legacy Places library (com.google.android.gms.location.places), written from this app's calls.
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Only the error result is read through this class; no autocomplete screen exists in this build.
 */
public class PlaceAutocomplete {

    public static final int RESULT_ERROR = 2;

    private static final String EXTRA_STATUS = "status";

    public static Status getStatus(Context context, @Nullable Intent intent) {
        Status status = intent == null ? null : intent.getParcelableExtra(EXTRA_STATUS);
        return status != null ? status
                : new Status(CommonStatusCodes.ERROR, "Place autocomplete is not available here");
    }
}
