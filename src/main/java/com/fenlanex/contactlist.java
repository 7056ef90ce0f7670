package com.fenlanex;

/**
 * One phone number of a contact, with whether it is ticked in the list.
 */
public class contactlist {

	String number;
	String name;
	boolean selected;

	public contactlist(String number, String name, boolean selected) {
		this.number = number;
		this.name = name;
		this.selected = selected;
	}

	public String getNumber() {
		return number;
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
