/*
 * Holds one process-wide font and size selection and looks up fixed tables for it: a line height,
 * and a width for a single byte. Callers must call init first, because both lookups call equals on
 * the static font and size fields, and calling either lookup before init throws a
 * NullPointerException. fontHeight depends only on the selection, while fontWidth also checks the
 * byte for font codes "1", "4" and "5". Any font or size string the tables do not list, such as
 * font "3" or size "8", returns 0 instead of raising an error.
 */
package com.evvidor.flink.utils.label;

public class CZebra
{
	/**
	 * Font code, matched by exact string equals, so "0" and "00" are different codes, and "00"
	 * matches no branch.
	 */
	static String font;
	/**
	 * Size code, which only has meaning together with the font code: the same size string maps to
	 * different values under each font.
	 */
	static String size;
	
	/**
	 * Overwrites the shared selection for every caller of the class, since there is no
	 * per-instance state. A later call changes what every following fontHeight or fontWidth
	 * returns. Null arguments are stored as given and only fail at lookup time.
	 */
	public static void init(String font, String size)
	{
		CZebra.font = font;
		CZebra.size = size;
	}
	
	/**
	 * Returns the height for the current selection from a fixed table. For example, font "4" with
	 * size "2" gives 45, and font "5" with size "3" gives 92. No character plays any part in the
	 * result.
	 */
	public static int fontHeight()
	{
		// Inside each font, the size codes are tested in order and each match returns at once. A
		// size the font does not list leaves the branch without returning and reaches the final
		// return 0.
		if(font.equals("0")) {
			if(size.equals("0")) {
				return 9;
			} else if(size.equals("1")) {
				return 9;
			} else if(size.equals("2")) {
				return 18;
			} else if(size.equals("3")) {
				return 18;
			} else if(size.equals("4")) {
				return 18;
			} else if(size.equals("5")) {
				return 36;
			} else if(size.equals("6")) {
				return 36;
			}
			
		} else if(font.equals("1")) {
			// Font "1" has a height only for size "0"; any other size falls through to 0.
			if(size.equals("0")) {
				return 48;
			}
			
		} else if(font.equals("2")) {
			if(size.equals("0")) {
				return 12;
			} else if(size.equals("1")) {
				return 24;
			}
			
		} else if(font.equals("4")) {
			// Size "2" gives 45, and sizes "3" to "7" rise in steps of 90, from 90 to 450.
			if(size.equals("0")) {
				return 47;
			} else if(size.equals("1")) {
				return 94;
			} else if(size.equals("2")) {
				return 45;
			} else if(size.equals("3")) {
				return 90;
			} else if(size.equals("4")) {
				return 180;
			} else if(size.equals("5")) {
				return 270;
			} else if(size.equals("6")) {
				return 360;
			} else if(size.equals("7")) {
				return 450;
			}
			
		} else if(font.equals("5")) {
			// Sizes "1" and "3" are exactly double sizes "0" and "2" (48 against 24, and 92
			// against 46).
			if(size.equals("0")) {
				return 24;
			} else if(size.equals("1")) {
				return 48;
			} else if(size.equals("2")) {
				return 46;
			} else if(size.equals("3")) {
				return 92;
			}
			
		} else if(font.equals("6")) {
			if(size.equals("0")) {
				return 27;
			}
			
		} else if(font.equals("7")) {
			if(size.equals("0")) {
				return 24;
			} else if(size.equals("1")) {
				return 48;
			}
			
		}
		
		// Reached for any font code outside "0", "1", "2", "4", "5", "6" and "7", or for a size
		// that the font's branch does not list, for example font "1" with size "1".
		return 0;
	}
	
	/**
	 * Returns the width of one byte under the current selection. Fonts "0", "2", "6" and "7"
	 * return one width per size whatever ch is, while fonts "1", "4" and "5" also check ch.
	 * Summing the results per byte measures a string: "Hi" under font "5" size "0" gives 19 + 7 =
	 * 26.
	 */
	public static int fontWidth(byte ch)
	{
		// Only the size picks the width here: sizes "0" and "2" give 8, sizes "1", "3" and "5"
		// give 16, and sizes "4" and "6" give 32.
		if(font.equals("0")) {
			if(size.equals("0")) {
                return 8;
			} else if(size.equals("1")) {
				return 16;
			} else if(size.equals("2")) {
				return 8;
			} else if(size.equals("3")) {
				return 16;
			} else if(size.equals("4")) {
				return 32;
			} else if(size.equals("5")) {
				return 16;
			} else if(size.equals("6")) {
                return 32;
			}
			
		} else if(font.equals("1")) {
			// Font "1" has a width table only for size "0"; any other size falls through to the
			// final 0.
			if(size.equals("0")) {
				if(ch == 155) {
					return 14;
				} else {
					return 16;
				}
			}
			
		} else if(font.equals("2")) {
			// Both sizes give 20, so the width does not follow the height, which goes from 12 to
			// 24.
			if(size.equals("0")) {
				return 20;
			} else if(size.equals("1")) {
				return 20;
			}
			
		} else if(font.equals("4")) {
			// Sizes "0" and "1" share one table keyed by byte value, covering printable ASCII from
			// 0x20 (space) to 0x7e (tilde). Bytes not listed take the default at the end of the
			// chain.
			if(size.equals("0") || size.equals("1")) {
				// Each branch is an exact byte match. For example, 'W' (0x57) gives 39 and 'i'
				// (0x69) gives 10, so "Wi" measures 49 at these sizes.
				if(ch == 0x20) {
					return 12;
				} else if(ch == 0x21) {
					return 13;
				} else if(ch == 0x22) {
					return 15;
				} else if(ch == 0x23) {
					return 23;
				} else if(ch == 0x24) {
					return 23;
				} else if(ch == 0x25) {
					return 37;
				} else if(ch == 0x26) {
					return 28;
				} else if(ch == 0x27) {
					return 8;
				} else if(ch == 0x28) {
					return 14;
				} else if(ch == 0x29) {
					return 14;
				} else if(ch == 0x2a) {
					return 17;
				} else if(ch == 0x2b) {
					return 25;
				} else if(ch == 0x2c) {
					return 11;
				} else if(ch == 0x2d) {
					return 14;
				} else if(ch == 0x2e) {
					return 11;
				} else if(ch == 0x2f) {
					return 12;
				} else if(ch == 0x30) {
					return 23;
				} else if(ch == 0x31) {
					return 23;
				} else if(ch == 0x32) {
					return 23;
				} else if(ch == 0x33) {
					return 23;
				} else if(ch == 0x34) {			
					return 23;
				} else if(ch == 0x35) {
					return 23;
				} else if(ch == 0x36) {
					return 23;
				} else if(ch == 0x37) {
					return 23;
				} else if(ch == 0x38) {
					return 23;
				} else if(ch == 0x39) {
					return 23;
				} else if(ch == 0x3a) {
					return 11;
				} else if(ch == 0x3b) {
					return 11;
				} else if(ch == 0x3c) {
					return 25;
				} else if(ch == 0x3d) {
					return 25;
				} else if(ch == 0x3e) {
					return 25;
				} else if(ch == 0x3f) {
					return 24;
				} else if(ch == 0x40) {
					return 43;
				} else if(ch == 0x41) {
					return 28;
				} else if(ch == 0x42) {
					return 29;
				} else if(ch == 0x43) {
					return 30;
				} else if(ch == 0x44) {
					return 30;
				} else if(ch == 0x45) {
					return 28;
				} else if(ch == 0x46) {
					return 26;
				} else if(ch == 0x47) {
					return 32;
				} else if(ch == 0x48) {
					return 30;
				} else if(ch == 0x49) {
					return 12;
				} else if(ch == 0x4a) {	
					return 21;
				} else if(ch == 0x4b) {
					return 28;
				} else if(ch == 0x4c) {
					return 23;
				} else if(ch == 0x4d) {
					return 35;
				} else if(ch == 0x4e) {
					return 31;
				} else if(ch == 0x4f) {
					return 32;
				} else if(ch == 0x50) {
					return 28;
				} else if(ch == 0x51) {
					return 32;
				} else if(ch == 0x52) {
					return 30;
				} else if(ch == 0x53) {
					return 27;
				} else if(ch == 0x54) {	
					return 26;
				} else if(ch == 0x55) {
					return 29;
				} else if(ch == 0x56) {
					return 27;
				} else if(ch == 0x57) {
					return 39;
				} else if(ch == 0x58) {
					return 27;
				} else if(ch == 0x59) {
					return 28;
				} else if(ch == 0x5a) {
					return 25;
				} else if(ch == 0x5b) {
					return 12;
				} else if(ch == 0x5c) {
					return 12;
				} else if(ch == 0x5d) {
					return 12;
				} else if(ch == 0x5e) {
					return 21;
				} else if(ch == 0x5f) {
					return 23;
				} else if(ch == 0x60) {
					return 14;
				} else if(ch == 0x61) {	
					return 24;
				} else if(ch == 0x62) {
					return 24;
				} else if(ch == 0x63) {
					return 22;
				} else if(ch == 0x64) {
					return 24;
				} else if(ch == 0x65) {
					return 23;
				} else if(ch == 0x66) {
					return 13;
				} else if(ch == 0x67) {
					return 24;
				} else if(ch == 0x68) {
					return 23;
				} else if(ch == 0x69) {
					return 10;
				} else if(ch == 0x6a) {
					return 10;	
				} else if(ch == 0x6b) {
					return 22;
				} else if(ch == 0x6c) {
					return 10;
				} else if(ch == 0x6d) {
					return 35;
				} else if(ch == 0x6e) {
					return 23;
				} else if(ch == 0x6f) {
					return 24;
				} else if(ch == 0x70) {
					return 24;
				} else if(ch == 0x71) {
					return 24;
				} else if(ch == 0x72) {
					return 15;
				} else if(ch == 0x73) {
					return 21;
				} else if(ch == 0x74) {	
					return 13;
				} else if(ch == 0x75) {
					return 23;
				} else if(ch == 0x76) {
					return 21;
				} else if(ch == 0x77) {
					return 30;
				} else if(ch == 0x78) {
					return 21;
				} else if(ch == 0x79) {
					return 21;
				} else if(ch == 0x7a) {
					return 20;
				} else if(ch == 0x7b) {
					return 14;
				} else if(ch == 0x7c) {
					return 12;
				} else if(ch == 0x7d) {
					return 14;
				} else if(ch == 0x7e) {	
					return 25;
				} else if(ch == 155) {
					return 23;
				} else {
					// Default for any byte not matched above, such as control bytes below 0x20.
					return 24;
				}

			} else if(size.equals("2") || size.equals("3") || size.equals("4") || size.equals("5") || size.equals("6") || size.equals("7")) {				
				if(ch == 0x20) {
					return 26;
				} else if(ch == 0x21) {
					return 31;
				} else if(ch == 0x22) {
					return 44;
				} else if(ch == 0x24) {
					return 40;
				} else if(ch == 0x25) {
					return 82;
				} else if(ch == 0x27) {
					return 22;
				} else if(ch == 0x28) {
					return 31;
				} else if(ch == 0x29) {
					return 31;
				} else if(ch == 0x2a) {
					return 36;
				} else if(ch == 0x2b) {
					return 54;
				} else if(ch == 0x2c) {
					return 26;
				} else if(ch == 0x2d) {
					return 31;
				} else if(ch == 0x2e) {
					return 26;
				} else if(ch == 0x2f) {
					return 26;
				} else if(ch == 0x30) {
					return 51;
				} else if(ch == 0x31) {
					return 51;
				} else if(ch == 0x32) {
					return 51;
				} else if(ch == 0x33) {
					return 51;
				} else if(ch == 0x34) {			
					return 51;
				} else if(ch == 0x35) {
					return 51;
				} else if(ch == 0x36) {
					return 51;
				} else if(ch == 0x37) {
					return 51;
				} else if(ch == 0x38) {
					return 51;
				} else if(ch == 0x39) {
					return 51;
				} else if(ch == 0x3a) {
					return 31;
				} else if(ch == 0x3b) {
					return 31;
				} else if(ch == 0x3c) {
					return 54;
				} else if(ch == 0x3d) {
					return 54;
				} else if(ch == 0x3e) {
					return 54;
				} else if(ch == 0x3f) {
					return 56;
				} else if(ch == 0x60) {
					return 31;
				} else if(ch == 0x7c) {
					return 26;
				} else if(ch == 155) {
					return 40;
				} else {
					return 32;
				}
			}
			
		} else if(font.equals("5")) {
			// Font "5" sizes "0" and "1" use their own table over the printable ASCII range. For
			// example, 'm' (0x6d) is 21 wide, while 'l' (0x6c) is 7.
			if(size.equals("0") || size.equals("1")) {
				if(ch == 0x20) {
					return 6;
				} else if(ch == 0x21) {
					return 8;
				} else if(ch == 0x22) {
					return 12;
				} else if(ch == 0x23) {
					return 13;
				} else if(ch == 0x24) {
					return 12;
				} else if(ch == 0x25) {
					return 19;
				} else if(ch == 0x26) {
					return 21;
				} else if(ch == 0x27) {
					return 7;
				} else if(ch == 0x28) {
					return 8;
				} else if(ch == 0x29) {
					return 8;
				} else if(ch == 0x2a) {
					return 13;
				} else if(ch == 0x2b) {
					return 14;
				} else if(ch == 0x2c) {
					return 10;
				} else if(ch == 0x2d) {
					return 16;
				} else if(ch == 0x2e) {
					return 10;
				} else if(ch == 0x2f) {
					return 7;
				} else if(ch == 0x30) {
					return 12;
				} else if(ch == 0x31) {
					return 12;
				} else if(ch == 0x32) {
					return 12;
				} else if(ch == 0x33) {
					return 12;
				} else if(ch == 0x34) {			
					return 12;
				} else if(ch == 0x35) {
					return 12;
				} else if(ch == 0x36) {
					return 12;
				} else if(ch == 0x37) {
					return 12;
				} else if(ch == 0x38) {
					return 12;
				} else if(ch == 0x39) {
					return 12;
				} else if(ch == 0x3a) {
					return 8;
				} else if(ch == 0x3b) {
					return 8;
				} else if(ch == 0x3c) {
					return 14;
				} else if(ch == 0x3d) {
					return 14;
				} else if(ch == 0x3e) {
					return 14;
				} else if(ch == 0x3f) {
					return 12;
				} else if(ch == 0x40) {
					return 23;
				} else if(ch == 0x41) {
					return 18;
				} else if(ch == 0x42) {
					return 16;
				} else if(ch == 0x43) {
					return 18;
				} else if(ch == 0x44) {
					return 18;
				} else if(ch == 0x45) {
					return 17;
				} else if(ch == 0x46) {
					return 15;
				} else if(ch == 0x47) {
					return 19;
				} else if(ch == 0x48) {
					return 19;
				} else if(ch == 0x49) {
					return 10;
				} else if(ch == 0x4a) {	
					return 12;
				} else if(ch == 0x4b) {
					return 19;
				} else if(ch == 0x4c) {
					return 16;
				} else if(ch == 0x4d) {
					return 24;
				} else if(ch == 0x4e) {
					return 18;
				} else if(ch == 0x4f) {
					return 19;
				} else if(ch == 0x50) {
					return 15;
				} else if(ch == 0x51) {
					return 19;
				} else if(ch == 0x52) {
					return 18;
				} else if(ch == 0x53) {
					return 14;
				} else if(ch == 0x54) {	
					return 16;
				} else if(ch == 0x55) {
					return 18;
				} else if(ch == 0x56) {
					return 18;
				} else if(ch == 0x57) {
					return 24;
				} else if(ch == 0x58) {
					return 18;
				} else if(ch == 0x59) {
					return 18;
				} else if(ch == 0x5a) {
					return 17;
				} else if(ch == 0x5b) {
					return 8;
				} else if(ch == 0x5c) {
					return 7;
				} else if(ch == 0x5d) {
					return 8;
				} else if(ch == 0x5e) {
					return 10;
				} else if(ch == 0x5f) {
					return 12;
				} else if(ch == 0x60) {
					return 8;
				} else if(ch == 0x61) {	
					return 12;
				} else if(ch == 0x62) {
					return 13;
				} else if(ch == 0x63) {
					return 11;
				} else if(ch == 0x64) {
					return 14;
				} else if(ch == 0x65) {
					return 11;
				} else if(ch == 0x66) {
					return 8;
				} else if(ch == 0x67) {
					return 12;
				} else if(ch == 0x68) {
					return 14;
				} else if(ch == 0x69) {
					return 7;
				} else if(ch == 0x6a) {
					return 7;	
				} else if(ch == 0x6b) {
					return 15;
				} else if(ch == 0x6c) {
					return 7;
				} else if(ch == 0x6d) {
					return 21;
				} else if(ch == 0x6e) {
					return 14;
				} else if(ch == 0x6f) {
					return 13;
				} else if(ch == 0x70) {
					return 14;
				} else if(ch == 0x71) {
					return 14;
				} else if(ch == 0x72) {
					return 11;
				} else if(ch == 0x73) {
					return 10;
				} else if(ch == 0x74) {	
					return 8;
				} else if(ch == 0x75) {
					return 14;
				} else if(ch == 0x76) {
					return 12;
				} else if(ch == 0x77) {
					return 18;
				} else if(ch == 0x78) {
					return 12;
				} else if(ch == 0x79) {
					return 12;
				} else if(ch == 0x7a) {
					return 11;
				} else if(ch == 0x7b) {
					return 10;
				} else if(ch == 0x7c) {
					return 5;
				} else if(ch == 0x7d) {
					return 10;
				} else if(ch == 0x7e) {	
					return 10;
				} else if(ch == 155) {
					return 14;
				} else {
					// Default for bytes with no branch above, such as a tab (0x09).
					return 12;
				}

			} else if(size.equals("2") || size.equals("3")) {
				// Sizes "2" and "3" use a wider table over the same range. For example, '0' (0x30)
				// is 21 here, against 12 at sizes "0" and "1".
				if(ch == 0x20) {
					return 12;
				} else if(ch == 0x21) {
					return 14;
				} else if(ch == 0x22) {
					return 17;
				} else if(ch == 0x23) {
					return 21;
				} else if(ch == 0x24) {
					return 21;
				} else if(ch == 0x25) {
					return 35;
				} else if(ch == 0x26) {
					return 33;
				} else if(ch == 0x27) {
					return 10;
				} else if(ch == 0x28) {
					return 14;
				} else if(ch == 0x29) {
					return 14;
				} else if(ch == 0x2a) {
					return 21;
				} else if(ch == 0x2b) {
					return 24;
				} else if(ch == 0x2c) {
					return 11;
				} else if(ch == 0x2d) {
					return 14;
				} else if(ch == 0x2e) {
					return 11;
				} else if(ch == 0x2f) {
					return 12;
				} else if(ch == 0x30) {
					return 21;
				} else if(ch == 0x31) {
					return 21;
				} else if(ch == 0x32) {
					return 21;
				} else if(ch == 0x33) {
					return 21;
				} else if(ch == 0x34) {			
					return 21;
				} else if(ch == 0x35) {
					return 21;
				} else if(ch == 0x36) {
					return 21;
				} else if(ch == 0x37) {
					return 21;
				} else if(ch == 0x38) {
					return 21;
				} else if(ch == 0x39) {
					return 21;
				} else if(ch == 0x3a) {
					return 12;
				} else if(ch == 0x3b) {
					return 12;
				} else if(ch == 0x3c) {
					return 24;
				} else if(ch == 0x3d) {
					return 24;
				} else if(ch == 0x3e) {
					return 24;
				} else if(ch == 0x3f) {
					return 19;
				} else if(ch == 0x40) {
					return 39;
				} else if(ch == 0x41) {
					return 30;
				} else if(ch == 0x42) {
					return 28;
				} else if(ch == 0x43) {
					return 28;
				} else if(ch == 0x44) {
					return 30;
				} else if(ch == 0x45) {
					return 26;
				} else if(ch == 0x46) {
					return 23;
				} else if(ch == 0x47) {
					return 30;
				} else if(ch == 0x48) {
					return 31;
				} else if(ch == 0x49) {
					return 15;
				} else if(ch == 0x4a) {	
					return 17;
				} else if(ch == 0x4b) {
					return 30;
				} else if(ch == 0x4c) {
					return 26;
				} else if(ch == 0x4d) {
					return 37;
				} else if(ch == 0x4e) {
					return 30;
				} else if(ch == 0x4f) {
					return 30;
				} else if(ch == 0x50) {
					return 23;
				} else if(ch == 0x51) {
					return 30;
				} else if(ch == 0x52) {
					return 28;
				} else if(ch == 0x53) {
					return 23;
				} else if(ch == 0x54) {	
					return 25;
				} else if(ch == 0x55) {
					return 30;
				} else if(ch == 0x56) {
					return 30;
				} else if(ch == 0x57) {
					return 40;
				} else if(ch == 0x58) {
					return 30;
				} else if(ch == 0x59) {
					return 30;
				} else if(ch == 0x5a) {
					return 26;
				} else if(ch == 0x5b) {
					return 14;
				} else if(ch == 0x5c) {
					return 12;
				} else if(ch == 0x5d) {
					return 14;
				} else if(ch == 0x5e) {
					return 21;
				} else if(ch == 0x5f) {
					return 30;
				} else if(ch == 0x60) {
					return 14;
				} else if(ch == 0x61) {	
					return 20;
				} else if(ch == 0x62) {
					return 22;
				} else if(ch == 0x63) {
					return 18;
				} else if(ch == 0x64) {
					return 22;
				} else if(ch == 0x65) {
					return 19;
				} else if(ch == 0x66) {
					return 14;
				} else if(ch == 0x67) {
					return 20;
				} else if(ch == 0x68) {
					return 22;
				} else if(ch == 0x69) {
					return 12;
				} else if(ch == 0x6a) {
					return 12;	
				} else if(ch == 0x6b) {
					return 21;
				} else if(ch == 0x6c) {
					return 11;
				} else if(ch == 0x6d) {
					return 33;
				} else if(ch == 0x6e) {
					return 22;
				} else if(ch == 0x6f) {
					return 21;
				} else if(ch == 0x70) {
					return 22;
				} else if(ch == 0x71) {
					return 22;
				} else if(ch == 0x72) {
					return 15;
				} else if(ch == 0x73) {
					return 16;
				} else if(ch == 0x74) {	
					return 13;
				} else if(ch == 0x75) {
					return 22;
				} else if(ch == 0x76) {
					return 21;
				} else if(ch == 0x77) {
					return 30;
				} else if(ch == 0x78) {
					return 21;
				} else if(ch == 0x79) {
					return 21;
				} else if(ch == 0x7a) {
					return 18;
				} else if(ch == 0x7b) {
					return 20;
				} else if(ch == 0x7c) {
					return 8;
				} else if(ch == 0x7d) {
					return 20;
				} else if(ch == 0x7e) {	
					return 22;
				} else {
					// Bytes not listed here default to 21, the same width as a digit.
					return 21;
				}
			}

		} else if(font.equals("6")) {
			// Font "6" defines only size "0", with a fixed width of 28 for every byte.
			if(size.equals("0")) {
				return 28;
			}

		} else if(font.equals("7")) {
			// Both sizes give 12, even though the height of this font doubles from 24 to 48.
			if(size.equals("0")) {
				return 12;
			} else if(size.equals("1")) {
				return 12;
			}

		}

		// Reached when the font code is unknown or its branch does not list the size, for example
		// font "4" with size "8" or font "6" with size "1". A string measured under such a
		// selection sums to 0.
		return 0;
	}

}
