/*
 * Draws the rows of a signal distribution diagram for one program of an RTZ32 configuration and
 * maps mouse positions back onto them. paintBars takes each group's segments from the owning
 * Diagram_Distribution and reworks them for retractables marked not visible: retractablesTrolley
 * shifts the rows of type 20 groups, and retractables rebuilds every other group from its impulses
 * through the segments_type_N builders. It then merges same-coloured neighbours, stores the rows
 * in lSegmentGroup and draws each row with drawBar. getCurrentSegment reads lSegmentGroup, so it
 * only sees what the last paintBars call stored; the other hit tests and paintHidden read the
 * configuration and distribution directly. Every method shares one layout: the row height is the
 * panel height over the bar count, truncated to whole pixels, and time maps to x as width over
 * program cycle.
 */
package art.client.GUI.components.devices.window.colors.rtz.configuration.components;

import art.library.gui.FlatGUI;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Group;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program_Group;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program_Trolley_Retractable;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JPanel;

/**
 * Sizes come from this panel's getWidth and getHeight, while the drawing goes to the Graphics2D
 * passed to paintBars, paintHidden and paintFocus. All painting and hit testing re-read the
 * program through configuration.getProgram(programNumber) on every call, so its cycle and
 * retractables are never cached here.
 */
public class Diagram_Distribution_Bars_Content_Groups extends JPanel {

	// --------------------------------------------------------------------------------------------------------------------------

	private class SegmentGroup {
		/**
		 * Rows stored for one configured group after a paint. A group that is not type 20 keeps
		 * its single row in lSegments and leaves listBars empty. A type 20 group fills listBars
		 * with four rows and leaves lSegments null. getCurrentSegment picks the field by the
		 * group's type, so a group whose type changes between paints is read through the wrong
		 * field until the next paintBars.
		 */
		public List<RTZ32_Distribution_Group_Segment> lSegments;
		public List<List<RTZ32_Distribution_Group_Segment>> listBars = new ArrayList<List<RTZ32_Distribution_Group_Segment>>();
	}

	// --------------------------------------------------------------------------------------------------------------------------

	private RTZ32_Configuration configuration = null;

	/**
	 * Program number passed to configuration.getProgram on each call. The cycle of that program
	 * sets the horizontal scale, and its trolley retractables set which time windows are cut out
	 * of the rows.
	 */
	private int programNumber = 0;

	/**
	 * Owner diagram whose distribution supplies, per group index, the segments, the listBars rows
	 * of type 20 groups and the hidden entries. paintBars passes each segment it takes from here
	 * through Serialization.clone before changing anything, and it edits only those results.
	 */
	private Diagram_Distribution diagram_Distribution = null;

	// --------------------------------------------------------------------------------------------------------------------------

	public boolean notValidMinimumGreenTime = false;

	/**
	 * One SegmentGroup per valid group, in group order, cleared and rebuilt by
	 * replaceInformationSegments during each paintBars. It is empty until the first paint, so
	 * getCurrentSegment needs a prior paint; otherwise get(i) throws IndexOutOfBoundsException.
	 */
	private final List<SegmentGroup> lSegmentGroup = new ArrayList<SegmentGroup>();

	// --------------------------------------------------------------------------------------------------------------------------

	public Diagram_Distribution_Bars_Content_Groups(final RTZ32_Configuration configuration, final int programNumber, final Diagram_Distribution diagram_Distribution) {
		// Stores the references only. Nothing is computed until the first paint or hit test, and
		// all three values stay fixed for the panel's life.
		this.configuration = configuration;
		this.programNumber = programNumber;
		this.diagram_Distribution = diagram_Distribution;
	}

	// --------------------------------------------------------------------------------------------------------------------------

	public int getCurrentTime(final int x) {
		// Maps an x pixel to a whole time step of the cycle. dx is pixels per time step, and the
		// result is rounded to the nearest step. Example: width 600 and cycle 120 give dx = 5, so
		// x = 237 becomes round(47.4) = 47. There is no clamp, so an x past the panel width gives
		// a time past the cycle, and a cycle of 0 makes dx infinite and every x maps to 0.
		final RTZ32_Configuration_Program program = configuration.getProgram(this.programNumber);
		final double dx = (double) getWidth() / (double) program.cycle;
		return (int) Math.round(x / dx);
	}

	// --------------------------------------------------------------------------------------------------------------------------

	public int getCurrentBar(final int y, final int numberBars) {
		// The row height is truncated to whole pixels first, the same way paintBars does it, so
		// the returned row matches the drawn one. Rows are numbered from 1. Example: height 410
		// and 8 bars give dy = 51, so y = 110 gives 1 + 2 = 3. The few pixels below the eighth row
		// (y 408 and 409 here) give 9, one past the bar count.
		final double dy = (int) ((double) getHeight() / numberBars);

		return 1 + (int) (y / dy);
	}

	// --------------------------------------------------------------------------------------------------------------------------

	public RTZ32_Configuration_Group getCurrentGroup(final int x, final int y, final int numberBars) {
		// Walks the rows from the top in the paint layout: one row for a group that is not type
		// 20, and one row for each listBars entry of a type 20 group in the distribution. It
		// returns the group whose band holds y. x and numberBars only feed the row height; the
		// horizontal position plays no part. Example: dy = 51 with groups [type 1, type 20 with
		// four bars] puts y = 120 in the third band, which returns the type 20 group.
		final double dy = (int) ((double) getHeight() / numberBars);

		double currenty = 0;

		// Only the first getNumberValidGroups entries of configuration.groups are visited. The
		// distribution's groups list is indexed in parallel with them, so both must list the
		// groups in the same order.
		final int numberValidsGroups = this.configuration.getNumberValidGroups();

		for (int i = 0; i < numberValidsGroups; i++) {

			final RTZ32_Configuration_Group group = this.configuration.groups[i];

			// A type 20 group takes as many bands as its distribution entry has listBars. Any
			// other group takes one band, whatever its row count in the distribution.
			if (group.type != 20) {
				final double y1 = currenty;
				final double y2 = currenty + dy;

				// Bands are half-open, [top, top + dy), so a y that lies exactly on a boundary
				// belongs to the lower row, as in getCurrentBar.
				if (y >= y1 && y < y2) {
					return group;
				}
				currenty += dy;
			} else {
				// one row per bar of the trolley group
				for (int bar = 0; bar < this.diagram_Distribution.distribution.groups.get(i).listBars.size(); bar++) {
					final double y1 = currenty;
					final double y2 = currenty + dy;

					if (y >= y1 && y < y2) {
						return group;
					}
					currenty += dy;
				}
			}
		}

		// Reached when y is negative or lies below the last band of the last valid group.
		return null;
	}

	// --------------------------------------------------------------------------------------------------------------------------

	public RTZ32_Distribution_Group_Hidden getCurrentHidden(final int x, final int y, final int numberBars) {
		// Finds the hidden entry whose marker box contains (x, y). The box is a square of side 2 *
		// width around a point offset from the marker time on that group's row, and width is the
		// smaller of dx and dy divided by 1.25, so a box never spans much more than one time step
		// or one row. Groups are scanned in order, and the first hit is returned.
		final RTZ32_Configuration_Program program = this.configuration.getProgram(this.programNumber);

		final double dy = (int) ((double) getHeight() / numberBars);
		final double dx = (double) getWidth() / (double) program.cycle;
		final double width = Math.min(dx / 1.25, dy / 1.25);

		double currenty = 0;
		final int numberValidsGroups = this.configuration.getNumberValidGroups();

		for (int i = 0; i < numberValidsGroups; i++) {
			// Every hidden entry of the group is tested. No retractable visibility filter is
			// applied here, whatever paintHidden decides to draw.
			for (final RTZ32_Distribution_Group_Hidden hidden : this.diagram_Distribution.distribution.groups.get(i).hiddens) {
				// Example: dx = 5 and dy = 51 give width = min(4, 40.8) = 4. A hidden entry at
				// time 10 on the top row then covers x from 45 up to 53 and y from -4 up to 4,
				// because y1 = 0 + 1 - 1 - 4 and y2 = 0 + 1 - 1 + 4.
				final double x1 = hidden.time * dx - 1 - width;
				final double y1 = currenty + width / 4 - 1 - width;
				final double x2 = hidden.time * dx - 1 + width;
				final double y2 = currenty + width / 4 - 1 + width;
				if (x >= x1 && x < x2 && y >= y1 && y < y2) {
					return hidden;
				}
			}
			// Advances by the group's rows: four for a trolley group, one for any other.
			currenty += dy * (this.configuration.groups[i].type == 20 ? 4 : 1);
		}

		return null;
	}

	// --------------------------------------------------------------------------------------------------------------------------

	public RTZ32_Distribution_Group_Segment getCurrentSegment(final int x, final int y, final int numberBars) {
		// Looks up the segment under (x, y) in the rows the last paintBars left in lSegmentGroup.
		// Hits therefore match the drawn rows after the retractable shifts and merges, not the raw
		// distribution. A segment covers [startTime * dx, endTime * dx) across and its row band
		// down, and the first match in list order wins.
		final RTZ32_Configuration_Program program = this.configuration.getProgram(this.programNumber);

		final double dx = (double) getWidth() / (double) program.cycle;
		final double dy = (int) ((double) getHeight() / numberBars);

		double currenty = 0;

		final int numberValidsGroups = this.configuration.getNumberValidGroups();

		for (int i = 0; i < numberValidsGroups; i++) {

			final RTZ32_Configuration_Group group = this.configuration.groups[i];

			if (group.type != 20) {
				// lSegmentGroup is indexed by group, not by row. A group that is not type 20 reads
				// its single row from lSegments and advances one band afterwards.
				for (final RTZ32_Distribution_Group_Segment segment : this.lSegmentGroup.get(i).lSegments) {
					// Because the x span is half-open, a point on the boundary between adjacent
					// segments [a, b) and [b, c) falls in the later one. A zero-length segment is
					// never hit.
					final double x1 = segment.startTime * dx;
					final double y1 = currenty;
					final double x2 = segment.endTime * dx;
					final double y2 = currenty + dy;

					if (x >= x1 && x < x2 && y >= y1 && y < y2) {
						return segment;
					}
				}
				currenty += dy;
			} else {
				// A type 20 group reads its rows from listBars, which replaceInformationSegments
				// always fills with four entries, and each row advances one band. A hit in any of
				// them returns the segment, not the row index.
				for (final List<RTZ32_Distribution_Group_Segment> listSegments : this.lSegmentGroup.get(i).listBars) {
					for (final RTZ32_Distribution_Group_Segment segment : listSegments) {
						final double x1 = segment.startTime * dx;
						final double y1 = currenty;
						final double x2 = segment.endTime * dx;
						final double y2 = currenty + dy;

						if (x >= x1 && x < x2 && y >= y1 && y < y2) {
							return segment;
						}
					}
					currenty += dy;
				}
			}

		}

		// Reached when no stored segment covers the point, for example in a gap between segments
		// or below the last row.
		return null;
	}

	// --------------------------------------------------------------------------------------------------------------------------

	public void paintBars(final Graphics2D g2, int numberBars, final RTZ32_Distribution_Group_Segment currentSegment) {
		// Builds every row and draws it in five passes. (1) Clone the distribution's segments into
		// lsegments, one row per ordinary group and one per listBars entry of a type 20 group. (2)
		// For each hidden retractable, shift the type 20 rows past it. (3) If any retractable is
		// hidden, rebuild each ordinary group's row from its impulses. (4) Merge overlapping
		// same-coloured neighbours. (5) Store the rows in lSegmentGroup and draw them, cutting the
		// type 20 rows again around hidden retractables. An exception prints its trace and stops
		// the paint where it occurred.
		try {
			// Reset on every paint. It is set below only from type 20 rows, and once true it stays
			// true for the rest of this paint, so it reports whether any type 20 row failed.
			this.notValidMinimumGreenTime = false;

			final int w = getWidth();
			final int h = getHeight();

			final RTZ32_Configuration_Program program = this.configuration.getProgram(this.programNumber);

			// The numberBars argument is replaced here by Diagram_Distribution.getNumberBars for
			// the configuration, so the caller's value does not change this drawing. The hit tests
			// and paintHidden still use whatever the caller passes them, so both values must agree
			// for clicks to line up.
			numberBars = Diagram_Distribution.getNumberBars(this.configuration);

			g2.setColor(FlatGUI.lookDesign.getColor("button.color.foreground"));

			// The row height is truncated to whole pixels, as in every hit test, so drawn rows and
			// hit bands coincide. Any pixels left over below the last row stay blank. Example:
			// height 410 and 8 bars give rows of 51 pixels with 2 pixels left at the bottom.
			final double dy = (int) ((double) h / numberBars);

			// Pixels per time step. Example: width 600 and cycle 120 put a segment [10, 20] from x
			// = 50 to x = 100.
			final double dx = (double) w / (double) program.cycle;

			// Top of the row being drawn. Only the final loop advances it, by one row height per
			// entry of lsegments.
			double currenty = 0;

			final int numberValidsGroups = this.configuration.getNumberValidGroups();

			boolean todasOcultas = false;

			// Flat list of rows from top to bottom. Each inner list holds the segments of one
			// drawn row, and the passes below edit them in place. The row order is the group
			// order, with four consecutive rows for each type 20 group.
			final List<List<RTZ32_Distribution_Group_Segment>> lsegments = new ArrayList<List<RTZ32_Distribution_Group_Segment>>();
			int numOcultas = 0;
			int numTotal = 0;
			// Counts the retractables that are not empty (numTotal) and, among those, the ones not
			// visible (numOcultas). todasOcultas becomes true only when at least one non-empty
			// retractable exists and every non-empty one is hidden. Example: three non-empty
			// retractables all with visible false give 3 == 3, so it is true. A hidden but empty
			// retractable counts toward neither total.
			for (int j = 0; j < program.trolley.retractables.length; j++) {
				if (!program.trolley.retractables[j].visible && !program.trolley.retractables[j].isEmpty()) {
					numOcultas++;
				}
				if (!program.trolley.retractables[j].isEmpty()) {
					numTotal++;
				}
			}
			if (numOcultas == numTotal && numTotal > 0) {
				todasOcultas = true;
			}

			for (int i = 0; i < numberValidsGroups; i++) {

				final RTZ32_Configuration_Group group = this.configuration.groups[i];

				// An ordinary group contributes one row of cloned segments. A type 20 group
				// contributes one row per listBars entry, so row indices in lsegments run ahead of
				// group indices by the extra type 20 rows.
				if (group.type != 20) {
					final List<RTZ32_Distribution_Group_Segment> l = new ArrayList<RTZ32_Distribution_Group_Segment>();
					for (final RTZ32_Distribution_Group_Segment segment : this.diagram_Distribution.distribution.groups.get(i).segments) {
						l.add(Serialization.clone(segment));
					}
					lsegments.add(l);
				} else {

					numOcultas = 0;
					numTotal = 0;
					for (int j = 0; j < program.trolley.retractables.length; j++) {
						if (!program.trolley.retractables[j].visible && !program.trolley.retractables[j].isEmpty()) {
							numOcultas++;
						}
						if (!program.trolley.retractables[j].isEmpty()) {
							numTotal++;
						}
					}

					// Each listBars entry of the distribution group becomes its own row, in the
					// same order, so the fourth entry lands at the fourth row of the group.
					for (final ArrayList<RTZ32_Distribution_Group_Segment> listSegments : this.diagram_Distribution.distribution.groups.get(i).listBars) {
						final List<RTZ32_Distribution_Group_Segment> l = new ArrayList<RTZ32_Distribution_Group_Segment>();
						for (final RTZ32_Distribution_Group_Segment segment : listSegments) {
							l.add(Serialization.clone(segment));
						}
						lsegments.add(l);
					}
				}
			}

			// Counts every retractable with visible false, empty ones included, unlike numOcultas
			// above. It is the total the running counts are compared with when computing
			// lastRetractable.
			final long retractablesNotVisible = Stream.of(program.trolley.retractables).filter(retractable -> !retractable.visible).count();

			boolean hayOcultas = false;

			// Retractables are handled in array order. For each hidden one, every type 20 group's
			// four rows are shifted by retractablesTrolley, so a second hidden retractable acts on
			// the rows the first one already moved.
			for (int j = 0; j < program.trolley.retractables.length; j++) {

				// True when retractable j is the last hidden one: the hidden ones up to j are all of
				// them.
				final boolean lastRetractable = Stream.of(program.trolley.retractables).limit(j + 1).filter(retractable -> !retractable.visible).count() == retractablesNotVisible;

				if (!program.trolley.retractables[j].visible) {

					hayOcultas = true;

					// A fresh two-level copy taken before each hidden retractable.
					// retractablesTrolley reads segment positions from this snapshot while it
					// inserts and moves segments in lsegments, so its walk is not disturbed by its
					// own edits.
					final List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux = getSegments(lsegments);

					// offset is three times the number of type 20 groups before group i, so rows i
					// + offset to i + offset + 3 belong to group i. Example: groups [type 1, type
					// 20, type 20] put the second type 20 group (i = 2) at rows 5 to 8, because
					// offset is 3 by then.
					int offset = 0;
					for (int i = 0; i < numberValidsGroups; i++) {

						final RTZ32_Configuration_Group group = this.configuration.groups[i];

						if (group.type == 20) {

							retractablesTrolley(group, todasOcultas, lsegmentsAux, i, program, j, lsegments, offset, lastRetractable);

							offset += 3;
						}
					}

				}

			}

			// hayOcultas is true when any retractable, empty or not, has visible false. Only then
			// are the ordinary rows replaced by ones rebuilt from impulses; otherwise they keep
			// the cloned distribution segments.
			if (hayOcultas) {

				// Snapshot passed to retractables for each ordinary group. The impulse-based
				// builders it dispatches to start their results from new lists built from the
				// impulses.
				final List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux = getSegments(lsegments);

				int offset = 0;
				for (int i = 0; i < numberValidsGroups; i++) {

					final RTZ32_Configuration_Group group = this.configuration.groups[i];

					if (group.type != 20) {

						// Only ordinary groups are rebuilt. The rows of type 20 groups keep what
						// the retractable loop above produced.
						final List<RTZ32_Distribution_Group_Segment> result = retractables(lsegmentsAux, i, group, program, lsegments, program.trolley.retractables, todasOcultas);
						// Group i's own row is i plus three for each earlier type 20 group, as in
						// replaceInformationSegments.
						lsegments.set(i + offset, result);
					} else {
						offset += 3;
					}
				}

			}

			// Each row is merged repeatedly until mergeSameSegments returns nothing. Example:
			// green [0,10], [8,20], [20,30] lets the first absorb the second and then the third,
			// giving [0,30]. The second is also extended before removal, so lRemove holds the
			// second and the third twice, and removeIf drops every element contained in lRemove.
			for (final List<RTZ32_Distribution_Group_Segment> segment : lsegments) {
				List<RTZ32_Distribution_Group_Segment> lRemove = mergeSameSegments(segment);
				while (lRemove.size() > 0) {
					segment.removeIf(lRemove::contains);
					lRemove = mergeSameSegments(segment);
				}
			}

			// Stores the rows before the type 20 post-processing below. The inner lists are stored
			// by reference, so the cuts, merges and sorting done below on type 20 rows are also
			// what getCurrentSegment sees.
			replaceInformationSegments(lsegments);

			int type20Offset = 0;

			for (int i = 0; i < lsegments.size(); i++) {
				final List<RTZ32_Distribution_Group_Segment> lsegment = lsegments.get(i);

				// lsegments holds one row per non-trolley group and four rows per type 20 group,
				// so its index runs ahead of the group index; subtracting the count of extra type
				// 20 rows already seen maps the row back to its group. The offset grows on the
				// first three of a type 20 group's four rows, so the rows after it read the groups
				// after it.
				final RTZ32_Configuration_Group group = this.configuration.groups[i - type20Offset];

				if (group.type == 20) {

					// Identity check against the group's fourth row as stored by
					// replaceInformationSegments. The offset grows on the first three rows of a
					// type 20 group only. Example: groups [type 1, type 20, type 5] give six rows.
					// Rows 1, 2 and 3 raise the offset to 1, 2 and 3, row 4 is listBars.get(3) and
					// leaves it at 3, and row 5 maps to group 5 - 3 = 2.
					if (lsegment != this.lSegmentGroup.get(i - type20Offset).listBars.get(3)) {
						type20Offset++;
					}

					// Only type 20 rows are checked, and only until the first one fails, because a
					// true result is never cleared during this paint.
					if (!this.notValidMinimumGreenTime) {
						this.notValidMinimumGreenTime = validateMinimumGreenTime(group, lsegment);
					}

					// Each non-empty hidden retractable cuts every segment of the row that spans
					// its start. The segment ends at the retractable's start, and a clone resumes
					// at the retractable's end carrying the part that ran past it. The row's size
					// is re-read on each step, so appended clones are visited too.
					for (int j = 0; j < program.trolley.retractables.length; j++) { // RECTRACTABLES

						final RTZ32_Configuration_Program_Trolley_Retractable retractable = program.trolley.retractables[j];

						if (!retractable.isEmpty() && !retractable.visible) {
							for (int k = 0; k < lsegment.size(); k++) {

								final RTZ32_Distribution_Group_Segment segment = lsegment.get(k);

								if (segment.startTime <= retractable.startTime && segment.endTime >= retractable.startTime) { // nos
																																// encontramos
																																// con
																																// una
																																// barra
																																// dentro
																																// del
																																// periodo

									final RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
									// Example: segment [10,40] with retractable [20,30] becomes
									// [10,20], plus a clone [30,40] whose end is 30 + (40 - 30).
									// With segment [10,25] the clone would be [30,25]; its end is
									// below its start, so it is not added and the segment simply
									// stops at 20.
									segment2.startTime = retractable.endTime;
									segment2.endTime = segment2.startTime + (segment2.endTime - retractable.endTime);

									if (segment2.endTime >= segment2.startTime) {
										lsegment.add(segment2);
									}

									segment.endTime = retractable.startTime;

								}

							}

						}
					}

					// After cutting, a colour 1 segment followed in list order by a colour 3 one
					// takes that segment's end, and the colour 3 one is removed. drawBar paints
					// these codes solid green and solid red. Adjacency here is by list position,
					// not time, because the sort happens afterwards.
					final List<RTZ32_Distribution_Group_Segment> lremove = new ArrayList<RTZ32_Distribution_Group_Segment>();
					for (int k = 0; k < lsegment.size() - 1; k++) {
						final RTZ32_Distribution_Group_Segment segment = lsegment.get(k);
						final RTZ32_Distribution_Group_Segment segmentNext = lsegment.get(k + 1);

						if (segment.color == 1 && segmentNext.color == 3) {
							segment.endTime = segmentNext.endTime;
							segmentNext.color = segment.color;
							lremove.add(segmentNext);
						}
					}

					if (lremove.size() > 0) {
						lsegment.removeAll(lremove);
					}
					// Cut clones were appended at the end, so the row is sorted by start time
					// before drawing. Collections.sort is stable, so segments with equal starts
					// keep their relative order.
					Collections.sort(lsegment, new Comparator<RTZ32_Distribution_Group_Segment>() {
						@Override
						public int compare(final RTZ32_Distribution_Group_Segment o1, final RTZ32_Distribution_Group_Segment o2) {
							if (o1.startTime < o2.startTime) {
								return -1;
							}
							if (o1.startTime > o2.startTime) {
								return 1;
							}

							return 0;
						}
					});

				}

				// Each segment is drawn over its own time span inside this row's band. The segment
				// that is the same object as currentSegment gets the thicker blue outline, since
				// the comparison is by reference, not by times.
				for (final RTZ32_Distribution_Group_Segment segment : lsegment) {
					drawBar(segment.startTime * dx, currenty, segment.endTime * dx, currenty + dy, segment.color, g2, segment == currentSegment);
				}

				g2.setFont(FlatGUI.lookDesign.getFont("label.font").deriveFont(Font.BOLD | Font.ITALIC).deriveFont(12F));

				currenty += dy;
			}

		} catch (final Exception e) {
			// The trace is printed and painting stops. Rows drawn before the failure stay on
			// screen, and notValidMinimumGreenTime keeps whatever value it had reached.
			e.printStackTrace();
		}
	}

	/**
	 * Adjusts the start of a type 31 row that runs past the real cycle. A yellow segment whose end
	 * is off the real cycle gets colour 2 prepended for 3 steps, or a short yellow is topped up to
	 * 3. Green time starting at or past the real cycle is summed and prepended as one colour 1
	 * segment. Each prepend pushes the start of the segment after it later by the added duration.
	 * Rows of any other type are left untouched.
	 */
	public void group31Check(final RTZ32_Configuration_Group group, final List<List<RTZ32_Distribution_Group_Segment>> lsegments, final int i, final RTZ32_Configuration_Program program) {
		// sanity check for type 31 group
		if (group.type == 31) {
			final List<RTZ32_Distribution_Group_Segment> ls = lsegments.get(i);
			// must have at least yellow segment between [0 and 3]
			final RTZ32_Distribution_Group_Segment yellowSegment = ls.stream().filter(val -> val.color == 2).findAny().get();
			// get green out of range in case last retractable ends further than cycle
			// time
			final int greenOutOfRange = ls.stream().filter(val -> val.color == 1).filter(val -> val.startTime >= program.getRealCycle()).mapToInt(val -> val.getDuration()).sum();
			// distance from current yellow end to current cycle
			final int yellowOutOfRange = Math.abs(program.getRealCycle() - yellowSegment.endTime);
			// Example: yellow [84,87] with real cycle 90 gives 3, so [0,3] of colour 2 is inserted
			// at index 0 and the segment that was first now starts 3 later. A yellow ending
			// exactly at 90 with a getDuration below 3 takes the top-up branch instead.
			if (yellowOutOfRange > 0) {
				// yellow segment inside [0 and current cycle] is completely outside
				// a segment for it needs to be created
				final RTZ32_Distribution_Group_Segment s = new RTZ32_Distribution_Group_Segment();
				s.startTime = 0;
				s.endTime = s.startTime + 3;
				s.color = 2;

				// yellow adds to begin of cycle
				lsegments.get(i).add(0, s);

				// update segment 2
				lsegments.get(i).get(1).startTime += s.getDuration();
			} else if (yellowSegment.getDuration() < 3) {
				// yellow segment inside [0 and current cycle] is partially inside
				// it needs to be fixed
				final RTZ32_Distribution_Group_Segment s = new RTZ32_Distribution_Group_Segment();
				// Example: a yellow ending at 90 whose getDuration is 1 gives [0,2] of colour 2 at
				// the front, making up 3 steps of yellow across the cycle boundary.
				s.startTime = 0;
				s.endTime = s.startTime + (3 - yellowSegment.getDuration());
				s.color = 2;

				// yellow adds to begin of cycle
				lsegments.get(i).add(0, s);

				// update segment 2
				lsegments.get(i).get(1).startTime += s.getDuration();
			}
			// ============ GREEN TIME ============
			if (greenOutOfRange > 0) {
				// green segment inside [0 and current cycle] is completely
				// outside a segment for it needs to be created
				final RTZ32_Distribution_Group_Segment s = new RTZ32_Distribution_Group_Segment();
				// Example: colour 1 segments [92,96] and [98,100] with real cycle 90, whose
				// getDuration values are 4 and 2, become one colour 1 segment [0,6] at the front.
				// The next two list entries are then pushed later, so the row must hold at least
				// three segments here, or get(2) throws.
				s.startTime = 0;
				s.endTime = s.startTime + greenOutOfRange;
				s.color = 1;

				// green adds to begin of cycle
				lsegments.get(i).add(0, s);

				// shift the following segments
				lsegments.get(i).get(1).startTime += s.getDuration();
				// get(1) is the segment that was first before the insert. It moves whole, start
				// and end, by the added length, while get(2) only has its start pushed, which
				// shortens it by the same amount.
				lsegments.get(i).get(1).endTime += s.getDuration();
				lsegments.get(i).get(2).startTime += s.getDuration();
			}
		}
	}

	/**
	 * Front fill for type 41 rows, done like the green part of group31Check but for colour 3.
	 * Colour 3 time starting at or past the real cycle is summed and prepended as [0, sum], and
	 * the segment after it starts that much later. Example: real cycle 90 with a colour 3 segment
	 * from 92 whose getDuration is 5 gives [0,5].
	 */
	public void group41Check(final RTZ32_Configuration_Group group, final List<List<RTZ32_Distribution_Group_Segment>> lsegments, final int i, final RTZ32_Configuration_Program program) {
		if (group.type == 41) {
			final List<RTZ32_Distribution_Group_Segment> ls = lsegments.get(i);
			// get red out of range in case last retractable ends further than cycle
			// time
			final int redOutOfRange = ls.stream().filter(val -> val.color == 3).filter(val -> val.startTime >= program.getRealCycle()).mapToInt(val -> val.getDuration()).sum();
			// Nothing changes when no colour 3 segment starts at or after the real cycle. An empty
			// row passes too, because the sum of an empty stream is 0.
			if (redOutOfRange > 0) {
				// red segment inside [0 and current cycle] is completely
				// outside a segment for it needs to be created
				final RTZ32_Distribution_Group_Segment s = new RTZ32_Distribution_Group_Segment();
				s.startTime = 0;
				s.endTime = s.startTime + redOutOfRange;
				s.color = 3;

				// red adds to begin of cycle
				lsegments.get(i).add(0, s);

				// update segment 2
				lsegments.get(i).get(1).startTime += s.getDuration();
			}
		}
	}

	/**
	 * For a type 32 row, a colour 3 segment ending past the real cycle has the excess carried to
	 * the front as colour 3, capped at that segment's getDuration. Example: real cycle 90 and
	 * colour 3 [80,96] give an excess of 6, so [0,6] is inserted and the segment after it starts 6
	 * later. findAny().get() throws when the row has no colour 3 segment.
	 */
	private void group32Check(final RTZ32_Configuration_Group group, final List<List<RTZ32_Distribution_Group_Segment>> lsegments, final int i, final RTZ32_Configuration_Program program) {
		if (group.type == 32) {
			final int cycleDuration = program.getRealCycle();
			// find red range
			final RTZ32_Distribution_Group_Segment redSegment = lsegments.get(i).stream().filter(val -> val.color == 3).findAny().get();
			// check if red end is further from current real cycle time
			if (redSegment.endTime > cycleDuration) {
				// time by which red ends after the real cycle
				final int excessTime = redSegment.endTime - cycleDuration;
				// add red at the begin of cycle to fill the difference
				final RTZ32_Distribution_Group_Segment s = new RTZ32_Distribution_Group_Segment();
				s.color = 3;
				s.startTime = 0;
				// The cap matters when the colour 3 segment itself starts past the cycle. Example:
				// [95,100] with cycle 90 has an excess of 10 but is carried only for its own
				// getDuration.
				s.endTime = Math.min(excessTime, redSegment.getDuration());

				lsegments.get(i).add(0, s);
				// update offset for segment 2
				lsegments.get(i).get(1).startTime += s.getDuration();
			}
		}
	}

	// --------------------------------------------------------------------------------------------------------------------------

	public void replaceInformationSegments(final List<List<RTZ32_Distribution_Group_Segment>> lsegments) {
		// Rebuilds lSegmentGroup from the flat row list. Each type 20 group consumes four
		// consecutive rows, and any other group consumes one. Example: groups [type 3, type 20,
		// type 1] take rows 0, 1 to 4, and 5. Rows are stored by reference, so later edits to a
		// row list show through lSegmentGroup.
		this.lSegmentGroup.clear();

		int offset = 0;

		for (int i = 0; i < this.configuration.getNumberValidGroups(); i++) {
			// getGroup is called with i + 1 while the other methods read configuration.groups[i].
			// The layouts only line up if both return the same group for each i.
			final RTZ32_Configuration_Group group = this.configuration.getGroup(i + 1);
			final SegmentGroup sgroup = new SegmentGroup();

			if (group.type == 20) {
				for (int j = 0; j < 4; j++) {
					// Throws IndexOutOfBoundsException when lsegments holds fewer rows than this
					// four-per-type-20 layout expects, for example when a distribution entry has
					// fewer than four listBars.
					sgroup.listBars.add(lsegments.get(i + offset + j));
				}
				offset += 3;
			} else {
				sgroup.lSegments = lsegments.get(i + offset);
			}

			this.lSegmentGroup.add(sgroup);
		}

	}

	// --------------------------------------------------------------------------------------------------------------------------

	public List<List<RTZ32_Distribution_Group_Segment>> getSegments(final List<List<RTZ32_Distribution_Group_Segment>> lsegments) {

		// Returns a two-level copy: new outer and inner lists filled with Serialization.clone of
		// each segment. Adding, removing or reordering segments in lsegments afterwards leaves the
		// result's lists unchanged, which is what lets the retractable passes read positions while
		// they edit.
		final List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux = new ArrayList<List<RTZ32_Distribution_Group_Segment>>();

		for (int i = 0; i < lsegments.size(); i++) {
			final List<RTZ32_Distribution_Group_Segment> l = new ArrayList<RTZ32_Distribution_Group_Segment>();
			for (final RTZ32_Distribution_Group_Segment segment : lsegments.get(i)) {
				l.add(Serialization.clone(segment));
			}

			lsegmentsAux.add(l);
		}
		return lsegmentsAux;
	}

	// --------------------------------------------------------------------------------------------------------------------------

	 
	public void retractablesTrolley(RTZ32_Configuration_Group group, 
			boolean todasOcultas, 
			List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, 
			int i,
			RTZ32_Configuration_Program program,
			int j,
			List<List<RTZ32_Distribution_Group_Segment>> lsegments,
			int offset,
			boolean lastRetractable) {
		// calc occlusions
		if (todasOcultas == false) {
			// Shifts the four rows of a type 20 group out of hidden retractable j. The rows are i
			// + offset to i + offset + 3. k walks the snapshot row in lsegmentsAux, while
			// indexSegments points at the matching segment in the edited row; it runs one ahead of
			// k for each segment inserted there. When todasOcultas is true, the rows are instead
			// reset to one colour 1 segment over the whole cycle.
			for (int g = offset; g < 4 + offset; g++) {
				int indexSegments = 0;
				for (int k = 0; k < lsegmentsAux.get(i + g).size(); k++) {
					RTZ32_Distribution_Group_Segment segment = lsegmentsAux.get(i + g).get(k);
					// Segments wholly outside the window, starting at or after its end or ending
					// before its start, keep their times. A segment ending exactly at the window
					// start is not skipped here and reaches the e == f case below.
					if (segment.startTime >= program.trolley.retractables[j].endTime || 
							segment.endTime < program.trolley.retractables[j].startTime) {
						// A colour 4 segment (dashed green in drawBar) becomes colour 1 unless the
						// next snapshot segment is colour 3, and the last segment of a row is left
						// as it is. The colour is read from the snapshot but written to the edited
						// row at indexSegments.
						if (segment.color == 4 && k < lsegmentsAux.get(i + g).size() - 1) {
							RTZ32_Distribution_Group_Segment segmentnext = lsegmentsAux.get(i + g).get(k + 1);
							if (segmentnext.color != 3) {
								lsegments.get(i + g).get(indexSegments).color = 1;			
							}
						}
						indexSegments++;
						continue;
					}
					// e and f bound the overlap of the segment with the window. e < f means they
					// overlap by f - e, and e == f means they only touch. Example: segment [10,40]
					// and window [20,30] give e = 20 and f = 30. e > f cannot happen after the
					// filter above for segments whose start is not after their end.
					int e = Math.max(segment.startTime, program.trolley.retractables[j].startTime);
					int f = Math.min(segment.endTime, program.trolley.retractables[j].endTime);
					if (e < f) {
						// The whole window lies inside the segment. The edited segment keeps its
						// part up to the window start as colour 1, a colour 4 segment right before
						// it turns colour 1, and a new colour 1 segment resumes at the window end
						// with what ran past it. Example: segment [10,40] with window [20,30]
						// gives [10,20] and a new [30,40]. A segment equal to the window leaves
						// the zero-length pieces [20,20] and [30,30].
						if (e == program.trolley.retractables[j].startTime
								&& f == program.trolley.retractables[j].endTime) {
							// cut segment in two
							// 1) cut of segment representing the occlusion
							if (indexSegments > 0) {
								RTZ32_Distribution_Group_Segment segmentprevious = lsegments.get(i + g).get(indexSegments - 1);
								if (segmentprevious.color == 4) {
									// update previous segment
									segmentprevious.color = 1;	
								}
							}
							RTZ32_Distribution_Group_Segment segmentclone = lsegments.get(i + g).get(indexSegments);
							segmentclone.endTime = program.trolley.retractables[j].startTime;
							segmentclone.color = 1;
							// 2) create a new segment
							RTZ32_Distribution_Group_Segment segmentnew = Serialization.clone(segmentclone);
							segmentnew.startTime = program.trolley.retractables[j].endTime;
							segmentnew.endTime =  program.trolley.retractables[j].endTime + (segment.endTime - program.trolley.retractables[j].endTime);
							segmentnew.color = 1;
							lsegments.get(i + g).add(indexSegments + 1, segmentnew);	
							// indexSegments steps over the inserted segment here and once more at
							// the end of the iteration, so it points at the edited entry that
							// matches the next snapshot segment.
							indexSegments++;
						} else {
							// Partial overlap. The tests compare e and f with the edited segment
							// in lsegments, which an earlier retractable or an insert above may
							// already have moved away from the snapshot times.
							RTZ32_Distribution_Group_Segment segmentclone = lsegments.get(i + g).get(indexSegments);
							// The edited segment lies wholly inside the window. It moves to start
							// at the window end, or at the previous segment's end when that one
							// already ends past the window start, and it keeps its snapshot length
							// and becomes colour 1. Example: [22,26] in window [20,30] with the
							// previous segment ending at 18 becomes [30,34]. If the previous
							// segment had been pushed to [30,40], it becomes [40,44].
							if (e == segmentclone.startTime 
									&& f == segmentclone.endTime) {	
								// e == segment.startTime && f == segment.endTime
								// calc next groups and shift 
								if (indexSegments > 0) {
									RTZ32_Distribution_Group_Segment segmentprevious = lsegments.get(i + g).get(indexSegments - 1);
									if (segmentprevious.endTime > program.trolley.retractables[j].startTime) {
										// shift
										segmentclone.startTime = segmentprevious.endTime;
										segmentclone.endTime = segmentclone.startTime + (segment.endTime - segment.startTime);
										segmentclone.color = 1;
									} else {
										// shift
										segmentclone.startTime = program.trolley.retractables[j].endTime;
										segmentclone.endTime = program.trolley.retractables[j].endTime  + (segment.endTime - segment.startTime);
										segmentclone.color = 1;
									}
								} else {
									// shift
									segmentclone.startTime = program.trolley.retractables[j].endTime;
									segmentclone.endTime = program.trolley.retractables[j].endTime  + (segment.endTime - segment.startTime);
									segmentclone.color = 1;
								}
							} else if (f == segmentclone.endTime) {
								// e > segment.startTime && f == segment.endTime
								// 1) update segmentclone up to the occlusion
								segmentclone.endTime = e;
								// The segment starts before the window and ends inside it. It
								// keeps [start, e] as colour 1, and a new colour 1 segment placed
								// after the window carries the overlapped length. Example: [10,25]
								// with window [20,30] gives e = 20 and f = 25, so the segment
								// becomes [10,20] and the new one is [30,35].
								segmentclone.color = 1;
								// 2) create a new segment
								RTZ32_Distribution_Group_Segment segmentnew = Serialization.clone(segmentclone);
								segmentnew.startTime = program.trolley.retractables[j].endTime;
								segmentnew.endTime =  program.trolley.retractables[j].endTime + (segment.endTime - e);
								segmentnew.color = 1;
								lsegments.get(i + g).add(indexSegments + 1, segmentnew);	
								indexSegments++;
							} else {
								// f < segment.endTime: starts after the previous segment, or after the
								// retractable when it is the row's first
								segmentclone.startTime = indexSegments > 0 ? lsegments.get(i + g).get(indexSegments - 1).endTime : program.trolley.retractables[j].endTime;
							}
						}
					} else if (e == f) {
						// Interval (e,f) without membership
						if (segment.color == 4 && k < lsegmentsAux.get(i + g).size() - 1) {
							// Touching case: the segment ends exactly at the window start. Its
							// times stay, and it gets the same colour 4 to colour 1 rule as the
							// segments outside the window.
							RTZ32_Distribution_Group_Segment segmentnext = lsegmentsAux.get(i + g).get(k + 1);
							if (segmentnext.color != 3) {
								lsegments.get(i + g).get(indexSegments).color = 1;			
							}
						}
					}
					indexSegments++;
				}
			}
		} else if (todasOcultas == true) {
			// Every non-empty retractable is hidden, so each non-empty row of the group is
			// replaced by a single colour 1 segment over the whole cycle with both orders set to
			// 1. Empty rows stay empty. The caller runs this once per hidden retractable, and each
			// run gives the same result.
			for (int g = offset; g < 4 + offset; g++) {
				// The size test keeps rows that had no segments from gaining one, so a row that
				// was empty in the distribution stays undrawn.
				if (lsegments.get(i + g).size() > 0) {						
					RTZ32_Distribution_Group_Segment segment = new RTZ32_Distribution_Group_Segment();
					segment.startTime = 0;
					segment.color = 1;
					segment.colorOrder = 1;
					segment.impulseOrder = 1;
					segment.endTime = program.cycle;
					lsegments.get(i + g).clear();
					lsegments.get(i + g).add(segment);
				}
			}
		}
	}
	
	/**
	 * Rebuilds the row of an ordinary group from its program impulses. Impulses are coloured by
	 * position through ImpulseGroup.setColor, sorted, filtered by hidden retractables and
	 * duplicate times, then turned into segments by the builder for the group type. The result is
	 * closed at the cycle end, sorted, gap-filled, merged by colour, cut around hidden
	 * retractables, and cleaned of colour 2 directly after colour 3. Any exception is printed, and
	 * the list is returned as far as it got.
	 */
	public List<RTZ32_Distribution_Group_Segment> retractables(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, 
			int i, 
			RTZ32_Configuration_Group group, 
			RTZ32_Configuration_Program program,
			List<List<RTZ32_Distribution_Group_Segment>> lsegments,
			RTZ32_Configuration_Program_Trolley_Retractable[] retractables,
			boolean todasOcultas) {
		// Starts empty and is only replaced by a builder's return value, so an exception thrown
		// inside a builder leaves this empty list as the result, drawn as a blank row.
		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<RTZ32_Distribution_Group_Segment>();
		// Calc all impulses of the group and build its segments
		try {
			
			// find config program groups
			RTZ32_Configuration_Program_Group groupProgram = program.getGroup(group.number);
			// A type 40 group reads its first impulse as a 1-based position among type 30 groups,
			// in configuration order, and then uses that type 30 group's program entry instead of
			// its own. Example: impulses.get(0) = 2 picks the second type 30 group. If there is no
			// such group, its own entry stays. Setting k to the array length ends the loop right
			// after the match.
			if (group.type == 40) {
				int number = groupProgram.impulses.get(0);
				int position = 0;
				// 1) find number of sector trolley
				for (int k = 0; k < configuration.groups.length; k++) {
					RTZ32_Configuration_Group group30 = configuration.groups[k];
					if (group30.type == 30) position++;
					if (group30.type == 30 && position == number) {
						// 2) find program of group
						groupProgram = program.getGroup(group30.number);
						k = configuration.groups.length;
					}
				}
			}
			List<ImpulseGroup> limpulses = new ArrayList<ImpulseGroup>();	
			// Type 30 and 40 groups keep only positive impulses; every other type keeps all of
			// them, zeros included. Each colour comes from the impulse's position k in the program
			// list, so dropping a zero does not shift the colours of the others.
			for (int k = 0; k < groupProgram.impulses.size(); k++) {									
				int impulse = groupProgram.impulses.get(k);
				if (impulse > 0 || (group.type != 30 && group.type != 40)) {
					ImpulseGroup impulseGroup = new ImpulseGroup();
					impulseGroup.setColor(group.type, k);
					impulseGroup.impulse = impulse;
					
					limpulses.add(impulseGroup);
				}
			}
			// Sorted by time. Collections.sort is stable, so impulses at the same time keep their
			// program order, and the neighbour pass below depends on that order when it decides
			// which of two equal times to drop.
			Collections.sort(limpulses, new Comparator<ImpulseGroup>(){
				public int compare(ImpulseGroup o1, ImpulseGroup o2) {
					if(o1.impulse < o2.impulse) return -1;
					if(o1.impulse > o2.impulse) return 1;
					return 0;
				}
			} );
			// remove impulses hidden by retractables
			List<ImpulseGroup> lremove = new ArrayList<ImpulseGroup>();
			// Impulses whose time lies in [start, end) of any non-empty hidden retractable are
			// dropped. Example: for window [20,30], impulses at 20 and 29 go and one at 30 stays.
			// An impulse inside two such windows is listed twice, which removeAll handles.
			for (int j = 0; j < program.trolley.retractables.length; j++) {
				RTZ32_Configuration_Program_Trolley_Retractable retractable = program.trolley.retractables[j];
				if (retractable.isEmpty() == false && retractable.visible == false) {		
					// calc occlusions
					// find all impulse with start <= impulse < end
					for (ImpulseGroup impulseGroup : limpulses) {
						if (impulseGroup.impulse >= retractable.startTime && impulseGroup.impulse < retractable.endTime) {
							lremove.add(impulseGroup);
						}
					}						
				}
			}
			if (lremove.size() > 0) {
				limpulses.removeAll(lremove);
			}
			lremove.clear();
			// remove repeated impulses at the same time
			for (int k = 1; k < limpulses.size(); k++) {
				// Neighbour pass over the sorted impulses. Same time and colour drops the later
				// one. Same time with colours 1 then 2 drops the 1, and 1 then 5 drops the 5. A
				// colour 2 directly after a colour 3 is dropped whatever the times. Removals are
				// collected and applied afterwards, so each comparison sees the list as it was
				// before this pass.
				ImpulseGroup impulseGroupPrevious = limpulses.get(k - 1);
				ImpulseGroup impulseGroup = limpulses.get(k);
				if (impulseGroupPrevious.impulse == impulseGroup.impulse
						&& impulseGroupPrevious.color == impulseGroup.color) {
					lremove.add(impulseGroup);
				} else if (impulseGroupPrevious.impulse == impulseGroup.impulse 
						&& impulseGroupPrevious.color != impulseGroup.color) {
					// Branco vs Vermelho prioridade para Vermelho									
					if (impulseGroupPrevious.color == 1 && impulseGroup.color == 2) { // Branco
						lremove.add(impulseGroupPrevious); 									
					} else if (impulseGroupPrevious.color == 1 && impulseGroup.color == 5) { // Branco vs Laranja									
						lremove.add(impulseGroup); 
					}
				} else if (impulseGroupPrevious.color == 3 && impulseGroup.color == 2) {// amarelo 
					lremove.add(impulseGroup); 
				}
			}	
			if (lremove.size() > 0) limpulses.removeAll(lremove);
			lremove.clear();
			
			// generate segments for the group type
			if (group.type == 1) {
				// Dispatch by group type. Types 30 and 40 share one builder and are the only ones
				// given todasOcultas. Types 8, 9, 18, 19, 22, 23, 33, 34, 42 and 43, and any type
				// not listed, leave the row empty. Type 20 never arrives here, because paintBars
				// only calls this for other types.
				lsegmentsResult = segments_type_1(lsegmentsAux, i, group, program, lsegments, limpulses);
			} else if (group.type == 2) {
				lsegmentsResult = segments_type_2(lsegmentsAux, i, group, program, lsegments, limpulses);
			} else if (group.type == 3) {
				lsegmentsResult = segments_type_3(lsegmentsAux, i, group, program, lsegments, limpulses);
			} else if (group.type == 4) {
				lsegmentsResult = segments_type_4(lsegmentsAux, i, group, program, lsegments, limpulses);
			} else if (group.type == 5) {
				lsegmentsResult = segments_type_5(lsegmentsAux, i, group, program, lsegments, limpulses);
			} else if (group.type == 6) {
				lsegmentsResult = segments_type_6(lsegmentsAux, i, group, program, lsegments, limpulses);
			} else if (group.type == 7) {
				lsegmentsResult = segments_type_7(lsegmentsAux, i, group, program, lsegments, limpulses);
			} else if (group.type == 8 || group.type == 9 || group.type == 18 || group.type == 19) {
				// no segments for these types
				
			} else if (group.type == 21) {
				lsegmentsResult = segments_type_21(lsegmentsAux, i, group, program, lsegments, limpulses);
			} else if (group.type == 22 || group.type == 23) {
				// no segments for these types
	
			} else if (group.type == 30) {
				lsegmentsResult = segments_type_30(lsegmentsAux, i, group, program, lsegments, limpulses, todasOcultas);				
			} else if (group.type == 31) {
				lsegmentsResult = segments_type_31(lsegmentsAux, i, group, program, lsegments, limpulses);
			} else if (group.type == 32) {
				lsegmentsResult = segments_type_32(lsegmentsAux, i, group, program, lsegments, limpulses);
			} else if (group.type == 33 || group.type == 34) {
				
			} else if (group.type == 40) { // sector
				
				lsegmentsResult = segments_type_30(lsegmentsAux, i, group, program, lsegments, limpulses, todasOcultas);					
			} else if (group.type == 41) { // trolley
				lsegmentsResult = segments_type_41(lsegmentsAux, i, group, program, lsegments, limpulses);
			} else if (group.type == 42 || group.type == 43) {
				// no segments for these types
			}
			// The builders return lists ordered by start, so the entry stretched here is the
			// latest segment. Whatever end a builder gave it, it now reaches the cycle end.
			if (lsegmentsResult.size() > 0) {
				lsegmentsResult.get(lsegmentsResult.size() - 1).endTime = program.cycle;
			}
			// available occlusions
			// 1) sort start time all segments
			Collections.sort(lsegmentsResult, new Comparator<RTZ32_Distribution_Group_Segment>(){						
				public int compare(RTZ32_Distribution_Group_Segment o1, RTZ32_Distribution_Group_Segment o2) {
					if(o1.startTime < o2.startTime) return -1;
					if(o1.startTime > o2.startTime) return 1;
					return 0;
				}
			});
			// set endTime of segments without one
			for (int k = 0; k < lsegmentsResult.size(); k++) {
				// Builders leave endTime 0 where the end was unknown when the segment was created.
				// Such a segment now ends where the next one starts, or at the cycle end when it
				// is last. A segment that genuinely ends at 0 is treated the same way.
				RTZ32_Distribution_Group_Segment segment = lsegmentsResult.get(k);
				// 2) undefined segments
				if (segment.endTime == 0) {
					if (k == lsegmentsResult.size() -1) {
						segment.endTime = program.cycle;
					} else {
						RTZ32_Distribution_Group_Segment segmentNext = lsegmentsResult.get(k + 1);
						segment.endTime = segmentNext.startTime;
					}
				}							
			}
			// merge consecutive segments with the same color
			List<RTZ32_Distribution_Group_Segment> lremoveSegments = new ArrayList<RTZ32_Distribution_Group_Segment>();
			// Walks backwards so that a run of same-coloured segments collapses into its first
			// member. Example: colour 3 [0,10], [10,20], [20,40]: at k = 2 the middle one becomes
			// [10,40], at k = 1 the first becomes [0,40], and both later ones are removed. Only
			// colour is compared, so segments separated by a gap are merged as well.
			for (int k = lsegmentsResult.size() -1; k > 0; k--) {
				RTZ32_Distribution_Group_Segment segment = lsegmentsResult.get(k);
				RTZ32_Distribution_Group_Segment segmentPrevious = lsegmentsResult.get(k - 1);
				if (segment.color == segmentPrevious.color) {
					segmentPrevious.endTime = segment.endTime;
					lremoveSegments.add(segment);
				}
			}
			if (lremoveSegments.size() > 0) lsegmentsResult.removeAll(lremoveSegments);
			lremoveSegments.clear();
			// calc and update lsegmentsResult with occlusions of trolley box
			for (int j = 0; j < program.trolley.retractables.length; j++) {
				// The same cut paintBars applies to type 20 rows. A segment spanning a hidden
				// retractable's start stops there, and a clone resumes at the window end with the
				// part that ran past it. Example: [10,40] with window [20,30] gives [10,20] and
				// [30,40]. A segment that starts exactly at the window start keeps a zero-length
				// [20,20] piece.
				RTZ32_Configuration_Program_Trolley_Retractable retractable = program.trolley.retractables[j];
				if (retractable.isEmpty() == false && retractable.visible == false) {						
					for (int k = 0; k < lsegmentsResult.size(); k++) {
						RTZ32_Distribution_Group_Segment segment = lsegmentsResult.get(k);
						if (segment.startTime > retractable.startTime || segment.endTime < retractable.startTime) {
							continue;
						}
						RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
						segment2.startTime = retractable.endTime;
						segment2.endTime = segment2.startTime + (segment2.endTime - retractable.endTime);
						// The appended copy is past the current index, so this loop visits it
						// again; the sort below restores start order. A segment that ends inside
						// the retractable leaves no part after it.
						if (segment2.endTime >= segment2.startTime) {
							lsegmentsResult.add(segment2);
						}
						segment.endTime = retractable.startTime;
					}
				}
			}
			// Restores start order after the appended clones. Zero-length pieces left by the cut
			// stay in the list and are drawn with no width.
			Collections.sort(lsegmentsResult, new Comparator<RTZ32_Distribution_Group_Segment>(){						
				public int compare(RTZ32_Distribution_Group_Segment o1, RTZ32_Distribution_Group_Segment o2) {
					if(o1.startTime < o2.startTime) return -1;
					if(o1.startTime > o2.startTime) return 1;
					return 0;
				}
			});
			// merge color 2 segments into a preceding color 3 segment
			for (int k = 1; k < lsegmentsResult.size(); k++) {
				// A colour 2 segment directly after a colour 3 one is absorbed: the colour 3
				// segment takes its end. Removal is deferred, so a second colour 2 right after an
				// absorbed one is compared with the absorbed segment, which is still colour 2, and
				// it is kept.
				RTZ32_Distribution_Group_Segment segment = lsegmentsResult.get(k);
				RTZ32_Distribution_Group_Segment segmentPrevious = lsegmentsResult.get(k - 1);
				if (segmentPrevious.color == 3 && segment.color == 2) {
					segmentPrevious.endTime = segment.endTime;
					lremoveSegments.add(segment);
				}
			}
			if (lremoveSegments.size() > 0) lsegmentsResult.removeAll(lremoveSegments);	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return lsegmentsResult;
	}

	
	// Builds the segments of a group from its impulses; color 1 starts a segment up to the next impulse,
	// color 2 gives a segment of 3 followed by a segment of color 3.
	private List<RTZ32_Distribution_Group_Segment> segments_type_31(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i,
			RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lsegments, List<ImpulseGroup> limpulses) {
		
		// index numbers the segments in creation order. colorOrder and impulseOrder are both set
		// to index + 1, so they record creation order, not the time order produced by the sort
		// below.
		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<RTZ32_Distribution_Group_Segment>();
		int index = 0;
		
		// Impulses arrive sorted and filtered by retractables, so each segment's end can be taken
		// from the next impulse in this list.
		for (int k = 0; k < limpulses.size(); k++) {
			ImpulseGroup impulseGroup = limpulses.get(k);
			
			// A colour 1 impulse opens a colour 1 segment that ends at the next impulse, of any
			// colour, or at the cycle end when it is last. Example: impulses 1@10 and 2@50 give
			// [10,50].
			if (impulseGroup.color == 1) {
				RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
				segment1.startTime = impulseGroup.impulse;
				segment1.color = 1;
				segment1.colorOrder = index + 1;
				segment1.impulseOrder = index + 1;
				segment1.endTime = 0;
				lsegmentsResult.add(segment1);
				index++;
				
				if (k < limpulses.size() - 1) {
					ImpulseGroup impulseGroupNext = limpulses.get(k + 1);
					segment1.endTime = impulseGroupNext.impulse;
				} else {
					segment1.endTime = program.cycle;
				}
			} else if (impulseGroup.color == 2) {
				// A colour 2 impulse adds 3 steps of colour 2 and a colour 3 segment after them,
				// but only when it is first or follows a colour 1 impulse. The colour 3 ends at
				// the next impulse only if that one is colour 1; otherwise it stays 0 until the
				// steps below or the end fill in retractables. Example: 2@50 followed by 1@80
				// gives [50,53] and [53,80].
				if (k == 0) {
					RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
					segment1.startTime = impulseGroup.impulse;
					segment1.color = 2;
					segment1.colorOrder = index + 1;
					segment1.impulseOrder = index + 1;
					segment1.endTime = impulseGroup.impulse + 3;
					lsegmentsResult.add(segment1);
					index++;
					
					RTZ32_Distribution_Group_Segment segment2 = new RTZ32_Distribution_Group_Segment();
					segment2.startTime = impulseGroup.impulse + 3;
					segment2.color = 3;
					segment2.colorOrder = index + 1;
					segment2.impulseOrder = index + 1;
					segment2.endTime = 0;
					lsegmentsResult.add(segment2);
					index++;
					
					if (k == limpulses.size() - 1) {
						segment2.endTime = program.cycle;
					} else {
						ImpulseGroup impulseGroupNext = limpulses.get(k + 1);
						if (impulseGroupNext.color == 1) {
							segment2.endTime = impulseGroupNext.impulse;
						}
					}
				} else if (k > 0) {
					ImpulseGroup impulseGroupPrevious = limpulses.get(k - 1);
					
					if (impulseGroupPrevious.color == 1) {
						RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
						segment1.startTime = impulseGroup.impulse;
						segment1.color = 2;
						segment1.colorOrder = index + 1;
						segment1.impulseOrder = index + 1;
						segment1.endTime = impulseGroup.impulse + 3;
						lsegmentsResult.add(segment1);
						index++;
						
						RTZ32_Distribution_Group_Segment segment2 = new RTZ32_Distribution_Group_Segment();
						segment2.startTime = impulseGroup.impulse + 3;
						segment2.color = 3;
						segment2.colorOrder = index + 1;
						segment2.impulseOrder = index + 1;
						segment2.endTime = 0;
						lsegmentsResult.add(segment2);
						index++;
						
						if (k == limpulses.size() - 1) {
							segment2.endTime = program.cycle;
						} else {
							ImpulseGroup impulseGroupNext = limpulses.get(k + 1);
							if (impulseGroupNext.color == 1) {
								segment2.endTime = impulseGroupNext.impulse;
							}
						}
					}
				}
			}
		}
		
		Collections.sort(lsegmentsResult, new Comparator<RTZ32_Distribution_Group_Segment>() {

		    @Override
		    public int compare(RTZ32_Distribution_Group_Segment o1, RTZ32_Distribution_Group_Segment o2) {
		        if(o1.startTime < o2.startTime) {
		            return -1;
		        } else if(o1.startTime > o2.startTime) {
		            return 1;
		        } else {
		            return 0;
		        }
		    }
		});
		
		// get(size - 1) throws when no impulse produced a segment, such as with an empty impulse
		// list. retractables catches that and returns an empty row.
		lsegmentsResult.get(lsegmentsResult.size()-1).endTime = program.cycle;
		
		// Wrap fill when the cycle does not start at 0, where the tail carries over to the front.
		// A colour 2 tail whose getDuration is below 3 is completed by a colour 2 piece [0, 3 -
		// duration], followed by a colour 3 piece up to the first segment unless that one is
		// already colour 3. A colour 2 tail of 3 or more adds nothing. Any other tail pulls the
		// first segment back to 0 when the colours match, or is repeated as [0, first start].
		if (lsegmentsResult.get(0).startTime > 0) {
			 RTZ32_Distribution_Group_Segment lastSegment = lsegmentsResult.get(lsegmentsResult.size()-1);
			 
			 if (lastSegment.color == 2) {
				 if (lastSegment.getDuration() < 3) {
					 int dif = 3 - lastSegment.getDuration();
					 RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
					 segment1.startTime = 0;
					 segment1.color = 2;
					 segment1.colorOrder = index + 1;
					 segment1.impulseOrder = index + 1;
					 segment1.endTime = dif;
					 lsegmentsResult.add(0, segment1);
					 
					 RTZ32_Distribution_Group_Segment segmentNext = lsegmentsResult.get(1);
					 
					 if (segmentNext.color != 3) {
						RTZ32_Distribution_Group_Segment segmentRed = new RTZ32_Distribution_Group_Segment();
						segmentRed.startTime = dif;
						segmentRed.color = 3;
						segmentRed.colorOrder = index + 1;
						segmentRed.impulseOrder = index + 1;
						segmentRed.endTime = lsegmentsResult.get(1).startTime;
						lsegmentsResult.add(1, segmentRed);					 
					 }
				 }
			 } else {
				 if (lastSegment.color == lsegmentsResult.get(0).color) {
					 lsegmentsResult.get(0).startTime = 0;
				 } else {
					 RTZ32_Distribution_Group_Segment segmentRed = new RTZ32_Distribution_Group_Segment();
					 segmentRed.startTime = 0;
					 segmentRed.color = lastSegment.color;
					 segmentRed.colorOrder = index + 1;
					 segmentRed.impulseOrder = index + 1;
					 segmentRed.endTime = lsegmentsResult.get(0).startTime;
					 lsegmentsResult.add(0, segmentRed);
				 }
			 }
		 }
		
		return lsegmentsResult;
	}
	
	/**
	 * True when some non-empty retractable with visible false starts exactly at the given time.
	 * The builders of types 1 and 21 use it to let a 3-step segment run to the cycle end instead
	 * of being followed by colour 3. Any exception, such as a null array, is printed and gives
	 * false.
	 */
	private boolean isStartRetractableNoVisible(int impulse, RTZ32_Configuration_Program_Trolley_Retractable[] retractables) {
		try {
			for (RTZ32_Configuration_Program_Trolley_Retractable retractable : retractables) {
				if (!retractable.isEmpty()) 
					if (!retractable.visible) 
						if (retractable.startTime == impulse) 
							return true;
			}

			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	private List<RTZ32_Distribution_Group_Segment> segments_type_1(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i,
			RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lsegments, List<ImpulseGroup> limpulses) {
		
		// Handles only one or two impulses. Any other count, or a colour pair with no case, leaves
		// the list empty; the get after the sort then throws, and retractables returns an empty
		// row for the group.
		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<RTZ32_Distribution_Group_Segment>();
		int index = 0;
		
		// A single remaining impulse, the other having been filtered out, shows colour 1 over the
		// whole cycle whatever that impulse's own colour is.
		if (limpulses.size() == 1) {
			RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
			segment1.startTime = 0;
			segment1.color = 1;
			segment1.colorOrder = index + 1;
			segment1.impulseOrder = index + 1;
			segment1.endTime = program.cycle;
			lsegmentsResult.add(segment1);
			index++;			
		} else if (limpulses.size() == 2) {
			ImpulseGroup impulseGroup1 = limpulses.get(0);
			ImpulseGroup impulseGroup2 = limpulses.get(1);
			
			switch (impulseGroup1.color) {
				case 1:
					switch (impulseGroup2.color) {
						// Two colour 1 impulses mean colour 1 for the whole cycle; their times
						// play no part.
						case 1: {
							RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
							segment1.startTime = 0;
							segment1.color = 1;
							segment1.colorOrder = index + 1;
							segment1.impulseOrder = index + 1;
							segment1.endTime = program.cycle;
							lsegmentsResult.add(segment1);
							index++;
							break;
						}
						// Colour 1 runs from the first impulse to the second. Then come 3 steps of
						// colour 2 and colour 3 up to the colour 1 start, wrapping round the cycle
						// end where needed.
						case 2: {
							RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
							segment1.startTime = impulseGroup1.impulse;
							segment1.color = 1;
							segment1.colorOrder = index + 1;
							segment1.impulseOrder = index + 1;
							segment1.endTime = impulseGroup2.impulse;
							lsegmentsResult.add(segment1);
							index++;	
	
							// The 3 steps of colour 2 pass the cycle end. They are split into
							// [impulse, cycle] and [0, overflow], and colour 3 fills from the
							// overflow to the colour 1 start. Example: cycle 100 with impulses
							// 1@20 and 2@99 gives dif 2, so [20,99] colour 1, [99,100] and [0,2]
							// colour 2, and [2,20] colour 3.
							if ((impulseGroup2.impulse + 3) > program.cycle) {
								int dif = (impulseGroup2.impulse + 3) - program.cycle;
								
								RTZ32_Distribution_Group_Segment segment2 = new RTZ32_Distribution_Group_Segment();
								segment2.startTime = impulseGroup2.impulse;
								segment2.color = 2;
								segment2.colorOrder = index + 1;
								segment2.impulseOrder = index + 1;
								segment2.endTime = program.cycle;
								lsegmentsResult.add(segment2);
								index++;
								
								RTZ32_Distribution_Group_Segment segment2_1 = new RTZ32_Distribution_Group_Segment();
								segment2_1.startTime = 0;
								segment2_1.color = 2;
								segment2_1.colorOrder = index + 1;
								segment2_1.impulseOrder = index + 1;
								segment2_1.endTime = dif;
								lsegmentsResult.add(segment2_1);
								index++;
								
								RTZ32_Distribution_Group_Segment segment3 = new RTZ32_Distribution_Group_Segment();
								segment3.startTime = dif;
								segment3.color = 3;
								segment3.colorOrder = index + 1;
								segment3.impulseOrder = index + 1;
								segment3.endTime = segment1.startTime;
								lsegmentsResult.add(segment3);
								index++;
								
								// With colour 1 starting at 0, the wrapped colour 2 piece and the
								// colour 3 filler would overlap it, so both are taken back out and
								// only the tail [impulse, cycle] remains.
								if (segment1.startTime == 0) {
									lsegmentsResult.remove(segment2_1);
									lsegmentsResult.remove(segment3);
								}
								
							} else if ((impulseGroup2.impulse + 3) == program.cycle) {
								// The colour 2 ends exactly at the cycle end, so no piece wraps.
								// Colour 3 fills [0, colour 1 start], and it is dropped when that
								// start is 0.
								RTZ32_Distribution_Group_Segment segment2 = new RTZ32_Distribution_Group_Segment();
								segment2.startTime = impulseGroup2.impulse;
								segment2.color = 2;
								segment2.colorOrder = index + 1;
								segment2.impulseOrder = index + 1;
								segment2.endTime = impulseGroup2.impulse + 3;
								lsegmentsResult.add(segment2);
								index++;
								
								RTZ32_Distribution_Group_Segment segment3 = new RTZ32_Distribution_Group_Segment();
								segment3.startTime = 0;
								segment3.color = 3;
								segment3.colorOrder = index + 1;
								segment3.impulseOrder = index + 1;
								segment3.endTime = segment1.startTime;
								lsegmentsResult.add(segment3);
								index++;
								
								if (segment1.startTime == 0) {
									lsegmentsResult.remove(segment3);
								}
							} else { 
								// The colour 2 fits inside the cycle. Example: cycle 100 with 1@20
								// and 2@60 gives [20,60] colour 1, [60,63] colour 2, [63,100]
								// colour 3 and, because colour 1 starts after 0, [0,20] colour 3.
								RTZ32_Distribution_Group_Segment segment2 = new RTZ32_Distribution_Group_Segment();
								segment2.startTime = impulseGroup2.impulse;
								segment2.color = 2;
								segment2.colorOrder = index + 1;
								segment2.impulseOrder = index + 1;
								segment2.endTime = impulseGroup2.impulse + 3;
								lsegmentsResult.add(segment2);
								index++;
								
								// When a hidden retractable starts exactly where the colour 2
								// ends, the colour 2 runs to the cycle end and no colour 3 is
								// added, so the last segment before the window keeps colour 2.
								if (isStartRetractableNoVisible(impulseGroup2.impulse + 3, program.trolley.retractables)) {
									segment2.endTime = program.cycle;
								} else {
								
									RTZ32_Distribution_Group_Segment segment3 = new RTZ32_Distribution_Group_Segment();
									segment3.startTime = impulseGroup2.impulse + 3;
									segment3.color = 3;
									segment3.colorOrder = index + 1;
									segment3.impulseOrder = index + 1;
									segment3.endTime = program.cycle;
									lsegmentsResult.add(segment3);
									index++;
									
									if (segment1.startTime > 0) {
										RTZ32_Distribution_Group_Segment segment4 = new RTZ32_Distribution_Group_Segment();
										segment4.startTime = 0;
										segment4.color = 3;
										segment4.colorOrder = index + 1;
										segment4.impulseOrder = index + 1;
										segment4.endTime = segment1.startTime;
										lsegmentsResult.add(segment4);
										index++;
									}
								}
							}						
							
							break;
						}
					}
					break;
				// Colour 2 comes first: 3 steps of colour 2, colour 3 up to the colour 1 impulse,
				// then colour 1 to the cycle end. Example: 2@10 and 1@40 in cycle 100 give
				// [10,13], [13,40] and [40,100]. The wrap step below then puts colour 1 [0,10] in
				// front.
				case 2:
					switch (impulseGroup2.color) {
						case 1: {
							RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
							segment1.startTime = impulseGroup1.impulse;
							segment1.color = 2;
							segment1.colorOrder = index + 1;
							segment1.impulseOrder = index + 1;
							segment1.endTime = impulseGroup1.impulse + 3;
							lsegmentsResult.add(segment1);
							index++;	
	
							RTZ32_Distribution_Group_Segment segment2 = new RTZ32_Distribution_Group_Segment();
							segment2.startTime = (impulseGroup1.impulse + 3);
							segment2.color = 3;
							segment2.colorOrder = index + 1;
							segment2.impulseOrder = index + 1;
							segment2.endTime = impulseGroup2.impulse;
							lsegmentsResult.add(segment2);
							index++;	
							
							RTZ32_Distribution_Group_Segment segment3 = new RTZ32_Distribution_Group_Segment();
							segment3.startTime = impulseGroup2.impulse;
							segment3.color = 1;
							segment3.colorOrder = index + 1;
							segment3.impulseOrder = index + 1;
							segment3.endTime = program.cycle;
							lsegmentsResult.add(segment3);
							index++;
							
							break;
						}
						// Two colour 2 impulses give colour 1 over the whole cycle, the same
						// result as two colour 1 impulses.
						case 2: {
							RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
							segment1.startTime = 0;
							segment1.color = 1;
							segment1.colorOrder = index + 1;
							segment1.impulseOrder = index + 1;
							segment1.endTime = program.cycle;
							lsegmentsResult.add(segment1);
							index++;
							break;
						}
					}
					break;
			}
		}
		
		Collections.sort(lsegmentsResult, new Comparator<RTZ32_Distribution_Group_Segment>() {

		    @Override
		    public int compare(RTZ32_Distribution_Group_Segment o1, RTZ32_Distribution_Group_Segment o2) {
		        if(o1.startTime < o2.startTime) {
		            return -1;
		        } else if(o1.startTime > o2.startTime) {
		            return 1;
		        } else {
		            return 0;
		        }
		    }
		});
		
		// The latest segment by start always ends at the cycle end, which trims or stretches the
		// end set by the cases.
		lsegmentsResult.get(lsegmentsResult.size()-1).endTime = program.cycle;
		
		// Wrap fill as in segments_type_31, except that a colour 2 tail of 3 or more is followed
		// by a colour 3 piece [0, first start] instead of adding nothing. Example from the 2@10,
		// 1@40 case: the tail is colour 1 [40,100] and the first segment is colour 2, so colour 1
		// [0,10] is prepended.
		if (lsegmentsResult.get(0).startTime > 0) {
			 RTZ32_Distribution_Group_Segment lastSegment = lsegmentsResult.get(lsegmentsResult.size()-1);
			 
			 if (lastSegment.color == 2) {
				 if (lastSegment.getDuration() < 3) {
					 int dif = 3 - lastSegment.getDuration();
					 RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
					 segment1.startTime = 0;
					 segment1.color = 2;
					 segment1.colorOrder = index + 1;
					 segment1.impulseOrder = index + 1;
					 segment1.endTime = dif;
					 lsegmentsResult.add(0, segment1);
					 
					 RTZ32_Distribution_Group_Segment segmentNext = lsegmentsResult.get(1);
					 
					 if (segmentNext.color != 3) {
						RTZ32_Distribution_Group_Segment segmentRed = new RTZ32_Distribution_Group_Segment();
						segmentRed.startTime = dif;
						segmentRed.color = 3;
						segmentRed.colorOrder = index + 1;
						segmentRed.impulseOrder = index + 1;
						segmentRed.endTime = lsegmentsResult.get(1).startTime;
						lsegmentsResult.add(1, segmentRed);					 
					 }
				 } else {
					 RTZ32_Distribution_Group_Segment segmentRed = new RTZ32_Distribution_Group_Segment();
					 segmentRed.startTime = 0;
					 segmentRed.color = 3;
					 segmentRed.colorOrder = index + 1;
					 segmentRed.impulseOrder = index + 1;
					 segmentRed.endTime = lsegmentsResult.get(0).startTime;
					 lsegmentsResult.add(0, segmentRed);
				 }
			 } else {
				 if (lastSegment.color == lsegmentsResult.get(0).color) {
					 lsegmentsResult.get(0).startTime = 0;
				 } else {
					 RTZ32_Distribution_Group_Segment segmentRed = new RTZ32_Distribution_Group_Segment();
					 segmentRed.startTime = 0;
					 segmentRed.color = lastSegment.color;
					 segmentRed.colorOrder = index + 1;
					 segmentRed.impulseOrder = index + 1;
					 segmentRed.endTime = lsegmentsResult.get(0).startTime;
					 lsegmentsResult.add(0, segmentRed);
				 }
			 }
		 }
		
		return lsegmentsResult;
	}

    // Segment algorithm for group bar type 2.
    private List<RTZ32_Distribution_Group_Segment> segments_type_2(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux,
            int row, RTZ32_Configuration_Group group,
            RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lconstructed,
            List<ImpulseGroup> limpulses) {
        List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();
        int index=0;
        // Every impulse opens a segment of its own colour with an open end of 0. A colour 2
        // impulse that is first, or that follows colour 1 or 5, also adds 3 steps of colour 2 and
        // an open colour 3; the colour 3 ends at the next impulse when that is colour 1 or 5, or
        // at the cycle end when it is last. Impulses of colour 255, left by setColor, become
        // colour 255 segments, which drawBar paints magenta.
        for (int i1=0; i1<limpulses.size(); i1++)
        {
            ImpulseGroup impulse1=limpulses.get(i1);
            RTZ32_Distribution_Group_Segment segment1=new RTZ32_Distribution_Group_Segment();
            segment1.startTime=impulse1.impulse;
            segment1.color=impulse1.color;
            segment1.colorOrder=index+1;
            segment1.impulseOrder=index+1;
            segment1.endTime=0;
            lsegmentsResult.add(segment1);
            index++;
            // A colour 2 impulse thus yields two colour 2 entries with the same start. After the
            // stable sort, the open one comes first and becomes zero length in the clean-up loop,
            // because the next entry starts at the same time. retractables later merges it with
            // the 3-step piece by colour.
            if (impulse1.color==2)
            {
                if (i1==0)
                {
                    RTZ32_Distribution_Group_Segment segment1g=new RTZ32_Distribution_Group_Segment();
                    segment1g.startTime=impulse1.impulse;
                    segment1g.color=2;
                    segment1g.colorOrder=index+1;
                    segment1g.impulseOrder=index+1;
                    segment1g.endTime=impulse1.impulse+3;
                    lsegmentsResult.add(segment1g);
                    index++;
                    RTZ32_Distribution_Group_Segment segment1r=new RTZ32_Distribution_Group_Segment();
                    segment1r.startTime=impulse1.impulse+3;
                    segment1r.color=3;
                    segment1r.colorOrder=index+1;
                    segment1r.impulseOrder=index+1;
                    segment1r.endTime=0;
                    lsegmentsResult.add(segment1r);
                    index++;
                    if (i1==limpulses.size()-1)
                    {
                        segment1r.endTime=program.cycle;
                    }
                    else
                    {
                        ImpulseGroup impulseg1=limpulses.get(i1+1);
                        if (impulseg1.color==1||impulseg1.color==5) //Verde
                        {
                            segment1r.endTime=impulseg1.impulse;
                        }
                    }
                }
                else if (i1>0)
                {
                    ImpulseGroup impulseg1=limpulses.get(i1-1);

                    if (impulseg1.color==1||impulseg1.color==5) //Verde
                    {
                        RTZ32_Distribution_Group_Segment segment1g=new RTZ32_Distribution_Group_Segment();
                        segment1g.startTime=impulse1.impulse;
                        segment1g.color=2;
                        segment1g.colorOrder=index+1;
                        segment1g.impulseOrder=index+1;
                        segment1g.endTime=impulse1.impulse+3;
                        lsegmentsResult.add(segment1g);
                        index++;
                        RTZ32_Distribution_Group_Segment segment1r=new RTZ32_Distribution_Group_Segment();
                        segment1r.startTime=impulse1.impulse+3;
                        segment1r.color=3;
                        segment1r.colorOrder=index+1;
                        segment1r.impulseOrder=index+1;
                        segment1r.endTime=0;
                        lsegmentsResult.add(segment1r);
                        index++;
                        if (i1==limpulses.size()-1)
                        {
                            segment1r.endTime=program.cycle;
                        }
                        else
                        {
                            ImpulseGroup impulseg2=limpulses.get(i1+1);
                            if (impulseg2.color==1||impulseg2.color==5) //Verde
                            {
                                segment1r.endTime=impulseg2.impulse;
                            }
                        }
                    }
                }
            }
        }
        Collections.sort(lsegmentsResult, new Comparator<RTZ32_Distribution_Group_Segment>() {
            @Override
            public int compare(RTZ32_Distribution_Group_Segment o1, RTZ32_Distribution_Group_Segment o2) {
                if (o1.startTime<o2.startTime)
                    return (-1);
                else if (o1.startTime>o2.startTime)
                    return (1);
                else
                    return (0);
            }
        });
        //Establecemos tiempo final
        lsegmentsResult.get(lsegmentsResult.size()-1).endTime=program.cycle;
        // The sorted list is non-empty only if limpulses has at least one entry; with an empty
        // impulse list, lsegmentsResult.get(lsegmentsResult.size()-1) above throws IndexOutOfBoundsException, so
        // callers must pass at least one impulse.
        if (lsegmentsResult.get(0).startTime>0)
        {
            // Wrap fill with the same three outcomes as segments_type_1, chosen by the colour of
            // the last segment after it has been stretched to the cycle end.
            RTZ32_Distribution_Group_Segment segmentl=lsegmentsResult.get(lsegmentsResult.size()-1);
            if (segmentl.color==2)
            {
                if (segmentl.getDuration()<3)
                {
                    int dif1=3-segmentl.getDuration();
                    RTZ32_Distribution_Group_Segment segment1g=new RTZ32_Distribution_Group_Segment();
                    segment1g.startTime=0;
                    segment1g.color=2;
                    segment1g.colorOrder=index+1;
                    segment1g.impulseOrder=index+1;
                    segment1g.endTime=dif1;
                    lsegmentsResult.add(0,segment1g);
                    // After the prepend, index 1 is the old first segment. If it is not already
                    // colour 3, a colour-3 segment is inserted from dif1 up to its start.
                    RTZ32_Distribution_Group_Segment segmentNext=lsegmentsResult.get(1);
                    if (segmentNext.color!=3)
                    {
                        RTZ32_Distribution_Group_Segment segment1r=new RTZ32_Distribution_Group_Segment();
                        segment1r.startTime=dif1;
                        segment1r.color=3;
                        segment1r.colorOrder=index+1;
                        segment1r.impulseOrder=index+1;
                        segment1r.endTime=lsegmentsResult.get(1).startTime; //Proxima fase
                        lsegmentsResult.add(1,segment1r);
                    }
                }
                else
                {
                    RTZ32_Distribution_Group_Segment segment1r=new RTZ32_Distribution_Group_Segment();
                    segment1r.startTime=0;
                    segment1r.color=3;
                    segment1r.colorOrder=index+1;
                    segment1r.impulseOrder=index+1;
                    segment1r.endTime=lsegmentsResult.get(0).startTime;
                    lsegmentsResult.add(0,segment1r);
                }
            }
            else if (segmentl.color==lsegmentsResult.get(0).color)
            {
                lsegmentsResult.get(0).startTime=0;
            }
            else
            {
                RTZ32_Distribution_Group_Segment segment1r=new RTZ32_Distribution_Group_Segment();
                    segment1r.startTime=0;
                    segment1r.color=segmentl.color;
                    segment1r.colorOrder=index+1;
                    segment1r.impulseOrder=index+1;
                    segment1r.endTime=lsegmentsResult.get(0).startTime; //Proxima fase
                    lsegmentsResult.add(0,segment1r);
            }
        }
        //Clean the Delete times
        for (int i2=0; i2<lsegmentsResult.size()-1; i2++)
        {
            // Clean-up in list order. Open ends (0) take the next start. A colour 3 segment
            // followed by colour 2 is cut at that start, and the colour 2 one becomes colour 3, so
            // a run 3, 2, 2 ends as 3, 3, 3. The last entry is never visited here, since it
            // already ends at the cycle end.
            RTZ32_Distribution_Group_Segment segment1=lsegmentsResult.get(i2);
            RTZ32_Distribution_Group_Segment segment2=lsegmentsResult.get(i2+1);
            if (segment1.endTime==0)
            {
                segment1.endTime=segment2.startTime;
            }
            if (segment1.color==3 && segment2.color==2)
            {
                segment1.endTime=segment2.startTime;
                segment2.color=segment1.color;
            }
        }
        return lsegmentsResult;
    }

    // Segment algorithm for group bar type 3.
    private List<RTZ32_Distribution_Group_Segment> segments_type_3(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux,
            int row, RTZ32_Configuration_Group group,
            RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lconstructed,
            List<ImpulseGroup> limpulses) {
        List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();
        int index=0;
        // Same impulse shapes as segments_type_1, but the trailing colour is 12, which drawBar
        // draws as dashed yellow over dashed red. There is no wrap step or retractable check here.
        // One impulse gives colour 1 over the cycle, and two impulses of colours 1 and 2, in
        // either order, build the sequence. Other colours or counts leave the list empty, and it
        // is returned that way without throwing.
        if (limpulses.size()==1)
        {
            RTZ32_Distribution_Group_Segment segment1=new RTZ32_Distribution_Group_Segment();
            segment1.startTime=0;
            segment1.color=1;
            segment1.colorOrder=index+1;
            segment1.impulseOrder=index+1;
            segment1.endTime=program.cycle;
            lsegmentsResult.add(segment1);
            index++;
        }
        else if (limpulses.size()==2) //Alternar dos estados, Verde y rojo/toda rojo/portatiles
        {
            ImpulseGroup impulse1=limpulses.get(0);
            ImpulseGroup impulse2=limpulses.get(1);
            switch (impulse1.color)
            {
                case 1: //verde
                    switch (impulse2.color)
                    {
                        case 1: //verde
                            RTZ32_Distribution_Group_Segment segment1v=new RTZ32_Distribution_Group_Segment();
                            segment1v.startTime=0;
                            segment1v.color=1;
                            segment1v.colorOrder=index+1;
                            segment1v.impulseOrder=index+1;
                            segment1v.endTime=program.cycle;
                            lsegmentsResult.add(segment1v);
                            index++;
                            break;
                        case 2: //amarillo/rojo
                            RTZ32_Distribution_Group_Segment segment1g=new RTZ32_Distribution_Group_Segment();
                            segment1g.startTime=impulse1.impulse;
                            segment1g.color=1;
                            segment1g.colorOrder=index+1;
                            segment1g.impulseOrder=index+1;
                            segment1g.endTime=impulse2.impulse;
                            lsegmentsResult.add(segment1g);
                            index++;
                            // Example: cycle 100 with 1@20 and 2@99 gives dif 2, so [20,99] colour
                            // 1, [99,100] and [0,2] colour 2, and [2,20] colour 12.
                            if (impulse2.impulse+3>program.cycle) //Pasa a travez del ciclo, se apaga en amarillo
                            {
                                int dif1=impulse2.impulse+3-program.cycle;
                                RTZ32_Distribution_Group_Segment segment1yb=new RTZ32_Distribution_Group_Segment();
                                segment1yb.startTime=impulse2.impulse;
                                segment1yb.color=2;
                                segment1yb.colorOrder=index+1;
                                segment1yb.impulseOrder=index+1;
                                segment1yb.endTime=program.cycle;
                                lsegmentsResult.add(segment1yb);
                                index++;
                                RTZ32_Distribution_Group_Segment segment1ye=new RTZ32_Distribution_Group_Segment();
                                segment1ye.startTime=0;
                                segment1ye.color=2;
                                segment1ye.colorOrder=index+1;
                                segment1ye.impulseOrder=index+1;
                                segment1ye.endTime=dif1;
                                lsegmentsResult.add(segment1ye);
                                index++;
                                RTZ32_Distribution_Group_Segment segment1p=new RTZ32_Distribution_Group_Segment();
                                segment1p.startTime=dif1;
                                segment1p.color=12; //Rojo Portatil
                                segment1p.colorOrder=index+1;
                                segment1p.impulseOrder=index+1;
                                segment1p.endTime=segment1g.startTime; //Proxima fase
                                lsegmentsResult.add(segment1p);
                                index++;
                                // With green starting at 0, the wrapped segments would overlap the
                                // green, so they are removed; the colour-2 tail up to the cycle end
                                // stays.
                                if (segment1g.startTime==0)
                                {
                                    lsegmentsResult.remove(segment1ye);
                                    lsegmentsResult.remove(segment1p);
                                }
                            }
                            else if (impulse2.impulse+3==program.cycle) //Pasa a travez del ciclo se apaga al mismo tiempo
                            {
                                RTZ32_Distribution_Group_Segment segment1y=new RTZ32_Distribution_Group_Segment();
                                segment1y.startTime=impulse2.impulse;
                                segment1y.color=2;
                                segment1y.colorOrder=index+1;
                                segment1y.impulseOrder=index+1;
                                segment1y.endTime=impulse2.impulse+3;
                                lsegmentsResult.add(segment1y);
                                index++;
                                RTZ32_Distribution_Group_Segment segment1p=new RTZ32_Distribution_Group_Segment();
                                segment1p.startTime=0;
                                segment1p.color=12; //Rojo Portatil
                                segment1p.colorOrder=index+1;
                                segment1p.impulseOrder=index+1;
                                segment1p.endTime=segment1g.startTime; //Proxima fase
                                lsegmentsResult.add(segment1p);
                                index++;
                                // No colour 12 lead-in is needed when colour 1 already starts the
                                // cycle, since [0,0] would have no length.
                                if (segment1g.startTime==0)
                                {
                                    lsegmentsResult.remove(segment1p);
                                }
                            }
                            else //si cabe, entonces empieza el amarillo
                            {
                                RTZ32_Distribution_Group_Segment segment1y=new RTZ32_Distribution_Group_Segment();
                                segment1y.startTime=impulse2.impulse;
                                segment1y.color=2;
                                segment1y.colorOrder=index+1;
                                segment1y.impulseOrder=index+1;
                                segment1y.endTime=impulse2.impulse+3;
                                lsegmentsResult.add(segment1y);
                                index++;
                                //Agregar el rojo portatil
                                RTZ32_Distribution_Group_Segment segment1p=new RTZ32_Distribution_Group_Segment();
                                segment1p.startTime=impulse2.impulse+3;
                                segment1p.color=12;
                                segment1p.colorOrder=index+1;
                                segment1p.impulseOrder=index+1;
                                segment1p.endTime=program.cycle; //Proxima fase
                                lsegmentsResult.add(segment1p);
                                index++;
                                // This builder has no wrap step after its sort, so the span before
                                // the colour 1 start is covered here with colour 12.
                                if (segment1g.startTime>0)
                                {
                                    RTZ32_Distribution_Group_Segment segment1r=new RTZ32_Distribution_Group_Segment();
                                    segment1r.startTime=0;
                                    segment1r.color=12;
                                    segment1r.colorOrder=index+1;
                                    segment1r.impulseOrder=index+1;
                                    segment1r.endTime=segment1g.startTime;
                                    lsegmentsResult.add(segment1r);
                                    index++;
                                }
                            }
                            break;
                    }
                    break;
                // Example: 2@10 and 1@40 in cycle 100 give [10,13] colour 2, [13,40] colour 12 and
                // [40,100] colour 1.
                case 2: //Amarillo/rojo
                    switch (impulse2.color)
                    {
                        case 1: //verde
                            RTZ32_Distribution_Group_Segment segment1y=new RTZ32_Distribution_Group_Segment();
                            segment1y.startTime=impulse1.impulse;
                            segment1y.color=2;
                            segment1y.colorOrder=index+1;
                            segment1y.impulseOrder=index+1;
                            segment1y.endTime=impulse1.impulse+3;
                            lsegmentsResult.add(segment1y);
                            index++;
                            //Agregar el rojo portatil
                            RTZ32_Distribution_Group_Segment segment1p=new RTZ32_Distribution_Group_Segment();
                            segment1p.startTime=impulse1.impulse+3;
                            segment1p.color=12; //Rojo Portatil
                            segment1p.colorOrder=index+1;
                            segment1p.impulseOrder=index+1;
                            segment1p.endTime=impulse2.impulse; //Proxima fase
                            lsegmentsResult.add(segment1p);
                            index++;
                            RTZ32_Distribution_Group_Segment segment1g=new RTZ32_Distribution_Group_Segment();
                            segment1g.startTime=impulse2.impulse;
                            segment1g.color=1;
                            segment1g.colorOrder=index+1;
                            segment1g.impulseOrder=index+1;
                            segment1g.endTime=program.cycle;
                            lsegmentsResult.add(segment1g);
                            index++;
                            break;
                        // Two colour 2 impulses give colour 1 over the whole cycle.
                        case 2: //Amarillo y rojo
                            RTZ32_Distribution_Group_Segment segment1va=new RTZ32_Distribution_Group_Segment();
                            segment1va.startTime=0;
                            segment1va.color=1;
                            segment1va.colorOrder=index+1;
                            segment1va.impulseOrder=index+1;
                            segment1va.endTime=program.cycle;
                            lsegmentsResult.add(segment1va);
                            index++;
                            break;
                    }
                    break;
            }
        }
        Collections.sort(lsegmentsResult, new Comparator<RTZ32_Distribution_Group_Segment>() {
            @Override
            public int compare(RTZ32_Distribution_Group_Segment o1, RTZ32_Distribution_Group_Segment o2) {
                if (o1.startTime<o2.startTime)
                    return (-1);
                else if (o1.startTime>o2.startTime)
                    return (1);
                else
                    return (0);
            }
        });
        return lsegmentsResult;
    }

    // Segment algorithm for group bar type 4.
    private List<RTZ32_Distribution_Group_Segment> segments_type_4(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux,
            int row, RTZ32_Configuration_Group group,
            RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lconstructed,
            List<ImpulseGroup> limpulses) {
        List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();
        int index=0;
        // A single impulse fills the cycle with that impulse's own colour, which setColor makes
        // colour 1 or 12 for the first two impulse positions of a type 4 group.
        if (limpulses.size()==1)
        {
            ImpulseGroup impulse1=limpulses.get(0);
            RTZ32_Distribution_Group_Segment segment1v=new RTZ32_Distribution_Group_Segment();
            segment1v.startTime=0;
            segment1v.color=impulse1.color;
            segment1v.colorOrder=index+1;
            segment1v.impulseOrder=index+1;
            segment1v.endTime=program.cycle;
            lsegmentsResult.add(segment1v);
            index++;
        }
        else if (limpulses.size()==2) //Alternar dos estados, Verde y rojo/toda rojo/portatiles
        {
            ImpulseGroup impulse1=limpulses.get(0);
            ImpulseGroup impulse2=limpulses.get(1);
            switch (impulse1.color)
            {
                case 1: //verde
                    switch (impulse2.color)
                    {
                        case 1: //verde
                            RTZ32_Distribution_Group_Segment segment1v=new RTZ32_Distribution_Group_Segment();
                            segment1v.startTime=0;
                            segment1v.color=1;
                            segment1v.colorOrder=index+1;
                            segment1v.impulseOrder=index+1;
                            segment1v.endTime=program.cycle;
                            lsegmentsResult.add(segment1v);
                            index++;
                            break;
                        // Example: cycle 100 with 1@20 and 12@60 gives [20,60] colour 1 and
                        // [60,100] colour 12. Because colour 1 starts after 0, [0,20] colour 12 is
                        // also added.
                        case 12: //Rojo portatil
                            RTZ32_Distribution_Group_Segment segment1g=new RTZ32_Distribution_Group_Segment();
                            segment1g.startTime=impulse1.impulse;
                            segment1g.color=1;
                            segment1g.colorOrder=index+1;
                            segment1g.impulseOrder=index+1;
                            segment1g.endTime=impulse2.impulse;
                            lsegmentsResult.add(segment1g);
                            index++;
                            RTZ32_Distribution_Group_Segment segment1r=new RTZ32_Distribution_Group_Segment();
                            segment1r.startTime=impulse2.impulse;
                            segment1r.color=12; //Rojo Portatil
                            segment1r.colorOrder=index+1;
                            segment1r.impulseOrder=index+1;
                            segment1r.endTime=program.cycle; //Proxima fase
                            lsegmentsResult.add(segment1r);
                            index++;
                            if (segment1g.startTime>0)
                            {
                                RTZ32_Distribution_Group_Segment segment1rs=new RTZ32_Distribution_Group_Segment();
                                segment1rs.startTime=0;
                                segment1rs.color=12;
                                segment1rs.colorOrder=index+1;
                                segment1rs.impulseOrder=index+1;
                                segment1rs.endTime=segment1g.startTime;
                                lsegmentsResult.add(segment1rs);
                                index++;
                            }
                            break;
                    }
                    break;
                // Example: 12@10 and 1@50 in cycle 100 give [10,50] colour 12 and [50,100] colour
                // 1. No 3-step segment is involved for this type.
                case 12: //Rojo portatil
                    switch (impulse2.color)
                    {
                        case 1: //verde
                            RTZ32_Distribution_Group_Segment segment1v=new RTZ32_Distribution_Group_Segment();
                            segment1v.startTime=impulse1.impulse;
                            segment1v.color=12;
                            segment1v.colorOrder=index+1;
                            segment1v.impulseOrder=index+1;
                            segment1v.endTime=impulse2.impulse;
                            lsegmentsResult.add(segment1v);
                            index++;
                            RTZ32_Distribution_Group_Segment segment1vv=new RTZ32_Distribution_Group_Segment();
                            segment1vv.startTime=impulse2.impulse;
                            segment1vv.color=1;
                            segment1vv.colorOrder=index+1;
                            segment1vv.impulseOrder=index+1;
                            segment1vv.endTime=program.cycle;

                            lsegmentsResult.add(segment1vv);
                            index++;
                            break;
                        // Two colour 12 impulses fill the cycle with colour 12, taken from the
                        // first impulse's colour.
                        case 12: //Rojo portatil
                            RTZ32_Distribution_Group_Segment segment1r=new RTZ32_Distribution_Group_Segment();
                            segment1r.startTime=0;
                            segment1r.color=impulse1.color;
                            segment1r.colorOrder=index+1;
                            segment1r.impulseOrder=index+1;
                            segment1r.endTime=program.cycle;
                            lsegmentsResult.add(segment1r);
                            index++;
                            break;
                    }
                    break;
            }
        }
        Collections.sort(lsegmentsResult, new Comparator<RTZ32_Distribution_Group_Segment>() {
            @Override
            public int compare(RTZ32_Distribution_Group_Segment o1, RTZ32_Distribution_Group_Segment o2) {
                if (o1.startTime<o2.startTime)
                    return (-1);
                else if (o1.startTime>o2.startTime)
                    return (1);
                else
                    return (0);
            }
        });
        return lsegmentsResult;
    }

    /**
     * Builder for type 5 groups, whose first two impulse positions setColor marks 11 and 2. Colour
     * 11 (drawn as dashed yellow over dashed green) takes the place colour 1 has in
     * segments_type_1, with the same colour 2 then colour 3 sequence and the same cycle-end split.
     * There is no hidden-retractable check and no wrap step after the sort.
     */
    private List<RTZ32_Distribution_Group_Segment> segments_type_5(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lsegments, List<ImpulseGroup> limpulses) {
        List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();
        int index = 0;
        /**
         * Se tiene 1 impulso.
         *
         */
        if (limpulses.size() == 1) {
            // A single impulse fills the cycle with colour 11, whatever colour the impulse has.
            RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
            segment1.startTime = 0;
            segment1.color = 11;
            segment1.colorOrder = index + 1;
            segment1.impulseOrder = index + 1;
            segment1.endTime = program.cycle;
            lsegmentsResult.add(segment1);
            index++;
        } /**
         * Se tienen 2 impulsos.
         *
         */
        else if (limpulses.size() == 2) {
            ImpulseGroup impulseGroup1 = limpulses.get(0);
            ImpulseGroup impulseGroup2 = limpulses.get(1);
            switch (impulseGroup1.color) {
                case 2:
                    switch (impulseGroup2.color) {
                        case 2: {
                            RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
                            segment1.startTime = 0;
                            segment1.color = 11;
                            segment1.colorOrder = index + 1;
                            segment1.impulseOrder = index + 1;
                            segment1.endTime = program.cycle;
                            lsegmentsResult.add(segment1);
                            index++;
                            break;
                        }
                        // Example: cycle 100 with 2@10 and 11@40 gives [10,13] colour 2, [13,40]
                        // colour 3 and [40,100] colour 11.
                        case 11: {
                            RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
                            segment1.startTime = impulseGroup1.impulse;
                            segment1.color = 2;
                            segment1.colorOrder = index + 1;
                            segment1.impulseOrder = index + 1;
                            segment1.endTime = impulseGroup1.impulse + 3;
                            lsegmentsResult.add(segment1);
                            index++;
                            
                            RTZ32_Distribution_Group_Segment segment2 = new RTZ32_Distribution_Group_Segment();
                            segment2.startTime = impulseGroup1.impulse + 3;
                            segment2.color = 3;
                            segment2.colorOrder = index + 1;
                            segment2.impulseOrder = index + 1;
                            segment2.endTime = impulseGroup2.impulse;
                            lsegmentsResult.add(segment2);
                            index++;
                            
                            RTZ32_Distribution_Group_Segment segment3 = new RTZ32_Distribution_Group_Segment();
                            segment3.startTime = impulseGroup2.impulse;
                            segment3.color = 11;
                            segment3.colorOrder = index + 1;
                            segment3.impulseOrder = index + 1;
                            segment3.endTime = program.cycle;
                            lsegmentsResult.add(segment3);
                            index++;
                            break;
                        }
                    }
                    break;
                case 11:
                    switch (impulseGroup2.color) {
                        case 2: {
                            RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
                            segment1.startTime = impulseGroup1.impulse;
                            segment1.color = 11;
                            segment1.colorOrder = index + 1;
                            segment1.impulseOrder = index + 1;
                            segment1.endTime = impulseGroup2.impulse;
                            lsegmentsResult.add(segment1);
                            index++;

                            // El segmento de 3 segundos pasa del final del ciclo y sigue desde el inicio
                            if ((impulseGroup2.impulse + 3) > program.cycle) {
                                // Example: cycle 100 with 11@20 and 2@99 gives dif 2, so [20,99]
                                // colour 11, [99,100] and [0,2] colour 2, and [2,20] colour 3.
                                int dif = (impulseGroup2.impulse + 3) - program.cycle;
                                RTZ32_Distribution_Group_Segment segment2 = new RTZ32_Distribution_Group_Segment();
                                segment2.startTime = impulseGroup2.impulse;
                                segment2.color = 2;
                                segment2.colorOrder = index + 1;
                                segment2.impulseOrder = index + 1;
                                segment2.endTime = program.cycle;
                                lsegmentsResult.add(segment2);
                                index++;
                                
                                RTZ32_Distribution_Group_Segment segment2_1 = new RTZ32_Distribution_Group_Segment();
                                segment2_1.startTime = 0;
                                segment2_1.color = 2;
                                segment2_1.colorOrder = index + 1;
                                segment2_1.impulseOrder = index + 1;
                                segment2_1.endTime = dif;
                                lsegmentsResult.add(segment2_1);
                                index++;

                                RTZ32_Distribution_Group_Segment segment3 = new RTZ32_Distribution_Group_Segment();
                                segment3.startTime = dif;
                                segment3.color = 3;
                                segment3.colorOrder = index + 1;
                                segment3.impulseOrder = index + 1;
                                segment3.endTime = segment1.startTime;
                                lsegmentsResult.add(segment3);
                                index++;

                                // With the first impulse at 0, segment1 already starts the cycle.
                                // The wrapped part and the filler would then overlap it or have
                                // zero or negative length, so both are removed again.
                                // remove(Object) takes out the exact instance that was added.
                                if (segment1.startTime == 0) {
                                    lsegmentsResult.remove(segment2_1);
                                    lsegmentsResult.remove(segment3);
                                }
                            } else {
                                if ((impulseGroup2.impulse + 3) == program.cycle) {
                                    RTZ32_Distribution_Group_Segment segment2 = new RTZ32_Distribution_Group_Segment();
                                    segment2.startTime = impulseGroup2.impulse;
                                    segment2.color = 2;
                                    segment2.colorOrder = index + 1;
                                    segment2.impulseOrder = index + 1;
                                    segment2.endTime = impulseGroup2.impulse + 3;
                                    lsegmentsResult.add(segment2);
                                    index++;

                                    RTZ32_Distribution_Group_Segment segment3 = new RTZ32_Distribution_Group_Segment();
                                    segment3.startTime = 0;
                                    segment3.color = 3;
                                    segment3.colorOrder = index + 1;
                                    segment3.impulseOrder = index + 1;
                                    segment3.endTime = segment1.startTime;
                                    lsegmentsResult.add(segment3);
                                    index++;

                                    // As in the wrapping case, a first impulse at 0 leaves no room
                                    // before segment1, so the zero-length filler is dropped.
                                    if (segment1.startTime == 0) {
                                        lsegmentsResult.remove(segment3);
                                    }
                                } else {
                                    
                                    // The colour 2 fits inside the cycle. Colour 3 runs from its
                                    // end to the cycle end and, when colour 11 starts after 0,
                                    // colour 3 also fills from 0 up to it. Example: 11@20 and 2@60
                                    // in cycle 100 give [20,60], [60,63], [63,100] and [0,20].
                                    RTZ32_Distribution_Group_Segment segment2 = new RTZ32_Distribution_Group_Segment();
                                    segment2.startTime = impulseGroup2.impulse;
                                    segment2.color = 2;
                                    segment2.colorOrder = index + 1;
                                    segment2.impulseOrder = index + 1;
                                    segment2.endTime = impulseGroup2.impulse + 3;
                                    lsegmentsResult.add(segment2);
                                    index++;
                                    
                                    RTZ32_Distribution_Group_Segment segment3 = new RTZ32_Distribution_Group_Segment();
                                    segment3.startTime = impulseGroup2.impulse + 3;
                                    segment3.color = 3;
                                    segment3.colorOrder = index + 1;
                                    segment3.impulseOrder = index + 1;
                                    segment3.endTime = program.cycle;
                                    lsegmentsResult.add(segment3);
                                    index++;
                                    
                                    if (segment1.startTime > 0) {
                                        RTZ32_Distribution_Group_Segment segment4 = new RTZ32_Distribution_Group_Segment();
                                        segment4.startTime = 0;
                                        segment4.color = 3;
                                        segment4.colorOrder = index + 1;
                                        segment4.impulseOrder = index + 1;
                                        segment4.endTime = segment1.startTime;
                                        lsegmentsResult.add(segment4);
                                        index++;
                                    }
                                    
                                }
                            }
                            break;
                        }
                        // Two colour 11 impulses fill the cycle with colour 11.
                        case 11: {
                            RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
                            segment1.startTime = 0;
                            segment1.color = 11;
                            segment1.colorOrder = index + 1;
                            segment1.impulseOrder = index + 1;
                            segment1.endTime = program.cycle;
                            lsegmentsResult.add(segment1);
                            index++;
                            break;
                        }
                    }
                    break;
            }
        }
        Collections.sort(lsegmentsResult, new Comparator<RTZ32_Distribution_Group_Segment>() {
            @Override
            public int compare(RTZ32_Distribution_Group_Segment o1, RTZ32_Distribution_Group_Segment o2) {
                if (o1.startTime < o2.startTime) {
                    return -1;
                }
                if (o1.startTime > o2.startTime) {
                    return 1;
                }
                return 0;
            }
        });
        return lsegmentsResult;
    }

    /**
     * Same construction as segments_type_5 with colour 4 in place of 11, matching setColor for
     * type 6 groups, which gives 4 then 2. drawBar draws colour 4 as dashed green on a white band.
     */
    private List<RTZ32_Distribution_Group_Segment> segments_type_6(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lsegments, List<ImpulseGroup> limpulses) {
        List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();
        int index = 0;
        /**
         * Se tiene 1 impulso.
         *
         */
        if (limpulses.size() == 1) {
            // A single impulse gives colour 4 over the whole cycle.
            RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
            segment1.startTime = 0;
            segment1.color = 4;
            segment1.colorOrder = index + 1;
            segment1.impulseOrder = index + 1;
            segment1.endTime = program.cycle;
            lsegmentsResult.add(segment1);
            index++;
        } /**
         * Se tienen 2 impulsos.
         *
         */
        else if (limpulses.size() == 2) {
            ImpulseGroup impulseGroup1 = limpulses.get(0);
            ImpulseGroup impulseGroup2 = limpulses.get(1);
            switch (impulseGroup1.color) {
                case 2:
                    switch (impulseGroup2.color) {
                        case 2: {
                            RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
                            segment1.startTime = 0;
                            segment1.color = 4;
                            segment1.colorOrder = index + 1;
                            segment1.impulseOrder = index + 1;
                            segment1.endTime = program.cycle;
                            lsegmentsResult.add(segment1);
                            index++;
                            break;
                        }
                        // Example: 2@10 and 4@40 in cycle 100 give [10,13] colour 2, [13,40]
                        // colour 3 and [40,100] colour 4.
                        case 4: {
                            RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
                            segment1.startTime = impulseGroup1.impulse;
                            segment1.color = 2;
                            segment1.colorOrder = index + 1;
                            segment1.impulseOrder = index + 1;
                            segment1.endTime = impulseGroup1.impulse + 3;
                            lsegmentsResult.add(segment1);
                            index++;
                            
                            RTZ32_Distribution_Group_Segment segment2 = new RTZ32_Distribution_Group_Segment();
                            segment2.startTime = impulseGroup1.impulse + 3;
                            segment2.color = 3;
                            segment2.colorOrder = index + 1;
                            segment2.impulseOrder = index + 1;
                            segment2.endTime = impulseGroup2.impulse;
                            lsegmentsResult.add(segment2);
                            index++;
                            
                            RTZ32_Distribution_Group_Segment segment3 = new RTZ32_Distribution_Group_Segment();
                            segment3.startTime = impulseGroup2.impulse;
                            segment3.color = 4;
                            segment3.colorOrder = index + 1;
                            segment3.impulseOrder = index + 1;
                            segment3.endTime = program.cycle;
                            lsegmentsResult.add(segment3);
                            index++;
                            break;
                        }
                    }
                    break;
                case 4:
                    switch (impulseGroup2.color) {
                        case 2: {
                            RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
                            segment1.startTime = impulseGroup1.impulse;
                            segment1.color = 4;
                            segment1.colorOrder = index + 1;
                            segment1.impulseOrder = index + 1;
                            segment1.endTime = impulseGroup2.impulse;
                            lsegmentsResult.add(segment1);
                            index++;

                            // El segmento de 3 segundos pasa del final del ciclo y sigue desde el inicio
                            if ((impulseGroup2.impulse + 3) > program.cycle) {
                                // Example: cycle 100 with 4@20 and 2@98 gives dif 1, so [98,100]
                                // and [0,1] colour 2 and [1,20] colour 3, after colour 4 [20,98].
                                int dif = (impulseGroup2.impulse + 3) - program.cycle;
                                RTZ32_Distribution_Group_Segment segment2 = new RTZ32_Distribution_Group_Segment();
                                segment2.startTime = impulseGroup2.impulse;
                                segment2.color = 2;
                                segment2.colorOrder = index + 1;
                                segment2.impulseOrder = index + 1;
                                segment2.endTime = program.cycle;
                                lsegmentsResult.add(segment2);
                                index++;
                                
                                RTZ32_Distribution_Group_Segment segment2_1 = new RTZ32_Distribution_Group_Segment();
                                segment2_1.startTime = 0;
                                segment2_1.color = 2;
                                segment2_1.colorOrder = index + 1;
                                segment2_1.impulseOrder = index + 1;
                                segment2_1.endTime = dif;
                                lsegmentsResult.add(segment2_1);
                                index++;

                                RTZ32_Distribution_Group_Segment segment3 = new RTZ32_Distribution_Group_Segment();
                                segment3.startTime = dif;
                                segment3.color = 3;
                                segment3.colorOrder = index + 1;
                                segment3.impulseOrder = index + 1;
                                segment3.endTime = segment1.startTime;
                                lsegmentsResult.add(segment3);
                                index++;

                                // Both wrapped pieces are removed when colour 4 starts at 0, as
                                // they would lie over it.
                                if (segment1.startTime == 0) {
                                    lsegmentsResult.remove(segment2_1);
                                    lsegmentsResult.remove(segment3);
                                }
                            } else {
                                if ((impulseGroup2.impulse + 3) == program.cycle) {
                                    RTZ32_Distribution_Group_Segment segment2 = new RTZ32_Distribution_Group_Segment();
                                    segment2.startTime = impulseGroup2.impulse;
                                    segment2.color = 2;
                                    segment2.colorOrder = index + 1;
                                    segment2.impulseOrder = index + 1;
                                    segment2.endTime = impulseGroup2.impulse + 3;
                                    lsegmentsResult.add(segment2);
                                    index++;

                                    RTZ32_Distribution_Group_Segment segment3 = new RTZ32_Distribution_Group_Segment();
                                    segment3.startTime = 0;
                                    segment3.color = 3;
                                    segment3.colorOrder = index + 1;
                                    segment3.impulseOrder = index + 1;
                                    segment3.endTime = segment1.startTime;
                                    lsegmentsResult.add(segment3);
                                    index++;

                                    // A first impulse at 0 leaves no room for the filler, so it is
                                    // dropped.
                                    if (segment1.startTime == 0) {
                                        lsegmentsResult.remove(segment3);
                                    }
                                } else {
                                    
                                    // Example: 4@20 and 2@60 in cycle 100 give [20,60] colour 4,
                                    // [60,63] colour 2, [63,100] colour 3 and [0,20] colour 3.
                                    RTZ32_Distribution_Group_Segment segment2 = new RTZ32_Distribution_Group_Segment();
                                    segment2.startTime = impulseGroup2.impulse;
                                    segment2.color = 2;
                                    segment2.colorOrder = index + 1;
                                    segment2.impulseOrder = index + 1;
                                    segment2.endTime = impulseGroup2.impulse + 3;
                                    lsegmentsResult.add(segment2);
                                    index++;
                                    
                                    RTZ32_Distribution_Group_Segment segment3 = new RTZ32_Distribution_Group_Segment();
                                    segment3.startTime = impulseGroup2.impulse + 3;
                                    segment3.color = 3;
                                    segment3.colorOrder = index + 1;
                                    segment3.impulseOrder = index + 1;
                                    segment3.endTime = program.cycle;
                                    lsegmentsResult.add(segment3);
                                    index++;
                                    
                                    if (segment1.startTime > 0) {
                                        RTZ32_Distribution_Group_Segment segment4 = new RTZ32_Distribution_Group_Segment();
                                        segment4.startTime = 0;
                                        segment4.color = 3;
                                        segment4.colorOrder = index + 1;
                                        segment4.impulseOrder = index + 1;
                                        segment4.endTime = segment1.startTime;
                                        lsegmentsResult.add(segment4);
                                        index++;
                                    }
                                    
                                }
                            }
                            break;
                        }
                        // Two colour 4 impulses fill the cycle with colour 4.
                        case 4: {
                            RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
                            segment1.startTime = 0;
                            segment1.color = 4;
                            segment1.colorOrder = index + 1;
                            segment1.impulseOrder = index + 1;
                            segment1.endTime = program.cycle;
                            lsegmentsResult.add(segment1);
                            index++;
                            break;
                        }
                    }
                    break;
            }
        }
        Collections.sort(lsegmentsResult, new Comparator<RTZ32_Distribution_Group_Segment>() {
            @Override
            public int compare(RTZ32_Distribution_Group_Segment o1, RTZ32_Distribution_Group_Segment o2) {
                if (o1.startTime < o2.startTime) {
                    return -1;
                }
                if (o1.startTime > o2.startTime) {
                    return 1;
                }
                return 0;
            }
        });
        return lsegmentsResult;
    }
	/**
	 * Builder for type 7 groups, whose first two impulse positions setColor marks 11 and 0. One
	 * impulse fills the cycle with its own colour. Two impulses switch between the two colours at
	 * their times, with no colour 2 or colour 3 pieces. drawBar draws colour 0 light grey.
	 */
	private List<RTZ32_Distribution_Group_Segment> segments_type_7(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lsegments, List<ImpulseGroup> limpulses)
	{
		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();
		
		int index = 0;
		
		if(limpulses.size() == 1)
		{
			ImpulseGroup impulseGroup1 = limpulses.get(0);
			
			RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
			segment1.startTime = 0;
			segment1.color = impulseGroup1.color;
			segment1.colorOrder = index + 1;
			segment1.impulseOrder = index + 1;
			segment1.endTime = program.cycle; 	
			lsegmentsResult.add(segment1);
			index++;
		}
		else if(limpulses.size() == 2)
		{
			ImpulseGroup impulseGroup1 = limpulses.get(0);
			ImpulseGroup impulseGroup2 = limpulses.get(1);
			
			switch(impulseGroup1.color)
			{
				case 0:
				{
					switch(impulseGroup2.color)
					{
						case 0:
						{
							RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
							segment1.startTime = 0;
							segment1.color = 0;
							segment1.colorOrder = index + 1;
							segment1.impulseOrder = index + 1;
							segment1.endTime = program.cycle; 	
							lsegmentsResult.add(segment1);
							index++;
						}
						break;
						
						// Example: 0@10 and 11@50 in cycle 100 give [10,50] colour 0 and [50,100]
						// colour 11.
						case 11:
						{
							RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
							segment1.startTime = impulseGroup1.impulse;
							segment1.color = 0;
							segment1.colorOrder = index + 1;
							segment1.impulseOrder = index + 1;
							segment1.endTime = impulseGroup2.impulse; 	
							lsegmentsResult.add(segment1);
							index++;
							
							RTZ32_Distribution_Group_Segment segment3 = new RTZ32_Distribution_Group_Segment();
							segment3.startTime = impulseGroup2.impulse;
							segment3.color = 11;
							segment3.colorOrder = index + 1;
							segment3.impulseOrder = index + 1;
							segment3.endTime = program.cycle; 	
							lsegmentsResult.add(segment3);
							index++;
						}
						break;
					}
					
					break;
				}
				
				case 11:
				{
					switch(impulseGroup2.color)
					{
						case 0:
						{
							// Example: 11@10 and 0@50 in cycle 100 give [10,50] colour 11,
							// [50,100] colour 0 and, for the start of the cycle, [0,10] colour 0.
							RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
							segment1.startTime = impulseGroup1.impulse;
							segment1.color = 11;
							segment1.colorOrder = index + 1;
							segment1.impulseOrder = index + 1;
							segment1.endTime = impulseGroup2.impulse; 	
							lsegmentsResult.add(segment1);
							index++;
							
							RTZ32_Distribution_Group_Segment segment2 = new RTZ32_Distribution_Group_Segment();
							segment2.startTime = impulseGroup2.impulse;
							segment2.color = 0;
							segment2.colorOrder = index + 1;
							segment2.impulseOrder = index + 1;
							segment2.endTime = program.cycle; 	
							lsegmentsResult.add(segment2);
							index++;
							
							// Fill the gap from the cycle start up to the first impulse
							if(segment1.startTime > 0)
							{
								RTZ32_Distribution_Group_Segment segment4 = new RTZ32_Distribution_Group_Segment();
								segment4.startTime = 0;
								segment4.color = 0;
								segment4.colorOrder = index + 1;
								segment4.impulseOrder = index + 1;
								segment4.endTime = segment1.startTime;
								lsegmentsResult.add(segment4);
								index++;
							}
						}
						break;
						
						// Two colour 11 impulses fill the cycle with colour 11.
						case 11:
						{
							RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
							segment1.startTime = 0;
							segment1.color = 11;
							segment1.colorOrder = index + 1;
							segment1.impulseOrder = index + 1;
							segment1.endTime = program.cycle; 	
							lsegmentsResult.add(segment1);
							index++;
						}
						break;
					}
					
					break;
				}
			}
		}
		
		Collections.sort(lsegmentsResult, new Comparator<RTZ32_Distribution_Group_Segment>()
				{
					@Override
					public int compare(RTZ32_Distribution_Group_Segment o1, RTZ32_Distribution_Group_Segment o2) 
					{						
						if(o1.startTime < o2.startTime)
						{
							return -1;
						}
						else if(o1.startTime > o2.startTime)
						{
							return 1;
						}
						else
						{
							return 0;
						}						
					}
				});
		
		return lsegmentsResult;
	}
	
	/**
	 * Rebuilds row i for retractable j by moving overlapped segments past the window, working from
	 * the segments rather than from impulses. Only type 8 groups are handled; for any other type
	 * the result is empty. Segments are taken from lsegmentsAux and changed in place before being
	 * added, so the snapshot rows change as well.
	 */
	private List<RTZ32_Distribution_Group_Segment> segments_type_8(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, int j, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int offset, boolean lastRetractable)
	{
		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();
		
		// Move segments that overlap retractable j to after its end
		for(int k = 0; k < lsegmentsAux.get(i).size(); k++)
		{
			// Only colours 1, 2 and 3 are placed in the result. A segment of any other colour is
			// not added and vanishes from the row.
			RTZ32_Distribution_Group_Segment segment = lsegmentsAux.get(i).get(k);
						
			if(group.type == 8)
			{
				if(segment.color == 1)
				{
					// Overlap test: the segment starts before the window end and ends at or after
					// the window start. A segment starting before the window keeps a clone up to
					// the window start and moves the rest behind the window. Example with window
					// [20,30]: [10,40] gives [10,20] and [30,40], and [10,25] gives [10,20] and
					// [30,35], carrying the overlapped 5.
					if((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime))
					{						
						if(segment.startTime < program.trolley.retractables[j].startTime)
						{
							RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);							
							segment2.endTime = program.trolley.retractables[j].startTime;							
							lsegmentsResult.add(segment2);
							
							if(segment.endTime >= program.trolley.retractables[j].endTime)
							{								
								segment.startTime = program.trolley.retractables[j].endTime;
								segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);								
								lsegmentsResult.add(segment);
							}
							else if(segment.endTime < program.trolley.retractables[j].endTime)
							{
								segment.startTime = program.trolley.retractables[j].endTime;
								segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);								
								lsegmentsResult.add(segment);
							}
						}
						else if(segment.startTime >= program.trolley.retractables[j].startTime)
						{
							// A colour 1 segment starting inside the window is moved only if it
							// reaches the window end: its start becomes the window end and it
							// keeps its getDuration. One lying wholly inside the window, such as
							// [22,26] for window [20,30], is dropped.
							if((segment.endTime >= program.trolley.retractables[j].endTime))
							{
								int duration = segment.getDuration();
									
								segment.startTime = program.trolley.retractables[j].endTime;
								segment.endTime = segment.startTime + duration;								
								lsegmentsResult.add(segment);
							}							
						}						
					}
					else
					{
						lsegmentsResult.add(segment);
					}
				}
				else if(segment.color == 2)
				{
					// Colour 2 handles the before-window case like colour 1. When it starts inside
					// the window, it is placed after the last segment added if that one ends past
					// the window, otherwise at the window end, keeping its getDuration. It is kept
					// even when it lay wholly inside the window.
					if((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime))
					{						
						if(segment.startTime < program.trolley.retractables[j].startTime)
						{
							RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);							
							segment2.endTime = program.trolley.retractables[j].startTime;							
							lsegmentsResult.add(segment2);
							
							if(segment.endTime >= program.trolley.retractables[j].endTime)
							{	
								segment.startTime = program.trolley.retractables[j].endTime;
								segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);
								lsegmentsResult.add(segment);
							}
							else if(segment.endTime < program.trolley.retractables[j].endTime)
							{
								segment.startTime = program.trolley.retractables[j].endTime;
								segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);								
								lsegmentsResult.add(segment);
							}
						}
						else if(segment.startTime >= program.trolley.retractables[j].startTime)
						{
							if(lsegmentsResult.size() > 0)
							{
								RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);
								int duration = segment.getDuration();
								int endTime = segment2.endTime;
								
								if(segment2.endTime < program.trolley.retractables[j].endTime)
								{
									endTime = program.trolley.retractables[j].endTime;
								}
								
								segment.startTime = endTime;
								segment.endTime = segment.startTime + duration;								
								lsegmentsResult.add(segment);
							}
							else
							{
								int duration = segment.getDuration();									
								segment.startTime = program.trolley.retractables[j].endTime;
								segment.endTime = segment.startTime + duration;								
								lsegmentsResult.add(segment);
							}
						}						
					}
					else
					{
						lsegmentsResult.add(segment);
					}
				}
				else if(segment.color == 3)
				{
					// Colour 3 is never lengthened: the part behind the window keeps its own end
					// and is dropped when nothing remains. Example with window [20,30]: [10,40]
					// gives [10,20] and [30,40], [10,25] gives only [10,20], and [22,45] after a
					// moved segment ending at 33 becomes [33,45].
					if((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime))
					{						
						if(segment.startTime < program.trolley.retractables[j].startTime)
						{
							RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);							
							segment2.endTime = program.trolley.retractables[j].startTime;							
							lsegmentsResult.add(segment2);
							
							if(segment.endTime >= program.trolley.retractables[j].endTime)
							{	
								segment.startTime = program.trolley.retractables[j].endTime;
								
								if(segment.endTime > segment.startTime)
								{
									lsegmentsResult.add(segment);
								}
							}
							else if(segment.endTime < program.trolley.retractables[j].endTime)
							{
								segment.startTime = program.trolley.retractables[j].endTime;
								
								if(segment.endTime > segment.startTime)
								{
									lsegmentsResult.add(segment);
								}
							}
						}
						else if(segment.startTime >= program.trolley.retractables[j].startTime)
						{
							if(lsegmentsResult.size() > 0)
							{
								RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);								
								int endTime = segment2.endTime;
								
								if(segment2.endTime < program.trolley.retractables[j].endTime)
								{
									endTime = program.trolley.retractables[j].endTime;
								}
								
								segment.startTime = endTime;
																
								if(segment.endTime > segment.startTime)
								{
									lsegmentsResult.add(segment);
								}
							}
							else
							{								
								segment.startTime = program.trolley.retractables[j].endTime;
								
								if(segment.endTime > segment.startTime)
								{
									lsegmentsResult.add(segment);
								}
							}
						}						
					}
					else
					{
						lsegmentsResult.add(segment);
					}
				}
			}
		}
		
		// checkSegments removes the earlier of two neighbours with the same start, except for
		// colour 5 followed by colour 1.
		lsegmentsResult = checkSegments(lsegmentsResult);
		
		// Propagate the color of a segment into the following one
		for(int p = 0; p < (lsegmentsResult.size() - 1); p++)
		{
			// Each step reads the previous entry's possibly updated colour, so changes chain along
			// a run. Example: 1, 3, 3 becomes 1, 1, 1, and 3, 2, 2 becomes 3, 3, 3.
			RTZ32_Distribution_Group_Segment segment1 = lsegmentsResult.get(p);
			RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(p + 1);
			
			if((segment1.color == 1) && (segment2.color == 3))
			{
				segment2.color = 1;
			}
			else if((segment1.color == 3) && (segment2.color == 2))
			{
				segment2.color = 3;
			}			
		}
		
		return lsegmentsResult;
	}
	
	/**
	 * Same shift of row i past retractable j as segments_type_8, without a group type check, for
	 * colours 1, 0, 3 and 2. Colour 0 follows the colour 2 rules of segments_type_8. Colour 2
	 * follows its colour 3 rules, except that both pieces cut from a colour 2 segment starting
	 * before the window turn colour 3. Other colours are dropped.
	 */
	private List<RTZ32_Distribution_Group_Segment> segments_type_18(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, int j, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int offset, boolean lastRetractable)
	{
		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();
		
		// Move segments that overlap retractable j to after its end
		for(int k = 0; k < lsegmentsAux.get(i).size(); k++)
		{
			RTZ32_Distribution_Group_Segment segment = lsegmentsAux.get(i).get(k);
						
			if(segment.color == 1)
			{
				if((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime))
				{				
					if(segment.startTime < program.trolley.retractables[j].startTime)
					{
						RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);							
						segment2.endTime = program.trolley.retractables[j].startTime;							
						lsegmentsResult.add(segment2);
						
						if(segment.endTime >= program.trolley.retractables[j].endTime)
						{								
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);								
							lsegmentsResult.add(segment);
						}
						else if(segment.endTime < program.trolley.retractables[j].endTime)
						{
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);								
							lsegmentsResult.add(segment);
						}
					}
					else if((segment.startTime >= program.trolley.retractables[j].startTime) && (segment.endTime >= program.trolley.retractables[j].endTime))
					{
						int duration = segment.getDuration();
							
						segment.startTime = program.trolley.retractables[j].endTime;
						segment.endTime = segment.startTime + duration;								
						lsegmentsResult.add(segment);
					}
				}
				else
				{
					lsegmentsResult.add(segment);
				}
			}
			else if(segment.color == 0)
			{
				if((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime))
				{						
					if(segment.startTime < program.trolley.retractables[j].startTime)
					{
						RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);							
						segment2.endTime = program.trolley.retractables[j].startTime;							
						lsegmentsResult.add(segment2);
						
						if(segment.endTime >= program.trolley.retractables[j].endTime)
						{	
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);
							lsegmentsResult.add(segment);
						}
						else if(segment.endTime < program.trolley.retractables[j].endTime)
						{
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);								
							lsegmentsResult.add(segment);
						}
					}
					else if(segment.startTime >= program.trolley.retractables[j].startTime)
					{
						if(lsegmentsResult.size() > 0)
						{
							RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);
							int duration = segment.getDuration();
							int endTime = segment2.endTime;
							
							if(segment2.endTime < program.trolley.retractables[j].endTime)
							{
								endTime = program.trolley.retractables[j].endTime;
							}
							
							segment.startTime = endTime;
							segment.endTime = segment.startTime + duration;								
							lsegmentsResult.add(segment);
						}
						else
						{
							int duration = segment.getDuration();									
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + duration;								
							lsegmentsResult.add(segment);
						}
					}						
				}
				else
				{
					lsegmentsResult.add(segment);
				}
			}
			else if(segment.color == 3)
			{
				if((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime))
				{						
					if(segment.startTime < program.trolley.retractables[j].startTime)
					{
						RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);							
						segment2.endTime = program.trolley.retractables[j].startTime;							
						lsegmentsResult.add(segment2);
						
						if(segment.endTime >= program.trolley.retractables[j].endTime)
						{	
							segment.startTime = program.trolley.retractables[j].endTime;
							
							if(segment.endTime > segment.startTime)
							{
								lsegmentsResult.add(segment);
							}
						}
						else if(segment.endTime < program.trolley.retractables[j].endTime)
						{
							segment.startTime = program.trolley.retractables[j].endTime;
							
							if(segment.endTime > segment.startTime)
							{
								lsegmentsResult.add(segment);
							}
						}
					}
					else if(segment.startTime >= program.trolley.retractables[j].startTime)
					{
						if(lsegmentsResult.size() > 0)
						{
							RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);								
							int endTime = segment2.endTime;
							
							if(segment2.endTime < program.trolley.retractables[j].endTime)
							{
								endTime = program.trolley.retractables[j].endTime;
							}
							
							segment.startTime = endTime;
															
							if(segment.endTime > segment.startTime)
							{
								lsegmentsResult.add(segment);
							}
						}
						else
						{								
							segment.startTime = program.trolley.retractables[j].endTime;
							
							if(segment.endTime > segment.startTime)
							{
								lsegmentsResult.add(segment);
							}
						}
					}						
				}
				else
				{
					lsegmentsResult.add(segment);
				}
			}
			else if(segment.color == 2)
			{
				if((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime))
				{						
					if(segment.startTime < program.trolley.retractables[j].startTime)
					{
						// The piece before the window and the remainder after it are recoloured 3.
						// A colour 2 segment that starts inside the window keeps colour 2 when it
						// is moved.
						RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);							
						segment2.endTime = program.trolley.retractables[j].startTime;	
						segment2.color = 3;
						lsegmentsResult.add(segment2);
						
						if(segment.endTime >= program.trolley.retractables[j].endTime)
						{	
							segment.startTime = program.trolley.retractables[j].endTime;
							
							if(segment.endTime > segment.startTime)
							{
								segment.color = 3;
								lsegmentsResult.add(segment);
							}
						}
						else if(segment.endTime < program.trolley.retractables[j].endTime)
						{
							segment.startTime = program.trolley.retractables[j].endTime;
							
							if(segment.endTime > segment.startTime)
							{
								segment.color = 3;
								lsegmentsResult.add(segment);
							}
						}
					}
					else if(segment.startTime >= program.trolley.retractables[j].startTime)
					{
						if(lsegmentsResult.size() > 0)
						{
							RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);									
							int endTime = segment2.endTime;
							
							if(segment2.endTime < program.trolley.retractables[j].endTime)
							{
								endTime = program.trolley.retractables[j].endTime;
							}
							
							segment.startTime = endTime;
															
							if(segment.endTime > segment.startTime)
							{
								lsegmentsResult.add(segment);
							}
						}
						else
						{								
							segment.startTime = program.trolley.retractables[j].endTime;
							
							if(segment.endTime > segment.startTime)
							{
								lsegmentsResult.add(segment);
							}
						}
					}						
				}
				else
				{
					lsegmentsResult.add(segment);
				}
			}			
		}
		
		// Same-start neighbours are resolved before recolouring, so the colour rules below see one
		// entry per start time.
		lsegmentsResult = checkSegments(lsegmentsResult);
		
		// Propagate the color of a segment into the following one
		for(int p = 0; p < (lsegmentsResult.size() - 1); p++)
		{
			// The six rules make an entry copy the previous one's colour whenever the two are
			// different colours among 1, 2 and 3. Because updated colours are read, the first
			// colour of a run spreads over it until a colour outside 1 to 3 breaks the run.
			// Example: 1, 3, 2, 0, 2 becomes 1, 1, 1, 0, 2.
			RTZ32_Distribution_Group_Segment segment1 = lsegmentsResult.get(p);
			RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(p + 1);
			
			if((segment1.color == 1) && (segment2.color == 3))
			{
				segment2.color = 1;
			}
			else if((segment1.color == 1) && (segment2.color == 2))
			{
				segment2.color = 1;
			}
			else if((segment1.color == 3) && (segment2.color == 2))
			{
				segment2.color = 3;
			}
			else if((segment1.color == 3) && (segment2.color == 1))
			{
				segment2.color = 3;
			}
			else if((segment1.color == 2) && (segment2.color == 1))
			{
				segment2.color = 2;
			}
			else if((segment1.color == 2) && (segment2.color == 3))
			{
				segment2.color = 2;
			}			
		}		
		
		return lsegmentsResult;
	}


	/**
	 * Shift of row i past retractable j for colours 5, 2 and 3; other colours are dropped. Colours
	 * 2 and 3 follow the colour 2 and colour 3 rules of segments_type_8. Colour 5 follows its
	 * colour 1 rules, except that a colour 5 segment starting inside the window is moved even when
	 * it ends inside it.
	 */
	private List<RTZ32_Distribution_Group_Segment> segments_type_19(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, int j, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int offset, boolean lastRetractable) {

		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();

		for (int k = 0; k < lsegmentsAux.get(i).size(); k++) {

			RTZ32_Distribution_Group_Segment segment = lsegmentsAux.get(i).get(k);

			if (segment.color == 5) {

				if (segment.startTime < program.trolley.retractables[j].endTime && segment.endTime >= program.trolley.retractables[j].startTime) {

					if (segment.startTime < program.trolley.retractables[j].startTime) {

						RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
						segment2.endTime = program.trolley.retractables[j].startTime;
						lsegmentsResult.add(segment2);

						if (segment.endTime >= program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);
							lsegmentsResult.add(segment);
						} else if (segment.endTime < program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);
							lsegmentsResult.add(segment);
						}


					} else if (segment.startTime >= program.trolley.retractables[j].startTime) {  //  CASO 2
						// Example: window [20,30] with colour 5 [22,26]: the start moves to 30 and
						// the getDuration is kept, whereas segments_type_8 drops a colour 1
						// segment placed that way.
						int duration = segment.getDuration();
						segment.startTime = program.trolley.retractables[j].endTime;
						segment.endTime = segment.startTime + duration;
						lsegmentsResult.add(segment);
					}

				} else {
					lsegmentsResult.add(segment);
				}

			} else if (segment.color == 2) {

				if (segment.startTime < program.trolley.retractables[j].endTime && segment.endTime >= program.trolley.retractables[j].startTime) {

					if (segment.startTime < program.trolley.retractables[j].startTime) {

						RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
						segment2.endTime = program.trolley.retractables[j].startTime;
						lsegmentsResult.add(segment2);

						if (segment.endTime >= program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);
							lsegmentsResult.add(segment);
						} else if (segment.endTime < program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);
							lsegmentsResult.add(segment);
						}


					} else if (segment.startTime >= program.trolley.retractables[j].startTime) {

						if (lsegmentsResult.size() > 0) {

							RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);
							int duration = segment.getDuration();
							int endTime = segment2.endTime;


							if (segment2.endTime < program.trolley.retractables[j].endTime) {
								endTime = program.trolley.retractables[j].endTime;
							}

							segment.startTime = endTime;
							segment.endTime = segment.startTime + duration;
							lsegmentsResult.add(segment);

						} else {
							int duration = segment.getDuration();
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + duration;
							lsegmentsResult.add(segment);
						}
					}

				} else {
					lsegmentsResult.add(segment);
				}

			} else if (segment.color == 3) {

				if (segment.startTime < program.trolley.retractables[j].endTime && segment.endTime >= program.trolley.retractables[j].startTime) {

					if (segment.startTime < program.trolley.retractables[j].startTime) {

						RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
						segment2.endTime = program.trolley.retractables[j].startTime;
						lsegmentsResult.add(segment2);

						if (segment.endTime >= program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							if (segment.endTime > segment.startTime) {
								lsegmentsResult.add(segment);
							}

						} else if (segment.endTime < program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							if (segment.endTime > segment.startTime) {
								lsegmentsResult.add(segment);
							}
						}



					} else if (segment.startTime >= program.trolley.retractables[j].startTime) {

						if (lsegmentsResult.size() > 0) {

							RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);
							int endTime = segment2.endTime;

							if (segment2.endTime < program.trolley.retractables[j].endTime) {
								endTime = program.trolley.retractables[j].endTime;
							}

							segment.startTime = endTime;
							if (segment.endTime > segment.startTime) {
								lsegmentsResult.add(segment);
							}

						} else {
							segment.startTime = program.trolley.retractables[j].endTime;
							if (segment.endTime > segment.startTime) {
								lsegmentsResult.add(segment);
							}
						}
					}

				} else {
					lsegmentsResult.add(segment);
				}

			}

		}


		// Same-start neighbours are removed before the colour 5 over 3 and colour 3 over 2
		// propagation below, which reads updated colours, so 5, 3, 2 becomes 5, 5, 2.
		lsegmentsResult = checkSegments(lsegmentsResult);


		//Propaga el color 5 sobre un 3 siguiente y el 3 sobre un 2 siguiente
		for (int p = 0; p < lsegmentsResult.size() - 1; p++) {
			RTZ32_Distribution_Group_Segment segment1 = lsegmentsResult.get(p);
			RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(p + 1);

			if (segment1.color == 5 && segment2.color == 3) {
				segment2.color = 5;
			} else if (segment1.color == 3 && segment2.color == 2) {
				segment2.color = 3;
			}
		}

		return lsegmentsResult;

	}

	/**
	 * Builder for type 21 groups, whose impulse positions setColor marks 1 and 15. It works like
	 * segments_type_1 with colour 15 in the place of colour 2, including the hidden-retractable
	 * check and the wrap step. drawBar draws colour 15 as dashed green on a white band.
	 */
	private List<RTZ32_Distribution_Group_Segment> segments_type_21(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lsegments, List<ImpulseGroup> limpulses) {

		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();

		int index = 0;

		// One impulse fills the cycle with colour 1.
		if (limpulses.size() == 1) {  // DEJARLO EN LO QUE HAY

			RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
			segment1.startTime = 0;
			segment1.color = 1;
			segment1.colorOrder = index + 1;
			segment1.impulseOrder = index + 1;
			segment1.endTime = program.cycle;
			lsegmentsResult.add(segment1);
			index++;

		} else if (limpulses.size() == 2) {

			RTZ32_Distribution_Group_Segment segment1;
			RTZ32_Distribution_Group_Segment segment2;
			RTZ32_Distribution_Group_Segment segment3;

			ImpulseGroup impulseGroup1 = limpulses.get(0);
			ImpulseGroup impulseGroup2 = limpulses.get(1);

			switch (impulseGroup1.color) {
				case 1:
					switch (impulseGroup2.color) {
						case 1:
							segment1 = new RTZ32_Distribution_Group_Segment();
							segment1.startTime = 0;
							segment1.color = 1;
							segment1.colorOrder = index + 1;
							segment1.impulseOrder = index + 1;
							segment1.endTime = program.cycle;
							lsegmentsResult.add(segment1);
							index++;
							break;
						// Example: cycle 100 with 1@20 and 15@98 gives dif 1, so [20,98] colour 1,
						// [98,100] and [0,1] colour 15, and [1,20] colour 3. The break leaves the
						// switch before the fits-inside code further down.
						case 15:
							segment1 = new RTZ32_Distribution_Group_Segment();
							segment1.startTime = impulseGroup1.impulse;
							segment1.color = 1;
							segment1.colorOrder = index + 1;
							segment1.impulseOrder = index + 1;
							segment1.endTime = impulseGroup2.impulse;
							lsegmentsResult.add(segment1);
							index++;

							if (impulseGroup2.impulse + 3 > program.cycle) {
								int dif = (impulseGroup2.impulse + 3) - program.cycle;
								segment2 = new RTZ32_Distribution_Group_Segment();
								segment2.startTime = impulseGroup2.impulse;
								segment2.color = 15;
								segment2.colorOrder = index + 1;
								segment2.impulseOrder = index + 1;
								segment2.endTime = program.cycle;
								lsegmentsResult.add(segment2);
								index++;

								RTZ32_Distribution_Group_Segment segment_2 = new RTZ32_Distribution_Group_Segment();
								segment_2.startTime = 0;
								segment_2.color = 15;
								segment_2.colorOrder = index + 1;
								segment_2.impulseOrder = index + 1;
								segment_2.endTime = dif;
								lsegmentsResult.add(segment_2);
								index++;

								segment3 = new RTZ32_Distribution_Group_Segment();
								segment3.startTime = dif;
								segment3.color = 3;
								segment3.colorOrder = index + 1;
								segment3.impulseOrder = index + 1;
								segment3.endTime = segment1.startTime;
								lsegmentsResult.add(segment3);
								index++;


								if (segment1.startTime == 0) {
									lsegmentsResult.remove(segment_2);
									lsegmentsResult.remove(segment3);
								}

								break;

							} else if (impulseGroup2.impulse + 3 == program.cycle) {
								segment2 = new RTZ32_Distribution_Group_Segment();
								segment2.startTime = impulseGroup2.impulse;
								segment2.color = 15;
								segment2.colorOrder = index + 1;
								segment2.impulseOrder = index + 1;
								segment2.endTime = impulseGroup2.impulse + 3;
								lsegmentsResult.add(segment2);
								index++;

								segment3 = new RTZ32_Distribution_Group_Segment();
								segment3.startTime = 0;
								segment3.color = 3;
								segment3.colorOrder = index + 1;
								segment3.impulseOrder = index + 1;
								segment3.endTime = segment1.startTime;
								lsegmentsResult.add(segment3);
								index++;

								if (segment1.startTime == 0) {
									lsegmentsResult.remove(segment3);
								}


								break;
							}


							// Reached only when the colour 15 ends before the cycle end. Example:
							// 1@20 and 15@60 in cycle 100 give [20,60] colour 1, [60,63] colour
							// 15, [63,100] colour 3 and [0,20] colour 3. With a hidden retractable
							// starting at 63, the colour 15 instead runs to 100 and no colour 3 is
							// added.
							segment2 = new RTZ32_Distribution_Group_Segment();
							segment2.startTime = impulseGroup2.impulse;
							segment2.color = 15;
							segment2.colorOrder = index + 1;
							segment2.impulseOrder = index + 1;
							segment2.endTime = impulseGroup2.impulse + 3;
							lsegmentsResult.add(segment2);
							index++;

							if (isStartRetractableNoVisible(impulseGroup2.impulse + 3, program.trolley.retractables)) {
									segment2.endTime = program.cycle;
							} else {
								segment3 = new RTZ32_Distribution_Group_Segment();
								segment3.startTime = impulseGroup2.impulse + 3;
								segment3.color = 3;
								segment3.colorOrder = index + 1;
								segment3.impulseOrder = index + 1;
								segment3.endTime = program.cycle;
								lsegmentsResult.add(segment3);
								index++;

								if (segment1.startTime > 0) {
									RTZ32_Distribution_Group_Segment segment_1 = new RTZ32_Distribution_Group_Segment();
									segment_1.startTime = 0;
									segment_1.color = 3;
									segment_1.colorOrder = index + 1;
									segment_1.impulseOrder = index + 1;
									segment_1.endTime = segment1.startTime;
									lsegmentsResult.add(segment_1);
									index++;
								}
							}
							break;
						default:
							break;
					}
					break;
				// Example: 15@10 and 1@40 in cycle 100 give [10,13] colour 15, [13,40] colour 3
				// and [40,100] colour 1. The wrap step then prepends colour 1 [0,10], because the
				// tail is colour 1 and the first segment is not.
				case 15:
					switch (impulseGroup2.color) {
						case 1:
							segment1 = new RTZ32_Distribution_Group_Segment();
							segment1.startTime = impulseGroup1.impulse;
							segment1.color = 15;
							segment1.colorOrder = index + 1;
							segment1.impulseOrder = index + 1;
							segment1.endTime = impulseGroup1.impulse + 3;
							lsegmentsResult.add(segment1);
							index++;

							segment2 = new RTZ32_Distribution_Group_Segment();
							segment2.startTime = impulseGroup1.impulse + 3;
							segment2.color = 3;
							segment2.colorOrder = index + 1;
							segment2.impulseOrder = index + 1;
							segment2.endTime = impulseGroup2.impulse;
							lsegmentsResult.add(segment2);
							index++;

							segment3 = new RTZ32_Distribution_Group_Segment();
							segment3.startTime = impulseGroup2.impulse;
							segment3.color = 1;
							segment3.colorOrder = index + 1;
							segment3.impulseOrder = index + 1;
							segment3.endTime = program.cycle;
							lsegmentsResult.add(segment3);
							index++;
							break;
						// Two colour 15 impulses give colour 1 across the whole cycle.
						case 15:
							segment1 = new RTZ32_Distribution_Group_Segment();
							segment1.startTime = 0;
							segment1.color = 1;
							segment1.colorOrder = index + 1;
							segment1.impulseOrder = index + 1;
							segment1.endTime = program.cycle;
							lsegmentsResult.add(segment1);
							index++;
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}


		}

		//Ordenamos por startTime
		Collections.sort(lsegmentsResult, new Comparator<RTZ32_Distribution_Group_Segment>() {

			@Override
			public int compare(RTZ32_Distribution_Group_Segment o1,
					RTZ32_Distribution_Group_Segment o2) {
				if (o1.startTime < o2.startTime) {
					return -1;
				} else if (o1.startTime > o2.startTime) {
					return 1;
				}
				return 0;
			}

		});
		// Two impulses with colours other than 1 or 15, or a count other than 1 or 2, give no
		// segments. Forcing the last end to the cycle closes the bar even when the sort moved a
		// shorter segment to the end.
		if (lsegmentsResult.isEmpty()) {
			return lsegmentsResult;
		}
		lsegmentsResult.get(lsegmentsResult.size() - 1).endTime = program.cycle;

		// The wrap step is chosen by colour 15 tails where the other builders use colour 2. A
		// colour 15 tail whose getDuration is below 3 is completed at the front, with colour 3
		// after it. A longer colour 15 tail gets colour 3 from 0 to the first start.
		if (lsegmentsResult.get(0).startTime > 0) {

			RTZ32_Distribution_Group_Segment lastSegment = lsegmentsResult.get(lsegmentsResult.size() - 1);

			if (lastSegment.color == 15) {
				if (lastSegment.getDuration() < 3) {

					int dif = 3 - lastSegment.getDuration();

					RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
					segment1.startTime = 0;
					segment1.color = 15;
					segment1.colorOrder = index + 1;
					segment1.impulseOrder = index + 1;
					segment1.endTime = dif;
					lsegmentsResult.add(0, segment1);


					// Index 1 is the old first segment after the insert at 0. The red filler is
					// added only when that segment is not already colour 3, and ends at its start.
					RTZ32_Distribution_Group_Segment segmentNext = lsegmentsResult.get(1);

					if (segmentNext.color != 3) {
						RTZ32_Distribution_Group_Segment segmentRed = new RTZ32_Distribution_Group_Segment();
						segmentRed.startTime = dif;
						segmentRed.color = 3;
						segmentRed.colorOrder = index + 1;
						segmentRed.impulseOrder = index + 1;
						segmentRed.endTime = lsegmentsResult.get(1).startTime;
						lsegmentsResult.add(1, segmentRed);
					}

				} else {

					RTZ32_Distribution_Group_Segment segmentRed = new RTZ32_Distribution_Group_Segment();
					segmentRed.startTime = 0;
					segmentRed.color = 3;
					segmentRed.colorOrder = index + 1;
					segmentRed.impulseOrder = index + 1;
					segmentRed.endTime = lsegmentsResult.get(0).startTime;
					lsegmentsResult.add(0, segmentRed);

				}
			} else if (lastSegment.color == lsegmentsResult.get(0).color) {
				lsegmentsResult.get(0).startTime = 0;
			} else {
				RTZ32_Distribution_Group_Segment segmentRed = new RTZ32_Distribution_Group_Segment();
				segmentRed.startTime = 0;
				segmentRed.color = lastSegment.color;
				segmentRed.colorOrder = index + 1;
				segmentRed.impulseOrder = index + 1;
				segmentRed.endTime = lsegmentsResult.get(0).startTime;
				lsegmentsResult.add(0, segmentRed);
			}
		}

		return lsegmentsResult;

	}


    // Moves the segments of a type 21 group that overlap the retractable range j to after that range,
    // then recolours adjacent segments.
    private List<RTZ32_Distribution_Group_Segment> segments_type_21_2(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, int j, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int retractable, boolean last){
        List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();

        // Only type 21 groups are handled; for another type every segment is skipped and the
        // result is empty. Colour 1 follows the colour 1 rules of segments_type_8, colour 15 its
        // colour 2 rules and colour 3 its colour 3 rules. Other colours are dropped.
        for(int k=0; k<lsegmentsAux.get(i).size(); k++){
            RTZ32_Distribution_Group_Segment segment = lsegmentsAux.get(i).get(k);
            if(group.type == 21) {
                if(segment.color == 1) {
                    if ((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime)) {
                        if (segment.startTime < program.trolley.retractables[j].startTime) {

                            RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
                            segment2.endTime = program.trolley.retractables[j].startTime;
                            lsegmentsResult.add(segment2);

                            if (segment.endTime >= program.trolley.retractables[j].endTime) {
                                segment.startTime = program.trolley.retractables[j].endTime;
                                segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);
                                lsegmentsResult.add(segment);
                            } else if (segment.endTime < program.trolley.retractables[j].endTime) {
                                segment.startTime = program.trolley.retractables[j].endTime;
                                segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);
                                lsegmentsResult.add(segment);
                            }

                        } else if (segment.startTime >= program.trolley.retractables[j].startTime) {

                            if ((segment.endTime >= program.trolley.retractables[j].endTime)) {
                                int duration = segment.getDuration();
                                segment.startTime = program.trolley.retractables[j].endTime;
                                segment.endTime = segment.startTime + duration;
                                lsegmentsResult.add(segment);
                            }
                        }
                    } else {
                        lsegmentsResult.add(segment);
                    }
                } else if(segment.color == 15) {

                    if ((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime)) {
                        if (segment.startTime < program.trolley.retractables[j].startTime) {

                            RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
                            segment2.endTime = program.trolley.retractables[j].startTime;
                            lsegmentsResult.add(segment2);

                            if (segment.endTime >= program.trolley.retractables[j].endTime) {
                                segment.startTime = program.trolley.retractables[j].endTime;
                                segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);
                                lsegmentsResult.add(segment);
                            } else if (segment.endTime < program.trolley.retractables[j].endTime) {
                                segment.startTime = program.trolley.retractables[j].endTime;
                                segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);
                                lsegmentsResult.add(segment);
                            }

                        } else if (segment.startTime >= program.trolley.retractables[j].startTime) {

                            if (lsegmentsResult.size() > 0) {
                                RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);
                                int duration = segment.getDuration();

                                int startTime = segment2.endTime;
                                if (segment2.endTime < program.trolley.retractables[j].endTime) {
                                    startTime = program.trolley.retractables[j].endTime;
                                }
                                segment.startTime = startTime;
                                segment.endTime = segment.startTime + duration;
                                lsegmentsResult.add(segment);
                            } else {
                                int duration = segment.getDuration();
                                segment.startTime = program.trolley.retractables[j].endTime;
                                segment.endTime = segment.startTime + duration;
                                lsegmentsResult.add(segment);
                            }
                        }
                    } else {
                        lsegmentsResult.add(segment);
                    }
                } else if(segment.color == 3){
                    if ((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime)) {
                        if (segment.startTime < program.trolley.retractables[j].startTime) {

                            RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
                            segment2.endTime = program.trolley.retractables[j].startTime;
                            lsegmentsResult.add(segment2);

                            if (segment.endTime >= program.trolley.retractables[j].endTime) {
                                segment.startTime = program.trolley.retractables[j].endTime;
                                if(segment.endTime > segment.startTime){
                                    lsegmentsResult.add(segment);
                                }
                            } else if (segment.endTime < program.trolley.retractables[j].endTime) {
                                segment.startTime = program.trolley.retractables[j].endTime;
                                if(segment.endTime > segment.startTime){
                                    lsegmentsResult.add(segment);
                                }
                            }

                        } else if (segment.startTime >= program.trolley.retractables[j].startTime) {

                            if (lsegmentsResult.size() > 0) {
                                RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);

                                int startTime = segment2.endTime;
                                if (segment2.endTime < program.trolley.retractables[j].endTime) {
                                    startTime = program.trolley.retractables[j].endTime;
                                }
                                segment.startTime = startTime;
                                if(segment.endTime > segment.startTime){
                                    lsegmentsResult.add(segment);
                                }
                            } else {
                                segment.startTime = program.trolley.retractables[j].endTime;
                                if(segment.endTime > segment.startTime){
                                    lsegmentsResult.add(segment);
                                }
                            }
                        }
                    } else {
                        lsegmentsResult.add(segment);
                    }
                }
            }
        }

        lsegmentsResult = checkSegments(lsegmentsResult);


        // Recolours in list order: colour 3 after colour 1 becomes 1, and colour 15 after colour 3
        // becomes 3. Updated colours are read, so 1, 3, 15 ends as 1, 1, 15, because the middle
        // entry is already 1 when the last pair is checked.
        for(int p=0; p<lsegmentsResult.size()-1; p++){
            RTZ32_Distribution_Group_Segment segment = lsegmentsResult.get(p);
            RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(p+1);

            if(segment.color == 1 && segment2.color == 3){
                segment2.color = 1;
            } else if(segment.color == 3 && segment2.color == 15){
                segment2.color = 3;
            }
        }
        return lsegmentsResult;
    }

    // Moves the segments of a type 22 group that overlap the retractable range j to after that range,
    // then recolours adjacent segments.
    private List<RTZ32_Distribution_Group_Segment> segments_type_22(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, int j, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int retractable, boolean last){
        // Shift rules for colours 9, 7, 3 and 10, with no group type check. Colours 9 and 10
        // follow the colour 1 rules of segments_type_8, 7 follows its colour 2 rules and 3 its
        // colour 3 rules; other colours are dropped. drawBar draws these codes as two-band bars,
        // except colour 3, which is solid red.
        List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();

        for(int k=0; k<lsegmentsAux.get(i).size(); k++){
            RTZ32_Distribution_Group_Segment segment = lsegmentsAux.get(i).get(k);
            if(segment.color == 9) {
                if ((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime)) {
                    if (segment.startTime < program.trolley.retractables[j].startTime) {

                        RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
                        segment2.endTime = program.trolley.retractables[j].startTime;
                        lsegmentsResult.add(segment2);

                        if (segment.endTime >= program.trolley.retractables[j].endTime) {
                            segment.startTime = program.trolley.retractables[j].endTime;
                            segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);
                            lsegmentsResult.add(segment);
                        } else if (segment.endTime < program.trolley.retractables[j].endTime) {
                            segment.startTime = program.trolley.retractables[j].endTime;
                            segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);
                            lsegmentsResult.add(segment);
                        }

                    } else if (segment.startTime >= program.trolley.retractables[j].startTime) {

                        if ((segment.endTime >= program.trolley.retractables[j].endTime)) {
                            int duration = segment.getDuration();
                            segment.startTime = program.trolley.retractables[j].endTime;
                            segment.endTime = segment.startTime + duration;
                            lsegmentsResult.add(segment);
                        }
                    }
                } else {
                    lsegmentsResult.add(segment);
                }
            }
            else if(segment.color == 7) {

                if ((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime)) {
                    if (segment.startTime < program.trolley.retractables[j].startTime) {

                        RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
                        segment2.endTime = program.trolley.retractables[j].startTime;
                        lsegmentsResult.add(segment2);

                        if (segment.endTime >= program.trolley.retractables[j].endTime) {
                            segment.startTime = program.trolley.retractables[j].endTime;
                            segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);
                            lsegmentsResult.add(segment);
                        } else if (segment.endTime < program.trolley.retractables[j].endTime) {
                            segment.startTime = program.trolley.retractables[j].endTime;
                            segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);
                            lsegmentsResult.add(segment);
                        }

                    } else if (segment.startTime >= program.trolley.retractables[j].startTime) {

                        if (lsegmentsResult.size() > 0) {
                            RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);
                            int duration = segment.getDuration();

                            int startTime = segment2.endTime;
                            if (segment2.endTime < program.trolley.retractables[j].endTime) {
                                startTime = program.trolley.retractables[j].endTime;
                            }
                            segment.startTime = startTime;
                            segment.endTime = segment.startTime + duration;
                            lsegmentsResult.add(segment);
                        } else {
                            int duration = segment.getDuration();
                            segment.startTime = program.trolley.retractables[j].endTime;
                            segment.endTime = segment.startTime + duration;
                            lsegmentsResult.add(segment);
                        }
                    }
                } else {
                    lsegmentsResult.add(segment);
                }
            } else if(segment.color == 3){
                if ((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime)) {
                    if (segment.startTime < program.trolley.retractables[j].startTime) {

                        RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
                        segment2.endTime = program.trolley.retractables[j].startTime;
                        lsegmentsResult.add(segment2);

                        if (segment.endTime >= program.trolley.retractables[j].endTime) {
                            segment.startTime = program.trolley.retractables[j].endTime;
                            if(segment.endTime > segment.startTime){
                                lsegmentsResult.add(segment);
                            }
                        } else if (segment.endTime < program.trolley.retractables[j].endTime) {
                            segment.startTime = program.trolley.retractables[j].endTime;
                            if(segment.endTime > segment.startTime) {
                                lsegmentsResult.add(segment);
                            }
                        }

                    } else if (segment.startTime >= program.trolley.retractables[j].startTime) {

                        if (lsegmentsResult.size() > 0) {
                            RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);
                            int startTime = segment2.endTime;
                            if (segment2.endTime < program.trolley.retractables[j].endTime) {
                                startTime = program.trolley.retractables[j].endTime;
                            }
                            segment.startTime = startTime;
                            if(segment.endTime > segment.startTime) {
                                lsegmentsResult.add(segment);
                            }
                        } else {
                            segment.startTime = program.trolley.retractables[j].endTime;
                            if(segment.endTime > segment.startTime) {
                                lsegmentsResult.add(segment);
                            }
                        }
                    }
                } else {
                    lsegmentsResult.add(segment);
                }
            } else if(segment.color == 10){
                if ((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime)) {
                    if (segment.startTime < program.trolley.retractables[j].startTime) {

                        RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
                        segment2.endTime = program.trolley.retractables[j].startTime;
                        lsegmentsResult.add(segment2);

                        if (segment.endTime >= program.trolley.retractables[j].endTime) {
                            segment.startTime = program.trolley.retractables[j].endTime;
                            segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);
                            lsegmentsResult.add(segment);
                        } else if (segment.endTime < program.trolley.retractables[j].endTime) {
                            segment.startTime = program.trolley.retractables[j].endTime;
                            segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);
                            lsegmentsResult.add(segment);
                        }

                    } else if (segment.startTime >= program.trolley.retractables[j].startTime) {

                        if ((segment.endTime >= program.trolley.retractables[j].endTime)) {
                            int duration = segment.getDuration();
                            segment.startTime = program.trolley.retractables[j].endTime;
                            segment.endTime = segment.startTime + duration;
                            lsegmentsResult.add(segment);
                        }
                    }
                } else {
                    lsegmentsResult.add(segment);
                }
            }
        }

        lsegmentsResult = checkSegments(lsegmentsResult);


        // Colour 3 after 9 becomes 9, and colour 10 after 3 becomes 3, reading updated colours.
        // Example: 9, 3, 10 becomes 9, 9, 10, because the middle entry is 9 by the time the last
        // pair is checked.
        for(int p=0; p<lsegmentsResult.size()-1; p++){
            RTZ32_Distribution_Group_Segment segment = lsegmentsResult.get(p);
            RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(p+1);

            if(segment.color == 9 && segment2.color == 3){
                segment2.color = 9;
            } else if(segment.color == 3 && segment2.color == 10){
                segment2.color = 3;
            }
        }
        return lsegmentsResult;
    }


    // Splits or shifts the segments of group i so that they skip the retractable j
    private List<RTZ32_Distribution_Group_Segment> segments_type_23(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, int j, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int offset, boolean lastRetractable) {

        // Shift rules for colours 1, 15, 3 and 4. Colours 1 and 4 follow the colour 1 rules of
        // segments_type_8, 15 follows its colour 2 rules and 3 its colour 3 rules; other colours
        // are dropped. segmento and segmento2 are reused across iterations, and each branch
        // assigns them before use.
        RTZ32_Distribution_Group_Segment segmento = null;
        RTZ32_Distribution_Group_Segment segmento2 = null;
        List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();
        for (int k = 0; k < lsegmentsAux.get(i).size(); k++) {
            segmento = lsegmentsAux.get(i).get(k);
            if (segmento.color == 1) {
                if (segmento.startTime < program.trolley.retractables[j].endTime && segmento.endTime >= program.trolley.retractables[j].startTime) {
                    if (segmento.startTime < program.trolley.retractables[j].startTime) {
                        segmento2 = Serialization.clone(segmento);
                        segmento2.endTime = program.trolley.retractables[j].startTime;
                        lsegmentsResult.add(segmento2);
                        if (segmento.endTime >= program.trolley.retractables[j].endTime) {
                            segmento.startTime = program.trolley.retractables[j].endTime;
                            segmento.endTime = segmento.startTime + (segmento.endTime - program.trolley.retractables[j].endTime);
                            lsegmentsResult.add(segmento);
                        } else if (segmento.endTime < program.trolley.retractables[j].endTime) {
                            segmento.startTime = program.trolley.retractables[j].endTime;
                            segmento.endTime = segmento.startTime + (segmento.endTime - program.trolley.retractables[j].startTime);
                            lsegmentsResult.add(segmento);
                        }
                    } else {
                        if (segmento.startTime >= program.trolley.retractables[j].startTime && segmento.endTime >= program.trolley.retractables[j].endTime) {
                            int duracion = segmento.getDuration();
                            segmento.startTime = program.trolley.retractables[j].endTime;
                            segmento.endTime = segmento.startTime + duracion;
                            lsegmentsResult.add(segmento);
                        }
                    }
                } else {
                    lsegmentsResult.add(segmento);
                }
            } else if (segmento.color == 15) {
                if (segmento.startTime < program.trolley.retractables[j].endTime && segmento.endTime >= program.trolley.retractables[j].startTime) {

                    if (segmento.startTime < program.trolley.retractables[j].startTime) {
                        segmento2 = Serialization.clone(segmento);
                        segmento2.endTime = program.trolley.retractables[j].startTime;
                        lsegmentsResult.add(segmento2);
                        if (segmento.endTime >= program.trolley.retractables[j].endTime) {
                            segmento.startTime = program.trolley.retractables[j].endTime;
                            segmento.endTime = segmento.startTime + (segmento.endTime - program.trolley.retractables[j].endTime);
                            lsegmentsResult.add(segmento);
                        } else if (segmento.endTime < program.trolley.retractables[j].endTime) {
                            segmento.startTime = program.trolley.retractables[j].endTime;
                            segmento.endTime = segmento.startTime + (segmento.endTime - program.trolley.retractables[j].startTime);
                            lsegmentsResult.add(segmento);
                        }
                    } else {
                        if (segmento.startTime >= program.trolley.retractables[j].startTime) {
                            if (lsegmentsResult.size() > 0) {
                                RTZ32_Distribution_Group_Segment last = lsegmentsResult.get(lsegmentsResult.size() - 1);
                                int duracion = segmento.getDuration();
                                int inic = last.endTime;
                                if (last.endTime < program.trolley.retractables[j].endTime) {
                                    inic = program.trolley.retractables[j].endTime;
                                }
                                segmento.startTime = inic;
                                segmento.endTime = segmento.startTime + duracion;
                                lsegmentsResult.add(segmento);
                            } else {

                                int duracion = segmento.getDuration();
                                segmento.startTime = program.trolley.retractables[j].endTime;
                                segmento.endTime = segmento.startTime + duracion;
                                lsegmentsResult.add(segmento);
                            }
                        }
                    }
                } else {
                    lsegmentsResult.add(segmento);
                }
            } else if (segmento.color == 3) {
                if (segmento.startTime < program.trolley.retractables[j].endTime && segmento.endTime >= program.trolley.retractables[j].startTime) {
                    if (segmento.startTime < program.trolley.retractables[j].startTime) {
                        segmento2 = Serialization.clone(segmento);
                        segmento2.endTime = program.trolley.retractables[j].startTime;
                        lsegmentsResult.add(segmento2);
                        if (segmento.endTime >= program.trolley.retractables[j].endTime) {
                            segmento.startTime = program.trolley.retractables[j].endTime;
                            if (segmento.endTime > segmento.startTime) {
                                lsegmentsResult.add(segmento);
                            }
                        } else if (segmento.endTime < program.trolley.retractables[j].endTime) {
                            segmento.startTime = program.trolley.retractables[j].endTime;
                            if (segmento.endTime > segmento.startTime) {
                                lsegmentsResult.add(segmento);
                            }
                        }
                    } else {
                        if (segmento.startTime >= program.trolley.retractables[j].startTime) {
                            if (lsegmentsResult.size() > 0) {
                                RTZ32_Distribution_Group_Segment last = lsegmentsResult.get(lsegmentsResult.size() - 1);
                                int inic = last.endTime;
                                if (last.endTime < program.trolley.retractables[j].endTime) {
                                    inic = program.trolley.retractables[j].endTime;
                                }
                                segmento.startTime = inic;
                                if (segmento.endTime > segmento.startTime) {
                                    lsegmentsResult.add(segmento);
                                }
                            } else {
                                segmento.startTime = program.trolley.retractables[j].endTime;
                                if (segmento.endTime > segmento.startTime) {
                                    lsegmentsResult.add(segmento);
                                }
                            }
                        }
                    }
                } else {
                    lsegmentsResult.add(segmento);
                }
            } else if (segmento.color == 4) {
                if (segmento.startTime < program.trolley.retractables[j].endTime && segmento.endTime >= program.trolley.retractables[j].startTime) {
                    if (segmento.startTime < program.trolley.retractables[j].startTime) {
                        segmento2 = Serialization.clone(segmento);
                        segmento2.endTime = program.trolley.retractables[j].startTime;
                        lsegmentsResult.add(segmento2);
                        if (segmento.endTime >= program.trolley.retractables[j].endTime) {
                            segmento.startTime = program.trolley.retractables[j].endTime;
                            segmento.endTime = segmento.startTime + (segmento.endTime - program.trolley.retractables[j].endTime);
                            lsegmentsResult.add(segmento);
                        } else if (segmento.endTime < program.trolley.retractables[j].endTime) {
                            segmento.startTime = program.trolley.retractables[j].endTime;
                            segmento.endTime = segmento.startTime + (segmento.endTime - program.trolley.retractables[j].startTime);
                            lsegmentsResult.add(segmento);
                        }
                    } else {
                        if (segmento.startTime >= program.trolley.retractables[j].startTime && segmento.endTime >= program.trolley.retractables[j].endTime) {
                            int duracion = segmento.getDuration();
                            segmento.startTime = program.trolley.retractables[j].endTime;
                            segmento.endTime = segmento.startTime + duracion;
                            lsegmentsResult.add(segmento);
                        }
                    }
                } else {
                    lsegmentsResult.add(segmento);
                }
            }
        }

        lsegmentsResult = checkSegments(lsegmentsResult);

        // Same recolouring as segments_type_21_2: colour 3 after 1 becomes 1, and colour 15 after
        // 3 becomes 3. Colour 4 entries are never recoloured here, so 1, 4, 3 keeps its 3.
        for (int k = 0; k < lsegmentsResult.size() - 1; k++) {
            RTZ32_Distribution_Group_Segment actual = lsegmentsResult.get(k);
            RTZ32_Distribution_Group_Segment siguiente = lsegmentsResult.get(k + 1);
            if (actual.color == 1 && siguiente.color == 3) {
                siguiente.color = 1;
            } else if (actual.color == 3 && siguiente.color == 15) {
                siguiente.color = 3;
            }
        }

        return lsegmentsResult;
    }

    /**
     * Builder shared by type 30 and type 40 groups, whose impulses setColor alternates between
     * colours 1 and 4. Each colour 1 impulse is preceded by 9 steps of colour 10 and 3 of colour
     * 14 and opens a colour 1 segment. Each later colour 4 impulse closes the open segment, then
     * adds 3 steps of colour 4 and an open colour 3.
     */
    private List<RTZ32_Distribution_Group_Segment> segments_type_30(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lsegments, List<ImpulseGroup> limpulses, boolean todasOcultas) {

        List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();

        // With every non-empty retractable hidden, the whole row is a single colour 3 segment over
        // the cycle, and impulses are ignored.
        if (todasOcultas) {
            RTZ32_Distribution_Group_Segment segmento = new RTZ32_Distribution_Group_Segment();
            segmento.startTime = 0;
            segmento.color = 3;
            segmento.colorOrder = 1;
            segmento.impulseOrder = 1;
            segmento.endTime = program.cycle;
            lsegmentsResult.add(segmento);
            return lsegmentsResult;
        }

        int contColor = 0;

        for (int k = 0; k < limpulses.size(); k++) {
            ImpulseGroup impulso = limpulses.get(k);

            if (impulso.color == 1) {
                // 9 units of color 10 and 3 units of color 14 before the impulse, wrapping to the end of the cycle when negative
                int inicio = impulso.impulse - 12;
                // The lead-in fits inside the cycle. Example: impulse 1@40 gives colour 10
                // [28,37], colour 14 [37,40], and colour 1 from 40 with its end left at 0 for now.
                if (inicio >= 0) {
                    int fin = inicio + 9;
                    RTZ32_Distribution_Group_Segment segmento = new RTZ32_Distribution_Group_Segment();
                    segmento.startTime = inicio;
                    segmento.color = 10;
                    segmento.colorOrder = contColor + 1;
                    segmento.impulseOrder = contColor + 1;
                    segmento.endTime = fin;
                    lsegmentsResult.add(segmento);

                    contColor++;
                    segmento = new RTZ32_Distribution_Group_Segment();
                    segmento.startTime = fin;
                    segmento.color = 14;
                    segmento.colorOrder = contColor + 1;
                    segmento.impulseOrder = contColor + 1;
                    segmento.endTime = impulso.impulse;
                    lsegmentsResult.add(segmento);

                    contColor++;
                    segmento = new RTZ32_Distribution_Group_Segment();
                    segmento.startTime = impulso.impulse;
                    segmento.color = 1;
                    segmento.colorOrder = contColor + 1;
                    segmento.impulseOrder = contColor + 1;
                    segmento.endTime = 0;
                    lsegmentsResult.add(segmento);

                    contColor++;
                } else if (inicio < 0) {
                    // The lead-in crosses the cycle start. Example: cycle 100 with 1@5 gives
                    // inicio -7 and fin 2, so colour 10 [0,2], colour 14 [2,5], an open colour 1
                    // from 5, and colour 10 [93,100] for the part before the start.
                    int fin = inicio + 9;
                    if (fin >= 0) {
                        RTZ32_Distribution_Group_Segment segmento = new RTZ32_Distribution_Group_Segment();
                        segmento.startTime = 0;
                        segmento.color = 10;
                        segmento.colorOrder = contColor + 1;
                        segmento.impulseOrder = contColor + 1;
                        segmento.endTime = fin;
                        lsegmentsResult.add(segmento);

                        contColor++;
                        segmento = new RTZ32_Distribution_Group_Segment();
                        segmento.startTime = fin;
                        segmento.color = 14;
                        segmento.colorOrder = contColor + 1;
                        segmento.impulseOrder = contColor + 1;
                        segmento.endTime = impulso.impulse;
                        lsegmentsResult.add(segmento);

                        contColor++;
                        segmento = new RTZ32_Distribution_Group_Segment();
                        segmento.startTime = impulso.impulse;
                        segmento.color = 1;
                        segmento.colorOrder = contColor + 1;
                        segmento.impulseOrder = contColor + 1;
                        segmento.endTime = 0;
                        lsegmentsResult.add(segmento);

                        contColor++;

                        segmento = new RTZ32_Distribution_Group_Segment();
                        segmento.startTime = program.cycle + inicio;
                        segmento.color = 10;
                        segmento.colorOrder = contColor + 1;
                        segmento.impulseOrder = contColor + 1;
                        segmento.endTime = program.cycle;
                        // Goes before the open color 1, which stays the last added for a color 4
                        // impulse to close.
                        lsegmentsResult.add(lsegmentsResult.size() - 1, segmento);

                        contColor++;

                    } else {
                        // The whole lead-in wraps, when the impulse is below 3. Example: cycle 100
                        // with 1@2 gives inicio -10, so colour 10 [90,99], colour 14 starting at
                        // 99 with end 2, and an open colour 1 from 2.
                        RTZ32_Distribution_Group_Segment segmento = new RTZ32_Distribution_Group_Segment();
                        segmento.startTime = program.cycle + inicio;
                        segmento.color = 10;
                        segmento.colorOrder = contColor + 1;
                        segmento.impulseOrder = contColor + 1;
                        segmento.endTime = segmento.startTime + 9;
                        lsegmentsResult.add(segmento);

                        contColor++;
                        segmento = new RTZ32_Distribution_Group_Segment();
                        segmento.startTime = program.cycle + inicio + 9;
                        segmento.color = 14;
                        segmento.colorOrder = contColor + 1;
                        segmento.impulseOrder = contColor + 1;
                        segmento.endTime = impulso.impulse;
                        lsegmentsResult.add(segmento);

                        contColor++;
                        segmento = new RTZ32_Distribution_Group_Segment();
                        segmento.startTime = impulso.impulse;
                        segmento.color = 1;
                        segmento.colorOrder = contColor + 1;
                        segmento.impulseOrder = contColor + 1;
                        segmento.endTime = 0;
                        lsegmentsResult.add(segmento);

                        contColor++;
                    }

                }
            } else if (impulso.color == 4) {
                // A colour 4 impulse that comes first after sorting adds only a colour 3 segment
                // at 0 with end 0, to be closed later. Its own time is not used.
                if (k == 0) {
                    RTZ32_Distribution_Group_Segment segmento = new RTZ32_Distribution_Group_Segment();
                    segmento.startTime = 0;
                    segmento.color = 3;
                    segmento.colorOrder = contColor + 1;
                    segmento.impulseOrder = contColor + 1;
                    segmento.endTime = 0;
                    lsegmentsResult.add(segmento);

                    contColor++;
                } else {

                    // Any other colour 4 impulse ends the segment added last, normally the open
                    // colour 1, at this impulse. Colour 4 then runs for 3 steps and colour 3
                    // follows, open unless this is the last impulse. Example: 1@40 then 4@70 give
                    // colour 1 [40,70], colour 4 [70,73] and colour 3 from 73.
                    RTZ32_Distribution_Group_Segment segmento = new RTZ32_Distribution_Group_Segment();
                    segmento.startTime = impulso.impulse;
                    segmento.color = 4;
                    segmento.colorOrder = contColor + 1;
                    segmento.impulseOrder = contColor + 1;
                    segmento.endTime = impulso.impulse + 3;
                    if (lsegmentsResult.size() > 0) {
                        lsegmentsResult.get(lsegmentsResult.size() - 1).endTime = impulso.impulse;
                    }
                    lsegmentsResult.add(segmento);

                    contColor++;
                    segmento = new RTZ32_Distribution_Group_Segment();
                    segmento.startTime = impulso.impulse + 3;
                    segmento.color = 3;
                    segmento.colorOrder = contColor + 1;
                    segmento.impulseOrder = contColor + 1;
                    segmento.endTime = 0;

                    if (k == limpulses.size() - 1) {
                        segmento.endTime = program.cycle;
                    }

                    lsegmentsResult.add(segmento);

                    contColor++;
                }
            }
        }

        Collections.sort(lsegmentsResult, new Comparator<RTZ32_Distribution_Group_Segment>() {
            @Override
            public int compare(RTZ32_Distribution_Group_Segment s1, RTZ32_Distribution_Group_Segment s2) {
                if (s1.startTime < s2.startTime) {
                    return -1;
                } else if (s1.startTime > s2.startTime) {
                    return +1;
                } else {
                    return 0;
                }
            }
        });

        // The latest segment is forced to the cycle end. Other ends still at 0 are filled later by
        // retractables from the next start.
        lsegmentsResult.get(lsegmentsResult.size() - 1).endTime = program.cycle;

        // Fill the start of the cycle with what carries over from the last segment
        if (lsegmentsResult.get(0).startTime > 0) {
            // A colour 4 tail whose getDuration is below 3 is completed at 0, followed by colour 3
            // up to the first start unless that is already colour 3. A colour 4 tail of 3 or more
            // adds nothing. Any other tail pulls the first segment to 0 when the colours match, or
            // is repeated as [0, first start].
            RTZ32_Distribution_Group_Segment segmentoUltimo = lsegmentsResult.get(lsegmentsResult.size() - 1);
            if (segmentoUltimo.color == 4) {

                if (segmentoUltimo.getDuration() < 3) {
                    int dif = 3 - segmentoUltimo.getDuration();
                    RTZ32_Distribution_Group_Segment segmento2 = new RTZ32_Distribution_Group_Segment();
                    segmento2.startTime = 0;
                    segmento2.color = 4;
                    segmento2.colorOrder = contColor + 1;
                    segmento2.impulseOrder = contColor + 1;
                    segmento2.endTime = dif;
                    lsegmentsResult.add(0, segmento2);

                    RTZ32_Distribution_Group_Segment segmentoSiguiente = lsegmentsResult.get(1);
                    if (segmentoSiguiente.color != 3) {
                        RTZ32_Distribution_Group_Segment segmento3 = new RTZ32_Distribution_Group_Segment();
                        segmento3.startTime = dif;
                        segmento3.color = 3;
                        segmento3.colorOrder = contColor + 1;
                        segmento3.impulseOrder = contColor + 1;
                        segmento3.endTime = lsegmentsResult.get(1).startTime;
                        lsegmentsResult.add(1, segmento3);
                    }

                }

            } else {
                if (segmentoUltimo.color == lsegmentsResult.get(0).color) {
                    lsegmentsResult.get(0).startTime = 0;
                } else {
                    RTZ32_Distribution_Group_Segment segmento2 = new RTZ32_Distribution_Group_Segment();
                    segmento2.startTime = 0;
                    segmento2.color = segmentoUltimo.color;
                    segmento2.colorOrder = contColor + 1;
                    segmento2.impulseOrder = contColor + 1;
                    segmento2.endTime = lsegmentsResult.get(0).startTime;
                    lsegmentsResult.add(0, segmento2);
                }
            }
        }

        // Colour 4 directly after colour 3 is recoloured 3, reading the previous entry after any
        // change, so 3, 4, 4 becomes 3, 3, 3.
        for (int k = 0; k < lsegmentsResult.size() - 1; k++) {
            RTZ32_Distribution_Group_Segment segmento = lsegmentsResult.get(k);
            RTZ32_Distribution_Group_Segment segmento2 = lsegmentsResult.get(k + 1);
            if (segmento.color == 3 && segmento2.color == 4) {
                segmento2.color = segmento.color;
            }
        }

        return lsegmentsResult;
    }


	/**
	 * Calculamos los segmentos del grupo para programas de tipo 30-2. Trabajamos con
	 * los segmentos del grupo y los desplazamos cuando se solapan con la zona
	 * retractil j del carro.
	 */
	private List<RTZ32_Distribution_Group_Segment> segments_type_30_2(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, int j, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int offset, boolean lastRetractable) {
		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();
		// Colour 1 follows the colour 1 rules of segments_type_8, except that one starting inside
		// the window is moved even when it ends inside it. Colour 4 follows its colour 2 rules,
		// and colours 3, 10 and 14 follow its colour 3 rules, with the pieces cut from a colour 10
		// segment that starts before the window turning colour 3. Other colours are dropped.
		for (int k = 0; k < lsegmentsAux.get(i).size(); k++) {
			RTZ32_Distribution_Group_Segment segment = lsegmentsAux.get(i).get(k);
			
			// Segmentos de color 1. Si se cruzan con la zona, dejamos el tramo anterior a
			// la zona y movemos el resto detras de ella.
			if (segment.color == 1) {
				if (segment.startTime < program.trolley.retractables[j].endTime && segment.endTime >= program.trolley.retractables[j].startTime) {
					if (segment.startTime < program.trolley.retractables[j].startTime) {
						RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
						segment2.endTime = program.trolley.retractables[j].startTime;
						lsegmentsResult.add(segment2);
						if (segment.endTime >= program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);
							lsegmentsResult.add(segment);
						}
						else if (segment.endTime < program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);
							lsegmentsResult.add(segment);
						}
					}
					else if (segment.startTime >= program.trolley.retractables[j].startTime) {
						// Example: window [20,30] with colour 1 [22,26]: the start becomes 30 and
						// the getDuration is kept.
						int duration = segment.getDuration();
						segment.startTime = program.trolley.retractables[j].endTime;
						segment.endTime = segment.startTime + duration;
						lsegmentsResult.add(segment);
					}
				}
				// No se cruza con la zona. Lo dejamos tal cual.
				else {
					lsegmentsResult.add(segment);
				}
			}
			
			// Segmentos de color 4. Si se cruzan con la zona, dejamos el tramo anterior a
			// la zona y movemos el resto detras de ella o del ultimo segmento anadido.
			// Si no se cruza con la zona lo dejamos tal cual.
			else if (segment.color == 4) {
				if (segment.startTime < program.trolley.retractables[j].endTime && segment.endTime >= program.trolley.retractables[j].startTime) {
					if (segment.startTime < program.trolley.retractables[j].startTime) {
						RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
						segment2.endTime = program.trolley.retractables[j].startTime;
						lsegmentsResult.add(segment2);
						if (segment.endTime >= program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);
							lsegmentsResult.add(segment);
						}
						else if (segment.endTime < program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);
							lsegmentsResult.add(segment);
						}
					}
					else if (segment.startTime >= program.trolley.retractables[j].startTime) {
						if (lsegmentsResult.size() > 0) {
							RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);
							int duration = segment.getDuration();
							int endTime = segment2.endTime;
							if (segment2.endTime < program.trolley.retractables[j].endTime) {
								endTime = program.trolley.retractables[j].endTime;
							}
							
							segment.startTime = endTime;
							segment.endTime = segment.startTime + duration;
							lsegmentsResult.add(segment);
						}
						else {
							int duration = segment.getDuration();
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + duration;
							lsegmentsResult.add(segment);
						}
					}
				}
				// No se cruza con la zona. Lo dejamos tal cual.
				else {
					lsegmentsResult.add(segment);
				}
			}
			
			// Segmentos de color 3. Si se cruzan con la zona, dejamos el tramo anterior a
			// la zona y recortamos el resto para que empiece detras de ella.
			else if (segment.color == 3) {
				if (segment.startTime < program.trolley.retractables[j].endTime && segment.endTime >= program.trolley.retractables[j].startTime) {
					if (segment.startTime < program.trolley.retractables[j].startTime) {
						RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
						segment2.endTime = program.trolley.retractables[j].startTime;
						lsegmentsResult.add(segment2);
						if (segment.endTime >= program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							if (segment.endTime > segment.startTime) {
								lsegmentsResult.add(segment);
							}
						}
						else if (segment.endTime < program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							if (segment.endTime > segment.startTime) {
								lsegmentsResult.add(segment);
							}
						}
					}
					else if (segment.startTime >= program.trolley.retractables[j].startTime) {
						if (lsegmentsResult.size() > 0) {
							RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);
							int endTime = segment2.endTime;
							if (segment2.endTime < program.trolley.retractables[j].endTime) {
								endTime = program.trolley.retractables[j].endTime;
							}
							segment.startTime = endTime;
							if (segment.endTime > segment.startTime) {
								lsegmentsResult.add(segment);
							}
						}
						else {
							segment.startTime = program.trolley.retractables[j].endTime;
							if (segment.endTime > segment.startTime) {
								lsegmentsResult.add(segment);
							}
						}
					}
				}
				// No se cruza con la zona. Lo dejamos tal cual.
				else {
					lsegmentsResult.add(segment);
				}
			}
			
			// Segmentos de color 10. Igual que los de color 3, pero los tramos que se
			// parten por la zona pasan a color 3. Si no se cruza con la zona lo dejamos
			// tal cual.
			else if (segment.color == 10) {
				if (segment.startTime < program.trolley.retractables[j].endTime && segment.endTime >= program.trolley.retractables[j].startTime) {
					if (segment.startTime < program.trolley.retractables[j].startTime) {
						RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
						segment2.endTime = program.trolley.retractables[j].startTime;
						segment2.color = 3;
						lsegmentsResult.add(segment2);
						if (segment.endTime >= program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							if (segment.endTime > segment.startTime) {
								segment.color = 3;
								lsegmentsResult.add(segment);
							}
						}
						else if (segment.endTime < program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							if (segment.endTime > segment.startTime) {
								segment.color = 3;
								lsegmentsResult.add(segment);
							}
						}
					}
					else if (segment.startTime >= program.trolley.retractables[j].startTime) {
						if (lsegmentsResult.size() > 0) {
							RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);
							int endTime = segment2.endTime;
							if (segment2.endTime < program.trolley.retractables[j].endTime) {
								endTime = program.trolley.retractables[j].endTime;
							}
							segment.startTime = endTime;
							if (segment.endTime > segment.startTime) {
								lsegmentsResult.add(segment);
							}
						}
						else {
							segment.startTime = program.trolley.retractables[j].endTime;
							if (segment.endTime > segment.startTime) {
								lsegmentsResult.add(segment);
							}
						}
					}
				}
				// No se cruza con la zona. Lo dejamos tal cual.
				else {
					lsegmentsResult.add(segment);
				}
			}
			
			// Segmentos de color 14. Se tratan igual que los de color 3.
			else if (segment.color == 14) {
				if (segment.startTime < program.trolley.retractables[j].endTime && segment.endTime >= program.trolley.retractables[j].startTime) {
					if (segment.startTime < program.trolley.retractables[j].startTime) {
						RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
						segment2.endTime = program.trolley.retractables[j].startTime;
						lsegmentsResult.add(segment2);
						if (segment.endTime >= program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							if (segment.endTime > segment.startTime) {
								lsegmentsResult.add(segment);
							}
						}
						else if (segment.endTime < program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							if (segment.endTime > segment.startTime) {
								lsegmentsResult.add(segment);
							}
						}
					}
					else if (segment.startTime >= program.trolley.retractables[j].startTime) {
						if (lsegmentsResult.size() > 0) {
							RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);
							int endTime = segment2.endTime;
							if (segment2.endTime < program.trolley.retractables[j].endTime) {
								endTime = program.trolley.retractables[j].endTime;
							}
							segment.startTime = endTime;
							if (segment.endTime > segment.startTime) {
								lsegmentsResult.add(segment);
							}
						}
						else {
							segment.startTime = program.trolley.retractables[j].endTime;
							if (segment.endTime > segment.startTime) {
								lsegmentsResult.add(segment);
							}
						}
					}
				}
				// No se cruza con la zona. Lo dejamos tal cual.
				else {
					lsegmentsResult.add(segment);
				}
			}
		}
		
		// Same-start neighbours are removed first, so each pair checked below has distinct starts.
		lsegmentsResult = checkSegments(lsegmentsResult);
		
		// En funcion de los colores de los segmentos vamos a transformar los colores de
		// los segmentos para pintar el diagrama.
		for (int p = 0; p < lsegmentsResult.size() - 1; p++) {
			RTZ32_Distribution_Group_Segment segment1 = lsegmentsResult.get(p);
			RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(p + 1);
			// Reading updated colours: colour 3 after 1 becomes 1, colour 4 after 3 becomes 3, and
			// a colour 10 followed by colour 4 turns both into 3. Example: 10, 4, 4 becomes 3, 3,
			// 3.
			if (segment1.color == 1 && segment2.color == 3) {
				segment2.color = 1;
			}
			else if (segment1.color == 3 && segment2.color == 4) {
				segment2.color = 3;
			}
			else if (segment1.color == 10 && segment2.color == 4) {
				segment1.color = 3;
				segment2.color = 3;
			}
		}
		
		return lsegmentsResult;
	}
	
	/**
	 * Calculamos los segmentos del grupo para programas de tipo 32 a partir de sus
	 * impulsos.
	 */
	private List<RTZ32_Distribution_Group_Segment> segments_type_32(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lsegments, List<ImpulseGroup> limpulses) {
		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();

		int index = 0;
		// Same construction as segments_type_2, including the duplicate colour 2 entry at each
		// colour 2 impulse. setColor gives type 32 impulses colours 1, 2 and 5 over positions 0 to
		// 5.
		for (int k = 0; k < limpulses.size(); k++) {
			ImpulseGroup impulseGroup = limpulses.get(k);
			
			RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
			segment1.startTime = impulseGroup.impulse;
			segment1.color = impulseGroup.color;
			segment1.colorOrder = index + 1;
			segment1.impulseOrder = index + 1;
			segment1.endTime = 0;
			lsegmentsResult.add(segment1);
			index++;
			
			// Para los impulsos de color 2 anadimos un tramo de color 2 de 3 segundos y
			// otro de color 3 a continuacion.
			if (impulseGroup.color == 2) {
				// Con el primer impulso se anaden siempre los dos tramos sin validar nada.
				if (k == 0) {
					// Tramo de 3 segundos.
					RTZ32_Distribution_Group_Segment segmentA = new RTZ32_Distribution_Group_Segment();
					segmentA.startTime = impulseGroup.impulse;
					segmentA.color = 2;
					segmentA.colorOrder = index + 1;
					segmentA.impulseOrder = index + 1;
					segmentA.endTime = impulseGroup.impulse + 3;
					lsegmentsResult.add(segmentA);
					index++;
					
					// Tramo de color 3 a continuacion.
					RTZ32_Distribution_Group_Segment segment2 = new RTZ32_Distribution_Group_Segment();
					segment2.startTime = impulseGroup.impulse + 3;
					segment2.color = 3;
					segment2.colorOrder = index + 1;
					segment2.impulseOrder = index + 1;
					segment2.endTime = 0; // Lo calculamos despues porque aun no sabemos cuando termina.
					lsegmentsResult.add(segment2);
					index++;
					
					// Si es el ultimo impulso el tramo llega al final del ciclo. Si el siguiente
					// impulso es de color 1 o 5 llega hasta ese impulso.
					if (k == limpulses.size() - 1) {
						segment2.endTime = program.cycle;
					}
					else {
						ImpulseGroup impulseGroupNext = limpulses.get(k + 1);
						if (impulseGroupNext.color == 1 || impulseGroupNext.color == 5) {
							segment2.endTime = impulseGroupNext.impulse;
						}
					}
				}
				else if (k > 0) {
					ImpulseGroup impulseGroupPrevious = limpulses.get(k - 1);
					
					// Solo si el impulso previo es de color 1 o 5 anadimos los dos tramos.
					if (impulseGroupPrevious.color == 1 || impulseGroupPrevious.color == 5) {
						// Tramo de 3 segundos.
						RTZ32_Distribution_Group_Segment segmentA = new RTZ32_Distribution_Group_Segment();
						segmentA.startTime = impulseGroup.impulse;
						segmentA.color = 2;
						segmentA.colorOrder = index + 1;
						segmentA.impulseOrder = index + 1;
						segmentA.endTime = impulseGroup.impulse + 3;
						lsegmentsResult.add(segmentA);
						index++;
						
						// Tramo de color 3 a continuacion.
						RTZ32_Distribution_Group_Segment segment2 = new RTZ32_Distribution_Group_Segment();
						segment2.startTime = impulseGroup.impulse + 3;
						segment2.color = 3;
						segment2.colorOrder = index + 1;
						segment2.impulseOrder = index + 1;
						segment2.endTime = 0; // Lo calculamos despues porque aun no sabemos cuando termina.
						lsegmentsResult.add(segment2);
						index++;
						
						// Si es el ultimo impulso el tramo llega al final del ciclo. Si el siguiente
						// impulso es de color 1 o 5 llega hasta ese impulso.
						if (k == limpulses.size() - 1) {
							segment2.endTime = program.cycle;
						}
						else {
							ImpulseGroup impulseGroupNext = limpulses.get(k + 1);
							if (impulseGroupNext.color == 1 || impulseGroupNext.color == 5) {
								segment2.endTime = impulseGroupNext.impulse;
							}
						}
					}
				}
			}
		}
		
		Collections.sort(lsegmentsResult, new Comparator<RTZ32_Distribution_Group_Segment>() {
			@Override
			public int compare(RTZ32_Distribution_Group_Segment o1, RTZ32_Distribution_Group_Segment o2) {
				if (o1.startTime < o2.startTime) {
					return -1;
				}
				else if (o1.startTime > o2.startTime) {
					return 1;
				}
				else {
					return 0;
				}
			}
			
		});
		
		// El ultimo segmento termina con el ciclo. Si el primero no empieza en 0,
		// rellenamos el inicio del ciclo con lo que continua del final.
		lsegmentsResult.get(lsegmentsResult.size() - 1).endTime = program.cycle;
		if (lsegmentsResult.get(0).startTime > 0) {
			RTZ32_Distribution_Group_Segment lastSegment = lsegmentsResult.get(lsegmentsResult.size() - 1);
			if (lastSegment.color == 2) {
				if (lastSegment.getDuration() < 3) {
					int dif = 3 - lastSegment.getDuration();
					RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
					segment1.startTime = 0;
					segment1.color = 2;
					segment1.colorOrder = index + 1;
					segment1.impulseOrder = index + 1;
					segment1.endTime = dif;
					lsegmentsResult.add(0, segment1);
					
					RTZ32_Distribution_Group_Segment segmentNext = lsegmentsResult.get(1);
					if (segmentNext.color != 3) {
						RTZ32_Distribution_Group_Segment segmentRed = new RTZ32_Distribution_Group_Segment();
						segmentRed.startTime = dif;
						segmentRed.color = 3;
						segmentRed.colorOrder = index + 1;
						segmentRed.impulseOrder = index + 1;
						segmentRed.endTime = lsegmentsResult.get(1).startTime;
						lsegmentsResult.add(1, segmentRed);
					}
					
				}
				else {
					RTZ32_Distribution_Group_Segment segmentRed = new RTZ32_Distribution_Group_Segment();
					segmentRed.startTime = 0;
					segmentRed.color = 3;
					segmentRed.colorOrder = index + 1;
					segmentRed.impulseOrder = index + 1;
					segmentRed.endTime = lsegmentsResult.get(0).startTime;
					lsegmentsResult.add(0, segmentRed);
				}
			}
			else if (lastSegment.color == lsegmentsResult.get(0).color) {
				lsegmentsResult.get(0).startTime = 0;
			}
			else {
				RTZ32_Distribution_Group_Segment segmentRed = new RTZ32_Distribution_Group_Segment();
				segmentRed.startTime = 0;
				segmentRed.color = lastSegment.color;
				segmentRed.colorOrder = index + 1;
				segmentRed.impulseOrder = index + 1;
				segmentRed.endTime = lsegmentsResult.get(0).startTime;
				lsegmentsResult.add(0, segmentRed);
			}
		}
		
		// Same clean-up as segments_type_2: open ends take the next start, and a colour 2 after
		// colour 3 becomes 3, with the colour 3 cut at its start. The last entry is skipped
		// because it already ends at the cycle end.
		for (int k = 0; k < lsegmentsResult.size() - 1; k++) {
			RTZ32_Distribution_Group_Segment segment = lsegmentsResult.get(k);
			RTZ32_Distribution_Group_Segment segmentNext = lsegmentsResult.get(k + 1);
			if (segment.endTime == 0) {
				segment.endTime = segmentNext.startTime;
			}
			if (segment.color == 3 && segmentNext.color == 2) {
				segment.endTime = segmentNext.startTime;
				segmentNext.color = segment.color;
			}
		}

		return lsegmentsResult;
	}

	private List<RTZ32_Distribution_Group_Segment> segments_type_34(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, int j, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int offset, boolean lastRetractable) {
		// Shift rules for colours 5, 2 and 3 as in segments_type_19, except that a colour 5
		// segment starting inside the window is moved only when it reaches the window end; one
		// wholly inside is dropped. Other colours are dropped too.
		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();

		for(int k = 0; k < lsegmentsAux.get(i).size(); k++) {
			RTZ32_Distribution_Group_Segment segment = lsegmentsAux.get(i).get(k);
			if (segment.color == 5) {
				if (segment.startTime < program.trolley.retractables[j].endTime && segment.endTime >= program.trolley.retractables[j].startTime) {
					if (segment.startTime < program.trolley.retractables[j].startTime) {
						RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
						segment2.endTime = program.trolley.retractables[j].startTime;
						lsegmentsResult.add(segment2);
						if (segment.endTime >= program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);
							lsegmentsResult.add(segment);
						} else if (segment.endTime < program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);
							lsegmentsResult.add(segment);
						}
					} else if (segment.startTime >= program.trolley.retractables[j].startTime) {
						if (segment.endTime >= program.trolley.retractables[j].endTime) {
							int duration = segment.getDuration();
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + duration;
							lsegmentsResult.add(segment);
						}
					}
				} else {
					lsegmentsResult.add(segment);
				}
			} else if (segment.color == 2) {
				if (segment.startTime < program.trolley.retractables[j].endTime && segment.endTime >= program.trolley.retractables[j].startTime) {
					if (segment.startTime < program.trolley.retractables[j].startTime) {
						RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
						segment2.endTime = program.trolley.retractables[j].startTime;
						lsegmentsResult.add(segment2);
						if (segment.endTime >= program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);
							lsegmentsResult.add(segment);
						} else if (segment.endTime < program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);
							lsegmentsResult.add(segment);
						}
					} else if (segment.startTime >= program.trolley.retractables[j].startTime) {
						if (lsegmentsResult.size() > 0) {
							RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);
							int duration = segment.getDuration();
							int endTime = segment2.endTime;
							if (segment2.endTime < program.trolley.retractables[j].endTime) {
								endTime = program.trolley.retractables[j].endTime;
							}
							segment.startTime = endTime;
							segment.endTime = segment.startTime + duration;
							lsegmentsResult.add(segment);
						} else {
							int duration = segment.getDuration();
							segment.startTime = program.trolley.retractables[j].endTime;
							segment.endTime = segment.startTime + duration;
							lsegmentsResult.add(segment);
						}
					}
				} else {
					lsegmentsResult.add(segment);
				}
			} else if (segment.color == 3) {
				if (segment.startTime < program.trolley.retractables[j].endTime && segment.endTime >= program.trolley.retractables[j].startTime) {
					if (segment.startTime < program.trolley.retractables[j].startTime) {
						RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
						segment2.endTime = program.trolley.retractables[j].startTime;
						lsegmentsResult.add(segment2);
						if (segment.endTime >= program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							if (segment.endTime > segment.startTime) {
								lsegmentsResult.add(segment);
							}
						} else if (segment.endTime < program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							if (segment.endTime > segment.startTime) {
								lsegmentsResult.add(segment);
							}
						}
					} else if (segment.startTime >= program.trolley.retractables[j].startTime) {
						if (lsegmentsResult.size() > 0) {
							RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);
							int endTime = segment2.endTime;
							if (segment2.endTime < program.trolley.retractables[j].endTime) {
								endTime = program.trolley.retractables[j].endTime;
							}
							segment.startTime = endTime;
							if (segment.endTime > segment.startTime) {
								lsegmentsResult.add(segment);
							}
						} else {
							segment.startTime = program.trolley.retractables[j].endTime;
							if (segment.endTime > segment.startTime) {
								lsegmentsResult.add(segment);
							}
						}
					}
				} else {
					lsegmentsResult.add(segment);
				}
			}
		}

		lsegmentsResult = checkSegments(lsegmentsResult);

		// Colour 3 after 5 becomes 5, and colour 2 after 3 becomes 3, reading updated colours, so
		// 5, 3, 2 becomes 5, 5, 2.
		for(int p = 0; p < lsegmentsResult.size() - 1; p++) {
			RTZ32_Distribution_Group_Segment segment1 = lsegmentsResult.get(p);
			RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(p + 1);
			if (segment1.color == 5 && segment2.color == 3) {
				segment2.color = 5;
			} else if (segment1.color == 3 && segment2.color == 2) {
				segment2.color = 3;
			}
		}
		return lsegmentsResult;
	}

	/**
	 * Builder for type 41 groups, whose impulse positions setColor marks 1 and 15. It works like
	 * segments_type_31 with colour 15 in place of colour 2, except that a colour 15 impulse first
	 * in the list also adds colour 1 from 0 up to it.
	 */
	private List<RTZ32_Distribution_Group_Segment> segments_type_41(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lsegments, List<ImpulseGroup> limpulses) {
		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();

		int index = 0;
		for(int k = 0; k < limpulses.size(); k++) {
			ImpulseGroup impulseGroup = limpulses.get(k);
			if(impulseGroup.color == 1) {
				RTZ32_Distribution_Group_Segment segment = new RTZ32_Distribution_Group_Segment();
				segment.startTime = impulseGroup.impulse;
				segment.color = 1;
				segment.colorOrder = index + 1;
				segment.impulseOrder = index + 1;
				segment.endTime = 0;
				lsegmentsResult.add(segment);
				index++;
				// Example: cycle 100 with 1@20 and 15@60 gives [20,60] colour 1, then [60,63]
				// colour 15 and [63,100] colour 3. The wrap step then prepends colour 3 [0,20],
				// since the tail is colour 3 and the first segment is colour 1.
				if(k < limpulses.size() - 1) {
					ImpulseGroup impulseGroupNext = limpulses.get(k + 1);
					segment.endTime = impulseGroupNext.impulse;
				} else {
					segment.endTime = program.cycle;
				}
			} else if(impulseGroup.color == 15) {
				// Example: 15@10 first, then 1@50, gives colour 1 [0,10], colour 15 [10,13],
				// colour 3 [13,50] and colour 1 [50,100]. The first start is then 0, so no wrap
				// step runs.
				if(k == 0) {
					RTZ32_Distribution_Group_Segment segment0 = new RTZ32_Distribution_Group_Segment();
					segment0.startTime = 0;
					segment0.color = 1;
					segment0.colorOrder = index + 1;
					segment0.impulseOrder = index + 1;
					segment0.endTime = impulseGroup.impulse;
					lsegmentsResult.add(segment0);
					index++;

					RTZ32_Distribution_Group_Segment segment = new RTZ32_Distribution_Group_Segment();
					segment.startTime = impulseGroup.impulse;
					segment.color = 15;
					segment.colorOrder = index + 1;
					segment.impulseOrder = index + 1;
					segment.endTime = impulseGroup.impulse + 3;
					lsegmentsResult.add(segment);
					index++;

					RTZ32_Distribution_Group_Segment segment2 = new RTZ32_Distribution_Group_Segment();
					segment2.startTime = impulseGroup.impulse + 3;
					segment2.color = 3;
					segment2.colorOrder = index + 1;
					segment2.impulseOrder = index + 1;
					segment2.endTime = 0;
					lsegmentsResult.add(segment2);
					index++;
					if(k == limpulses.size() - 1) {
						segment2.endTime = program.cycle;
					} else {
						ImpulseGroup impulseGroupNext = limpulses.get(k + 1);
						if(impulseGroupNext.color == 1) {
							segment2.endTime = impulseGroupNext.impulse;
						}
					}
				} else if(k > 0) {
					ImpulseGroup impulseGroupPrevious = limpulses.get(k - 1);
					if(impulseGroupPrevious.color == 1) {
						RTZ32_Distribution_Group_Segment segment = new RTZ32_Distribution_Group_Segment();
						segment.startTime = impulseGroup.impulse;
						segment.color = 15;
						segment.colorOrder = index + 1;
						segment.impulseOrder = index + 1;
						segment.endTime = impulseGroup.impulse + 3;
						lsegmentsResult.add(segment);
						index++;

						RTZ32_Distribution_Group_Segment segment2 = new RTZ32_Distribution_Group_Segment();
						segment2.startTime = impulseGroup.impulse + 3;
						segment2.color = 3;
						segment2.colorOrder = index + 1;
						segment2.impulseOrder = index + 1;
						segment2.endTime = 0;
						lsegmentsResult.add(segment2);
						index++;
						if(k == limpulses.size() - 1) {
							segment2.endTime = program.cycle;
						} else {
							ImpulseGroup impulseGroupNext = limpulses.get(k + 1);
							if(impulseGroupNext.color == 1) {
								segment2.endTime = impulseGroupNext.impulse;
							}
						}
					}
				}
			}
		}

		Collections.sort(lsegmentsResult, new Comparator<RTZ32_Distribution_Group_Segment>() {
			@Override
			public int compare(RTZ32_Distribution_Group_Segment o1, RTZ32_Distribution_Group_Segment o2) {
				if(o1.startTime < o2.startTime) {
					return -1;
				} else if(o1.startTime > o2.startTime) {
					return 1;
				} else {
					return 0;
				}
			}
		});

		lsegmentsResult.get(lsegmentsResult.size() - 1).endTime = program.cycle;

		// The wrap step is chosen by colour 15 tails. A colour 15 tail of 3 or more adds nothing
		// here, whereas segments_type_21 puts colour 3 in front in that case.
		if(lsegmentsResult.get(0).startTime > 0) {
			RTZ32_Distribution_Group_Segment lastSegment = lsegmentsResult.get(lsegmentsResult.size() - 1);
			if(lastSegment.color == 15) {
				if(lastSegment.getDuration() < 3) {
					int dif = 3 - lastSegment.getDuration();
					RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
					segment1.startTime = 0;
					segment1.color = 15;
					segment1.colorOrder = index + 1;
					segment1.impulseOrder = index + 1;
					segment1.endTime = dif;
					lsegmentsResult.add(0, segment1);
					RTZ32_Distribution_Group_Segment segmentNext = lsegmentsResult.get(1);
					if(segmentNext.color != 3) {
						RTZ32_Distribution_Group_Segment segmentRed = new RTZ32_Distribution_Group_Segment();
						segmentRed.startTime = dif;
						segmentRed.color = 3;
						segmentRed.colorOrder = index + 1;
						segmentRed.impulseOrder = index + 1;
						segmentRed.endTime = lsegmentsResult.get(1).startTime;
						lsegmentsResult.add(1, segmentRed);
					}
				}
			} else if(lastSegment.color == lsegmentsResult.get(0).color) {
				lsegmentsResult.get(0).startTime = 0;
			} else {
				RTZ32_Distribution_Group_Segment segmentRed = new RTZ32_Distribution_Group_Segment();
				segmentRed.startTime = 0;
				segmentRed.color = lastSegment.color;
				segmentRed.colorOrder = index + 1;
				segmentRed.impulseOrder = index + 1;
				segmentRed.endTime = lsegmentsResult.get(0).startTime;
				lsegmentsResult.add(0, segmentRed);
			}
		}

		return lsegmentsResult;
	}

	private List<RTZ32_Distribution_Group_Segment> segments_type_41_2(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, int j, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int offset, boolean lastRetractable) {
		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();

		// Only type 41 groups are processed. Colours 15 and 3 follow the colour 2 and colour 3
		// rules of segments_type_8; other colours are dropped. Colour 1 is handled in three ways
		// depending on where it starts relative to the window, and a moved colour 1 segment never
		// ends past the cycle.
		for(int k = 0; k < lsegmentsAux.get(i).size(); k++) {
			RTZ32_Distribution_Group_Segment segment = lsegmentsAux.get(i).get(k);
			if(group.type == 41) {
				if(segment.color == 1) {
					if (segment.startTime < program.trolley.retractables[j].endTime && segment.endTime >= program.trolley.retractables[j].startTime) {
						if (segment.startTime < program.trolley.retractables[j].startTime) {
							RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
							segment2.endTime = program.trolley.retractables[j].startTime;
							lsegmentsResult.add(segment2);
							if (segment.endTime >= program.trolley.retractables[j].endTime) {
								segment.startTime = program.trolley.retractables[j].endTime;
								segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);
								lsegmentsResult.add(segment);
							} else if (segment.endTime < program.trolley.retractables[j].endTime) {
								segment.startTime = program.trolley.retractables[j].endTime;
								segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);
								lsegmentsResult.add(segment);
							}
						} else if (segment.startTime == program.trolley.retractables[j].startTime) {
							// Colour 1 starting exactly at the window start and reaching its end
							// moves behind the window, and it is cut at the cycle end if its moved
							// end passes it. Example: cycle 100, window [80,90] and colour 1
							// [80,95]: the start becomes 90, and 90 plus its getDuration is capped
							// at 100.
							if (segment.endTime >= program.trolley.retractables[j].endTime) {
								int duration = segment.getDuration();
								segment.startTime = program.trolley.retractables[j].endTime;
								segment.endTime = segment.startTime + duration;
								if(segment.endTime <= program.cycle) {
									lsegmentsResult.add(segment);
								} else {
									segment.endTime = program.cycle;
									lsegmentsResult.add(segment);
								}
							}
						} else if (segment.startTime > program.trolley.retractables[j].startTime) {
							// Colour 1 starting inside the window and reaching its end moves
							// behind it. If that would run past the cycle, it is replaced by a
							// clone of the last segment added, spanning window end to cycle end;
							// nothing is added when no segment has been added yet. Example: cycle
							// 100, window [80,90] and colour 1 [85,100] with getDuration 15: 90 +
							// 15 passes 100, so the clone covers [90,100].
							if (segment.endTime >= program.trolley.retractables[j].endTime) {
								int duration = segment.getDuration();
								segment.startTime = program.trolley.retractables[j].endTime;
								segment.endTime = segment.startTime + duration;
								if(segment.endTime <= program.cycle) {
									lsegmentsResult.add(segment);
								} else {
									if (lsegmentsResult.size() > 0) {
										RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);
										segment = Serialization.clone(segment2);
										segment.startTime = program.trolley.retractables[j].endTime;
										segment.endTime = program.cycle;
										lsegmentsResult.add(segment);
									}
								}
							}
						}
					} else {
						lsegmentsResult.add(segment);
					}
				} else if(segment.color == 15) {
					if (segment.startTime < program.trolley.retractables[j].endTime && segment.endTime >= program.trolley.retractables[j].startTime) {
						if (segment.startTime < program.trolley.retractables[j].startTime) {
							RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
							segment2.endTime = program.trolley.retractables[j].startTime;
							lsegmentsResult.add(segment2);
							if (segment.endTime >= program.trolley.retractables[j].endTime) {
								segment.startTime = program.trolley.retractables[j].endTime;
								segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);
								lsegmentsResult.add(segment);
							} else if (segment.endTime < program.trolley.retractables[j].endTime) {
								segment.startTime = program.trolley.retractables[j].endTime;
								segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);
								lsegmentsResult.add(segment);
							}
						} else if (segment.startTime >= program.trolley.retractables[j].startTime) {
							if (lsegmentsResult.size() > 0) {
								RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);
								int duration = segment.getDuration();
								int endTime = segment2.endTime;
								if (segment2.endTime < program.trolley.retractables[j].endTime) {
									endTime = program.trolley.retractables[j].endTime;
								}
								segment.startTime = endTime;
								segment.endTime = segment.startTime + duration;
								lsegmentsResult.add(segment);
							} else {
								int duration = segment.getDuration();
								segment.startTime = program.trolley.retractables[j].endTime;
								segment.endTime = segment.startTime + duration;
								lsegmentsResult.add(segment);
							}
						}
					} else {
						lsegmentsResult.add(segment);
					}
				} else if(segment.color == 3) {
					if (segment.startTime < program.trolley.retractables[j].endTime && segment.endTime >= program.trolley.retractables[j].startTime) {
						if (segment.startTime < program.trolley.retractables[j].startTime) {
							RTZ32_Distribution_Group_Segment segment2 = Serialization.clone(segment);
							segment2.endTime = program.trolley.retractables[j].startTime;
							lsegmentsResult.add(segment2);
							if (segment.endTime >= program.trolley.retractables[j].endTime) {
								segment.startTime = program.trolley.retractables[j].endTime;
								if (segment.endTime > segment.startTime) {
									lsegmentsResult.add(segment);
								}
							} else if (segment.endTime < program.trolley.retractables[j].endTime) {
								segment.startTime = program.trolley.retractables[j].endTime;
								if (segment.endTime > segment.startTime) {
									lsegmentsResult.add(segment);
								}
							}
						} else if (segment.startTime >= program.trolley.retractables[j].startTime) {
							if (lsegmentsResult.size() > 0) {
								RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);
								int endTime = segment2.endTime;
								if (segment2.endTime < program.trolley.retractables[j].endTime) {
									endTime = program.trolley.retractables[j].endTime;
								}
								segment.startTime = endTime;
								if (segment.endTime > segment.startTime) {
									lsegmentsResult.add(segment);
								}
							} else {
								segment.startTime = program.trolley.retractables[j].endTime;
								if (segment.endTime > segment.startTime) {
									lsegmentsResult.add(segment);
								}
							}
						}
					} else {
						lsegmentsResult.add(segment);
					}
				}
			}
		}

		lsegmentsResult = checkSegments(lsegmentsResult);

		// Colour 3 after 1 becomes 1, and colour 15 after 3 becomes 3, reading updated colours.
		for(int p = 0; p < lsegmentsResult.size() - 1; p++) {
			RTZ32_Distribution_Group_Segment segment1 = lsegmentsResult.get(p);
			RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(p + 1);
			if(segment1.color == 1 && segment2.color == 3) {
				segment2.color = 1;
			} else if (segment1.color == 3 && segment2.color == 15) {
				segment2.color = 3;
			}
		}

		return lsegmentsResult;
	}


    /**
     * Removes the earlier of two list neighbours that share a start, except colour 5 followed by
     * colour 1; in that case the colour 1 entry starts at the colour 5 end and both stay. Example:
     * colour 5 [10,13] and colour 1 [10,40] become [10,13] and [13,40]. The list is changed in
     * place and returned.
     */
    private List<RTZ32_Distribution_Group_Segment> checkSegments(List<RTZ32_Distribution_Group_Segment> lsegmentsResult) {
        // Removal is deferred, so among three entries with one start both earlier ones are removed
        // and only the last stays, as each pair is compared before anything is taken out.
        List<RTZ32_Distribution_Group_Segment> lremove = new ArrayList<>();
        RTZ32_Distribution_Group_Segment segment;
        for (int index = 0; index < lsegmentsResult.size(); index++) {
            segment = lsegmentsResult.get(index);
            if (index > 0) {
                RTZ32_Distribution_Group_Segment previousSegment = lsegmentsResult.get(index - 1);
                if (previousSegment.startTime == segment.startTime) {
                    if (previousSegment.color == 5 && segment.color == 1) {
                        segment.startTime = previousSegment.endTime;
                    } else {
                        lremove.add(previousSegment);
                    }
                }
            }
        }
        lsegmentsResult.removeAll(lremove);
        return lsegmentsResult;
    }

    /**
     * Draws a blue arrow and the colorOrder text for every hidden entry of every valid group at
     * its time. Entries inside the window of a retractable that is not visible are skipped. The
     * row height comes from the numberBars argument, and rows advance as in getCurrentHidden. Any
     * exception ends the painting silently.
     */
    public void paintHidden(Graphics2D g2, int numberBars, RTZ32_Distribution_Group_Hidden currentHidden) {

        try {

            int w = getWidth();
            int h = getHeight();

            g2.setColor(FlatGUI.lookDesign.getColor("button.color.foreground"));
            RTZ32_Configuration_Program program = configuration.getProgram(programNumber);
            double dy = ((int) (h / (double) numberBars));
            double dx = w / (double) program.cycle;
            // The arrow size d is the smaller of dx and dy divided by 1.25, so a marker stays
            // within one time step and one row. Example: dx = 5 and dy = 51 give d = 4, and the
            // current hidden entry is drawn 1.5 times larger, at 6.
            double d = Math.min(dx / (1 + 0.25), dy / (1 + 0.25));

            GeneralPath arrow1 = null;
            // arrow1 is a right triangle with its right angle at the origin and legs running d up
            // and d left. arrow2 is the same shape scaled by 1.5. Both are drawn after translating
            // to the marker point, so the origin sits on the marker.
            double[] xPoints = new double[]{0, 0, -d, 0};
            double[] yPoints = new double[]{0, -d, 0, 0};
            arrow1 = new GeneralPath(GeneralPath.WIND_EVEN_ODD, xPoints.length);
            arrow1.moveTo(xPoints[0], yPoints[0]);
            for (int i = 1; i < xPoints.length; i++) {
                arrow1.lineTo(xPoints[i], yPoints[i]);
            }
            arrow1.closePath();

            GeneralPath arrow2 = null;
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

                    // A hidden entry is left out only when its time lies in the window of a
                    // retractable that is not visible.
                    boolean pintar = true;
                    for (int j = 0; j < program.trolley.retractables.length; j++) {
                        // The window test includes both ends, unlike the [start, end) test
                        // retractables uses for impulses, so an entry exactly at a hidden window's
                        // end is not drawn. Any one hidden window is enough to skip it, whatever
                        // the others say.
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
                        // Translating to the marker point and back lets the fixed arrow shapes be
                        // reused at every position. The shaft runs diagonally up and left from
                        // just off the corner, for d or 1.5 d pixels.
                        g2.translate(tx, ty);
                        if (hidden != currentHidden) {
                            g2.fill(arrow1);
                            g2.draw(new Line2D.Double(-1, -1, -d, -d));
                        } else {
                            g2.fill(arrow2);
                            g2.draw(new Line2D.Double(-1, -1, -d * 1.5, -d * 1.5));
                        }
                        g2.translate(-tx, -ty);
                        // The label is colorOrder, passed with a box one time step wide starting
                        // at the marker time and covering the full row height.
                        drawHidden(hidden.time * dx, currenty, (hidden.time + 1) * dx, currenty + dy, hidden.colorOrder, g2);
                    }
                }
                // The row offset advances by the group's rows (four for a type 20 group), even when
                // all of its hidden entries are skipped, so markers stay on their group's row.
                currenty += dy * (configuration.groups[i].type == 20 ? 4 : 1);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Draws a blue vertical cursor at currentSecond and a white box with the number at y -20 to
     * -3, above the top edge of the panel's area. Zero or negative seconds draw nothing, and any
     * exception is ignored.
     */
    public void paintFocus(Graphics2D g2, int numberBars, int currentSecond) {

        try {

            int w = getWidth();
            int h = getHeight();
            RTZ32_Configuration_Program program = configuration.getProgram(programNumber);
            double dy = ((int) (h / (double) numberBars));
            double dx = w / (double) program.cycle;

            // currentSecond is in time steps of the cycle, the same unit getCurrentTime returns,
            // so it converts to x with the same dx.
            if (currentSecond > 0) {

                Font font = FlatGUI.lookDesign.getFont("label.font").deriveFont(FlatGUI.lookDesign.getFont("label.font").getSize() - 2F);
                g2.setFont(font);
                g2.setStroke(new BasicStroke(1f));
                g2.setColor(Color.blue);
                // Example: cycle 120 and width 600 give dx = 5, so second 30 is drawn at x = 150,
                // with its label box running from x = 140 to 160.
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

    /**
     * Dash patterns in pixels for the striped strokes: dashFast alternates 1.5-pixel dashes and
     * gaps, dashSlow 2.25-pixel ones, so slow stripes look wider.
     */
    private static final float dashFast[] = {1.5f, 1.5f};
    private static final float dashSlow[] = {2.25f, 2.25f};
    private static final float dashDouble[] = {4f, 2.0f, 8.0f, 2.0f};

    /**
     * Draws one segment as a thick line along the row centre, or as two thinner bands above and
     * below the centre when the colour code has a second colour, then outlines it. The outline is
     * blue and 1.25 pixels when current, otherwise 1 pixel in the darker label background colour.
     * Any exception skips the rest, and the stroke is always reset to 1 pixel at the end.
     */
    private void drawBar(double x1, double y1, double x2, double y2, int color, Graphics2D g2, boolean current) {

        try {

            double centery = y1 + ((y2 - y1) / 2);

            // The line thicknesses are capped. Example: a row 51 high gives height1 = 18 and
            // height2 = 9, and a row 24 high gives 12 and 6.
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

            // Colour codes map to paint: 0 to 17 and 20 to 22 become one or two colours with
            // solid, fast or slow dashes, and 31, 47, 63 and 79 become darker solid colours. 18
            // and 23 draw no bar but still get the outline. Any other code, 19 and 255 included,
            // is drawn solid magenta.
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

            // Dashed strokes leave gaps, so a white band of full height1 is filled first and the
            // gaps show white. The strokes are compared by reference to the locals created above.
            if (strokeA == strokeSlow1 || strokeA == strokeFast1 || strokeB == strokeSlow1 || strokeB == strokeFast1
                    || strokeA == strokeSlow2 || strokeA == strokeFast2 || strokeB == strokeSlow2 || strokeB == strokeFast2) {
                g2.setStroke(strokeNone1);
                g2.setColor(Color.white);
                g2.fill(new Rectangle2D.Double(x1, centery - (height1 / 2), x2 - x1, height1));
            }

            // With one colour, the line is drawn on the centre at the chosen stroke width. With
            // two, colour A is centred height2 / 2 above the centre and colour B the same distance
            // below, so the two height2-wide bands meet at the centre.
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
            // 2 * height2 equals height1 for any row height, since both are capped the same way
            // (18 or half the row), so the outline frames exactly the band of a single bar and
            // both bands of a two-colour bar.
            g2.draw(new Rectangle2D.Double(x1, centery - (height2), x2 - x1, (height2 * 2)));

        } catch (Exception e) {
        }
        // Reset outside the try, so the following draw calls on this g2 start from a 1-pixel
        // stroke even when drawing failed.
        g2.setStroke(new BasicStroke(1f));
    }

    /**
     * Writes the text in blue through Diagram_Distribution.drawLeftString, using the given box and
     * g2's current font, which paintHidden sets to a 12.5-point bold label font. The stroke is
     * reset to 1 pixel afterwards, even on failure.
     */
    private void drawHidden(double x1, double y1, double x2, double y2, String text, Graphics2D g2) {

        try {

            g2.setColor(Color.blue);
            Diagram_Distribution.drawLeftString(g2, "" + text, new Rectangle2D.Double(x1, y1, x2 - x1, y2 - y1), g2.getFont());

        } catch (Exception e) {
        }
        g2.setStroke(new BasicStroke(1f));
    }

    private boolean validateMinimumGreenTime(RTZ32_Configuration_Group group, List<RTZ32_Distribution_Group_Segment> lsegment) {

        // The minimum comes from the first pedestrian entry of the first trolley, whichever group
        // is being checked. A value above 128 has 128 removed and switches the checked colour from
        // 1 to 11. Example: 133 means a minimum of 5 for colour 11 segments. Missing trolley or
        // pedestrian entries throw, and paintBars catches that.
        int minimumGreenTime = configuration.trolleys.trolleys[0].pedestrians[0].minimumGreenTime; //PRIMERO solo considero el primer peatonal
        int color = 1;
        if (minimumGreenTime > 128) {
            minimumGreenTime -= 128;
            color = 11;
        }

        // Returns true for the first segment of the checked colour, other than the last segment,
        // whose total falls short. The total is its own length, plus the full length of the
        // segment after it, plus the last segment's length when this one starts at 0 and the last
        // has the same colour. Example: minimum 10 with colour 1 [0,4], colour 2 [4,7] and a final
        // colour 1 [95,100] gives 4 + 3 + 5 = 12, which is not short.
        for (int i = 0; i < lsegment.size(); i++) {

            RTZ32_Distribution_Group_Segment currentSegment = lsegment.get(i);
            // lastSegment is the last entry in list order, and the comparison is by reference, so
            // a row of a single segment is never checked and gives false.
            RTZ32_Distribution_Group_Segment lastSegment = lsegment.get(lsegment.size() - 1);

            if (currentSegment != lastSegment) {
                if (currentSegment.color == color) {
                    int startGreenTime = currentSegment.startTime;
                    int endGreenTime = currentSegment.endTime;
                    int endOfCycleGreenTime = 0;
                    int transitionTime = i != lsegment.size() - 1 ? lsegment.get(i + 1).endTime - lsegment.get(i + 1).startTime : 0;

                    // Validar si el segmento es el primero y el último
                    if (startGreenTime == 0 && lastSegment.color == color) {
                        endOfCycleGreenTime += lastSegment.endTime - lastSegment.startTime;
                    }

                    // Calcular tiempo total de verde considerando tiempo de transición
                    int totalGreenTime = endGreenTime - startGreenTime + endOfCycleGreenTime + transitionTime;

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
     * Returns the segments to drop without changing which segments the list holds. Each segment
     * absorbs the following neighbours of its colour whose start is at or before its end, taking
     * the larger end. indexOf finds the first entry equal to a segment, so with repeated entries
     * the neighbour of the first copy is used. The returned list may repeat entries, and paintBars
     * removes them and calls again until nothing comes back.
     */
    private List<RTZ32_Distribution_Group_Segment> mergeSameSegments(List<RTZ32_Distribution_Group_Segment> lSegment) {
        List<RTZ32_Distribution_Group_Segment> elementsToRemove = new ArrayList<>();

        for (RTZ32_Distribution_Group_Segment segment : lSegment) {
            RTZ32_Distribution_Group_Segment nextSegment = lSegment.indexOf(segment) < lSegment.size() - 1 ? lSegment.get(lSegment.indexOf(segment) + 1) : null;

            // Absorbed segments are still in the list, so the outer loop visits them too and may
            // extend them further before they are removed. Ends only ever grow here, through
            // Math.max.
            while (nextSegment != null && nextSegment.color == segment.color && nextSegment.startTime <= (segment.endTime)) {
                segment.endTime = Math.max(segment.endTime, nextSegment.endTime);
                elementsToRemove.add(nextSegment);

                nextSegment = lSegment.indexOf(nextSegment) < lSegment.size() - 1 ? lSegment.get(lSegment.indexOf(nextSegment) + 1) : null;
            }
        }

        return elementsToRemove;
    }

    /**
     * One impulse of a group: its time and the colour that its position in the program's impulse
     * list gives for the group type. color starts at 255, and setColor leaves it there for types
     * or positions it does not list. segments_type_2 and segments_type_32 copy impulse colours
     * into segments, and drawBar paints 255 magenta.
     */
    private class ImpulseGroup {

        public int color = 255;
        public int impulse = 0;

        /**
         * Sets the colour from the group type and the position. Most types alternate two or three
         * colours over positions 0 to 5. A position outside those listed for the type, and every
         * type not listed (type 20 among them), keeps the current colour. Example: type 32 at
         * position 4 gets colour 2, and type 1 at position 2 keeps 255.
         */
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
                case 32: //Doble esquema de vehículo normal con verde y amarillo en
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
                case 5: //Doble Vehículo Coordinado con Pulsador
                    if (order == 0) {
                        color = 11; //Amarillo Intermitente y Verde 
                    }
                    if (order == 1) {
                        color = 2;  //Amarillo
                    }
                    break;
                case 23: //Vehículo Coordinado con Tracción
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
                case 21: //Vehículo Coordinado
                    if (order == 0) {
                        color = 1; //Verde 
                    }
                    if (order == 1) {
                        color = 15;  //Verde Intermitente
                    }
                    break;
                // Types 30 and 40 alternate colours 1 and 4 over six positions. retractables keeps
                // only their positive impulses but colours each by its position in the program
                // list, so a zero time removes that position without shifting the colours of the
                // others.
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
                case 1: //Vehícular ...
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
                case 7: //Vehícular Coordinado con Pulsador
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
