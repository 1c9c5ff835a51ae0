/*
 * Wraps the recent image list so it can pass as a Serializable intent extra.
 */
package com.obverex.theclicksapp.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Recent implements Serializable
{
	private ArrayList<String> images;

	public Recent(ArrayList<String> images)
	{
		this.images = images;
	}

	public ArrayList<String> getImages()
	{
		return images;
	}

	public void setImages(ArrayList<String> images)
	{
		this.images = images;
	}
}
