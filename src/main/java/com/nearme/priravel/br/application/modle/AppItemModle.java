/*
 * Carries an app's package name, display name, size and selection flag across Parcel boundaries.
 * The creator rebuilds it through the private Parcel constructor, which must read fields in
 * exactly the order writeToParcel writes them.
 */
package com.nearme.priravel.br.application.modle;

import android.os.Parcel;
import android.os.Parcelable;

public class AppItemModle implements Parcelable {

	public String packageName;
	public boolean isSelected;
	public String name;
	public long size;

	public static final Parcelable.Creator<AppItemModle> CREATOR = new Parcelable.Creator<AppItemModle>() {
		public AppItemModle createFromParcel(Parcel in) {
			return new AppItemModle(in);
		}

		public AppItemModle[] newArray(int size) {
			return new AppItemModle[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		// The flag is written as 1 or 0, and any nonzero int reads back as true.
		dest.writeInt(isSelected ? 1 : 0);
		dest.writeString(name);
		dest.writeLong(size);
	}

	private AppItemModle(Parcel in) {
		packageName = in.readString();
		isSelected = in.readInt() != 0;
		name = in.readString();
		size = in.readLong();
	}

	public AppItemModle() {
	}

}
