/*
 * Unchecked exception for failures while updating; Updater throws it from methods that declare no
 * throws clause. Each constructor passes its message, cause and extra details unchanged to
 * SystemException.
 */
package com.lanroto.impact.client.update;

import com.lanroto.impact.client.exception.SystemException;

public class UpdateException extends SystemException {


	public UpdateException(String message) {
		super(message);
	}

	public UpdateException(final String message, final String extraDetails) {
		super(message, extraDetails);
	}

	public UpdateException(String message, Throwable cause) {
		super(message, cause);
	}

	public UpdateException(final String message, final Throwable cause,
							final String extraDetails) {
		super(message, cause, extraDetails);
	}

	public UpdateException(String message, Throwable cause,
							Object... extraDetails) {
		super(message, cause, extraDetails);
	}

	public UpdateException(Throwable cause) {
		super(cause);
	}
}
