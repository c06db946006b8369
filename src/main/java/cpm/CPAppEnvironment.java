package cpm;

import javax.swing.JFrame;

/**
 * What a save or a load of an application works in: the frame, the notifier and the format.
 */
public class CPAppEnvironment
{
	/** the frame */
	public JFrame frame_;
	/** the notifier */
	public Notifier notifier_;
	/** true for the binary format, false for XML */
	public boolean binaryFormat_;

	/**
	 * @param frame the frame
	 * @param notifier the notifier
	 * @param binaryFormat true for the binary format, false for XML
	 */
	public CPAppEnvironment(JFrame frame, Notifier notifier, boolean binaryFormat)
	{
		// Stored as given, with no null checks; the public fields can be changed afterwards.
		frame_ = frame;
		notifier_ = notifier;
		binaryFormat_ = binaryFormat;
	}
}
