/*
 * Formats bank card numbers for display. It can give the last four digits, the first and last four
 * around a mask, or the whole number in space-separated groups of four.
 */
package cn.valrevia.hmbank.libs.utils;

import android.text.TextUtils;

public final class BankCardUtils {

    public static final String MASK = " **** **** ";
    public static final String MASK1 = "  **** ****  ";
    /**
     * 获取银行卡最后四位
     */
    public static String getLastFourDigits(String bankCard) {
        if (TextUtils.isEmpty(bankCard)) {
            return "";
        }
        // Expects at least four characters; shorter non-empty input makes substring throw
        // StringIndexOutOfBoundsException.
        return bankCard.substring(bankCard.length() - 4);
    }

    /**
     * 展示银行卡前四位，后四位
     */
    public static String showBeforeAndAfterFour(String bankCard) {
        if (TextUtils.isEmpty(bankCard)) {
            return "";
        }
        // Inputs of one to seven characters also return empty, so the first four and last four
        // never overlap.
        if (bankCard.length() < 8) {
            return "";
        }
        // The middle digits are replaced. For example "6222021234567890" becomes
        // "6222 **** **** 7890".
        return bankCard.substring(0, 4) + MASK + bankCard.substring(bankCard.length() - 4);
    }

    /**
     * 展示银行卡前四位，后四位
     */
    public static String showBeforeAndAfterFour(String bankCard, String mask) {
        if (TextUtils.isEmpty(bankCard)) {
            return "";
        }
        if (bankCard.length() < 8) {
            return "";
        }
        // Same as the overload above but with a caller-supplied mask; passing MASK1 gives "6222
        // **** ****  7890".
        return bankCard.substring(0, 4) + mask + bankCard.substring(bankCard.length() - 4);
    }

    /**
     * 银行卡号每四位加一个空格
     */
    public static String spaceBankCard(String bankCard) {
        if (bankCard == null) return "";
        StringBuilder bankCode = new StringBuilder();
        // The group count is the length divided by four, rounded up, so 18 characters give 5
        // groups and an empty string gives none.
        int i = bankCard.length() % 4 == 0 ? bankCard.length() / 4 : (bankCard.length() / 4 + 1);
        for (int j = 0; j < i; j++) {
            // A space follows every full group except the last. So 16 digits give "6222 0212 3456
            // 7890" with no trailing space, and 18 digits end with a two-digit group.
            if (4 * (j + 1) < bankCard.length()) {
                bankCode.append(bankCard.substring(4 * j, 4 * (j + 1)));
                bankCode.append(" ");
            } else {
                bankCode.append(bankCard.substring(4 * j));
            }
        }
        return bankCode.toString();
    }
}
