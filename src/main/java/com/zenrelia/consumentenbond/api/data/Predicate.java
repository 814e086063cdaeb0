/*
 * Enum of two product ratings, each carrying a display label that getValue returns.
 */
package com.zenrelia.consumentenbond.api.data;

public enum Predicate {
	BEST_BUY ("Beste koop"),
	BEST_TESTED ("Beste uit de test");
	
	private String label;
	
	public String getValue() {
		return this.label;
	}
	
	private Predicate(String label) {
		this.label = label;
	}
}
