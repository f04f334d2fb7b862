/*
 * Text helpers: one colors part of a string for display, the other strips every character outside
 * an allowed set.
 */
package com.tortenex.common.util;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    public static SpannableString highlightText(String orign,String startWith) {
        if (orign==null){
            return new SpannableString("");
        }
        // startWith must be non-null, and only its first occurrence is colored: "abcabc" with "bc"
        // spans indexes 1 to 3. An empty startWith matches at 0 and gives an empty span.
        if(orign.contains(startWith)){
            SpannableString spannableString = new SpannableString(orign);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EA7C7C")),
                    orign.indexOf(startWith),  orign.indexOf(startWith)+startWith.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }else{
            return new SpannableString(orign);
        }

    }

    public static String removeSpecialChars(@NonNull String str) {
        // Keeps CJK unified ideographs, ASCII letters, digits and hyphens; "a b_c-1!" becomes
        // "abc-1".
        String regEx = "[^\\u4e00-\\u9fa5a-zA-Z0-9-]+";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.replaceAll("");
    }

}
