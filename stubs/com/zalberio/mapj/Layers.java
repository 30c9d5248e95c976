// Stand-in for the map engine: a map's layers, in the order they were added.
package com.zalberio.mapj;

import java.util.ArrayList;
import java.util.List;

public class Layers
{
	private final List<Layer> m_layers = new ArrayList<>();

	public void add(Layer layer) { m_layers.add(layer); }
	public int size() { return m_layers.size(); }
	public Layer elementAt(int index) { return m_layers.get(index); }

	/** The layer of that name, or null where there is none. */
	public Layer getLayer(String name)
	{
		for (Layer layer : m_layers)
			if (layer.getName().equals(name))
				return layer;
		return null;
	}
}
