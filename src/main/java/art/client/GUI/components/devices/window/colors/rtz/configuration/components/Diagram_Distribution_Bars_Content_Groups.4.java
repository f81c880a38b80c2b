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

    // Segment algorithm for group bar type 2.
    private List<RTZ32_Distribution_Group_Segment> segments_type_2(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux,
            int row, RTZ32_Configuration_Group group,
            RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lconstructed,
            List<ImpulseGroup> limpulses1) {
        List<RTZ32_Distribution_Group_Segment> result1 = new ArrayList<>();
        if (group.number==6)
        {
            int p1=0;
        }
        int index=0;
        for (int i1=0; i1<limpulses1.size(); i1++)
        {
            ImpulseGroup impulse1=limpulses1.get(i1);
            RTZ32_Distribution_Group_Segment segment1=new RTZ32_Distribution_Group_Segment();
            segment1.startTime=impulse1.impulse;
            segment1.color=impulse1.color;
            segment1.colorOrder=index+1;
            segment1.impulseOrder=index+1;
            // endTime 0 means "not yet known". It is resolved later, either by the cycle end for
            // the last segment or by the next segment's start.
            segment1.endTime=0;
            result1.add(segment1);
            index++;
            // A colour-2 impulse expands into colour 2 for 3 units, then colour 3. At i1 == 0 this
            // always happens. At later indexes it happens only when the previous impulse was
            // colour 1 or 5, so a colour-2 impulse that does not follow those gets no extra
            // segments.
            if (impulse1.color==2)
            {
                if (i1==0)
                {
                    RTZ32_Distribution_Group_Segment segment1g=new RTZ32_Distribution_Group_Segment();
                    segment1g.startTime=impulse1.impulse;
                    segment1g.color=2;
                    segment1g.colorOrder=index+1;
                    segment1g.impulseOrder=index+1;
                    segment1g.endTime=impulse1.impulse+3;
                    result1.add(segment1g);
                    index++;
                    RTZ32_Distribution_Group_Segment segment1r=new RTZ32_Distribution_Group_Segment();
                    segment1r.startTime=impulse1.impulse+3;
                    segment1r.color=3;
                    segment1r.colorOrder=index+1;
                    segment1r.impulseOrder=index+1;
                    segment1r.endTime=0;
                    result1.add(segment1r);
                    index++;
                    // The colour-3 segment runs to the cycle end when this is the last impulse.
                    // Otherwise it runs to the next impulse only if that impulse is colour 1 or 5;
                    // in any other case endTime stays 0 and is filled in by the cleanup loop.
                    if (i1==limpulses1.size()-1)
                    {
                        segment1r.endTime=program.cycle;
                    }
                    else
                    {
                        ImpulseGroup impulseg1=limpulses1.get(i1+1);
                        if (impulseg1.color==1||impulseg1.color==5) //Verde
                        {
                            segment1r.endTime=impulseg1.impulse;
                        }
                    }
                }
                else if (i1>0)
                {
                    ImpulseGroup impulseg1=limpulses1.get(i1-1);

                    if (impulseg1.color==1||impulseg1.color==5) //Verde
                    {
                        RTZ32_Distribution_Group_Segment segment1g=new RTZ32_Distribution_Group_Segment();
                        segment1g.startTime=impulse1.impulse;
                        segment1g.color=2;
                        segment1g.colorOrder=index+1;
                        segment1g.impulseOrder=index+1;
                        segment1g.endTime=impulse1.impulse+3;
                        result1.add(segment1g);
                        index++;
                        RTZ32_Distribution_Group_Segment segment1r=new RTZ32_Distribution_Group_Segment();
                        segment1r.startTime=impulse1.impulse+3;
                        segment1r.color=3;
                        segment1r.colorOrder=index+1;
                        segment1r.impulseOrder=index+1;
                        segment1r.endTime=0;
                        result1.add(segment1r);
                        index++;
                        if (i1==limpulses1.size()-1)
                        {
                            segment1r.endTime=program.cycle;
                        }
                        else
                        {
                            ImpulseGroup impulseg2=limpulses1.get(i1+1);
                            if (impulseg2.color==1||impulseg2.color==5) //Verde
                            {
                                segment1r.endTime=impulseg2.impulse;
                            }
                        }
                    }
                }
            }
        }
        // The segments are ordered by startTime only. Equal starts keep their insertion order
        // because Collections.sort is stable, so an impulse segment stays ahead of the colour-2
        // segment created from the same impulse.
        Collections.sort(result1, new Comparator<RTZ32_Distribution_Group_Segment>() {
            @Override
            public int compare(RTZ32_Distribution_Group_Segment o1, RTZ32_Distribution_Group_Segment o2) {
                if (o1.startTime<o2.startTime)
                    return (-1);
                else if (o1.startTime>o2.startTime)
                    return (1);
                else
                    return (0);
            }
        });
        //Establecemos tiempo final
        result1.get(result1.size()-1).endTime=program.cycle;
        // The sorted list is non-empty only if limpulses1 has at least one entry; with an empty
        // impulse list, result1.get(result1.size()-1) above throws IndexOutOfBoundsException, so
        // callers must pass at least one impulse.
        if (result1.get(0).startTime>0)
        {
            RTZ32_Distribution_Group_Segment segmentl=result1.get(result1.size()-1);
            if (segmentl.color==2)
            {
                // A colour-2 segment at the end of the cycle lasts 3 time units in total, split
                // across the wrap. Example: cycle 60, last colour 2 starts at 58, duration 2, so
                // dif1 = 1 and a colour-2 segment 0..1 is prepended.
                if (segmentl.getDuration()<3)
                {
                    int dif1=3-segmentl.getDuration();
                    RTZ32_Distribution_Group_Segment segment1g=new RTZ32_Distribution_Group_Segment();
                    segment1g.startTime=0;
                    segment1g.color=2;
                    segment1g.colorOrder=index+1;
                    segment1g.impulseOrder=index+1;
                    segment1g.endTime=dif1;
                    result1.add(0,segment1g);
                    // After the prepend, index 1 is the old first segment. If it is not already
                    // colour 3, a colour-3 segment is inserted from dif1 up to
                    // result1.get(2).startTime, which needs at least two segments after the
                    // prepended one.
                    RTZ32_Distribution_Group_Segment segmentNext=result1.get(1);
                    if (segmentNext.color!=3)
                    {
                        RTZ32_Distribution_Group_Segment segment1r=new RTZ32_Distribution_Group_Segment();
                        segment1r.startTime=dif1;
                        segment1r.color=3;
                        segment1r.colorOrder=index+1;
                        segment1r.impulseOrder=index+1;
                        segment1r.endTime=result1.get(2).startTime; //Proxima fase
                        result1.add(1,segment1r);
                    }
                }
                else
                {
                    // When the trailing colour 2 already has its full 3 units, only a colour-3
                    // segment is added to cover 0 up to the first real start.
                    RTZ32_Distribution_Group_Segment segment1r=new RTZ32_Distribution_Group_Segment();
                    segment1r.startTime=0;
                    segment1r.color=3;
                    segment1r.colorOrder=index+1;
                    segment1r.impulseOrder=index+1;
                    segment1r.endTime=result1.get(0).startTime;
                    result1.add(0,segment1r);
                }
            }
            else if (segmentl.color==result1.get(0).color)
            {
                result1.get(0).startTime=0;
            }
            else
            {
                // Otherwise the gap at the start takes the colour of the segment at the end of the
                // cycle, so the bar reads as one continuous colour across the cycle boundary.
                RTZ32_Distribution_Group_Segment segment1r=new RTZ32_Distribution_Group_Segment();
                    segment1r.startTime=0;
                    segment1r.color=segmentl.color;
                    segment1r.colorOrder=index+1;
                    segment1r.impulseOrder=index+1;
                    segment1r.endTime=result1.get(0).startTime; //Proxima fase
                    result1.add(0,segment1r);
            }
        }
        //Clean the Delete times
        for (int i2=0; i2<result1.size()-1; i2++)
        {
            RTZ32_Distribution_Group_Segment segment1=result1.get(i2);
            RTZ32_Distribution_Group_Segment segment2=result1.get(i2+1);
            if (segment1.endTime==0)
            {
                segment1.endTime=segment2.startTime;
            }
            // A colour-3 segment followed by colour 2 is cut at the next start, and the colour-2
            // segment is recoloured to 3, so colour 2 that follows 3 is shown as 3.
            if (segment1.color==3 && segment2.color==2)
            {
                segment1.endTime=segment2.startTime;
                segment2.color=segment1.color;
            }
        }
        return result1;
    }

    // Segment algorithm for group bar type 3.
    private List<RTZ32_Distribution_Group_Segment> segments_type_3(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux,
            int row, RTZ32_Configuration_Group group,
            RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lconstructed,
            List<ImpulseGroup> limpulses) {
        List<RTZ32_Distribution_Group_Segment> result1 = new ArrayList<>();
        int index=0;
        // One impulse always gives a single colour-1 segment over the whole cycle, whatever its
        // colour. Impulse counts other than 1 or 2, and colour pairs not covered by a case, return
        // an empty list.
        if (limpulses.size()==1)
        {
            RTZ32_Distribution_Group_Segment segment1=new RTZ32_Distribution_Group_Segment();
            segment1.startTime=0;
            segment1.color=1;
            segment1.colorOrder=index+1;
            segment1.impulseOrder=index+1;
            segment1.endTime=program.cycle;
            result1.add(segment1);
            index++;
        }
        else if (limpulses.size()==2) //Alternar dos estados, Verde y rojo/toda rojo/portatiles
        {
            ImpulseGroup impulse1=limpulses.get(0);
            ImpulseGroup impulse2=limpulses.get(1);
            // This assumes the two impulses are in time order: segments span impulse1 to impulse2,
            // and nothing here checks that impulse2 comes later.
            switch (impulse1.color)
            {
                case 1: //verde
                    switch (impulse2.color)
                    {
                        // Two impulses of the same colour collapse into one segment covering the
                        // whole cycle.
                        case 1: //verde
                            RTZ32_Distribution_Group_Segment segment1v=new RTZ32_Distribution_Group_Segment();
                            segment1v.startTime=0;
                            segment1v.color=1;
                            segment1v.colorOrder=index+1;
                            segment1v.impulseOrder=index+1;
                            segment1v.endTime=program.cycle;
                            result1.add(segment1v);
                            index++;
                            break;
                        case 2: //amarillo/rojo
                            RTZ32_Distribution_Group_Segment segment1g=new RTZ32_Distribution_Group_Segment();
                            segment1g.startTime=impulse1.impulse;
                            segment1g.color=1;
                            segment1g.colorOrder=index+1;
                            segment1g.impulseOrder=index+1;
                            segment1g.endTime=impulse2.impulse;
                            result1.add(segment1g);
                            index++;
                            // Colour 2 lasts 3 units after the second impulse. If that passes the
                            // cycle end, it is split into impulse2..cycle and 0..overflow, and
                            // colour 12 fills the gap up to the green start. Example: cycle 60,
                            // impulse2 58 gives dif1 = 1, so colour 2 runs 58..60 and 0..1, then
                            // colour 12 from 1.
                            if (impulse2.impulse+3>program.cycle) //Pasa a travez del ciclo, se apaga en amarillo
                            {
                                int dif1=impulse2.impulse+3-program.cycle;
                                RTZ32_Distribution_Group_Segment segment1yb=new RTZ32_Distribution_Group_Segment();
                                segment1yb.startTime=impulse2.impulse;
                                segment1yb.color=2;
                                segment1yb.colorOrder=index+1;
                                segment1yb.impulseOrder=index+1;
                                segment1yb.endTime=program.cycle;
                                result1.add(segment1yb);
                                index++;
                                RTZ32_Distribution_Group_Segment segment1ye=new RTZ32_Distribution_Group_Segment();
                                segment1ye.startTime=0;
                                segment1ye.color=2;
                                segment1ye.colorOrder=index+1;
                                segment1ye.impulseOrder=index+1;
                                segment1ye.endTime=dif1;
                                result1.add(segment1ye);
                                index++;
                                RTZ32_Distribution_Group_Segment segment1p=new RTZ32_Distribution_Group_Segment();
                                segment1p.startTime=dif1;
                                segment1p.color=12; //Rojo Portatil
                                segment1p.colorOrder=index+1;
                                segment1p.impulseOrder=index+1;
                                segment1p.endTime=segment1g.startTime; //Proxima fase
                                result1.add(segment1p);
                                index++;
                                // With green starting at 0, the wrapped segments would overlap the
                                // green, so they are removed and green plus the colour-2 tail is
                                // not rebuilt.
                                if (segment1g.startTime==0)
                                {
                                    result1.remove(segment1yb);
                                    result1.remove(segment1ye);
                                    result1.remove(segment1p);
                                }
                            }
                            else if (impulse2.impulse+3==program.cycle) //Pasa a travez del ciclo se apaga al mismo tiempo
                            {
                                RTZ32_Distribution_Group_Segment segment1y=new RTZ32_Distribution_Group_Segment();
                                segment1y.startTime=impulse2.impulse;
                                segment1y.color=2;
                                segment1y.colorOrder=index+1;
                                segment1y.impulseOrder=index+1;
                                segment1y.endTime=impulse2.impulse+3;
                                result1.add(segment1y);
                                index++;
                                RTZ32_Distribution_Group_Segment segment1p=new RTZ32_Distribution_Group_Segment();
                                segment1p.startTime=0;
                                segment1p.color=12; //Rojo Portatil
                                segment1p.colorOrder=index+1;
                                segment1p.impulseOrder=index+1;
                                segment1p.endTime=segment1g.startTime; //Proxima fase
                                result1.add(segment1p);
                                index++;
                                if (segment1g.startTime==0)
                                {
                                    result1.remove(segment1y);
                                    result1.remove(segment1p);
                                }
                            }
                            else //si cabe, entonces empieza el amarillo
                            {
                                RTZ32_Distribution_Group_Segment segment1y=new RTZ32_Distribution_Group_Segment();
                                segment1y.startTime=impulse2.impulse;
                                segment1y.color=2;
                                segment1y.colorOrder=index+1;
                                segment1y.impulseOrder=index+1;
                                segment1y.endTime=impulse2.impulse+3;
                                result1.add(segment1y);
                                index++;
                                //Agregar el rojo portatil
                                RTZ32_Distribution_Group_Segment segment1p=new RTZ32_Distribution_Group_Segment();
                                segment1p.startTime=impulse2.impulse+3;
                                segment1p.color=12;
                                segment1p.colorOrder=index+1;
                                segment1p.impulseOrder=index+1;
                                segment1p.endTime=program.cycle; //Proxima fase
                                result1.add(segment1p);
                                index++;
                                // The colour 12 that runs to the cycle end continues from 0 to the
                                // green start when green does not begin at 0.
                                if (segment1g.startTime>0)
                                {
                                    RTZ32_Distribution_Group_Segment segment1r=new RTZ32_Distribution_Group_Segment();
                                    segment1r.startTime=0;
                                    segment1r.color=12;
                                    segment1r.colorOrder=index+1;
                                    segment1r.impulseOrder=index+1;
                                    segment1r.endTime=segment1g.startTime;
                                    result1.add(segment1r);
                                    index++;
                                }
                            }
                            break;
                    }
                    break;
                case 2: //Amarillo/rojo
                    switch (impulse2.color)
                    {
                        case 1: //verde
                            // This branch does not check for wrapping. If impulse1 + 3 exceeds
                            // impulse2, the colour-12 segment ends before it starts, and anything
                            // before impulse1 is left uncovered.
                            RTZ32_Distribution_Group_Segment segment1y=new RTZ32_Distribution_Group_Segment();
                            segment1y.startTime=impulse1.impulse;
                            segment1y.color=2;
                            segment1y.colorOrder=index+1;
                            segment1y.impulseOrder=index+1;
                            segment1y.endTime=impulse1.impulse+3;
                            result1.add(segment1y);
                            index++;
                            //Agregar el rojo portatil
                            RTZ32_Distribution_Group_Segment segment1p=new RTZ32_Distribution_Group_Segment();
                            segment1p.startTime=impulse1.impulse+3;
                            segment1p.color=12; //Rojo Portatil
                            segment1p.colorOrder=index+1;
                            segment1p.impulseOrder=index+1;
                            segment1p.endTime=impulse2.impulse; //Proxima fase
                            result1.add(segment1p);
                            index++;
                            RTZ32_Distribution_Group_Segment segment1g=new RTZ32_Distribution_Group_Segment();
                            segment1g.startTime=impulse2.impulse;
                            segment1g.color=1;
                            segment1g.colorOrder=index+1;
                            segment1g.impulseOrder=index+1;
                            segment1g.endTime=program.cycle;
                            result1.add(segment1g);
                            index++;
                            break;
                        case 2: //Amarillo y rojo
                            RTZ32_Distribution_Group_Segment segment1va=new RTZ32_Distribution_Group_Segment();
                            segment1va.startTime=0;
                            segment1va.color=1;
                            segment1va.colorOrder=index+1;
                            segment1va.impulseOrder=index+1;
                            segment1va.endTime=program.cycle;
                            result1.add(segment1va);
                            index++;
                            break;
                    }
                    break;
            }
        }
        // Each branch adds segments out of time order, for example the wrapped 0..x piece last, so
        // the result is sorted by startTime before it is returned.
        Collections.sort(result1, new Comparator<RTZ32_Distribution_Group_Segment>() {
            @Override
            public int compare(RTZ32_Distribution_Group_Segment o1, RTZ32_Distribution_Group_Segment o2) {
                if (o1.startTime<o2.startTime)
                    return (-1);
                else if (o1.startTime>o2.startTime)
                    return (1);
                else
                    return (0);
            }
        });
        return result1;
    }

    // Segment algorithm for group bar type 4.
    private List<RTZ32_Distribution_Group_Segment> segments_type_4(List<List<RTZ32_Distribution_Group_Segment>> lsegmentsAux,
            int row, RTZ32_Configuration_Group group,
            RTZ32_Configuration_Program program, List<List<RTZ32_Distribution_Group_Segment>> lconstructed,
            List<ImpulseGroup> limpulses) {
        List<RTZ32_Distribution_Group_Segment> result1 = new ArrayList<>();
        int index=0;
        // Here a single impulse keeps its own colour over the whole cycle. Any other count, or
        // colours other than 1 and 12, yields an empty list.
        if (limpulses.size()==1)
        {
            ImpulseGroup impulse1=limpulses.get(0);
            RTZ32_Distribution_Group_Segment segment1v=new RTZ32_Distribution_Group_Segment();
            segment1v.startTime=0;
            segment1v.color=impulse1.color;
            segment1v.colorOrder=index+1;
            segment1v.impulseOrder=index+1;
            segment1v.endTime=program.cycle;
            result1.add(segment1v);
            index++;
        }
        else if (limpulses.size()==2) //Alternar dos estados, Verde y rojo/toda rojo/portatiles
        {
            ImpulseGroup impulse1=limpulses.get(0);
            ImpulseGroup impulse2=limpulses.get(1);
            switch (impulse1.color)
            {
                case 1: //verde
                    switch (impulse2.color)
                    {
                        case 1: //verde
                            RTZ32_Distribution_Group_Segment segment1v=new RTZ32_Distribution_Group_Segment();
                            segment1v.startTime=0;
                            segment1v.color=1;
                            segment1v.colorOrder=index+1;
                            segment1v.impulseOrder=index+1;
                            segment1v.endTime=program.cycle;
                            result1.add(segment1v);
                            index++;
                            break;
                        case 12: //Rojo portatil
                            RTZ32_Distribution_Group_Segment segment1g=new RTZ32_Distribution_Group_Segment();
                            segment1g.startTime=impulse1.impulse;
                            segment1g.color=1;
                            segment1g.colorOrder=index+1;
                            segment1g.impulseOrder=index+1;
                            segment1g.endTime=impulse2.impulse;
                            result1.add(segment1g);
                            index++;
                            RTZ32_Distribution_Group_Segment segment1r=new RTZ32_Distribution_Group_Segment();
                            segment1r.startTime=impulse2.impulse;
                            segment1r.color=12; //Rojo Portatil
                            segment1r.colorOrder=index+1;
                            segment1r.impulseOrder=index+1;
                            segment1r.endTime=program.cycle; //Proxima fase
                            result1.add(segment1r);
                            index++;
                            // Colour 12 wraps from the cycle end back to the green start, so the
                            // bar covers 0..cycle.
                            if (segment1g.startTime>0)
                            {
                                RTZ32_Distribution_Group_Segment segment1rs=new RTZ32_Distribution_Group_Segment();
                                segment1rs.startTime=0;
                                segment1rs.color=12;
                                segment1rs.colorOrder=index+1;
                                segment1rs.impulseOrder=index+1;
                                segment1rs.endTime=segment1g.startTime;
                                result1.add(segment1rs);
                                index++;
                            }
                            break;
                    }
                    break;
                case 12: //Rojo portatil
                    switch (impulse2.color)
                    {
                        // When colour 12 comes first, nothing covers 0..impulse1 if impulse1 is
                        // greater than 0.
                        case 1: //verde
                            RTZ32_Distribution_Group_Segment segment1v=new RTZ32_Distribution_Group_Segment();
                            segment1v.startTime=impulse1.impulse;
                            segment1v.color=12;
                            segment1v.colorOrder=index+1;
                            segment1v.impulseOrder=index+1;
                            segment1v.endTime=impulse2.impulse;
                            result1.add(segment1v);
                            index++;
                            RTZ32_Distribution_Group_Segment segment1vv=new RTZ32_Distribution_Group_Segment();
                            segment1vv.startTime=impulse2.impulse;
                            segment1vv.color=1;
                            segment1vv.colorOrder=index+1;
                            segment1vv.impulseOrder=index+1;
                            segment1vv.endTime=program.cycle;

                            result1.add(segment1vv);
                            index++;
                            break;
                        case 12: //Rojo portatil
                            RTZ32_Distribution_Group_Segment segment1r=new RTZ32_Distribution_Group_Segment();
                            segment1r.startTime=0;
                            segment1r.color=impulse1.color;
                            segment1r.colorOrder=index+1;
                            segment1r.impulseOrder=index+1;
                            segment1r.endTime=program.cycle;
                            result1.add(segment1r);
                            index++;
                            break;
                    }
                    break;
            }
        }
        Collections.sort(result1, new Comparator<RTZ32_Distribution_Group_Segment>() {
            @Override
            public int compare(RTZ32_Distribution_Group_Segment o1, RTZ32_Distribution_Group_Segment o2) {
                if (o1.startTime<o2.startTime)
                    return (-1);
                else if (o1.startTime>o2.startTime)
                    return (1);
                else
                    return (0);
            }
        });
        return result1;
    }
}
