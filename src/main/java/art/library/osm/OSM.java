package art.library.osm;

import art.library.osm.geom.LineGEO;
import art.library.osm.geom.PointGEO;

/**
 * OpenStreetMap helpers. mercator projects geographic points onto the map's 256-pixel tiles.
 */
public class OSM {

	/**
	 * Mercator holds no state, so one instance serves every caller.
	 */
	public static final Mercator mercator = new Mercator();

	// --------------------------------------------------------------------------------------------------------------------------

	/**
	 * Web Mercator: at zoom z the world is 256 * 2^z pixels wide, x growing east from longitude
	 * -180 and y growing south from the top tile edge. Distances are in metres along a great
	 * circle of the Earth's mean radius.
	 */
	public static class Mercator {

		/**
		 * The Earth's mean radius, in metres.
		 */
		private static final double EARTH_RADIUS = 6371008.8;

		private static double worldSize(final int zoom) {
			// Example: at zoom 0 the world is 256 pixels wide, at zoom 1 it is 512.
			return 256 * Math.pow(2, zoom);
		}

		public double longitudeToX(final double longitude, final int zoom) {
			// Example: at zoom 0, longitude 0 gives x 128, the middle, and -180 gives 0.
			return (longitude + 180) / 360 * worldSize(zoom);
		}

		public double latitudeToY(final double latitude, final int zoom) {
			final double phi = Math.toRadians(latitude);
			// At zoom 0, latitude 0 gives y 128, and northern latitudes give a smaller y. Near ±90
			// the value grows without bound.
			return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * worldSize(zoom);
		}

		public double xToLongitude(final double x, final int zoom) {
			// The inverse of longitudeToX.
			return x / worldSize(zoom) * 360 - 180;
		}

		public double yToLatitude(final double y, final int zoom) {
			// The inverse of latitudeToY. A y of 0 gives about 85.05 degrees, the map's top edge.
			return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize(zoom)))));
		}

		public double getDistance(final PointGEO A, final PointGEO B) {
			final double dLatitude = Math.toRadians(B.getLatitude() - A.getLatitude());
			final double dLongitude = Math.toRadians(B.getLongitude() - A.getLongitude());
			final double h = Math.pow(Math.sin(dLatitude / 2), 2) + Math.cos(Math.toRadians(A.getLatitude())) * Math.cos(Math.toRadians(B.getLatitude())) * Math.pow(Math.sin(dLongitude / 2), 2);
			// The haversine formula. Example: one degree of latitude is about 111.2 km.
			return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
		}

		public double getDistance(final LineGEO line) {
			return getDistance(line.getPointA(), line.getPointB());
		}
	}

}
