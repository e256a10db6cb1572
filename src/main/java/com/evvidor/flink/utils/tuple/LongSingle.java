/*
 * Fixes a LongTuple at exactly one element; the constructors, parse and parcel creator accept no
 * other count.
 */
package com.evvidor.flink.utils.tuple;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LongSingle extends LongTuple {
	public static final int ElementCount = 1;

	/**
	 * Reads back the array that writeToParcel wrote; a parcel holding more or fewer than one value
	 * fails the length check.
	 */
	public static final Parcelable.Creator<LongSingle> CREATOR = new Parcelable.Creator<LongSingle>() {
		@Override
		public LongSingle createFromParcel(final Parcel in) {
			return new LongSingle(in.createLongArray());
		}

		@Override
		public LongSingle[] newArray(final int size) {
			return new LongSingle[size];
		}
	};

	public LongSingle(final long element1) {
		super(new long[]{element1});
	}

	/**
	 * The base constructor copies the array and rejects null first; only then is the length
	 * tested.
	 */
	public LongSingle(final long[] elements) {
		super(elements);
		if (elements.length != ElementCount)
			throw new IllegalArgumentException("Must have exactly " + ElementCount + " element(s), the element array supplied has " + elements.length + ".");
	}

	protected LongSingle(final List<Long> elements) {
		super(elements);
		if (elements.size() != ElementCount)
			throw new IllegalArgumentException("Must have exactly " + ElementCount + " element(s), the elements list supplied has " + elements.size() + ".");
	}

	/**
	 * @throws NumberFormatException
	 */
	public static LongSingle parse(final String text) {
		final long[] elements = parseAux(text, ElementCount);
		return new LongSingle(elements);
	}
}
