/*
 * Pins the exact SQL that AccessWorkspaceClass builds for paging and counting. A page is cut with
 * three nested selects. The inner one takes the top pageSize times pageIndex rows in the wanted
 * order. The middle one flips every direction to keep the last pageSize of those, and the outer
 * one restores the order. getSimpleSelect works from a PageParameter and getComplexSelect from raw
 * SQL; getPageSql fills in the numbers.
 */
package com.dradavo.data.dao.access;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.dradavo.data.general.GlobalParameter;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.PageParameter;
import com.dradavo.data.general.PageStruct;

public class AccessWorkspaceClassTest {

    private final AccessWorkspaceClass workspace = new AccessWorkspaceClass();

    /**
     * Page 2 of size 3 out of 7 rows: the inner select takes the top 6 rows (2 times 3), and the
     * middle one keeps the last 3 of them, rows 4 to 6.
     */
    private static PageInfo secondPage() {
        PageInfo page = new PageInfo();
        page.setPageSize(3);
        page.setPageIndex(2);
        page.setRowCount(7);
        return page;
    }

    /**
     * Builds a simple select on T with the given key and orders, with IsOutOrder set, and returns
     * the SQL for its page 2.
     */
    private String secondPage(String keyField, String orderBy, String orderBy2) {
        PageParameter parameter = new PageParameter();
        parameter.TableName = "T";
        parameter.SelectFields = "ID, NAME";
        parameter.KeyField = keyField;
        parameter.OrderByString = orderBy;
        parameter.OrderByString2 = orderBy2;
        parameter.IsOutOrder = true;
        return workspace.getPageSql(workspace.getSimpleSelect(parameter), secondPage());
    }

    @Test
    public void pagesByAnOuterOrder() {
        // Each listed direction is flipped in the middle select. The key ID is appended ascending
        // and flipped to descending there.
        assertEquals("Select * from (Select top 3 * from (Select top 6 ID, NAME from T order by NAME ASC, QTY DESC ,ID ASC ) temp1"
                + " order by NAME DESC, QTY ASC ,ID DESC ) temp2 order by NAME ASC, QTY DESC ,ID ASC ",
                secondPage("ID", "NAME ASC, QTY DESC", null));
        // A field without a direction writes nothing in the inner and outer selects and gets DESC
        // when flipped.
        assertEquals("Select * from (Select top 3 * from (Select top 6 ID, NAME from T order by NAME ,ID ASC ) temp1"
                + " order by NAME DESC ,ID DESC ) temp2 order by NAME ,ID ASC ", secondPage("ID", "NAME", null));
        // DESCRIPTION starts with DESC, yet it is still treated as a field without a direction.
        assertEquals("Select * from (Select top 3 * from (Select top 6 ID, NAME from T order by DESCRIPTION ,ID ASC ) temp1"
                + " order by DESCRIPTION DESC ,ID DESC ) temp2 order by DESCRIPTION ,ID ASC ", secondPage("ID", "DESCRIPTION", null));
        // With an empty key no ID column is appended, and the middle and outer orders end without
        // a trailing space.
        assertEquals("Select * from (Select top 3 * from (Select top 6 ID, NAME from T order by NAME DESC ) temp1"
                + " order by NAME ASC) temp2 order by NAME DESC", secondPage("", "NAME DESC", null));
    }

    @Test
    public void pagesByASecondOrder() {
        PageParameter parameter = new PageParameter();
        parameter.TableName = "T";
        parameter.SelectFields = "ID, NAME";
        parameter.KeyField = "ID";
        parameter.OrderByString = "QTY DESC,NAME DESC";
        // When given, OrderByString2 with its bracketed names is the order actually written, in
        // place of OrderByString.
        parameter.OrderByString2 = "[QTY] DESC,[NAME] DESC";
        parameter.IsOutOrder = true;
        PageStruct pageStruct = workspace.getSimpleSelect(parameter);
        // FirstPageSelect keeps the %PageSize% marker for getPageSql to fill in.
        assertEquals("select top %PageSize% ID, NAME from T order by [QTY] DESC,[NAME] DESC ,ID ASC ", pageStruct.FirstPageSelect);
        assertEquals("Select * from (Select top 3 * from (Select top 6 ID, NAME from T order by [QTY] DESC,[NAME] DESC ,ID ASC ) temp1"
                + " order by [QTY] ASC,[NAME] ASC ,ID DESC ) temp2 order by [QTY] DESC,[NAME] DESC ,ID ASC ",
                workspace.getPageSql(pageStruct, secondPage()));
        // An OrderByString2 without brackets or directions is flipped to DESC in the same way.
        assertEquals("Select * from (Select top 3 * from (Select top 6 ID, NAME from T order by QTY,NAME ,ID ASC ) temp1"
                + " order by QTY DESC,NAME DESC ,ID DESC ) temp2 order by QTY,NAME ,ID ASC ", secondPage("ID", "QTY,NAME", "QTY,NAME"));
        // The bracketed S_DESC ends in DESC inside its brackets but is not read as a direction:
        // ASC flips to DESC, and NAME DESC flips to ASC.
        assertEquals("Select * from (Select top 3 * from (Select top 6 ID, NAME from T order by [S_DESC] ASC,[NAME] DESC ,ID ASC ) temp1"
                + " order by [S_DESC] DESC,[NAME] ASC ,ID DESC ) temp2 order by [S_DESC] ASC,[NAME] DESC ,ID ASC ",
                secondPage("ID", "S_DESC ASC,NAME DESC", "[S_DESC] ASC,[NAME] DESC"));
        // Without a key, only the two bracketed orders are flipped, with no trailing ID and no
        // trailing space.
        assertEquals("Select * from (Select top 3 * from (Select top 6 ID, NAME from T order by [QTY] DESC,[NAME] ASC ) temp1"
                + " order by [QTY] ASC,[NAME] DESC) temp2 order by [QTY] DESC,[NAME] ASC",
                secondPage("", "QTY DESC,NAME ASC", "[QTY] DESC,[NAME] ASC"));
    }

    @Test
    public void pagesComplexSelects() {
        // The raw SQL's own ORDER BY NAME desc is kept inside, flipped to ASC in the middle
        // select, and written as DESC in upper case outside.
        assertEquals("Select * from (Select top 3 * from (Select top 6 ID, NAME from T order by NAME desc)temp1 order by NAME ASC)temp2"
                + " order by NAME DESC", workspace.getPageSql(workspace.getComplexSelect("select ID, NAME from T order by NAME desc", null),
                secondPage()));
        // The raw SQL has no ORDER BY, so paging orders by ID ascending and flips it to descending
        // in the middle.
        assertEquals("Select * from (Select top 3 * from (Select top 6 ID, NAME from T order by ID ASC)temp1 order by ID DESC )temp2"
                + " order by ID ASC", workspace.getPageSql(workspace.getComplexSelect("select ID, NAME from T", null), secondPage()));
    }

    @Test
    public void countsComplexSelects() {
        // A subquery in the WHERE clause makes the count wrap the whole select.
        assertEquals("select count(1) as COUNTFIELDNAME from (select ID from T where ID in (select ID from U))temptable",
                workspace.getComplexSelect("select ID from T where ID in (select ID from U)", null).SelectCountSql);
        // GROUP BY also makes the count wrap the whole select, and the quoted 'Ab' comes through
        // unchanged.
        assertEquals("select count(1) as COUNTFIELDNAME from (select NAME from T where NAME <> 'Ab' group by NAME)temptable",
                workspace.getComplexSelect("select NAME from T where NAME <> 'Ab' group by NAME", null).SelectCountSql);
        // A plain parameterised select is counted by replacing its field list, keeping the WHERE
        // clause and its ? placeholder.
        assertEquals("Select count(1) as COUNTFIELDNAME from T where NAME = ?", workspace.getComplexSelect("select ID from T where NAME = ?",
                new GlobalParameter[] { new GlobalParameter(":NAME", null) }).SelectCountSql);
    }
}
