/*
 * Area record whose outline is held in one polygon string rather than a point list.
 */
package baseclass;

public class PolgonForCC {
	public String id ="";
	public String name = "";
	public int parentID = 0;
	public String polygon = "";
	public double height = 0.0;
	public String keyID ="";
	
}
