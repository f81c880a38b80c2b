package art.client.GUI.components.devices.window.colors.rtz.configuration.components;

import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Group;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Distribution_Group_Segment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;

public class Diagram_Distribution_Bars_Content_Groups extends JPanel {

	/**
	 * Reshapes row i of lsegmentsAux around retractable j of the trolley. The part of each
	 * overlapping segment that falls inside the window is pushed past the window end. Segments are
	 * mutated in place, so entries of lsegmentsAux change as well as the returned list.
	 */
	private List<RTZ32_Distribution_Group_Segment> segments_type_34(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, int j, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int offset, boolean lastRetractable) {
		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();

		for(int k = 0; k < lsegmentsAux.get(i).size(); k++) {
			RTZ32_Distribution_Group_Segment segment = lsegmentsAux.get(i).get(k);
			if (segment.color == 5) {
				// The overlap test is half-open on the window end and closed on its start, so a
				// segment ending exactly at the retractable's start still counts as overlapping.
				// Segments of colors other than 5, 2 and 3 are never copied into the result.
				if (segment.startTime < program.trolley.retractables[j].endTime && segment.endTime >= program.trolley.retractables[j].startTime) {
					if (segment.startTime < program.trolley.retractables[j].startTime) {
						// The clone keeps the part before the window. The original object is then
						// reused for the remainder, so the two must not share identity.
						RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);
						segment2.endTime = program.trolley.retractables[j].startTime;
						lsegmentsResult.add(segment2);
						if (segment.endTime >= program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							// Tail after the window keeps its length. With window 10..20 and
							// segment 5..25, the clone is 5..10 and this becomes 20..25.
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);
							lsegmentsResult.add(segment);
						} else if (segment.endTime < program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							// The part that was inside the window is shifted to after it. With
							// window 10..20 and segment 5..15, the clone is 5..10 and this becomes
							// 20..25.
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);
							lsegmentsResult.add(segment);
						}
					} else if (segment.startTime >= program.trolley.retractables[j].startTime) {
						// A color 5 segment starting inside the window and ending before the
						// window end is dropped.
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
						RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);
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
						// The segment starts at the later of the previous result's end and the
						// window end, and keeps its duration. Several such segments are therefore
						// stacked back to back.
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
						RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);
						segment2.endTime = program.trolley.retractables[j].startTime;
						lsegmentsResult.add(segment2);
						if (segment.endTime >= program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							// Color 3 keeps its own end and only loses its start. It is kept only
							// if a positive length is left, so it shrinks or vanishes instead of
							// being shifted.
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

		// The color pass below runs on the list returned by checkSegments, not on the pre-check
		// list.
		lsegmentsResult = checkSegments(lsegmentsResult);

		// Runs left to right on already updated entries, so a change carries along a chain. 5,3,3
		// becomes 5,5,5 and 3,2,2 becomes 3,3,3. In 5,3,2 only the 3 changes.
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
	 * Builds one cycle of segments from the impulse list instead of from lsegmentsAux. An empty
	 * impulse list yields no segments, and the get calls after sorting then throw
	 * IndexOutOfBoundsException.
	 */
	private List<RTZ32_Distribution_Group_Segment> segments_type_41(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lsegments, List<ImpulseGroup> limpulses) {
		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();

		if(group.number == 14) {
			int i1 = 0;
		}

		int index = 0;
		// colorOrder and impulseOrder follow creation order through index. They are not renumbered
		// after the sort.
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
				// A color 1 impulse lasts until the next impulse of any color, or until the cycle
				// end for the last one.
				if(k < limpulses.size() - 1) {
					ImpulseGroup impulseGroupNext = limpulses.get(k + 1);
					segment.endTime = impulseGroupNext.impulse;
				} else {
					segment.endTime = program.cycle;
				}
			} else if(impulseGroup.color == 15) {
				// A color 15 impulse makes a 3-unit color 15 segment and then a color 3 segment.
				// If it is the first impulse, a color 1 segment from 0 is put before them.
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
						// If the next impulse is not color 1, this segment keeps endTime 0 unless
						// it ends up last after sorting.
						if(impulseGroupNext.color == 1) {
							segment2.endTime = impulseGroupNext.impulse;
						}
					}
				} else if(k > 0) {
					ImpulseGroup impulseGroupPrevious = limpulses.get(k - 1);
					// At k > 0 a color 15 impulse is used only right after a color 1 impulse.
					// Otherwise it adds nothing.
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

		// Orders by start time only. Collections.sort is stable, so equal starts keep insertion
		// order.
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

		// The last segment always runs to the cycle end, whatever end it was given.
		lsegmentsResult.get(lsegmentsResult.size() - 1).endTime = program.cycle;

		// Fills the gap from 0 to the first start by wrapping the end of the cycle around to the
		// start.
		if(lsegmentsResult.get(0).startTime > 0) {
			RTZ32_Distribution_Group_Segment lastSegment = lsegmentsResult.get(lsegmentsResult.size() - 1);
			if(lastSegment.color == 15) {
				// A color 15 segment cut short by the cycle end carries its missing length to time
				// 0. With cycle 100 and a last segment 98..100, dif is 1 and a 0..1 color 15
				// segment is added. A last color 15 segment of 3 or more adds nothing, so the gap
				// stays.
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
						// After the insertion at index 0 and before this one, index 2 holds the
						// segment that was second before any insertion.
						segmentRed.endTime = lsegmentsResult.get(2).startTime;
						lsegmentsResult.add(1, segmentRed);
					}
				}
			} else if(lastSegment.color == lsegmentsResult.get(0).color) {
				// If the colors match, the first segment is stretched back to 0 instead of adding
				// a segment.
				lsegmentsResult.get(0).startTime = 0;
			} else {
				// Otherwise a segment in the last segment's color covers 0 up to the first start.
				// Wrap segments take index + 1 without incrementing index.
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

	/**
	 * Same reshaping as segments_type_34, but only for group type 41 and colors 1, 15 and 3. Any
	 * other group type returns checkSegments of an empty list. Segments are mutated in place, as
	 * there.
	 */
	private List<RTZ32_Distribution_Group_Segment> segments_type_41_2(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, int j, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int offset, boolean lastRetractable) {
		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();

		for(int k = 0; k < lsegmentsAux.get(i).size(); k++) {
			RTZ32_Distribution_Group_Segment segment = lsegmentsAux.get(i).get(k);
			if(group.type == 41) {
				if(segment.color == 1) {
					if (segment.startTime < program.trolley.retractables[j].endTime && segment.endTime >= program.trolley.retractables[j].startTime) {
						if (segment.startTime < program.trolley.retractables[j].startTime) {
							RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);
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
							if (segment.endTime >= program.trolley.retractables[j].endTime) {
								int duration = segment.getDuration();
								segment.startTime = program.trolley.retractables[j].endTime;
								segment.endTime = segment.startTime + duration;
								if(segment.endTime <= program.cycle) {
									lsegmentsResult.add(segment);
								} else {
									// On overflow past the cycle, the moved segment is replaced by
									// a clone of the previous result entry covering the window end
									// to the cycle. With no previous entry, nothing is added.
									if (lsegmentsResult.size() > 0) {
										RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);
										segment = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment2);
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
							RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);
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
							// Like color 2 in segments_type_34: starts at the later of the
							// previous end and the window end, and keeps its duration.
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
							RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);
							segment2.endTime = program.trolley.retractables[j].startTime;
							lsegmentsResult.add(segment2);
							if (segment.endTime >= program.trolley.retractables[j].endTime) {
								segment.startTime = program.trolley.retractables[j].endTime;
								// Color 3 keeps its end and is dropped when no positive length
								// remains.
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

		// Left-to-right propagation as in segments_type_34. After 1, any run of 3 turns to 1.
		// After 3, any run of 15 turns to 3.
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
}
