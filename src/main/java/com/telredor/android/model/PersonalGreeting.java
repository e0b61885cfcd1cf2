/*
 * Holds a greeting text and an integer status, filled by Gson from the text and status keys and
 * passed between Android components as a Parcelable. The parcel constructor and writeToParcel must
 * keep the same order, text then status.
 */
package com.telredor.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PersonalGreeting implements Model, Parcelable
{
	@Expose
	@SerializedName("text")
	private String text;
	@Expose
	@SerializedName("status")
	private int status;
	

	public PersonalGreeting()
	{
		//no-op
	}

	/**
	 * Reads in the order writeToParcel writes, and swapping the two reads would misread the
	 * parcel.
	 */
	protected PersonalGreeting(final Parcel in)
	{
		text = in.readString();
		status = in.readInt();
	}

	public static final Creator<PersonalGreeting> CREATOR = new Creator<PersonalGreeting>()
	{
		@Override
		public PersonalGreeting createFromParcel(final Parcel in)
		{
			return new PersonalGreeting(in);
		}

		@Override
		public PersonalGreeting[] newArray(final int size)
		{
			return new PersonalGreeting[size];
		}
	};

	/**
	 * @return The greeting message text
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * @param text
	 * 		The greeting message text to be set
	 */
	public void setText(final String text)
	{
		this.text = text;
	}

	/**
	 * @return The greeting message status
	 */
	public int getStatus()
	{
		return status;
	}

	/**
	 * @param status
	 * 		The greeting message status to be set
	 */
	public void setStatus(final int status)
	{
		this.status = status;
	}

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		dest.writeString(text);
		dest.writeInt(status);
	}

	@Override
	public boolean equals(final Object o)
	{
		if (this == o) { return true; }
		// Uses instanceof, so a subclass instance can compare equal to a PersonalGreeting.
		if (!(o instanceof PersonalGreeting)) { return false; }
		final PersonalGreeting that = (PersonalGreeting) o;
		if (status != that.status) { return false; }
		return text != null ? text.equals(that.text) : that.text == null;
	}

	@Override
	public int hashCode()
	{
		// For a null text and status 2 this gives 31 * 0 + 2 = 2.
		int result = text != null ? text.hashCode() : 0;
		result = 31 * result + status;
		return result;
	}
}
