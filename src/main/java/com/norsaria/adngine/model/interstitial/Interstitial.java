package com.norsaria.adngine.model.interstitial;

/**
 * An N-Gine interstitial kept in the local cache: a row of the interstitial table (id, name,
 * click URL).
 */
public class Interstitial {

	private long id;
	private String name;
	private String clickUrl;

	/**
	 * Built from a table row, in the column order id, name, click URL.
	 */
	public Interstitial(long id, String name, String clickUrl) {
		this.id = id;
		this.name = name;
		this.clickUrl = clickUrl;
	}

	public String getName() {
		return name;
	}

	public String getClickUrl() {
		return clickUrl;
	}
}
