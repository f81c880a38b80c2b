/*
 * Builds the model objects each test needs, step by step. configuration creates the groups and
 * program 1, and impulses, retractable, distribution and hidden then fill in or extend them. So
 * configuration must come first, and distribution must come before hidden. Group arguments are
 * numbers from 1, mapped to index number - 1. image and text turn painted output and hit-test
 * results into values the assertions compare.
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
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Test fixtures: a configuration with program 1 (cycle 60), its distribution, and an image to
 * paint on.
 */
final class Bars {

	/**
	 * Used both for the panel's setSize and for the image, so panel and image pixels line up one
	 * to one.
	 */
	static final int WIDTH = 600;

	// A configuration of the given group types, numbered from 1, with program 1 of cycle 60.
	static RTZ32_Configuration configuration(final int minimumGreenTime, final int... types) {
		final RTZ32_Configuration configuration = new RTZ32_Configuration();
		// A type 0 among types still gets a slot here, but getNumberValidGroups stops counting at
		// it.
		configuration.groups = new RTZ32_Configuration_Group[types.length];
		final RTZ32_Configuration_Program program = new RTZ32_Configuration_Program();
		program.cycle = 60;
		// One empty program group per configuration group, so getGroup works for every group
		// number.
		program.groups = new RTZ32_Configuration_Program_Group[types.length];
		for (int i = 0; i < types.length; i++) {
			configuration.groups[i] = new RTZ32_Configuration_Group();
			configuration.groups[i].number = i + 1;
			configuration.groups[i].type = types[i];
			program.groups[i] = new RTZ32_Configuration_Program_Group();
		}
		configuration.programs = new RTZ32_Configuration_Program[] { program };
		final RTZ32_Configuration_Trolley trolley = new RTZ32_Configuration_Trolley();
		// One trolley with one pedestrian, carrying the given minimum green time.
		trolley.pedestrians = new RTZ32_Configuration_Trolley_Pedestrian[] { new RTZ32_Configuration_Trolley_Pedestrian() };
		trolley.pedestrians[0].minimumGreenTime = minimumGreenTime;
		configuration.trolleys.trolleys = new RTZ32_Configuration_Trolley[] { trolley };
		return configuration;
	}

	static void impulses(final RTZ32_Configuration configuration, final int group, final Integer... seconds) {
		// Replaces the group's impulses. Group 1 is groups[0], and a number past the last group
		// throws ArrayIndexOutOfBoundsException.
		configuration.getProgram(1).getGroup(group).impulses = new ArrayList<Integer>(Arrays.asList(seconds));
	}

	static void retractable(final RTZ32_Configuration configuration, final int start, final int end, final boolean visible) {
		final RTZ32_Configuration_Program_Trolley_Retractable retractable = new RTZ32_Configuration_Program_Trolley_Retractable();
		retractable.startTime = start;
		retractable.endTime = end;
		retractable.visible = visible;
		final RTZ32_Configuration_Program program = configuration.getProgram(1);
		// Grows the array by one and appends, so windows keep the order in which they are added.
		program.trolley.retractables = Arrays.copyOf(program.trolley.retractables, program.trolley.retractables.length + 1);
		program.trolley.retractables[program.trolley.retractables.length - 1] = retractable;
	}

	// One empty distribution entry a group.
	static Diagram_Distribution distribution(final int groups) {
		final Diagram_Distribution diagram = new Diagram_Distribution();
		diagram.distribution = new RTZ32_Distribution();
		for (int i = 0; i < groups; i++) {
			diagram.distribution.groups.add(new RTZ32_Distribution_Group());
		}
		return diagram;
	}

	static void hidden(final Diagram_Distribution diagram, final int group, final int time) {
		final RTZ32_Distribution_Group_Hidden hidden = new RTZ32_Distribution_Group_Hidden();
		hidden.time = time;
		hidden.colorOrder = "1";
		// Group numbers start at 1, so group 2 lands in groups.get(1).
		diagram.distribution.groups.get(group - 1).hiddens.add(hidden);
	}

	// An image for a panel of rows bars, 30 pixels each, 10 pixels a second.
	static BufferedImage image(final int rows) {
		// A TYPE_INT_RGB image starts all black, which the tests read as nothing painted.
		return new BufferedImage(WIDTH, rows * 30, BufferedImage.TYPE_INT_RGB);
	}

	// Start, end and colour of a segment, or null.
	static String text(final RTZ32_Distribution_Group_Segment segment) {
		// For example, 30-33:2 for a colour 2 segment from second 30 to 33.
		return segment == null ? null : segment.startTime + "-" + segment.endTime + ":" + segment.color;
	}

}
