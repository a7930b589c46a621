/*
 * Declares an empty deprecated interface with no methods or constants.
 */
package app.marker;

@Deprecated
public interface Marker {
}
