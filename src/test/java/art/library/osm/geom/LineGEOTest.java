/*
 * Checks the geometry value types on inputs whose answers can be worked by hand: metres from
 * degrees, positions in a pixel world that doubles in width with each zoom level, parallel
 * offsets, an intersection, and text formatting.
 */
package art.library.osm.geom;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import org.junit.Test;

public class LineGEOTest {

	@Test
	public void circleMeasuresItsRadiusAndPerimeterInMetres() {
		CircleGEO circle = new CircleGEO(new PointGEO(0, 0), new PointGEO(0.001, 0));
		// 0.001 degrees of a great circle of the Earth's mean radius.
		assertEquals(111.195, circle.getRadiusMeters(), 0.001);
		assertEquals(2 * Math.PI * 111.195, circle.getPerimeterMeters(), 0.01);

		// At zoom 0 the world is 256 pixels wide, so the centre (0, 0) is at (128, 128).
		Line2D radius = circle.getRadius(0);
		Ellipse2D ellipse = circle.getCircle(0);
		// The radius line ends north of the centre, so its length in pixels is 128 minus the end's
		// y.
		double r = 128 - radius.getY2();
		// 0.001 degrees of a 256 pixel world is 256 × 0.001 / 360, about 0.00071 pixels.
		assertEquals(256 * 0.001 / 360, r, 1e-7);
		assertEquals(128, ellipse.getCenterX(), 1e-9);
		assertEquals(128, ellipse.getCenterY(), 1e-9);
		assertEquals(2 * r, ellipse.getWidth(), 1e-12);
	}

	@Test
	public void lineMeasuresOffsetsIntersectsAndReplacesAnEnd() {
		LineGEO line = new LineGEO(new PointGEO(0, 0), new PointGEO(0, 0.001));
		assertEquals(111.195, line.getLenghtMeters(), 0.001);
		Line2D onMap = line.getLine2D(1);
		// At zoom 1 the world is 512 pixels wide and longitude 0 sits at its middle, x 256.
		assertEquals(256.0, onMap.getX1(), 1e-9);
		assertEquals(512 * 0.001 / 360, onMap.getX2() - onMap.getX1(), 1e-9);

		LineGEO parallel = line.paralela(0.5);
		// An eastward line shifted by 0.5 moves to latitude 0.5, north of it, and keeps its
		// longitudes.
		assertEquals(0.5, parallel.getPointA().getLatitude(), 1e-12);
		assertEquals(0.001, parallel.getPointB().getLongitude(), 1e-12);
		// Left of travel, as for the eastward line: a northward line moves west.
		LineGEO north = new LineGEO(new PointGEO(0, 0), new PointGEO(0.001, 0));
		assertEquals(-0.5, north.paralela(0.5).getPointA().getLongitude(), 1e-12);

		LineGEO diagonal = new LineGEO(new PointGEO(-1, -1), new PointGEO(1, 1));
		LineGEO other = new LineGEO(new PointGEO(1, -1), new PointGEO(-1, 1));
		Point2D crossing = LineGEO.interseccion(diagonal, other);
		assertEquals(0, crossing.getX(), 1e-12);
		assertEquals(0, crossing.getY(), 1e-12);

		// The end nearer to the point, B here, takes its place; P is (longitude, latitude).
		diagonal.substituir(new Point2D.Double(2, 0.5));
		assertEquals(-1, diagonal.getPointA().getLongitude(), 1e-12);
		assertEquals(2, diagonal.getPointB().getLongitude(), 1e-12);
		assertEquals(0.5, diagonal.getPointB().getLatitude(), 1e-12);

		line.setLength(1534);
		// The points print as latitude then longitude with four decimals and no leading zero. The
		// length set to 1534 m prints as 1.53 km.
		assertEquals("[.0000, .0000][.0000, .0010][1.53 km]", line.toString());
	}

	@Test
	public void lineListJoinsTheOffsetLinesAtTheirIntersection() {
		LineGEOList list = new LineGEOList();
		list.lLines.add(new LineGEO(new PointGEO(0, 0), new PointGEO(1, 2)));
		list.lLines.add(new LineGEO(new PointGEO(1, 2), new PointGEO(3, 3)));
		list.desplazar(0.1);
		// Each line shifts 0.1 degrees at right angles to itself. The first runs along (1, 2) in
		// (latitude, longitude), so it moves by 0.1 × (2, −1) / √5, giving the start (0.0894,
		// −0.0447). The shared corner becomes the crossing of the two shifted lines.
		PointGEO end = list.lLines.get(0).getPointB();
		PointGEO start = list.lLines.get(1).getPointA();
		assertEquals(1.0745, end.getLatitude(), 1e-4);
		assertEquals(1.9255, end.getLongitude(), 1e-4);
		assertEquals(end, start);
		assertEquals(0.0894, list.lLines.get(0).getPointA().getLatitude(), 1e-4);
		assertEquals(-0.0447, list.lLines.get(0).getPointA().getLongitude(), 1e-4);
		assertEquals(3.0447, list.lLines.get(1).getPointB().getLatitude(), 1e-4);
		assertEquals(2.9106, list.lLines.get(1).getPointB().getLongitude(), 1e-4);
	}

	@Test
	public void measureWritesScaleAndDistance() {
		MeasureGEO measure = new MeasureGEO();
		measure.scale = 5000;
		measure.meters = 1999;
		assertEquals("1:5,000", measure.getScale());
		// 1999 m gives 1 km, not 2, while 250 m stays in metres.
		assertEquals("1 km", measure.getDistance());
		measure.meters = 250;
		assertEquals("250 m", measure.getDistance());
	}

}
