package art.client.GUI.components.devices.window.colors.rtz.configuration.components;

import art.library.model.devices.colors.controller.RTZ32.configuration.RTZ32_Configuration;
import art.library.model.devices.colors.controller.RTZ32.types.RTZ32_Distribution;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * The distribution that the bars panels draw, and the text helpers they share.
 */
public class Diagram_Distribution {

	// --------------------------------------------------------------------------------------------------------------------------

	public RTZ32_Distribution distribution = null;

	// --------------------------------------------------------------------------------------------------------------------------

	// Rows to draw: one a valid group and four for a type 20 group.
	public static int getNumberBars(final RTZ32_Configuration configuration) {
		// Example: group types 1, 20 and 2 give 1 + 4 + 1 = 6 rows. A group after a null or type 0
		// slot is never counted.
		int numberBars = 0;
		for (int i = 0; i < configuration.getNumberValidGroups(); i++) {
			numberBars += configuration.groups[i].type == 20 ? 4 : 1;
		}
		return numberBars;
	}

	// --------------------------------------------------------------------------------------------------------------------------

	// The text centred on x, with its top at y.
	public static void drawCenteredString(final Graphics2D g2, final String text, final double x, final double y) {
		final FontMetrics metrics = g2.getFontMetrics();
		// drawString takes the baseline, so the ascent is added to put the top at y. Example: a
		// text 40 pixels wide drawn at x 100 starts at 80.
		g2.drawString(text, (float) (x - metrics.stringWidth(text) / 2.0), (float) (y + metrics.getAscent()));
	}

	// The text left-aligned in the rectangle and centred vertically, in that font.
	public static void drawLeftString(final Graphics2D g2, final String text, final Rectangle2D rectangle, final Font font) {
		// The font stays set on g2 after the call, so later text on g2 uses it too.
		g2.setFont(font);
		final FontMetrics metrics = g2.getFontMetrics(font);
		// Example: a rectangle at y 0 and 30 high, with a font 15 high and an ascent of 12, gives
		// a baseline at 7.5 + 12 = 19.5.
		final double y = rectangle.getY() + (rectangle.getHeight() - metrics.getHeight()) / 2 + metrics.getAscent();
		g2.drawString(text, (float) rectangle.getX(), (float) y);
	}

}
