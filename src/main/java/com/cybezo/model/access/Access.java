/*
 * Maps access levels to the strings stored in value; getValueOf matches them ignoring case and
 * returns unknow for any other text, so open pairs with "public".
 */
package com.cybezo.model.access;

public enum Access {
	unknow("unknow"), open("public"), company("company"), collaborators("collaborators");

	private String value;

	Access(String v) {
		value = v;
	}

	public static Access getValueOf(String v) {
		Access result = unknow;
		if (v.equalsIgnoreCase("public"))
			result = open;
		else if (v.equalsIgnoreCase("company"))
			result = company;
		else if (v.equalsIgnoreCase("collaborators"))
			result = collaborators;
		return result;
	}

	public String getValue() {
		return value;
	}
}
