/*
 * Declares hooks for dependency injection, view injection, or both.
 */
package be.garmevik.cru.util;

public interface Injectable {

    void injectDagger();

    void injectViews();

    void injectAll();
}
