/*
 * Keeps favourites, recent images and categories together as one Serializable object; each field
 * starts empty rather than null, and each setter replaces its whole list.
 */
package com.obverex.theclicksapp.util;

import com.obverex.theclicksapp.models.Category;
import com.obverex.theclicksapp.models.Recent;

import java.io.Serializable;
import java.util.ArrayList;

/** The lists that the grid shows; empty until the first sync ends. */
public class DataHolder implements Serializable
{
	private ArrayList<String> favourites = new ArrayList<String>();
	private Recent recent = new Recent(new ArrayList<String>());
	private ArrayList<Category> categories = new ArrayList<Category>();

	/**
	 * Getters return the held lists themselves, so a caller that changes one changes what the
	 * holder holds.
	 */
	public ArrayList<String> getFavourites()
	{
		return favourites;
	}

	public void setFavourites(ArrayList<String> favourites)
	{
		this.favourites = favourites;
	}

	public Recent getRecent()
	{
		return recent;
	}

	public void setRecent(Recent recent)
	{
		this.recent = recent;
	}

	public ArrayList<Category> getCategories()
	{
		return categories;
	}

	public void setCategories(ArrayList<Category> categories)
	{
		this.categories = categories;
	}
}
