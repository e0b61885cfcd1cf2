/*
 * A step row pairing title and text string resources with an image resource. All three are fixed
 * at construction, and the id is the title resource.
 */
package com.telredor.android.model.payments;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.telredor.android.model.Model;

public class HowItWorksWrapper implements Model, PaymentWrapper {

    private @StringRes final int titleId;

    private @StringRes final int textId;

    /**
     * A drawable resource, unlike the two string resources above.
     */
    private @DrawableRes final int imageId;

    public HowItWorksWrapper(int titleId, int textId, int imageId) {
        this.titleId = titleId;
        this.textId = textId;
        this.imageId = imageId;
    }

    public int getImageId() {
        return imageId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getTextId() {
        return textId;
    }

    @Override
    public int getId() {
        return titleId;
    }
}
