/*
 * Wraps the invitation list under the JSON key items; the constructor starts it empty so it is
 * non-null when that key is absent.
 */
package com.telredor.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PartnerInvitationsResponse implements Model
{
	@Expose
	@SerializedName("items")
	public List<PartnerInvitation> items;


	public PartnerInvitationsResponse()
	{
		items = new ArrayList<>();
	}

	public List<PartnerInvitation> getItems() {
		return items;
	}
}
