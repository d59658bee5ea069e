/*
 * Five error codes; their declared order fixes each ordinal value.
 */
package errors;

public enum PolicyErrorCode {
    EMPTY_RESPONSE,
    INVALID_JSON,
    ERROR_PARSING_JSON,
    EMPTY_DOMAIN_LIST,
    INVALID_ENDPOINT
}
