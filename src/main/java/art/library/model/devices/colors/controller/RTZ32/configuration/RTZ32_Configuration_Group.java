/*
 * A configured signal group; type 0 marks an unused slot.
 */
package art.library.model.devices.colors.controller.RTZ32.configuration;

public class RTZ32_Configuration_Group {

	public int number = 0;

	public int type = 0;

}
