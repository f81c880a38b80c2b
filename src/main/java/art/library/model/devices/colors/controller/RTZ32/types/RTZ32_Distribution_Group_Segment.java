package art.library.model.devices.colors.controller.RTZ32.types;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * One stretch of a group's bar, from startTime to endTime in seconds of the cycle, drawn in the
 * colour code color. Segments compare by identity: the panel finds and removes them as objects.
 */
public class RTZ32_Distribution_Group_Segment {

	public int startTime = 0;

	public int endTime = 0;

	public int color = 0;

	public int colorOrder = 0;

	public int impulseOrder = 0;

	// --------------------------------------------------------------------------------------------------------------------------

	@JsonIgnore
	public int getDuration() {
		// In seconds. It is 0 when both ends match and negative if endTime comes first.
		return endTime - startTime;
	}

	/**
	 * JsonIgnore keeps these derived values out of the JSON, so Serialization.clone copies only
	 * the fields.
	 */
	@JsonIgnore
	public String getColorName() {
		// Codes 4 and 15 share a name. Any code without a name, such as 6, is returned as its
		// number.
		switch (color) {
		case 0:
			return "Gris";
		case 1:
			return "Verde";
		case 2:
			return "Amarillo";
		case 3:
			return "Rojo";
		case 4:
		case 15:
			return "Verde Intermitente";
		case 5:
			return "Amarillo y Blanco";
		case 7:
			return "Verde Intermitente y Amarillo";
		case 9:
			return "Verde y Amarillo";
		case 11:
			return "Amarillo Intermitente y Verde";
		case 12:
			return "Amarillo y Rojo";
		default:
			return String.valueOf(color);
		}
	}

}
