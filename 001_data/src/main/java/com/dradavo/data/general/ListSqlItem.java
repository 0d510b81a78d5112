/*
 * Pairs one SQL statement with its GlobalParameter array for IWorkspace.executeSqlListSqlItem.
 */
package com.dradavo.data.general;

import com.dradavo.core.util.StringUtils;

public class ListSqlItem {

    public String Sql;
    public GlobalParameter[] Parameter;

    public ListSqlItem(String sql, GlobalParameter[] para) {
        Sql = sql;
        Parameter = para;
    }

    /**
     * Appends "_name_value" to Sql for each named parameter and hashes the result, so "select 1"
     * with a=5 hashes "select 1_a_5". A blank Sql falls back to the identity hash, and hashCode
     * itself is not overridden.
     */
    public int getHashCode() {
        if (StringUtils.isSpace(Sql))
            return super.hashCode();
        String hashCode = Sql;
        if (Parameter != null && Parameter.length > 0)
            for (GlobalParameter para : Parameter)
                if (!StringUtils.isSpace(para.getParaName())) {
                    hashCode += "_" + para.getParaName();
                    if (para.getParaValue() != null)
                        hashCode += "_" + para.getParaValue().toString();
                }
        return hashCode.hashCode();
    }
}
