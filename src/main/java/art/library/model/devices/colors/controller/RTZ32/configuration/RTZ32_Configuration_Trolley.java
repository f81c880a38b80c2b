/*
 * A trolley, holding its pedestrian settings.
 */
package art.library.model.devices.colors.controller.RTZ32.configuration;

public class RTZ32_Configuration_Trolley {

	public RTZ32_Configuration_Trolley_Pedestrian[] pedestrians = new RTZ32_Configuration_Trolley_Pedestrian[0];

}
