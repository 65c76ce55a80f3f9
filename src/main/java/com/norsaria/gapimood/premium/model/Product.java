package com.norsaria.gapimood.premium.model;

/**
 * A product of the server's product list: its store SKU and its duration in months (0 when the
 * server gives none).
 */
public class Product {
	
	private String sku;
	/**
	 * In months. It stays 0 when setDuration is never called.
	 */
	private int duration;
	
	public void setSku(String sku) {
		this.sku = sku;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
}
