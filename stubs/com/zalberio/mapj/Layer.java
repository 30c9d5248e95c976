// Stand-in for the map engine: a layer keeps its settings and draws nothing.
package com.zalberio.mapj;

/**
 * Holds a name, a TableInfo made from the raster flag, and settings; setters only store values,
 * unchecked.
 */
public class Layer
{
	private final String m_name;
	private final TableInfo m_tableInfo;
	private boolean m_visible, m_autoLabel, m_selectable, m_zoomLayer;
	private double m_zoomMin, m_zoomMax;

	public Layer(String name, boolean raster)
	{
		m_name = name;
		m_tableInfo = new TableInfo(raster);
	}

	public String getName() { return m_name; }
	public TableInfo getTableInfo() { return m_tableInfo; }
	public boolean isVisible() { return m_visible; }
	public void setVisible(boolean visible) { m_visible = visible; }
	public boolean isAutoLabel() { return m_autoLabel; }
	public void setAutoLabel(boolean autoLabel) { m_autoLabel = autoLabel; }
	public boolean isSelectable() { return m_selectable; }
	public void setSelectable(boolean selectable) { m_selectable = selectable; }
	public boolean isZoomLayer() { return m_zoomLayer; }
	public void setZoomLayer(boolean zoomLayer) { m_zoomLayer = zoomLayer; }
	public double getZoomMin() { return m_zoomMin; }
	public void setZoomMin(double zoomMin) { m_zoomMin = zoomMin; }
	public double getZoomMax() { return m_zoomMax; }
	public void setZoomMax(double zoomMax) { m_zoomMax = zoomMax; }
}
