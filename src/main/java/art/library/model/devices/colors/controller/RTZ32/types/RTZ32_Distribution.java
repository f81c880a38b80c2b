package art.library.model.devices.colors.controller.RTZ32.types;

import java.util.ArrayList;
import java.util.List;

/**
 * A program's distribution: one entry in groups for each valid group of the configuration, in
 * the same order.
 */
public class RTZ32_Distribution {

	/**
	 * groups.get(i) belongs to configuration group i + 1. The list is empty until filled.
	 */
	public List<RTZ32_Distribution_Group> groups = new ArrayList<RTZ32_Distribution_Group>();

}
