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
     * Builds the bar segments for one group over one program cycle from its impulses. Type 5 uses
     * color 11 as the steady color, and color 2 is followed by a 3-unit color 2 segment and then
     * color 3. Only 1 or 2 impulses are handled. Any other count, or a color combination not
     * matched by a case, returns an empty list. lsegmentsAux, i, group and lsegments are not read
     * here.
     */
    private List<RTZ32_Distribution_Group_Segment> segments_type_5(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lsegments, List<ImpulseGroup> limpulses) {
        List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();
        int index = 0;
        /**
         * Se tiene 1 impulso.
         *
         */
        if (limpulses.size() == 1) {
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
            // The first impulse's color decides which branch builds the cycle. Both impulses are
            // assumed to be in time order within the list.
            switch (impulseGroup1.color) {
                case 2:
                    switch (impulseGroup2.color) {
                        // Two impulses of the same color give no change during the cycle, so one
                        // full-cycle color 11 bar is drawn.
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
                        // Color 2 at impulse1, then color 11 at impulse2. The span 3..impulse2 is
                        // color 3, and color 11 runs to the cycle end. Example: cycle 60, impulses
                        // 10 and 30 give 10..13 (2), 13..30 (3) and 30..60 (11). The range
                        // 0..impulse1 gets no segment here.
                        case 11: {
                            RTZ32_Distribution_Group_Segment segment1 = new RTZ32_Distribution_Group_Segment();
                            segment1.startTime = impulseGroup1.impulse;
                            segment1.color = 2;
                            segment1.colorOrder = index + 1;
                            segment1.impulseOrder = index + 1;
                            // The color 2 segment after an impulse always lasts 3 units.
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
                        // Color 11 runs from impulse1 to impulse2. After color 2 at impulse2 comes
                        // its 3-unit segment, then color 3 until the cycle wraps back to impulse1.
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
                                // Color 3 fills from the end of the wrapped part up to the first
                                // impulse, so the bar has no gap between dif and
                                // segment1.startTime.
                                segment3.startTime = dif;
                                segment3.color = 3;
                                segment3.colorOrder = index + 1;
                                segment3.impulseOrder = index + 1;
                                segment3.endTime = segment1.startTime;
                                lsegmentsResult.add(segment3);
                                index++;

                                // With the first impulse at 0, segment1 already starts the cycle.
                                // The wrapped part and the filler would then overlap it or have
                                // zero or negative length, so all three are removed again.
                                // remove(Object) takes out the exact instance that was added.
                                if (segment1.startTime == 0) {
                                    lsegmentsResult.remove(segment2);
                                    lsegmentsResult.remove(segment2_1);
                                    lsegmentsResult.remove(segment3);
                                }
                            } else {
                                // An exact fit: the 3-second segment ends right at the cycle end.
                                // Nothing wraps, and color 3 starts at 0. Example: cycle 60,
                                // impulse2 57 gives color 2 over 57..60 and color 3 over
                                // 0..impulse1.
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
                                    // before segment1, so the 3-second segment and the zero-length
                                    // filler are dropped.
                                    if (segment1.startTime == 0) {
                                        lsegmentsResult.remove(segment2);
                                        lsegmentsResult.remove(segment3);
                                    }
                                } else {
                                    
                                    // Normal case: impulse2 + 3 < cycle. Color 2 lasts 3 units,
                                    // then color 3 runs to the cycle end. Example: cycle 60,
                                    // impulse2 40 gives 40..43 and 43..60.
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
                                    
                                    // The leading filler is added only when the first impulse is
                                    // after 0. Otherwise it would be a zero-length segment 0..0.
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
                        // Both impulses are color 11, so the whole cycle is one color 11 bar.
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
        // Segments are built in impulse order, not time order, and the wrapped ones start at 0.
        // Sorting by startTime puts them in timeline order. colorOrder and impulseOrder keep their
        // creation numbering, so after the sort they no longer follow list position. Ties on
        // startTime keep insertion order, since Collections.sort is stable.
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
     * Same construction as segments_type_5, with color 4 as the steady color in place of 11. Only
     * 1 or 2 impulses are handled; anything else returns an empty list. lsegmentsAux, i, group and
     * lsegments are not read here.
     */
    private List<RTZ32_Distribution_Group_Segment> segments_type_6(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lsegments, List<ImpulseGroup> limpulses) {
        List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();
        int index = 0;
        /**
         * Se tiene 1 impulso.
         *
         */
        if (limpulses.size() == 1) {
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
                        // Color 2 at impulse1, then color 4 at impulse2. The result is 3 units of
                        // color 2, color 3 up to impulse2, then color 4 to the cycle end. The
                        // range 0..impulse1 is not filled.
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
                        // Color 4 from impulse1 to impulse2, then color 2 for 3 units, with color
                        // 3 closing the cycle. This follows the same wrap, exact-fit and normal
                        // rules as in segments_type_5.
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

                                // A first impulse at 0 makes the wrapped segments overlap segment1
                                // or be empty, so they are removed.
                                if (segment1.startTime == 0) {
                                    lsegmentsResult.remove(segment2);
                                    lsegmentsResult.remove(segment2_1);
                                    lsegmentsResult.remove(segment3);
                                }
                            } else {
                                // The segment ends exactly at the cycle end, so the color 3 filler
                                // starts at 0.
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

                                    // A first impulse at 0 leaves no room for the filler, so both
                                    // added segments are dropped.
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
                                    
                                    RTZ32_Distribution_Group_Segment segment3 = new RTZ32_Distribution_Group_Segment();
                                    segment3.startTime = impulseGroup2.impulse + 3;
                                    segment3.color = 3;
                                    segment3.colorOrder = index + 1;
                                    segment3.impulseOrder = index + 1;
                                    segment3.endTime = program.cycle;
                                    lsegmentsResult.add(segment3);
                                    index++;
                                    
                                    // The filler 0..impulse1 is added only when it has positive
                                    // length.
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
        // Wrapped segments start at 0 but were added later, so sorting by startTime gives the
        // drawing order. The order numbers set earlier are not renumbered.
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
}
