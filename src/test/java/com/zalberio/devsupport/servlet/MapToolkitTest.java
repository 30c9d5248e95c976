/*
 * Tests MapToolkit against the stub map classes. Each test fills a form map, which the toolkit
 * reads through form::get, and uses a map with two layers: Roads, a visible vector layer with zoom
 * maximum 5000, and Photo, a raster layer. The tests check the HTML the toolkit writes or the
 * changes applyLayerSettings makes to the layers. JUnit 4 builds a new instance for each test
 * method, so every test starts from these same fresh objects.
 */
package com.zalberio.devsupport.servlet;

import static org.junit.Assert.*;

import com.zalberio.mapj.Bounds;
import com.zalberio.mapj.Layer;
import com.zalberio.mapj.MapJ;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.junit.Test;

public class MapToolkitTest
{
	private final Map<String, String> form = new HashMap<>();
	/**
	 * The method reference is bound to this map, so entries a test puts in later are still seen,
	 * and a field that was never put reads as null.
	 */
	private final MapToolkit toolkit = new MapToolkit(form::get);
	private final MapJ map = new MapJ();
	private final Layer roads = new Layer("Roads", false);
	private final Layer photo = new Layer("Photo", true);

	public MapToolkitTest()
	{
		map.getLayers().add(roads);
		// The order of adding fixes the row numbers: Roads is row 1 and Photo is row 2.
		map.getLayers().add(photo);
		map.setDeviceBounds(new Bounds(0, 0, 600, 400));
		roads.setVisible(true);
		roads.setZoomMax(5000);
	}

	@Test
	public void layerListControlWritesOneNumberedRowPerLayer()
	{
		String html = toolkit.getHTMLLayerListControl(map, "Arial");
		assertTrue(html.contains("<font face=\"Arial\">Layer name</font>"));
		assertTrue(html.contains("NAME=\"hidLAYNUM1\" VALUE=\"Roads\""));
		assertTrue(html.contains("NAME=\"hidLAYNUM2\" VALUE=\"Photo\""));
		// Only Roads is visible, so only its LYRVIS box carries CHECKED.
		assertTrue(html.contains("NAME=\"LYRVIS1\" VALUE=\"1\"  CHECKED>"));
		assertTrue(html.contains("NAME=\"LYRVIS2\" VALUE=\"2\" >"));
		assertTrue(html.contains("NAME=\"LYRZMMAX1\" VALUE=\"5000.0\""));
		// the raster row has no label checkbox
		assertTrue(html.contains("LYRLAB1"));
		assertFalse(html.contains("LYRLAB2"));
		assertTrue(html.contains(MapToolkit.NOT_APPLICABLE));
		assertTrue(html.contains("NAME=\"hidNUMLAYERS\" VALUE=2>"));
	}

	@Test
	public void applyLayerSettingsFindsEachRowsLayerByItsHiddenName()
	{
		// Photo starts auto-labelled, so the missing LYRLAB1 shows that an absent checkbox field
		// clears the setting.
		photo.setAutoLabel(true);
		form.put("hidNUMLAYERS", "2");
		// Row 1 names Photo although Photo is the second layer, so a row is matched to its layer
		// by the hidLAYNUM value, not by position.
		form.put("hidLAYNUM1", "Photo");
		form.put("LYRVIS1", "1");
		// Only the presence of the field counts, so an empty value still makes Photo selectable.
		form.put("LYRSLCT1", "");
		form.put("LYRZMMIN1", "10");
		form.put("LYRZMMAX1", "20");
		form.put("hidLAYNUM2", "Roads");
		form.put("LYRLAB2", "2");
		form.put("LYRZMLAY2", "2");

		assertTrue(toolkit.applyLayerSettings(map));
		assertTrue(photo.isVisible());
		assertTrue(photo.isSelectable());
		assertFalse(photo.isAutoLabel());
		assertEquals(10.0, photo.getZoomMin(), 0.0);
		assertEquals(20.0, photo.getZoomMax(), 0.0);
		// LYRVIS2 is not sent, so Roads is turned off.
		assertFalse(roads.isVisible());
		assertTrue(roads.isAutoLabel());
		assertTrue(roads.isZoomLayer());
		// No LYRZMMAX2 is sent, so Roads keeps the 5000 set in the constructor.
		assertEquals(5000.0, roads.getZoomMax(), 0.0);
	}

	@Test
	public void applyLayerSettingsWithoutAUsableCountTouchesNoLayer()
	{
		form.put("hidLAYNUM1", "Roads");
		// There is no hidNUMLAYERS field here, and a non-numeric one is sent later; both calls
		// return true and apply no row, so Roads stays visible.
		assertTrue(toolkit.applyLayerSettings(map));
		form.put("hidNUMLAYERS", "two");
		assertTrue(toolkit.applyLayerSettings(map));
		assertTrue(roads.isVisible());
	}

	@Test
	public void applyLayerSettingsFailsOnAZoomMinimumThatIsNoNumber()
	{
		form.put("hidNUMLAYERS", "2");
		form.put("hidLAYNUM1", "Photo");
		form.put("LYRVIS1", "1");
		form.put("hidLAYNUM2", "Roads");
		form.put("LYRZMMIN2", "abc");

		// The bad minimum in row 2 makes the call return false, but row 1 has already been applied
		// and stays applied.
		assertFalse(toolkit.applyLayerSettings(map));
		assertTrue(photo.isVisible());
	}

	@Test
	public void zoomControlShowsTheZoomToTwoPlaces()
	{
		map.setZoom(1234.5678);
		assertEquals("<INPUT TYPE=\"TEXT\" SIZE=7 NAME=\"txtzoom\" VALUE=\"1234.57\"> "
			+ "<INPUT TYPE=\"SUBMIT\" NAME=\"btnzoom\" VALUE=\"Go\">", toolkit.getHTMLZoomControl(map, "Go"));
		map.setZoom(40075017);
		// For values of 10^7 and above, the field holds the form Double.toString gives, not two
		// decimal places.
		assertTrue(toolkit.getHTMLZoomControl(map, "Go").contains("VALUE=\"4.0075017E7\""));
	}

	@Test
	public void anUnreadableZoomGivesAZeroFieldAndNoScaleBar()
	{
		// A map whose zoom cannot be read; the toolkit must not pass the exception on.
		MapJ broken = new MapJ() { @Override public double getZoom() { throw new IllegalStateException("no view"); } };
		assertTrue(toolkit.getHTMLZoomControl(broken, "Go").contains("VALUE=\"0.0\""));
		assertEquals("", toolkit.getHTMLScaleBar(broken, 0, "km"));
	}

	@Test
	public void mapToolsControlChecksTheGivenTool()
	{
		String html = toolkit.getHTMLMapToolsControl(MapToolkit.MAPTOOL_ZOOMOUT);
		assertTrue(html.startsWith("Click on map to: <BR>"));
		assertTrue(html.contains("<input type=\"radio\" checked name=\"mapTools\" value=\"Zoom_Out\">Zoom out"));
		// Splitting on "checked" gives one more piece than there are occurrences, so exactly one
		// radio is checked.
		assertEquals(1, html.split("checked").length - 1);
	}

	@Test
	public void mapToolsControlChecksPanForNoToolAndNothingOutsideTheRange()
	{
		assertTrue(toolkit.getHTMLMapToolsControl(MapToolkit.MAPTOOL_NONE).contains("checked name=\"mapTools\" value=\"Pan\""));
		// Tool number 4 matches no radio button.
		assertFalse(toolkit.getHTMLMapToolsControl(4).contains("checked"));
	}

	@Test
	public void toolNumbersIgnoreCaseAndUnknownNamesGiveNone()
	{
		assertEquals(MapToolkit.MAPTOOL_ZOOMIN, MapToolkit.getToolNumber("Zoom_In"));
		assertEquals(MapToolkit.MAPTOOL_ZOOMOUT, MapToolkit.getToolNumber("zoom_out"));
		assertEquals(MapToolkit.MAPTOOL_PAN, MapToolkit.getToolNumber("PAN"));
		assertEquals(MapToolkit.MAPTOOL_NONE, MapToolkit.getToolNumber("Select"));
	}

	@Test
	public void scaleBarCalculatesARoundFactorOrUsesTheGivenOne()
	{
		Locale before = Locale.getDefault();
		// The expected texts use US digit grouping and a US decimal point; the old locale is
		// restored in finally so other tests are unaffected.
		Locale.setDefault(Locale.US);
		try
		{
			map.setZoom(3000);
			String html = toolkit.getHTMLScaleBar(map, 0, "metres");
			// Bar width is factor × device width ÷ zoom: 500 × 600 ÷ 3000 = 100 pixels.
			assertTrue(html.contains("WIDTH=\"100\""));
			assertTrue(html.contains("<TD>500</TD>"));
			assertTrue(html.contains("<P ALIGN=\"CENTER\">metres</TD>"));

			// A given factor is used as it stands: 1500 × 600 ÷ 3000 = 300 pixels.
			assertTrue(toolkit.getHTMLScaleBar(map, 1500, "m").contains("WIDTH=\"300\" SIZE=\"2\" NOSHADE></TD><TD>1,500</TD>"));

			// estimate 0.125 is scaled up to 1.25 and snaps to 1, a factor of 0.1
			map.setZoom(0.5);
			// 0.1 × 600 ÷ 0.5 = 120 pixels.
			assertTrue(toolkit.getHTMLScaleBar(map, 0, "m").contains("WIDTH=\"120\" SIZE=\"2\" NOSHADE></TD><TD>0.1</TD>"));
			// estimate 25000 snaps to 2, a factor of 20000
			map.setZoom(100000);
			// 20000 × 600 ÷ 100000 = 120 pixels.
			assertTrue(toolkit.getHTMLScaleBar(map, 0, "m").contains("WIDTH=\"120\" SIZE=\"2\" NOSHADE></TD><TD>20,000</TD>"));
		}
		finally
		{
			Locale.setDefault(before);
		}
	}

	@Test
	public void getStrReadsTheBundleAndFallsBackToTheDefault()
	{
		assertEquals("Zoom in", MapToolkit.getStr("tool.zoomin", "fallback"));
		// A key missing from the bundle gives back the default argument.
		assertEquals("fallback", MapToolkit.getStr("no.such.key", "fallback"));
	}
}
