/*
 * Checks and trims scanned barcodes by rules written as semicolon-separated parameter strings.
 * greaterThanMin and lesserThanMax cut an optional prefix and suffix off the scan and compare the
 * remaining digits as a long against a bound. BarcodeStrip removes text from the ends of a scan
 * through NewBarcode, which uses Trim for strip rules. StringTokenizer skips empty tokens, so ";;"
 * counts as zero tokens and "A;;5" as two.
 */
package com.evvidor.flink.utils;

import java.util.StringTokenizer;

public class BarcodeUtil {
    /**
     * params take the form min, left;min or left;min;right. A left of "#n" skips n characters, and
     * any other left must match the start of the scan literally. Any parse or index failure
     * returns false, and a rule with no tokens returns true. Example: "AB;100" with scan "AB150"
     * leaves "150", and 100 <= 150 gives true.
     */
    public static boolean greaterThanMin(String params, String scan) {
        StringTokenizer tokens = new StringTokenizer(params, ";");
        int count = tokens.countTokens();
        if (count == 0) {
            return true;
        }
        if (count == 1) {
            try {
                String min = tokens.nextToken();
                if (Long.parseLong(min) <= Long.parseLong(scan)) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        if (count == 2) {
            try {
                String left = tokens.nextToken();
                String min = tokens.nextToken();
                String scan2;
                if (left.substring(0, 1).equals("#")) {
                    long startPos = Long.parseLong(left.substring(1));
                    scan2 = scan.substring((int) startPos);
                } else {
                    if (!left.equals(scan.substring(0, left.length()))) {
                        return false;
                    }
                    scan2 = scan.substring(left.length());
                }
                if (Long.parseLong(min) <= Long.parseLong(scan2)) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        if (count == 3) {
            try {
                String left = tokens.nextToken();
                String min = tokens.nextToken();
                String right = tokens.nextToken();
                String scan2;
                if (left.substring(0, 1).equals("#")) {
                    long startPos = Long.parseLong(left.substring(1));
                    scan2 = scan.substring((int) startPos);
                } else {
                    if (!left.equals(scan.substring(0, left.length()))) {
                        return false;
                    }
                    scan2 = scan.substring(left.length());
                }
                String scan3;
                if (right.substring(0, 1).equals("#")) {
                    long fromRight = Long.parseLong(right.substring(1));
                    scan3 = scan2.substring(0, scan2.length() - (int) fromRight);
                } else {
                    // The suffix is compared with the end of the whole scan, and its length is
                    // then cut from scan2 to leave the middle digits; e.g. "AB;100;X" on "AB150X"
                    // gives "150".
                    if (!right.equals(
                        scan.substring(scan.length() - right.length())
                    )) {
                        return false;
                    }
                    scan3 = scan2.substring(0, scan2.length() - right.length());
                }
                if (Long.parseLong(min) <= Long.parseLong(scan3)) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        // A rule of four or more tokens is not recognised, so the check fails.
        return false;
    }

    /**
     * Works like greaterThanMin, but the bound is an inclusive maximum: scan "AB150" against
     * "AB;100" gives false because 150 > 100. A bound or digit part that does not parse also gives
     * false.
     */
    public static boolean lesserThanMax(String params, String scan) {
        StringTokenizer tokens = new StringTokenizer(params, ";");
        int count = tokens.countTokens();
        if (count == 0) {
            return true;
        }
        if (count == 1) {
            try {
                String maxStr = tokens.nextToken();
                long max = Long.parseLong(maxStr);
                if (Long.parseLong(scan) <= max) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        if (count == 2) {
            try {
                String left = tokens.nextToken();
                String maxStr = tokens.nextToken();
                String scan2;
                if (left.substring(0, 1).equals("#")) {
                    long startPos = Long.parseLong(left.substring(1));
                    scan2 = scan.substring((int) startPos);
                } else {
                    if (!left.equals(scan.substring(0, left.length()))) {
                        return false;
                    }
                    scan2 = scan.substring(left.length());
                }
                long max = Long.parseLong(maxStr);
                if (Long.parseLong(scan2) <= max) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        if (count == 3) {
            try {
                String left = tokens.nextToken();
                String maxStr = tokens.nextToken();
                String right = tokens.nextToken();
                String scan2;
                if (left.substring(0, 1).equals("#")) {
                    long startPos = Long.parseLong(left.substring(1));
                    scan2 = scan.substring((int) startPos);
                } else {
                    if (!left.equals(scan.substring(0, left.length()))) {
                        return false;
                    }
                    scan2 = scan.substring(left.length());
                }
                String scan3;
                if (right.substring(0, 1).equals("#")) {
                    long fromRight = Long.parseLong(right.substring(1));
                    scan3 = scan2.substring(0, scan2.length() - (int) fromRight);
                } else {
                    if (!right.equals(
                        scan.substring(scan.length() - right.length())
                    )) {
                        return false;
                    }
                    scan3 = scan2.substring(0, scan2.length() - right.length());
                }
                long max = Long.parseLong(maxStr);
                if (Long.parseLong(scan3) <= max) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    // vonkajsie - left alebo right strane odstran vsetky znaky
    private static String Trim(String scan, String pattern, boolean fromLeft) {
        // Drops the first (or last) character for as long as it equals the one-character pattern;
        // from the left, "0" turns "00123" into "123". A scan made only of the pattern ends up
        // empty.
        if (fromLeft) {
            while (scan.length() > 0) {
                String s = scan.substring(0, 1);
                if (s.equals(pattern)) {
                    scan = scan.substring(1);
                } else {
                    return scan;
                }
            }
        } else {
            while (scan.length() > 0) {
                String s = scan.substring(scan.length() - 1, scan.length());
                if (s.equals(pattern)) {
                    scan = scan.substring(0, scan.length() - 1);
                } else {
                    return scan;
                }
            }
        }
        return scan;
    }

    /**
     * Removes text from one end of the scan by a single rule: "#n" cuts n characters, "stripX"
     * trims every leading or trailing X, and any other text is cut only when the scan starts or
     * ends with it. An empty scan, or a rule longer than the scan, is returned unchanged.
     */
    private static String NewBarcode(String param, String scan, boolean fromLeft) {
        String scan2;
        if (scan.equals("") == true) {
            return scan;
        }
        // This compares the length of the rule text itself, so a "stripX" rule takes effect only
        // on a scan of at least six characters.
        if (param.length() > scan.length()) {
            return scan;
        }
        if (param.substring(0, 1).equals("#")) {
            long pos = Long.parseLong(param.substring(1));
            // Cutting as many characters as the scan holds, or more, gives an empty string rather
            // than an exception.
            if (scan.length() <= pos) {
                return "";
            }
            if (fromLeft) {
                scan2 = scan.substring((int) pos);
            } else {
                scan2 = scan.substring(0, scan.length() - (int) pos);
            }
        } else {
            if (param.length() >= 6 && param.substring(0, 5).equals("strip") == true) {
                String s = param.substring(5, 6);
                scan2 = Trim(scan, s, fromLeft);
            } else {
                if (fromLeft) {
                    String s = scan.substring(0, param.length());
                    if (s.equals(param)) {
                        scan2 = scan.substring(param.length());
                    } else {
                        scan2 = scan;
                    }
                } else {
                    String s = scan.substring(scan.length() - param.length());
                    if (s.equals(param)) {
                        scan2 = scan.substring(0, scan.length() - param.length());
                    } else {
                        scan2 = scan;
                    }
                }
            }
        }
        return scan2;
    }

    /**
     * A single token applies to the left end, or to the right end when params starts with ";"
     * (";X" gives the token "X"). Two tokens strip the left end, then the right; e.g. "#2;#1" on
     * "AB1234Z" gives "1234". Any exception, such as a non-numeric "#" count, returns the scan
     * unchanged.
     */
    public static String BarcodeStrip(String params, String scan) {
        StringTokenizer tokens = new StringTokenizer(params, ";");
        int count = tokens.countTokens();
        if (count == 0) {
            return scan;
        }
        if (count == 1) {
            try {
                String pattern = tokens.nextToken();
                if (params.substring(0, 1).equals(";")) {
                    return NewBarcode(pattern, scan, false);
                } else {
                    return NewBarcode(pattern, scan, true);
                }
            } catch (Exception e) {
                return scan;
            }
        }
        if (count == 2) {
            try {
                String left = tokens.nextToken();
                String right = tokens.nextToken();
                String scan2 = NewBarcode(left, scan, true);
                String scan3 = NewBarcode(right, scan2, false);
                return scan3;
            } catch (Exception e) {
                return scan;
            }
        }
        // A rule of three or more tokens leaves the scan unchanged.
        return scan;
    }

}
