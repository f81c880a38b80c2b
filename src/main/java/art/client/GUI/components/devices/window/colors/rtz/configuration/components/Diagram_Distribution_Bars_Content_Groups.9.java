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

    // Splits or shifts the segments of group i so that they skip the retractable j
    private List<RTZ32_Distribution_Group_Segment> segments_type_23(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, int j, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int offset, boolean lastRetractable) {

        RTZ32_Distribution_Group_Segment segmento = null;
        RTZ32_Distribution_Group_Segment segmento2 = null;
        List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();
        for (int k = 0; k < lsegmentsAux.get(i).size(); k++) {
            segmento = lsegmentsAux.get(i).get(k);
            if (segmento.color == 1) {
                // Counts as overlapping when the segment ends exactly at the retractable's start,
                // because of the >= on endTime. Segments with no overlap are kept unchanged.
                if (segmento.startTime < program.trolley.retractables[j].endTime && segmento.endTime >= program.trolley.retractables[j].startTime) {
                    // A segment that starts before the retractable is split. The clone keeps the
                    // part before the retractable start, and the original is moved to the
                    // retractable end.
                    if (segmento.startTime < program.trolley.retractables[j].startTime) {
                        segmento2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segmento);
                        segmento2.endTime = program.trolley.retractables[j].startTime;
                        lsegmentsResult.add(segmento2);
                        // The remainder keeps only the part that lay past the retractable. For
                        // example, segment 10-50 with retractable 20-30 gives 10-20 and 30-50.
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
                        // A segment starting inside the retractable is moved to its end with its
                        // full duration, but only if it also reached the retractable end.
                        // Otherwise it is dropped.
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
                        segmento2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segmento);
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
                        // Color 15 starting inside the retractable keeps its duration. It starts
                        // at whichever is later: the end of the last kept segment or the
                        // retractable end. That way it never overlaps what was already shifted.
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
                // Color 3 is trimmed rather than shifted. Its end stays put, and it is kept only
                // if some length remains after the retractable end.
                if (segmento.startTime < program.trolley.retractables[j].endTime && segmento.endTime >= program.trolley.retractables[j].startTime) {
                    if (segmento.startTime < program.trolley.retractables[j].startTime) {
                        segmento2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segmento);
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
                        // Same start rule as color 15, but the end is not moved. A segment wholly
                        // swallowed by the retractable disappears.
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
                    // Color 4 follows the same split and shift rules as color 1.
                    if (segmento.startTime < program.trolley.retractables[j].startTime) {
                        segmento2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segmento);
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

        // Recoloring runs after checkSegments, so it sees the final order and neighbours.
        lsegmentsResult = checkSegments(lsegmentsResult);

        // Works left to right in place, so a run spreads. For example, 1,3,3 becomes 1,1,1, and
        // 3,15,15 becomes 3,3,3.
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
     * Builds the segments of one group from its impulses over one cycle of program.cycle. Each
     * impulse opens a segment whose end is left at 0 until a later step closes it.
     */
    private List<RTZ32_Distribution_Group_Segment> segments_type_30(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lsegments, List<ImpulseGroup> limpulses, boolean todasOcultas) {

        List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();

        if (group.number == 17) {
            int u = 0;
        }

        // With todasOcultas set, the whole cycle is one color 3 segment from 0 to program.cycle,
        // and the impulses are ignored.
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
                // Here the whole lead-in fits before the impulse. For example, impulse 20 gives
                // 8-17 color 10, 17-20 color 14 and an open color 1 from 20.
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
                    // The end of 0 is a placeholder. It is set later by a following color 4
                    // impulse or by the closing of the last segment after sorting.
                    segmento.endTime = 0;
                    lsegmentsResult.add(segmento);

                    contColor++;
                } else if (inicio < 0) {
                    int fin = inicio + 9;
                    // The color 10 part straddles 0, so it is split. For example, impulse 5 gives
                    // 0-2 color 10, 2-5 color 14 and open color 1 from 5, plus cycle-7 to cycle
                    // color 10 at the end. That is still 9 units of color 10 in total.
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
                        lsegmentsResult.add(segmento);

                        contColor++;

                    } else {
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
                // A color 4 impulse in the first position adds only a color 3 placeholder at 0
                // with end 0. Its impulse time is not used.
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

                    RTZ32_Distribution_Group_Segment segmento = new RTZ32_Distribution_Group_Segment();
                    segmento.startTime = impulso.impulse;
                    segmento.color = 4;
                    segmento.colorOrder = contColor + 1;
                    segmento.impulseOrder = contColor + 1;
                    // Color 4 always lasts 3 units after the impulse, followed by an open color 3.
                    segmento.endTime = impulso.impulse + 3;
                    // Closes the segment most recently added, in insertion order, at this impulse.
                    // The list is not sorted yet, so this relies on limpulses being in time order.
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

                    // Only the color 3 after the last impulse gets an explicit end. The others
                    // stay open until the next impulse closes them.
                    if (k == limpulses.size() - 1) {
                        segmento.endTime = program.cycle;
                    }

                    lsegmentsResult.add(segmento);

                    contColor++;
                }
            }
        }

        // Collections.sort is stable, so segments with equal start times keep their insertion
        // order. An example is the placeholders at 0.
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

        // The latest segment always runs to the end of the cycle. With no impulses and
        // todasOcultas false, the list is empty and this get throws IndexOutOfBoundsException.
        lsegmentsResult.get(lsegmentsResult.size() - 1).endTime = program.cycle;

        // Fill the start of the cycle with what carries over from the last segment
        if (lsegmentsResult.get(0).startTime > 0) {
            RTZ32_Distribution_Group_Segment segmento24 = lsegmentsResult.get(lsegmentsResult.size() - 1);
            // A color 4 cut short by the end of the cycle carries its remaining time over to the
            // start. For example, a color 4 from cycle-1 to cycle lasts 1 unit, so 0-2 color 4 is
            // inserted. If it already lasted 3 or more, the gap at the start is left unfilled.
            if (segmento24.color == 4) {

                if (segmento24.getDuration() < 3) {
                    int dif = 3 - segmento24.getDuration();
                    RTZ32_Distribution_Group_Segment segmento2 = new RTZ32_Distribution_Group_Segment();
                    segmento2.startTime = 0;
                    segmento2.color = 4;
                    segmento2.colorOrder = contColor + 1;
                    segmento2.impulseOrder = contColor + 1;
                    segmento2.endTime = dif;
                    lsegmentsResult.add(0, segmento2);

                    // Index 1 is the previous first segment after the insertion at 0.
                    RTZ32_Distribution_Group_Segment segmento26 = lsegmentsResult.get(1);
                    if (segmento26.color != 3) {
                        RTZ32_Distribution_Group_Segment segmento3 = new RTZ32_Distribution_Group_Segment();
                        segmento3.startTime = dif;
                        segmento3.color = 3;
                        segmento3.colorOrder = contColor + 1;
                        segmento3.impulseOrder = contColor + 1;
                        // get(2) is evaluated before segmento3 is inserted, so this is the start
                        // of the old second segment.
                        segmento3.endTime = lsegmentsResult.get(2).startTime;
                        lsegmentsResult.add(1, segmento3);
                    }

                }

            } else {
                // Otherwise the last segment's color continues from 0 up to the first start. If
                // the colors match, the first segment is simply stretched back to 0.
                if (segmento24.color == lsegmentsResult.get(0).color) {
                    lsegmentsResult.get(0).startTime = 0;
                } else {
                    RTZ32_Distribution_Group_Segment segmento2 = new RTZ32_Distribution_Group_Segment();
                    segmento2.startTime = 0;
                    segmento2.color = segmento24.color;
                    segmento2.colorOrder = contColor + 1;
                    segmento2.impulseOrder = contColor + 1;
                    segmento2.endTime = lsegmentsResult.get(0).startTime;
                    lsegmentsResult.add(0, segmento2);
                }
            }
        }

        // A color 4 directly after a color 3 is turned into 3. Since this works left to right in
        // place, consecutive 4s after a 3 all become 3.
        for (int k = 0; k < lsegmentsResult.size() - 1; k++) {
            RTZ32_Distribution_Group_Segment segmento = lsegmentsResult.get(k);
            RTZ32_Distribution_Group_Segment segmento2 = lsegmentsResult.get(k + 1);
            if (segmento.color == 3 && segmento2.color == 4) {
                segmento2.color = segmento.color;
            }
        }

        return lsegmentsResult;
    }

}
