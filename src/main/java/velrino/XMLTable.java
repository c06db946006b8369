package velrino;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A read-only table filled from an XML string: each element in the root element is a row, and
 * each element in a row is the cell of the column named by its tag. The first row's tags name
 * the columns (four at most). Text that is not XML empties the table.
 */
public class XMLTable extends Table {

	private String xml_ = "";

	/** Creates an empty table. */
	public XMLTable() {
	}

	/** @return the XML the table shows */
	public String getXml() {
		return xml_;
	}

	/** @param xml the XML to show */
	public void setXml(String xml) {
		xml_ = xml;
		ArrayList<String> names = new ArrayList<String>();
		String[][] columns = new String[4][];
		try {
			// Only element children count as rows; text, whitespace and comments between them are
			// skipped.
			ArrayList<Element> rows = elements(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement());
			for (int r = 0; r < rows.size(); r++) {
				for (Element cell : elements(rows.get(r))) {
					// Columns come from the first row's tags, four at most; later rows fill only
					// those columns, by tag.
					if (r == 0 && names.size() < columns.length) {
						names.add(cell.getTagName());
						// Each column is as long as there are rows; a row lacking a tag leaves a
						// null cell.
						columns[names.size() - 1] = new String[rows.size()];
					}
					int c = names.indexOf(cell.getTagName());
					if (c >= 0) {
						columns[c][r] = cell.getTextContent().trim();
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as text that is not XML, shows an empty table with blank headings,
			// not a partial one.
			columns = new String[4][];
			names.clear();
		}
		// Padded to four so setColumnNames replaces every heading.
		while (names.size() < columns.length) {
			names.add("");
		}
		setColumnNames(names.toArray(new String[0]));
		setColumn1Data(columns[0]);
		setColumn2Data(columns[1]);
		setColumn3Data(columns[2]);
		setColumn4Data(columns[3]);
	}

	private static ArrayList<Element> elements(Element parent) {
		ArrayList<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}
}
