/*
 * Area record from the area1 table with its bounding box and height, where pv holds its vertices
 * from the point table, kept in refID order when SetPolygon fills it.
 */
package baseclass;

import java.util.Vector;

public class Polygon {
	public String id;
	public String name;
	public int parentID;
	public double xmin;
	public double ymin;
	public double xmax;
	public double ymax;
	public double height;
	public Vector<Point> pv = null;
	public String keyID = "";
	public Polygon (){
		id = "";
		name= ""; 
		parentID = 0;
		xmin = 0.0;
		xmax = 0.0;
		ymin = 0.0;
		ymax = 0.0;
		height = 0.0;
		pv = new Vector<Point>();
	}
	
}
