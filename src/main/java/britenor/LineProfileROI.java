package britenor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.net.URL;

/**
 * class LineProfileROI
 */
class LineProfileROI extends LineROI
{
	//////////////////////////////////////////////////////////////////////////
	// owning ROI
	//////////////////////////////////////////////////////////////////////////
	private LineROI owningLineROI_;
	/**
	 * Signed perpendicular distance of this line from the owning line's midpoint. checkOffsetValid
	 * keeps it within plus or minus half the owning width, so an owning width of 20 allows -10 to
	 * 10.
	 */
	private double offsetFromCenter_;
	//////////////////////////////////////////////////////////////////////////
	// move handle location
	//////////////////////////////////////////////////////////////////////////
	private Point2D ptMove_;
	//////////////////////////////////////////////////////////////////////////
	// cursor shown over the move handle
	//////////////////////////////////////////////////////////////////////////
	protected static Cursor positionProfileCursor_;

	//**********************************************************************//
	// Constructors
	//**********************************************************************//
	LineProfileROI(LineROI owningLineROI)
	{
		// The owner must be set first because initialize reads its width. initialize must run
		// before the extents are calculated because calculateMovePoint writes into ptMove_, which
		// initialize creates.
		owningLineROI_ = owningLineROI;
		initialize();
		loadCursors();
		recalculateExtentsFromOwningROI();
	}

	//**(U)****************************************************************//
	// Name:			initialize
	// Description:		Set the initial offset, width and move handle
	// Parameters:
	// Return Value:	None
	//**********************************************************************//
	private void initialize()
	{
		// Starts halfway between the centre line and one edge of the owning ROI. For example, an
		// owning width of 8 gives an offset of 2 against a limit of 4.
		offsetFromCenter_ = owningLineROI_.getWidth()/4.0;
		width_ = 0.0;	// always set this to 0
		ptMove_ = new Point2D.Double();
	}

	//**(U)****************************************************************//
	// Name:			checkOffsetValid
	// Description:		Clamp the offset to half the width of the owning ROI
	// Parameters:
	// Return Value:	None
	//**********************************************************************//
	private void checkOffsetValid()
	{
		// For example, an owning width of 12 gives a range of 6, so an offset of 9 becomes 6 and
		// an offset of -7 becomes -6.
		double range = owningLineROI_.getWidth()/2.0;
		if (offsetFromCenter_ > range)
		{
			offsetFromCenter_ = range;
		}
		if (offsetFromCenter_ < 0.0-range)
		{
			offsetFromCenter_ = 0.0-range;
		}
	}

	//**(U)****************************************************************//
	// Name:			recalculateExtentsFromOwningROI
	// Description:		Create the ROI from the center point and the angle
	// Parameters:
	// Return Value:	None
	//**********************************************************************//
	final void recalculateExtentsFromOwningROI()
	{
		// The offset is clamped on every recalculation, so a narrowed owning ROI pulls this line
		// back inside it.
		checkOffsetValid();
		length_ = owningLineROI_.length_;
		angle_ = owningLineROI_.angle_;

		// Shifts the midpoint perpendicular to the line direction (cos, sin). With angle 0 and
		// offset 5, the midpoint moves by (0, -5).
		double xOff = offsetFromCenter_*Math.sin(angle_);
		double yOff = offsetFromCenter_*Math.cos(angle_);

		midPointX_ = owningLineROI_.midPointX_+xOff;
		midPointY_ = owningLineROI_.midPointY_-yOff;


		// The end points must be computed before the move handle, which is placed from endPoints_.
		calculateEndPoints();
		calculateMovePoint();
	}

	//**(U)****************************************************************//
	// Name:			calculateMovePoint
	// Description:		Place the move handle a quarter of the way along the line
	// Parameters:
	// Return Value:	None
	//**********************************************************************//
	private void calculateMovePoint()
	{
		// For example, with length 40, angle 0 and the first end point at (10, 0), the handle
		// lands at (20, 0).
		double x = endPoints_.getX1()+(length_/4.0)*Math.cos(angle_);
		double y = endPoints_.getY1()+(length_/4.0)*Math.sin(angle_);

		ptMove_.setLocation(x, y);
	}

	//**********************************************************************//
	// Abstract Methods inherited from class BaseROI
	//**********************************************************************//
	//**(U)****************************************************************//
	// Name:			pointIn
	// Description:		Hit test the move handle
	// Parameters:
	// Return Value:	the hit test zone
	//**********************************************************************//
	HTZone pointIn(Point2D pt, double hitTestRange)
	{
		// where stays 0 and distanceTo stays at MAX_VALUE unless the handle is hit. No other part
		// of the line responds to a hit test.
		int where = 0;
		double distanceTo = Double.MAX_VALUE;
		lastHitTestZone_ = 0;
		actionCursor_ = null;

		// invert the relevant point
		Point2D.Double ptRel = new Point2D.Double(pt.getX(), pt.getY());
		// Stored geometry is origin-relative in this mode, so the incoming point is mapped back
		// through the inverse transform before it is compared.
		if (isOriginRelative())
		{
			origin_.getInverseTransform().transform(ptRel, ptRel);
		}

		// test for a hit on the move handle only
		double dist = ptMove_.distance(ptRel);
		if (dist < hitTestRange)
		{
			// user hit the move handle
			distanceTo = dist;
			where = 1;
			// This zone is passed back in through beginMove. updateMove handles every zone in its
			// default branch.
			lastHitTestZone_ = 103;
			actionCursor_ = positionProfileCursor_;
		}

		// return the current status
		HTZone zone = new HTZone(where, distanceTo);
		return zone;
	}

	//**(U)****************************************************************//
	// Name:			draw
	// Description:		Draw the line, its move handle and hash marks
	// Parameters:
	// Return Value:	None
	//**********************************************************************//
	void draw(Graphics2D g2D, UnitConversion uC)
	{
		if (isVisible())
		{
			// The caller's colour and stroke are saved and restored at the end, so later drawing
			// is unaffected.
			Color c = g2D.getColor();
			Stroke s = g2D.getStroke();

			if (isSelected())
			{
				if (isFlashing_)
					g2D.setStroke(BaseROI.FLASHSELECTEDSTROKE);
				else
					g2D.setStroke(BaseROI.SELECTEDSTROKE);
			}
			else
			{
				if (isFlashing_)
					g2D.setStroke(BaseROI.FLASHNOTSELECTEDSTROKE);
				else
					g2D.setStroke(BaseROI.NOTSELECTEDSTROKE);
			}
			if (usePrimaryColor_)
				g2D.setColor(color_);
			else
				g2D.setColor(secondaryColor_);

			AffineTransform oat = origin_.getTransform();

			// make points
			java.awt.geom.Point2D ptStart = new java.awt.geom.Point2D.Double(endPoints_.getX1(), endPoints_.getY1());
			java.awt.geom.Point2D ptEnd = new java.awt.geom.Point2D.Double(endPoints_.getX2(), endPoints_.getY2());
			java.awt.geom.Point2D ptMove = new java.awt.geom.Point2D.Double(ptMove_.getX(), ptMove_.getY());

			// transform the points
			if (isOriginRelative())
			{
				oat.transform(ptStart, ptStart);
				oat.transform(ptEnd, ptEnd);
				oat.transform(ptMove, ptMove);
			}

			// convert to pixels
			ptStart = uC.drawTransform(ptStart);
			ptEnd = uC.drawTransform(ptEnd);
			ptMove = uC.drawTransform(ptMove);

			// draw the line
			g2D.drawLine((int) ptStart.getX(), (int) ptStart.getY(),
						 (int) ptEnd.getX(), (int) ptEnd.getY());

			// draw the move handle
			Stroke s2 = g2D.getStroke();
			if (isFlashing_)
			{
				g2D.setStroke(BaseROI.FLASHNOTSELECTEDSTROKE);
			}
			else
			{
				g2D.setStroke(BaseROI.NOTSELECTEDSTROKE);
			}

			// Draws a 6 by 6 circle centred on the handle, offset by 3 in each direction.
			g2D.drawOval((int) ptMove.getX()-3, (int) ptMove.getY()-3, 6, 6);
			g2D.setStroke(s2);
			
			// draw the hash marks
			double minlen = uC.toUnits(14);
			// hm holds flat x,y pairs, four values per mark. For example, 3 marks give 12 doubles,
			// which is 6 points to transform and 3 lines to draw.
			double[] hm = getHashMarkEnds(minlen, uC);
			// An empty array means no hash marks, so both transforms are skipped.
			if (hm.length > 0)
			{
				if (isOriginRelative())
				{
					oat.transform(hm, 0, hm, 0, hm.length/2);
				}

				uC.drawTransform(hm, hm, hm.length/2);

				// With a null hash mark colour, the marks keep the line colour.
				if (hashmarkColor_ != null)
				{
					g2D.setColor(hashmarkColor_);
				}

				for (int i=0; i<(hm.length/4); i++)
				{
					g2D.drawLine((int) hm[i*4], (int) hm[i*4+1], (int) hm[i*4+2], (int) hm[i*4+3]);
				}
			}

			g2D.setColor(c);
			g2D.setStroke(s);
		}
	}

	//**(U)****************************************************************//
	// Name:			beginSize
	// Description:		Sizing is not supported
	// Parameters:
	// Return Value:	false
	//**********************************************************************//
	boolean beginSize(Point2D pt, int hitTestZone, UnitConversion uC)
	{
		// Sizing and rotation are always refused. Only the move handle changes this line.
		return false;
	}

	//**(U)****************************************************************//
	// Name:			updateSize
	// Description:		Sizing is not supported
	// Parameters:
	// Return Value:	false
	//**********************************************************************//
	boolean updateSize(Point2D pt, UnitConversion uC)
	{
		return false;
	}

	//**(U)****************************************************************//
	// Name:			endSize
	// Description:		Sizing is not supported
	// Parameters:
	// Return Value:	false
	//**********************************************************************//
	boolean endSize(Point2D pt, UnitConversion uC)
	{
		return false;
	}

	//**(U)****************************************************************//
	// Name:			beginMove
	// Description:		Start moving the line
	// Parameters:
	// Return Value:	true if the move was started
	//**********************************************************************//
	boolean beginMove(Point2D pt, int hitTestZone, UnitConversion uC)
	{
		boolean ok = false;
		if (isMovable())
		{
			// The extents are backed up before the moving state is set.
			backupExtents();
			// NOTE: don't alter origin on move!
			setMoving(true);
			// invert the relevant point if need be
			Point2D.Double ptRel = new Point2D.Double(pt.getX(), pt.getY());
			if(isOriginRelative()) 
				origin_.getInverseTransform().transform(ptRel, ptRel);
			// The edit point is stored in ROI coordinates to match the points compared in
			// updateMove.
			lastEditPoint_.setLocation(ptRel);
			initialEditPoint_.setLocation(lastEditPoint_);
			lastHitTestZone_ = hitTestZone;
			ok = true;
		}
		return ok;
	}

	//**(U)****************************************************************//
	// Name:			updateMove
	// Description:		Shift the line parallel to the owning ROI
	// Parameters:
	// Return Value:	true if the line was moved
	//**********************************************************************//
	boolean updateMove(Point2D pt, UnitConversion uC)
	{
		boolean ok = false;

		if (isMoving())
		{
			// invert the relevant point if need be
			Point2D.Double ptRel = new Point2D.Double(pt.getX(), pt.getY());
			if(isOriginRelative()) 
				origin_.getInverseTransform().transform(ptRel, ptRel);
			//
			switch(lastHitTestZone_)
			{
				default:
					// calculate old distance from the mid point of the owning ROI
					// with a negative quantity if to the left of the owning ROI
					double oldDist = owningLineROI_.endPoints_.ptLineDist(lastEditPoint_);
					oldDist *= owningLineROI_.endPoints_.relativeCCW(lastEditPoint_);
					// calculate new distance
					double newDist = owningLineROI_.endPoints_.ptLineDist(ptRel);
					newDist *= owningLineROI_.endPoints_.relativeCCW(ptRel);
					// correct offset
					offsetFromCenter_ += (newDist-oldDist);
				
					// recalc extents will take care of any corrections necessary
					recalculateExtentsFromOwningROI();
					ok = true;
					break;
			}

			if (ok)
			{
				// Deltas come from pointer positions rather than the clamped offset. After
				// dragging past the limit, dragging back moves the line at once.
				lastEditPoint_.setLocation(ptRel);
			}
		}
		return ok;
	}

	//**(U)****************************************************************//
	// Name:			endMove
	// Description:		Finish moving the line
	// Parameters:
	// Return Value:	true
	//**********************************************************************//
	boolean endMove(Point2D pt, UnitConversion uC)
	{
		if (isMoving())
		{
			// The final point is applied while the moving state is still set, because updateMove
			// does nothing otherwise.
			updateMove(pt, uC);
			setMoving(false);
			actionCursor_ = null;
			lastHitTestZone_ = 0;
		}
		// Returns true even when no move was in progress.
		return true;
	}

	//**(U)****************************************************************//
	// Name:			beginRotate
	// Description:		Rotation is not supported
	// Parameters:
	// Return Value:	false
	//**********************************************************************//
	boolean beginRotate(Point2D pt, int hitTestZone, UnitConversion uC)
	{
		return false;
	}

	//**(U)****************************************************************//
	// Name:			updateRotate
	// Description:		Rotation is not supported
	// Parameters:
	// Return Value:	false
	//**********************************************************************//
	boolean updateRotate(Point2D pt, UnitConversion uC)
	{
		return false;
	}

	//**(U)****************************************************************//
	// Name:			endRotate
	// Description:		Rotation is not supported
	// Parameters:
	// Return Value:	false
	//**********************************************************************//
	boolean endRotate(Point2D pt, UnitConversion uC)
	{
		return false;
	}

	//**********************************************************************//
	// Methods inherited from class LineROI
	//**********************************************************************//
	//**(U)****************************************************************//
	// Name:			showLineProfileROI
	// Description:		Does nothing for a profile line
	// Parameters:
	// Return Value:	None
	//**********************************************************************//
	public void showLineProfileROI()
	{
	}

	//**(U)****************************************************************//
	// Name:			hideLineProfileROI
	// Description:		Does nothing for a profile line
	// Parameters:
	// Return Value:	None
	//**********************************************************************//
	public void hideLineProfileROI()
	{
	}

	//**(U)****************************************************************//
	// Name:			loadImage
	// Description:		Method to load images (GIF files) from a jar file
	// Parameters:
	// Return Value:	the image, or null if not found
	//**********************************************************************//
	private Image loadImage(String name) throws Exception
	{
		Image image = null;
		// Returns null when the resource is not on the class path.
		URL url = getClass().getResource(name);
		if (url != null)
		{
			image = Toolkit.getDefaultToolkit().createImage(url);
		}
		return image;
	}

	//**(U)****************************************************************//
	// Name:			loadCursors
	// Description:		Method to load cursors (GIF files) from a jar file
	// Parameters:
	// Return Value:	None
	//**********************************************************************//
	private void loadCursors()
	{
		// Load cursors
		Toolkit tk = Toolkit.getDefaultToolkit();

		// Toolkit reports a 0 by 0 size or 0 colours when custom cursors are not supported.
		Dimension d = tk.getBestCursorSize(32, 32);
		int colors = tk.getMaximumCursorColors();
	
		if ((d.equals(new Dimension(0, 0))) || (colors == 0))
		{
			// custom cursors not supported, use a predefined cursor instead
			if (positionProfileCursor_ == null) positionProfileCursor_ = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
		}
		else
		{
			// lets make custom cursors
			Image image = null;

			// The cursor is static, so it is loaded once and shared by every instance.
			if (positionProfileCursor_ == null)
			{
				try
				{
					image = loadImage("/britenor/images/movearcprofile.gif");
					// The hotspot (16, 16) is the centre of a 32 by 32 image.
					positionProfileCursor_ = tk.createCustomCursor(image, new Point(16, 16 ), "profile cursor");
				}
				catch (Exception e)
				{
					positionProfileCursor_ = null;	// error, lets use a predefined cursor
				}
			}

			// Also covers a failed load, so positionProfileCursor_ is never left null.
			if (positionProfileCursor_ == null) positionProfileCursor_ = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
		}// colors
	}

}
