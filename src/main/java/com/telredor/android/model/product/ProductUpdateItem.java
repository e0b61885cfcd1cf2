/*
 * Update request body that carries the same fields as the create request.
 */
package com.telredor.android.model.product;

public class ProductUpdateItem extends ProductCreateItem {

}
