package cpm;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.KeyboardFocusManager;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;

import javax.swing.JOptionPane;

/**
 * Opens the help pages (Help/index.html under the root path) in the browser: the first page,
 * or the bookmark named like the focused component (F1).
 */
class HelpLookup
{
	HelpLookup()
	{
	}

	void goToFirstPage()
	{
		open(null);
	}

	void goToBookmark()
	{
		Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		// The focused component's name is the bookmark. With no focus owner or no name, the first
		// page opens.
		open((owner == null) ? null : owner.getName());
	}

	private void open(String bookmark)
	{
		try
		{
			File page = new File(CpmFrame.getInstance().getRootPath(), "Help" + File.separator + "index.html");
			if (!page.isFile())
				throw new FileNotFoundException(page.getPath());
			URI uri = page.toURI();
			if (bookmark != null)
				uri = new URI(uri.getScheme(), uri.getSchemeSpecificPart(), bookmark);
			Desktop.getDesktop().browse(uri);
		}
		catch (Exception e)
		{
			// A missing page, or a browser that cannot be opened, is reported here.
			JOptionPane.showMessageDialog(null, e.getMessage(), Localizer.getString("Help_Missing_Title"),
										  JOptionPane.ERROR_MESSAGE);
		}
	}
}
