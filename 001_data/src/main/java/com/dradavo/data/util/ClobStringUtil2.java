package com.dradavo.data.util;

import java.io.ByteArrayOutputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * 描述：Clob列的读写工具类
 */
public class ClobStringUtil2 {

    /**
     * 获取日志对象
     */
    private static Logger logger = Logger.getLogger(ClobStringUtil2.class);

    /**
     * 读取数据库中的Clob类型数据
     *
     * @param clob
     * @return String
     */
    public static String Clob2String(Clob clob) {
        // Returns null, not an empty string, when reading fails; the exception is only printed and
        // logged at info level.
        String content = null;
        StringBuffer stringBuf = new StringBuffer();
        try {
            int length = 0;
            // 获取clob类型字段的字符流
            Reader inStream = clob.getCharacterStream();
            // Reads ten characters per call; only the first length characters are appended because
            // a short read leaves older characters in the rest of the buffer.
            char[] buffer = new char[10];
            // 读取clob类型流
            while ((length = inStream.read(buffer)) != -1) {
                for (int i = 0; i < length; i++) {
                    stringBuf.append(buffer[i]);
                }
            }
            inStream.close();
            // 输出查询到的结果集
            content = stringBuf.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.info(ex.getMessage());
        }
        return content;
    }


    /**
     * 讲获取的Blob类型转化为byte[]
     *
     * @param blob
     * @return
     */
    public static byte[] Blob2Byte(Blob blob) {
        // Stays null when getBytes throws; the exception is only printed.
        byte[] msgContent = null;
        try {
            long len = blob.length();
            // The length is narrowed to int so that the whole blob is read in one call.
            // Blob的位置从1开始
            msgContent = blob.getBytes(1, (int) len);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return msgContent;
    }

    /**
     * 将数据库中存储的Blob域保存的字节数组转换成字符串输出
     *
     * @param blob
     * @return String
     */
    public static String Blob2String(Blob blob) {
        // Gives "" for an empty blob, and also "" when an exception is thrown.
        String newStr = "";
        int i = 1;//默认从1开始
        int chunkSize = 100000;//这里认为大文本不超过10W，超过则循环输出
        try {
            //取得该blob文件的长度
            long BlobLength = blob.length();

            // This full read only feeds the empty check; the text itself is built from the chunked
            // reads below.
            byte[] msgContent = blob.getBytes(1, (int) BlobLength);
            // Blob 为空时返回空字符串
            if (msgContent == null || BlobLength == 0) {
                return "";
            }

            // Positions are 1-based. A 250000-byte blob is read in chunks starting at 1, 100001
            // and 200001. The chunks are joined before decoding as UTF-8, so a character split
            // across two chunks stays whole.
            ByteArrayOutputStream allBytes = new ByteArrayOutputStream();
            while (i <= BlobLength) {
                byte[] bytes = blob.getBytes(i, chunkSize);
                i = i + chunkSize;
                allBytes.write(bytes);
            }
            newStr = allBytes.toString("utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.info(ex.getMessage());
        }
        return newStr;
    }
}
