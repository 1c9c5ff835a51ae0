package com.obverex.theclicksapp.models;

import java.util.ArrayList;

/** What the content server answers: the recent images and the categories. */
public class Categories
{
	private Recent recent;
	private ArrayList<Category> categories;

	public Categories(Recent recent, ArrayList<Category> categories)
	{
		this.recent = recent;
		this.categories = categories;
	}

	public Recent getRecent()
	{
		return recent;
	}

	public ArrayList<Category> getCategories()
	{
		return categories;
	}
}
