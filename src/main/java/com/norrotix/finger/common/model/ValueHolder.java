/*
 * Plain mutable holder pairing a string key and value with an int counter.
 */
package com.norrotix.finger.common.model;

public class ValueHolder {
	public String key;

	public String value;
	public int count; // 用作计数
}
