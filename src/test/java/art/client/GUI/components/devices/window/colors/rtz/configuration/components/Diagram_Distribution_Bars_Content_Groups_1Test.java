/*
 * Each test fills the shared configuration and diagram fields, then calls paint(), which builds a
 * fresh panel from them and draws it into image. The assertions read pixels of that image and ask
 * the panel which segment, group or hidden marker lies at a point. Because paint() rebuilds the
 * panel, a retractable added with Bars.retractable takes effect only after the next paint() call.
 * Rows are 30 pixels high, so y 15 is the middle of row 0 and y 165 the middle of row 5.
 */
package art.client.GUI.components.devices.window.colors.rtz.configuration.components;

import static art.client.GUI.components.devices.window.colors.rtz.configuration.components.Diagram_Distribution_Bars_Example.bar;
import static art.client.GUI.components.devices.window.colors.rtz.configuration.components.Bars.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class Diagram_Distribution_Bars_Content_Groups_1Test {

	private RTZ32_Configuration configuration;
	private Diagram_Distribution diagram;
	private Diagram_Distribution_Bars_Content_Groups_1 panel;
	private BufferedImage image;

	private void paint() {
		final int rows = Diagram_Distribution.getNumberBars(configuration);
		panel = new Diagram_Distribution_Bars_Content_Groups_1(configuration, 1, diagram);
		panel.setSize(Bars.WIDTH, rows * 30);
		image = Bars.image(rows);
		final Graphics2D g2 = image.createGraphics();
		panel.paintBars(g2, rows, null);
		// Hidden markers are painted after the bars, so where the two overlap the image holds the
		// marker's colour.
		panel.paintHidden(g2, rows, null);
		g2.dispose();
	}

	// Groups [type 1, type 20, type 1]: the last group's row is row 5.
	private void vehicleTrolleyVehicle() {
		configuration = Bars.configuration(100, 1, 20, 1);
		diagram = Bars.distribution(3);
		// Group 0 gives one row, group 1 gives four rows from listBars and group 2 gives one more,
		// six in all, which is why the queries pass 6.
		diagram.distribution.groups.get(0).segments = bar(30, 1, 33, 2, 60, 3);
		diagram.distribution.groups.get(1).listBars.add(bar(30, 3, 60, 3));
		for (int k = 0; k < 3; k++) {
			diagram.distribution.groups.get(1).listBars.add(bar(60, 3));
		}
		diagram.distribution.groups.get(2).segments = bar(30, 1, 60, 3);
		Bars.hidden(diagram, 3, 45);
	}

	@Test
	public void paintBarsShiftsTheDistributionAroundAHiddenRetractable() {
		vehicleTrolleyVehicle();
		paint();
		assertEquals(Color.yellow.getRGB(), image.getRGB(315, 15));
		assertEquals(Color.red.getRGB(), image.getRGB(400, 45));
		assertEquals(Color.green.getRGB(), image.getRGB(100, 165));

		Bars.retractable(configuration, 40, 50, false);
		paint();
		// The asserted texts read x as ten pixels a second. 350 lands in the segment cut short at
		// 40. At 450, inside the 40 to 50 window, nothing is found and the pixel is black. 550
		// falls in the part that resumes at 50.
		assertEquals("33-40:3", text(panel.getCurrentSegment(350, 15, 6)));
		assertNull(panel.getCurrentSegment(450, 15, 6));
		assertEquals(Color.black.getRGB(), image.getRGB(450, 15));
		assertEquals("50-60:3", text(panel.getCurrentSegment(550, 15, 6)));
	}

	@Test
	public void reshapingKeepsTheTrolleyAndType31Rules() {
		configuration = Bars.configuration(0, 20, 31);
		diagram = Bars.distribution(2);
		// Group 0's four listBars fill rows 0 to 3 and group 1 fills row 4, so these queries pass
		// 5 and y 135 is the middle of row 4.
		diagram.distribution.groups.get(0).listBars.add(bar(10, 4, 30, 1, 60, 3));
		diagram.distribution.groups.get(0).listBars.add(bar(60, 1));
		diagram.distribution.groups.get(0).listBars.get(1).get(0).startTime = 45;
		for (int k = 0; k < 2; k++) {
			diagram.distribution.groups.get(0).listBars.add(bar(60, 3));
		}
		diagram.distribution.groups.get(1).segments = bar(20, 1, 23, 2, 60, 3);
		Bars.retractable(configuration, 40, 50, false);
		paint();

		// The colour 4 before a green is drawn green; a yellow inside the cycle is not copied to 0.
		assertEquals("0-40:1", text(panel.getCurrentSegment(50, 15, 5)));
		assertEquals("0-20:1", text(panel.getCurrentSegment(50, 135, 5)));
		// A first segment from inside the window starts after it.
		assertEquals("50-60:1", text(panel.getCurrentSegment(550, 45, 5)));
	}

	@Test
	public void rowsAfterATrolleyGroupBelongToTheGroupsAfterIt() {
		vehicleTrolleyVehicle();
		paint();

		// The last group's green, 30 s, is not checked as a trolley green against 100 s.
		assertFalse(panel.notValidMinimumGreenTime);
		assertEquals(3, panel.getCurrentGroup(100, 165, 6).number);
		// getCurrentHidden must return the very object stored in the group's hiddens list, and
		// that same spot is drawn blue.
		assertSame(diagram.distribution.groups.get(2).hiddens.get(0), panel.getCurrentHidden(446, 154, 6));
		assertEquals(Color.blue.getRGB(), image.getRGB(446, 154));

		Bars.retractable(configuration, 40, 50, false);
		paint();
		assertEquals("30-40:3", text(panel.getCurrentSegment(350, 165, 6)));
		assertNull(panel.getCurrentSegment(450, 165, 6));
	}

	@Test
	public void theLastHiddenRetractableRunsTheWrapChecks() {
		configuration = Bars.configuration(0, 41);
		diagram = Bars.distribution(1);
		diagram.distribution.groups.get(0).segments = bar(52, 1, 58, 3, 60, 1);
		Bars.retractable(configuration, 20, 30, true);
		Bars.retractable(configuration, 50, 60, false);
		paint();

		// With one group there is one row. The first window is passed true and the second false.
		// Row 0 then starts with a 0 to 6 segment of colour 3, followed by colour 1 up to 50, the
		// start of the last window.
		assertEquals("0-6:3", text(panel.getCurrentSegment(30, 15, 1)));
		assertEquals("6-50:1", text(panel.getCurrentSegment(100, 15, 1)));
	}

}
