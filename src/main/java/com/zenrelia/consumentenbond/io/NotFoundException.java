package com.zenrelia.consumentenbond.io;

import java.io.IOException;

/**
 * 
 * Used to indicate that the requested object was not found in the database. 
 */
@SuppressWarnings("serial")
public class NotFoundException extends IOException {

	/**
	 * Always carries this fixed message; callers cannot pass their own.
	 */
	public NotFoundException() {
		super("The requested object was not found in the database.");
	}
}
