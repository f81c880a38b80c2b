/*
 * Holds a segment between two map points, projects it to a Line2D at a zoom and measures it in
 * metres through OSM.mercator. The offset helpers treat longitude as x and latitude as y. paralela
 * shifts a segment sideways, interseccion meets two infinite lines, and substituir moves the
 * nearer end onto that point, so shifted neighbours can be rejoined.
 */
package art.library.osm.geom;

import art.library.osm.OSM;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;

@JsonRootName(value = "linegeo")
public class LineGEO {

	// Atributes ---------------------------------------------------------------

	private static DecimalFormat format1 = new DecimalFormat("#.0000");
	private static DecimalFormat format2 = new DecimalFormat("###,###,###");
	private static DecimalFormat format3 = new DecimalFormat("###,###,###.00");

	private PointGEO PA = null;
	private PointGEO PB = null;

	private double length = 0;
	private double lenghtMeters = 0;

	// Constructors ------------------------------------------------------------

	public LineGEO() {

	}

	public LineGEO(LineGEO lineGeo) {
		this.PA = new PointGEO(lineGeo.getPointA());
		this.PB = new PointGEO(lineGeo.getPointB());
		this.length = lineGeo.getLength();
	}

	/**
	 * Keeps the given point objects, so moving them moves this line.
	 */
	public LineGEO(PointGEO PA, PointGEO PB) {
		this.PA = PA;
		this.PB = PB;
	}

	// Methods -----------------------------------------------------------------

	@JsonIgnore
	public double getLenghtMeters() {
		return OSM.mercator.getDistance(this);
	}

	public PointGEO getPointA() {
		return PA;
	}

	public PointGEO getPointB() {
		return PB;
	}

	public void setPointA(PointGEO PA) {
		this.PA = PA;
	}

	public void setPointB(PointGEO PB) {
		this.PB = PB;
	}

	public void setLocation(PointGEO PA, PointGEO PB) {
		this.PA = PA;
		this.PB = PB;
	}

	public void setLocation(LineGEO line) {
		PA = line.getPointA();
		PB = line.getPointB();
	}

	// To Line2D
	public Line2D getLine2D(int zoom) {
		double x1 = OSM.mercator.longitudeToX(PA.getLongitude(), zoom);
		double y1 = OSM.mercator.latitudeToY(PA.getLatitude(), zoom);

		double x2 = OSM.mercator.longitudeToX(PB.getLongitude(), zoom);
		double y2 = OSM.mercator.latitudeToY(PB.getLatitude(), zoom);
		return new Line2D.Double(x1, y1, x2, y2);
	}

	// To String
	@Override
	public String toString() {
		// The decimal separator is forced to a dot, so a locale that writes 41,3851 still prints
		// 41.3851.
		String A = "[" + format1.format(PA.getLatitude()).replace(',', '.') + ", " + format1.format(PA.getLongitude()).replace(',', '.') + "]";
		String B = "[" + format1.format(PB.getLatitude()).replace(',', '.') + ", " + format1.format(PB.getLongitude()).replace(',', '.') + "]";
		String D = "";
		// Below 1000 the stored length prints in metres with four decimals; 1500 prints as 1.50
		// km.
		if (length < 1000) {
			D = "[" + format1.format(length) + " m]";
		} else {
			D = "[" + format3.format(length / 1000) + " km]";
		}
		return (A + B + D);
	}

	// Getters & Setters -------------------------------------------------------
	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public LineGEO paralela(double distancia) {

		Line2D linea1 = new Line2D.Double(PA.getLongitude(), PA.getLatitude(), PB.getLongitude(), PB.getLatitude());

		Line2D linea2 = paralela(linea1, distancia);

		// The offset line keeps latitude in y and longitude in x, so the y value is passed first.
		PointGEO PA = new PointGEO(linea2.getY1(), linea2.getX1());
		PointGEO PB = new PointGEO(linea2.getY2(), linea2.getX2());
		return new LineGEO(PA, PB);

	}
	
	public void substituir(Point2D P) {
		
		Line2D linea = new Line2D.Double(PA.getLongitude(), PA.getLatitude(), PB.getLongitude(), PB.getLatitude());
		
		Point2D P1 = linea.getP1();
		Point2D P2 = linea.getP2();
		
		// The end nearer to P in the lon/lat plane is replaced; on a tie the second end is.
		if(P1.distance(P) < P2.distance(P)) {			
			P1 = new Point2D.Double(P.getX(),P.getY());
		}else {
			P2 = new Point2D.Double(P.getX(),P.getY());
		}
		PA.setLocation(P1.getX(), P1.getY());
		PB.setLocation(P2.getX(), P2.getY());
	}
	
	public static Point2D interseccion(LineGEO L1 , LineGEO L2) {

		try {
			Line2D linea1 = new Line2D.Double(L1.PA.getLongitude(), L1.PA.getLatitude(), L1.PB.getLongitude(), L1.PB.getLatitude());
			Line2D linea2 = new Line2D.Double(L2.PA.getLongitude(), L2.PA.getLatitude(), L2.PB.getLongitude(), L2.PB.getLatitude());

			double x1 = linea1.getP1().getX();
			double y1 = linea1.getP1().getY();
			double x2 = linea1.getP2().getX();
			double y2 = linea1.getP2().getY();

			// Slope-intercept form: y = m1·x + b1 for the first line, and y = m2·x + b2 for the
			// second.
			double m1 = (y2 - y1) / (x2 - x1);
			double b1 = y1 - (m1 * x1);

			double xp1 = linea2.getP1().getX();
			double yp1 = linea2.getP1().getY();
			double xp2 = linea2.getP2().getX();
			double yp2 = linea2.getP2().getY();

			double m2 = (yp2 - yp1) / (xp2 - xp1);
			double b2 = yp1 - (m2 * xp1);

			// Solving both equations gives the meeting point, so y = x and y = −x + 2 give (1, 1).
			double X = (b2 - b1) / (m1 - m2);
			double Y = ((b2 * m1) - (b1 * m2)) / (m1 - m2);
			
			Point2D P = new Point2D.Double(X,Y);
			 
			return P;
			
		} catch (Exception e) {
			return null;
		}
		
		
	}
	
	
	
	
	private Line2D paralela(Line2D linea, double d) {

		try {
			double x1 = linea.getP1().getX();
			double y1 = linea.getP1().getY();
			double x2 = linea.getP2().getX();
			double y2 = linea.getP2().getY();

			double m = (y2 - y1) / (x2 - x1);

			// A horizontal segment is shifted in y, with d negated when it runs toward smaller x,
			// so a positive d always lands left of the direction of travel.
			if (y1 == y2) {
				if (x2 < x1) {
					d = d * -1;
				}
				Line2D segmento = new Line2D.Double(x1, y1 + d, x2, y2 + d);
				return segmento;
			}

			// A vertical segment is shifted in x; going up, d is negated, so a positive d again
			// goes to the left.
			if (x1 == x2) {
				if (y2 > y1) {
					d = d * -1;
				}
				Line2D segmento = new Line2D.Double(x1 + d, y1, x2 + d, y2);
				return segmento;
			}

			if (x2 < x1) {
				d = d * -1;
			}

			// The perpendicular direction: for (0, 0)→(1, 1) and d = 1, it puts the shifted point
			// at about (−0.707, 0.707).
			double angulo = Math.PI / 2 + Math.atan(m);

			double x3 = Math.cos(angulo) * d + x1;
			double y3 = Math.sin(angulo) * d + y1;

			// recta 1 : paralela que pasa por el punto desplazado
			double m1 = m;
			double b1 = y3 - (m1 * x3);

			// recta 2 : es perpendicular a la recta 1 en el punto inicial
			double m2 = (x2 - x1) / (y1 - y2);
			// Slope (x2 − x1)/(y1 − y2) is −1/m, the perpendicular through the start; the one
			// below passes through the end.
			double b2 = y1 - (m2 * x1);

			// recta 3 : es perpendicular a la recta 1 pero en el punto final
			double m3 = (x2 - x1) / (y1 - y2);
			double b3 = y2 - (m3 * x2);

			// Each new end is where the parallel meets a perpendicular; in the example the ends
			// become (−0.707, 0.707) and (0.293, 1.707).
			double X1 = (b2 - b1) / (m1 - m2);
			double Y1 = ((b2 * m1) - (b1 * m2)) / (m1 - m2);

			double X2 = (b3 - b1) / (m1 - m3);
			double Y2 = ((b3 * m1) - (b1 * m3)) / (m1 - m3);

			Line2D segmento = new Line2D.Double(X1, Y1, X2, Y2);
			return segmento;
		} catch (Exception e) {
			return null;
		}

	}

	
	

}
