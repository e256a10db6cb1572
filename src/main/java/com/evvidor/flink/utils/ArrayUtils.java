/*
 * Joins two string arrays into a new array, treating a null array as empty.
 */
package com.evvidor.flink.utils;

public class ArrayUtils {
	public static String []concatenate(String []FirstArray, String []SecondArray)
	{
		int leftLength;
		int rightLength;

		// Null is returned only when both are null; one null array yields a copy of the other,
		// e.g. null and {"a"} give {"a"}.
		if (FirstArray == null && SecondArray == null)
		{
			return null;
		}

		leftLength = (FirstArray == null) ? 0 : FirstArray.length;
		rightLength = (SecondArray == null) ? 0 : SecondArray.length;

		String ResultString[] = new String[leftLength + rightLength];

		if (leftLength > 0)
		{
			System.arraycopy(FirstArray, 0, ResultString, 0, leftLength);
		}
		if (rightLength > 0)
		{
			System.arraycopy(SecondArray, 0, ResultString, leftLength, rightLength);
		}

		return ResultString;
	}
}
