package com.zalberio.devsupport.servlet;

import com.zalberio.mapj.Layer;
import com.zalberio.mapj.Layers;
import com.zalberio.mapj.MapJ;

import java.text.NumberFormat;
import java.util.ResourceBundle;

/**
 * 
 * This class is intended to help developers build simple interfaces between 
 * an HTML form and a map drawn on the server.
 * 
 * HTML tags are returned from many of the methods contained within this
 * class, for use by JSP pages or similar CGI technologies.  This allows a
 * developer to gain the value of the MapToolkit without adhering to any
 * particular comstraints.
 * 
 * @see com.zalberio.mapj.Layer
 * @see com.zalberio.mapj.Layers
 *
 */
public class MapToolkit
{
	
	/**
	 * Static and shared by every instance, because getStr is static. Each constructor reloads it.
	 * While it is null, getStr returns the caller's default.
	 */
	private static ResourceBundle m_rb = null;
	
	private FieldReader m_myFieldReader;
	
	/**
	 * getToolNumber maps the radio values below to these numbers. getHTMLMapToolsControl checks
	 * Pan for both MAPTOOL_PAN and MAPTOOL_NONE.
	 */
	public static final int		MAPTOOL_NONE		= 0;
	public static final int		MAPTOOL_ZOOMIN		= 1;
	public static final int		MAPTOOL_ZOOMOUT		= 2;
	public static final int		MAPTOOL_PAN			= 3;
	
	public static final String LYRHeadBGcol	=	"#FFA0A0";
	public static final String LYRNameBGcol	=	"#A0A0FF";
	public static final String LYRoddBGcol	=	"#FFFFA0";
	public static final String LYReveBGcol	=	"#FFFF00";
	
	public static final String FF_MAPTOOLS			= "mapTools";				// form field: map tool radio group
	public static final String FF_ZOOM_BUTTON		= "btnzoom";				// zoom submit button
	public static final String FF_ZOOM_FIELD		= "txtzoom";				// zoom text field
	/**
	 * Row fields are named by appending a 1-based row number to these prefixes, e.g. "LYRVIS3" for
	 * the third row's Visible checkbox. The writer and the reader must build names the same way.
	 */
	public static final String FF_LAYER_COUNT		= "hidNUMLAYERS";			// hidden: number of layers to examine
	public static final String FF_LAYER_NUM			= "hidLAYNUM";				// hidden: layer name for each row
	public static final String FF_LAYER_VIS			= "LYRVIS";					// layer visible checkbox
	public static final String FF_LAYER_LABEL		= "LYRLAB";					// layer label checkbox
	public static final String FF_LAYER_SELECT		= "LYRSLCT";				// layer selectable checkbox
	public static final String FF_LAYER_ZOOM		= "LYRZMLAY";				// zoom layer checkbox
	public static final String FF_LAYER_ZOOM_MIN	= "LYRZMMIN"; 				// layer min zoom
	public static final String FF_LAYER_ZOOM_MAX	= "LYRZMMAX";				// layer max zoom
	
	public static final String NOT_APPLICABLE = "<FONT SIZE=\"-1\">N/A</FONT>";
	
	public static final String RADIO_VAL_ZOOM_IN	= "Zoom_In";
	public static final String RADIO_VAL_ZOOM_OUT	= "Zoom_Out";
	public static final String RADIO_VAL_PAN		= "Pan";
	
	/////////////////////////////////////////////////
	//	PUBLIC METHODS
	/////////////////////////////////////////////////
	
	public MapToolkit(FieldReader fr)
	{
		m_myFieldReader = fr;
		try
		{
			// A failed load is only printed. m_rb keeps any bundle loaded by an earlier instance,
			// or stays null, and strings then fall back to their defaults.
			m_rb = ResourceBundle.getBundle("com.zalberio.devsupport.servlet.MapToolkitStrings");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
     * Return an HTML string summarizing the layers collection in a form that allows
     * the layers settings to be remotely and individually controlled.
     * 
     * @param theMap The map containing a Layers collection to interrogate
     * @param fontface Set the font used to render the layer column headings
     * @return String HTML Table containing the input control for setting layer and related info
     * 
     * @see com.zalberio.devsupport.servlet.MapToolkit#applyLayerSettings
     * 
     */
	public String getHTMLLayerListControl(MapJ theMap, String fontface)
	{
		StringBuffer HTMLstr = new StringBuffer();
		String frontF = "";
		String backF = "";
		String F = "";
		Layer lay;
		
		int layerCount=0;
		int layerLooper=0;

		if (fontface != null)
		{
			frontF = "<font face=\"" + fontface + "\">";
			backF = "</font>";
			F = "face=\"" + fontface + "\" ";
		}		
		
		// Column headings
		HTMLstr.append("<table border=1 cellpadding=1 cellspacing=1><tr>");
		HTMLstr.append(getHTMLColumnHead(getStr("coltitle.layername","Layer name"), frontF, backF));
		HTMLstr.append(getHTMLColumnHead(getStr("coltitle.visible","Visible"), frontF, backF));
		HTMLstr.append(getHTMLColumnHead(getStr("coltitle.labeled","Labeled"), frontF, backF));
		HTMLstr.append(getHTMLColumnHead(getStr("coltitle.selectable","Selectable"), frontF, backF));
		HTMLstr.append(getHTMLColumnHead(getStr("coltitle.zoomlayer","Zoom Layer (min/max)"), frontF, backF));
		HTMLstr.append("</tr>");

		// Output a row of html for each layer in the layers collection
		
    	Layers layCol = theMap.getLayers();
        
    	// Rows are numbered from 1 (layerCount is layerLooper + 1) to match the 1..count loop in
    	// applyLayerSettings.
    	for(layerLooper=0;layerLooper<layCol.size();layerLooper++)
		{
			lay = layCol.elementAt(layerLooper);
			layerCount++;
			HTMLstr.append("<tr>");
			
			//Add the hidden layer name, which identifies the layer of this row when the form is read back
			HTMLstr.append("<INPUT TYPE=HIDDEN NAME=\"" + FF_LAYER_NUM + layerCount + "\" VALUE=\""+ lay.getName() + "\">");
			
			// Layers name, bold text, against a light blue background ...
			HTMLstr.append("<td bgcolor="+LYRNameBGcol+">");		//#A0A0FF
			HTMLstr.append("<FONT "+F+"SIZE=-1>");
			HTMLstr.append("<STRONG>" + lay.getName() + "</strong></font></td>");
			
			// Visibility, against a light yellow background ...
			HTMLstr.append("<td align=center valign=top bgcolor="+LYRoddBGcol+">");	//#FFFFA0
			HTMLstr.append(getHTMLLayerCheckBox(FF_LAYER_VIS, layerCount, lay.isVisible()) + "</td>");
			
			// A layer whose table info can't be read is treated as not being a raster.
			boolean isRaster = false;
			try
			{
				isRaster = lay.getTableInfo().hasRaster();
			}
			catch (Exception e)				
			{
				isRaster = false;
			}

			
			// Labeled, against a darker yellow background ...
			// Can't label a raster, so put a "N/A" string ...
			HTMLstr.append("<td align=center valign=top bgcolor="+LYReveBGcol+">");	//#FFFF00
			// A raster row gets no label checkbox, so applyLayerSettings finds no label field for
			// it and turns auto-labelling off.
			if(isRaster)
				HTMLstr.append(NOT_APPLICABLE + "</td>");
			else
				HTMLstr.append(getHTMLLayerCheckBox(FF_LAYER_LABEL, layerCount, lay.isAutoLabel()) + "</td>");
		
			// Selectable, against light yellow background			
			HTMLstr.append("<td align=center valign=top bgcolor="+LYRoddBGcol+">");	//#FFFFA0
			HTMLstr.append(getHTMLLayerCheckBox(FF_LAYER_SELECT, layerCount, lay.isSelectable()) + "</td>");

			// Is this layer used to trigger different zoom ranges and
			// if so, what the zoom range is, against darker yellow background
			HTMLstr.append("<td align=center valign=top bgcolor="+LYReveBGcol+">");
			HTMLstr.append(getHTMLLayerCheckBox(FF_LAYER_ZOOM, layerCount, lay.isZoomLayer()));
			// The min and max text fields are always written, so applyLayerSettings always finds
			// them and sets both values on read-back.
			HTMLstr.append(" <INPUT TYPE=TEXT SIZE=5 NAME=\"" + FF_LAYER_ZOOM_MIN + layerCount + "\" VALUE=\"" + lay.getZoomMin() + "\"> ");
			HTMLstr.append(" <INPUT TYPE=TEXT SIZE=7 NAME=\"" + FF_LAYER_ZOOM_MAX + layerCount + "\" VALUE=\"" + lay.getZoomMax() + "\"> ");
			HTMLstr.append("</td>");
			
			HTMLstr.append("</tr>");
		}
	
		// Written after the rows so it holds the final row count. With no layers it is 0, and
		// applyLayerSettings changes nothing.
		HTMLstr.append("<INPUT TYPE=HIDDEN NAME=\"" +FF_LAYER_COUNT+"\" VALUE="+layerCount+">");
		HTMLstr.append("</table>");

		return HTMLstr.toString();
	}
	
	/**
     * Helper function for the layer list control defined elsewhere in this class.
     * 
     * @param name Name for the produced checkbox object
     * @param number Index number of the checkbox coded into the valuefield
     * @param checked Initial state of the checkbox
     * @return String A string describing the checkbox in HTML
     * 
     */
	private String getHTMLLayerCheckBox(String name, int number, boolean checked)
	{
		String checkText = (checked) ? " CHECKED" : "";
		// Browsers submit only checked boxes, so the reader treats the field's presence as
		// "checked". VALUE only repeats the row number.
		return "<INPUT TYPE=CHECKBOX NAME=\"" + name + number + "\" VALUE=\"" + number + "\" "+ checkText + ">";
	}
	
	// helper function for the layer list control defined elsewhere in this class ...
	private String getHTMLColumnHead(String name, String frontfont, String backfont)
	{
		return "<td bgcolor="+LYRHeadBGcol+" align=center valign=top>"+frontfont+name+backfont+"</td>";	//#FFA0A0
	}
	
	/**
	 * Inspect the output of getHTMLLayerListControl and apply the states
	 * it finds to the specified map's layers. This is think of as the 'set'
	 * part of a generally exportable 'get-set' pair.
	 * 
	 * @param 	theMap Map whose layers are to be set
	 * @return True for success, false for failure
	 * 
	 * @see com.zalberio.devsupport.servlet.MapToolkit#getHTMLLayerListControl
	 * 
	 */
	public boolean applyLayerSettings(MapJ theMap)
	{
		String s = "";
		Layer lay;
		int laycount = 0;
		String layname = "";
		
		try
		{
			// A missing or unparseable count leaves laycount at 0. No layer is touched, and the
			// method still returns true.
			if((s = getField(FF_LAYER_COUNT)) != null)
			{
				laycount = Integer.parseInt(s);
			}
		}
		catch(Exception e)
		{
			laycount = 0;
		}

		Layers l = theMap.getLayers();
    
		try
		{
			// The layer is found by the name in the hidden field, not by position, so each row
			// reaches the layer it was drawn for.
			for(int i = 1; i <= laycount; i++)
			{
				layname = getField(FF_LAYER_NUM + i);
				lay = l.getLayer(layname);
			
				// Visible field
				s = getField(FF_LAYER_VIS+i);
				// Any value, even an empty one, counts as checked; only absence clears the flag.
				if((s != null))
					lay.setVisible(true);
				else
					lay.setVisible(false);
			
				// Labeled field
				s = getField(FF_LAYER_LABEL+i);
				if(( s != null ))
					lay.setAutoLabel(true);
				else
					lay.setAutoLabel(false);

				// Selectable field
				s = getField(FF_LAYER_SELECT+i);
				if((s != null))
					lay.setSelectable(true);
				else
					lay.setSelectable(false);

				// Determine if this layer controls the Zoom setting
				s = getField(FF_LAYER_ZOOM+i);
				if((s != null))
					lay.setZoomLayer(true);
				else
					lay.setZoomLayer(false);

				// Zoom minimum field
				s = getField(FF_LAYER_ZOOM_MIN+i);
				// A value that is not a number throws here. The method then returns false, but
				// rows already handled keep their new settings.
				if(s != null)
					lay.setZoomMin(Double.parseDouble(s));

				// Zoom maximum field
				s = getField(FF_LAYER_ZOOM_MAX+i);
				if(s != null)
					lay.setZoomMax(Double.parseDouble(s));
			}
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}
	
	/**
	 * Return an HTML input control for view zoom level. This is 
	 * intended for use on a form in combination with the text "button".
	 * The text field holds the map's zoom level rounded to two
	 * decimal places, or 0 if the zoom level can't be read.
	 * 
	 * @param	m A Map to query for the zoom level reported in the text field
	 * @param	txt Label for the returned button "button"
	 * @return String An HTML fragment providing a text field and button pair
	 * 
	 * @see com.zalberio.devsupport.servlet.MapToolkit#getHTMLMapToolsControl
	 * 
	 */
	public String getHTMLZoomControl(MapJ m, String txt)
	{
		StringBuffer HTMLstr = new StringBuffer();
		double zoomNumber = 0.0;
		long zoomTmp = 0;
		
		try
		{
			zoomNumber = m.getZoom();			
			// Rounds to two decimal places through an integer, e.g. a zoom of 1234.5678 gives
			// 123457, shown as 1234.57. If the zoom can't be read, the field shows 0.0.
			zoomTmp = Math.round(zoomNumber*100.0);
		}
		catch(Exception mje)
		{
			zoomTmp = 0;
		}
		HTMLstr.append("<INPUT TYPE=\"TEXT\" SIZE=7 NAME=\"" + FF_ZOOM_FIELD + "\" VALUE=\"" + (zoomTmp/100.0) + "\"> ");

		HTMLstr.append("<INPUT TYPE=\"SUBMIT\" NAME=\"" + FF_ZOOM_BUTTON + "\" ");
		HTMLstr.append("VALUE=\"" + txt + "\">");
		return HTMLstr.toString();
	}

	/**
	 * Produce an HTML string describing a collection of radio controls
	 * that allows the user to select from 'Zoom In', 'Zoom Out' and 'Pan' 
	 * mode. The radio control matching the tool parameter is rendered as
	 * 'checked'; 'Pan' is checked when no tool is given.
	 * <p>
	 * The tool number can be derived from the role of the <b><i>name</i></b> attribute supplied
	 * to this element. The string values <i>Zoom_In</i> <i>Zoom_Out</i> and <i>Pan</i> 
	 * returned for this attribute by the browser are converted to integers using the interface
	 * <i>getToolNumber</i> defined later in this file.
	 * 
	 * @param tool Numeric value indicating initial tool to select
	 * @return String HTML. Input for map tools.
	 * 
	 * @see com.zalberio.devsupport.servlet.MapToolkit#getHTMLZoomControl
	 * @see com.zalberio.devsupport.servlet.MapToolkit#getToolNumber
	 * 
	 */
	public String getHTMLMapToolsControl(int tool)
	{	
	    StringBuffer HTMLstr = new StringBuffer();

		String valuename = "";
		String radioselect = "";
		
		valuename = RADIO_VAL_ZOOM_IN;
		radioselect = (tool == MAPTOOL_ZOOMIN) ? "checked " : "";
		String zoomin = getStr("tool.zoomin","Zoom in");
		HTMLstr.append(getStr("tool.click_on_map_to","Click on map to:") +  " <BR>");
		HTMLstr.append("<input type=\"radio\" " + radioselect + "name=\""+FF_MAPTOOLS+"\" value=\"" + valuename + "\">" + zoomin + " ");

		valuename = RADIO_VAL_ZOOM_OUT;
		radioselect = (tool == MAPTOOL_ZOOMOUT) ? "checked " : "";
		String zoomout = getStr("tool.zoomout","Zoom out");
		HTMLstr.append("<BR><input type=\"radio\" " + radioselect + "name=\"" + FF_MAPTOOLS + "\" value=\"" + valuename + "\">" + zoomout + " ");

		valuename = RADIO_VAL_PAN;
		// One radio is checked for tools 0 to 3. Any other number leaves all three unchecked.
		radioselect = (tool == MAPTOOL_PAN || tool == MAPTOOL_NONE) ? "checked " : "";
		String pan = getStr("tool.pan","Pan");
		HTMLstr.append("<BR><input type=\"radio\" " + radioselect + "name=\"" + FF_MAPTOOLS + "\" value=\"" + valuename + "\">" + pan + " ");

		return HTMLstr.toString();
	}


	/**
	 * A well behaved scalebar calculator. When passed an unset units conversion factor,
	 * this method calculates a sensible conversion factor and in a form that reads well.
	 * When passed a set conversion factor it simply uses that.
	 * 
	 * @param theMap Map working with
	 * @param theUnitsFactor The length in map units represented by the scalebar; zero or negative to have one calculated
	 * @param theLabel Text to place below the scalebar
	 * @return String segment of HTML. Scalebar input for map tools. If the map's
	 * zoom level can't be read, it returns an empty string.
	 *  
	 */
	public String getHTMLScaleBar(MapJ theMap, double theUnitsFactor, String theLabel)
	{
		double unitsPixelRatio;
		int scalebarWidth;
		try
		{
			unitsPixelRatio = theMap.getZoom();
		} 
		catch (Exception e)
		{ 
			return ""; 
		}
		
		// Worked case: zoom 3000 gives an estimate of 750. This is scaled down twice to 7.5, with
		// scaleFactor 0.01. The leading 7 snaps to 5, so the factor is 5 / 0.01 = 500 map units.
		if (theUnitsFactor <= 0.0)
		{
			// Pick a round length, about a quarter of the zoom width.
			
			// Guess powers of ten to start with ...
			double scaleFactor = 1.0;
			double mapScaleEstimate = unitsPixelRatio / 4;
			
			// Factorise the scalebar units to the range of 1-10
			while (mapScaleEstimate < 1)
			{ 
				mapScaleEstimate *= 10; 
				scaleFactor *= 10;
			}
			while (mapScaleEstimate >= 10)
			{ 
				mapScaleEstimate *= 0.1; 
				scaleFactor /= 10;
			} 
	
			// Snap the leading digit to 1, 2 or 5
			String scaleStr = Double.toString(mapScaleEstimate);		
			// For a value in [1, 10), Double.toString prints plain notation, so the first
			// character is the leading digit.
			switch (scaleStr.charAt(0))
			{
				case '0':
				case '1': mapScaleEstimate = 1; break;
		
				case '2':
				case '3':
				case '4': mapScaleEstimate = 2; break;
		
				case '5':
				case '6':
				case '7':
				case '8':
				case '9': mapScaleEstimate = 5; break;
		
				default: mapScaleEstimate = 1; break;
			}

			theUnitsFactor = mapScaleEstimate / scaleFactor;
		}
		
		// Pixel length is the factor's share of the zoom, scaled to the device width. With a
		// device xmax of 600, a factor of 500 and a zoom of 3000, the bar is 600 * 500 / 3000 =
		// 100 pixels. The cast truncates toward zero.
		scalebarWidth = (int)((theMap.getDeviceBounds().xmax * theUnitsFactor) / unitsPixelRatio);
			
		// Format using the default locale
		NumberFormat nf = NumberFormat.getNumberInstance();
		return "<TABLE BORDER=\"0\" CELLSPACING=\"0\">" +
			"<TR>" + 
			"<TD><P ALIGN=\"RIGHT\">0</TD>" + 
			"<TD><HR ALIGN=\"CENTER\" WIDTH=\"" + scalebarWidth + "\" SIZE=\"2\" NOSHADE></TD>" +
			"<TD>" + nf.format(theUnitsFactor) + "</TD>" + 
			"</TR>" +
			"<TR>" + 
			"<TD> </TD>" + 
			"<TD><P ALIGN=\"CENTER\">" + theLabel + "</TD>" + 
			"<TD> </TD></TR>" + 
			"</TABLE>";		
	}
	
	/**
	 * Convert strings such as "Zoom_In", "Zoom_Out" and "Pan" to their integer 
	 * equivalent. Note all unknown strings convert to the "no tool"
	 * representation which takes the value 0.
	 * 
	 * @param name String to interpret as interaction mode
	 * @return Integer value for the appropriate map interaction mode
	 * 
	 * @see com.zalberio.devsupport.servlet.MapToolkit#getHTMLMapToolsControl
	 * 
	 */
	public static int getToolNumber(String name)
	{
		// name must not be null. Matching ignores case, so "zoom_in" also gives MAPTOOL_ZOOMIN.
		if(name.equalsIgnoreCase(RADIO_VAL_ZOOM_IN))
			return MAPTOOL_ZOOMIN;
		else if(name.equalsIgnoreCase(RADIO_VAL_ZOOM_OUT))
			return MAPTOOL_ZOOMOUT;
		else if(name.equalsIgnoreCase(RADIO_VAL_PAN))
			return MAPTOOL_PAN;
		else
			return MAPTOOL_NONE;
	}
	
	/////////////////////////////////////////////////
	//	PRIVATE METHODS
	/////////////////////////////////////////////////
    
    /**
     * Internal helper encapsulates a callback function provided by the end user.
     * This is a class per instance function, as by definition the user has to create
     * an explicit instance of the toolkit to use it.
     * 
     * @param fieldname Name of the field
     */
    String getField(String fieldname)
    {
        // The reader passed to the constructor must not be null, or every form read
        // (applyLayerSettings) fails here.
        return m_myFieldReader.getField(fieldname);
    }
	
	///////////////////////////////////////////////////////
	///   LOCALIZATION METHODS ~~ getStr(key,def)
	///////////////////////////////////////////////////////

	
	/**
	 * Intended to define a common interface w.r.t. the functioning of this class'
	 * internal consumer of localized strings.
	 * 
	 * @param key Name of resource bundle string to find
	 * @param def Fall back or 'default' value in case no value can be found for 'key'
	 * @return String Loop up value, retrieved and returned
	 * 
	 * @see com.zalberio.devsupport.servlet.MapToolkit#getHTMLLayerListControl
	 * 
	 */
	public static String getStr(String key, String def)
	{
		String value;
		try
		{
			// Covers both a missing key and a bundle that never loaded (m_rb null); either way def
			// is returned.
			value = m_rb.getString(key);
		}
		catch(Exception e)
		{
			value = def;
		}
		return value;
	}

}
