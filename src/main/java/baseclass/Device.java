/*
 * Plain data holder for one device row, filled from the device table and turned into JSON.
 */
package baseclass;

public class Device {
	public String id ="";
	public String name ="";
	public double angle =0.00;
	public double lat =0.00;
	public double lon =0.00;
	public double height =0.0;
	public int refID1 = 0;
	public int refID2 = 0 ;
	public String keyID ="";
}
