/*
 * Enumerates three error kinds that a consent information request can report.
 */
package consent.info;

public enum ConsentRequestErrorCode {
	BAD_CONFIG,
	UNAVAILABLE,
	TOO_MANY_REQUESTS
}
