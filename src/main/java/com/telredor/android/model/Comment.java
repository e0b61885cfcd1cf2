/*
 * Model type with no fields or methods of its own.
 */
package com.telredor.android.model;

public class Comment implements Model {
}
