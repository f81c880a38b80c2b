package art.client.GUI.components.devices.window.colors.rtz.configuration.components;

import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Group;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program_Group;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program_Trolley_Retractable;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Distribution_Group_Segment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;

public class Diagram_Distribution_Bars_Content_Groups extends JPanel {
	private RTZ32_Configuration configuration = null;
	 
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
			// Handles four consecutive rows, i+offset to i+offset+3; lsegmentsAux and lsegments
			// must both have at least i+offset+4 rows.
			for (int g = offset; g < 4 + offset; g++) {
				int indexSegments = 0;
				for (int k = 0; k < lsegmentsAux.get(i + g).size(); k++) {
					RTZ32_Distribution_Group_Segment segment = lsegmentsAux.get(i + g).get(k);
					if (segment.startTime >= program.trolley.retractables[j].endTime || 
							segment.endTime < program.trolley.retractables[j].startTime) {
						// A color 4 segment becomes color 1 unless the next segment in the same
						// row has color 3; the last segment of a row is never changed.
						if (segment.color == 4 && k < lsegmentsAux.get(i + g).size() - 1) {
							RTZ32_Distribution_Group_Segment segmentnext = lsegmentsAux.get(i + g).get(k + 1);
							if (segmentnext.color != 3) {
								segment.color = 1;			
							}
						}
						indexSegments++;
						continue;
					}
					int e = Math.max(segment.startTime, program.trolley.retractables[j].startTime);
					int f = Math.min(segment.endTime, program.trolley.retractables[j].endTime);
					if (e < f) {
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
							// indexSegments tracks the position in lsegments, which grows as split
							// halves are inserted, while k walks the unmodified lsegmentsAux; the
							// two indices diverge after each split.
							RTZ32_Distribution_Group_Segment segmentclone = lsegments.get(i + g).get(indexSegments);
							segmentclone.endTime = program.trolley.retractables[j].startTime;
							segmentclone.color = 1;
							// 2) create a new segment
							RTZ32_Distribution_Group_Segment segmentnew = (RTZ32_Distribution_Group_Segment) Serialization.clone(segmentclone);
							segmentnew.startTime = program.trolley.retractables[j].endTime;
							// The new half keeps the tail that lay after the retractable: e.g.
							// segment 10..50 with retractable 20..30 gives 10..20 and 30..50.
							segmentnew.endTime =  program.trolley.retractables[j].endTime + (segment.endTime - program.trolley.retractables[j].endTime);
							segmentnew.color = 1;
							lsegments.get(i + g).add(indexSegments + 1, segmentnew);	
							// Skips the inserted half so the next lsegmentsAux segment maps to its
							// own entry in lsegments.
							indexSegments++;
						} else {
							RTZ32_Distribution_Group_Segment segmentclone = lsegments.get(i + g).get(indexSegments);
							if (e == segmentclone.startTime 
									&& f == segmentclone.endTime) {	
								// e == segment.startTime && f == segment.endTime
								// calc next groups and shift 
								if (indexSegments > 0) {
									RTZ32_Distribution_Group_Segment segmentprevious = lsegments.get(i + g).get(indexSegments - 1);
									// If the previous segment was already pushed past the
									// retractable start, this one is placed right after it,
									// keeping its original length, so shifted segments stay
									// contiguous.
									if (segmentprevious.endTime > program.trolley.retractables[j].startTime) {
										// shift
										segmentclone.startTime = segmentprevious.endTime;
										// Length is taken from the lsegmentsAux copy, because
										// segmentclone may already have been moved by an earlier
										// retractable.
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
								segmentclone.color = 1;
								// 2) create a new segment
								RTZ32_Distribution_Group_Segment segmentnew = (RTZ32_Distribution_Group_Segment) Serialization.clone(segmentclone);
								segmentnew.startTime = program.trolley.retractables[j].endTime;
								// The tail length is measured from the overlap start e: segment
								// 10..40 with retractable 25..60 gives 10..25 plus 60..75.
								segmentnew.endTime =  program.trolley.retractables[j].endTime + (segment.endTime - e);
								segmentnew.color = 1;
								lsegments.get(i + g).add(indexSegments + 1, segmentnew);	
								indexSegments++;
							} else {
								// f < segment.endTime				
								RTZ32_Distribution_Group_Segment segmentprevious = lsegments.get(i + g).get(indexSegments - 1);
								segmentclone.startTime = segmentprevious.endTime;
							}
						}
					} else if (e == f) {
						// Interval (e,f) without membership
						if (segment.color == 4 && k < lsegmentsAux.get(i + g).size() - 1) {
							RTZ32_Distribution_Group_Segment segmentnext = lsegmentsAux.get(i + g).get(k + 1);
							if (segmentnext.color != 3) {
								segment.color = 1;			
							}
						}
					}
					indexSegments++;
				}
			}
			int i1 = 0;
		} else if (todasOcultas == true) {
			// When every retractable hides the group, each non-empty row is replaced by one color
			// 1 segment covering the whole cycle; empty rows stay empty.
			for (int g = offset; g < 4 + offset; g++) {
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
	 * Builds the segments of one group over a cycle from its program impulses, removing impulses
	 * and time hidden by non-visible retractables. Any exception is printed and the segments built
	 * so far are returned, possibly empty.
	 */
	public List<RTZ32_Distribution_Group_Segment> retractables(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, 
			int i, 
			RTZ32_Configuration_Group group, 
			RTZ32_Configuration_Program program,
			List<List<RTZ32_Distribution_Group_Segment>> lsegments,
			RTZ32_Configuration_Program_Trolley_Retractable[] retractables,
			boolean todasOcultas) {
		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<RTZ32_Distribution_Group_Segment>();
		// Calc all impulses of the group and build its segments
		try {
			
			if (group.number == 6) {
				int i1 = 0;
			}
			// find config program groups
			RTZ32_Configuration_Program_Group groupProgram = program.getGroup(group.number);
			// For type 40 the first impulse value selects the Nth type 30 group in configuration
			// order (1-based), and that group's program impulses are used instead.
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
						// Setting k to the length ends the search at the first match.
						k = configuration.groups.length;
					}
				}
			}
			List<ImpulseGroup> limpulses = new ArrayList<ImpulseGroup>();	
			for (int k = 0; k < groupProgram.impulses.size(); k++) {									
				int impulse = groupProgram.impulses.get(k);
				// For types 30 and 40, zero or negative impulses are dropped; every other type
				// keeps all impulses.
				if (impulse > 0 || (group.type != 30 && group.type != 40)) {
					ImpulseGroup impulseGroup = new ImpulseGroup();
					impulseGroup.setColor(group.type, k);
					impulseGroup.impulse = impulse;
					
					limpulses.add(impulseGroup);
				}
			}
			// Sorting by time is needed so that impulses at the same instant become adjacent for
			// the duplicate pass below.
			Collections.sort(limpulses, new Comparator<ImpulseGroup>(){
				public int compare(ImpulseGroup o1, ImpulseGroup o2) {
					if(o1.impulse < o2.impulse) return -1;
					if(o1.impulse > o2.impulse) return 1;
					return 0;
				}
			} );
			// remove impulses hidden by retractables
			List<ImpulseGroup> lremove = new ArrayList<ImpulseGroup>();
			for (int j = 0; j < program.trolley.retractables.length; j++) {
				RTZ32_Configuration_Program_Trolley_Retractable retractable = program.trolley.retractables[j];
				if (retractable.isEmpty() == false && retractable.visible == false) {		
					// calc occlusions
					// find all impulse with start <= impulse < end
					for (ImpulseGroup impulseGroup : limpulses) {
						// Start is inclusive and end exclusive: an impulse exactly at the
						// retractable end stays.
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
			// The last segment always runs to the end of the cycle, whatever end the type builder
			// set.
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
			// Walking backwards lets each merged segment pass its end down the run: three equal
			// colored segments 0..10, 10..20, 20..30 become one 0..30.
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
				RTZ32_Configuration_Program_Trolley_Retractable retractable = program.trolley.retractables[j];
				if (retractable.isEmpty() == false && retractable.visible == false) {						
					for (int k = 0; k < lsegmentsResult.size(); k++) {
						RTZ32_Distribution_Group_Segment segment = lsegmentsResult.get(k);
						// Only segments that contain the retractable start are split; segments
						// lying wholly inside a retractable are left unchanged.
						if (segment.startTime > retractable.startTime || segment.endTime < retractable.startTime) {
							continue;
						}
						RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);
						segment2.startTime = retractable.endTime;
						// The copy keeps the part after the retractable: segment 0..50 with
						// retractable 20..30 gives 0..20 and 30..50.
						segment2.endTime = segment2.startTime + (segment2.endTime - retractable.endTime);
						// The appended copy is past the current index, so this loop visits it
						// again; the sort below restores start order.
						lsegmentsResult.add(segment2);
						segment.endTime = retractable.startTime;
					}
				}
			}
			Collections.sort(lsegmentsResult, new Comparator<RTZ32_Distribution_Group_Segment>(){						
				public int compare(RTZ32_Distribution_Group_Segment o1, RTZ32_Distribution_Group_Segment o2) {
					if(o1.startTime < o2.startTime) return -1;
					if(o1.startTime > o2.startTime) return 1;
					return 0;
				}
			});
			// merge color 2 segments into a preceding color 3 segment
			for (int k = 1; k < lsegmentsResult.size(); k++) {
				RTZ32_Distribution_Group_Segment segment = lsegmentsResult.get(k);
				RTZ32_Distribution_Group_Segment segmentPrevious = lsegmentsResult.get(k - 1);
				// Each color 2 segment that follows a color 3 segment is absorbed into it; chains
				// merge only one step, since the absorbed segment is still compared with its next.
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

}
