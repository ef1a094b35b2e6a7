package be.garmevik.cru.exception;

/**
 * Network exception
 */
public class NetworkException extends Exception {
}
