package com.telredor.android.ui.fragment.products.product_create.list;

/**
 * One choice of a picker list: the id the selection is kept by, and the name shown.
 */
public class IdNameItem {

    private final String id;
    private final String name;

    public IdNameItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
