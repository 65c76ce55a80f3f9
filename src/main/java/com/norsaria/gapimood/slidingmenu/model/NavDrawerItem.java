package com.norsaria.gapimood.slidingmenu.model;

/**
 * One row of the drawer: its title and its icon resource id (-1 when the row has no icon).
 */
public class NavDrawerItem {
	
	private String title;
	/**
	 * May be -1, so it must be checked before being used as a resource id.
	 */
	private int icon;
	
	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}
	
	public String getTitle() {
		return title;
	}
	
	public int getIcon() {
		return icon;
	}
	
	public void setIcon(int icon) {
		this.icon = icon;
	}
}
