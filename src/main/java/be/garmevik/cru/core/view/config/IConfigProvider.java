/*
 * Interface with no members, separate from the same-named one in core.config.
 */
package be.garmevik.cru.core.view.config;

public interface IConfigProvider {
}
