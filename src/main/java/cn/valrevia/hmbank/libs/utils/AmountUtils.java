/*
 * Formats and checks money amounts. It produces grouped two-decimal strings, truncating formats
 * that floor extra decimals, a ten-thousand-unit form, Chinese uppercase RMB wording and
 * increment-multiple checks. parseFloat and stringToDouble turn unparsable text into 0, but
 * format(String) and formatAccuracy(String) call Double.parseDouble directly. The uppercase
 * conversion writes each digit followed by its place unit. dispose then rewrites that raw text
 * through an ordered series of regex passes into the final wording.
 */
package cn.valrevia.hmbank.libs.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public final class AmountUtils {
    public static String formatAmount(double amount) {
        // Groups thousands and always shows two decimals, rounding with DecimalFormat's default
        // HALF_EVEN; for example 1234567.5 gives "1,234,567.50".
        DecimalFormat format = new DecimalFormat(",##0.00");
        return format.format(amount);
    }

    public static String formatGlobalNumber(String amount){
        DecimalFormat format = new DecimalFormat(",##0.00");
        // Unparsable text becomes 0 through parseFloat, so "abc" gives "0.00".
        return format.format(parseFloat(amount));
    }

    public static String format(double value) {
        // Shows two or three decimals without grouping: 1.5 gives "1.50" and 3.1416 gives "3.142".
        DecimalFormat format = new DecimalFormat("##0.00#");
        return format.format(value);
    }

    public static String format(String value) {
        // Null or empty returns "0.00"; non-numeric text makes Double.parseDouble throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(value)) {
            return format(Double.parseDouble(value));
        }
        return "0.00";
    }


    /**
     * 保留一位小数精度丢弃
     * */
    public static String formatAccuracyOneDecimal(String data) {
        DecimalFormat format = new DecimalFormat("0.0");
        // FLOOR rounds toward negative infinity, so 2.79 gives "2.7" and -2.71 gives "-2.8"; empty
        // or bad text gives "0.0".
        format.setRoundingMode(RoundingMode.FLOOR);
        return format.format(stringToDouble(data));
    }

    /**
     * 精度丢弃
     * */
    public static String formatAccuracy(double value) {
        DecimalFormat format = new DecimalFormat("0.00");
        format.setRoundingMode(RoundingMode.FLOOR);
        return format.format(value);
    }

    /**
     * 保留四位小数精度丢弃
     * */
    public static String formatAccuracyFourDecimal(double value) {
        // Four decimals floored, so 0.123456 gives "0.1234".
        DecimalFormat format = new DecimalFormat("0.0000");
        format.setRoundingMode(RoundingMode.FLOOR);
        return format.format(value);
    }

    /**
     * 保留四位小数精度丢弃
     * */
    public static String formatAccuracyFourDecimal(String data) {
        DecimalFormat format = new DecimalFormat("0.0000");
        format.setRoundingMode(RoundingMode.FLOOR);
        // Empty or unparsable text becomes 0 through stringToDouble and gives "0.0000".
        return format.format(stringToDouble(data));
    }

    /**
     * 精度丢弃
     * */
    public static String formatAccuracy(String valueStr) {

        // Only a string with exactly one dot and more than two decimals is floored, so "3.14159"
        // becomes "3.14". Strings like "3.1", "3" or "1.2.3", and empty input, come back
        // unchanged, and null is returned as null.
        if (!TextUtils.isEmpty(valueStr)) {
            String[] sInfos = valueStr.split("[.]");
            if (sInfos.length == 2) {
                if (sInfos[1].length() > 2) {
                    return formatAccuracy(Double.parseDouble(valueStr));
                }
            }

        }
        return valueStr;
    }

    /**
     * 大于等于一万时转换为以万为单位
     * */
    public static String formatTenThousand(double value) {
        // The long pattern prints the value with no grouping and up to eleven decimals, giving
        // BigDecimal a plain digit string to parse.
        DecimalFormat format = new DecimalFormat("###################.###########");
        String s = format.format(value);
        BigDecimal cpm = new BigDecimal(s);
        BigDecimal compareValue = new BigDecimal(10000);
        if(cpm.compareTo(compareValue) >=0) {
            // Divides and keeps two decimals truncated toward zero, so 123456 becomes 12.34 and
            // returns "12.34万", and 20000 returns "2万". Values below 10000 return the plain
            // string, so 9999.5 gives "9999.5".
            BigDecimal divide = cpm.divide(compareValue, 2, BigDecimal.ROUND_DOWN);//除法
            return format.format(divide) + "万";
        }else{
            return s;
        }
    }

    /**
     * 把数字转换为人民币大写的文本
     *
     * @param money 输入的数字
     * @return 人民币大写
     */
    public static String formatAmountToRMBUpper(String money) {
        // A trailing dot is dropped, so "12." is handled as "12".
        if (money.endsWith(".")) {
            money = money.substring(0, money.length() - 1);
        }

        if (money.contains("E")) {
            // Expands scientific notation into plain digits, so "1.5E3" becomes "1500.0" before
            // the pattern check.
            money = BigDecimal.valueOf(Double.parseDouble(money)).toPlainString();
        }

        boolean negativeFlag = false;

        // The sign is removed here and added back as 负 at the end unless the result is zero.
        if (money.startsWith("-")) {
            money = money.substring(1);
            negativeFlag = true;
        }

        // Accepts plain digits, zero-led decimals such as "0.5", and numbers with a nonzero first
        // digit and an optional fraction. Any other form, such as "01.5", returns an empty string.
        if (money.matches("^[0-9]*$|^0+\\.[0-9]+$|^[1-9]+[0-9]*$|^[1-9]+[0-9]*.[0-9]+$")) {
            String[] sInfos = money.split("\\.");
            String leftMoney = sInfos[0];
            String rightMoney = "";
            if (sInfos.length > 1) {
                rightMoney = sInfos[1];
            }
            // Leading zeros are stripped but one is kept for an all-zero part, so "007" becomes
            // "7" and "000" becomes "0".
            if (leftMoney.matches("^0+$")) {
                leftMoney = "0";
            } else if (leftMoney.matches("^0+(\\d+)$")) {
                leftMoney = leftMoney.replaceAll("^0+(\\d+)$", "$1");
            }
            StringBuilder sb = new StringBuilder();
            // Each digit is followed by the unit for its distance from the ones place. For "1205"
            // this gives 壹仟贰佰零拾伍圆, which dispose turns into 壹仟贰佰零伍圆整.
            for (int i = 0; i < leftMoney.length(); i++) {
                sb.append(upperNumber(leftMoney.charAt(i)));
                sb.append(upperNumber(leftMoney.length() - i - 1));
            }
            StringBuilder sb2 = new StringBuilder();
            // Only the first two fraction digits are used and any more are dropped without
            // rounding. "00" adds nothing, ".56" adds 伍角陆分 and ".5" adds 伍角.
            if (sInfos.length > 1 && !"00".equals(rightMoney)) {
                for (int i = 0, len = Math.min(rightMoney.length(), 2); i < len; i++) {
                    sb2.append(upperNumber(rightMoney.charAt(i)));
                    if (i == 0) {
                        sb2.append('角');
                    }
                    if (i == 1) {
                        sb2.append('分');
                    }
                }
            }
            money = dispose(sb.toString() + sb2.toString());
            // A zero result never gets the prefix, so "-0" gives 零圆整.
            if (negativeFlag && !"零圆整".equals(money)) {
                money = "负" + money;
            }
            return money;
        } else {
            return "";
        }
    }

    /**
     * Maps an ASCII digit to its financial numeral. Any other character becomes ASCII '0', which
     * dispose removes in its first pass.
     */
    private static char upperNumber(char number) {
        switch (number) {
            case '0': {
                return '零';
            }
            case '1': {
                return '壹';
            }
            case '2': {
                return '贰';
            }
            case '3': {
                return '叁';
            }
            case '4': {
                return '肆';
            }
            case '5': {
                return '伍';
            }
            case '6': {
                return '陆';
            }
            case '7': {
                return '柒';
            }
            case '8': {
                return '捌';
            }
            case '9': {
                return '玖';
            }
            default:
                return '0';
        }
    }

    private static char upperNumber(int number) {
        int m = number % 9;
        // Positions 0 to 8 give 圆 拾 佰 仟 万 拾 佰 仟 亿. From 9 upward the cycle repeats with period 8,
        // so 9 gives 拾, 12 gives 万 and 16 gives 亿.
        switch (number > 8 ? (number - 9) % 8 + 1 : m) {
            case 1:
            case 5:
                return '拾';
            case 2:
            case 6:
                return '佰';
            case 3:
            case 7:
                return '仟';
            case 4:
                return '万';
            case 8:
                return '亿';
            case 0:
                return '圆';
            default:
                return '0';
        }
    }

    private static String dispose(String number) {
        number = number.replaceAll("0", "");
        // Merges a zero digit with its lower unit, and 364 then collapses each run of 零 into one.
        number = number.replaceAll("零仟零佰零拾|零仟零佰|零佰零拾|零仟|零佰|零拾", "零");
        number = number.replaceAll("零+", "零");
        number = number.replace("零亿", "亿");
        // Keeps one 零 when an empty 万 group sits between 亿 and a nonzero thousands digit. For
        // example "100001000" becomes 壹亿零壹仟圆整.
        if (number.matches("^.*亿零万[^零]仟.*$")) {
            number = number.replace("零万", "零");
        } else {
            number = number.replace("零万", "万");
        }
        number = number.replace("亿万", "亿");
        number = number.replace("零角", "零");
        // Zero jiao becomes 零 and zero fen disappears, so "12.50" gives 壹拾贰圆伍角.
        number = number.replace("零分", "");
        // Strips leading 零 and 圆, so "0.5" gives 伍角.
        number = number.replaceAll("(^[零圆]*)(.+$)", "$2");
        // When decimals follow, zeros just before 圆 move behind it, so "10.5" gives 壹拾圆零伍角.
        number = number.replaceAll("(^.*)([零]+圆)(.+$)", "$1圆零$3");
        // Results with no kept decimals close with 圆整, as in "12.00", which gives 壹拾贰圆整. A result
        // of bare 圆 becomes 零圆整 on the next line.
        number = number.replaceAll("圆零角零分|圆零角$|圆$|^零$|圆零$|圆零零$|零圆$", "圆整");
        number = number.replaceAll("^圆整$", "零圆整");
        return number;
    }

    public static double parseFloat(String strNum) {
        double value = 0;
        try {
            // Any failure returns 0, including null input, whose NullPointerException is caught as
            // well.
            value = Double.parseDouble(strNum);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 检查录入的金额是否满足增量购买的逻辑
     *
     * @param inputAmount 录入金额
     * @param incrementAmount 增量购额度
     */
    public static boolean checkSubscribeIncrementAmount(double inputAmount, double incrementAmount) {
        // Compares both values as whole cents. For example, 300.00 with increment 100.00 gives
        // 30000 % 10000 == 0 and passes, while 150.50 fails. An increment of zero or less accepts
        // any amount.
        int inputAmountInt = (int) Math.round(inputAmount * 100);
        int incrementAmountInt = (int) Math.round(incrementAmount * 100);
        if (incrementAmount <= 0) {
            return true;
        } else if (inputAmountInt % incrementAmountInt != 0) {
            return false;
        }
        return true;
    }

    /**
     * 检查录入的金额是否满足增量购买的逻辑
     *
     * @param inputAmount 录入金额
     * @param purchaseIncrementAmount 增量购额度
     */
    public static boolean checkSubscribeIncrementAmount(String inputAmount, String purchaseIncrementAmount) {
        double amount = stringToDouble(inputAmount);
        double increment = stringToDouble(purchaseIncrementAmount);
        // Unlike the double overload, an empty, unparsable or non-positive amount also passes.
        if (increment <= 0 || amount <= 0) {
            return true;
        }
        int inputAmountInt = (int) Math.round(amount * 100);
        int incrementAmountInt = (int) Math.round(increment * 100);
        return inputAmountInt % incrementAmountInt == 0;
    }

    private static double stringToDouble(String inputAmount) {
        // Null, empty or non-numeric text becomes 0.
        if (TextUtils.isEmpty(inputAmount)) {
            return 0;
        }

        try {
            return Double.parseDouble(inputAmount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
