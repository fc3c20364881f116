/*
 * Receives the type list built by NewsTypeXMLHandler in endDocument, and is null until then.
 */
package com.valrario.android.news.form;

import com.valrario.android.news.bean.WMType;

import java.util.List;

public class WMTypeForm
{
	private List<WMType> wmtypes;

	public List<WMType> getWmtypes()
	{
		return wmtypes;
	}

	public void setWmtypes(List<WMType> wmtypes)
	{
		this.wmtypes = wmtypes;
	}
	
}
