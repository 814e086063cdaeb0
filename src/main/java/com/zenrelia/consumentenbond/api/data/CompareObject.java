/*
 * Plain mutable holder that pairs a name with left and right values and a parent, all untyped
 * Objects; it extends nothing and has no parsing or comparing logic of its own.
 */
package com.zenrelia.consumentenbond.api.data;

public class CompareObject {
	
	private String name;
	private Object left;
	private Object right;
	private Object parent;
	
	public CompareObject() {
	}

	public Object getLeft() {
		return left;
	}

	public void setLeft(Object left) {
		this.left = left;
	}

	public Object getRight() {
		return right;
	}

	public void setRight(Object right) {
		this.right = right;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

}
