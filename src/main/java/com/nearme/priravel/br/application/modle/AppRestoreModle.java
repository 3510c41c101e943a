/*
 * Parcelable holder of package name, app name, APK size and data size. writeToParcel and the
 * private Parcel constructor must keep the same order, two strings then two longs, or fields read
 * back shifted.
 */
package com.nearme.priravel.br.application.modle;

import android.os.Parcel;
import android.os.Parcelable;

public class AppRestoreModle implements Parcelable {

	public String packageName;
	public String appName;
	public long apkSize;
	public long dataSize;

	public static final Parcelable.Creator<AppRestoreModle> CREATOR = new Parcelable.Creator<AppRestoreModle>() {
		public AppRestoreModle createFromParcel(Parcel in) {
			return new AppRestoreModle(in);
		}

		public AppRestoreModle[] newArray(int size) {
			return new AppRestoreModle[size];
		}
	};

	private AppRestoreModle(Parcel in) {
		packageName = in.readString();
		appName = in.readString();
		apkSize = in.readLong();
		dataSize = in.readLong();
	}

	public AppRestoreModle() {
	}

	@Override
	public int describeContents() {
		// Zero because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeString(appName);
		dest.writeLong(apkSize);
		dest.writeLong(dataSize);
	}
}
