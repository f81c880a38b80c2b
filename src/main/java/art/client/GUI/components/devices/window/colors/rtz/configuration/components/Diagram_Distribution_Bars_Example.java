/*
 * Builds a three-group configuration and its distribution by hand, paints them through the bars
 * panel onto an image, writes the image as PNG and prints what lies under one point. The program's
 * impulses, trolley and retractable window go to the panel along with the distribution's bars.
 * Both are indexed by group position, so their orders must agree. The image is 20 pixels taller
 * than the panel and drawing is shifted down by that much, while the final hit tests take panel
 * coordinates.
 */
package art.client.GUI.components.devices.window.colors.rtz.configuration.components;

import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Group;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program_Group;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program_Trolley_Retractable;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Trolley;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Trolley_Pedestrian;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Distribution;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Distribution_Group;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Distribution_Group_Hidden;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Distribution_Group_Segment;
import art.library.utils.common.ImageUtils;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Example: draws program 1 of a small configuration (a vehicle group, a trolley group and a double
 * vehicle group) with the distribution bars panel, and saves it as a PNG.
 */
public class Diagram_Distribution_Bars_Example {

	public static void main(final String[] args) {
		// The output path is the only argument; without it nothing is drawn or written.
		if (args.length < 1) {
			System.out.println("Usage: Diagram_Distribution_Bars_Example <output.png>");
			return;
		}

		final RTZ32_Configuration configuration = new RTZ32_Configuration();
		// The type 0 slot ends the valid groups, so getNumberValidGroups gives 3 and this fourth
		// slot gets no row.
		configuration.groups = new RTZ32_Configuration_Group[] { group(1, 1), group(2, 20), group(3, 2), group(0, 0) };
		final RTZ32_Configuration_Trolley trolley = new RTZ32_Configuration_Trolley();
		trolley.pedestrians = new RTZ32_Configuration_Trolley_Pedestrian[] { new RTZ32_Configuration_Trolley_Pedestrian() };
		trolley.pedestrians[0].minimumGreenTime = 5;
		configuration.trolleys.trolleys = new RTZ32_Configuration_Trolley[] { trolley };

		final RTZ32_Configuration_Program program = new RTZ32_Configuration_Program();
		program.cycle = 60;
		// Impulses for groups 1, 2 and 3, in group-number order, since getGroup(n) reads groups[n
		// - 1].
		program.groups = new RTZ32_Configuration_Program_Group[] { impulses(0, 30), impulses(0, 20), impulses(10, 40, 45) };
		final RTZ32_Configuration_Program_Trolley_Retractable retractable = new RTZ32_Configuration_Program_Trolley_Retractable();
		retractable.startTime = 50;
		retractable.endTime = 55;
		program.trolley.retractables = new RTZ32_Configuration_Program_Trolley_Retractable[] { retractable };
		configuration.programs = new RTZ32_Configuration_Program[] { program };

		final Diagram_Distribution diagram = new Diagram_Distribution();
		diagram.distribution = new RTZ32_Distribution();
		final RTZ32_Distribution_Group vehicle = new RTZ32_Distribution_Group();
		vehicle.segments = bar(30, 1, 33, 2, 60, 3);
		final RTZ32_Distribution_Group trolleyGroup = new RTZ32_Distribution_Group();
		// A type 20 group draws its four rows from listBars, one bar each, rather than from
		// segments.
		trolleyGroup.listBars.add(bar(20, 1, 60, 3));
		trolleyGroup.listBars.add(bar(20, 4, 60, 3));
		trolleyGroup.listBars.add(bar(25, 3, 60, 1));
		trolleyGroup.listBars.add(bar(60, 3));
		final RTZ32_Distribution_Group doubleVehicle = new RTZ32_Distribution_Group();
		doubleVehicle.segments = bar(10, 3, 40, 1, 45, 2, 60, 5);
		final RTZ32_Distribution_Group_Hidden hidden = new RTZ32_Distribution_Group_Hidden();
		hidden.time = 45;
		hidden.colorOrder = "2";
		doubleVehicle.hiddens.add(hidden);
		// Same order as the valid groups: vehicle, trolley, double vehicle.
		diagram.distribution.groups = Arrays.asList(vehicle, trolleyGroup, doubleVehicle);

		final Diagram_Distribution_Bars_Content_Groups panel = new Diagram_Distribution_Bars_Content_Groups(configuration, 1, diagram);
		panel.setSize(600, 180);
		// 1 + 4 + 1 = 6 rows, so the 180-pixel panel gives each row 30 pixels.
		final int numberBars = Diagram_Distribution.getNumberBars(configuration);

		// Room above the bars for the focus line's label.
		final BufferedImage image = new BufferedImage(600, 200, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g2 = image.createGraphics();
		g2.setColor(Color.white);
		g2.fillRect(0, 0, 600, 200);
		// Puts the panel's origin at image row 20, so its 180 pixels fill the image below the
		// label room.
		g2.translate(0, 20);
		// Bars first, markers over them, then the focus line at second 25 on top of both.
		panel.paintBars(g2, numberBars, null);
		panel.paintHidden(g2, numberBars, null);
		panel.paintFocus(g2, numberBars, 25);
		g2.dispose();

		// A failed write reports the path and stops before the hit tests.
		if (!ImageUtils.saveImage(image, "png", new File(args[0]))) {
			System.out.println("Could not write " + args[0]);
			return;
		}
		System.out.println("Wrote " + args[0] + " (" + numberBars + " bars)");

		// x 350 is second 35 at 10 pixels a second over the 60-second cycle. y 165 is the sixth
		// row, the one after the four trolley rows, so it belongs to group 3, whose bar has its
		// 10-40 segment there.
		final RTZ32_Configuration_Group group = panel.getCurrentGroup(350, 165, numberBars);
		final RTZ32_Distribution_Group_Segment segment = panel.getCurrentSegment(350, 165, numberBars);
		System.out.println("At (350, 165): group " + group.number + " (type " + group.type + "), segment " + segment.startTime + "-" + segment.endTime + " s " + segment.getColorName());
	}

	private static RTZ32_Configuration_Group group(final int number, final int type) {
		final RTZ32_Configuration_Group group = new RTZ32_Configuration_Group();
		group.number = number;
		group.type = type;
		return group;
	}

	private static RTZ32_Configuration_Program_Group impulses(final Integer... seconds) {
		final RTZ32_Configuration_Program_Group group = new RTZ32_Configuration_Program_Group();
		// Copied into an ArrayList, which can grow, unlike the fixed-size list from Arrays.asList.
		group.impulses = new ArrayList<Integer>(Arrays.asList(seconds));
		return group;
	}

	// A bar from second 0: each pair is the end of a segment and its colour code.
	static ArrayList<RTZ32_Distribution_Group_Segment> bar(final int... endsAndColors) {
		final ArrayList<RTZ32_Distribution_Group_Segment> bar = new ArrayList<RTZ32_Distribution_Group_Segment>();
		int start = 0;
		// Each pair closes a segment, and the next segment starts at that end, so the bar has no
		// gaps: bar(30, 1, 60, 3) gives 0-30 in colour 1 and 30-60 in colour 3. An odd count of
		// values throws ArrayIndexOutOfBoundsException when it reads the last colour.
		for (int k = 0; k < endsAndColors.length; k += 2) {
			final RTZ32_Distribution_Group_Segment segment = new RTZ32_Distribution_Group_Segment();
			segment.startTime = start;
			segment.endTime = endsAndColors[k];
			segment.color = endsAndColors[k + 1];
			bar.add(segment);
			start = segment.endTime;
		}
		return bar;
	}

}
