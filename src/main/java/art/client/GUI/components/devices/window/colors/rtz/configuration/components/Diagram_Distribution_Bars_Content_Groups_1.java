/*
 * Draws one RTZ32 program's distribution as colour bars: one row per ordinary group, and one row
 * per entry of listBars for a type 20 group, which the other methods count as four. Time scales as
 * panel width over the cycle, and rows as panel height over the bar count, cut to whole pixels.
 * paintBars copies each row's segments from diagram_Distribution, reshapes them once per hidden
 * trolley retractable through retractables and retractablesTrolley, merges touching same-colour
 * pieces, draws them and stores them in lSegmentGroup. getCurrentSegment reads lSegmentGroup, so
 * it needs an earlier paintBars call. paintHidden and paintFocus add the hidden markers and the
 * current-second cursor.
 */
package art.client.GUI.components.devices.window.colors.rtz.configuration.components;

import art.library.gui.FlatGUI;
import art.library.interop.serialization.Serialization;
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

public class Diagram_Distribution_Bars_Content_Groups_1 extends JPanel {

	/**
	 * Supplies the program through getProgram(programNumber), the group array and the trolley data
	 * that every paint and hit test reads.
	 */
	private RTZ32_Configuration configuration = null;
	/**
	 * The program is looked up again on each call, and its cycle sets the horizontal scale.
	 */
	private int programNumber = 0;
	/**
	 * Owner diagram. Its distribution.groups is indexed like configuration.groups and supplies the
	 * segments, row lists and hidden markers drawn here.
	 */
	private Diagram_Distribution diagram_Distribution = null;

	/**
	 * Reset to false at the start of each paintBars. Set to true once any row of a type 20 group
	 * fails validateMinimumGreenTime, so it can be read after painting.
	 */
	public boolean notValidMinimumGreenTime = false;

	/**
	 * One entry per valid group, rebuilt by replaceInformationSegments near the end of each
	 * paintBars. It holds the same row lists that were drawn, so segment hit tests match the last
	 * paint.
	 */
	private final List<SegmentGroup> lSegmentGroup = new ArrayList<SegmentGroup>();

	/**
	 * Only stores the references. Nothing is computed until a paint or hit-test call, so by then
	 * the panel needs a size and the program must exist.
	 */
	public Diagram_Distribution_Bars_Content_Groups_1(RTZ32_Configuration configuration, int programNumber,
			Diagram_Distribution diagram_Distribution) {
		this.configuration = configuration;
		this.programNumber = programNumber;
		this.diagram_Distribution = diagram_Distribution;
	}

	// -----------------------------------------------------------------------------------------

	public int getCurrentTime(int x) {
		// Converts a pixel x into a second of the cycle, rounded to the nearest one. Width 600 and
		// cycle 120 give 5 pixels per second, so x = 63 becomes 12.6 and then 13.
		RTZ32_Configuration_Program program = configuration.getProgram(programNumber);
		double dx = ((double) this.getWidth()) / ((double) program.cycle);
		return (int) Math.round(((double) x) / dx);
	}

	/**
	 * Returns a 1-based row number, after first cutting the row height to whole pixels as the
	 * painting code does. Height 400 over 7 bars gives 57, so y = 120 lands in row 1 + 2 = 3. A y
	 * in the leftover pixels below the last full row returns numberBars + 1.
	 */
	public int getCurrentBar(int y, int numberBars) {
		double dy = (int) (((double) this.getHeight()) / ((double) numberBars));
		return 1 + (int) (((double) y) / dy);
	}

	// -----------------------------------------------------------------------------------------

	public RTZ32_Configuration_Group getCurrentGroup(int x, int y, int numberBars) {
		// Walks the rows top to bottom in the order paintBars draws them. It returns the group
		// whose band from currentY to currentY + dy holds y.
		double dy = (int) (((double) this.getHeight()) / ((double) numberBars));
		double currentY = 0;

		int numberValidsGroups = configuration.getNumberValidGroups();
		for (int i = 0; i < numberValidsGroups; i++) {
			RTZ32_Configuration_Group group = configuration.groups[i];

			if(group.type != 20) {
				double y1 = currentY;
				double y2 = currentY + dy;

				// The band is half-open, so a y exactly on a row boundary belongs to the lower
				// row.
				if (y >= y1 && y < y2) {
					return (group);
				}
				
				currentY += dy;
			} else {
				// A type 20 group owns one bar per inner list of its distribution listBars.
				for (ArrayList<RTZ32_Distribution_Group_Segment> listSegments: diagram_Distribution.distribution.groups.get(i).listBars) {
					// Every segment of the inner list tests the same band. A non-empty inner list
					// can therefore match, while an empty one still takes a row but never matches.
					for (RTZ32_Distribution_Group_Segment segment: listSegments) {
						double y1 = currentY;
						double y2 = currentY + dy;
						if (y >= y1 && y < y2) {
							return (group);
						}
					}
					
					currentY += dy;
				}
			}
		}

		// Reached when y lies below all group rows, or when there are no valid groups.
		return (null);
	}

	public RTZ32_Distribution_Group_Hidden getCurrentHidden(int x, int y, int numberBars) {
		RTZ32_Configuration_Program program = configuration.getProgram(programNumber);

		// Each marker's hit box is a square reaching width in every direction from the marker's
		// point. width is the smaller of the second width and the row height, divided by 1.25; dx
		// 5 and dy 40 give 4.
		double dy = (int) (((double) this.getHeight()) / ((double) numberBars));
		double dx = ((double) this.getWidth()) / ((double) program.cycle);
		double width = Math.min(dx / 1.25, dy / 1.25);
		double currentY = 0;

		int numberValidsGroups = configuration.getNumberValidGroups();
		for (int i = 0; i < numberValidsGroups; i++) {
			for (RTZ32_Distribution_Group_Hidden hidden : diagram_Distribution.distribution.groups
					.get(i).hiddens) {
				// A marker at second 10 with dx 5 and width 4 covers x from 45 to 53. Vertically
				// the box is centred on currentY + width/4 - 1.
				double x1 = hidden.time * dx - 1 - width;
				double y1 = currentY + width / 4 - 1 - width;
				double x2 = hidden.time * dx - 1 + width;
				double y2 = currentY + width / 4 - 1 + width;

				// The first marker whose box holds the point wins, so overlapping boxes resolve in
				// group order and then in list order.
				if (x >= x1 && x < x2 && y >= y1 && y < y2) {
					return (hidden);
				}
			}

			// A type 20 group takes four bars.
			currentY += dy * (configuration.groups[i].type == 20 ? 4 : 1);
		}

		return (null);
	}

	public RTZ32_Distribution_Group_Segment getCurrentSegment(int x, int y, int numberBars) {
		RTZ32_Configuration_Program program = configuration.getProgram(programNumber);

		// Reads the rows last drawn, kept in lSegmentGroup, rather than the model. It therefore
		// reports the reshaped and merged segments, as the very objects paintBars drew.
		double dx = ((double) this.getWidth()) / ((double) program.cycle);
		double dy = (int) (((double) this.getHeight()) / ((double) numberBars));
		double currentY = 0;

		int numberValidsGroups = configuration.getNumberValidGroups();
		for (int i = 0; i < numberValidsGroups; i++) {
			RTZ32_Configuration_Group group = configuration.groups[i];

			if(group.type != 20) {
				for (RTZ32_Distribution_Group_Segment segment : lSegmentGroup.get(i).lSegments) {
					double x1 = segment.startTime * dx;
					double y1 = currentY;
					double x2 = segment.endTime * dx;
					double y2 = currentY + dy;

					// Both axes are half-open, so a segment ending at second 20 does not claim the
					// pixel where the next segment starts.
					if (x >= x1 && x < x2 && y >= y1 && y < y2) {
						return (segment);
					}
				}

				currentY += dy;
			} else {
				// A type 20 group's rows come from its listBars, one row per list, in the order
				// paintBars drew them.
				for (List<RTZ32_Distribution_Group_Segment> listSegments: lSegmentGroup.get(i).listBars) {
					for (RTZ32_Distribution_Group_Segment segment : listSegments) {
						
						double x1 = segment.startTime * dx;
						double y1 = currentY;
						double x2 = segment.endTime * dx;
						double y2 = currentY + dy;

						if (x >= x1 && x < x2 && y >= y1 && y < y2) {
							return (segment);
						}
					}

					currentY += dy;
				}
			}
		}

		return (null);
	}

	// -----------------------------------------------------------------------------------------

	public void paintBars(Graphics2D g2, int numberBars, RTZ32_Distribution_Group_Segment currentSegment) {
		// The whole paint is guarded. An exception is printed and the rows already drawn stay, but
		// later steps such as replaceInformationSegments may not run, which leaves lSegmentGroup
		// from the previous paint.
		try {
			notValidMinimumGreenTime = false;
			int w = this.getWidth();
			int h = this.getHeight();

			RTZ32_Configuration_Program program = configuration.getProgram(programNumber);
			// The numberBars argument is replaced by the count Diagram_Distribution derives from
			// the configuration, so the row height follows that count.
			numberBars = Diagram_Distribution.getNumberBars(configuration);

			g2.setColor(FlatGUI.lookDesign.getColor("button.color.foreground"));

			// The row height is cut to whole pixels, the same rounding the hit tests use, so the
			// drawn rows line up with getCurrentBar and the other getCurrent methods.
			double dy = (int) (((double) h) / ((double) numberBars));
			// dx stays fractional: 600 pixels over a 120-second cycle gives exactly 5 per second.
			double dx = ((double) w) / ((double) program.cycle);
			double currentY = 0;
		
			int numberValidsGroups = configuration.getNumberValidGroups();
	
			// Stays false in this method, so retractablesTrolley always takes its main branch when
			// called from here.
			boolean todasOcultas = false;
			
			// Obtenemos todos los segmentos
			List<List<RTZ32_Distribution_Group_Segment>> lsegments = new ArrayList<List<RTZ32_Distribution_Group_Segment>>();
			// Builds the working rows in group order: one list per ordinary group, and one per
			// inner list of a type 20 group's listBars. Each entry is taken through
			// Serialization.clone, and all reshaping below edits only these lists.
			for (int i = 0; i < numberValidsGroups; i++) {
				RTZ32_Configuration_Group group = configuration.groups[i];
				
				if(group.type != 20) {
					List<RTZ32_Distribution_Group_Segment> l = new ArrayList<RTZ32_Distribution_Group_Segment>();
					for(RTZ32_Distribution_Group_Segment segment: diagram_Distribution.distribution.groups.get(i).segments) {
						l.add(Serialization.clone(segment));
					}
					
					lsegments.add(l);
				} else {
					for (ArrayList<RTZ32_Distribution_Group_Segment> listSegments: diagram_Distribution.distribution.groups.get(i).listBars) {
						List<RTZ32_Distribution_Group_Segment> l = new ArrayList<RTZ32_Distribution_Group_Segment>();
						for(RTZ32_Distribution_Group_Segment segment: listSegments) {
							l.add(Serialization.clone(segment));
						}
						
						lsegments.add(l);
					}
				}
			}
			
			// Contamos las retráctiles no visibles
			long retractablesNotVisible = Stream.of(program.trolley.retractables).filter(retractable -> !retractable.visible).count();
			
			// Retractables are applied in array order, and each hidden one reshapes the rows the
			// previous one left. Visible ones change nothing.
			for(int j = 0; j < program.trolley.retractables.length; j++) {
				// True when retractable j is the last hidden one: the hidden ones up to j are all of
				// them. Only in that pass do the group31, 32 and 41 wrap-around checks run, after the
				// window shifts.
				boolean lastRetractable = Stream.of(program.trolley.retractables).limit(j + 1).filter(retractable -> !retractable.visible).count() == retractablesNotVisible;
				if(!program.trolley.retractables[j].visible) {					
					// A fresh snapshot of the current rows. The reshaping methods loop over this
					// snapshot and read original times from it while inserting into lsegments, so
					// their insertions do not shift the loop they are in.
					List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux = getSegments(lsegments);

					// Counts the extra rows taken by earlier type 20 groups, three per group, so
					// group i is found at row i + offset.
					int offset = 0;					
					for (int i = 0; i < numberValidsGroups; i++) {
						RTZ32_Configuration_Group group = configuration.groups[i];
						
						if(group.type == 31 || group.type == 21) {
							// Writes a trace line to standard output for types 31 and 21 only.
							System.out.println("G" + group.number + " T" + group.type);
						}
						
						if(group.type != 20) {
							retractables(lsegmentsAux, i, group, program, j, lsegments, offset, lastRetractable);
						} else {
							retractablesTrolley(group, todasOcultas, lsegmentsAux, i, program, j, lsegments, offset, lastRetractable);
							// A type 20 group's four rows push every later group down by three
							// rows beyond the usual one.
							offset += 3;
						}
					}
				}
			}
			
			// Merging repeats until a pass removes nothing, because one merge can make the next
			// pair touch. For [G 0-10, G 8-15, R 15-20] the first green grows to 0-15 and the
			// second is dropped.
			for (List<RTZ32_Distribution_Group_Segment> segment: lsegments) {
				List<RTZ32_Distribution_Group_Segment> lRemove = mergeSameSegments(segment);
				while(lRemove.size() > 0) {
					segment.removeIf(lRemove::contains);
					lRemove = mergeSameSegments(segment);
				}
			}

			// Must run after the merges, so that lSegmentGroup, getCurrentSegment and the type 20
			// check below all see the lists that are drawn.
			replaceInformationSegments(lsegments);
			
			int type20Offset = 0;
			// Dibujamos todos los segmentos
			for(int i=0; i < lsegments.size(); i++) {
				List<RTZ32_Distribution_Group_Segment> lsegment = lsegments.get(i);
				// type20Offset turns the bar index back into a group index for the bars that
				// follow a type 20 group. It grows on the first three of that group's four bars.
				RTZ32_Configuration_Group group = configuration.groups[i - type20Offset];
				
				if (group.type == 20) {
					// Compares by reference against the group's fourth row list, which
					// replaceInformationSegments stored as the same object. With groups A, B (type
					// 20) and C, rows 1 to 3 raise the offset to 3, row 4 keeps it, and row 5 maps
					// back to C.
					if(lsegment != lSegmentGroup.get(i - type20Offset).listBars.get(3)) {
						type20Offset += 1;
					}
					// Once one row fails, the check is skipped for the remaining rows, so the flag
					// records whether any type 20 row failed.
					if(!notValidMinimumGreenTime) {
						notValidMinimumGreenTime = validateMinimumGreenTime(group, lsegment);						
					}
				}
				
				for(RTZ32_Distribution_Group_Segment segment: lsegment) {
					// Each segment spans from startTime*dx to endTime*dx in the current row. The
					// highlighted one is matched to currentSegment by reference.
					this.drawBar(segment.startTime * dx, currentY, segment.endTime * dx, currentY + dy, segment.color, g2,
							segment == currentSegment);
				}
				
				g2.setFont(FlatGUI.lookDesign.getFont("label.font").deriveFont(Font.BOLD | Font.ITALIC).deriveFont(12F));
				
				// Rows advance by the truncated height, so with 400 pixels and 7 rows they fill
				// 399.
				currentY += dy;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * For type 31 groups, moves the parts that run past the real cycle to the start of the bar.
	 * A bar without a yellow segment (colour 2) only gets its green moved.
	 */
	public void group31Check(RTZ32_Configuration_Group group, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int i, RTZ32_Configuration_Program program) {
		if(group.type == 31) {
			List<RTZ32_Distribution_Group_Segment> ls = lsegments.get(i);

			// findAny picks one yellow segment. When a row has several yellows, only that one is
			// examined.
			RTZ32_Distribution_Group_Segment yellowSegment = ls.stream().filter(val -> val.color == 2).findAny().orElse(null);
			
			// Segmentos en verde que empiezan por el final, se dibujan arriba 
			int greenOutOfRange = ls.stream().filter(val -> val.color == 1).filter(val -> val.startTime >= program.getRealCycle()).mapToInt(val -> val.getDuration()).sum();
			
			// Segmento en amarillo que se sale del ciclo
			int yellowOutOfRange = yellowSegment == null ? 0 : yellowSegment.endTime - program.getRealCycle();
			
			// Real cycle 90 and a yellow ending at 92 give 2. A 3-second yellow is then put at
			// second 0 whatever the overshoot, and the row's former first segment starts 3 seconds
			// later.
			if(yellowOutOfRange > 0) {
				// Amarillo se sale del ciclo
				RTZ32_Distribution_Group_Segment s = new RTZ32_Distribution_Group_Segment();
				s.startTime = 0;
				s.endTime = s.startTime + 3;
				s.color = 2;
				
				lsegments.get(i).add(0, s);
				lsegments.get(i).get(1).startTime += s.getDuration() ;
			} else {
				// El segmento no tiene la duración adecuada
				if(yellowSegment != null && yellowSegment.getDuration() < 3) {
					RTZ32_Distribution_Group_Segment s = new RTZ32_Distribution_Group_Segment();
					s.startTime = 0;
					s.endTime = s.startTime + (3 - yellowSegment.getDuration());
					s.color = 2;
					
					lsegments.get(i).add(0, s);
					lsegments.get(i).get(1).startTime += s.getDuration();
				}
			}
			
			// The moved green goes first. The segment now at index 1 shifts whole by the green's
			// getDuration(), and the one at index 2 has only its start moved, so the row needs at
			// least two segments before this insert.
			if(greenOutOfRange > 0) {
				RTZ32_Distribution_Group_Segment s = new RTZ32_Distribution_Group_Segment();
				s.startTime = 0;
				s.endTime = s.startTime + greenOutOfRange;
				s.color = 1;
				
				lsegments.get(i).add(0, s);
				lsegments.get(i).get(1).startTime += s.getDuration();
				lsegments.get(i).get(1).endTime += s.getDuration();
				
				lsegments.get(i).get(2).startTime += s.getDuration();
			}
		}
	}

	/**
	 * For type 41 groups, reds that start at or after the real cycle are repeated at second 0 as
	 * one red, as long as their summed getDuration() values. The originals stay in place, and the
	 * row's former first segment starts that much later. Other types are left alone.
	 */
	public void group41Check(RTZ32_Configuration_Group group, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int i, RTZ32_Configuration_Program program) {
		// Grupos 4.1
		if(group.type == 41) {
			List<RTZ32_Distribution_Group_Segment> ls = lsegments.get(i);
			
			// Segmentos en rojo que empiezan por el final, se dibujan arriba 
			int redOutOfRange = ls.stream().filter(val -> val.color == 3).filter(val -> val.startTime >= program.getRealCycle()).mapToInt(val -> val.getDuration()).sum();

			if(redOutOfRange > 0) {
				// Hay que pintar rojo
				
				RTZ32_Distribution_Group_Segment s = new RTZ32_Distribution_Group_Segment();
				s.startTime = 0;
				s.endTime = s.startTime + redOutOfRange;
				s.color = 3;

				lsegments.get(i).add(0, s);
				lsegments.get(i).get(1).startTime += s.getDuration() ;
			}
		}
	}
	
	/**
	 * For type 32 groups, the part of a red that runs past the real cycle is drawn again at second
	 * 0. A bar without a red segment (colour 3) is left as it is.
	 */
	private void group32Check(RTZ32_Configuration_Group group, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int i, RTZ32_Configuration_Program program) {
		if(group.type == 32) {
			int cycleDuration = program.getRealCycle();
			
			RTZ32_Distribution_Group_Segment redSegment = lsegments.get(i).stream().filter(val -> val.color == 3).findAny().orElse(null);

			if(redSegment != null && redSegment.endTime > cycleDuration) {
				// En este rojo la duración se sale del ciclo y está por el final, se dibuja arriba del todo
				int excessTime = redSegment.endTime - cycleDuration;
				
				RTZ32_Distribution_Group_Segment s = new RTZ32_Distribution_Group_Segment();
				s.color = 3;
				s.startTime = 0;
				// The copy at second 0 covers the overshoot but no more than the red's own
				// getDuration(). Real cycle 90 and a red from 80 to 95 give a red from 0 to 5 when
				// the duration is at least 5.
				s.endTime = Math.min(excessTime, redSegment.getDuration());
				
				lsegments.get(i).add(0, s);
				// The row's former first segment starts later by the inserted red's duration. The
				// red that runs past the cycle is kept as it was.
				lsegments.get(i).get(1).startTime += s.getDuration(); 
			}
		}
	}
	
	/**
	 * Regroups the flat row list into one SegmentGroup per valid group, in the order lsegments was
	 * built. A type 20 group takes the next four rows into listBars and pushes later groups three
	 * rows down. Any other group takes one row as lSegments. The lists are stored by reference,
	 * not copied.
	 */
	public void replaceInformationSegments(List<List<RTZ32_Distribution_Group_Segment>> lsegments) {
		// Cleared first, so that entries line up with group indexes from 0.
		lSegmentGroup.clear();
		
		int offset = 0;
		
		for(int i=0; i < configuration.getNumberValidGroups(); i++) {
			RTZ32_Configuration_Group group = configuration.getGroup(i + 1);
		
			SegmentGroup sgroup = new SegmentGroup();
			
			if(group.type == 20) {
				for(int j=0; j < 4; j++) {					
					sgroup.listBars.add(lsegments.get(i+offset+j));
				}
				offset += 3;
			} else {				
				sgroup.lSegments = lsegments.get(i+offset);
			}
	
			lSegmentGroup.add(sgroup);
		}
	}
	
	/**
	 * Builds new outer and inner lists, each element taken through Serialization.clone. Adding
	 * segments to lsegments therefore leaves the snapshot's lists as they were.
	 */
	public List<List<RTZ32_Distribution_Group_Segment>> getSegments(List<List<RTZ32_Distribution_Group_Segment>> lsegments) {
		List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux = new ArrayList<List<RTZ32_Distribution_Group_Segment>>();
		for(int i=0; i < lsegments.size(); i++) {
			List<RTZ32_Distribution_Group_Segment> l = new ArrayList<RTZ32_Distribution_Group_Segment>();
			for(RTZ32_Distribution_Group_Segment segment: lsegments.get(i)) {
				l.add(Serialization.clone(segment));
			}
			lsegmentsAux.add(l);
		}
		
		return lsegmentsAux;
	}
	
	/**
	 * Reshapes the four rows of a type 20 group around hidden retractable j, whose window runs
	 * from its startTime to its endTime. It walks each row's snapshot in lsegmentsAux and writes
	 * into the same row of lsegments. Pieces that are cut or moved become green (colour 1).
	 */
	public void retractablesTrolley(RTZ32_Configuration_Group group, boolean todasOcultas, List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Program program, int j, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int offset, boolean lastRetractable) {
		System.out.println("G" + group.number + " T" + group.type + " - " + todasOcultas);
	
		if(!todasOcultas) {
			// Rows i + offset to i + offset + 3 are the group's four rows, offset being three for
			// each earlier type 20 group.
			for(int g = offset; g < 4 + offset; g ++) {
				int indexSegments = 0;
				// k indexes the snapshot. indexSegments indexes lsegments and runs ahead of k by
				// one for every piece inserted in this row.
				for(int k=0; k < lsegmentsAux.get(i+g).size(); k++) {
					RTZ32_Distribution_Group_Segment segment = lsegmentsAux.get(i+g).get(k);
					System.out.println("G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime);
					
					// Hay solapamiento
					if((segment.startTime <= program.trolley.retractables[j].endTime && segment.endTime >= program.trolley.retractables[j].startTime)) {
						System.out.println("5.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime);
						// e and f bound the overlap: segment 10-18 and window 15-20 give 15 and
						// 18. Touching ends also count as overlap, leaving e equal to f.
						int e = Math.max(segment.startTime, program.trolley.retractables[j].startTime);
						int f = Math.min(segment.endTime, program.trolley.retractables[j].endTime);
						
						System.out.println("6.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " - " + e + ", " + f);

						if(e < f) {
							// The segment covers the whole window. It is cut to end at the
							// window's start, and a copy restarts at the window's end and runs to
							// the segment's old end, so the hidden seconds drop out. Segment 10-30
							// with window 15-20 gives 10-15 and 20-30, both green.
							if(e == program.trolley.retractables[j].startTime && f == program.trolley.retractables[j].endTime){
								// Es igual, se añade un nuevo segmento en el rango que sobra
								System.out.println("7.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " - " + e + ", " + f);
								if(indexSegments > 0) {									
									RTZ32_Distribution_Group_Segment segmentprevious = lsegments.get(i+g).get(indexSegments-1);
									
									// A colour 4 piece just before the segment is turned green as
									// well.
									if(segmentprevious.color == 4) {
										System.out.println("7.1.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " - " + e + ", " + f);
										segmentprevious.color = 1;
									}
								}
								
								RTZ32_Distribution_Group_Segment segmentclone = lsegments.get(i+g).get(indexSegments);																
								segmentclone.endTime = program.trolley.retractables[j].startTime;
								segmentclone.color = 1;
								
								RTZ32_Distribution_Group_Segment segmentnew = Serialization.clone(segmentclone);
								segmentnew.startTime = program.trolley.retractables[j].endTime;
								segmentnew.endTime = program.trolley.retractables[j].endTime + (segment.endTime - program.trolley.retractables[j].endTime);
								segmentnew.color = 1;
								
								lsegments.get(i+g).add(indexSegments+1, segmentnew);
								
								// Skips the inserted copy, so the next snapshot segment meets its
								// own working copy.
								indexSegments += 1;
							} else {
								System.out.println("8.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " - " + e + ", " + f);
								RTZ32_Distribution_Group_Segment segmentclone = lsegments.get(i+g).get(indexSegments);
								// The segment lies wholly in the window, so it is moved after the
								// window with its length kept. Segment 16-18 in window 15-20
								// becomes 20-22, unless the previous working segment ends after
								// 15; the segment then starts at that end.
								if(e == segmentclone.startTime && f == segmentclone.endTime) {
									System.out.println("9.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " - " + e + ", " + f);
									// Es igual, se cambia el inicio
									if(indexSegments > 0) {
										RTZ32_Distribution_Group_Segment segmentprevious = lsegments.get(i+g).get(indexSegments-1);
										
										if(segmentprevious.endTime <= program.trolley.retractables[j].startTime) {
											System.out.println("10.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " - " + e + ", " + f);
											segmentclone.startTime = program.trolley.retractables[j].endTime;
											segmentclone.endTime = program.trolley.retractables[j].endTime + (segment.endTime - segment.startTime);											
											segmentclone.color = 1;
										} else {
											System.out.println("11.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " - " + e + ", " + f);
											segmentclone.startTime = segmentprevious.endTime;
											segmentclone.endTime = segmentclone.startTime + (segment.endTime - segment.startTime);
											segmentclone.color = 1;
										}
									} else {
										System.out.println("12.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " - " + e + ", " + f);
										segmentclone.startTime = program.trolley.retractables[j].endTime;
										segmentclone.endTime = program.trolley.retractables[j].endTime + (segment.endTime - segment.startTime);	
										segmentclone.color = 1;
									}
								} else {
									// Termina antes
									if(f == segmentclone.endTime) {
										System.out.println("13.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " - " + e + ", " + f);

										// The segment starts before the window and ends inside it.
										// The part before stays, and the part inside moves to the
										// window's end, so segment 10-18 with window 15-20 becomes
										// 10-15 and 20-23.
										segmentclone.endTime = e;
										segmentclone.color = 1;
										
										RTZ32_Distribution_Group_Segment segmentnew = Serialization.clone(segmentclone);
										segmentnew.startTime = program.trolley.retractables[j].endTime;
										segmentnew.endTime = program.trolley.retractables[j].endTime + (segment.endTime - e);
										segmentnew.color = 1;
										
										// Se añade un segmento nuevo
										lsegments.get(i+g).add(indexSegments + 1, segmentnew);
										indexSegments += 1;
									} else {
										System.out.println("14.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " - " + e + ", " + f);
										// Otherwise the segment starts inside the window and runs
										// past it. Its start is moved to the previous segment's
										// end, or to the window's end for the row's first segment.
										segmentclone.startTime = indexSegments > 0 ? lsegments.get(i+g).get(indexSegments-1).endTime : program.trolley.retractables[j].endTime;
									}
								}
							}
						} else {							
							// Only a one-second touch is left here. A colour 4 segment turns green
							// unless the next snapshot segment is red. Colour 3 is only traced.
							if(e == f) {
								System.out.println("15.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " - " + e + ", " + f);
								
								if(segment.color == 3 || segment.color == 4) {
									System.out.println("16.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " - " + e + ", " + f);
								}
								
								if(segment.color == 4) {
									System.out.println("17.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " - " + e + ", " + f);

									if(k + 1 < lsegmentsAux.get(i+g).size()) {
										System.out.println("18.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " - " + e + ", " + f);

										// Se mira el siguiente
										RTZ32_Distribution_Group_Segment segmentnext = lsegmentsAux.get(i+g).get(k+1);

										if(segmentnext.color != 3) {
											System.out.println("19.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " - " + e + ", " + f);

											// Dejamos el segmento en verde
											lsegments.get(i+g).get(indexSegments).color = 1;
										}
									}
								}
							}
						}
						
						
					} else { // No hay solapamiento
						System.out.println("1.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime);

						// Away from the window the same colour 4 rule applies. A colour 4 segment
						// that is last in its row stays as it is.
						if(segment.color == 4) {
							System.out.println("2.G" + group.number + " T" + group.type + " - " + segment.impulseOrder + ", " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime);

							if(k + 1 < lsegmentsAux.get(i+g).size()) {
								System.out.println("3.G" + group.number + " T" + group.type + " - " + segment.impulseOrder + ", " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime);

								// Se mira el siguiente
								RTZ32_Distribution_Group_Segment segmentnext = lsegmentsAux.get(i+g).get(k+1);

								if(segmentnext.color != 3) {
									System.out.println("4.G" + group.number + " T" + group.type + " - " + segment.impulseOrder + ", " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime);

									// Dejamos el segmento en verde
									lsegments.get(i+g).get(indexSegments).color = 1;
								}
							}
						}
					}
					
					// Counts the working copy of the segment just handled. Any inserted piece has
					// already added its own step.
					indexSegments += 1;
				}
			}
		}
	}
	
	/**
	 * Reshapes the single row of a group that is not type 20 around hidden retractable j, with the
	 * same overlap cases as retractablesTrolley. Pieces keep their colour except where the group
	 * type decides otherwise. Types 30, 40 and 41 mark a touching segment with colour 4. Type 21
	 * turns a touching yellow green and reddens the piece after a window that starts where the
	 * segment starts. In the last hidden retractable's pass it then runs the wrap-around checks
	 * for types 31, 32 and 41.
	 */
	public void retractables(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, int j, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int offset, boolean lastRetractable) {
		// The group's own bar: i plus three for each earlier type 20 group.
		i += offset;
		int indexSegments = 0;
		for(int k=0; k < lsegmentsAux.get(i).size(); k++) {
			RTZ32_Distribution_Group_Segment segment = lsegmentsAux.get(i).get(k);
			
			if(group.type == 31 || group.type == 21) {
				System.out.println("G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime);
			}
			// The test is inclusive. A segment ending exactly where the window starts still
			// counts, and gives e equal to f below.
			if((segment.startTime <= program.trolley.retractables[j].endTime && segment.endTime >= program.trolley.retractables[j].startTime)) {
				int e = Math.max(segment.startTime, program.trolley.retractables[j].startTime);
				int f = Math.min(segment.endTime, program.trolley.retractables[j].endTime);
				
				if(group.type == 31 || group.type == 21) {
					System.out.println("G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " Overlap: " + e + ", " + f);
				}
				
				if(e < f) {
					// The segment spans the whole window. Every branch cuts it at the window's
					// start and copies its remainder to after the window's end.
					if(e == program.trolley.retractables[j].startTime && f == program.trolley.retractables[j].endTime){
						if(group.type == 31 || group.type == 21) {
							System.out.println("1.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " Overlap: " + e + ", " + f);
						}
						
						if(group.type == 21) {
							RTZ32_Distribution_Group_Segment segmentclone = lsegments.get(i).get(indexSegments);
							// For type 21, a segment that starts exactly at the window's start
							// keeps a zero-length piece there, and its rest becomes red. Segment
							// 15-30 with window 15-20 gives 15-15 and a red 20-30.
							if(segmentclone.startTime == program.trolley.retractables[j].startTime) {
								segmentclone.endTime = program.trolley.retractables[j].startTime;								
														
								RTZ32_Distribution_Group_Segment segmentnew = Serialization.clone(segmentclone);
								segmentnew.startTime = program.trolley.retractables[j].endTime;
								segmentnew.endTime = program.trolley.retractables[j].endTime + (segment.endTime - program.trolley.retractables[j].endTime);
								segmentnew.color = 3;
								
								lsegments.get(i).add(indexSegments + 1, segmentnew);
								
								indexSegments += 1;								
							} else {
								// Otherwise the piece after the window keeps the segment's colour:
								// 10-30 with window 15-20 gives 10-15 and 20-30.
								segmentclone.endTime = program.trolley.retractables[j].startTime;								
								
								RTZ32_Distribution_Group_Segment segmentnew = Serialization.clone(segmentclone);
								segmentnew.startTime = program.trolley.retractables[j].endTime;
								segmentnew.endTime = program.trolley.retractables[j].endTime + (segment.endTime - program.trolley.retractables[j].endTime);
								
								lsegments.get(i).add(indexSegments + 1, segmentnew);
								
								indexSegments += 1;
							}
						} else {
							// Other group types are cut the same way, and both pieces keep the
							// colour.
							RTZ32_Distribution_Group_Segment segmentclone = lsegments.get(i).get(indexSegments);						
							segmentclone.endTime = program.trolley.retractables[j].startTime;								
							
							RTZ32_Distribution_Group_Segment segmentnew = Serialization.clone(segmentclone);
							segmentnew.startTime = program.trolley.retractables[j].endTime;
							segmentnew.endTime = program.trolley.retractables[j].endTime + (segment.endTime - program.trolley.retractables[j].endTime);
							
							lsegments.get(i).add(indexSegments + 1, segmentnew);
							
							indexSegments += 1;
						}
					} else {
						RTZ32_Distribution_Group_Segment segmentclone = lsegments.get(i).get(indexSegments);
						// The segment lies wholly inside the window. It is moved after the window
						// with its length kept, or after the previous working segment when that
						// one ends past the window's start.
						if(e == segmentclone.startTime && f == segmentclone.endTime) {
							// Es igual, se cambia el inicio
							if(indexSegments > 0) {
								if(group.type == 31 || group.type == 21) {
									System.out.println("2.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " Overlap: " + e + ", " + f);
								}
								RTZ32_Distribution_Group_Segment segmentprevious = lsegments.get(i).get(indexSegments-1);
								
								if(segmentprevious.endTime <= program.trolley.retractables[j].startTime) {
									segmentclone.startTime = program.trolley.retractables[j].endTime;
									segmentclone.endTime = program.trolley.retractables[j].endTime + (segment.endTime - segment.startTime);
									
									if(group.type == 31 && segmentclone.color == 2) {
										int time = program.cycle - segmentclone.endTime;
									}
								} else {
									if(group.type == 31 || group.type == 21) {
										System.out.println("3.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " Overlap: " + e + ", " + f);
									}
									segmentclone.startTime = segmentprevious.endTime;
									segmentclone.endTime = segmentclone.startTime + (segment.endTime - segment.startTime);
								}
							} else {
								if(group.type == 31 || group.type == 21) {
									System.out.println("4.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " Overlap: " + e + ", " + f);
								}
								segmentclone.startTime = program.trolley.retractables[j].endTime;
								segmentclone.endTime = program.trolley.retractables[j].endTime + (segment.endTime - segment.startTime);
							}
						} else {
							// Termina antes
							if(f == segmentclone.endTime) {
								if(group.type == 31 || group.type == 21) {
									System.out.println("5.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " Overlap: " + e + ", " + f);
								}
								segmentclone.endTime = e;								
								
								RTZ32_Distribution_Group_Segment segmentnew = Serialization.clone(segmentclone);
								segmentnew.startTime = program.trolley.retractables[j].endTime;
								segmentnew.endTime = program.trolley.retractables[j].endTime + (segment.endTime - e);
								
								// Se añade un segmento nuevo
								lsegments.get(i).add(indexSegments + 1, segmentnew);
								
								indexSegments += 1;
							} else {
								if(group.type == 31 || group.type == 21) {
									System.out.println("6.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " Overlap: " + e + ", " + f);
								}
								// The segment starts inside the window and runs past it. Its start
								// snaps to the previous segment's end, or to the window's end when
								// there is no previous segment.
								RTZ32_Distribution_Group_Segment segmentprevious = indexSegments > 0 ? lsegments.get(i).get(indexSegments-1) : null;
								segmentclone.startTime = segmentprevious != null ? segmentprevious.endTime : program.trolley.retractables[j].endTime;
								
								if(group.type == 31 && segmentprevious != null && segmentprevious.color != 2) {
								}
							}
						}
					}
				} else {							
					// Only a touch at a single second reaches here.
					if(e == f) {
						if(group.type == 31 || group.type == 21) {
							System.out.println("7.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " Overlap: " + e + ", " + f);
						}
						// Types 30, 40 and 41 mark the touching segment with colour 4.
						if(group.type == 30 || group.type == 40 || group.type == 41) {
							if(group.type == 31 || group.type == 21) {
								System.out.println("7.1.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " Overlap: " + e + ", " + f);
							}
							RTZ32_Distribution_Group_Segment segmentclone = lsegments.get(i).get(indexSegments);						
							segmentclone.color = 4;
						} else if (group.type == 31) {
							if(group.type == 31 || group.type == 21) {
								System.out.println("7.2.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " Overlap: " + e + ", " + f);
							}
							RTZ32_Distribution_Group_Segment segmentclone = lsegments.get(i).get(indexSegments);							
							
							if(segmentclone.color == 2) {
								segmentclone.color = 2;
							}
						} else if (group.type == 21) {
							if(group.type == 31 || group.type == 21) {
								System.out.println("7.3.G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " Overlap: " + e + ", " + f);
							}
							RTZ32_Distribution_Group_Segment segmentclone = lsegments.get(i).get(indexSegments);							
							
							if(segmentclone.color == 2) {
								segmentclone.color = 1;
							}
						}
					}
				}
			} else {				
				if(group.type == 30 || group.type == 40 || group.type == 41) {		
					if(segment.startTime == program.trolley.retractables[j].endTime) {
						// Se marca en rojo
						RTZ32_Distribution_Group_Segment segmentclone = lsegments.get(i).get(indexSegments);
						segmentclone.color = 3;
					}
				}
				
				if(group.type == 31 || group.type == 21) {
					System.out.println("G" + group.number + " T" + group.type + " - " + segment.startTime + " to " + segment.endTime + " " + segment.getColorName() + ", " + program.trolley.retractables[j].startTime + " to " + program.trolley.retractables[j].endTime + " No overlap");
				}
			}
			
			// Advances past the working copy of the segment just handled. Any inserted piece has
			// already added its own step.
			indexSegments += 1;
		}
		
		// The wrap-around checks run once per group, after every hidden retractable has shifted
		// the row. They use row index i, which already includes offset.
		if(lastRetractable) {
			group31Check(group, lsegments, i, program);
			group32Check(group, lsegments, i, program);
			group41Check(group, lsegments, i, program);
		}
	}
	
	/**
	 * Draws a blue triangle at each hidden marker's second, and its colorOrder text in the
	 * one-second cell after it. Markers inside a hidden retractable's window are left out. The
	 * marker equal to currentHidden gets the larger triangle. Exceptions are dropped, so a failure
	 * ends the drawing silently.
	 */
	public void paintHidden(Graphics2D g2, int numberBars, RTZ32_Distribution_Group_Hidden currentHidden) {
		try {
			int w = this.getWidth();
			int h = this.getHeight();

			g2.setColor(FlatGUI.lookDesign.getColor("button.color.foreground"));

			RTZ32_Configuration_Program program = configuration.getProgram(programNumber);

			double dy = (int) (((double) h) / ((double) numberBars));
			double dx = ((double) w) / ((double) program.cycle);
			// The triangle size is the smaller of the second width and the row height, divided by
			// 1.25. dx 5 and dy 40 give 4.
			double d = Math.min(dx / 1.25, dy / 1.25);

			GeneralPath arrow1 = null;
			// A right triangle with its right angle at the origin, reaching d up and d left. It
			// therefore sits above and to the left of the point where it is placed.
			double[] xPoints = { 0, 0, -d, 0 };
			double[] yPoints = { 0, -d, 0, 0 };

			arrow1 = new GeneralPath(GeneralPath.WIND_EVEN_ODD, xPoints.length);
			arrow1.moveTo(xPoints[0], yPoints[0]);
			for (int i = 1; i < xPoints.length; i++) {
				arrow1.lineTo(xPoints[i], yPoints[i]);
			};

			arrow1.closePath();

			GeneralPath arrow2 = null;
			// The same shape at one and a half times the size, used for the selected marker.
			double[] xPoints1 = { 0, 0, -d * 1.5, 0 };
			double[] yPoints1 = { 0, -d * 1.5, 0, 0 };

			arrow2 = new GeneralPath(GeneralPath.WIND_EVEN_ODD, xPoints1.length);
			arrow2.moveTo(xPoints1[0], yPoints1[0]);
			for (int i = 1; i < xPoints1.length; i++) {
				arrow2.lineTo(xPoints1[i], yPoints1[i]);
			}
			;

			arrow2.closePath();

			// -----------------------------------------------------------------
			g2.setFont(FlatGUI.lookDesign.getFont("label.font").deriveFont(Font.BOLD).deriveFont(12.5F));
			g2.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));

			double currentY = 0;

			int numberValidsGroups = configuration.getNumberValidGroups();
			for (int i = 0; i < numberValidsGroups; i++) {
				for (RTZ32_Distribution_Group_Hidden hidden : diagram_Distribution.distribution.groups
						.get(i).hiddens) {
					boolean pintar = true;

					// Window bounds are inclusive. One hidden window that holds the marker is
					// enough to hide it, whatever the visible windows say.
					for (int j = 0; j < program.trolley.retractables.length; j++) {
						if (program.trolley.retractables[j].startTime <= hidden.time
								&& hidden.time <= program.trolley.retractables[j].endTime) {
							if (!program.trolley.retractables[j].visible) {
								pintar = false;
							}
						}
					}

					if (pintar) {
						// The triangle's corner sits one pixel left of the marker's second and a
						// quarter of a row down.
						double tx = hidden.time * dx - 1;
						double ty = currentY + dy / 4 - 1;

						g2.setColor(Color.blue);
						// The arrow is drawn around the origin, and the translate is undone
						// after it, so the transform is unchanged when this block ends.
						g2.translate(tx, ty);
						g2.fill(hidden != currentHidden ? arrow1 : arrow2);
						g2.translate(-tx, -ty);
						// The label cell runs from the marker's second to the next second, across
						// the whole row height.
						drawHidden(hidden.time * dx, currentY, (hidden.time + 1) * dx, currentY + dy, hidden.colorOrder, g2);
					}
				}

				// A type 20 group takes four bars.
				currentY += dy * (configuration.groups[i].type == 20 ? 4 : 1);
			}
		} catch (Exception e) {
			/* ignored */ }
	}

	/**
	 * Draws the current-second cursor: a blue vertical line at currentSecond, twice the panel
	 * height long. A boxed label is centred on the line from y -20 to -3, above the panel's own
	 * top. Values of 0 or below draw nothing, and exceptions are dropped.
	 */
	public void paintFocus(Graphics2D g2, int numberBars, int currentSecond) {
		try {
			int w = this.getWidth();
			int h = this.getHeight();
			RTZ32_Configuration_Program program = configuration.getProgram(programNumber);
			double dy = (int) (((double) h) / ((double) numberBars));
			double dx = ((double) w) / ((double) program.cycle);

			// currentTime
			if (currentSecond > 0) {
				Font font = FlatGUI.lookDesign.getFont("label.font")
						.deriveFont(FlatGUI.lookDesign.getFont("label.font").getSize() - 2f);
				g2.setFont(font);
				g2.setStroke(new BasicStroke(1));

				g2.setColor(Color.blue);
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
			/* ignored */ }
	}

	/**
	 * Dash patterns in pixels, on then off, used by drawBar for the fast and slow flashing
	 * strokes.
	 */
	private static final float[] dashFast = { 1.5f, 1.5f };
	private static final float[] dashSlow = { 2.25f, 2.25f };
	private static final float[] dashDouble = { 4.f, 2.f, 8.f, 2.f };

	/**
	 * Draws one segment, centred vertically in its row. Single-colour codes draw one thick line of
	 * height1. Two-colour codes draw two thin lines of height2 just above and below the centre. An
	 * outline box 2×height2 tall follows. Codes 18 and 23 set no colour, so only the outline
	 * appears. Unknown codes show in magenta.
	 */
	private void drawBar(double x1, double y1, double x2, double y2, int color, Graphics2D g2, boolean current) {
		try {
			double centery = y1 + (y2 - y1) / 2;
			// Thick lines are half the row height, capped at 18 pixels; thin ones are a quarter,
			// capped at 9. A 40-pixel row gives 18 and 9, and a 20-pixel row gives 10 and 5.
			float height1 = (float) Math.min(8 * 2.25, (y2 - y1) / 2);
			float height2 = (float) Math.min(8 * 1.125, (y2 - y1) / 4);
			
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
			case 0: // off
				colorA = Color.lightGray;
				strokeA = strokeNone1;
				break;
			case 1: // green
				colorA = Color.green;
				strokeA = strokeNone1;
				break;
			case 2: // yellow
				colorA = Color.yellow;
				strokeA = strokeNone1;
				break;
			case 3: // red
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
			case 6: // red flashing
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
			case 23: // not drawn
				break;
			case 18: // not drawn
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
			default: // unknown
				colorA = Color.magenta;
				strokeA = strokeNone1;
				break;
			}

			// Dashed strokes get a white background first
			if ((strokeA == strokeSlow1 || strokeA == strokeFast1 || strokeB == strokeSlow1 || strokeB == strokeFast1)
					|| (strokeA == strokeSlow2 || strokeA == strokeFast2 || strokeB == strokeSlow2 || strokeB == strokeFast2)) {
				// The white fill is as tall as the thick line even under thin dashed lines, so the
				// gaps of any dash show white.
				g2.setStroke(strokeNone1);
				g2.setColor(Color.white);
				g2.fill(new Rectangle2D.Double(x1, centery - height1 / 2, x2 - x1, height1));
			}
			
			if (colorA != null && colorB == null) {
				g2.setColor(colorA);
				g2.setStroke(strokeA);
				g2.draw(new Line2D.Double(x1, centery, x2, centery));
			} else if (colorA != null && colorB != null) {
				g2.setColor(colorA);
				g2.setStroke(strokeA);
				g2.draw(new Line2D.Double(x1, centery - height2 / 2, x2, centery - height2 / 2));

				g2.setColor(colorB);
				g2.setStroke(strokeB);
				g2.draw(new Line2D.Double(x1, centery + height2 / 2, x2, centery + height2 / 2));
			}

			// The selected segment gets a blue 1.25-pixel outline. Others get a 1-pixel outline in
			// the darkened label background colour.
			if (current) {
				g2.setStroke(new BasicStroke(1.25f));

				g2.setColor(Color.blue);
			} else {
				g2.setStroke(new BasicStroke(1f));

				g2.setColor(FlatGUI.lookDesign.getColor("label.color.background").darker());
			}

			g2.draw(new Rectangle2D.Double(x1, centery - height2, x2 - x1, (height2) * 2));

		} catch (Exception e) {
			/* ignored */ }
		// Outside the try, so the stroke is reset to 1 pixel even when drawing failed.
		g2.setStroke(new BasicStroke(1f));
	}

	/**
	 * Writes the marker's text in blue, left-aligned in the given cell through
	 * Diagram_Distribution.drawLeftString with the current font, then resets the stroke.
	 */
	private void drawHidden(double x1, double y1, double x2, double y2, String text, Graphics2D g2) {
		try {
			g2.setColor(Color.blue);
			Diagram_Distribution.drawLeftString(g2, "" + text,
					new Rectangle2D.Double(x1, y1, (x2 - x1), (y2 - y1)), g2.getFont());
		} catch (Exception e) {
			/* ignored */ }
		g2.setStroke(new BasicStroke(1f));
	}

	/**
	 * Returns true when a segment of the checked colour falls short of the minimum. The segment's
	 * length counts together with the following segment and, at the cycle start, its wrap-around
	 * part. The row's last segment is never checked on its own.
	 */
	private boolean validateMinimumGreenTime(RTZ32_Configuration_Group group,
			List<RTZ32_Distribution_Group_Segment> lsegment) {
		// Values above 128 carry a flag: the time is the value minus 128 and the green is checked with color 11
		int minimumGreenTime = (configuration.trolleys.trolleys[0]).pedestrians[0].minimumGreenTime;
		int color = 1;
        // A stored 133 gives 5 seconds checked against colour 11. A stored 10 gives 10 seconds
        // against colour 1.
        if (minimumGreenTime > 128) {
            minimumGreenTime -= 128;
            color = 11;
        } 
		
		// Evaluate the green phases in the pedestrian output to see if they accomplish the minimum green time
        for (int i=0; i<lsegment.size(); i++) {
            RTZ32_Distribution_Group_Segment currentSegment = lsegment.get(i);           

            RTZ32_Distribution_Group_Segment lastSegment = lsegment.get(lsegment.size() - 1);
            if (currentSegment != lastSegment && currentSegment.color == color) {
            	int startGreenTime = currentSegment.startTime;
            	int endGreenTime = currentSegment.endTime;
            	int endOfCycleGreenTime = 0;
            	int transitionTime = 0;
            	
            	
            	
            	transitionTime = 0;
            	if (i != lsegment.size() - 1) {
	            	// The next segment's length counts toward the green as the transition that
	            	// follows it.
	            	transitionTime = lsegment.get(i + 1).endTime - lsegment.get(i + 1).startTime;
	            }
              	// A green starting at second 0 continues a green that ends the row, so the two are
              	// counted as one.
              	if (startGreenTime == 0 && lastSegment.color == color) {
            		endOfCycleGreenTime += (lastSegment.endTime - lastSegment.startTime);
            	}
              	
              	// A minimum of 10 with row [G 0-6, Y 6-9, R 9-90] gives 6 + 0 + 3 = 9. That is
              	// below 10, so the method returns true.
              	int totalGreenTime = endGreenTime - startGreenTime + endOfCycleGreenTime + transitionTime;
              	
              	// When the row ends with another colour that starts at 0, that segment's end is
              	// taken off the total.
              	if(startGreenTime == 0 && lastSegment.color != color && lastSegment.startTime == 0) {
              		totalGreenTime -= lastSegment.endTime;
              	}
              	
              	if (totalGreenTime < minimumGreenTime) {
              		return true;
            	}
            }
        }

        return false;
	}
	
	/**
	 * Finds segments to drop without removing any. Each segment absorbs the following ones while
	 * they share its colour and start at or before its end, and its endTime grows to the largest
	 * end seen. With [G 0-10, G 10-15, R 15-20] the first green becomes 0-15, and the second is
	 * returned for removal.
	 */
	private List<RTZ32_Distribution_Group_Segment> mergeSameSegments(List<RTZ32_Distribution_Group_Segment> lSegment) {
		List<RTZ32_Distribution_Group_Segment> elementsToRemove = new ArrayList<RTZ32_Distribution_Group_Segment>();
		
		for(RTZ32_Distribution_Group_Segment segment: lSegment) {
			RTZ32_Distribution_Group_Segment nextSegment = lSegment.indexOf(segment) < (lSegment.size() - 1) ? lSegment.get(lSegment.indexOf(segment) + 1) : null;
			// Touching counts: a next segment that starts exactly at the current end is merged.
			while(nextSegment != null && nextSegment.color == segment.color && nextSegment.startTime <= segment.endTime) {
				segment.endTime = Math.max(segment.endTime, nextSegment.endTime);
				
				elementsToRemove.add(nextSegment);
				nextSegment = lSegment.indexOf(nextSegment) < (lSegment.size() - 1) ? lSegment.get(lSegment.indexOf(nextSegment) + 1) : null;
			}
		}
		
		return elementsToRemove;
	}
	
	/**
	 * The rows drawn for one group. An ordinary group uses lSegments. A type 20 group uses the
	 * four lists of listBars, and its lSegments stays null.
	 */
	private class SegmentGroup {
        public List<RTZ32_Distribution_Group_Segment> lSegments;
        public List<List<RTZ32_Distribution_Group_Segment>> listBars = new ArrayList<List<RTZ32_Distribution_Group_Segment>>();
	}
}
