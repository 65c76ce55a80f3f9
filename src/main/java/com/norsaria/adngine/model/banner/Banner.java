package com.norsaria.adngine.model.banner;

/**
 * An N-Gine banner kept in the local cache: a row of the "banner" table. The name is the file
 * name of the cached picture, the click URL the page opened on a tap.
 */
public class Banner {

	private long id;
	private long adId;
	private String name;
	private String clickUrl;

	/**
	 * A banner read from the database, in the column order id, ad_id, name, click_url.
	 */
	public Banner(long id, long adId, String name, String clickUrl) {
		this.id = id;
		this.adId = adId;
		this.name = name;
		this.clickUrl = clickUrl;
	}

	/**
	 * A new banner, not stored yet, so it has no row id.
	 */
	public Banner(long adId, String name, String clickUrl) {
		// Id 0 marks a banner with no row yet; it keeps that id until it is read back from the
		// table with its row id.
		this(0, adId, name, clickUrl);
	}

	public long getId() {
		return id;
	}

	public long getAdId() {
		return adId;
	}

	public String getName() {
		return name;
	}

	public String getClickUrl() {
		return clickUrl;
	}
}
