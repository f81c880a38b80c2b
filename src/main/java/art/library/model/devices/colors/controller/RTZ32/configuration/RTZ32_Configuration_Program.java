package art.library.model.devices.colors.controller.RTZ32.configuration;

/**
 * A program: its cycle in seconds, one entry in groups for each configuration group (groups[n - 1]
 * for group number n) and the trolley's retractable windows.
 */
public class RTZ32_Configuration_Program {

	/**
	 * The cycle length in seconds, 0 until set.
	 */
	public int cycle = 0;

	public RTZ32_Configuration_Program_Group[] groups = new RTZ32_Configuration_Program_Group[0];

	public RTZ32_Configuration_Program_Trolley trolley = new RTZ32_Configuration_Program_Trolley();

	// --------------------------------------------------------------------------------------------------------------------------

	public RTZ32_Configuration_Program_Group getGroup(final int number) {
		// Numbered from 1, like the configuration's groups.
		return groups[number - 1];
	}

	/**
	 * Always equal to cycle.
	 */
	public int getRealCycle() {
		return cycle;
	}

}
