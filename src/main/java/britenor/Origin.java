/*
 * Holds a 2D coordinate frame as a location and a rotation angle, and keeps a forward and an
 * inverse AffineTransform in step with it. Each setter that changes location or angle calls
 * recalcTransforms, so ROIs can map frame-relative points to units with getTransform and map back
 * with getInverseTransform. The frame converts to and from WTOrigin and to and from a versioned
 * byte array. draw renders its four axes through UnitConversion.
 */
package britenor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import vdcomm.WTOrigin;
import vdcomm.WTPoint;

//****************************************************************************
// 										Classes
//****************************************************************************
class Origin
{
	//**********************************************************************//
	// "Constants"
	//**********************************************************************//
	static final float[] DASH = {2.5f};
	/**
	 * The stroke is 1 unit wide with equal 2.5-unit dashes and gaps; draw uses it only for the
	 * positive X axis so that the direction can be told apart.
	 */
	static final BasicStroke DASHSTROKE = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5, DASH, 0);
	private static final BasicStroke SOLIDSTROKE = new BasicStroke(1);
	private static final int DRAW_MAXX = 1024;
	private static final int DRAW_MINX = -1024;
	private static final int DRAW_MAXY = 1024;
	private static final int DRAW_MINY = -1024;

	//**********************************************************************//
	// Members
	//**********************************************************************//
	private double xLocation_;
	private double yLocation_;
	private double angle_;
	/**
	 * Hidden by default, so draw renders nothing until setVisible(true) is called.
	 */
	private boolean visible_ = false;
	private java.awt.Color color_ = java.awt.Color.yellow;
	/**
	 * recalcTransforms rewrites transform_ in place but replaces invTransform_ with a new object,
	 * so a caller that keeps the result of getInverseTransform will not see later changes.
	 */
	private AffineTransform transform_;
	private AffineTransform invTransform_;

	//**********************************************************************//
	// Constructors
	//**********************************************************************//
	Origin()
	{
		xLocation_ = 0.0;
		yLocation_ = 0.0;
		angle_ = 0.0;
		transform_ = new AffineTransform();
		invTransform_ = new AffineTransform();
		recalcTransforms();
	}

	//**********************************************************************//
	// Accessors
	//**********************************************************************//
	final Color getColor()				{ return color_; }
	final void setColor(Color color)	{ color_ = color; }

	final boolean isVisible()					{ return visible_; }
	final void setVisible(boolean visible)		{ visible_ = visible; }

	/**
	 * Each location or angle setter rebuilds both transforms right away, so the transforms never
	 * lag behind the fields.
	 */
	final void setX(double x)
	{
		xLocation_ = x;
		recalcTransforms();
	}
	final double getX() 				{ return xLocation_; }

	final void setY(double y)
	{
		yLocation_ = y;
		recalcTransforms();
	}
	final double getY() 				{ return yLocation_; }

	final void setAngle(double angle)
	{
		angle_ = angle;
		recalcTransforms();
	}
	final double getAngle() 			{ return angle_; }

	//**********************************************************************//
	// API
	//**********************************************************************//
	//**(U)****************************************************************//
	// Name:			setOrigin
	// Description:		Set the origin for use in converting points or rects 
	//					to screen pixels
	// Parameters:
	// Return Value:	None
	//**********************************************************************//
	final void setOrigin(WTOrigin wtOrigin)
	{
		// A null argument is ignored and leaves the current frame unchanged.
		if (wtOrigin != null)
		{
			WTPoint pt = wtOrigin.getPoint();
			xLocation_ = pt.getX();
			yLocation_ = pt.getY();
			angle_ = wtOrigin.getAngle();
			recalcTransforms();
		}
	}

	//**(U)****************************************************************//
	// Name:			getOrigin
	// Description:		Get the origin for use by external applications
	// Parameters:
	// Return Value:	the origin
	//**********************************************************************//
	final WTOrigin getOrigin()
	{
		// Only location and angle are carried over; visibility and colour are not.
		return new WTOrigin(new WTPoint(xLocation_, yLocation_), angle_);
	}

	//**(U)****************************************************************//
	// Name:			getOriginAsBytes
	// Description:		Get a serialized copy of the origin for external saving
	// Parameters:
	// Return Value:	the serialized data, or null on error
	//**********************************************************************//
	public byte[] getOriginAsBytes()
	{
		// Format: int version (3), int data-type code, then x, y and angle as big-endian doubles,
		// 32 bytes in all.
		byte[] byteData = null;
		ByteArrayOutputStream byteStream = null;
		DataOutputStream stream = null;

		// Used only to supply the data-type code that identifies origin data.
		WTOrigin wtOrigin = new WTOrigin();
	
		try
		{
			byteStream = new ByteArrayOutputStream();
			stream = new DataOutputStream(byteStream);	
		
			stream.writeInt(3);							// version 3 of format
			stream.writeInt(wtOrigin.getDataType().value());
			stream.writeDouble(xLocation_);
			stream.writeDouble(yLocation_);
			stream.writeDouble(angle_);

			stream.flush();
			stream.close();

			byteData = byteStream.toByteArray();
		}
		catch (Exception ex)
		{
			// Any failure returns null instead of throwing.
			byteData = null;
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException ie)
				{
				}
				
			}
		}
		
		return byteData;
	}

	//**(U)****************************************************************//
	// Name:			setOriginAsBytes
	// Description:		Initialize this data from a serialized copy
	//					previously saved
	// Parameters:
	// Return Value:	None
	//**********************************************************************//
	public void setOriginAsBytes(byte[] byteData)
	{
		ByteArrayInputStream bais = null;
		DataInputStream stream = null;

		WTOrigin wtOrigin = new WTOrigin();
	
		try
		{
			bais = new ByteArrayInputStream (byteData);
			stream = new DataInputStream (bais);

			int version = stream.readInt();
			int datatype = stream.readInt();
			// A data-type code that does not match the origin's is rejected through the catch
			// below, so the frame is left unchanged.
			if (datatype != wtOrigin.getDataType().value())
			{
				throw new Exception("wrong datatype");
			}
			
			// Only version 3 is read; any other version throws, and the exception is swallowed
			// below.
			switch(version)
			{
				case 3:
					// read the version 3 data
					xLocation_ = stream.readDouble();
					yLocation_ = stream.readDouble();
					angle_ = stream.readDouble();
					recalcTransforms();
					stream.close();
					break;
				default:
					throw new IllegalArgumentException("Requires version 3, read version "+Integer.toString(version));
			}
		}
		catch (Exception e)
		{
			// Errors are swallowed, so the caller gets no signal. A null array makes the
			// ByteArrayInputStream constructor throw, and that exception is caught here as well.
			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch (IOException ie)
				{
				}
				
			}
		}
	}
	
	//**(U)****************************************************************//
	// Name:			draw
	// Description:		Draw the origin
	// Parameters:
	// Return Value:	None
	//**********************************************************************//
	final void draw(Graphics2D g2D, UnitConversion uC)
	{
		if (visible_)
		{
			java.awt.Color c = g2D.getColor();
			Stroke s = g2D.getStroke();

			g2D.setColor(color_);

			// draw a line in all four directions, using the larger image
			// dimension as the length so the axes span the image;
			// these values are in units
			Dimension imgSize = uC.getImageSize();
			// Uses the larger image dimension in pixels as the axis length; for an 800x600 image
			// the endpoints lie 800 pixels out along each axis, long enough to cross the image
			// from any origin inside it.
			double maxDim = Math.max(imgSize.getWidth(), imgSize.getHeight());

			Point2D ptOrg = uC.pixelsToUnits(new Point2D.Double(0.0, 0.0));
			Point2D ptXPos = uC.pixelsToUnits(new Point2D.Double(maxDim, 0.0));
			Point2D ptXNeg = uC.pixelsToUnits(new Point2D.Double(-maxDim, 0.0));
			Point2D ptYPos = uC.pixelsToUnits(new Point2D.Double(0.0, maxDim));
			Point2D ptYNeg = uC.pixelsToUnits(new Point2D.Double(0.0, -maxDim));

			// Pixel offsets become units, are placed and rotated by the frame, and are then mapped
			// back to screen pixels by drawTransform.
			transform_.transform(ptOrg, ptOrg);
			transform_.transform(ptXPos, ptXPos);
			transform_.transform(ptXNeg, ptXNeg);
			transform_.transform(ptYPos, ptYPos);
			transform_.transform(ptYNeg, ptYNeg);

			// convert back to pixels
			ptOrg = uC.drawTransform(ptOrg);
			ptXPos = uC.drawTransform(ptXPos);
			ptXNeg = uC.drawTransform(ptXNeg);
			ptYPos = uC.drawTransform(ptYPos);
			ptYNeg = uC.drawTransform(ptYNeg);

			// clip line beyond clip area
			java.awt.Rectangle r = g2D.getClipBounds();
			g2D.setStroke(Origin.DASHSTROKE);
			Clipping.drawLine(g2D, (int) ptOrg.getX(), (int) ptOrg.getY(),
						 (int) ptXPos.getX(), (int) ptXPos.getY(), r);

			g2D.setStroke(Origin.SOLIDSTROKE);
			Clipping.drawLine(g2D, (int) ptOrg.getX(), (int) ptOrg.getY(),
						 (int) ptXNeg.getX(), (int) ptXNeg.getY(), r);
			
			Clipping.drawLine(g2D, (int) ptOrg.getX(), (int) ptOrg.getY(),
						 (int) ptYPos.getX(), (int) ptYPos.getY(), r);

			Clipping.drawLine(g2D, (int) ptOrg.getX(), (int) ptOrg.getY(),
						 (int) ptYNeg.getX(), (int) ptYNeg.getY(), r);
			
			g2D.setColor(c);
			g2D.setStroke(s);
		}
	}

	final AffineTransform getTransform()
	{
		return transform_;
	}

	final AffineTransform getInverseTransform()
	{
		return invTransform_;
	}

	private void recalcTransforms()
	{
		// Rotation is applied to the point before the translation, so with location (10,5) and
		// angle pi/2 the point (1,0) maps to (0,1) and then to (10,6).
		transform_.setToTranslation(xLocation_, yLocation_);
		transform_.rotate(angle_);
		try
		{
			// A translation combined with a rotation has determinant 1, so the inverse exists for
			// finite values; if creating it fails, the previous inverse is kept.
			invTransform_ = transform_.createInverse();
		}
		catch (NoninvertibleTransformException ex1)
		{
		}
	}

	/**
	 * This overloads equals rather than overriding Object.equals. It compares doubles exactly and
	 * also compares visibility and colour. A null argument, or a null colour set through setColor,
	 * throws NullPointerException.
	 */
	public boolean equals(Origin other)
	{
		boolean retVal = false;
		if ((xLocation_ == other.xLocation_) &&
			(yLocation_ == other.yLocation_) &&
			(angle_ == other.angle_) &&
			(visible_ == other.visible_) &&
			(color_.equals(other.color_)) )
		{
			retVal = true;
		}
		
		return retVal;
	}

	/**
	 * Compares only location and angle, with exact double equality, and returns false for null.
	 */
	public boolean equals(WTOrigin wtOrigin)
	{
		boolean retVal = false;
		if (wtOrigin != null)
		{
			WTPoint pt = wtOrigin.getPoint();
			double xLocation = pt.getX();
			double yLocation = pt.getY();
			double angle = wtOrigin.getAngle();
		
			if ((xLocation_ == xLocation) &&
				(yLocation_ == yLocation) &&
				(angle_ == angle) )
			{
				retVal = true;
			}
		}
		
		return retVal;
	}

}
