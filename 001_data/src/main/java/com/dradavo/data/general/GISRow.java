/*
 * A RowBase of Object values that also carries a dom4j Document feature and a where-clause string,
 * both stored and returned with no checks.
 */
package com.dradavo.data.general;

import org.dom4j.Document;

public class GISRow  extends RowBase<Object >{
 	private static final long serialVersionUID = 6000143887011114795L;

 	
 	private Document featureObject;   
	public Document getFeatureObject()
	{
		return featureObject;
	}
	public void setFeatureObject(Document value)
	{
		featureObject = value;
	}
 	/**
	 * 条件式
	 */
	private String whereStr;
 

	public String getWhereStr() {
		return whereStr;
	}

	public void setWhereStr(String whereStr) {
		this.whereStr = whereStr;
	}
}
