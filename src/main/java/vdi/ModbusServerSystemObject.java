package vdi;

/** A Modbus server containing Modbus registers as inputs and outputs.
 *
 */
public class ModbusServerSystemObject extends SystemObject
   {
	/** The constructor for the Modbus Server.
    *
    * @param reference to the Modbus Server Tool.
    */
   protected ModbusServerSystemObject(Runnable1.Reference reference)
      {
		// The tool name, icon path and abort tool type define how this server appears as a system
		// object.
		super(reference, new ToolType("Modbus Server", "images/ModbusServer.png", vdm.ToolType.kAbortTool), true);
      }
   }
