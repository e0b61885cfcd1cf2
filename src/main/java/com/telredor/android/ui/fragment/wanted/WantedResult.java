/*
 * Source-only annotation marker, discarded at compile time, declaring no members.
 */
package com.telredor.android.ui.fragment.wanted;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WantedResult {}
