/*
 * Holds one partner invitation parsed by Gson: the ids of the two peers, a date, confirm and
 * delivered values kept as strings, and the first peer's full profile. Fields are public and also
 * exposed through getters, and equality rests on the id alone.
 */
package com.telredor.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartnerInvitation implements Model
{
	@Expose
	@SerializedName("id")
	public String id;
	@Expose
	@SerializedName("peer_one")
	public String peerOne;
	@Expose
	@SerializedName("peer_two")
	public String peerTwo;
	@Expose
	@SerializedName("date")
	public String date;
	@Expose
	@SerializedName("confirm")
	public String confirm;
	@Expose
	@SerializedName("delivered")
	public String delivered;
	/**
	 * Reads the camel-case key peerOne as a nested user object, separate from the snake-case
	 * peer_one string above.
	 */
	@Expose
	@SerializedName("peerOne")
	public UserFullInfo userOne;


	public String getId() {
		return id;
	}

	public String getPeerOne() {
		return peerOne;
	}

	public String getPeerTwo() {
		return peerTwo;
	}

	public String getDate() {
		return date;
	}

	public String getConfirm() {
		return confirm;
	}

	public String getDelivered() {
		return delivered;
	}

	public UserFullInfo getUserOne() {
		return userOne;
	}

	/**
	 * Compares ids only, with null equal to null; hashCode below matches this.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PartnerInvitation that = (PartnerInvitation) o;

		return id != null ? id.equals(that.id) : that.id == null;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "PartnerInvitation{" +
				"id='" + id + '\'' +
				", peerOne='" + peerOne + '\'' +
				", peerTwo='" + peerTwo + '\'' +
				", date='" + date + '\'' +
				", confirm='" + confirm + '\'' +
				", delivered='" + delivered + '\'' +
				", userOne=" + userOne +
				'}';
	}
}
