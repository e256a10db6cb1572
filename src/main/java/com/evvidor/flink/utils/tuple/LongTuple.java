/*
 * Holds a fixed run of long values as an immutable value: constructors copy the input, equals and
 * hashCode go element by element, and toString writes them as "(a;b)". Subclasses fix the length,
 * check it after the base constructor has copied the elements, and read the same text back through
 * parseAux. Parceling writes the array, and each subclass's creator rebuilds the tuple from it.
 */
package com.evvidor.flink.utils.tuple;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/***
 * A generic Tuple class for representing a tuple containing long elements. Implements value semantics.
 */
public abstract class LongTuple implements Parcelable {
	private static final String _startDelimiter = "(";
	private static final String _endDelimiter = ")";
	private static final String _separator = ";";

	private final long[] _elements;

	/**
	 * Copies the array, so later changes to the caller's array do not reach the tuple.
	 */
	protected LongTuple(final long[] elements) {
		if (elements == null)
			throw new IllegalArgumentException("elements is null");

		_elements = new long[elements.length];
		System.arraycopy(elements, 0, _elements, 0, elements.length);
	}

	protected LongTuple(final List<Long> elements) {
		if (elements == null)
			throw new IllegalArgumentException("elements is null");
		// Null entries are rejected up front because unboxing them into the long array would fail.
		if (elements.contains(null))
			throw new IllegalArgumentException("elements contains null");

		_elements = new long[elements.size()];

		for (int i = 0; i < elements.size(); i++) {
			_elements[i] = elements.get(i);
		}
	}

	public int getLength() {
		return _elements.length;
	}

	public long get(final int index) {
		return _elements[index];
	}

	/**
	 * Compares length, then each element; the concrete subclass is not checked, so any two tuples
	 * with the same values are equal.
	 */
	public boolean equals(final LongTuple other) {
		if (other.getLength() != getLength())
			return false;

		for (int i = 0; i < getLength(); i++) {
			if (get(i) != other.get(i))
				return false;
		}

		return true;
	}

	@Override
	public boolean equals(final Object other) {
		if (other == null || !(other instanceof LongTuple))
			return false;

		final LongTuple o = (LongTuple) other;

		if (o.getLength() != getLength())
			return false;

		for (int i = 0; i < getLength(); i++) {
			if (get(i) != o.get(i))
				return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// The hash is the XOR of each element's Long hash: (1;2) gives 1 ^ 2 = 3, and (2;1) gives
		// the same; an empty tuple hashes to 0.
		if (getLength() > 0) {
			boolean first = true;
			int res = 0;

			for (final long element : _elements) {
				if (first) {
					res = Long.valueOf(element).hashCode();
					first = false;
				} else {
					res ^= Long.valueOf(element).hashCode();
				}
			}

			return res;
		}

		return Integer.valueOf(getLength()).hashCode();
	}

	@Override
	public String toString() {
		// The output matches what parseAux reads; for example, elements 5 and -7 give "(5;-7)".
		final StringBuilder sb = new StringBuilder();

		sb.append(_startDelimiter);

		boolean first = true;
		for (final long element : _elements) {
			if (first)
				first = false;
			else
				sb.append(_separator);

			sb.append(Long.toString(element));
		}

		sb.append(_endDelimiter);

		return sb.toString();
	}

	/**
	 * @throws NumberFormatException
	 */
	protected static long[] parseAux(final String text, final int expectedElementAmount) {
		String str = text;

		if (!str.startsWith(_startDelimiter))
			throw new NumberFormatException("Doesn't start with start delimiter '" + _startDelimiter + "'.");

		str = str.substring(_startDelimiter.length());

		if (!str.endsWith(_endDelimiter))
			throw new NumberFormatException("Doesn't end with end delimiter '" + _endDelimiter + "'.");

		str = str.substring(0, str.length() - _endDelimiter.length());

		// split drops trailing empty pieces, so "(1;)" yields one piece, and "()" yields one empty
		// piece that then fails to parse at position 0.
		final String[] elementStrArray = str.split(_separator);

		if (elementStrArray.length != expectedElementAmount)
			throw new NumberFormatException("Doesn't have required number of elements. Required: " + expectedElementAmount + ", found: " + elementStrArray.length + ".");

		final long[] elements = new long[elementStrArray.length];

		for (int i = 0; i < elementStrArray.length; i++) {
			final String elementStr = elementStrArray[i];
			try {
				elements[i] = Long.parseLong(elementStr);
			} catch (final NumberFormatException e) {
				// Rethrown with the position and raw text; the original exception is not kept as
				// the cause.
				throw new NumberFormatException("Element at position " + i + " could not be parsed to long. String value: '" + elementStrArray[i] + "'.");
			}
		}

		return elements;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel out, final int flags) {
		// Read back by the subclass's CREATOR with createLongArray.
		out.writeLongArray(_elements);
	}
}
