package com.fenlanex;

/**
 * One phone number of a contact, with whether it is ticked in the list.
 */
public class contactlist {

	String code;
	String name;
	boolean selected;

	public contactlist(String code, String name, boolean selected) {
		this.code = code;
		this.name = name;
		this.selected = selected;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
