// Plays the part of a JSP page or servlet: reads a submitted form given as NAME=VALUE arguments,
// applies it to a map on the map engine's stand-in (stubs/), and prints the form's controls.
// Run after the build: java -cp target/classes examples/MapToolkitExample.java [NAME=VALUE ...]

import com.zalberio.devsupport.servlet.MapToolkit;
import com.zalberio.mapj.Bounds;
import com.zalberio.mapj.Layer;
import com.zalberio.mapj.MapJ;

import java.util.HashMap;
import java.util.Map;

public class MapToolkitExample
{
	public static void main(String[] args)
	{
		MapJ map = new MapJ();
		map.setZoom(3000);
		map.setDeviceBounds(new Bounds(0, 0, 600, 400));
		Layer roads = new Layer("Roads", false);
		roads.setVisible(true);
		roads.setAutoLabel(true);
		map.getLayers().add(roads);
		map.getLayers().add(new Layer("Rivers", false));
		map.getLayers().add(new Layer("Photo", true));

		Map<String, String> form = new HashMap<>();
		for (String arg : args)
		{
			String[] field = arg.split("=", 2);
			form.put(field[0], field.length > 1 ? field[1] : "");
		}
		MapToolkit toolkit = new MapToolkit(form::get);

		if (form.containsKey(MapToolkit.FF_ZOOM_FIELD))
			map.setZoom(Double.parseDouble(form.get(MapToolkit.FF_ZOOM_FIELD)));
		if (!form.isEmpty())
			System.out.println("applyLayerSettings: " + toolkit.applyLayerSettings(map));

		int tool = MapToolkit.getToolNumber(form.getOrDefault(MapToolkit.FF_MAPTOOLS, ""));
		System.out.println(toolkit.getHTMLMapToolsControl(tool));
		System.out.println(toolkit.getHTMLZoomControl(map, "Zoom"));
		System.out.println(toolkit.getHTMLScaleBar(map, 0, "map units"));
		System.out.println(toolkit.getHTMLLayerListControl(map, "Arial"));
	}
}
