/*
 * A single shared LookDesign holds a fixed map of colours and fonts, filled when it is built and
 * read by key through typed getters.
 */
package art.library.gui;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

/**
 * The look of the library's panels: lookDesign gives the colour or font for a key.
 */
public class FlatGUI {

	public static final LookDesign lookDesign = new LookDesign();

	// --------------------------------------------------------------------------------------------------------------------------

	public static class LookDesign {

		private final Map<String, Object> values = new HashMap<String, Object>();

		public LookDesign() {
			values.put("button.color.foreground", Color.black);
			values.put("label.color.background", new Color(238, 238, 238));
			values.put("label.font", new Font(Font.SANS_SERIF, Font.PLAIN, 12));
		}

		/**
		 * A key that is not in the map gives null. A key whose value is not a Color throws
		 * ClassCastException, and getFont does the same for non-fonts.
		 */
		public Color getColor(final String key) {
			return (Color) values.get(key);
		}

		public Font getFont(final String key) {
			return (Font) values.get(key);
		}
	}

}
