// Stand-in for the map engine, which is not rebuilt here: it draws nothing and only keeps the
// values that are set on it, so that MapToolkit can run.
package com.zalberio.mapj;

public class MapJ
{
	private final Layers m_layers = new Layers();
	private double m_zoom;
	private Bounds m_deviceBounds = new Bounds(0, 0, 0, 0);

	public Layers getLayers() { return m_layers; }

	/** The width of the view in map units. */
	public double getZoom() { return m_zoom; }
	public void setZoom(double zoom) { m_zoom = zoom; }

	/** The drawn image, in pixels. */
	public Bounds getDeviceBounds() { return m_deviceBounds; }
	public void setDeviceBounds(Bounds bounds) { m_deviceBounds = bounds; }
}
