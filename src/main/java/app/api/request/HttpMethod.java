/*
 * HTTP verbs an ApiCall can use; execute maps each one to Volley's method constant.
 */
package app.api.request;

public enum HttpMethod {get, post, put, delete, head}
