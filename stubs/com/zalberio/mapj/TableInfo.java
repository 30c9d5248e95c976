// Stand-in for the map engine: what a layer's table holds, as Layer.getTableInfo returns it.
package com.zalberio.mapj;

public class TableInfo
{
	private final boolean m_raster;

	public TableInfo(boolean raster) { m_raster = raster; }

	public boolean hasRaster() { return m_raster; }
}
