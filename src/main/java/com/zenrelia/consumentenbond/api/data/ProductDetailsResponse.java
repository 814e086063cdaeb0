/*
 * Holds the detail view of one product: score, pros and cons, a short name/value summary,
 * specification groups and test results. getShortSummary joins the summary pairs into lines, and
 * hasSummary tells whether the first specification group is the one named by summaryName.
 */
package com.zenrelia.consumentenbond.api.data;

import com.zenrelia.consumentenbond.api.data.model.ImageId;
import com.zenrelia.consumentenbond.api.data.model.JsonModel;

import java.util.ArrayList;

public class ProductDetailsResponse extends JsonModel {

	public String brand;
	public String type;
	public String image;
	public String imageURI;
	public Float result;

	public ArrayList<String> pros;
	public ArrayList<String> cons;
	public ArrayList<NameValue> shortSummary;
	
	public String summary;
	public ArrayList<Specifications> specifications;
	public ArrayList<TestResult> testResults;
	public ArrayList<String> alternatives;
	
	private final static String summaryName ="Samenvatting";

	public ImageId getImageId() {
		return new ImageId(imageURI, image);
	}
	
	public String getShortSummary() {
		if (shortSummary == null || shortSummary.size() == 0)
			return "";

		StringBuilder builder = new StringBuilder();
		for (NameValue v : shortSummary) {
			builder.append(v.name);
			builder.append(": ");
			builder.append(v.value);
			builder.append("\n");
		}
		// Drops the trailing newline; the empty check above ensures at least one pair was
		// appended, so pairs a=1 and b=2 give "a: 1\nb: 2".
		builder.setLength(builder.length() - 1);
		return builder.toString();
	}
	
	public boolean hasSummary() { 
		if(specifications != null && specifications.size() >= 1) {
			return specifications.get(0).name.equals(summaryName);
		}
		else {
			return false;
		}
	}
	
	/**
	 * Call only after hasSummary returns true; it returns the first group whatever its name.
	 */
	public Specifications getSummary() {
		return specifications.get(0);
	}
}
