/*
 * Tells a java.beans Encoder, such as XMLEncoder, how to write a DropListSelector. The saved
 * object is recreated with its no-argument constructor. After that, one setter statement is
 * written for each checked property whose value on the saved object differs from the value on a
 * freshly built instance. instantiate supplies the constructor expression, and the encoder then
 * passes the saved object and that fresh instance to initialize. As a result, only values that
 * differ from a default-constructed selector appear in the output, and properties not checked in
 * initialize are not written by this class.
 */
package cpm;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.Statement;

import velrino.DropListSelector;

public class DropListSelectorPD
   extends PersistenceDelegate
{
   /**
    * The empty argument array makes the output call the no-argument constructor; no property
    * values go in here, because they are all restored by the statements written in initialize.
    */
   protected Expression instantiate(Object obj, Encoder encoder)
   {
      return new Expression(obj, DropListSelector.class, "new", new Object[] { });
   }

   /**
    * newInstance is the instance the encoder builds from the instantiate expression, so each check
    * asks whether the saved object has moved away from that starting value. Every statement
    * targets oldInstance and passes its current value. Statements are written in the order of the
    * checks, so on decoding setSize runs before setPreferredSize, setLocation and the later
    * setters.
    */
   protected void initialize(Class type,
                             Object oldInstance,
                             Object newInstance,
                             Encoder out)
   {
      DropListSelector newInst = (DropListSelector)newInstance;
      DropListSelector oldInst = (DropListSelector)oldInstance;

      // The tooltip can be null, so it gets null checks before equals: a statement is written when
      // the saved object has a tooltip and the fresh one has none, or when the fresh one has a
      // tooltip that the saved one's tooltip does not equal.
      if (oldInst.getToolTipText() != null &&
          newInst.getToolTipText() == null ||
          newInst.getToolTipText() != null &&
          !oldInst.getToolTipText().equals(newInst.getToolTipText()))
      {
         out.writeStatement(new Statement(
            oldInst, "setToolTipText", new Object[] { oldInst.getToolTipText() }));
      }

      // From here on, object-valued properties are compared by calling equals on the saved
      // object's value.
      if (!oldInst.getBackground().equals(newInst.getBackground()) )
      {
         out.writeStatement(new Statement(
            oldInst, "setBackground", new Object[] { oldInst.getBackground() }));
      }

      if (!oldInst.getForeground().equals(newInst.getForeground()))
      {
         out.writeStatement(new Statement(
            oldInst, "setForeground", new Object[] { oldInst.getForeground() }));
      }

      if (!oldInst.getFont().equals(newInst.getFont()))
      {
         out.writeStatement(new Statement(
            oldInst, "setFont", new Object[] { oldInst.getFont() }));
      }

      if (!oldInst.getBackgroundColor().equals(newInst.getBackgroundColor()))
      {
         out.writeStatement(new Statement(
            oldInst, "setBackgroundColor", new Object[] { oldInst.getBackgroundColor() }));
      }

      if (!oldInst.getSelectionColor().equals(newInst.getSelectionColor()))
      {
         out.writeStatement(new Statement(
            oldInst, "setSelectionColor", new Object[] { oldInst.getSelectionColor() }));
      }

      if (!oldInst.getSize().equals(newInst.getSize()))
      {
         out.writeStatement(new Statement(
            oldInst, "setSize", new Object[] { oldInst.getSize() }));
      }

      if (!oldInst.getPreferredSize().equals(newInst.getPreferredSize()))
      {
         out.writeStatement(new Statement(
            oldInst, "setPreferredSize", new Object[] { oldInst.getPreferredSize() }));
      }

      if (!oldInst.getLocation().equals(newInst.getLocation()))
      {
         out.writeStatement(new Statement(
            oldInst, "setLocation", new Object[] { oldInst.getLocation() }));
      }

      if (!oldInst.getMinimumSize().equals(newInst.getMinimumSize()))
      {
         out.writeStatement(new Statement(
            oldInst, "setMinimumSize", new Object[] { oldInst.getMinimumSize() }));
      }

      if (!oldInst.getMaximumSize().equals(newInst.getMaximumSize()))
      {
         out.writeStatement(new Statement(
            oldInst, "setMaximumSize", new Object[] { oldInst.getMaximumSize() }));
      }

      // Primitive properties are compared with != and boxed before they are passed, because
      // Statement arguments are Objects.
      if (oldInst.isEnabled() != newInst.isEnabled())
      {
         out.writeStatement(new Statement(
            oldInst, "setEnabled", new Object[] { new Boolean(oldInst.isEnabled()) }));
      }

      if (oldInst.getVisibleState() != newInst.getVisibleState())
      {
         out.writeStatement(new Statement(
            oldInst, "setVisibleState", new Object[] { new Boolean(oldInst.getVisibleState()) }));
      }

      if (!oldInst.getListProperty().equals(newInst.getListProperty()))
      {
         out.writeStatement(new Statement(
            oldInst, "setListProperty", new Object[] { oldInst.getListProperty() }));
      }

      // For example, if the saved selector has real precision 3 and the fresh one has 2,
      // setRealPrecision is written with Integer 3.
      if (oldInst.getRealPrecision() != newInst.getRealPrecision())
      {
         out.writeStatement(new Statement(
            oldInst, "setRealPrecision", new Object[] { new Integer(oldInst.getRealPrecision()) }));
      }

      if (oldInst.isDesignTime() != newInst.isDesignTime())
      {
         out.writeStatement(new Statement(
            oldInst, "setDesignTime", new Object[] { new Boolean(oldInst.isDesignTime()) }));
      }

      // The model object itself is passed as the argument, so the encoder has to write that object
      // as well when it writes this statement.
      if (!oldInst.getDropListModel().equals(newInst.getDropListModel()))
      {
         out.writeStatement(new Statement(
            oldInst, "setDropListModel", new Object[] { oldInst.getDropListModel() }));
      }

      if (oldInst.getTableIndex() != newInst.getTableIndex())
      {
         out.writeStatement(new Statement(
            oldInst, "setTableIndex", new Object[] { new Integer(oldInst.getTableIndex()) }));
      }

      if (oldInst.isTableHeader() != newInst.isTableHeader())
      {
         out.writeStatement(new Statement(
            oldInst, "setTableHeader", new Object[] { new Boolean(oldInst.isTableHeader()) }));
      }

      if (oldInst.isSelectable() != newInst.isSelectable())
      {
         out.writeStatement(new Statement(
            oldInst, "setSelectable", new Object[] { new Boolean(oldInst.isSelectable()) }));
      }

      if (oldInst.isEnableLargeScroll() != newInst.isEnableLargeScroll())
      {
         out.writeStatement(new Statement(
            oldInst, "setEnableLargeScroll", new Object[] { new Boolean(oldInst.isEnableLargeScroll()) }));
      }
   }
}
