/*
 * Checks and masks 11-digit phone numbers by regular expression, compiling the pattern on every
 * call.
 */
package com.garrofen.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {
    /**
     * Accepts 1, then one of 3 to 9, then nine digits, eleven in all.
     */
    public static final String PHONE_PATTERN = "^1[3456789]\\d{9}$";
    public static final String MASK_PATTERN = "(\\d{3})\\d{4}(\\d{4})";
    /**
     * Keeps the first three and last four digits: 15000000000 becomes 150****0000.
     */
    public static final String MASK_REPLACEMENT = "$1****$2";



    public static Matcher matchPhoneLoose(String phoneNum){
        // Looser than PHONE_PATTERN, allowing any second digit; the caller gets the Matcher before
        // any match is run.
        final String regEx = "^[1][0-9][0-9]{9}$";
        Pattern pattern = Pattern.compile(regEx);
        return pattern.matcher(phoneNum);
    }
    public  static final String maskPhone(String phoneNum) {
        if (!isValidPhone(phoneNum)) {
            throw new IllegalArgumentException("手机号格式不正确!");
        }
        return phoneNum.replaceAll(MASK_PATTERN, MASK_REPLACEMENT);
    }

    public static final boolean isValidPhone(String phoneNum) {
        if ("".equals(phoneNum))
            return false;
        Pattern pattern = Pattern.compile(PHONE_PATTERN);
        return pattern.matcher(phoneNum).matches();
    }

}
