/*
 * Keeps an editable chain of map points and the segments joining each neighbouring pair, hit-tests
 * a cursor against them in projected coordinates at a zoom, and paints them with distance labels.
 * Every edit that changes points ends in regenerateLines, which rebuilds the segments from the
 * same point objects, so a segment's ends are the vertices themselves. A line drag needs
 * setLineSelected first, since that call stores the grab point and the snapshots that
 * moveSelectedLine measures from. currentCursorPosition records which vertex or segment is
 * hovered, and paint reads that, the selection and the drawPolyLine flag.
 */
package art.library.osm.geom;

import art.library.osm.OSM;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GeometryPolyLine {

	// Atributes ---------------------------------------------------------------

	private boolean drawPolyLine = false;
	private List<PointGEO> points = new ArrayList<PointGEO>();
	/**
	 * Rebuilt by regenerateLines from consecutive points, so n points give n − 1 segments.
	 */
	private List<LineGEO> lines = new ArrayList<LineGEO>();
	/**
	 * Where addPoint inserts and which vertex paint marks red; −1 means none.
	 */
	private int selectedPointIndex = -1;
	private int selectedLineIndex = -1;

	// Selected line drag state
	private PointGEO selectedLinePoint = null;
	/**
	 * Copies of the segment ends taken at grab time; moves are applied to these, so repeated drag
	 * events do not add up.
	 */
	private PointGEO selectedLinePointA = null;
	private PointGEO selectedLinePointB = null;

	private int cursorPointIndex = -1;
	private int cursorLineIndex = -1;

	private static DecimalFormat format1 = new DecimalFormat("###,###,###");
	private static DecimalFormat format2 = new DecimalFormat("###,###,###.00");

	// Constructors ------------------------------------------------------------

	public GeometryPolyLine() {
	}

	/**
	 * The lists are used as given and lines are not rebuilt here, so callers must keep them
	 * consistent.
	 */
	public GeometryPolyLine(List<PointGEO> points, List<LineGEO> lines) {
		this.points = points;
		this.lines = lines;
	}

	// Methods -----------------------------------------------------------------

	// Clear
	public void clear() {
		points.clear();
		lines.clear();
		selectedPointIndex = -1;
		cursorPointIndex = -1;
		cursorLineIndex = -1;
	}

	// Add point
	public void addPoint(PointGEO P) {
		// The new point goes right after the selected one and becomes selected. With [A, B, C] and
		// B selected, adding D gives [A, B, D, C] with D selected; with no selection the point
		// goes first.
		selectedPointIndex++;
		points.add(selectedPointIndex, P);
		cursorPointIndex = -1;
		regenerateLines();
	}

	// Remove point
	public void removeSelectedPoint() {
		// With no selection (-1), as for a polyline built from an existing list, nothing is removed.
		if (points.size() > 0 && selectedPointIndex >= 0) {

			points.remove(selectedPointIndex);
			// Selection steps back to the previous vertex; removing the first vertex leaves −1,
			// which the check below resets to 0 while points remain.
			selectedPointIndex--;
			regenerateLines();
		}
		if (points.size() > 0 && selectedPointIndex < 0) {
			selectedPointIndex = 0;

		}
	}

	// Is point selected?
	public boolean isPointSelected(PointGEO P, double distance, int zoom) {
		// The first vertex within distance of P, measured straight-line in projected coordinates,
		// counts as a hit.
		double x1 = P.getX(zoom);
		double y1 = P.getY(zoom);
		for (int i = 0; i < points.size(); i++) {
			PointGEO B = points.get(i);
			double x2 = B.getX(zoom);
			double y2 = B.getY(zoom);
			double d = Math.sqrt(Math.pow((x2 - x1), 2) + Math.pow((y2 - y1), 2));
			if (d <= distance) {
				return true;
			}
		}
		return false;
	}

	// Is line selected?
	public boolean isLineSelected(PointGEO P, double distance, int zoom) {

		double x = P.getX(zoom);
		double y = P.getY(zoom);

		for (int i = 0; i < lines.size(); i++) {
			Line2D linea = lines.get(i).getLine2D(zoom);
			// The test square is centred on the cursor, with half-side distance.
			if (linea.intersects(x - distance, y - distance, 2 * distance, 2 * distance)) {
				return true;
			}
		}
		return false;
	}

	// Set selected point index
	public boolean setPointSelected(PointGEO P, double distance, int zoom) {
		double x1 = P.getX(zoom);
		double y1 = P.getY(zoom);
		for (int i = 0; i < points.size(); i++) {
			PointGEO B = points.get(i);
			double x2 = B.getX(zoom);
			double y2 = B.getY(zoom);
			double d = Math.sqrt(Math.pow((x2 - x1), 2) + Math.pow((y2 - y1), 2));
			if (d <= distance) {
				// The first hit in list order becomes the selection; on a miss the old selection
				// stays.
				selectedPointIndex = i;
				return true;
			}
		}
		return false;
	}

	// Set selected line index
	public boolean setLineSelected(PointGEO P, double distance, int zoom) {

		double x = P.getX(zoom);
		double y = P.getY(zoom);

		for (int i = 0; i < lines.size(); i++) {
			Line2D linea = lines.get(i).getLine2D(zoom);
			if (linea.intersects(x - distance, y - distance, 2 * distance, 2 * distance)) {
				selectedLineIndex = i;
				// The grab point and the cloned ends fix the drag origin for moveSelectedLine.
				selectedLinePoint = P;

				selectedLinePointA = lines.get(selectedLineIndex).getPointA().clone();
				selectedLinePointB = lines.get(selectedLineIndex).getPointB().clone();
				return true;
			}
		}
		// A miss clears the line selection but leaves the earlier snapshots in place.
		selectedLineIndex = -1;
		return false;
	}

	// Move the selected point
	public void moveSelectedPoint(PointGEO P, int zoom) {
		try {
			// With no valid selection, get throws and the catch leaves everything unchanged.
			PointGEO B = points.get(selectedPointIndex);
			B.setLocation(P);
			regenerateLines();

		} catch (Exception e) {
		}
	}

	// Move the selected line
	public void moveSelectedLine(PointGEO P, int zoom) {
		double x1 = selectedLinePoint.getX(zoom);
		double y1 = selectedLinePoint.getY(zoom);

		double x2 = P.getX(zoom);
		double y2 = P.getY(zoom);

		// The translation is the cursor's offset from the grab point: grabbed at (500, 300) and
		// now at (520, 290) gives (20, −10).
		double tx = x2 - x1;
		double ty = y2 - y1;

		moveSelectedLine(tx, ty, zoom);
	}

	// Move the selected line (translation)
	public void moveSelectedLine(double tx, double ty, int zoom) {

		// Needs a prior successful setLineSelected. The ends are shared with the neighbouring
		// segments, so those move too once lines are rebuilt.
		LineGEO line = lines.get(selectedLineIndex);
		PointGEO A = line.getPointA();
		PointGEO B = line.getPointB();
		A.setLocation(new Point2D.Double(selectedLinePointA.getX(zoom) + tx, selectedLinePointA.getY(zoom) + ty), zoom);
		B.setLocation(new Point2D.Double(selectedLinePointB.getX(zoom) + tx, selectedLinePointB.getY(zoom) + ty), zoom);
		regenerateLines();

	}

	// Current cursor position
	public boolean currentCursorPosition(PointGEO A, double distance, int zoom) {
		cursorPointIndex = -1;
		cursorLineIndex = -1;

		// Vertices are tested before segments, so hovering a vertex highlights it rather than the
		// segment ending there.
		for (int i = 0; i < points.size(); i++) {
			PointGEO B = points.get(i);
			double x1 = A.getX(zoom);
			double y1 = A.getY(zoom);
			double x2 = B.getX(zoom);
			double y2 = B.getY(zoom);
			double d = Math.sqrt(Math.pow((x2 - x1), 2) + Math.pow((y2 - y1), 2));
			if (d <= distance) {
				cursorPointIndex = i;
				return true;
			}
		}

		double x = A.getX(zoom);
		double y = A.getY(zoom);
		for (int i = 0; i < lines.size(); i++) {
			Line2D linea = lines.get(i).getLine2D(zoom);
			if (linea.intersects(x - distance, y - distance, 2 * distance, 2 * distance)) {
				cursorLineIndex = i;
				return true;
			}
		}

		return false;
	}

	// Get the total distance
	public double getDistance() {
		// Sums the metric distance of each neighbouring pair; fewer than two points give 0.
		double distance = 0d;
		for (int i = 0; i < points.size() - 1; i++) {
			PointGEO A = points.get(i);
			PointGEO B = points.get(i + 1);
			distance += OSM.mercator.getDistance(A, B);

		}
		return distance;
	}

	// Paint
	public void paint(Graphics2D g2, int zoom) {

		if (drawPolyLine == true) {

			g2.setStroke(new BasicStroke(2, BasicStroke.JOIN_ROUND, BasicStroke.CAP_ROUND));

			double totalDistance = 0d;
			double partialDistance = 0d;
			double cursorDistance = 0d;

			for (int i = 0; i < points.size() - 1; i++) {
				PointGEO A = points.get(i);
				PointGEO B = points.get(i + 1);
				totalDistance += OSM.mercator.getDistance(A, B);
				// This keeps the running total up to segment i while the point lies past it,
				// leaving the distance from the start to the point. For example, with segments of
				// 100 and 200 m, points 0, 1 and 2 give 0, 100 and 300.
				if (selectedPointIndex > i) {
					partialDistance = totalDistance;
				}
				// The same running total gives the hovered vertex's distance from the start.
				if (cursorPointIndex > i) {
					cursorDistance = totalDistance;
				}
			}

			g2.setStroke(new BasicStroke(5, BasicStroke.JOIN_ROUND, BasicStroke.CAP_ROUND));

			for (int i = 0; i < lines.size(); i++) {
				// The hovered segment is drawn green and the rest light blue.
				if (cursorLineIndex == i) {
					g2.setColor(Color.GREEN);
				} else {
					g2.setColor((new Color(0, 179, 253)));
				}
				Line2D line = lines.get(i).getLine2D(zoom);
				g2.draw(line);

			}

			g2.setStroke(new BasicStroke(6.5f, BasicStroke.JOIN_ROUND, BasicStroke.CAP_ROUND));

			for (int i = 0; i < points.size(); i++) {

				PointGEO P = points.get(i);

				if (cursorPointIndex == i) {
					g2.setColor(Color.GREEN);
				} else if (selectedPointIndex == i) {
					g2.setColor(Color.RED);
				} else {
					g2.setColor(Color.BLUE);
				}

				double x = P.getX(zoom);
				double y = P.getY(zoom);
				g2.setStroke(new BasicStroke(7.5f, BasicStroke.JOIN_ROUND, BasicStroke.CAP_ROUND));
				// A zero-length line with round caps draws a dot about the stroke width across.
				g2.draw(new Line2D.Double(x, y, x, y));
			}

			// Draw information

			// Point labels
			for (int i = 0; i < points.size(); i++) {
				// A hovered vertex shows its distance in green and takes precedence; the selected
				// vertex gets a blue label, which may also use the placement below the point.
				if (cursorPointIndex == i) {
					PointGEO P = points.get(i);
					paintDistance(g2, P.getX(zoom), P.getY(zoom), cursorDistance, zoom, false, Color.BLACK, Color.GREEN);
				} else if (selectedPointIndex == i) {
					PointGEO P = points.get(i);
					paintDistance(g2, P.getX(zoom), P.getY(zoom), partialDistance, zoom, true, Color.BLACK, new Color(0, 179, 253));
				}
			}

			// Line labels
			for (int i = 0; i < lines.size(); i++) {
				if (cursorLineIndex == i) {
					Line2D line = lines.get(i).getLine2D(zoom);
					g2.setColor(Color.GREEN);
					// The hovered segment is labelled at its midpoint with its own metric length.
					double length = OSM.mercator.getDistance(lines.get(i));
					paintDistance(g2, (line.getX1() + line.getX2()) / 2, (line.getY1() + line.getY2()) / 2, length, zoom, false, Color.BLACK, Color.GREEN);

				}
			}

		}

	}

	// Draw the distance
	private void paintDistance(Graphics2D g2, double x, double y, double partialDistance, int zoom, boolean ignoreMouse, Color foregroundColor, Color backgroundColor) {

		// Get the how to show the distance
		String text = format1.format(partialDistance) + " m";
		// From 1000 m the text switches to kilometres with two decimals: 999 shows as 999 m, and
		// 1234.5 as 1.23 km.
		if (partialDistance >= 1000) {
			text = format2.format(partialDistance / 1000) + " km";
		}
		FontMetrics metrics = g2.getFontMetrics();
		Rectangle2D r = metrics.getStringBounds(text, g2);
		double w = r.getWidth();
		double h = r.getHeight();
		// getStringBounds is relative to the baseline, so its y is negative and height plus y is
		// the descent.
		double a = r.getHeight() + r.getY();
		// Four candidate boxes, each 6 wider for padding: right of the point, left of it, above it
		// and below it.
		Rectangle2D r1 = new Rectangle2D.Double(r.getX() + x + 10, r.getY() + y, r.getWidth() + 6, r.getHeight());
		Rectangle2D r2 = new Rectangle2D.Double(r.getX() + x - 16 - w, r.getY() + y, r.getWidth() + 6, r.getHeight());
		Rectangle2D r3 = new Rectangle2D.Double(r.getX() + x - w / 2, r.getY() + y - h, r.getWidth() + 6, r.getHeight());
		Rectangle2D r4 = new Rectangle2D.Double(r.getX() + x - w / 2, r.getY() + y + h + 5, r.getWidth() + 6, r.getHeight());

		// The first box crossing no segment wins; if all cross, or only the lower box is free and
		// ignoreMouse is false, the right-hand box is used.
		Rectangle2D rtext = r1;
		if (collision(r1, zoom) == false) {
			rtext = r1;
		} else if (collision(r2, zoom) == false) {
			rtext = r2;
		} else if (collision(r3, zoom) == false) {
			rtext = r3;
		} else {
			if (collision(r4, zoom) == false && ignoreMouse) {
				rtext = r4;
			}
		}

		g2.setStroke(new BasicStroke(1f, BasicStroke.JOIN_ROUND, BasicStroke.CAP_ROUND));

		g2.setColor(backgroundColor);
		g2.fill(rtext);
		g2.setColor(foregroundColor);
		g2.draw(rtext);
		// Text starts 3 in from the box edge, with its baseline one descent above the box bottom.
		g2.drawString(text, (float) rtext.getX() + 3, (float) (rtext.getY() + h - a));
	}

	// Do you have collision (labels on lines and points)
	private boolean collision(Rectangle2D r, int zoom) {
		// Only segments are tested, not the vertex dots.
		for (int i = 0; i < points.size() - 1; i++) {
			PointGEO A = points.get(i);
			PointGEO B = points.get(i + 1);
			double x1 = A.getX(zoom);
			double y1 = A.getY(zoom);
			double x2 = B.getX(zoom);
			double y2 = B.getY(zoom);
			Line2D line = new Line2D.Double(x1, y1, x2, y2);
			if (r.intersectsLine(line)) {
				return true;
			}
		}
		return false;
	}

	// Generate the lines
	public void regenerateLines() {
		// New LineGEO objects wrap the existing points, so fewer than two points leave no
		// segments.
		lines.clear();
		for (int i = 0; i < points.size() - 1; i++) {
			PointGEO A = points.get(i);
			PointGEO B = points.get(i + 1);
			LineGEO line = new LineGEO(A, B);
			lines.add(line);
		}
	}

	// Getters & Setters -------------------------------------------------------

	public List<PointGEO> getPoints() {
		// Returns the live list; setPoints and setLines do not rebuild lines.
		return points;
	}

	public void setPoints(List<PointGEO> points) {
		this.points = points;
	}

	public List<LineGEO> getLines() {
		return lines;
	}

	public void setLines(List<LineGEO> lines) {
		this.lines = lines;
	}

	public boolean isDrawPolyLine() {
		return drawPolyLine;
	}

	public void setDrawPolyLine(boolean drawPolyLine) {
		this.drawPolyLine = drawPolyLine;
	}
}
