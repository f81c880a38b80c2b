/*
 * A trolley window from startTime to endTime in seconds, shown or hidden by visible.
 */
package art.library.model.devices.colors.controller.RTZ32.configuration;

public class RTZ32_Configuration_Program_Trolley_Retractable {

	public int startTime = 0;

	public int endTime = 0;

	public boolean visible = true;

	// --------------------------------------------------------------------------------------------------------------------------

	public boolean isEmpty() {
		// Equal ends, such as 40 and 40, give a window of no length.
		return startTime == endTime;
	}

}
