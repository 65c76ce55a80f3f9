/*
 * Groups Application entries under a category that has a name, text and background colour strings,
 * a picture URL and a star flag. Applications are either appended one at a time through
 * setNorsariaApplication or replaced as a whole list through setNorsariaAppsList. Readers fetch
 * them by index or through the list getter.
 */
package com.norsaria.moreapps.model;

import java.util.ArrayList;
import java.util.List;

public class Category {

	private int 	id;
	private String 	name;
	private String 	color_text;
	private String 	picto_url;
	private String 	color_background;
	private boolean hasStar;
	
	/**
	 * Starts empty, never null unless setNorsariaAppsList is given null; the getter returns this same
	 * list, so callers' changes affect the category.
	 */
	private List<Application> norsariaAppsList = new ArrayList<Application>();
	
	/**
	 * A category built with no arguments starts unstarred, and its other fields stay at their
	 * defaults until the setters run.
	 */
	public Category(){
		this.hasStar = false;
	}
	
	/**
	 * The isStart argument becomes the star flag that isStar returns.
	 */
	public Category(int id, String name, String color_text, String picto_url, String color_background, boolean isStart) {
		this.id = id;
		this.name = name;
		this.color_text = color_text;
		this.picto_url = picto_url;
		this.color_background = color_background;
		this.hasStar = isStart;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColorText() {
		return color_text;
	}

	public void setColorText(String color_text) {
		this.color_text = color_text;
	}
	
	public String getColorBackground() {
		return color_background;
	}

	public void setColorBackground(String color_background) {
		this.color_background = color_background;
	}

	public String getPictoUrl() {
		return picto_url;
	}

	public void setPictoUrl(String picto_url) {
		this.picto_url = picto_url;
	}

	public List<Application> getNorsariaAppsList() {
		return norsariaAppsList;
	}
	
	/**
	 * The given list is stored as is, so later changes the caller makes to it show up in this
	 * category.
	 */
	public void setNorsariaAppsList(List<Application> norsariaAppsList) {
		this.norsariaAppsList = norsariaAppsList;
	}
	
	/**
	 * Throws IndexOutOfBoundsException unless index is between 0 and size minus 1.
	 */
	public Application getNorsariaApplication(int index) {
		return this.norsariaAppsList.get(index);
	}
	
	/**
	 * Appends rather than replacing, so passing the same application twice stores it twice.
	 */
	public void setNorsariaApplication(Application application) {
		this.norsariaAppsList.add(application);
	}

	public boolean isStar() {
		return hasStar;
	}

	public void setHasStar(boolean hasStar) {
		this.hasStar = hasStar;
	}

}
