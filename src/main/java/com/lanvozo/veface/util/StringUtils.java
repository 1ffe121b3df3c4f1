package com.lanvozo.veface.util;

/**
 * 输入校验用的字符串工具
 */
public class StringUtils {

    /**
     * 字符串按默认编码（UTF-8）的字节长度
     */
    public static int getBytesLength(String s) {
        return s.getBytes().length;
    }

    /**
     * 是否含有emoji字符
     */
    public static boolean hasEmojiCharacter(String s) {
        int i = 0;
        while (i < s.length()) {
            int codePoint = s.codePointAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmojiCharacter(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // 表情、符号、交通、旗帜等
                || (codePoint >= 0x2190 && codePoint <= 0x21FF) // 箭头
                || (codePoint >= 0x2300 && codePoint <= 0x23FF) // 技术符号
                || (codePoint >= 0x25A0 && codePoint <= 0x25FF) // 几何图形
                || (codePoint >= 0x2600 && codePoint <= 0x27BF) // 杂项符号、装饰符号
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // 杂项符号和箭头
                || codePoint == 0x00A9 || codePoint == 0x00AE   // © ®
                || codePoint == 0x203C || codePoint == 0x2049
                || codePoint == 0x2122 || codePoint == 0x2139
                || codePoint == 0x24C2
                || codePoint == 0x2934 || codePoint == 0x2935
                || codePoint == 0x3030 || codePoint == 0x303D
                || codePoint == 0x3297 || codePoint == 0x3299
                || codePoint == 0x200D || codePoint == 0x20E3   // 连接符、组合键帽
                || codePoint == 0xFE0F;                         // 变体选择符
    }
}
