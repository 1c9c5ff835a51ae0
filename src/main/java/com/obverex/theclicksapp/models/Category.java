/*
 * Holds a category's name and image list and can travel as a Parcelable intent extra or inside a
 * serialized object.
 */
package com.obverex.theclicksapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/** Parcelable for the full-screen intent, Serializable as a part of DataHolder. */
public class Category implements Parcelable, Serializable
{
	private String name;
	private ArrayList<String> images;

	public Category(String name, ArrayList<String> images)
	{
		this.name = name;
		this.images = images;
	}

	public String getName()
	{
		return name;
	}

	public ArrayList<String> getImages()
	{
		return images;
	}

	public void setImages(ArrayList<String> images)
	{
		this.images = images;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// createFromParcel reads in this same order, name then list; changing one side alone mixes
		// up the fields.
		out.writeString(name);
		out.writeStringList(images);
	}

	/**
	 * Android looks up a static field named CREATOR to rebuild a Parcelable from a Parcel.
	 */
	public static final Creator<Category> CREATOR = new Creator<Category>()
	{
		@Override
		public Category createFromParcel(Parcel in)
		{
			// The list comes back as a new ArrayList, not the instance that was written.
			return new Category(in.readString(), in.createStringArrayList());
		}

		@Override
		public Category[] newArray(int size)
		{
			return new Category[size];
		}
	};
}
