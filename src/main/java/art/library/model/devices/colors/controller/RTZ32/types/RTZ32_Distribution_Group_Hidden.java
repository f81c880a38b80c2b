package art.library.model.devices.colors.controller.RTZ32.types;

/**
 * A marker on a group's bar at second time, labelled with colorOrder.
 */
public class RTZ32_Distribution_Group_Hidden {

	public int time = 0;

	/**
	 * The label text, a String unlike the segment's int colorOrder.
	 */
	public String colorOrder = "";

}
