/*
 * True only for a non-null string with at least one character.
 */
package com.obnofen.api.util;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}
