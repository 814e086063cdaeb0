/*
 * One specification line; getHelpData wraps its name and help text, or returns null when there is
 * no help text.
 */
package com.zenrelia.consumentenbond.api.data;

import com.zenrelia.consumentenbond.HelpData;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;

public class Spec extends JsonModel {

	public String name;
	public String value;
	public String helpText;
	
	public HelpData getHelpData() {
		if(helpText == null) return null;
		return new HelpData(name, helpText);
	}
}
