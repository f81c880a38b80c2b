package art.library.model.devices.colors.controller.RTZ32.configuration;

/**
 * Example: a value of 133 flags the colour 11 check with a time of 5 seconds.
 */
public class RTZ32_Configuration_Trolley_Pedestrian {

	// Seconds; a value above 128 flags the check against colour 11, with the time less 128.
	public int minimumGreenTime = 0;

}
