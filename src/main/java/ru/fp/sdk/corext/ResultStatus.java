/*
 * A three-way outcome in which Unknown is a state separate from Success and Failure.
 */
package ru.fp.sdk.corext;

public enum ResultStatus {
	Success,
	Failure,
	Unknown;
}
