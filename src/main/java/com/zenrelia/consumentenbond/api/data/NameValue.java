/*
 * Name and value string pair; toString renders it as <name=value>, for example <Weight=2 kg>.
 */
package com.zenrelia.consumentenbond.api.data;

import com.zenrelia.consumentenbond.api.data.model.JsonModel;

public class NameValue extends JsonModel {

	public String name;
	public String value;

	public String toString() {
		return "<" + name + "=" + value + ">";
	}
}
