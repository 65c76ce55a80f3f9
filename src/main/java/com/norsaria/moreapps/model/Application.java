/*
 * Holds one application entry: an id, an integer advanced value, a name, a version, a picture URL
 * and a store URL. It implements Parcelable so Android can pass it between components. Instances
 * are filled through the full constructor or the setters. They are serialized by writeToParcel and
 * rebuilt through CREATOR and the Parcel constructor.
 */
package com.norsaria.moreapps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Application implements Parcelable {

	private int		id;
	private int		advanced;
	private String	name;
	private String	version;
	private String picto_url;
	private String store_url;
	
	public Application(){
		
	}
	
	/**
	 * The arguments put picto_url before version, which is not the order the fields are declared
	 * in, so positional callers must follow this signature.
	 */
	public Application(int id, int advanced, String name, String picto_url, String version, String store_url) {
		this.id = id;
		this.advanced = advanced;
		this.name = name;
		this.version = version;
		this.picto_url = picto_url;
		this.store_url = store_url;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: id, advanced, name, version, store_url,
	 * then picto_url. Changing the order on one side only would swap the two URLs or misread every
	 * later value.
	 */
	protected Application(Parcel in) {
		this.id = in.readInt();
		this.advanced = in.readInt();
		this.name = in.readString();
		this.version = in.readString();
		this.store_url = in.readString();
		this.picto_url = in.readString();
	}

	/**
	 * Android calls this to rebuild single instances and typed arrays from a Parcel, for example
	 * when the object is sent in an Intent or Bundle.
	 */
	public static final Creator<Application> CREATOR = new Creator<Application>() {
		@Override
		public Application createFromParcel(Parcel in) {
			return new Application(in);
		}

		@Override
		public Application[] newArray(int size) {
			return new Application[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeInt(this.advanced);
		dest.writeString(this.name);
		dest.writeString(this.version);
		dest.writeString(this.store_url);
		dest.writeString(this.picto_url);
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

	public String getPictoUrl() {
		return picto_url;
	}

	public void setPictoUrl(String picto_url) {
		this.picto_url = picto_url;
	}

	public int getAdvanced() {
		return advanced;
	}

	public void setAdvanced(int advanced) {
		this.advanced = advanced;
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getStoreUrl() {
		return store_url;
	}

	public void setStoreUrl(String store_url) {
		this.store_url = store_url;
	}

}
