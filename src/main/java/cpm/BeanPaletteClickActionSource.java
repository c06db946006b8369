package cpm;

import java.beans.Beans;

import javax.swing.ImageIcon;

/**
 * A palette entry: the bean class that a click on a panel (or a paste) places as a new control.
 */
public class BeanPaletteClickActionSource implements ClickActionSource
{
	private String className_;
	private String label_;
	private ImageIcon icon_;
	/**
	 * transient: the sample bean is not carried when the entry is serialized; getBean makes it
	 * again when needed.
	 */
	private transient Object bean_;

	/**
	 * @param className the bean class name
	 * @param label the bean's display name
	 * @param icon the bean's icon, or null
	 */
	public BeanPaletteClickActionSource(String className, String label, ImageIcon icon)
	{
		className_ = className;
		label_ = label;
		icon_ = icon;
	}

	/** @return the bean class name */
	public String getBeanClassName()
	{
		return className_;
	}

	/** @return the bean's display name */
	public String getBeanLabel()
	{
		return label_;
	}

	/** @return the bean's icon */
	public ImageIcon getIcon()
	{
		// Entries without their own icon get a blank image, loaded anew on each call.
		return (icon_ != null) ? icon_ : new ImageIcon(BeanPalette.class.getResource("images/blank.gif"));
	}

	/** @return a sample bean of the class, made on first use */
	public Object getBean()
	{
		// If the class cannot be made, bean_ stays null and every call tries again.
		if (bean_ == null)
			bean_ = newBean();
		return bean_;
	}

	/** @return a new bean of the class, or null if it cannot be made */
	public Object newBean()
	{
		try
		{
			return Beans.instantiate(BeanPalette.getClassLoader(), className_);
		}
		catch (Exception e)
		{
			// Any failure to make the bean, from a missing class to a throwing constructor, gives
			// null.
			return null;
		}
	}

	/** @return the bean's display name */
	public String toString()
	{
		return label_;
	}
}
