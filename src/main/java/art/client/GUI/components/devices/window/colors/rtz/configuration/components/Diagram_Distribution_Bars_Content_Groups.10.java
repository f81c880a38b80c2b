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
	 * Calculamos los segmentos del grupo para programas de tipo 30-2. Trabajamos con
	 * los segmentos del grupo y los desplazamos cuando se solapan con la zona
	 * retractil j del carro.
	 */
	private List<RTZ32_Distribution_Group_Segment> segments_type_30_2(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, int j, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int offset, boolean lastRetractable) {
		List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();
		// Segments are mutated in place, so the lists in lsegmentsAux are changed by this call.
		// Only split heads are clones.
		for (int k = 0; k < lsegmentsAux.get(i).size(); k++) {
			RTZ32_Distribution_Group_Segment segment = lsegmentsAux.get(i).get(k);
			
			// Segmentos de color 1. Si se cruzan con la zona, dejamos el tramo anterior a
			// la zona y movemos el resto detras de ella.
			if (segment.color == 1) {
				// A segment counts as crossing the zone when it starts before the zone ends and
				// ends at or after the zone starts. A segment that ends exactly at the zone's
				// start therefore counts as crossing.
				if (segment.startTime < program.trolley.retractables[j].endTime && segment.endTime >= program.trolley.retractables[j].startTime) {
					if (segment.startTime < program.trolley.retractables[j].startTime) {
						RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);
						segment2.endTime = program.trolley.retractables[j].startTime;
						lsegmentsResult.add(segment2);
						if (segment.endTime >= program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							// This keeps only the part that lay past the zone's end. Example:
							// segment 10..50 and zone 20..40 give a head 10..20, and this piece
							// becomes 40..50.
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);
							lsegmentsResult.add(segment);
						}
						else if (segment.endTime < program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							// Here the segment ended inside the zone. The part that was inside is
							// moved behind it. Example: segment 10..30 and zone 20..40 give a head
							// 10..20, and this piece becomes 40..50.
							segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);
							lsegmentsResult.add(segment);
						}
					}
					else if (segment.startTime >= program.trolley.retractables[j].startTime && segment.endTime >= program.trolley.retractables[j].endTime) {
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
						RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);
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
							// When a segment starts inside the zone, it is placed after whichever
							// comes later: the last segment already added or the end of the zone.
							// Its duration is kept, so segments pushed back one after another do
							// not overlap.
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
						RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);
						segment2.endTime = program.trolley.retractables[j].startTime;
						lsegmentsResult.add(segment2);
						if (segment.endTime >= program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							// For colors 3, 10 and 14 the tail is clipped rather than shifted. If
							// nothing remains after the zone's end, the tail is dropped and only
							// the head before the zone is kept.
							if (segment.endTime > segment.startTime) {
								lsegmentsResult.add(segment);
							}
						}
						else if (segment.endTime < program.trolley.retractables[j].endTime) {
							segment.startTime = program.trolley.retractables[j].endTime;
							// The segment ended before the zone's end, so moving its start to the
							// zone's end always makes endTime <= startTime. Only the head added
							// above survives.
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
						RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);
						segment2.endTime = program.trolley.retractables[j].startTime;
						// The head of a color 10 segment split by the zone becomes color 3, and so
						// does any tail that survives.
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
						RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);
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
		
		// checkSegments runs before the color pass below, so that pass compares neighbours in the
		// order and shape checkSegments returns, not the raw order of the clipping loop.
		lsegmentsResult = checkSegments(lsegmentsResult);
		
		// En funcion de los colores de los segmentos vamos a transformar los colores de
		// los segmentos para pintar el diagrama.
		for (int p = 0; p < lsegmentsResult.size() - 1; p++) {
			RTZ32_Distribution_Group_Segment segment1 = lsegmentsResult.get(p);
			RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(p + 1);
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

		if (group.number == 27) {
			int debug = 0;
		}
		
		// index only increases, so every segment created here, including the fillers added later,
		// gets a distinct order number.
		int index = 0;
		for (int k = 0; k < limpulses.size(); k++) {
			ImpulseGroup impulseGroup = limpulses.get(k);
			
			RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
			segment1.startTime = impulseGroup.impulse;
			segment1.color = impulseGroup.color;
			segment1.colorOrder = index + 1;
			segment1.impulseOrder = index + 1;
			// An endTime of 0 marks an end that is not yet known. The loop at the end of the
			// method sets it to the next segment's start.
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
					// The color 2 stretch is always 3 time units long, counted from the impulse.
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
					// A color 2 impulse that follows an impulse not colored 1 or 5 adds only its
					// own point segment, with no 3-unit stretch and no color 3 tail.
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
		
		// This is a stable sort on startTime only. Segments that share a start, such as an impulse
		// and its color 2 stretch, keep the order in which they were added.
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
				// When a color 2 stretch at the end of the cycle is cut short by the cycle end,
				// the missing part wraps to time 0. Example: cycle 100 and an impulse at 98 leave
				// 2 units, so 0..1 is added here as color 2.
				if (lastSegment.getDuration() < 3) {
					int dif = 3 - lastSegment.getDuration();
					RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
					segment1.startTime = 0;
					segment1.color = 2;
					segment1.colorOrder = index + 1;
					segment1.impulseOrder = index + 1;
					segment1.endTime = dif;
					lsegmentsResult.add(0, segment1);
					
					// After the insert at index 0, index 1 holds the old first segment. If it is
					// not color 3, a color 3 filler is added between the wrapped part and that
					// segment's start.
					RTZ32_Distribution_Group_Segment segmentNext = lsegmentsResult.get(1);
					if (segmentNext.color != 3) {
						RTZ32_Distribution_Group_Segment segmentRed = new RTZ32_Distribution_Group_Segment();
						segmentRed.startTime = dif;
						segmentRed.color = 3;
						segmentRed.colorOrder = index + 1;
						segmentRed.impulseOrder = index + 1;
						// lsegmentsResult.get(2) is the old first segment here, because the filler
						// has not been inserted yet.
						segmentRed.endTime = lsegmentsResult.get(2).startTime;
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
				// Otherwise the start of the cycle continues the color of the last segment up to
				// the first segment's start.
				RTZ32_Distribution_Group_Segment segmentRed = new RTZ32_Distribution_Group_Segment();
				segmentRed.startTime = 0;
				segmentRed.color = lastSegment.color;
				segmentRed.colorOrder = index + 1;
				segmentRed.impulseOrder = index + 1;
				segmentRed.endTime = lsegmentsResult.get(0).startTime;
				lsegmentsResult.add(0, segmentRed);
			}
		}
		
		for (int k = 0; k < lsegmentsResult.size() - 1; k++) {
			RTZ32_Distribution_Group_Segment segment = lsegmentsResult.get(k);
			RTZ32_Distribution_Group_Segment segmentNext = lsegmentsResult.get(k + 1);
			// This loop never visits the last element, but its endTime was set to program.cycle
			// above, so no end is left at 0.
			if (segment.endTime == 0) {
				segment.endTime = segmentNext.startTime;
			}
			// A color 2 segment that directly follows a color 3 one is turned into color 3. The
			// color 3 segment's end is moved to the next segment's start so that the two touch.
			if (segment.color == 3 && segmentNext.color == 2) {
				segment.endTime = segmentNext.startTime;
				segmentNext.color = segment.color;
			}
		}

		return lsegmentsResult;
	}
}
