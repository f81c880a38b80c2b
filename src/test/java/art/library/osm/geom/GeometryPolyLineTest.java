/*
 * Builds a three-point polyline and checks its editing in map pixels at zoom 17, its length in
 * metres and how it paints. A, B and C are instance fields, and JUnit makes a new test instance
 * for every test, so points moved by one test start fresh in the next.
 */
package art.library.osm.geom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;

public class GeometryPolyLineTest {

	private static final int ZOOM = 17;

	// A, then B 0.001 degrees north of it, then C 0.0013 degrees east of B.
	private final PointGEO A = new PointGEO(40.4168, -3.7038);
	private final PointGEO B = new PointGEO(40.4178, -3.7038);
	private final PointGEO C = new PointGEO(40.4178, -3.7025);

	private GeometryPolyLine polyLine() {
		GeometryPolyLine polyLine = new GeometryPolyLine();
		polyLine.addPoint(A);
		polyLine.addPoint(B);
		polyLine.addPoint(C);
		return polyLine;
	}

	@Test
	public void editsThePolyLineAndMeasuresIt() {
		GeometryPolyLine polyLine = polyLine();
		// Three points give two lines, A to B and B to C.
		assertEquals(2, polyLine.getLines().size());
		// Great circle of the Earth's mean radius: 111.195 m north, then 110.054 m east.
		assertEquals(221.249, polyLine.getDistance(), 0.01);

		// Drag line A-B 100 pixels east and back: the offset is measured from where it was grabbed.
		assertTrue(polyLine.setLineSelected(A, 5, ZOOM));
		polyLine.moveSelectedLine(100, 0, ZOOM);
		// The polyline moves the PointGEO objects it was given, so the field A itself has shifted
		// 100 pixels east while its latitude stays put.
		assertEquals(A.getX(ZOOM), new PointGEO(40.4168, -3.7038).getX(ZOOM) + 100, 1e-6);
		assertEquals(40.4168, A.getLatitude(), 1e-9);
		polyLine.moveSelectedLine(0, 0, ZOOM);
		assertEquals(-3.7038, A.getLongitude(), 1e-9);
		assertEquals(40.4178, B.getLatitude(), 1e-9);

		// The point lies 0.00001 degrees from C, under one pixel at this zoom and well inside the
		// 5 pixel tolerance, so C is selected.
		assertTrue(polyLine.setPointSelected(new PointGEO(40.41781, -3.70251), 5, ZOOM));
		polyLine.moveSelectedPoint(new PointGEO(40.4188, -3.7038), ZOOM);
		// C now sits 0.001 degrees north of B, so both lines are 111.195 m long.
		assertEquals(2 * 111.195, polyLine.getDistance(), 0.01);
		polyLine.removeSelectedPoint();
		assertEquals(1, polyLine.getLines().size());
		assertFalse(polyLine.isPointSelected(C, 5, ZOOM));

		// The first point is halfway along A to B. The second lies about 150 m east of that line,
		// far outside 5 pixels.
		assertTrue(polyLine.currentCursorPosition(new PointGEO(40.4173, -3.7038), 5, ZOOM));
		assertFalse(polyLine.currentCursorPosition(new PointGEO(40.4173, -3.7020), 5, ZOOM));
	}

	@Test
	public void aPolyLineBuiltFromItsPointsRemovesNothingBeforeASelection() {
		GeometryPolyLine polyLine = new GeometryPolyLine(new ArrayList<PointGEO>(Arrays.asList(A, B, C)), new ArrayList<LineGEO>());
		polyLine.removeSelectedPoint();
		assertEquals(3, polyLine.getPoints().size());
	}

	@Test
	public void paintDrawsTheLinesAndLabelsAPointWithItsDistanceFromTheStart() {
		GeometryPolyLine polyLine = polyLine();
		polyLine.setDrawPolyLine(true);
		// Placing the cursor on A makes paint draw the label beside A.
		polyLine.currentCursorPosition(A, 5, ZOOM);

		BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		g2.setColor(Color.white);
		g2.fillRect(0, 0, 400, 400);
		// A at (100, 300)
		g2.translate(100 - A.getX(ZOOM), 300 - A.getY(ZOOM));
		polyLine.paint(g2, ZOOM);
		int labelWidth = g2.getFontMetrics().stringWidth("0 m") + 6;
		g2.dispose();

		int lineColor = new Color(0, 179, 253).getRGB();
		// B lies north of A, so the line A to B runs straight up from (100, 300), and 60 pixels up
		// is on it.
		assertEquals(lineColor, image.getRGB(100, 240));
		// This pixel is 20 pixels left of C on B's row, which is a point of the line B to C.
		assertEquals(lineColor, image.getRGB((int) (100 + C.getX(ZOOM) - A.getX(ZOOM)) - 20, (int) (300 + B.getY(ZOOM) - A.getY(ZOOM))));

		// The hover label is the green box right of A, as wide as its text "0 m".
		int minX = Integer.MAX_VALUE;
		int maxX = -1;
		for (int x = 107; x < 400; x++) {
			for (int y = 270; y < 310; y++) {
				if (image.getRGB(x, y) == Color.GREEN.getRGB()) {
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
				}
			}
		}
		// The box is searched from x 107, right of A, across rows 270 to 309. Its measured span
		// plus 2 must match the text width plus 6, within 2 pixels.
		assertEquals(labelWidth, maxX - minX + 2, 2);
	}

}
