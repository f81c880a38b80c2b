package art.client.GUI.components.devices.window.colors.rtz.configuration.components;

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
	 * Shifts the segments of row i so none of them fall inside retractable j. A segment that
	 * starts before the retractable keeps a clone truncated at its start, and the remainder is
	 * moved to after its end. Segments are mutated in place, so lsegmentsAux is changed as well.
	 */
	private List<RTZ32_Distribution_Group_Segment> segments_type_19(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, int j, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int offset, boolean lastRetractable) {

		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();

		for (int k = 0; k < lsegmentsAux.get(i).size(); k++) {

			RTZ32_Distribution_Group_Segment segment = lsegmentsAux.get(i).get(k);

			if (segment.color == 5) {

				if (segment.startTime < program.trolley.retractables[j].endTime && segment.endTime >= program.trolley.retractables[j].startTime) {

					if (segment.startTime < program.trolley.retractables[j].startTime) {

						RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) art.library.interop.serialization.Serialization.clone(segment);
						segment2.endTime = program.trolley.retractables[j].startTime;
						lsegmentsResult.add(segment2);

						if (segment.endTime >= program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							// This keeps only the part that lay past the retractable's end. For
							// example, with a segment of 10 to 30 and a retractable of 15 to 20,
							// the clone is 10 to 15 and the remainder becomes 20 to 30.
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);
							lsegmentsResult.add(segment);
						} else if (segment.endTime < program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							// The segment ends inside the retractable, so the overlapped length is
							// re-placed after it. For example, with a segment of 10 to 18 and a
							// retractable of 15 to 20, the remainder becomes 20 to 23.
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);
							lsegmentsResult.add(segment);
						}


					} else if (segment.startTime >= program.trolley.retractables[j].startTime && segment.endTime >= program.trolley.retractables[j].endTime) {  //  CASO 2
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

						RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) art.library.interop.serialization.Serialization.clone(segment);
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


							// A segment that starts inside the retractable is queued after the
							// previous result, but never before the retractable's end, so shifted
							// segments do not overlap.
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

						RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) art.library.interop.serialization.Serialization.clone(segment);
						segment2.endTime = program.trolley.retractables[j].startTime;
						lsegmentsResult.add(segment2);

						if (segment.endTime >= program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							// Colour-3 segments keep their original end and are only clipped. If
							// nothing remains after the retractable they are dropped, never
							// extended.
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


		// Propagation runs after checkSegments, so it sees the final neighbour order. It makes a
		// single forward pass, so a 5 followed by 3 and then 2 becomes 5, 5, 3, not 5, 5, 5.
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
	 * Builds one cycle of group segments from one or two impulses. Colour 15 always lasts 3 units,
	 * followed by colour 3 until the next colour-1 impulse. Other impulse counts yield no
	 * segments.
	 */
	private List<RTZ32_Distribution_Group_Segment> segments_type_21(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lsegments, List<ImpulseGroup> limpulses) {

		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();

		int index = 0;

		// A single impulse leaves the group on colour 1 for the whole cycle. Two impulses of the
		// same colour are handled the same way below.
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
						case 15:
							segment1 = new RTZ32_Distribution_Group_Segment();
							segment1.startTime = impulseGroup1.impulse;
							segment1.color = 1;
							segment1.colorOrder = index + 1;
							segment1.impulseOrder = index + 1;
							segment1.endTime = impulseGroup2.impulse;
							lsegmentsResult.add(segment1);
							index++;

							// The 3-unit colour-15 phase would cross the cycle end, so it is
							// split. For example, with a cycle of 60 and an impulse at 59, dif is
							// 2, giving 59 to 60 and 0 to 2 as colour 15, then colour 3 from 2 up
							// to the first impulse.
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


								// With the first impulse at 0, the wrap segments would overlap the
								// colour-1 segment that starts at 0, so they are dropped. Removal
								// goes by reference, since these are newly created objects.
								if (segment1.startTime == 0) {
									lsegmentsResult.remove(segment2);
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
									lsegmentsResult.remove(segment2);
									lsegmentsResult.remove(segment3);
								}


								break;
							}


							segment2 = new RTZ32_Distribution_Group_Segment();
							segment2.startTime = impulseGroup2.impulse;
							segment2.color = 15;
							segment2.colorOrder = index + 1;
							segment2.impulseOrder = index + 1;
							segment2.endTime = impulseGroup2.impulse + 3;
							lsegmentsResult.add(segment2);
							index++;

							// When a retractable is not visible at the end of the colour-15 phase,
							// colour 15 is held to the cycle end and no colour-3 segment follows.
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

								// Colour 3 also continues through 0 up to the first impulse, so
								// the leading gap is filled only when that impulse is after 0.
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
		// Precondition: the list must not be empty at this point, or get(size - 1) throws. With
		// one impulse or two valid impulse colours a segment is always added, but two impulses
		// with colours other than 1 or 15, or a count other than 1 or 2, leave it empty. Forcing
		// the last end to the cycle closes the bar even when the sort moved a shorter segment to
		// the end.
		lsegmentsResult.get(lsegmentsResult.size() - 1).endTime = program.cycle;

		// A gap before the first segment is filled from the tail of the cycle, because the bar is
		// cyclic. The colour that ends the cycle is treated as continuing through time 0.
		if (lsegmentsResult.get(0).startTime > 0) {

			RTZ32_Distribution_Group_Segment lastSegment = lsegmentsResult.get(lsegmentsResult.size() - 1);

			if (lastSegment.color == 15) {
				// A colour-15 phase always lasts 3 units here, so a shortened tail spills the
				// remainder into the start. For example, with a cycle of 60, a last segment of 58
				// to 60 lasts 2, so dif is 1 and 0 to 1 is added as colour 15.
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
					// added only when that segment is not already colour 3. It reads get(2) after
					// the insert, so at least two segments must have existed before.
					RTZ32_Distribution_Group_Segment segmentNext = lsegmentsResult.get(1);

					if (segmentNext.color != 3) {
						RTZ32_Distribution_Group_Segment segmentRed = new RTZ32_Distribution_Group_Segment();
						segmentRed.startTime = dif;
						segmentRed.color = 3;
						segmentRed.colorOrder = index + 1;
						segmentRed.impulseOrder = index + 1;
						segmentRed.endTime = lsegmentsResult.get(2).startTime;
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
				// When the colours match, the first segment is stretched back to 0 instead of
				// adding a separate filler of the same colour.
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

}
