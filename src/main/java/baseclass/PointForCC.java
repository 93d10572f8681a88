/*
 * Device record in which the location is one POINT(lon lat) text instead of separate coordinates.
 */
package baseclass;

public class PointForCC {
	public String id ="";
	public String name ="";
	public double angle =0.00;
	public String  point = "";
	public double height =0.0;
	public int refID1 = 0;
	public int refID2 = 0 ;
	public String keyID ="";
}
