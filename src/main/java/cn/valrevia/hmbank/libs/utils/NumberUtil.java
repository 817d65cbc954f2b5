/*
 * Formats phone and identity-card numbers for display by inserting spaces or masking middle
 * characters.
 */
package cn.valrevia.hmbank.libs.utils;

import android.text.TextUtils;

public class NumberUtil {

  /**
   * 手机号添加空格
   * @param phoneNo 手机号
   * @return String
   */
  public static String formatPhoneNoSpace(String phoneNo){
    if(TextUtils.isEmpty(phoneNo)){
      return "";
    }
    // The first 11 characters become groups of 3, 4 and 4, e.g. 12345678901 gives 123 4567 8901;
    // anything past 11 is dropped.
    if (phoneNo.length() >= 11) {
      return phoneNo.substring(0, 3) + " " + phoneNo.substring(3,7) +
          " " + phoneNo.substring(7, 11);
    } else {
      return phoneNo;
    }
  }

  /**
   * 身份证添加空格
   * @param idCardNo 身份证号码
   * @return String
   */
  public static String formatIdCardNoSpace(String idCardNo){
    if(TextUtils.isEmpty(idCardNo)){
      return "";
    }

    if (idCardNo.length() >= 15) {
      // Groups the value as 6, 8 and the rest, so an 18-character value splits into 6, 8 and 4.
      return idCardNo.substring(0, 6) + " " + idCardNo.substring(6, 14) +
          " " + idCardNo.substring(14);
    } else {
      return idCardNo;
    }
  }

  /**
   * 得到部分隐藏的身份证号码
   * @param idCard 身份证号码
   * @return String
   */
  public static String hideIdCardNo(String idCard){
    if (idCard == null) {
      return "";
    }

    // Only lengths 15 and 18 are masked, keeping the first 3 and last 4 characters; any other
    // length comes back unchanged.
    if (idCard.length() == 15) {
      idCard = idCard.substring(0, 3) + "*** ******* " + idCard.substring(11, 15);
    } else if (idCard.length() == 18) {
      idCard = idCard.substring(0, 3) + "*** ********** " + idCard.substring(14, 18);
    }

    return idCard;
  }

}
