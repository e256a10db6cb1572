/*
 * Builds CPCL label-printer command strings, each ending in CRLF. A shared static current font and
 * size are kept, and Init resets them to "0" and "4".
 */
package com.evvidor.flink.utils.label;

public class CPCL {
    static String font = "0";
    static String size = "4";

    static void setFont(String newFont)
    {
        font = newFont;
    }
    static String getFont()
    {
        return font;
    }

    static void setSize(String newSize)
    {
        size = newSize;
    }
    static String getSize()
    {
        return size;
    }

    static void Init()
    {
        setFont("0");
        setSize("4");
    }

    static String TEXT(String text)
    {
        // Uses the current font with size "0" at x 0, y 0.
        return TEXT("TEXT", getFont(), "0", "0", "0", text);
    }

    static String TEXT(String command, String font, String size, String x, String y, String data)
    {
        return command + " " + font + " " + size + " " + x + " " + y + " " + data + "\r\n";
    }

    static String BARCODE(String config)
    {
        return config + "\r\n";
    }

    static String SETBOLD(String bold)
    {
        return "SETBOLD " + bold + "\r\n";
    }

    static String BeginSession(String offset, String height, String quantity)
    {
        // Emits ABORT, then the header line "! offset 200 200 height quantity". For example,
        // offset 0, height 400 and quantity 1 give "! 0 200 200 400 1".
        return "ABORT\r\n! " + offset + " 200 200 " + height + " " + quantity + "\r\n";
    }

    static String EndSession()
    {
        return "\r\nPRINT\r\n";
    }
}
