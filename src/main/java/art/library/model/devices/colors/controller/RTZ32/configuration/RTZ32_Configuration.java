package art.library.model.devices.colors.controller.RTZ32.configuration;

/**
 * Configuration of an RTZ32 controller: its signal groups, trolleys and programs. Groups and
 * programs are numbered from 1; the configured groups fill groups from its start, and an unused
 * slot has type 0.
 */
public class RTZ32_Configuration {

	public RTZ32_Configuration_Group[] groups = new RTZ32_Configuration_Group[0];

	public RTZ32_Configuration_Trolleys trolleys = new RTZ32_Configuration_Trolleys();

	public RTZ32_Configuration_Program[] programs = new RTZ32_Configuration_Program[0];

	// --------------------------------------------------------------------------------------------------------------------------

	public int getNumberValidGroups() {
		int number = 0;
		// Counting stops at the first null or type 0 slot, so later groups are not counted.
		// Example: types 1, 20, 2, 0 give 3.
		while (number < groups.length && groups[number] != null && groups[number].type != 0) {
			number++;
		}
		return number;
	}

	public RTZ32_Configuration_Group getGroup(final int number) {
		// Group numbers start at 1, so getGroup(1) is groups[0]. A number of 0, or one past the
		// end, throws ArrayIndexOutOfBoundsException.
		return groups[number - 1];
	}

	public RTZ32_Configuration_Program getProgram(final int number) {
		// Programs are numbered the same way as groups.
		return programs[number - 1];
	}

}
