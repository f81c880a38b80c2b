/*
 * Paints fixtures from Bars through the bars panel, then checks both the pixels and the hit tests.
 * With a 600-pixel width and a cycle of 60, x is ten times the second, and each row is 30 pixels
 * high, so (315, 15) means second 31.5 in row 0. Rows follow getNumberBars: one per group and four
 * for each type 20 group. paintBars builds a new panel and image on each call, so a test can
 * change the configuration and paint again.
 */
package art.client.GUI.components.devices.window.colors.rtz.configuration.components;

import static art.client.GUI.components.devices.window.colors.rtz.configuration.components.Diagram_Distribution_Bars_Example.bar;
import static art.client.GUI.components.devices.window.colors.rtz.configuration.components.Bars.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class Diagram_Distribution_Bars_Content_GroupsTest {

	/**
	 * Compared with getRGB. BLACK is also the colour of any pixel nothing drew on.
	 */
	private static final int GREEN = Color.green.getRGB();
	private static final int YELLOW = Color.yellow.getRGB();
	private static final int RED = Color.red.getRGB();
	private static final int BLUE = Color.blue.getRGB();
	private static final int BLACK = Color.black.getRGB();

	/**
	 * Set by each test's setup and by paintBars, which replaces panel and image.
	 */
	private RTZ32_Configuration configuration;
	private Diagram_Distribution diagram;
	private Diagram_Distribution_Bars_Content_Groups panel;
	private BufferedImage image;

	// Groups of types 1, 2 and 20 (rows 0, 1 and 2-5), a marker on group 2 at second 45.
	private void vehicleDoubleAndTrolley() {
		configuration = Bars.configuration(5, 1, 2, 20);
		Bars.impulses(configuration, 1, 0, 30);
		Bars.impulses(configuration, 2, 10, 40, 45);
		Bars.impulses(configuration, 3, 0, 20);
		diagram = Bars.distribution(3);
		diagram.distribution.groups.get(0).segments = bar(30, 1, 33, 2, 60, 3);
		diagram.distribution.groups.get(1).segments = bar(10, 3, 40, 1, 45, 2, 60, 5);
		diagram.distribution.groups.get(2).listBars.add(bar(20, 1, 60, 3));
		diagram.distribution.groups.get(2).listBars.add(bar(20, 4, 60, 3));
		diagram.distribution.groups.get(2).listBars.add(bar(25, 3, 60, 1));
		diagram.distribution.groups.get(2).listBars.add(bar(60, 3));
		Bars.hidden(diagram, 2, 45);
	}

	/**
	 * Same order as the example: bars, then markers, with null as the last argument.
	 */
	private void paintBars() {
		final int rows = Diagram_Distribution.getNumberBars(configuration);
		panel = new Diagram_Distribution_Bars_Content_Groups(configuration, 1, diagram);
		panel.setSize(Bars.WIDTH, rows * 30);
		image = Bars.image(rows);
		final Graphics2D g2 = image.createGraphics();
		panel.paintBars(g2, rows, null);
		panel.paintHidden(g2, rows, null);
		g2.dispose();
	}

	@Test
	public void paintBarsDrawsOneRowPerGroupAndFourForTheTrolley() {
		vehicleDoubleAndTrolley();
		paintBars();

		// Row 0 at y 15: second 10 falls in green 0-30, 31.5 in yellow 30-33 and 40 in red 33-60.
		assertEquals(GREEN, image.getRGB(100, 15));
		assertEquals(YELLOW, image.getRGB(315, 15));
		assertEquals(RED, image.getRGB(400, 15));
		// Row 1, group 2: second 5 falls in red 0-10 and second 20 in green 10-40.
		assertEquals(RED, image.getRGB(50, 45));
		assertEquals(GREEN, image.getRGB(200, 45));
		// Row 4 is the third trolley bar, red to 25 and green after. Row 5, the fourth, is red
		// throughout.
		assertEquals(RED, image.getRGB(100, 135));
		assertEquals(GREEN, image.getRGB(400, 135));
		assertEquals(RED, image.getRGB(400, 165));
		assertFalse(panel.notValidMinimumGreenTime);
	}

	@Test
	public void paintHiddenAndPaintFocusDrawTheMarkerAndTheLine() {
		vehicleDoubleAndTrolley();
		panel = new Diagram_Distribution_Bars_Content_Groups(configuration, 1, diagram);
		panel.setSize(Bars.WIDTH, 180);
		image = Bars.image(6);
		final Graphics2D g2 = image.createGraphics();
		panel.paintHidden(g2, 6, null);
		panel.paintFocus(g2, 6, 25);

		// The marker at second 45 of group 2 shows at the top of row 1, and not at y 64 in row 2.
		assertEquals(BLUE, image.getRGB(446, 34));
		assertEquals(BLACK, image.getRGB(446, 64));
		// The focus line at second 25 is blue at x 250. x 240 keeps the background, since no bars
		// were painted in this test.
		assertEquals(BLUE, image.getRGB(250, 100));
		assertEquals(BLACK, image.getRGB(240, 100));
	}

	@Test
	public void hitTestsFindWhatWasPainted() {
		vehicleDoubleAndTrolley();
		paintBars();

		// 252 pixels is 25.2 seconds, which is expected to give 25.
		assertEquals(25, panel.getCurrentTime(252));
		// y 100 lies in the fourth row, pixels 90 to 120. y 45 is group 2's row, and y 100 is a
		// trolley row of group 3.
		assertEquals(4, panel.getCurrentBar(100, 6));
		assertEquals(2, panel.getCurrentGroup(100, 45, 6).number);
		assertEquals(3, panel.getCurrentGroup(100, 100, 6).number);
		// assertSame: the very marker object comes back, and a point in the next row finds none.
		assertSame(diagram.distribution.groups.get(1).hiddens.get(0), panel.getCurrentHidden(446, 34, 6));
		assertNull(panel.getCurrentHidden(446, 64, 6));
		assertEquals("30-33:2", text(panel.getCurrentSegment(315, 15, 6)));
		// Second 40 of the third trolley bar lies in its green 25-60.
		assertEquals("25-60:1", text(panel.getCurrentSegment(400, 135, 6)));
	}

	@Test
	public void aHiddenRetractableCutsTheRowsRebuiltFromImpulses() {
		vehicleDoubleAndTrolley();
		// Group 1's red from 33 is split by the hidden window 40-50 into 33-40 and 50-60. No
		// segment covers second 45, and its pixel stays black.
		Bars.retractable(configuration, 40, 50, false);
		paintBars();

		assertEquals("0-30:1", text(panel.getCurrentSegment(100, 15, 6)));
		assertEquals("33-40:3", text(panel.getCurrentSegment(350, 15, 6)));
		assertNull(panel.getCurrentSegment(450, 15, 6));
		assertEquals("50-60:3", text(panel.getCurrentSegment(550, 15, 6)));
		assertEquals(BLACK, image.getRGB(450, 15));
	}

	@Test
	public void aHiddenRetractableLeavesOutOnlyTheMarkersInItsWindow() {
		vehicleDoubleAndTrolley();
		// Group 1's marker at 20 lies outside the window and is drawn; group 2's marker at 45 lies
		// inside it and is not.
		Bars.hidden(diagram, 1, 20);
		Bars.retractable(configuration, 40, 50, false);
		paintBars();

		assertEquals(BLUE, image.getRGB(196, 4));
		assertEquals(BLACK, image.getRGB(446, 34));
	}

	@Test
	public void aTrolleyGreenFollowedByRedBecomesOneGreen() {
		vehicleDoubleAndTrolley();
		paintBars();

		// The first trolley bar, green 0-20 then red, comes back as a single green 0-60. The third
		// bar's red 0-25 before its green stays as it is.
		assertEquals("0-60:1", text(panel.getCurrentSegment(400, 75, 6)));
		assertEquals("0-25:3", text(panel.getCurrentSegment(100, 135, 6)));
	}

	@Test
	public void theMinimumGreenCheckFlagsAShortTrolleyGreen() {
		// Minimum 10 against a green 10-12 followed by colour 4 for 12-13: 2 + 1 = 3 seconds,
		// short of 10.
		configuration = Bars.configuration(10, 20);
		diagram = Bars.distribution(1);
		diagram.distribution.groups.get(0).listBars.add(bar(10, 3, 12, 1, 13, 4, 60, 3));
		for (int k = 0; k < 3; k++) {
			diagram.distribution.groups.get(0).listBars.add(bar(60, 3));
		}
		paintBars();
		assertTrue(panel.notValidMinimumGreenTime);

		// Green and the step after it give 3 seconds, enough for a minimum of 3.
		configuration.trolleys.trolleys[0].pedestrians[0].minimumGreenTime = 3;
		paintBars();
		assertFalse(panel.notValidMinimumGreenTime);
	}

	@Test
	public void rowsRebuiltFromImpulsesKeepTheirEndsAroundTheCycleAndTheWindows() {
		// Seven groups, one row each since none is type 20, so row k lies at y 15 + 30k. x 585 is
		// second 58.5.
		configuration = Bars.configuration(0, 1, 3, 3, 5, 6, 1, 30);
		for (int group = 1; group <= 5; group++) {
			Bars.impulses(configuration, group, 0, group == 3 ? 58 : 57);
		}
		Bars.impulses(configuration, 6, 0, 30);
		Bars.impulses(configuration, 7, 5, 30, 40, 50);
		diagram = Bars.distribution(7);
		Bars.retractable(configuration, 20, 25, false);
		Bars.retractable(configuration, 32, 40, false);
		Bars.retractable(configuration, 10, 12, true);
		paintBars();

		// A green from 0 keeps the yellow that runs to, or past, the cycle end.
		assertEquals("57-60:2", text(panel.getCurrentSegment(585, 15, 7)));
		assertEquals("57-60:2", text(panel.getCurrentSegment(585, 45, 7)));
		assertEquals("58-60:2", text(panel.getCurrentSegment(590, 75, 7)));
		assertEquals("57-60:2", text(panel.getCurrentSegment(585, 105, 7)));
		assertEquals("57-60:2", text(panel.getCurrentSegment(585, 135, 7)));
		// A yellow that ends inside a window leaves the red after it whole.
		assertEquals("33-60:3", text(panel.getCurrentSegment(550, 165, 7)));
		// The lead-in of a green at 5 wraps to the cycle end.
		assertEquals("53-60:10", text(panel.getCurrentSegment(550, 195, 7)));
	}

	@Test
	public void aHiddenWindowReshapesTheTrolleyRows() {
		configuration = Bars.configuration(0, 20);
		diagram = Bars.distribution(1);
		// Bar 0 is colour 4 to 10, green to 30 and red after. Bar 1 becomes a single green from
		// 45, inside the hidden window 40-50.
		diagram.distribution.groups.get(0).listBars.add(bar(10, 4, 30, 1, 60, 3));
		diagram.distribution.groups.get(0).listBars.add(bar(60, 1));
		diagram.distribution.groups.get(0).listBars.get(1).get(0).startTime = 45;
		diagram.distribution.groups.get(0).listBars.add(bar(60, 3));
		diagram.distribution.groups.get(0).listBars.add(bar(60, 3));
		Bars.retractable(configuration, 40, 50, false);
		Bars.retractable(configuration, 10, 12, true);
		paintBars();

		// The colour 4 before a green is drawn green; a first segment from inside the window starts after it.
		assertEquals("0-40:1", text(panel.getCurrentSegment(50, 15, 4)));
		assertEquals("50-60:1", text(panel.getCurrentSegment(550, 45, 4)));
	}

	// Groups [type 1, type 20, type 1]: the last group's row is row 5.
	@Test
	public void rowsAfterATrolleyGroupBelongToTheGroupsAfterIt() {
		// Group 2 gets no impulses and four all-red bars; groups 1 and 3 share impulses 0 and 30.
		configuration = Bars.configuration(100, 1, 20, 1);
		Bars.impulses(configuration, 1, 0, 30);
		Bars.impulses(configuration, 3, 0, 30);
		diagram = Bars.distribution(3);
		diagram.distribution.groups.get(0).segments = bar(30, 1, 60, 3);
		for (int k = 0; k < 4; k++) {
			diagram.distribution.groups.get(1).listBars.add(bar(60, 3));
		}
		diagram.distribution.groups.get(2).segments = bar(30, 1, 60, 3);
		Bars.hidden(diagram, 3, 45);
		paintBars();

		assertEquals("30-60:3", text(panel.getCurrentSegment(450, 165, 6)));
		assertEquals(RED, image.getRGB(450, 165));
		// There is no trolley green here, and the minimum of 100 is not flagged.
		assertFalse(panel.notValidMinimumGreenTime);
		// Row 5 starts at y 150, so its marker shows at y 154. y 75 is in row 2, a red trolley
		// row.
		assertSame(diagram.distribution.groups.get(2).hiddens.get(0), panel.getCurrentHidden(446, 154, 6));
		assertEquals(BLUE, image.getRGB(446, 154));
		assertEquals(RED, image.getRGB(446, 75));

		Bars.retractable(configuration, 40, 50, false);
		paintBars();
		// With the window, group 3's row is cut the same way as group 1's was earlier, and the
		// first trolley row reads 0-40 in colour 1 at second 35.
		assertEquals("33-40:3", text(panel.getCurrentSegment(350, 165, 6)));
		assertNull(panel.getCurrentSegment(450, 165, 6));
		assertEquals("0-40:1", text(panel.getCurrentSegment(350, 75, 6)));
	}

}
