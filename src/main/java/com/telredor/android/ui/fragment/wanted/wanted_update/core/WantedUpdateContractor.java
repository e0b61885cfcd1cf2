/*
 * Declares the update screen's view and presenter types, which add nothing to the create screen's
 * contracts.
 */
package com.telredor.android.ui.fragment.wanted.wanted_update.core;

import com.telredor.android.ui.fragment.wanted.wanted_create.core.WantedCreateContractor;

public interface WantedUpdateContractor {
   interface View extends WantedCreateContractor.View {}

   interface Presenter extends WantedCreateContractor.Presenter {}
}
