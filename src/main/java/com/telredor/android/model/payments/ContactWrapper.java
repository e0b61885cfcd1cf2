/*
 * Stateless payment row whose id is a fixed string resource.
 */
package com.telredor.android.model.payments;

import com.telredor.android.R;
import com.telredor.android.model.Model;

public class ContactWrapper implements Model, PaymentWrapper {

    @Override
    public int getId() {
        return R.string.chat_with_telredor;
    }
}
