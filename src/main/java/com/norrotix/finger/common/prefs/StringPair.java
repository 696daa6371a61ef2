/*
 * A serializable holder for two strings, reachable both as public fields and through getters and
 * setters, with serialVersionUID fixed at 1.
 */
package com.norrotix.finger.common.prefs;

import java.io.Serializable;

public class StringPair implements Serializable {
	private static final long serialVersionUID = 1L;
	public String first;
	public String second;
	
	public String getFirst() {
		return first;
	}
	public String getSecond() {
		return second;
	}
	public void setFirst(String first) {
		this.first = first;
	}
	public void setSecond(String second) {
		this.second = second;
	}
}
