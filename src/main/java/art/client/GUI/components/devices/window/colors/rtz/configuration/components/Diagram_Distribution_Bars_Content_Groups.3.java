package art.client.GUI.components.devices.window.colors.rtz.configuration.components;

import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Group;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program_Trolley_Retractable;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Distribution_Group_Segment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;

public class Diagram_Distribution_Bars_Content_Groups extends JPanel {
	
	// Builds the segments of a group from its impulses; color 1 starts a segment up to the next impulse,
	// color 2 gives a segment of 3 followed by a segment of color 3.
	private List<RTZ32_Distribution_Group_Segment> segments_type_31(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i,
			RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lsegments, List<ImpulseGroup> limpulses) {
		
		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<RTZ32_Distribution_Group_Segment>();
		int index = 0;
		
		for (int k = 0; k < limpulses.size(); k++) {
			ImpulseGroup impulseGroup = limpulses.get(k);
			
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
		
		lsegmentsResult.get(lsegmentsResult.size()-1).endTime = program.cycle;
		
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
						segmentRed.endTime = lsegmentsResult.get(2).startTime;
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
		
		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<RTZ32_Distribution_Group_Segment>();
		int index = 0;
		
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
						case 2: {
							RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
							segment1.startTime = impulseGroup1.impulse;
							segment1.color = 1;
							segment1.colorOrder = index + 1;
							segment1.impulseOrder = index + 1;
							segment1.endTime = impulseGroup2.impulse;
							lsegmentsResult.add(segment1);
							index++;	
	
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
								
								if (segment1.startTime == 0) {
									lsegmentsResult.remove(segment2);
									lsegmentsResult.remove(segment2_1);
									lsegmentsResult.remove(segment3);
								}
								
							} else if ((impulseGroup2.impulse + 3) == program.cycle) {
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
									lsegmentsResult.remove(segment2);
									lsegmentsResult.remove(segment3);
								}
							} else { 
								RTZ32_Distribution_Group_Segment segment2 = new RTZ32_Distribution_Group_Segment();
								segment2.startTime = impulseGroup2.impulse;
								segment2.color = 2;
								segment2.colorOrder = index + 1;
								segment2.impulseOrder = index + 1;
								segment2.endTime = impulseGroup2.impulse + 3;
								lsegmentsResult.add(segment2);
								index++;
								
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
		
		lsegmentsResult.get(lsegmentsResult.size()-1).endTime = program.cycle;
		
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
}
