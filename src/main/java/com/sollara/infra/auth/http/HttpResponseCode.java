/*
 * Named integer constants for standard HTTP status codes, so status checks and returned result
 * codes can be written by name rather than as bare numbers.
 */
package com.sollara.infra.auth.http;

/**
 * Response Code interface
 */
public interface HttpResponseCode {
	int OK = 200;
	int NO_CONTENT = 204;
	int MULTIPLE_CHOICES = 300;
	int NOT_MODIFIED = 304;
	int BAD_REQUEST = 400;
	int UNAUTHORIZED = 401;
	int FORBIDDEN = 403;
	int NOT_FOUND = 404;
	int NOT_ACCEPTABLE = 406;
	int INTERNAL_SERVER_ERROR = 500;
	int BAD_GATEWAY = 502;
	int SERVICE_UNAVAILABLE = 503;
}
