package com.dradavo.data.util;

/**
 * ZIP压缩与解压（当前未实现）
 */
public class ZipHelper {
    /**
     * 压缩文件夹，当前未实现
     *
     * @param filesPath   要压缩文件夹的路径
     * @param zipFilePath 要保存的zip文件路径
     * @return 始终为false
     */
    public static boolean CreateZipFile(String filesPath, String zipFilePath) {
        // Touches no files and always returns false.
        return false;
    }


    /**
     * 解压zip文件，当前未实现
     *
     * @param zipFilePath 待解压的zip文件路径
     * @return 始终为false
     */
    public static boolean UnZipFile(String zipFilePath) {
        // Touches no files and always returns false.
        return false;
    }


}
