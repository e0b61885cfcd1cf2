package com.telredor.android.ui.fragment.products.filter_products.list;

import com.telredor.android.ui.activity.filter.FilterType;

/**
 * One filter chip: the kind of filter, its label, and whether any value of it is chosen.
 */
public class FilterTypeItem {

    private final FilterType type;
    private final String title;
    private boolean selected;

    public FilterTypeItem(FilterType type, String title) {
        this.type = type;
        this.title = title;
    }

    public FilterType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
