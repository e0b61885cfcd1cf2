/*
 * Wraps a Payment list under the JSON key items, starting it empty, and converts to and from JSON
 * with the Gson instance that ParsingFactory builds.
 */
package com.telredor.android.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telredor.android.network.parsing.ParsingFactory;

import java.util.ArrayList;
import java.util.List;

public class PaymentsResponse implements Model
{
	@Expose
	@SerializedName("items")
	public List<Payment> items;

	public PaymentsResponse()
	{
		items = new ArrayList<>();
	}

	@NonNull
	public static PaymentsResponse fromJson(@NonNull String json)
	{
		return ParsingFactory.initGson().fromJson(json, PaymentsResponse.class);
	}

	/**
	 * Returns JSON rather than a field dump, so fromJson can read the result back.
	 */
	@Override
	public String toString()
	{
		return ParsingFactory.initGson().toJson(this, PaymentsResponse.class);
	}

	public List<Payment> getItems() {
		return items;
	}
}
