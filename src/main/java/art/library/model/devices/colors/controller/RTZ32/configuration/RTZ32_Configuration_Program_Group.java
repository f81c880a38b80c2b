package art.library.model.devices.colors.controller.RTZ32.configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's steps in one program, with no impulses until set.
 */
public class RTZ32_Configuration_Program_Group {

	// Second at which each step of the group begins, in step order.
	public List<Integer> impulses = new ArrayList<Integer>();

}
