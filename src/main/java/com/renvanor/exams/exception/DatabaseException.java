/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package com.renvanor.exams.exception;

public class DatabaseException extends RuntimeException {

	public DatabaseException(String message) {
		super(message);
	}
}
