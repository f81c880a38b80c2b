package art.client.GUI.components.devices.window.colors.rtz.configuration.components;

import art.library.gui.FlatGUI;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Group;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Distribution_Group_Hidden;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Distribution_Group_Segment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JPanel;

public class Diagram_Distribution_Bars_Content_Groups extends JPanel {

    private RTZ32_Configuration configuration = null;
    private int programNumber = 0;
    private Diagram_Distribution diagram_Distribution = null;

    /**
     * Walks adjacent pairs in list order; when two neighbours share a start time, the earlier one
     * is dropped, except that a code 5 segment followed by a code 1 segment keeps both and the
     * code 1 segment is moved to begin where the code 5 one ends. The input list is changed in
     * place and also returned.
     */
    private List<RTZ32_Distribution_Group_Segment> checkSegments(List<RTZ32_Distribution_Group_Segment> lsegmentsResult) {
        List<RTZ32_Distribution_Group_Segment> lremove = new ArrayList<>();
        RTZ32_Distribution_Group_Segment segment;
        for (int index = 0; index < lsegmentsResult.size(); index++) {
            segment = lsegmentsResult.get(index);
            if (index > 0) {
                RTZ32_Distribution_Group_Segment previousSegment = lsegmentsResult.get(index - 1);
                if (previousSegment.startTime == segment.startTime) {
                    if (previousSegment.color == 5 && segment.color == 1) {
                        // This rewrites the start time of the segment, so a later comparison at
                        // index + 1 sees the moved start, not the original one.
                        segment.startTime = previousSegment.endTime;
                    } else {
                        lremove.add(previousSegment);
                    }
                }
            }
        }
        // removeAll removes by equals, so if the segment type compares by value, every equal
        // segment goes, not only the one collected.
        lsegmentsResult.removeAll(lremove);
        return lsegmentsResult;
    }

    /**
     * Draws an arrow and the colour order text for each hidden entry, one bar row per valid group.
     * The row height is dy, and each second of the cycle is dx wide. Any exception is caught and
     * ignored, so a missing program or group draws nothing.
     */
    public void paintHidden(Graphics2D g2, int numberBars, RTZ32_Distribution_Group_Hidden currentHidden) {

        try {

            int w = getWidth();
            int h = getHeight();

            g2.setColor(FlatGUI.lookDesign.getColor("button.color.foreground"));
            RTZ32_Configuration_Program program = configuration.getProgram(programNumber);
            // The row height is truncated to whole pixels, so rows align with integer bar
            // positions. For example, h = 100 with 3 bars gives dy = 33.
            double dy = ((int) (h / (double) numberBars));
            double dx = w / (double) program.cycle;
            // The arrow size fits within both one second and one row, with 25% margin. For
            // example, dx = 8 and dy = 33 gives d = 6.4.
            double d = Math.min(dx / (1 + 0.25), dy / (1 + 0.25));

            GeneralPath arrow1 = null;
            double[] xPoints = new double[]{0, 0, -d, 0};
            double[] yPoints = new double[]{0, -d, 0, 0};
            arrow1 = new GeneralPath(GeneralPath.WIND_EVEN_ODD, xPoints.length);
            arrow1.moveTo(xPoints[0], yPoints[0]);
            for (int i = 1; i < xPoints.length; i++) {
                arrow1.lineTo(xPoints[i], yPoints[i]);
            }
            arrow1.closePath();

            GeneralPath arrow2 = null;
            // The arrow for the current hidden entry is 1.5 times larger.
            double[] xPoints1 = new double[]{0, 0, -d * 1.5, 0};
            double[] yPoints1 = new double[]{0, -d * 1.5, 0, 0};
            arrow2 = new GeneralPath(GeneralPath.WIND_EVEN_ODD, xPoints1.length);
            arrow2.moveTo(xPoints1[0], yPoints1[0]);
            for (int i = 1; i < xPoints1.length; i++) {
                arrow2.lineTo(xPoints1[i], yPoints1[i]);
            }
            arrow2.closePath();

            g2.setFont(FlatGUI.lookDesign.getFont("label.font").deriveFont(Font.BOLD).deriveFont(12.5F));
            g2.setStroke(new BasicStroke(2.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
            double currenty = 0;

            int numberValidsGroups = configuration.getNumberValidGroups();
            for (int i = 0; i < numberValidsGroups; i++) {
                for (RTZ32_Distribution_Group_Hidden hidden : diagram_Distribution.distribution.groups.get(i).hiddens) {

                    // If any retractable of the program is not visible, every hidden entry is
                    // skipped, not only those in its time range. The per-range check below
                    // therefore only takes effect when all retractables are visible.
                    if (Stream.of(program.trolley.retractables).anyMatch(retractable -> !retractable.visible)) {
                        continue;
                    }
                    boolean pintar = true;
                    for (int j = 0; j < program.trolley.retractables.length; j++) {
                        if (program.trolley.retractables[j].startTime <= hidden.time && hidden.time <= program.trolley.retractables[j].endTime) {
                            if (!program.trolley.retractables[j].visible) {
                                pintar = false;
                            }
                        }
                    }
                    if (pintar) {
                        double tx = hidden.time * dx - 1;
                        double ty = currenty + (dy / 4) - 1;
                        g2.setColor(Color.blue);
                        // Translating lets the arrow shapes, built around the origin, be reused.
                        // The translation is undone right after, so later drawing is not shifted.
                        g2.translate(tx, ty);
                        // The current entry is matched by reference, not by value.
                        if (hidden != currentHidden) {
                            g2.fill(arrow1);
                            g2.draw(new Line2D.Double(-1, -1, -d, -d));
                        } else {
                            g2.fill(arrow2);
                            g2.draw(new Line2D.Double(-1, -1, -d * 1.5, -d * 1.5));
                        }
                        g2.translate(-tx, -ty);
                        drawHidden(hidden.time * dx, currenty, (hidden.time + 1) * dx, currenty + dy, hidden.colorOrder, g2);
                    }
                }
                // The row offset advances once per group, even when all of its hidden entries are
                // skipped, so rows stay aligned with the group index.
                currenty += dy;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Draws a vertical marker at the current second with a boxed label above the panel. Second 0
     * draws nothing. The label sits at y = -20, so it is visible only if the caller has translated
     * or left room above the panel.
     */
    public void paintFocus(Graphics2D g2, int numberBars, int currentSecond) {

        try {

            int w = getWidth();
            int h = getHeight();
            RTZ32_Configuration_Program program = configuration.getProgram(programNumber);
            double dy = ((int) (h / (double) numberBars));
            double dx = w / (double) program.cycle;

            if (currentSecond > 0) {

                Font font = FlatGUI.lookDesign.getFont("label.font").deriveFont(FlatGUI.lookDesign.getFont("label.font").getSize() - 2F);
                g2.setFont(font);
                g2.setStroke(new BasicStroke(1f));
                g2.setColor(Color.blue);
                // The line runs to twice the panel height, so it reaches through any area the
                // caller draws below.
                g2.draw(new Line2D.Double(currentSecond * dx, 0, currentSecond * dx, this.getHeight() * 2));

                Rectangle2D rectangle2D = new Rectangle2D.Double(currentSecond * dx - 10, -20, 20, 17);
                g2.setColor(Color.white);
                g2.fill(rectangle2D);
                g2.setColor(FlatGUI.lookDesign.getColor("label.color.background").darker());
                g2.draw(rectangle2D);
                g2.setColor(Color.blue);
                Diagram_Distribution.drawCenteredString(g2, "" + currentSecond, currentSecond * dx, -20);
            }

        } catch (Exception e) {
        }
    }

    private static final float dashFast[] = {1.5f, 1.5f};
    private static final float dashSlow[] = {2.25f, 2.25f};
    private static final float dashDouble[] = {4f, 2.0f, 8.0f, 2.0f};

    /**
     * Draws one segment bar. Single-colour codes use a thick stroke of up to 18 px along the
     * centre line. Two-colour codes use two thin strokes of up to 9 px, above and below the
     * centre. Codes 18 and 23 draw no colour, only the outline. Unlisted codes draw magenta.
     */
    private void drawBar(double x1, double y1, double x2, double y2, int color, Graphics2D g2, boolean current) {

        try {

            double centery = y1 + ((y2 - y1) / 2);

            // This caps the bar thickness for tall rows. For example, a row 60 px high gives
            // height1 = 18 and height2 = 9, and a row 20 px high gives 10 and 5.
            float height1 = (float) Math.min(18, (y2 - y1) / 2);
            float height2 = (float) Math.min(9, (y2 - y1) / 4);
            Color colorA = null;
            Color colorB = null;
            Stroke strokeA = null;
            Stroke strokeB = null;
            Stroke strokeNone1 = new BasicStroke(height1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
            Stroke strokeFast1 = new BasicStroke(height1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, dashFast, 0);
            Stroke strokeSlow1 = new BasicStroke(height1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, dashSlow, 0);
            Stroke strokeNone2 = new BasicStroke(height2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
            Stroke strokeFast2 = new BasicStroke(height2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, dashFast, 0);
            Stroke strokeSlow2 = new BasicStroke(height2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, dashSlow, 0);

            switch (color) {
                case 0:
                    colorA = Color.lightGray;
                    strokeA = strokeNone1;
                    break;
                case 1:
                    colorA = Color.green;
                    strokeA = strokeNone1;
                    break;
                case 2:
                    colorA = Color.yellow;
                    strokeA = strokeNone1;
                    break;
                case 3:
                    colorA = Color.red;
                    strokeA = strokeNone1;
                    break;
                case 4:
                    colorA = Color.green;
                    strokeA = strokeFast1;
                    break;
                case 5:
                    colorA = Color.yellow;
                    strokeA = strokeNone2;
                    colorB = Color.white;
                    strokeB = strokeNone2;
                    break;
                case 6:
                    colorA = Color.red;
                    strokeA = strokeSlow1;
                    break;
                case 7:
                    colorA = Color.green;
                    strokeA = strokeFast2;
                    colorB = Color.yellow;
                    strokeB = strokeSlow2;
                    break;
                case 8:
                    colorA = Color.red;
                    strokeA = strokeFast2;
                    colorB = Color.yellow;
                    strokeB = strokeSlow2;
                    break;
                case 9:
                    colorA = Color.green;
                    strokeA = strokeNone2;
                    colorB = Color.yellow;
                    strokeB = strokeSlow2;
                    break;
                case 10:
                    colorA = Color.red;
                    strokeA = strokeNone2;
                    colorB = Color.blue;
                    strokeB = strokeSlow2;
                    break;
                case 11:
                    colorA = Color.yellow;
                    strokeA = strokeSlow2;
                    colorB = Color.green;
                    strokeB = strokeSlow2;
                    break;
                case 12:
                    colorA = Color.yellow;
                    strokeA = strokeSlow2;
                    colorB = Color.red;
                    strokeB = strokeSlow2;
                    break;
                case 13:
                    colorA = Color.red;
                    strokeA = strokeFast2;
                    colorB = Color.green;
                    strokeB = strokeFast2;
                    break;
                case 14:
                    colorA = Color.red;
                    strokeA = strokeNone2;
                    colorB = Color.blue;
                    strokeB = strokeNone2;
                    break;
                case 15:
                    colorA = Color.green;
                    strokeA = strokeFast1;
                    break;
                case 16:
                    colorA = Color.green;
                    strokeA = strokeNone2;
                    colorB = Color.yellow;
                    strokeB = strokeNone2;
                    break;
                case 17:
                    colorA = Color.green;
                    strokeA = strokeNone2;
                    colorB = Color.red;
                    strokeB = strokeNone2;
                    break;
                case 18:
                case 23:
                    break;
                case 20:
                    colorA = Color.green.darker();
                    strokeA = strokeNone1;
                    break;
                case 21:
                    colorA = Color.green.darker();
                    strokeA = strokeSlow1;
                    break;
                case 22:
                    colorA = Color.green.darker();
                    strokeA = strokeFast1;
                    break;
                case 31:
                    colorA = Color.yellow.darker();
                    strokeA = strokeSlow1;
                    break;
                case 47:
                    colorA = Color.yellow.darker();
                    strokeA = strokeNone1;
                    break;
                case 63:
                    colorA = Color.red.darker();
                    strokeA = strokeNone1;
                    break;
                case 79:
                    colorA = Color.darkGray;
                    strokeA = strokeNone1;
                    break;
                default:
                    colorA = Color.magenta;
                    strokeA = strokeNone1;
            }

            // Dashed strokes leave gaps, so a white band is filled first to keep the gaps white
            // instead of showing the background. Strokes are compared by reference, which works
            // because they are all created in this call.
            if (strokeA == strokeSlow1 || strokeA == strokeFast1 || strokeB == strokeSlow1 || strokeB == strokeFast1
                    || strokeA == strokeSlow2 || strokeA == strokeFast2 || strokeB == strokeSlow2 || strokeB == strokeFast2) {
                g2.setStroke(strokeNone1);
                g2.setColor(Color.white);
                g2.fill(new Rectangle2D.Double(x1, centery - (height1 / 2), x2 - x1, height1));
            }

            if (colorA != null && colorB == null) {
                g2.setColor(colorA);
                g2.setStroke(strokeA);
                g2.draw(new Line2D.Double(x1, centery, x2, centery));
            } else if (colorA != null && colorB != null) {
                g2.setColor(colorA);
                g2.setStroke(strokeA);
                g2.draw(new Line2D.Double(x1, centery - (height2 / 2), x2, centery - (height2 / 2)));
                g2.setColor(colorB);
                g2.setStroke(strokeB);
                g2.draw(new Line2D.Double(x1, centery + (height2 / 2), x2, centery + (height2 / 2)));
            }

            if (current) {
                g2.setStroke(new BasicStroke(1.25f));
                g2.setColor(Color.blue);
            } else {
                g2.setStroke(new BasicStroke(1f));
                g2.setColor(FlatGUI.lookDesign.getColor("label.color.background").darker());
            }
            // The outline spans height2 * 2, which equals the thick bar height only when neither
            // cap applies.
            g2.draw(new Rectangle2D.Double(x1, centery - (height2), x2 - x1, (height2 * 2)));

        } catch (Exception e) {
        }
        // The stroke is reset after the try, so it is restored even if drawing fails.
        g2.setStroke(new BasicStroke(1f));
    }

    private void drawHidden(double x1, double y1, double x2, double y2, String text, Graphics2D g2) {

        try {

            g2.setColor(Color.blue);
            Diagram_Distribution.drawLeftString(g2, "" + text, new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1), g2.getFont());

        } catch (Exception e) {
        }
        g2.setStroke(new BasicStroke(1f));
    }

    /**
     * Returns true when some code 1 (or code 11) segment, other than the last one, lasts less than
     * the minimum green time. The minimum is read only from the first pedestrian of the first
     * trolley. An empty list returns false.
     */
    private boolean validateMinimumGreenTime(RTZ32_Configuration_Group group, List<RTZ32_Distribution_Group_Segment> lsegment) {

        int minimumGreenTime = configuration.trolleys.trolleys[0].pedestrians[0].minimumGreenTime; //PRIMERO solo considero el primer peatonal
        int color = 1;
        // Values above 128 carry a flag in the high part. The remainder is the time, and the flag
        // switches the checked colour to code 11. For example, 133 means 5 seconds checked against
        // code 11.
        if (minimumGreenTime > 128) {
            minimumGreenTime -= 128;
            color = 11;
        }

        for (int i = 0; i < lsegment.size(); i++) {

            RTZ32_Distribution_Group_Segment currentSegment = lsegment.get(i);
            RTZ32_Distribution_Group_Segment lastSegment = lsegment.get(lsegment.size() - 1);

            if (currentSegment != lastSegment) {
                if (currentSegment.color == color) {
                    int startGreenTime = currentSegment.startTime;
                    int endGreenTime = currentSegment.endTime;
                    int endOfCycleGreenTime = 0;
                    // The next segment is always present here, because the last segment is skipped
                    // above, so its length is always added as transition time.
                    int transitionTime = i != lsegment.size() - 1 ? lsegment.get(i + 1).endTime - lsegment.get(i + 1).startTime : 0;

                    // Validar si el segmento es el primero y el último
                    if (startGreenTime == 0 && lastSegment.color == color) {
                        // A green that starts at 0 and a matching green at the end of the list
                        // form one period across the cycle boundary, so the tail length is counted
                        // with it.
                        endOfCycleGreenTime += lastSegment.endTime - lastSegment.startTime;
                    }

                    // Calcular tiempo total de verde considerando tiempo de transición
                    int totalGreenTime = endGreenTime - startGreenTime + endOfCycleGreenTime + transitionTime;

                    // Takes the end of a non-green last segment that also starts at 0 off the
                    // total, because that segment overlaps the start of this green.
                    if (startGreenTime == 0 && lastSegment.color != color && lastSegment.startTime == 0) {
                        totalGreenTime -= lastSegment.endTime;
                    }
                    if (totalGreenTime < minimumGreenTime) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Collects later segments of the same code that start at or before the end of the current
     * segment, and widens the current segment to cover them. It only returns the segments to
     * remove and does not remove them. indexOf finds the first equal element, so duplicates
     * resolve to the earliest position.
     */
    private List<RTZ32_Distribution_Group_Segment> mergeSameSegments(List<RTZ32_Distribution_Group_Segment> lSegment) {
        List<RTZ32_Distribution_Group_Segment> elementsToRemove = new ArrayList<>();

        for (RTZ32_Distribution_Group_Segment segment : lSegment) {
            RTZ32_Distribution_Group_Segment nextSegment = lSegment.indexOf(segment) < lSegment.size() - 1 ? lSegment.get(lSegment.indexOf(segment) + 1) : null;

            // The loop keeps absorbing neighbours while they touch or overlap, so a run of three
            // adjacent segments of one code ends up as one segment.
            while (nextSegment != null && nextSegment.color == segment.color && nextSegment.startTime <= (segment.endTime)) {
                segment.endTime = Math.max(segment.endTime, nextSegment.endTime);
                elementsToRemove.add(nextSegment);

                nextSegment = lSegment.indexOf(nextSegment) < lSegment.size() - 1 ? lSegment.get(lSegment.indexOf(nextSegment) + 1) : null;
            }
        }

        return elementsToRemove;
    }

    /**
     * Holds a segment list and the bars split from it.
     */
    private class SegmentGroup {

        public List<RTZ32_Distribution_Group_Segment> lSegments;
        public List<List<RTZ32_Distribution_Group_Segment>> listBars = new ArrayList<>();
    }

    /**
     * Maps a group type and a step order to a segment colour code, using the same codes drawBar
     * understands. The default is 255, which drawBar shows as magenta. Unlisted types or orders
     * leave the colour unchanged, so a reused instance keeps its previous value.
     */
    private class ImpulseGroup {

        public int color = 255;
        public int impulse = 0;

        public void setColor(int type, int order) {

            switch (type) {

                case 31: //Chambon Amarillo Intermitente
                case 8: //Avisador
                    if (order == 0) {
                        color = 1; //Verde
                    }
                    if (order == 1) {
                        color = 2; //Amarillo
                    }
                    if (order == 2) {
                        color = 1; //Verde
                    }
                    if (order == 3) {
                        color = 2; //Amarillo
                    }
                    break;

                case 42:
                    if (order == 0) {
                        color = 9; //Verde y Amarillo
                    }
                    if (order == 1) {
                        color = 7; //Verde Intermitente y Amarillo
                    }
                    if (order == 2) {
                        color = 9; //Verde y Amarillo
                    }
                    if (order == 3) {
                        color = 7; //Verde Intermitente y Amarillo
                    }
                    break;
                case 33:
                    if (order == 0) {
                        color = 11; //Amarillo Intermitente y Verde
                    }
                    if (order == 1) {
                        color = 2; //Amarillo
                    }
                    if (order == 2) {
                        color = 11; //Amarillo Intermitente y Verde
                    }
                    if (order == 3) {
                        color = 2; //Amarillo
                    }
                    break;
                // Types 32, 40 and 43 repeat a three-step cycle over orders 0 to 5.
                case 32: //Doble esquema de vehu00edculo normal con verde y amarillo en
                    if (order == 0) {
                        color = 1; //Verde
                    }
                    if (order == 1) {
                        color = 2; //Amarillo
                    }
                    if (order == 2) {
                        color = 5; //Amarillo y Blanco
                    }
                    if (order == 3) {
                        color = 1; //Verde
                    }
                    if (order == 4) {
                        color = 2; //Amarillo
                    }
                    if (order == 5) {
                        color = 5; //Amarillo y Blanco
                    }
                    break;
                case 9: //Contraparo Coordinado
                    if (order == 0) {
                        color = 5; //Amarillo y Blanco
                    }
                    if (order == 1) {
                        color = 2; //Amarillo
                    }
                    if (order == 2) {
                        color = 5; //Amarillo y Blanco
                    }
                    if (order == 3) {
                        color = 2; //Amarillo
                    }
                    break;
                case 5: //Doble Vehu00edculo Coordinado con Pulsador
                    if (order == 0) {
                        color = 11; //Amarillo Intermitente y Verde 
                    }
                    if (order == 1) {
                        color = 2;  //Amarillo
                    }
                    break;
                // Order 2 uses code 15, which drawBar renders the same as code 4.
                case 23: //Vehu00edculo Coordinado con Tracción
                    if (order == 0) {
                        color = 1; //Verde 
                    }
                    if (order == 1) {
                        color = 4;  //Verde Intermitente
                    }
                    if (order == 2) {
                        color = 15;  //Verde Intermitente
                    }
                    break;
                case 21: //Vehu00edculo Coordinado
                    if (order == 0) {
                        color = 1; //Verde 
                    }
                    if (order == 1) {
                        color = 15;  //Verde Intermitente
                    }
                    break;
                case 30:
                case 40: //Doble esquema de vehículo de preseñal: 1
                    if (order == 0) {
                        color = 1; //Verde 
                    }
                    if (order == 1) {
                        color = 4;  //Verde Intermitente
                    }
                    if (order == 2) {
                        color = 1; //Verde                    
                    }
                    if (order == 3) {
                        color = 4;  //Verde Intermitente
                    }
                    if (order == 4) {
                        color = 1; //Verde                    
                    }
                    if (order == 5) {
                        color = 4;  //Verde Intermitente
                    }
                    break;
                case 41: //Doble esquema de vehículo de preseñal: 2
                    if (order == 0) {
                        color = 1; //Verde 
                    }
                    if (order == 1) {
                        color = 15;  //Verde Intermitente
                    }
                    if (order == 2) {
                        color = 1; //Verde                    
                    }
                    if (order == 3) {
                        color = 15;  //Verde Intermitente
                    }
                    break;
                case 43: //Doble esquema de vehículo de preseñal: 3
                    if (order == 0) {
                        color = 1; //Verde 
                    }
                    if (order == 1) {
                        color = 4;  //Verde Intermitente                    
                    }
                    if (order == 2) {
                        color = 15; //Verde Intermitente
                    }
                    if (order == 3) {
                        color = 1; //Verde 
                    }
                    if (order == 4) {
                        color = 4;  //Verde Intermitente                    
                    }
                    if (order == 5) {
                        color = 15; //Verde Intermitente
                    }
                    break;
                case 1: //Vehu00edcular ...
                case 3: //Vehicular ..
                    if (order == 0) {
                        color = 1; //Verde
                    }
                    if (order == 1) {
                        color = 2; //Amarillo
                    }
                    break;
                case 2: //Doble esquema de vehículo normal, con verde y Amarillo
                    if (order == 0) {
                        color = 1; //Verde
                    }
                    if (order == 1) {
                        color = 2; //Amarillo
                    }
                    if (order == 2) {
                        color = 5; //Amarillo y Blanco
                    }
                    break;
                case 34: //Doble esquema de contraparo coordinado
                    if (order == 0) {
                        color = 5; //Amarillo y Blanco
                    }
                    if (order == 1) {
                        color = 2; //Amarillo
                    }
                    if (order == 2) {
                        color = 5; //Amarillo y Blanco
                    }
                    if (order == 3) {
                        color = 2; //Amarillo
                    }
                    break;
                // Order 1 is code 0, drawn as light grey.
                case 7: //Vehu00edcular Coordinado con Pulsador
                    if (order == 0) {
                        color = 11; //Amarillo Intermitente y Verde 
                    }
                    if (order == 1) {
                        color = 0;  //Gris
                    }
                    break;
                case 4: //Vehículo con talleres
                    if (order == 0) {
                        color = 1; //Verde
                    }
                    if (order == 1) {
                        color = 12; //Amarillo y Rojo
                    }
                    break;
                case 6: //Chambón
                    if (order == 0) {
                        color = 4; //Verde Intermitente
                    }
                    if (order == 1) {
                        color = 2; //Amarillo 
                    }
                    break;
            }

        }
    }

}
