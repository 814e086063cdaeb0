/*
 * Carries a help page's title and text across a Parcel, so it can travel as an intent extra.
 */
package com.zenrelia.consumentenbond;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Title and text of a help page; passed to HelpActivity as the "helpData" extra.
 */
public class HelpData implements Parcelable {

	private final String title;
	private final String text;

	public HelpData(String title, String text) {
		this.title = title;
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(text);
	}

	public static final Parcelable.Creator<HelpData> CREATOR = new Parcelable.Creator<HelpData>() {
		@Override
		public HelpData createFromParcel(Parcel source) {
			// Java evaluates the arguments left to right, so the first read is the title. This
			// matches the order in writeToParcel.
			return new HelpData(source.readString(), source.readString());
		}

		@Override
		public HelpData[] newArray(int size) {
			return new HelpData[size];
		}
	};
}
