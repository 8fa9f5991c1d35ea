/*
 * Turns a byte count into text with a binary unit (each step is 1024) and a fixed number of
 * decimal places, using a GWT NumberFormat pattern built from the decimalPlaces argument.
 */
package com.dalritra.aa.gwt.common.ui;

import com.google.gwt.i18n.client.NumberFormat;

public class MiscUIUtils {

    public static String getCapacityString(long capacity, int decimalPlaces) {
        int numThousands = 0;
        String byteString = " Bytes";
        // The pattern is "0" plus a point and one "0" per decimal place; for example, 2 gives
        // "0.00". With 0 or fewer places it stays "0" with no point.
        String formatString = "0";
        if (decimalPlaces > 0) {
            formatString += ".";
        }
        for (int x = 0; x < decimalPlaces; x++) {
            formatString += "0";
        }
        // Values under 1024 skip the loop and are printed as the plain integer with " Bytes", for
        // example "500 Bytes".
        String formattedResult = String.valueOf(capacity);
        // Each pass formats the value divided by 1024, then keeps the integer quotient for the
        // next test. For example, 1536 with 1 place gives "1.5", and 1536 / 1024 = 1 ends the
        // loop, so the result is "1.5 KB".
        while (capacity / 1024 != 0) {
            double temp = ((double) capacity) / 1024.0;
            formattedResult = NumberFormat.getFormat(formatString).format(temp);
            capacity = capacity / 1024;
            numThousands++;
        }
        // The loop count picks the unit suffix; any count not listed keeps " Bytes".
        switch (numThousands) {
            case 1:
                byteString = " KB";
                break;
            case 2:
                byteString = " MB";
                break;
            case 3:
                byteString = " GB";
                break;
            case 4:
                byteString = " TB";
                break;
            case 5:
                byteString = " PB";
                break;
            case 6:
                byteString = " EB";
                break;
            case 7:
                byteString = " ZB";
                break;
            case 8:
                byteString = " YB";
                break;
        }
        return formattedResult + byteString;
    }
}
