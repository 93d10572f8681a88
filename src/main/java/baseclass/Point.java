/*
 * One vertex of an area outline from the point table, where refID gives the vertex order.
 */
package baseclass;

public class Point {
	public int id = -1;
	public double lat = 0.00;
	public double lon = 0.00;
	public double height = 0;
	public int ownerID = 0;
	public int refID = 0; 
	
}
