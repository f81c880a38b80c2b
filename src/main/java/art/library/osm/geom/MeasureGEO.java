/*
 * Carries a map scale reading (zoom, scale, metres, pixels) and formats its ratio and distance for
 * display.
 */
package art.library.osm.geom;

import java.text.DecimalFormat;

public class MeasureGEO {

	// Atributes ---------------------------------------------------------------

	private static DecimalFormat format1 = new DecimalFormat("###,###,###");

	public int zoom;
	public int scale;
	public int meters;
	public int pixels;

	// Methods -----------------------------------------------------------------

	public String getScale() {
		return "1:" + format1.format(scale);
	}

	public String getDistance() {
		if (meters < 1000) {
			return format1.format(meters) + " m";
		} else {
			// Integer division truncates, so 2,500 m shows as 2 km.
			return format1.format(meters / 1000) + " km";
		}
	}

}
