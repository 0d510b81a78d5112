/*
 * Checked exception for a failed SQL call that keeps the original exception as its cause. Its
 * message joins the cause's message, the SQL text and every non-null parameter as name:value.
 */
package com.dradavo.data.exception;

import com.dradavo.data.general.GlobalParameter;

/**
 * 数据库操作异常
 */
public class SQLDataException extends Exception {
    private static final long serialVersionUID = 1L;

    public SQLDataException(Exception innerException, String sql, GlobalParameter[] para) {
        super(getMessage(innerException, sql, para), innerException);
    }

    /**
     * Parameters a=1 and b=null give "...\n参数：a:1,b:Null". A null or empty array, or one holding
     * only nulls, leaves the message ending at the label.
     */
    private static String getMessage(Exception innerException, String sql, GlobalParameter[] para) {
        String result = "SQL执行错误：" + innerException.getMessage();
        result += "\n执行的SQL：" + sql;
        result += "\n参数：";

        // 参数拼接
        if (para != null && para.length > 0) {
            Boolean isAddParameter = false;
            for (GlobalParameter item : para) {
                if (item != null) {
                    if (item.getParaValue() == null) {
                        result += item.getParaName() + ":Null,";
                    } else {
                        result += item.getParaName() + ":" + item.getParaValue().toString() + ",";
                    }
                    isAddParameter = true;
                }
            }

            if (isAddParameter) {
                // Trims only the final comma, and only when a parameter was appended, so the label
                // itself is never cut.
                result = result.substring(0, result.length() - 1);
            }
        }

        return result;
    }
}
