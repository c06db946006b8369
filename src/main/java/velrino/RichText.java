package velrino;

import java.awt.Dimension;

import javax.swing.JEditorPane;

/**
 * Shows text written in HTML (fonts, colours, lists, tables), read-only.
 */
public class RichText extends JEditorPane {

	/** Creates a display with the default text. */
	public RichText() {
		// The localized text is wrapped in body tags so the editor renders it as HTML.
		super("text/html", "<html><body>" + Localizer.getString("Text") + "</body></html>");
		setEditable(false);
		setSize(new Dimension(200, 100));
		setPreferredSize(new Dimension(200, 100));
	}
}
