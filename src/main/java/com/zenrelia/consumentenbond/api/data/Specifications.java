/*
 * A named group of specification lines; getHelpData returns null without help text, and otherwise
 * pairs the group name with that text.
 */
package com.zenrelia.consumentenbond.api.data;

import com.zenrelia.consumentenbond.HelpData;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;

import java.util.ArrayList;

public class Specifications extends JsonModel {

	public String name;
	public String helpText;
	public ArrayList<Spec> specs;
	
	public HelpData getHelpData() {
		if(helpText == null) return null;
		return new HelpData(name, helpText);
	}
}
