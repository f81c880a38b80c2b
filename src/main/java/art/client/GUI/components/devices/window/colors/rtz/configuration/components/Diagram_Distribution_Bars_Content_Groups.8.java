package art.client.GUI.components.devices.window.colors.rtz.configuration.components;

import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Group;
import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration_Program;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Distribution_Group_Segment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class Diagram_Distribution_Bars_Content_Groups extends JPanel {

    // Moves the segments of a type 21 group that overlap the retractable range j to after that range,
    // then recolours adjacent segments.
    private List<RTZ32_Distribution_Group_Segment> segments_type_21_2(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, int j, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int retractable, boolean last){
        List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();

        for(int k=0; k<lsegmentsAux.get(i).size(); k++){
            RTZ32_Distribution_Group_Segment segment = lsegmentsAux.get(i).get(k);
            if(group.type == 21) {
                if(segment.color == 1) {
                    // Overlap test: the segment starts before the range ends and ends at or after
                    // it starts. A segment ending exactly at startTime still counts as
                    // overlapping.
                    if ((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime)) {
                        if (segment.startTime < program.trolley.retractables[j].startTime) {

                            // The part before the range is kept as a clone so the original can be
                            // moved. For range [10,20] and segment [5,25] the clone becomes
                            // [5,10].
                            RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);
                            segment2.endTime = program.trolley.retractables[j].startTime;
                            lsegmentsResult.add(segment2);

                            if (segment.endTime >= program.trolley.retractables[j].endTime) {
                                segment.startTime = program.trolley.retractables[j].endTime;
                                // The moved part keeps only what lay past the range. With [5,25]
                                // and range [10,20] the segment becomes [20,25].
                                segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);
                                lsegmentsResult.add(segment);
                            } else if (segment.endTime < program.trolley.retractables[j].endTime) {
                                segment.startTime = program.trolley.retractables[j].endTime;
                                // The cut-off middle is pushed past the range. With [5,15] and
                                // range [10,20] the segment becomes [20,25], the 5 units that fell
                                // inside the range.
                                segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);
                                lsegmentsResult.add(segment);
                            }

                        } else if (segment.startTime >= program.trolley.retractables[j].startTime) {

                            // A segment starting inside the range that ends before the range end
                            // is dropped here; only one reaching past the end is shifted with its
                            // full duration.
                            if ((segment.endTime >= program.trolley.retractables[j].endTime)) {
                                int duration = segment.getDuration();
                                segment.startTime = program.trolley.retractables[j].endTime;
                                segment.endTime = segment.startTime + duration;
                                lsegmentsResult.add(segment);
                            }
                        }
                    } else {
                        lsegmentsResult.add(segment);
                    }
                } else if(segment.color == 15) {

                    if ((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime)) {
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

                            // This colour is chained to the previous result segment: it starts at
                            // that segment's end, or at the range end if the previous segment ends
                            // earlier, and keeps its duration. The result therefore does not
                            // overlap the preceding entry.
                            if (lsegmentsResult.size() > 0) {
                                RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);
                                int duration = segment.getDuration();

                                int startTime = segment2.endTime;
                                if (segment2.endTime < program.trolley.retractables[j].endTime) {
                                    startTime = program.trolley.retractables[j].endTime;
                                }
                                segment.startTime = startTime;
                                segment.endTime = segment.startTime + duration;
                                lsegmentsResult.add(segment);
                            } else {
                                // With no earlier segment in the result, the start falls back to
                                // the range end.
                                int duration = segment.getDuration();
                                segment.startTime = program.trolley.retractables[j].endTime;
                                segment.endTime = segment.startTime + duration;
                                lsegmentsResult.add(segment);
                            }
                        }
                    } else {
                        lsegmentsResult.add(segment);
                    }
                } else if(segment.color == 3){
                    if ((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime)) {
                        if (segment.startTime < program.trolley.retractables[j].startTime) {

                            RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);
                            segment2.endTime = program.trolley.retractables[j].startTime;
                            lsegmentsResult.add(segment2);

                            // For this colour only the start moves, and the end is kept, so the
                            // segment shrinks. It is dropped once it becomes empty or negative,
                            // for example [5,18] with range [10,20] becomes [20,18] and is not
                            // added.
                            if (segment.endTime >= program.trolley.retractables[j].endTime) {
                                segment.startTime = program.trolley.retractables[j].endTime;
                                if(segment.endTime > segment.startTime){
                                    lsegmentsResult.add(segment);
                                }
                            } else if (segment.endTime < program.trolley.retractables[j].endTime) {
                                segment.startTime = program.trolley.retractables[j].endTime;
                                if(segment.endTime > segment.startTime){
                                    lsegmentsResult.add(segment);
                                }
                            }

                        } else if (segment.startTime >= program.trolley.retractables[j].startTime) {

                            // The start is chained as for colour 15, but the end stays fixed, so
                            // the segment is absorbed when the previous segment already reaches
                            // its end.
                            if (lsegmentsResult.size() > 0) {
                                RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);

                                int startTime = segment2.endTime;
                                if (segment2.endTime < program.trolley.retractables[j].endTime) {
                                    startTime = program.trolley.retractables[j].endTime;
                                }
                                segment.startTime = startTime;
                                if(segment.endTime > segment.startTime){
                                    lsegmentsResult.add(segment);
                                }
                            } else {
                                segment.startTime = program.trolley.retractables[j].endTime;
                                if(segment.endTime > segment.startTime){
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

        // Normalisation of the result happens before recolouring, so the colour pass sees the
        // final adjacency.
        lsegmentsResult = checkSegments(lsegmentsResult);


        // The pass runs in a single left-to-right order, and a recoloured segment affects the next
        // pair. Colour 3 after 1 becomes 1, and 15 after 3 becomes 3, so a sequence 1,3,15 ends up
        // as 1,1,15. The upper bound size()-1 makes an empty or single list skip the loop.
        for(int p=0; p<lsegmentsResult.size()-1; p++){
            RTZ32_Distribution_Group_Segment segment = lsegmentsResult.get(p);
            RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(p+1);

            if(segment.color == 1 && segment2.color == 3){
                segment2.color = 1;
            } else if(segment.color == 3 && segment2.color == 15){
                segment2.color = 3;
            }
        }
        return lsegmentsResult;
    }

    // Moves the segments of a type 22 group that overlap the retractable range j to after that range,
    // then recolours adjacent segments.
    private List<RTZ32_Distribution_Group_Segment> segments_type_22(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux, int i, RTZ32_Configuration_Group group, RTZ32_Configuration_Program program, int j, List<List<RTZ32_Distribution_Group_Segment>> lsegments, int retractable, boolean last){
        List<RTZ32_Distribution_Group_Segment> lsegmentsResult = new ArrayList<>();

        for(int k=0; k<lsegmentsAux.get(i).size(); k++){
            RTZ32_Distribution_Group_Segment segment = lsegmentsAux.get(i).get(k);
            if(segment.color == 9) {
                // This is the same overlap test as above, and a segment touching startTime counts
                // as overlapping.
                if ((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime)) {
                    if (segment.startTime < program.trolley.retractables[j].startTime) {

                        RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);
                        segment2.endTime = program.trolley.retractables[j].startTime;
                        lsegmentsResult.add(segment2);

                        if (segment.endTime >= program.trolley.retractables[j].endTime) {
                            segment.startTime = program.trolley.retractables[j].endTime;
                            // The remainder past the range keeps its length. With [5,25] and range
                            // [10,20] the result is [10,20]'s prefix [5,10] plus [20,25].
                            segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].endTime);
                            lsegmentsResult.add(segment);
                        } else if (segment.endTime < program.trolley.retractables[j].endTime) {
                            segment.startTime = program.trolley.retractables[j].endTime;
                            segment.endTime = segment.startTime + (segment.endTime - program.trolley.retractables[j].startTime);
                            lsegmentsResult.add(segment);
                        }

                    } else if (segment.startTime >= program.trolley.retractables[j].startTime) {

                        // A segment lying entirely inside the range is dropped, because no branch
                        // adds it.
                        if ((segment.endTime >= program.trolley.retractables[j].endTime)) {
                            int duration = segment.getDuration();
                            segment.startTime = program.trolley.retractables[j].endTime;
                            segment.endTime = segment.startTime + duration;
                            lsegmentsResult.add(segment);
                        }
                    }
                } else {
                    lsegmentsResult.add(segment);
                }
            }
            else if(segment.color == 7) {

                if ((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime)) {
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

                        // Colour 7 starts after the last result entry or the range end, whichever
                        // is later, and keeps its duration.
                        if (lsegmentsResult.size() > 0) {
                            RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);
                            int duration = segment.getDuration();

                            int startTime = segment2.endTime;
                            if (segment2.endTime < program.trolley.retractables[j].endTime) {
                                startTime = program.trolley.retractables[j].endTime;
                            }
                            segment.startTime = startTime;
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
            } else if(segment.color == 3){
                if ((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime)) {
                    if (segment.startTime < program.trolley.retractables[j].startTime) {

                        RTZ32_Distribution_Group_Segment segment2 = (RTZ32_Distribution_Group_Segment) Serialization.clone(segment);
                        segment2.endTime = program.trolley.retractables[j].startTime;
                        lsegmentsResult.add(segment2);

                        // Colour 3 keeps its end time and is discarded when moving its start
                        // empties it.
                        if (segment.endTime >= program.trolley.retractables[j].endTime) {
                            segment.startTime = program.trolley.retractables[j].endTime;
                            if(segment.endTime > segment.startTime){
                                lsegmentsResult.add(segment);
                            }
                        } else if (segment.endTime < program.trolley.retractables[j].endTime) {
                            segment.startTime = program.trolley.retractables[j].endTime;
                            if(segment.endTime > segment.startTime) {
                                lsegmentsResult.add(segment);
                            }
                        }

                    } else if (segment.startTime >= program.trolley.retractables[j].startTime) {

                        // The chained start can pass this segment's own end, in which case the
                        // segment is not added.
                        if (lsegmentsResult.size() > 0) {
                            RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(lsegmentsResult.size() - 1);
                            int startTime = segment2.endTime;
                            if (segment2.endTime < program.trolley.retractables[j].endTime) {
                                startTime = program.trolley.retractables[j].endTime;
                            }
                            segment.startTime = startTime;
                            if(segment.endTime > segment.startTime) {
                                lsegmentsResult.add(segment);
                            }
                        } else {
                            segment.startTime = program.trolley.retractables[j].endTime;
                            if(segment.endTime > segment.startTime) {
                                lsegmentsResult.add(segment);
                            }
                        }
                    }
                } else {
                    lsegmentsResult.add(segment);
                }
            } else if(segment.color == 10){
                if ((segment.startTime < program.trolley.retractables[j].endTime) && (segment.endTime >= program.trolley.retractables[j].startTime)) {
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

                        // Colour 10 inside the range is kept only when it reaches at least the
                        // range end. It is then shifted to start at the range end with its full
                        // duration.
                        if ((segment.endTime >= program.trolley.retractables[j].endTime)) {
                            int duration = segment.getDuration();
                            segment.startTime = program.trolley.retractables[j].endTime;
                            segment.endTime = segment.startTime + duration;
                            lsegmentsResult.add(segment);
                        }
                    }
                } else {
                    lsegmentsResult.add(segment);
                }
            }
        }

        lsegmentsResult = checkSegments(lsegmentsResult);


        // Colour 3 following 9 becomes 9, and 10 following 3 becomes 3. Because the pass is
        // sequential, 9,3,10 becomes 9,9,10.
        for(int p=0; p<lsegmentsResult.size()-1; p++){
            RTZ32_Distribution_Group_Segment segment = lsegmentsResult.get(p);
            RTZ32_Distribution_Group_Segment segment2 = lsegmentsResult.get(p+1);

            if(segment.color == 9 && segment2.color == 3){
                segment2.color = 9;
            } else if(segment.color == 3 && segment2.color == 10){
                segment2.color = 3;
            }
        }
        return lsegmentsResult;
    }

}
