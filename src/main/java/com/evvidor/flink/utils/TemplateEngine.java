package com.evvidor.flink.utils;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.evvidor.flink.dao.TranslationsDAO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Fills "[TYPE.COLUMN]" placeholders from trip, stop, order and orderline maps, then unescapes
 * "[[" and "]]" and, in the String path only, expands DATETIME(value,format).
 */
public class TemplateEngine {

	public static Spanned translateAndResolve(String template) {
		return translateAndResolve(template, null);
	}

	public static Spanned translateAndResolve(String template,
			Map<String, String> trip) {
		return translateAndResolve(template, trip, null);
	}

	public static Spanned translateAndResolve(String template,
			Map<String, String> trip, Map<String, String> stop) {
		return translateAndResolve(template, trip, stop, null);
	}

	public static Spanned translateAndResolve(String template,
			Map<String, String> trip, Map<String, String> stop,
			Map<String, String> order) {
		return translateAndResolve(template, trip, stop, order, null);
	}

	public static Spanned translateAndResolve(String template,
			Map<String, String> trip, Map<String, String> stop,
			Map<String, String> order, HashMap<String, String> orderline) {
		// The template key is translated first, so placeholders inside the translated text are
		// what gets resolved.
		String output = TranslationsDAO.getTranslationString(template);
		return TranslationsDAO.toSpanned(resolveS(output, trip, stop, order,
				orderline));
	}

	public static Spanned resolve(Spanned s, Map<String, String> trip,
			Map<String, String> stop, Map<String, String> order,
			HashMap<String, String> orderline) {
		// Each replaceTag call rewrites one tag and returns null once none is left, so the loop
		// runs until the text has no tags; spanned2 keeps the last non-null result.
		Spanned spanned = null;
		Spanned spanned2 = null;
		spanned = replaceTag(s, trip, stop, order, orderline);
		while (spanned != null) {
			spanned2 = spanned;
			spanned = replaceTag(spanned2, trip, stop, order, orderline);
		}
		// spanned2 stays null when the input had no tag, and the original text is kept.
		if (spanned2 != null) {
			s = spanned2;
		}
		spanned2 = null;
		// Escapes are collapsed only after all tags are gone, otherwise "[[" turned into "[" would
		// be read as the start of a new tag.
		spanned = replaceEscapes(s);
		while (spanned != null) {
			spanned2 = spanned;
			spanned = replaceEscapes(spanned2);
		}
		if (spanned2 != null) {
			s = spanned2;
		}
		return s;
	}

	public static Spanned resolve(Spanned s, Map<String, String> trip,
			Map<String, String> stop, Map<String, String> order,
			Map<String, String> orderline) {
		// copy into a HashMap so that the HashMap overload does the work
		HashMap<String, String> orderlineMap = orderline == null ? null
				: new HashMap<String, String>(orderline);
		return resolve(s, trip, stop, order, orderlineMap);
	}

	public static Spanned resolve(Spanned s, Map<String, String> trip,
			Map<String, String> stop, Map<String, String> order) {
		return resolve(s, trip, stop, order, null);
	}
	
	/**
	 * Replace all place-holder tags in a string with appropriate
	 * details. Place-holder tags are defined as "[TYPE.COLUMN]" where
	 * TYPE is one of "TRIP", "STOP", "ORDER" or "ORDERLINE" (case insensitive),
	 * and COLUMN is a key of the corresponding map.<br/>
	 * Examples: <br/>*[TRIP.Name]* will be replaced by the value
	 * of the "Name" entry of the given Trip.<br/>
	 * *[STOP.AddressLine1] will be replaced by the value of the
	 * "AddressLine1" entry of the given Stop.<br/>
	 * "[[" and "]]" are replaced by "[" and "]".<br/>
	 * Afterwards DATETIME(VALUE,FORMAT) is replaced by the epoch seconds VALUE
	 * formatted with the date pattern FORMAT.<br/>
	 * 
	 * @param s
	 *            The string to be resolved
	 * 
	 * @param trip
	 *            Map containing all details of the Trip which is in context.
	 * 
	 * @param stop
	 *            Map containing all details of the Stop which is in context.
	 * 
	 * @param order
	 *            Map containing all details of the Order which is in context.
	 * 
	 * @return The resolved string
	 */
	public static String resolveS(String s, Map<String, String> trip,
			Map<String, String> stop, Map<String, String> order) {
		return resolveS(s, trip, stop, order, null);
	}

	public static String resolveS(String s, Map<String, String> trip,
			Map<String, String> stop, Map<String, String> order,
			HashMap<String, String> orderline) {
		// Three passes run in fixed order: tags, then escapes, then DATETIME, so a tag value can
		// itself supply the epoch seconds inside DATETIME(...).
		String output = null;
		String output2 = null;
		output = replaceTagS(s, trip, stop, order, orderline);
		while (output != null) {
			output2 = output;
			output = replaceTagS(output2, trip, stop, order, orderline);
		}
		if (output2 != null) {
			s = output2;
		}
		output2 = null;
		output = replaceEscapesS(s);
		while (output != null) {
			output2 = output;
			output = replaceEscapesS(output2);
		}
		if (output2 != null) {
			s = output2;
		}
		output2 = null;
		// DATETIME is expanded last so that both its value and its format can come from resolved
		// tags.
		output = replaceDATETIME(s);
		while (output != null) {
			output2 = output;
			output = replaceDATETIME(output2);
		}
		if (output2 != null) {
			s = output2;
		}
		return s;
	}

	/**
	 * Replaces the first [TYPE.COLUMN] in a string with the details from the
	 * details dictionaries
	 * 
	 * @param s
	 *            The string to replace tags in.
	 * @return A new string with the tag replaced by details, or null if the string
	 *         did not contain any tags
	 */
	private static Spanned replaceTag(Spanned s, Map<String, String> trip,
			Map<String, String> stop, Map<String, String> order,
			HashMap<String, String> orderline) {
		// Returns the text with only the first unescaped tag replaced; a "[" with no closing "]"
		// is left as is and the result is null.
		for (int i = 0; i < s.length(); i++) {
			if ('[' == s.charAt(i)) {
				// test for [[ escapes
				if (i + 1 < s.length() && '[' == s.charAt(i + 1)) {
					// Skipping the second "[" keeps "[[" literal so that the escape pass can
					// collapse it later.
					i++;
					continue;
				}
				int openIndex = i + 1;
				for (i = i + 1; i < s.length(); i++) {
					if (']' == s.charAt(i)) {
						// test for ]] escapes
						if (i + 1 < s.length() && ']' == s.charAt(i + 1)) {
							// "]]" inside a tag does not close it, so "[TRIP.a]]b]" looks up the
							// column "a]]b".
							i++;
							continue;
						}
						final SpannableStringBuilder result = new SpannableStringBuilder();
						// openIndex - 1 is the position of "[", so the prefix stops just before
						// the bracket and the bracket itself is dropped.
						result.append(s.subSequence(0, openIndex - 1));
						result.append(getTagValue(s.subSequence(openIndex, i),
								trip, stop, order, orderline));
						result.append(s.subSequence(i + 1, s.length()));
						return result;
					}
				}

			}
		}

		return null;
	}

	/**
	 * Replaces the first [TYPE.COLUMN] in a string with the details from the
	 * details dictionaries
	 * 
	 * @param s
	 *            The string to replace tags in.
	 * @return A new string with the tag replaced by details, or null if the string
	 *         did not contain any tags
	 */
	private static String replaceTagS(String s, Map<String, String> trip,
			Map<String, String> stop, Map<String, String> order,
			HashMap<String, String> orderline) {
		// String twin of replaceTag; getTagValue builds a Spanned, but string concatenation keeps
		// only its plain text and drops the red markup spans.
		for (int i = 0; i < s.length(); i++) {
			if ('[' == s.charAt(i)) {
				// test for [[ escapes
				if (i + 1 < s.length() && '[' == s.charAt(i + 1)) {
					i++;
					continue;
				}
				int openIndex = i + 1;
				for (i = i + 1; i < s.length(); i++) {
					if (']' == s.charAt(i)) {
						// test for ]] escapes
						if (i + 1 < s.length() && ']' == s.charAt(i + 1)) {
							i++;
							continue;
						}
						String output = s.substring(0, openIndex - 1)
								+ getTagValue(s.subSequence(openIndex, i), trip,
										stop, order, orderline)
								+ s.subSequence(i + 1, s.length());
						return output;
					}
				}
			}
		}

		return null;
	}

	private static String replaceEscapesS(String s) {
		// Collapses one pair per call, scanning left to right: "[[[[" becomes "[[[" on the first
		// call, so the loop in the caller runs until no pair is left.
		for (int i = 1; i < s.length(); i++) {
			if ('[' == s.charAt(i - 1) && '[' == s.charAt(i))
				return s.subSequence(0, i - 1) + "[" + s.subSequence(i + 1, s.length());
			if (']' == s.charAt(i - 1) && ']' == s.charAt(i))
				return s.subSequence(0, i - 1) + "]" + s.subSequence(i + 1, s.length());
		}
		return null;
	}

	private static Spanned replaceEscapes(Spanned s) {
		for (int i = 1; i < s.length(); i++) {
			if ('[' == s.charAt(i - 1) && '[' == s.charAt(i)) {
				final SpannableStringBuilder result = new SpannableStringBuilder();
				result.append(s.subSequence(0, i - 1));
				result.append("[");
				result.append(s.subSequence(i + 1, s.length()));
				return result;
			}
			if (']' == s.charAt(i - 1) && ']' == s.charAt(i)) {
				final SpannableStringBuilder result = new SpannableStringBuilder();
				result.append(s.subSequence(0, i - 1));
				result.append("]");
				result.append(s.subSequence(i + 1, s.length()));
				return result;
			}
		}
		return null;
	}

	/**
	 * Searches for the first DATETIME(<value>,<datetime_format>) and replaces it
	 * with the value (epoch seconds) formatted with the given datetime format.
	 * If the value cannot be converted, the pattern is replaced by an empty string.
	 * @param s
	 * @return the new string, or null if no complete DATETIME( ... ) was found
	 */
	private static String replaceDATETIME(String s) {
		// Only the upper-case word "DATETIME(" matches, and only the first occurrence is handled
		// per call.
		int max = s.length();
		for (int i = 0; i < s.length(); i++) {

			// DATETIME(
			if (	'D' == s.charAt(i) 
				&& i + 1 < max && 'A' == s.charAt(i + 1)
				&& i + 2 < max && 'T' == s.charAt(i + 2)
				&& i + 3 < max && 'E' == s.charAt(i + 3)
				&& i + 4 < max && 'T' == s.charAt(i + 4)
				&& i + 5 < max && 'I' == s.charAt(i + 5)
				&& i + 6 < max && 'M' == s.charAt(i + 6)
				&& i + 7 < max && 'E' == s.charAt(i + 7)
				&& i + 8 < max && '(' == s.charAt(i + 8)
			   ) {
				int openIndex = i + 9;
				for (int k = openIndex; k < s.length(); k++) {
					// The first ")" after the opening bracket ends the call, so a format that
					// contains ")" is cut short at it.
					if (')' == s.charAt(k)) {
						StringBuilder sb = new StringBuilder();
						sb.append(s.subSequence(0, i));
						// Only a comma before the closing bracket counts; if the brackets hold
						// no comma, the whole DATETIME(...) is dropped and nothing is written in
						// its place.
						for (int l = openIndex; l < k; l++) {
							if (l + 1 < max && ',' == s.charAt(l)) {
								// epoch value before the comma, datetime format after it
								String value = s.subSequence(openIndex, l).toString();
								String format = s.subSequence(l + 1, k).toString();
								sb.append(valueConvert(value, format));
								break;
								
							}
						}
						sb.append(s.subSequence(k + 1, s.length()));
						return sb.toString();
					}
				}
				// An opening "DATETIME(" with no ")" stops the scan at once, even if a complete
				// one follows later in the text.
				return null;
			}
		}

		return null;
	}

	private static CharSequence valueConvert(CharSequence id,
			CharSequence value, String format) {
		if (id.toString().equalsIgnoreCase("STOP.EarlyArrival")) {
			long epochSeconds = Long.parseLong(value.toString());
			Date date = new Date(epochSeconds * 1000L);
			SimpleDateFormat sdf = new SimpleDateFormat(
                    format);
			CharSequence result = sdf.format(date);
			return result;
		} else {
			CharSequence convertedValue = value;
			return convertedValue;
		}
	}
	
	/**
	 * The value is read as epoch seconds and multiplied by 1000 for Date, so "60" with format
	 * "HH:mm" gives the time one minute after the epoch in the device time zone. A bad number or
	 * bad pattern yields "".
	 */
	private static CharSequence valueConvert(String value, String format) {
		String result = "";
		try {			
			long epochSeconds = Long.parseLong(value);
			Date date = new Date(epochSeconds * 1000L);
			SimpleDateFormat sdf = new SimpleDateFormat(
					format);
			result = sdf.format(date);
		} catch (Exception e) {			
			
		}
		return result;
	}	

	/**
	 * Given a string like STOP.Blah, return a value from either
	 * one of the HashMaps
	 * 
	 * @param s
	 * @param trip
	 * @param stop
	 * @param order
	 * @param orderline
	 * @return
	 */
	private static CharSequence getTagValue(CharSequence s,
			Map<String, String> trip, Map<String, String> stop,
			Map<String, String> order, HashMap<String, String> orderline) {

		if (s == null) {
			return Html.fromHtml("<font color='red'>" + s + "</font>");
		}
		// Splits at the first ".", so "ORDER.a.b" looks up the column "a.b" in the order map.
		for (int i = 0; i < s.length(); i++) {
			if ('.' == s.charAt(i)) {
				String type = String.valueOf(s.subSequence(0, i));
				String item = String.valueOf(s.subSequence(i + 1, s.length()));

				String value = null;
				if ("trip".equalsIgnoreCase(type)) {
					value = getAdditionalInfoValue(trip, item);
				} else if ("stop".equalsIgnoreCase(type)) {
					value = getAdditionalInfoValue(stop, item);
				} else if ("order".equalsIgnoreCase(type)) {
					value = getAdditionalInfoValue(order, item);
				} else if ("orderline".equalsIgnoreCase(type)) {
					value = getAdditionalInfoValue(orderline, item);
				} else {
					// An unknown type is shown in red and the item is left plain, which marks the
					// faulty part in the rendered text.
					value = "<font color='red'>" + type + "</font>" + "."
							+ item;
				}
				if (value == null) {
					// A missing map or column shows the item in red instead of failing.
					value = type + ".<font color='red'>" + item + "</font>";
				}

				return Html.fromHtml(value);
			}
		}

		// Text without any "." cannot be a TYPE.COLUMN pair, so the whole tag is returned in red.
		return Html.fromHtml("<font color='red'>" + s + "</font>");
	}

	private static String getAdditionalInfoValue(Map<String, String> map,
			String item) {
		if (map == null || item == null) {
			return null;
		}
		// "*" lists every entry as "<br>key=value", which gives an HTML dump of the map.
		if ("*".equals(item)) {
			StringBuilder retVal = new StringBuilder();

			for (String key : map.keySet()) {
				retVal.append("<br>");
				retVal.append(key);
				retVal.append("=");
				retVal.append(map.get(key));
			}
			return retVal.toString();
		}
		return map.get(item);
	}	

}
