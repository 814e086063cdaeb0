/*
 * Weighted group of tests with a value; getHelpData uses the group name and treats empty help text
 * like null, returning null for both.
 */
package com.zenrelia.consumentenbond.api.data;

import com.zenrelia.consumentenbond.HelpData;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;

import java.util.ArrayList;

public class TestResult extends JsonModel {

	public String groupName;
	public String value;
	public Float weight;
	public String helpText;
	public ArrayList<Test> tests;
	
	public HelpData getHelpData() {
		if(helpText == null || helpText.length() == 0) return null;
		return new HelpData(groupName, helpText);
	}
}
