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

public class Diagram_Distribution_Bars_Content_Groups extends JPanel 
{
	/**
	 * Builds one cycle of segments for a group from its impulses. Only one or two impulses are
	 * handled; any other count, or a colour pair other than 0 and 11, returns an empty list. Times
	 * run from 0 to program.cycle.
	 */
	private List<RTZ32_Distribution_Group_Segment> segments_type_7(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lsegments, List<ImpulseGroup> limpulses)
	{
		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();
		
		int index = 0;
		
		// A single impulse covers the whole cycle with its colour, wherever the impulse falls.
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
						
						// Here the first segment starts at the first impulse, not at 0, and no gap
						// segment is added, unlike the 11-then-0 case below.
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
						
						// Both impulses share colour 11, so one segment covers the cycle and the
						// impulse times are ignored.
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
		
		// Sorting is needed because the gap segment is appended last although it starts at 0. The
		// sort is stable, so segments with equal start times keep their insertion order.
		// colorOrder and impulseOrder keep insertion order and are not renumbered, so the gap
		// segment sorts first but keeps order 3.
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
	 * Shifts the segments of entry i of lsegmentsAux out of retractable j. Segments are changed in
	 * place, so the entries in lsegmentsAux see the new times. Only groups of type 8 produce
	 * segments; for any other type the result is empty. Only colours 1, 2 and 3 are kept; other
	 * colours are dropped.
	 */
	private List<RTZ32_Distribution_Group_Segment> segments_type_8(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, int j, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int offset, boolean lastRetractable)
	{
		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();
		
		// Move segments that overlap retractable j to after its end
		for(int k = 0; k < lsegmentsAux.get(i).size(); k++)
		{
			RTZ32_Distribution_Group_Segment segment = lsegmentsAux.get(i).get(k);
						
			if(group.type == 8)
			{
				if(segment.color == 1)
				{
					// Overlap uses >= on the retractable start, so a segment ending exactly at
					// that start also counts as overlapping and is split.
					if((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime))
					{						
						if(segment.startTime < program.trolley.retractables[j].startTime)
						{
							// The clone keeps the part before the retractable; the original object
							// becomes the moved part, so the two must not be swapped.
							RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);							
							segment2.endTime = program.trolley.retractables[j].startTime;							
							lsegmentsResult.add(segment2);
							
							if(segment.endTime >= program.trolley.retractables[j].endTime)
							{								
								segment.startTime = program.trolley.retractables[j].endTime;
								// Keeps only the part after the retractable end, so the end is
								// unchanged: segment 10-50 with retractable 20-30 gives 10-20 and
								// 30-50.
								segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);								
								lsegmentsResult.add(segment);
							}
							else if(segment.endTime < program.trolley.retractables[j].endTime)
							{
								segment.startTime = program.trolley.retractables[j].endTime;
								// The part hidden by the retractable is moved after it: segment
								// 10-25 with retractable 20-30 gives 10-20 and 30-35.
								segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);								
								lsegmentsResult.add(segment);
							}
						}
						else if(segment.startTime >= program.trolley.retractables[j].startTime)
						{
							if((segment.endTime >= program.trolley.retractables[j].endTime))
							{
								// A segment starting inside the retractable keeps its duration
								// after the end: 22-40 with retractable 20-30 becomes 30-48. If it
								// also ends before the retractable end, it is not added.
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
					if((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime))
					{						
						if(segment.startTime < program.trolley.retractables[j].startTime)
						{
							RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);							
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
							// The start is set to the later of the previous result segment's end
							// and the retractable end, so a moved colour 2 segment does not
							// overlap the segment shifted before it.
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
							RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);							
							segment2.endTime = program.trolley.retractables[j].startTime;							
							lsegmentsResult.add(segment2);
							
							if(segment.endTime >= program.trolley.retractables[j].endTime)
							{	
								// Colour 3 only has its start moved and its end is never extended.
								// It is dropped when nothing is left: 10-25 with retractable 20-30
								// keeps only 10-20.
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
		
		// The colour pass below reads neighbours by position, so it runs on the list returned by
		// checkSegments, not on the raw shifted list.
		lsegmentsResult = checkSegments(lsegmentsResult);
		
		// Propagate the color of a segment into the following one
		for(int p = 0; p < (lsegmentsResult.size() - 1); p++)
		{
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
	 * Same shifting as type 8 but with no group type check, and colour 0 is handled too. Segments
	 * of other colours are dropped. Segments are changed in place.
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
						RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);							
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
						RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);							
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
						// The start is set to the later of the previous result segment's end and
						// the retractable end, so moved segments queue one after another instead
						// of stacking at the retractable end.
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
						RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);							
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
						// When a colour 2 segment is split by a retractable, both the part before
						// and the part after become colour 3. A colour 2 segment starting inside
						// the retractable keeps colour 2.
						RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);							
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
		
		lsegmentsResult = checkSegments(lsegmentsResult);
		
		// Propagate the color of a segment into the following one
		for(int p = 0; p < (lsegmentsResult.size() - 1); p++)
		{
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
}
