package com.telredor.android.model.shield;

import com.telredor.android.model.Model;

/**
 * Selectable service row: the name is fixed when it is constructed, and the selected flag starts
 * cleared and changes while the form is used.
 */
public class ShieldServiceWrapper implements Model {
    private final String name;
    private boolean selected;

    public ShieldServiceWrapper(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
