// Stand-in for the map engine: a rectangle, as MapJ.getDeviceBounds returns it.
package com.zalberio.mapj;

public class Bounds
{
	public double xmin, ymin, xmax, ymax;

	public Bounds(double xmin, double ymin, double xmax, double ymax)
	{
		this.xmin = xmin;
		this.ymin = ymin;
		this.xmax = xmax;
		this.ymax = ymax;
	}
}
