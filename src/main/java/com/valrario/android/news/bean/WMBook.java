/*
 * Holds one catalogue record as a flat set of boxed fields with getters and setters and no logic.
 * Numeric fields use Integer and Float, so any field that was never set stays null. A caller that
 * unboxes such a getter result into an int or float throws NullPointerException. The count-like
 * values typecount and todaycount are Strings, and the three *_xml fields keep raw text.
 */
package com.valrario.android.news.bean;

public class WMBook {
	/**
	 * The field name is capitalised; setId writes it without this because the lowercase parameter
	 * does not shadow it.
	 */
	private Integer Id;
	private Integer type_id;
	private Integer mag_id;
	private String mag_name;
	private String mag_decs;
	private String type_name;
	private String type_decs;
	private String number;
	private String cover;
	/**
	 * mllnk and pglnk are Integer like the other counters and start as null.
	 */
	private Integer mllnk;
	private Integer pglnk;
	private String updatetime;
	private String update;
	/**
	 * size and price are Float, so arithmetic on them needs a null check before unboxing.
	 */
	private Float size;
	private Float price;
	private Integer download;
	private Integer read;
	private String decs;
	private String poscode;
	private String zip;
	private Integer point;
	private Integer search;
	private Integer hot_order;
	private Integer down_order;
	/**
	 * The XML text is stored exactly as received; this class does no parsing or validation of it.
	 */
	private String menu_xml;
	private String book_xml;
	private String n_xml;
	/**
	 * Unlike the Integer counters above, these two are Strings, so numeric use needs parsing and
	 * may throw NumberFormatException.
	 */
	private String typecount;
	private String todaycount;
	/**
	 * Returns the stored Integer as is, including null when setId was never called.
	 */
	public Integer getId() {
		return Id;
	}

	public void setId(Integer id) {
		Id = id;
	}

	public Integer getType_id() {
		return type_id;
	}

	/**
	 * Setters for underscore fields take camelCase parameters, so a plain assignment reaches the
	 * field without this.
	 */
	public void setType_id(Integer typeId) {
		type_id = typeId;
	}

	public Integer getMag_id() {
		return mag_id;
	}

	public void setMag_id(Integer magId) {
		mag_id = magId;
	}

	public String getMag_name() {
		return mag_name;
	}

	public void setMag_name(String magName) {
		mag_name = magName;
	}

	public String getMag_decs() {
		return mag_decs;
	}

	public void setMag_decs(String magDecs) {
		mag_decs = magDecs;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String typeName) {
		type_name = typeName;
	}

	public String getType_decs() {
		return type_decs;
	}

	public void setType_decs(String typeDecs) {
		type_decs = typeDecs;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public Integer getMllnk() {
		return mllnk;
	}

	public void setMllnk(Integer mllnk) {
		this.mllnk = mllnk;
	}

	public Integer getPglnk() {
		return pglnk;
	}

	public void setPglnk(Integer pglnk) {
		this.pglnk = pglnk;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public Float getSize() {
		return size;
	}

	public void setSize(Float size) {
		this.size = size;
	}

	public Float getPrice() {
		return price;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	public Integer getDownload() {
		return download;
	}

	public void setDownload(Integer download) {
		this.download = download;
	}

	public Integer getRead() {
		return read;
	}

	public void setRead(Integer read) {
		this.read = read;
	}

	public String getDecs() {
		return decs;
	}

	public void setDecs(String decs) {
		this.decs = decs;
	}

	public String getPoscode() {
		return poscode;
	}

	public void setPoscode(String poscode) {
		this.poscode = poscode;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public Integer getPoint() {
		return point;
	}

	public void setPoint(Integer point) {
		this.point = point;
	}

	public Integer getSearch() {
		return search;
	}

	public void setSearch(Integer search) {
		this.search = search;
	}

	public Integer getHot_order() {
		return hot_order;
	}

	public void setHot_order(Integer hotOrder) {
		hot_order = hotOrder;
	}

	public Integer getDown_order() {
		return down_order;
	}

	public void setDown_order(Integer downOrder) {
		down_order = downOrder;
	}

	public String getMenu_xml() {
		return menu_xml;
	}

	public void setMenu_xml(String menuXml) {
		menu_xml = menuXml;
	}

	public String getBook_xml() {
		return book_xml;
	}

	public void setBook_xml(String bookXml) {
		book_xml = bookXml;
	}

	public String getN_xml() {
		return n_xml;
	}

	public void setN_xml(String nXml) {
		n_xml = nXml;
	}

	public String getTypecount() {
		return typecount;
	}

	public void setTypecount(String typecount) {
		this.typecount = typecount;
	}

	public String getTodaycount() {
		return todaycount;
	}

	public void setTodaycount(String todaycount) {
		this.todaycount = todaycount;
	}

	/**
	 * It is declared after the accessors but is an ordinary instance field like the rest and
	 * starts as null.
	 */
	private Integer search_order;

	public Integer getSearch_order() {
		return search_order;
	}

	public void setSearch_order(Integer searchOrder) {
		search_order = searchOrder;
	}
}
