/*
 * Small string checks: emptiness that also rejects the text "null", truncation, a minimum-length
 * test, a display-width count and an 11-digit mobile number pattern.
 */
package com.bramelia.co.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 非空判断
     * @params ”“,"null
     * */
    public static boolean isNotEmpty(String s){
        // A null s just makes the equals calls return false, so null, "" and "null" all give
        // false.
        return !"null".equals(s) && !"".equals(s) && s !=null;
    }

    /**
     * 非空判断
     * @params "null"
     * */
    public static boolean isNotEmptypro(String s){
        return !"null".equals(s) && !"".equals(s) && s !=null;
    }

    /**
     *
     * @ TODO:   截取加工
     * @ param: string 原字符串
     * @ return:返回字符
     */
    public static String publicStringSubstring(String string, int interception ){
        if (isNotEmpty(string)){
            if (string.length()>=interception){
                // Cuts, then trims; for example, "hello world" with 6 gives "hello". Strings
                // shorter than interception come back untrimmed.
                return string.substring(0,interception).trim();
            }else{
                return string;
            }
        }else{
            return  string;
        }

    }

    /***
     *
     * @ TODO:  长度不少于5个
     * @ param:
     */
    public static boolean replayStringLength(String s){
       if (isNotEmpty(s)){
           return  s.length()>=5;
       }else{
           return false;
       }
    }

    public static int calculatePlaces(String str){
        char[] chars = str.toCharArray();//记录传入参数的char数组
        int charsLength = chars.length;//获取数组最大边界
        int count = 0;//计数器
        for (int i = 0; i < charsLength; i++) {
            // Characters in this range count 2, so "ab中" gives 4. Characters from 0x0100 to 0x0390
            // add nothing. str must not be null.
            if(chars[i] >= 0x0391 && chars[i] <= 0xFFE5) {//判断是否为汉字或全角字符
                count += 2;//累加两个计数
            }else if(chars[i] >= 0x0000 && chars[i] <= 0x00FF) {//判断是否为字母、数字或半角字符
                count += 1;//累加一个计数
            }
        }
        return count;//返回上述算法计算出来的字符长度数值
    }

    /**
     * @ TODO:手机号码正则
     * @ param: phone
     * @ return: boolean
     */
    public  static  boolean isMobileNum(String phone){
        // Matches 11 digits starting with 1, such as "13800000000"; phone must not be null.
        String str="^(1[0-9])\\d{9}$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(phone);
        return m.matches();
    }




}
