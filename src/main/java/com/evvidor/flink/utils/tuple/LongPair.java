/*
 * Fixes a LongTuple at exactly two elements; every constructor, parse and the parcel creator
 * reject any other count with an exception.
 */
package com.evvidor.flink.utils.tuple;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LongPair extends LongTuple {
	public static final int ElementCount = 2;

	/**
	 * Rebuilds from the long array written by writeToParcel; the array constructor then rejects
	 * any length other than two.
	 */
	public static final Parcelable.Creator<LongPair> CREATOR = new Parcelable.Creator<LongPair>() {
		@Override
		public LongPair createFromParcel(final Parcel in) {
			return new LongPair(in.createLongArray());
		}

		@Override
		public LongPair[] newArray(final int size) {
			return new LongPair[size];
		}
	};

	public LongPair(final long element1, final long element2) {
		super(new long[]{element1, element2});
	}

	/**
	 * Length is checked after the base constructor has copied the array, and that constructor
	 * already rejects null.
	 */
	public LongPair(final long[] elements) {
		super(elements);
		if (elements.length != ElementCount)
			throw new IllegalArgumentException("Must have exactly " + ElementCount + " element(s), the element array supplied has " + elements.length + ".");
	}

	protected LongPair(final List<Long> elements) {
		super(elements);
		if (elements.size() != ElementCount)
			throw new IllegalArgumentException("Must have exactly " + ElementCount + " element(s), the elements list supplied has " + elements.size() + ".");
	}

	/**
	 * @throws NumberFormatException
	 */
	public static LongPair parse(final String text) {
		final long[] elements = parseAux(text, ElementCount);
		return new LongPair(elements);
	}
}
