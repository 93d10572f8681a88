/*
 * Empty class with no fields or methods.
 */
package resource;

public class GetPolygonByPoligonID {
}
