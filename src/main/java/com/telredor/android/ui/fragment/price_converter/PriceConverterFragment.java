/*
 * Empty class with no members.
 */
package com.telredor.android.ui.fragment.price_converter;

public class PriceConverterFragment {
}
