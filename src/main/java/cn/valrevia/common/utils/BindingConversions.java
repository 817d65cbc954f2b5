/*
 * Converts numbers to text by concatenation, so null gives "null", and converts text to Integer.
 */
package cn.valrevia.common.utils;

@SuppressWarnings("WeakerAccess")
public class BindingConversions {

    public static String convertIntegerToString(Integer integer) {
        return integer + "";
    }

    public static String convertDoubleToString(Double dou) {
        return dou + "";
    }

    public static Integer convertStringToInteger(String str) {
        try {
            // Null or non-numeric text, e.g. "12a", yields -1.
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

}
