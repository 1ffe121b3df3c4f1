package com.lanvozo.veface.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件操作工具
 */
public class FileUtils {

    /**
     * 删除目录下的所有文件（包括子目录），目录本身保留。目录为null或不存在时什么也不做。
     */
    public static void deleteFilesByDirectory(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFilesByDirectory(file);
            }
            file.delete();
        }
    }

    /**
     * 将数据写入文件，父目录不存在时先创建。写入失败只打印异常。
     */
    public static void saveFile(File file, byte[] data) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }
}
