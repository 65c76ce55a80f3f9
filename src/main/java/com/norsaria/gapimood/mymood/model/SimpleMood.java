package com.norsaria.gapimood.mymood.model;

/**
 * One mood of the mood list: its title, its image resource id and its background colour value.
 */
public class SimpleMood {
	
	private String title;
	private int img;
	/**
	 * A colour value itself, whereas img is a resource id; the two are not interchangeable.
	 */
	private int bgColor;
	
	public SimpleMood(String title, int img, int bgColor) {
		this.title = title;
		this.img = img;
		this.bgColor = bgColor;
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getImg() {
		return img;
	}
	
	public int getBgColor() {
		return bgColor;
	}
}
