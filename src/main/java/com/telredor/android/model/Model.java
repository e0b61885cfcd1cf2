package com.telredor.android.model;

/**
 * Common type for model classes; it declares no methods of its own.
 */
public interface Model {
    interface Filtrable extends Model {
        /**
         * Checks this object against the given filter value.
         *
         * @param filterValue the value to filter by
         * @return whether this object matches the filter value
         */
        boolean filterString(String filterValue);
    }
}
