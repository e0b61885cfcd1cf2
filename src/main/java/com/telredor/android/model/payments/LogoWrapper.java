/*
 * Stateless row whose id is the app_name string resource.
 */
package com.telredor.android.model.payments;

import com.telredor.android.R;
import com.telredor.android.model.Model;

public class LogoWrapper implements Model, PaymentWrapper {

    @Override
    public int getId() {
        return R.string.app_name;
    }
}
