/*
 * Shows a disparity image scaled to fit the panel, with wheel zoom, right-button panning when
 * zoomed in, and left-button drag to select a rectangle. The rectangle is converted to image pixel
 * coordinates and passed to Viewer3D. A depth-recoloured copy of that region is drawn over the
 * image by an overlay in the drag layer, which also shows the 3D point under the pointer. Painting
 * and event code share ratio, zoomfactor, originX and originY: screen = image * ratio * zoomfactor
 * + origin. ratio only changes when ImgPanel paints, so conversions use the value from the last
 * paint.
 */
package viewer3d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

import vdcomm.PointCloud3DObject;
import vdcomm.WTPointCloud;

public class DisparityCanvas extends JPanel implements MouseMotionListener, MouseListener, MouseWheelListener {
	private BufferedImage disparityImage;

	private Viewer3D viewer3D;
	/**
	 * Fit-to-panel scale written by ImgPanel.paintComponent; stays 1 until the first paint.
	 */
	private float ratio;
	/**
	 * Selection in panel (screen) coordinates, used while dragging.
	 */
	private Rectangle selection;
	/**
	 * Selection in image pixel coordinates, derived from selection on release.
	 */
	Rectangle realSelection;
	private Point selectionStart;
	private boolean drawingSelection;
	private ImgPanel imgPanel;
	final AlsXYMouseLabelComponent alsXYMouseLabel = new AlsXYMouseLabelComponent();
	BufferedImage disparityImageSelection;
	/**
	 * Starts at 1 and changes in steps of 0.1; panning is only enabled above 1.
	 */
	private float zoomfactor;
	/**
	 * Screen offset of the drawn image's top-left corner; panning clamps it to at most 0.
	 */
	private int originX;
	private int originY;

	/**
	 * -1 means no button is held; reset at the end of mouseReleased.
	 */
	int currentMouseButton = -1;

	/**
	 * Pointer offset from the origin at right-button press, so the image keeps the same point
	 * under the pointer while panning.
	 */
	private int xRef;
	private int yRef;

	public DisparityCanvas(Viewer3D v3d) {
		super();
		this.addMouseMotionListener(this);
		this.addMouseListener(this);
		this.addMouseWheelListener(this);
		this.disparityImageSelection = null;
		this.zoomfactor = 1;
		this.originX = 0;
		this.originY = 0;
		this.xRef = 0;
		this.yRef = 0;
		this.setLayout(new BorderLayout());
		disparityImage = null;
		viewer3D = v3d;
		ratio = 1;
		drawingSelection = false;
		realSelection = null;
		selection = null;
		imgPanel = new ImgPanel(this);
		// JLayeredPane has no layout manager, so each child needs an explicit size or it stays
		// zero-sized and invisible.
		imgPanel.setSize(new Dimension(1800, 1800));

		JLayeredPane layeredPane = new JLayeredPane();
		layeredPane.setSize(new Dimension(500, 500));
		// Layer 1 sits below DRAG_LAYER, so the label and selection overlay always paint on top of
		// the image.
		layeredPane.add(imgPanel, new Integer(1));

		alsXYMouseLabel.setSize(new Dimension(1800, 1800));
		layeredPane.add(alsXYMouseLabel, JLayeredPane.DRAG_LAYER);
		add(layeredPane, BorderLayout.CENTER);
	}

	public void setImage(BufferedImage img) {
		if (img != null) {
			disparityImage = img;

			// An existing selection is reapplied to the new image, so the viewer selection, legend
			// range and recoloured overlay follow the new data; a null image is ignored.
			if (realSelection != null) {
				if (realSelection.height > 0 && realSelection.width > 0) {
					WTPointCloud wtPc = viewer3D.wtPointCloud_;
					if (wtPc != null) {
						PointCloud3DObject pc = wtPc.GetPointCloud3DObject();
						if (pc != null) {
							viewer3D.setSelection(realSelection);

							float min = pc.getMinZ();
							float max = pc.getMaxZ();
							viewer3D.colorLegend_.setRange(min, max);
							updateDisparityImageSelection();

						}
					}
				}
			}
			imgPanel.revalidate();

			this.repaint();

		}

	}

	@Override
	public void mousePressed(MouseEvent e) {
		currentMouseButton = e.getButton();

		if (currentMouseButton == MouseEvent.BUTTON3 && zoomfactor > 1) {

			xRef = e.getX() - originX;
			yRef = e.getY() - originY;

		}
		if (currentMouseButton == MouseEvent.BUTTON1) {
			drawingSelection = true;
			selectionStart = e.getPoint();
		}

	}

	@Override
	public void mouseDragged(MouseEvent e) {

		if (currentMouseButton == MouseEvent.BUTTON3 && zoomfactor > 1) {
			setCursor(new Cursor(Cursor.MOVE_CURSOR));

			drawingSelection = false;

			// Example: press at x 250 with origin -50 gives xRef 300; dragging to 200 gives origin
			// -100.
			originX = e.getX() - xRef;
			originY = e.getY() - yRef;

			// Clamping to 0 keeps the image's left and top edges from moving into view.
			if (originX > 0) {
				originX = 0;
			}

			if (originY > 0) {
				originY = 0;
			}

			imgPanel.repaint();

		}

		if (drawingSelection && disparityImage != null) {

			// Panel to image pixels: subtract the origin, then divide by the total scale. Example:
			// ratio 0.5, zoom 2, origin -100, x 300 gives (300 + 100) / 1 = 400.
			float realX = (float) (((e.getPoint().x) - originX) / (ratio * zoomfactor));
			float realY = (float) (((e.getPoint().y) - originY) / (ratio * zoomfactor));

			// Only the right and bottom limits are checked; dragging past them cancels the whole
			// selection.
			if (realX <= disparityImage.getWidth() && realY <= disparityImage.getHeight()) {
				selection = new Rectangle(Math.min(selectionStart.x, e.getPoint().x), Math.min(selectionStart.y, e.getPoint().y),
						Math.abs(e.getPoint().x - selectionStart.x), Math.abs(e.getPoint().y - selectionStart.y));
				alsXYMouseLabel.repaint();
			} else {
				selection = null;
				realSelection = null;
				disparityImageSelection = null;
				drawingSelection = false;
			}
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {

		if (!drawingSelection && disparityImage != null) {

			// The pointer is re-derived from its screen position in component coordinates.
			Point p = new Point(e.getLocationOnScreen());
			SwingUtilities.convertPointFromScreen(p, e.getComponent());
			float realX = (float) (((p.x) - originX) / (ratio * zoomfactor));
			float realY = (float) (((p.y) - originY) / (ratio * zoomfactor));

			if (realX <= disparityImage.getWidth() && realY <= disparityImage.getHeight()) {
				WTPointCloud wtPc = viewer3D.wtPointCloud_;
				if (wtPc != null) {
					PointCloud3DObject pc = wtPc.GetPointCloud3DObject();
					if (pc != null) {
						// Image coordinates are truncated to whole pixels before the lookup.
						Point3f realPoint = pc.getPoint3D((int) realX, (int) realY);

						// A point whose three coordinates all equal Float.MIN_VALUE is treated as
						// having no depth.
						if (realPoint.x == Float.MIN_VALUE && realPoint.y == Float.MIN_VALUE
								&& realPoint.z == Float.MIN_VALUE) {
							alsXYMouseLabel.x = p.x;
							alsXYMouseLabel.y = p.y;
							alsXYMouseLabel.s = "invlaid";
							alsXYMouseLabel.repaint();
						} else {
							alsXYMouseLabel.x = p.x;
							alsXYMouseLabel.y = p.y;
							// The newline separators are split by the overlay so each value is
							// drawn on its own line.
							alsXYMouseLabel.s = " x =" + realPoint.x + "mm\n y =" + realPoint.y + "mm\n z ="
									+ realPoint.z + "mm";
							alsXYMouseLabel.repaint();
						}
					}
				}
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {

		// Undoes the move cursor set while panning.
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		if (currentMouseButton == MouseEvent.BUTTON1 && disparityImage != null) {

			float realX = (float) (((e.getPoint().x) - originX) / (ratio * zoomfactor));
			float realY = (float) (((e.getPoint().y) - originY) / (ratio * zoomfactor));

			if (realX <= disparityImage.getWidth() && realY <= disparityImage.getHeight()) {

				selection = new Rectangle(Math.min(selectionStart.x, e.getPoint().x), Math.min(selectionStart.y, e.getPoint().y),
						Math.abs(e.getPoint().x - selectionStart.x), Math.abs(e.getPoint().y - selectionStart.y));
				drawingSelection = false;

				if (selection != null) {
					// Same conversion as while dragging. Example: selection x 300, origin -100,
					// ratio 0.5, zoom 2 gives image x 400.
					realSelection = new Rectangle((int) ((selection.x - originX) / (ratio * zoomfactor)),
							(int) ((selection.y - originY) / (ratio * zoomfactor)),
							(int) (selection.width / (ratio * zoomfactor)),
							(int) (selection.height / (ratio * zoomfactor)));

					// A selection that truncates below one image pixel in width or height is
					// discarded.
					if (realSelection.height > 0 && realSelection.width > 0) {
						WTPointCloud wtPc = viewer3D.wtPointCloud_;
						if (wtPc != null) {
							PointCloud3DObject pc = wtPc.GetPointCloud3DObject();
							if (pc != null) {
								viewer3D.setSelection(realSelection);

								float min = pc.getMinZ();
								float max = pc.getMaxZ();
								viewer3D.colorLegend_.setRange(min, max);
								updateDisparityImageSelection();

							}
						}
					} else {

						selection = null;
						realSelection = null;
						disparityImageSelection = null;
						drawingSelection = false;

					}
				}

			} else {
				selection = null;
				realSelection = null;
				disparityImageSelection = null;
				drawingSelection = false;
			}

		}
		currentMouseButton = -1;

	}

	/**
	 * Clears both selection forms and the overlay, then restores the viewer's selection and the
	 * legend range from the point cloud.
	 */
	public void resetSelection() {
		selection = null;
		realSelection = null;
		disparityImageSelection = null;
		WTPointCloud wtPc = viewer3D.wtPointCloud_;
		if (wtPc != null) {
			PointCloud3DObject pc = wtPc.GetPointCloud3DObject();
			if (pc != null) {
				viewer3D.resetSelection();
				float min = pc.getMinZ();
				float max = pc.getMaxZ();
				viewer3D.colorLegend_.setRange(min, max);
			}

		}
		this.repaint();
	}

	/**
	 * A new overlay image is built on each call, calling getRainbowColor once per selected pixel.
	 */
	private void updateDisparityImageSelection() {
		if (realSelection != null) {
			// The overlay has the selection's size and takes colour whatever the source image's type.
			disparityImageSelection = new BufferedImage(realSelection.width, realSelection.height,
					BufferedImage.TYPE_INT_RGB);

			// recolor each selected pixel by its depth
			for (int j = 0; j < realSelection.height; j++) {

				for (int i = 0; i < realSelection.width; i++) {

					// Pixel (i, j) of the overlay maps to image pixel (x + i, y + j) of the
					// selection.
					disparityImageSelection.setRGB(i, j, getRainbowColor(realSelection.x + i, realSelection.y + j));
				}
			}

		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Depth is normalised to 0 to 0.9 of the range and used as a negative hue. Example: min 0, max
	 * 100, z 50 gives nValue 0.45, hue -0.45, which getHSBColor wraps to 0.55. Brightness 0.2
	 * keeps each channel at most 51, so dividing by 100 gives Color3f components up to 0.51.
	 */
	private int getRainbowColor(int i, int j) {

		WTPointCloud wtPc = viewer3D.wtPointCloud_;
		float nValue;
		if (wtPc != null) {
			PointCloud3DObject pc = wtPc.GetPointCloud3DObject();

			if (pc != null) {

				float OldRange = pc.getMaxZ() - pc.getMinZ();
				float z = pc.getPoint3D(i, j).z;

				// Float.MIN_VALUE depth marks a missing point and is drawn black.
				if (z == Float.MIN_VALUE) {
					return Color.black.getRGB();

				}
				// A flat depth range would divide by zero, so every point gets hue 0.
				if (OldRange == 0)
					nValue = 0;
				else
					nValue = (((z - pc.getMinZ()) * .9f) / OldRange);
				Color3f myRGBColor = new Color3f();
				java.awt.Color hsbColor = Color.getHSBColor((float) (-nValue), 1f, 0.2f);

				myRGBColor.x = (float) (hsbColor.getRed()) / (float) (100);
				myRGBColor.y = (float) (hsbColor.getGreen()) / (float) (100);
				myRGBColor.z = (float) (hsbColor.getBlue()) / (float) (100);

				return myRGBColor.get().getRGB();

			}
		}
		// With no point cloud loaded every pixel is black.
		return Color.black.getRGB();
	}

	private class ImgPanel extends JPanel {
		JPanel container;

		public ImgPanel(JPanel container) {
			this.container = container;
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (disparityImage != null) {
				float ratioW = ((float) container.getWidth()) / ((float) disparityImage.getWidth());
				float ratioH = ((float) container.getHeight()) / ((float) disparityImage.getHeight());
				// Taking the smaller ratio keeps the aspect ratio and fits the whole image at zoom
				// 1. Example: container 900x600, image 640x480 gives 1.40625 and 1.25, so 1.25.
				ratio = ratioW < ratioH ? ratioW : ratioH;

				float newWidth = (float) (disparityImage.getWidth() * ratio * zoomfactor);
				float newHeight = (float) (disparityImage.getHeight() * ratio * zoomfactor);

				/// use originX and originY to re-center the drawn image
				g.drawImage(disparityImage, originX, originY, (int) newWidth, (int) newHeight, this);

			}
		}
	}

	/**
	 * Transparent overlay that paints the recoloured selection, the rubber band while dragging,
	 * and the coordinate label.
	 */
	private class AlsXYMouseLabelComponent extends JComponent {

		public int x, y;
		String s = "";

		protected void paintComponent(final Graphics g) {
			// The overlay uses the same transform as the image so it lines up with the pixels
			// underneath.
			if (realSelection != null && !drawingSelection) {
				super.paintComponent(g);
				Graphics2D g2d = (Graphics2D) g;

				g2d.drawImage(disparityImageSelection,
						(int) (realSelection.x * ratio * zoomfactor) + originX,
						(int) (realSelection.y * ratio * zoomfactor) + originY,
						(int) (realSelection.width * ratio * zoomfactor),
						(int) (realSelection.height * ratio * zoomfactor), this);

				// Draw selection zone

				g2d.setColor(java.awt.Color.green);
				Rectangle2D Rect = new Rectangle((int) (realSelection.x * ratio * zoomfactor) + originX,
						(int) (realSelection.y * ratio * zoomfactor) + originY,
						(int) (realSelection.width * ratio * zoomfactor),
						(int) (realSelection.height * ratio * zoomfactor));

				g2d.draw(Rect);

			}

			// While dragging, the selection is a translucent white fill in screen coordinates.
			if (drawingSelection && selection != null) {
				super.paintComponent(g);
				Graphics2D g2d = (Graphics2D) g;
				g2d.setColor(new Color(255, 255, 255, 150));

				Rectangle2D Rect = selection;
				g2d.fill(Rect);

			} else {
				if (!s.equals("")) {
					super.paintComponent(g);
					Graphics2D g2d = (Graphics2D) g;

					// Starts two line heights above the pointer so the three-line text ends near
					// it.
					int yline = (y - g.getFontMetrics().getHeight() * 2);
					for (String line : s.split("\n")) {

						g2d.setColor(java.awt.Color.white);
						Rectangle2D Rect = g.getFont().getStringBounds(line, g.getFontMetrics().getFontRenderContext());

						// String bounds are relative to the baseline, so the background is shifted
						// up to sit behind the glyphs.
						Rect.setRect(x, yline - Rect.getHeight() * 0.8, Rect.getWidth(), Rect.getHeight());
						g2d.fill(Rect);

						g.setColor(java.awt.Color.black);
						g.drawString(line, x, yline);

						yline += g.getFontMetrics().getHeight();
					}

				}
			}
		}
	}

	/**
	 * Each step adds 0.1 to zoom and moves the origin by a tenth of the pointer position. Example:
	 * pointer x 200, origin 0 gives origin -20.
	 */
	public void zoomIn(int hookX, int hookY) {

		zoomfactor += 0.1;

		originX = (int) (originX - hookX * 0.1);
		originY = (int) (originY - hookY * 0.1);

	}

	/**
	 * Zoom step that leaves the origin unchanged.
	 */
	public void zoomIn() {
		zoomfactor += 0.1;
	}

	/**
	 * Zoom only drops while above 1.1, so it stays at about 1 or more.
	 */
	public void zoomOut() {
		if (zoomfactor > 1.1) {
			// Takes back the origin shift in proportion to the steps left above 1, so the origin
			// is back at 0 when zoom reaches 1. Example: at zoom 1.5 before the step, about 5 steps
			// remain, so originX -100 becomes -80.
			originX = (int) (originX - originX / ((zoomfactor - 1) / 0.1));

			originY = (int) (originY - originY / ((zoomfactor - 1) / 0.1));
			zoomfactor -= 0.1;
		}

	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// Negative rotation zooms in around the pointer; positive zooms out.
		int notches = e.getWheelRotation();
		if (notches < 0) {

			zoomIn(e.getX(), e.getY());

		}
		if (notches > 0) {

			zoomOut();
		}

		this.repaint();

	}

}
