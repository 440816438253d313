/*
 * Unchecked exception that carries an extra-details string beside the usual message and cause, and
 * prints that string after the standard stack trace when written to a PrintStream.
 */
package com.lanroto.impact.client.exception;

import java.io.PrintStream;

public class SystemException extends RuntimeException {

	private String extraDetails;

	/**
	 * Leaves extraDetails null, so printStackTrace then ends with "Extra details: null".
	 */
	public SystemException(String s) {
		super(s);
	}

	public SystemException(String message, String extraDetails) {
		super(message);
		this.extraDetails = extraDetails;
	}

	public SystemException(String s, Throwable throwable) {
		super(s, throwable);
		// String.valueOf gives the cause's toString, or the text "null" when the cause is null.
		extraDetails = String.valueOf(throwable);
	}

	public SystemException(String s, Throwable throwable, String extraDetails) {
		super(s, throwable);
		this.extraDetails = extraDetails;
	}

	/**
	 * Joins one "[Class: <class>,toString: <value>]" entry per object with ", " between them, so
	 * two objects give "[...], [...]" and an empty array gives an empty string.
	 */
	public SystemException(String message, Throwable cause, Object... extraObjects) {
		super(message, cause);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < extraObjects.length; i++) {
			Object o = extraObjects[i];
			if (i > 0) {
				sb.append(", ");
			}
			sb.append("[").append("Class: ").append(o.getClass());
			sb.append(",toString: ").append(o).append("]");
		}
		extraDetails = sb.toString();
	}

	public SystemException(Throwable throwable) {
		super(throwable);
		extraDetails = String.valueOf(throwable);
	}

	/**
	 * Only the PrintStream overload appends the details; output through
	 * printStackTrace(PrintWriter) does not include them.
	 */
	public void printStackTrace(PrintStream s) {
		super.printStackTrace(s);
		s.println("Extra details: " + extraDetails);
	}

	public String getExtraDetails() {
		return extraDetails;
	}
}
