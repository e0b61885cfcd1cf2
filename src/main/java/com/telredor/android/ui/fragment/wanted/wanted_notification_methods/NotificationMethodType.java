/*
 * Source-only annotation that lets lint check that an int argument or variable holds one of the
 * three codes from NotificationMethodConstants, 0 to 2.
 */
package com.telredor.android.ui.fragment.wanted.wanted_notification_methods;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        NotificationMethodConstants.NOTIFICATION_TYPE_INSTANT,
        NotificationMethodConstants.NOTIFICATION_TYPE_ONCE_A_DAY,
        NotificationMethodConstants.NOTIFICATION_TYPE_ONCE_A_WEEK
})
@Retention(RetentionPolicy.SOURCE)
public @interface NotificationMethodType {}
