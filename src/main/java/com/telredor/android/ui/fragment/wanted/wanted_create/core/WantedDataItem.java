/*
 * Holds one wanted entry's form fields as a mutable object that presenters edit directly.
 */
package com.telredor.android.ui.fragment.wanted.wanted_create.core;

import com.telredor.android.model.SimpleFilterable;

public class WantedDataItem {
    public String id;
    public int userId;
    public String material;
    public SimpleFilterable category;
    public SimpleFilterable condition;

    /**
     * true if selected All countries
    */
    public boolean countryAll;
    public int[] countryIds;
    public boolean notificationEnabled;
    public int notificationType;

    public int matchesCount;

    public WantedDataItem() {
        init();
    }

    /**
     * Sets the "not chosen" defaults: type -1 and an empty country array, both rejected by
     * validation, plus notifications on.
     */
    public void init() {
        this.notificationType = -1;
        this.notificationEnabled = true;
        this.countryIds = new int[0];
    }
}
