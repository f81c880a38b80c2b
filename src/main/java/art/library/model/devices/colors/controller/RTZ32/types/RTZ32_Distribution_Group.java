package art.library.model.devices.colors.controller.RTZ32.types;

import java.util.ArrayList;
import java.util.List;

/**
 * The distribution of one group: its segments, or for a type 20 group the four bars in listBars,
 * and its hidden markers.
 */
public class RTZ32_Distribution_Group {

	/**
	 * The single bar of a group that is not type 20.
	 */
	public List<RTZ32_Distribution_Group_Segment> segments = new ArrayList<RTZ32_Distribution_Group_Segment>();

	/**
	 * For a type 20 group, its four bars in row order.
	 */
	public List<ArrayList<RTZ32_Distribution_Group_Segment>> listBars = new ArrayList<ArrayList<RTZ32_Distribution_Group_Segment>>();

	/**
	 * Empty when the group has no markers.
	 */
	public List<RTZ32_Distribution_Group_Hidden> hiddens = new ArrayList<RTZ32_Distribution_Group_Hidden>();

}
