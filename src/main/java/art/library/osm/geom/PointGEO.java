package art.library.osm.geom;

import art.library.osm.OSM;

import java.awt.geom.Point2D;

/**
 * A geographic point, kept as a Point2D with x the longitude and y the latitude.
 */
public class PointGEO extends Point2D.Double {

	// Constructors ------------------------------------------------------------

	public PointGEO(double latitude, double longitude) {
		// Latitude comes first here but is stored as y, after the longitude in x.
		super(longitude, latitude);
	}

	public PointGEO(PointGEO P) {
		super(P.x, P.y);
	}

	// Methods -----------------------------------------------------------------

	public double getLatitude() {
		return y;
	}

	public double getLongitude() {
		return x;
	}

	// Pixel position on the map at this zoom
	public double getX(int zoom) {
		// Example: at zoom 0, longitude 0 gives pixel x 128.
		return OSM.mercator.longitudeToX(x, zoom);
	}

	public double getY(int zoom) {
		return OSM.mercator.latitudeToY(y, zoom);
	}

	// Set from a pixel position on the map at this zoom
	public void setLocation(Point2D P, int zoom) {
		// Point2D's setLocation takes x then y, so the longitude goes first.
		setLocation(OSM.mercator.xToLongitude(P.getX(), zoom), OSM.mercator.yToLatitude(P.getY(), zoom));
	}

	@Override
	public PointGEO clone() {
		// Point2D's clone keeps the runtime class, so the cast always holds.
		return (PointGEO) super.clone();
	}

}
