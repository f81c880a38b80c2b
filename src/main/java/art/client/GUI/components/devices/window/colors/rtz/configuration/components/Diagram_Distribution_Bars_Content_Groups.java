package art.client.GUI.components.devices.window.colors.rtz.configuration.components;

import art.library.gui.FlatGUI;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Group;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program_Trolley_Retractable;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Distribution_Group_Hidden;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Distribution_Group_Segment;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JPanel;

public class Diagram_Distribution_Bars_Content_Groups extends JPanel {

	// --------------------------------------------------------------------------------------------------------------------------

	private class SegmentGroup {
		public List<RTZ32_Distribution_Group_Segment> lSegments;
		public List<List<RTZ32_Distribution_Group_Segment>> listBars = new ArrayList<List<RTZ32_Distribution_Group_Segment>>();
	}

	// --------------------------------------------------------------------------------------------------------------------------

	private RTZ32_Configuration configuration = null;

	private int programNumber = 0;

	private Diagram_Distribution diagram_Distribution = null;

	// --------------------------------------------------------------------------------------------------------------------------

	public boolean notValidMinimumGreenTime = false;

	private final List<SegmentGroup> lSegmentGroup = new ArrayList<SegmentGroup>();

	// --------------------------------------------------------------------------------------------------------------------------

	public Diagram_Distribution_Bars_Content_Groups(final RTZ32_Configuration configuration, final int programNumber, final Diagram_Distribution diagram_Distribution) {
		this.configuration = configuration;
		this.programNumber = programNumber;
		this.diagram_Distribution = diagram_Distribution;
	}

	// --------------------------------------------------------------------------------------------------------------------------

	public int getCurrentTime(final int x) {
		final RTZ32_Configuration_Program program = configuration.getProgram(this.programNumber);
		// Pixels per second of cycle. Example: width 600 and cycle 120 give 5 px per second, so x
		// = 52 maps to second 10 after rounding.
		final double dx = (double) getWidth() / (double) program.cycle;
		return (int) Math.round(x / dx);
	}

	// --------------------------------------------------------------------------------------------------------------------------

	public int getCurrentBar(final int y, final int numberBars) {
		// Row height is truncated to whole pixels before use, matching paintBars, so rows line up
		// with what was drawn. Example: height 100 and 3 bars give 33 px rows; y = 70 is bar 3.
		final double dy = (int) ((double) getHeight() / numberBars);

		return 1 + (int) (y / dy);
	}

	// --------------------------------------------------------------------------------------------------------------------------

	public RTZ32_Configuration_Group getCurrentGroup(final int x, final int y, final int numberBars) {
		final double dy = (int) ((double) getHeight() / numberBars);

		double currenty = 0;

		final int numberValidsGroups = this.configuration.getNumberValidGroups();

		for (int i = 0; i < numberValidsGroups; i++) {

			final RTZ32_Configuration_Group group = this.configuration.groups[i];

			// Type 20 groups occupy one row per bar in the distribution; every other group
			// occupies a single row.
			if (group.type != 20) {
				final double y1 = currenty;
				final double y2 = currenty + dy;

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

		return null;
	}

	// --------------------------------------------------------------------------------------------------------------------------

	public RTZ32_Distribution_Group_Hidden getCurrentHidden(final int x, final int y, final int numberBars) {
		final RTZ32_Configuration_Program program = this.configuration.getProgram(this.programNumber);

		final double dy = (int) ((double) getHeight() / numberBars);
		final double dx = (double) getWidth() / (double) program.cycle;
		// Hit box half-size is the smaller of the column and row size divided by 1.25.
		final double width = Math.min(dx / 1.25, dy / 1.25);

		double currenty = 0;
		final int numberValidsGroups = this.configuration.getNumberValidGroups();

		for (int i = 0; i < numberValidsGroups; i++) {
			for (final RTZ32_Distribution_Group_Hidden hidden : this.diagram_Distribution.distribution.groups.get(i).hiddens) {
				final double x1 = hidden.time * dx - 1 - width;
				final double y1 = currenty + width / 4 - 1 - width;
				final double x2 = hidden.time * dx - 1 + width;
				final double y2 = currenty + width / 4 - 1 + width;
				if (x >= x1 && x < x2 && y >= y1 && y < y2) {
					return hidden;
				}
			}
			// Advances one row per group even for trolley groups that occupy several rows, so hits
			// below the first trolley group are measured against shifted rows.
			currenty += dy;
		}

		return null;
	}

	// --------------------------------------------------------------------------------------------------------------------------

	public RTZ32_Distribution_Group_Segment getCurrentSegment(final int x, final int y, final int numberBars) {
		final RTZ32_Configuration_Program program = this.configuration.getProgram(this.programNumber);

		final double dx = (double) getWidth() / (double) program.cycle;
		final double dy = (int) ((double) getHeight() / numberBars);

		double currenty = 0;

		final int numberValidsGroups = this.configuration.getNumberValidGroups();

		for (int i = 0; i < numberValidsGroups; i++) {

			final RTZ32_Configuration_Group group = this.configuration.groups[i];

			if (group.type != 20) {
				// Reads lSegmentGroup, which is filled only by paintBars; before the first paint
				// it is empty and get(i) throws.
				for (final RTZ32_Distribution_Group_Segment segment : this.lSegmentGroup.get(i).lSegments) {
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

		return null;
	}

	// --------------------------------------------------------------------------------------------------------------------------

	public void paintBars(final Graphics2D g2, int numberBars, final RTZ32_Distribution_Group_Segment currentSegment) {
		try {
			this.notValidMinimumGreenTime = false;

			final int w = getWidth();
			final int h = getHeight();

			final RTZ32_Configuration_Program program = this.configuration.getProgram(this.programNumber);

			// The numberBars argument is ignored and recomputed from the configuration.
			numberBars = Diagram_Distribution.getNumberBars(this.configuration);

			g2.setColor(FlatGUI.lookDesign.getColor("button.color.foreground"));

			final double dy = (int) ((double) h / numberBars);

			final double dx = (double) w / (double) program.cycle;

			double currenty = 0;

			final int numberValidsGroups = this.configuration.getNumberValidGroups();

			boolean todasOcultas = false;

			// Segments are deep-copied through serialization so the trimming and merging below
			// never change the stored distribution; only these copies are drawn and kept in
			// lSegmentGroup.
			final List<List<RTZ32_Distribution_Group_Segment>> lsegments = new ArrayList<List<RTZ32_Distribution_Group_Segment>>();
			int numOcultas = 0;
			int numTotal = 0;
			for (int j = 0; j < program.trolley.retractables.length; j++) {
				if (!program.trolley.retractables[j].visible && !program.trolley.retractables[j].isEmpty()) {
					numOcultas++;
				}
				if (!program.trolley.retractables[j].isEmpty()) {
					numTotal++;
				}
			}
			// All non-empty retractables hidden; with no non-empty retractable this stays false
			// rather than counting as all hidden.
			if (numOcultas == numTotal && numTotal > 0) {
				todasOcultas = true;
			}

			for (int i = 0; i < numberValidsGroups; i++) {

				final RTZ32_Configuration_Group group = this.configuration.groups[i];

				if (group.type != 20) {
					final List<RTZ32_Distribution_Group_Segment> l = new ArrayList<RTZ32_Distribution_Group_Segment>();
					for (final RTZ32_Distribution_Group_Segment segment : this.diagram_Distribution.distribution.groups.get(i).segments) {
						l.add(Serialization.clone(segment));
					}
					lsegments.add(l);
				} else {

					// These counters are recomputed here but not read again afterwards;
					// todasOcultas was already fixed from the first count.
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

					for (final ArrayList<RTZ32_Distribution_Group_Segment> listSegments : this.diagram_Distribution.distribution.groups.get(i).listBars) {
						final List<RTZ32_Distribution_Group_Segment> l = new ArrayList<RTZ32_Distribution_Group_Segment>();
						for (final RTZ32_Distribution_Group_Segment segment : listSegments) {
							l.add(Serialization.clone(segment));
						}
						lsegments.add(l);
					}
				}
			}

			final long retractablesNotVisible = Stream.of(program.trolley.retractables).filter(retractable -> !retractable.visible).count();

			boolean hayOcultas = false;

			for (int j = 0; j < program.trolley.retractables.length; j++) {

				// Compares the loop position with the count of hidden retractables, so it is true
				// only when j + 1 equals that count, whether or not retractable j itself is
				// hidden. Example: with two hidden retractables it is true at j = 1.
				final boolean lastRetractable = ((j + 1) == retractablesNotVisible);

				if (!program.trolley.retractables[j].visible) {

					hayOcultas = true;

					// A fresh deep copy is taken for each hidden retractable, so each call reads
					// the rows as left by the previous retractable while writing into lsegments.
					final List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux = getSegments(lsegments);

					int offset = 0;
					for (int i = 0; i < numberValidsGroups; i++) {

						final RTZ32_Configuration_Group group = this.configuration.groups[i];

						if (group.type == 20) {

							retractablesTrolley(group, todasOcultas, lsegmentsAux, i, program, j, lsegments, offset, lastRetractable);

							// Same rule as in replaceInformationSegments: each type 20 group takes
							// three more rows than its index alone, so later trolley groups are
							// passed a shifted start row.
							offset += 3;
						}
					}

				}

			}

			if (hayOcultas) {

				final List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux = getSegments(lsegments);

				for (int i = 0; i < numberValidsGroups; i++) {

					final RTZ32_Configuration_Group group = this.configuration.groups[i];

					if (group.type != 20) {

						final List<RTZ32_Distribution_Group_Segment> result = retractables(lsegmentsAux, i, group, program, lsegments, program.trolley.retractables, todasOcultas);
						// Only valid for rows before the first type 20 group, because here i is
						// used directly as a row index of lsegments; once a trolley group sits
						// earlier, row i no longer belongs to group i.
						lsegments.set(i, result);
					}
				}

			}

			// Merging repeats until a pass finds nothing to remove, because one merge can make the
			// next pair mergeable.
			for (final List<RTZ32_Distribution_Group_Segment> segment : lsegments) {
				List<RTZ32_Distribution_Group_Segment> lRemove = mergeSameSegments(segment);
				while (lRemove.size() > 0) {
					segment.removeIf(lRemove::contains);
					lRemove = mergeSameSegments(segment);
				}
			}

			replaceInformationSegments(lsegments);

			int type20Offset = 0;

			for (int i = 0; i < lsegments.size(); i++) {
				final List<RTZ32_Distribution_Group_Segment> lsegment = lsegments.get(i);

				// lsegments holds one row per non-trolley group and four rows per type 20 group,
				// so its index runs ahead of the group index; subtracting the count of type 20
				// rows already seen maps the row back to its group. For a type 20 group this
				// offset must grow on each of its four rows, otherwise the next rows read the
				// wrong group.
				final RTZ32_Configuration_Group group = this.configuration.groups[i - type20Offset];

				if (group.type == 20) {

					type20Offset++;

					// Once one trolley group fails validation the flag stays true for the rest of
					// this paint; it is reset at the start of each paint.
					if (!this.notValidMinimumGreenTime) {
						this.notValidMinimumGreenTime = validateMinimumGreenTime(group, lsegment);
					}

					for (int j = 0; j < program.trolley.retractables.length; j++) { // RECTRACTABLES

						final RTZ32_Configuration_Program_Trolley_Retractable retractable = program.trolley.retractables[j];

						if (!retractable.isEmpty() && !retractable.visible) {
							// lsegment grows inside this loop; size() is read on every pass, so
							// appended tail pieces are also visited against the same retractable.
							for (int k = 0; k < lsegment.size(); k++) {

								final RTZ32_Distribution_Group_Segment segment = lsegment.get(k);

								// A segment that covers the retractable start is cut in two: the
								// part before keeps its start and ends at the retractable start,
								// the part after begins at the retractable end. Example: segment
								// 10–40, retractable 20–25 gives 10–20 and 25–40.
								if (segment.startTime <= retractable.startTime && segment.endTime >= retractable.startTime) { // nos
																																// encontramos
																																// con
																																// una
																																// barra
																																// dentro
																																// del
																																// periodo

									final RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);
									segment2.startTime = retractable.endTime;
									// Works out to the original end time, since startTime equals
									// retractable.endTime. The tail is added only when it is not
									// negative in length.
									segment2.endTime = segment2.startTime + (segment2.endTime - retractable.endTime);

									if (segment2.endTime >= segment2.startTime) {
										lsegment.add(segment2);
									}

									segment.endTime = retractable.startTime;

								}

							}

						}
					}

					final List<RTZ32_Distribution_Group_Segment> lremove = new ArrayList<RTZ32_Distribution_Group_Segment>();
					for (int k = 0; k < lsegment.size() - 1; k++) {
						final RTZ32_Distribution_Group_Segment segment = lsegment.get(k);
						final RTZ32_Distribution_Group_Segment segmentNext = lsegment.get(k + 1);

						// A green (1) directly followed by red (3) is absorbed into the green; the
						// pass runs on list order before sorting.
						if (segment.color == 1 && segmentNext.color == 3) {
							segment.endTime = segmentNext.endTime;
							segmentNext.color = segment.color;
							lremove.add(segmentNext);
						}
					}

					if (lremove.size() > 0) {
						lsegment.removeAll(lremove);
					}
					// Sorted by start time last because split tails were appended at the end of
					// the list.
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

				for (final RTZ32_Distribution_Group_Segment segment : lsegment) {
					drawBar(segment.startTime * dx, currenty, segment.endTime * dx, currenty + dy, segment.color, g2, segment == currentSegment);
				}

				g2.setFont(FlatGUI.lookDesign.getFont("label.font").deriveFont(Font.BOLD | Font.ITALIC).deriveFont(12F));

				currenty += dy;
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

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
			if (yellowOutOfRange > 0) {
				// yellow segment inside [0 and current cycle] is completely outside
				// a segment for it needs to be created
				final RTZ32_Distribution_Group_Segment s = new RTZ32_Distribution_Group_Segment();
				s.startTime = 0;
				// Yellow is given a fixed length of three seconds.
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
				s.startTime = 0;
				s.endTime = s.startTime + greenOutOfRange;
				s.color = 1;

				// green adds to begin of cycle
				lsegments.get(i).add(0, s);

				// shift the following segments
				lsegments.get(i).get(1).startTime += s.getDuration();
				// Both ends of the next segment shift with the inserted green, but only the start
				// of the one after it.
				lsegments.get(i).get(1).endTime += s.getDuration();
				lsegments.get(i).get(2).startTime += s.getDuration();
			}
		}
	}

	public void group41Check(final RTZ32_Configuration_Group group, final List<List<RTZ32_Distribution_Group_Segment>> lsegments, final int i, final RTZ32_Configuration_Program program) {
		if (group.type == 41) {
			final List<RTZ32_Distribution_Group_Segment> ls = lsegments.get(i);
			// get red out of range in case last retractable ends further than cycle
			// time
			final int redOutOfRange = ls.stream().filter(val -> val.color == 3).filter(val -> val.startTime >= program.getRealCycle()).mapToInt(val -> val.getDuration()).sum();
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
				// The prefix never exceeds the red segment length. Example: cycle 90, red 80–100
				// gives excess 10 and a red 0–10.
				s.endTime = Math.min(excessTime, redSegment.getDuration());

				lsegments.get(i).add(0, s);
				// update offset for segment 2
				lsegments.get(i).get(1).startTime += s.getDuration();
			}
		}
	}

	// --------------------------------------------------------------------------------------------------------------------------

	public void replaceInformationSegments(final List<List<RTZ32_Distribution_Group_Segment>> lsegments) {
		// Rebuilt from scratch on every paint; the hit tests read these lists, so they always
		// match the last painting.
		this.lSegmentGroup.clear();

		int offset = 0;

		for (int i = 0; i < this.configuration.getNumberValidGroups(); i++) {
			final RTZ32_Configuration_Group group = this.configuration.getGroup(i + 1);
			final SegmentGroup sgroup = new SegmentGroup();

			if (group.type == 20) {
				for (int j = 0; j < 4; j++) {
					// A type 20 group owns four consecutive rows of lsegments; the row index is i
					// plus three extra rows for every earlier type 20 group. Example: groups [type
					// 20, type 5] put group 2 at row 1 + 3 = 4.
					sgroup.listBars.add(lsegments.get(i + offset + j));
				}
				// Three, not four, because i itself already advances by one per group.
				offset += 3;
			} else {
				sgroup.lSegments = lsegments.get(i + offset);
			}

			this.lSegmentGroup.add(sgroup);
		}

	}

	// --------------------------------------------------------------------------------------------------------------------------

	public List<List<RTZ32_Distribution_Group_Segment>> getSegments(final List<List<RTZ32_Distribution_Group_Segment>> lsegments) {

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

}
