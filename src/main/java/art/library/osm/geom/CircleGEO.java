/*
 * Models a circle on the map by its centre point and a point on its edge. It gives projected
 * shapes for drawing at a zoom, and metric sizes from the centre-to-edge distance. Both points are
 * held by reference, so moving either one changes every later result.
 */
package art.library.osm.geom;

import art.library.osm.OSM;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

public class CircleGEO {
	private PointGEO PC = null;
	private PointGEO PR = null;

	// Constructors ------------------------------------------------------------

	public CircleGEO(PointGEO PC, PointGEO PR) {
		super();
		this.PC = PC;
		this.PR = PR;
	}

	// Methods -----------------------------------------------------------------

	// Method -> Get the circulo
	public Ellipse2D getCircle(int zoom) {
		// Both points are projected at the same zoom, and the radius is their straight-line
		// distance there. Centre (100, 100) with edge (103, 104) gives r = 5 and bounds (95, 95,
		// 10, 10).
		double x1 = OSM.mercator.longitudeToX(PC.getLongitude(), zoom);
		double y1 = OSM.mercator.latitudeToY(PC.getLatitude(), zoom);
		double x2 = OSM.mercator.longitudeToX(PR.getLongitude(), zoom);
		double y2 = OSM.mercator.latitudeToY(PR.getLatitude(), zoom);

		double r = Math.sqrt(Math.pow(x2 - x1, 2) + (Math.pow(y2 - y1, 2)));

		return new Ellipse2D.Double(x1 - r, y1 - r, r * 2, r * 2);

	}

	// Method -> Get the radius
	public Line2D getRadius(int zoom) {
		double x1 = OSM.mercator.longitudeToX(PC.getLongitude(), zoom);
		double y1 = OSM.mercator.latitudeToY(PC.getLatitude(), zoom);
		double x2 = OSM.mercator.longitudeToX(PR.getLongitude(), zoom);
		double y2 = OSM.mercator.latitudeToY(PR.getLatitude(), zoom);

		return new Line2D.Double(x1, y1, x2, y2);

	}

	// Method -> Get the radius in meters
	public double getRadiusMeters() {
		LineGEO line = new LineGEO(PC, PR);
		return line.getLenghtMeters();

	}

	// Method -> Get the perimeter in meters
	public double getPerimeterMeters() {
		LineGEO line = new LineGEO(PC, PR);
		// Circumference is 2πr on the metric radius, so a radius of 100 m gives about 628.3 m.
		return line.getLenghtMeters() * 2 * Math.PI;

	}

	// Getters & Setters -------------------------------------------------------

	public PointGEO getPointCenter(PointGEO PC) {
		return this.PC;
	}

	public PointGEO getPointRadius() {
		return PR;
	}

	public void setPointCenter(PointGEO PC) {
		this.PC = PC;
	}

	public void setPointRadius(PointGEO PR) {
		this.PR = PR;
	}

	public void setLocation(PointGEO PC, PointGEO PR) {
		this.PC = PC;
		this.PR = PR;
	}

	public void setLocation(CircleGEO circleGEO) {
		this.PC = circleGEO.PC;
		this.PR = circleGEO.PR;
	}

}
