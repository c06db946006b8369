/*
 * Wraps one vdcomm Task as an element of the VDI tree. Its trigger events, abort task, run-on-load
 * flag, promoted ports and top-level tools are mirrored into fields that refreshImpl reloads from
 * the device, and the setters write them back through vdcomm calls and user chunks stored on the
 * task. Tool edits (add, insert, move, paste, remove) act on the task's run aggregate tool, which
 * the constructor resolves once; a refresh then rebuilds the child references from that tool's
 * list. Pasting goes through a temporary task where names are made unique and unresolved patches
 * are dropped; the tools are then copied in, and optional auto-patching links image and origin
 * inputs to sources found earlier in the task. The nested ToolType classes create new vdcomm tasks
 * with a run tool plus version and flavor chunks, and TaskChunk serialises the part fail port and
 * border flags into the task's string chunk.
 */
package vdi;

import framework.Element;
import framework.ElementReference;
import framework.MethodReference;
import framework.NotEnabledException;
import framework.NotGettableException;
import framework.NotSettableException;
import framework.Property;
import framework.PropertyReference;
import framework.ValueType;

import java.awt.Dimension;
import java.awt.Point;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import vdcomm.AggregateTool;
import vdcomm.BatchCommand;
import vdcomm.BranchTool;
import vdcomm.Camera;
import vdcomm.ConditionLoopTool;
import vdcomm.CountedLoopTool;
import vdcomm.DataTool;
import vdcomm.ErrorChecker;
import vdcomm.ForEachTool;
import vdcomm.InspectionApp;
import vdcomm.PortDescription;
import vdcomm.Task;
import vdcomm.TaskManager;
import vdcomm.Tool;
import vdcomm.VisionDeviceManager;
import vdcomm.WTImage;

import vdm.Command;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ResolveType;

/**
 * A VDI element for a vdcomm task that can hold and edit child tools (ChildToolMutable) and be
 * removed from its program (Deleteable); the Runnable1 base supplies the refresh, refreshAll,
 * runMethod_ and patch calls used below.
 */
public class Task1 extends Runnable1
    implements ChildToolMutable, Deleteable
{
	
	// Task Flavor Constants
	public static final int  TASK_FLAVOR = 0;
	/**
	 * The flavor values are persisted as integers in the taskFlavor chunk, so renumbering them
	 * changes how stored tasks load. getSubType maps 1 to the subtask type, 2 and 3 to the
	 * composite tool type, and 5 and 6 to the smart tool type; 0, 4 and unknown values stay on the
	 * plain task type.
	 */
	public static final int  SUB_TASK_FLAVOR = 1;
	public static final int  COMPOSITE_TOOL_FLAVOR = 2;
	public static final int  DEPRECATED_COMPOSITE_TOOL_FLAVOR = 3;
	public static final int  COMPOSITE_TOOL_METHOD_FLAVOR = 4;
	public static final int  SMART_TOOL_FLAVOR = 5;
	public static final int  DEPRECATED_SMART_TOOL_FLAVOR = 6;
	
    /**
     * Name of the temporary task insertTools pastes into; a task of this name is removed before
     * each paste starts and again in the finally block, so one left from an earlier paste is
     * cleared first.
     */
    static final String PASTE_TASK_NAME = "~Paste Task";
    
    // Chunk Constants
    private static final String VERSION_CHUNK = "version";
    /**
     * Version written into the version chunk of new tasks by writeTaskChunks and of old tasks by
     * upgradeChunks. refreshImpl reads version 2 as flavor-in-taskFlavor, reads versions 0 and 1
     * through the older boolean chunks, and throws on any other value.
     */
    private static final int CURRENT_VERSION = 2;
    
    /**
     * The two boolean chunks, this one and isCompositeToolDeprecated, are read only for chunk
     * versions 0 and 1; once upgradeChunks has moved a task to version 2, the flavor integer
     * replaces them.
     */
    private static final String IS_COMPOSITE_TOOL_CHUNK = "isCompositeTool";
    private static final String COMPOSITE_TOOL_NAME_CHUNK = "compositeToolName";
    private static final String COMPOSITE_TOOL_GROUP_CHUNK = "compositeToolGroup";
    private static final String COMPOSITE_TOOL_ICON_CHUNK = "compositeToolIcon";
    private static final String IS_COMPOSITE_TOOL_DEPRECATED_CHUNK = "isCompositeToolDeprecated";
    private static final String TASK_FLAVOR_CHUNK = "taskFlavor";

    /**
     * Name of the aggregate tool that createNewTool adds to each new task and registers as its run
     * tool; the constructor finds it again through getRunTool rather than by this name.
     */
    private static final String TASK_RUN_TOOL = "~Run";

    /**
     * Chunk keys: taskSetupChunk holds the string read into a ToolSetupChunk, and taskChunk holds
     * the TaskChunk string with the part fail port and border flags.
     */
    private static final String TASK_SETUP_CHUNK = "taskSetupChunk";
    private static final String TASK_CHUNK = "taskChunk";
    
	/**
	 * Keys of the chunks remembering the last auto-patch source address for gray image, colour
	 * image and origin inputs. The getters read these first and fall back to a default search when
	 * the stored address fails its checks.
	 */
	private static final String AUTO_IMAGE_PATCH_SOURCE_CHUNK = "imagePatchSource";
	private static final String AUTO_COLOR_IMAGE_PATCH_SOURCE_CHUNK = "colorImagePatchSource";
	private static final String AUTO_ORIGIN_PATCH_SOURCE_CHUNK = "originPatchSource";
	
	// String constants
	private static final String NO_AUTO_ORIGIN_PATCH = "none";

    // Data 
    private String compositeToolName_;
    private String compositeToolGroup_;

    private ImageIcon compositeToolIcon_;
    /**
     * Raw bytes of the icon chunk. refreshImpl reads both these bytes and the decoded
     * compositeToolIcon_ from the same chunk, and setCompositeToolIcon sets this field before
     * writing so the two stay in step.
     */
    private byte[] compositeToolIconBytes_;

  /**
   * One of the flavor constants. refreshImpl derives it from the chunks on each refresh, and
   * setFlavor sets it after writing the taskFlavor chunk.
   */
  private int flavor_;
    
    /**
     * The vdcomm full name of the task, re-read in refreshImpl and setName; getAbortTask and
     * setAbortTask pass it when refreshing the abort task's legal values.
     */
    private String fullName_;
    /**
     * Built by refreshImpl only while isCompositeTool() is true; otherwise it keeps whatever an
     * earlier refresh stored, or null.
     */
    private CallTaskTool1.ToolType compositeToolType_;
    private Task vdcommTask_;
    /**
     * The aggregate tool named as the task's run tool. Top-level child tools are read from and
     * added to this list, and the field is set once, in the constructor.
     */
    private AggregateTool vdcommRunTool_;
    /**
     * Holds the localized "None" whenever vdcomm reports an empty abort task name, in both
     * refreshImpl and setAbortTask, so the property does not show an empty string.
     */
    private VTTask abortTask_;
    /**
     * Rebuilt on each refresh with a device-specific VTTriggerEvent, which is then filled from the
     * vdcomm event list.
     */
    private VTTriggerEvent triggerEvent_;
    
    // Implementation
    private TriggerEventProperty triggerEventProperty_;
    private AbortTaskProperty abortTaskProperty_;
    private RunOnLoadProperty runOnLoadProperty_;
    /**
     * The three properties are created once in the constructor and not replaced afterwards.
     * methodsImpl_, by contrast, is rebuilt whenever the snap method's enabled state is
     * recomputed.
     */
    private PropertyReference propertiesImpl_[];
    private SnapMethod snapMethod_;
    private MethodReference methodsImpl_[];
    /**
     * Top-level tool references, one per name in the run tool's list. Only refreshImpl rebuilds
     * this, and only when deviceStateChanged is true, so a refresh with false leaves it as it was.
     */
    private Runnable1.Reference childrenImpl_[];
    /**
     * Maps each promoted port name to the "tool:port" part of its vdcomm address. It is reloaded
     * in refreshImpl and kept in step by setPortName, and it decides which port names may be
     * renamed.
     */
    private TreeMap<String,String> promotedPorts_;
    private VTBoolean runOnLoad_;
    // Part Fail Port local vars
    private TaskChunk taskChunk_;
    
    /**
     * The task's own cached reference, used for device lookups and as the context handed to
     * checkAndThrow.
     */
    protected Task1.Reference runnableRef_;
    
    /**
     * Order matters: the properties and snap method are built first, and the run tool is resolved
     * before refresh because refreshImpl reads its tool list. The notification event is set last,
     * on the inherited runMethod_.
     */
    Task1( Task1.Reference reference, ToolType type, Task vdcommTask )
    {
        super( reference, type, false );
        runnableRef_ = reference;
        vdcommTask_ = vdcommTask;
        
        triggerEventProperty_ = new TriggerEventProperty( reference );
        abortTaskProperty_ = new AbortTaskProperty( reference );
        runOnLoadProperty_ = new RunOnLoadProperty( reference );
        propertiesImpl_ = new PropertyReference[]
        {
            triggerEventProperty_.getReference(),
            abortTaskProperty_.getReference(),
            runOnLoadProperty_.getReference()
        };
        // Starts enabled; the refresh below replaces it with a method enabled only when the
        // trigger events include ImageInEvent.
        snapMethod_ = new SnapMethod( reference, true );
        methodsImpl_ = new MethodReference[] { snapMethod_.getReference() };
        
        ErrorTypeHolder eth = new ErrorTypeHolder();
        // A failure getting the run tool name throws here, before the aggregate lookup, so
        // vdcommRunTool_ is not looked up from a failed name.
        String runToolName = vdcommTask_.getRunTool( eth );
        VDIException.checkAndThrow( runnableRef_, eth );
        vdcommRunTool_ = vdcommTask_.getAggregateTool( runToolName, eth );
        VDIException.checkAndThrow( runnableRef_, eth );

        // Initialize before the first refresh, which reads into these fields.
        promotedPorts_ = new TreeMap<String,String>();

        // Placeholder value; refreshImpl overwrites it with the task's stored run-on-load value
        // during the refresh that follows.
        runOnLoad_ = new VTBoolean(false);
        // Setup refresh stuff
        refresh(true);
        
        // Give vdcomm a callback for when run() has been called
        runMethod_.setNotificationEvent( new VDINotificationEvent( 101, reference ) );
    }
    
    
    /**
     * Forces a full refresh, including the promoted port map and child references, which
     * refreshImpl reloads only when deviceStateChanged is true.
     */
    public void refreshTask()
    {
    	refresh(true);
    }
    
    
    // Overrides
    public synchronized void setName( String name )
    {
        // The name is validated before the old name is captured and before any rename happens.
        checkName( name );
        
        // The old name must be captured before super.setName so that updatePatchTaskNames can
        // rewrite patch addresses from the old task name to the new one.
        String oldTaskName = getName();
        super.setName( name );
        runnableRef_.setName( name );
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        
        ErrorTypeHolder eth = new ErrorTypeHolder();
        // The full name is re-read because it contains the task name; getTaskReferenceFor takes
        // the task name as the second dot-separated part of such a name.
        fullName_ = vdcommTask_.getFullName( eth );
        VDIException.checkAndThrow( visionDevice, eth );

        visionDevice.updatePatchTaskNames( getVisionProgram().getName(), oldTaskName, name );
    }




   /**
    * True only for flavors 2 (composite tool) and 5 (smart tool); the deprecated flavors 3 and 6
    * return false. refreshImpl builds compositeToolType_ only when this returns true.
    */
   public boolean isCompositeTool()
    {
        return flavor_ == COMPOSITE_TOOL_FLAVOR || flavor_ == SMART_TOOL_FLAVOR;
    }
    
    /**
     * Turning the flag on always selects SMART_TOOL_FLAVOR. Turning it off resets only a smart
     * tool to TASK_FLAVOR, so a task with COMPOSITE_TOOL_FLAVOR (2) keeps flavor 2 and
     * isCompositeTool() still returns true afterwards.
     */
    public synchronized void setCompositeTool( boolean isCompositeTool )
    {
    	int flavor = flavor_;
    	
    	if (isCompositeTool) {
    		flavor = SMART_TOOL_FLAVOR;
    	}
    	else {
    		if (flavor_ == SMART_TOOL_FLAVOR)
    			flavor = TASK_FLAVOR;
    	}
    	
        setFlavor(flavor);
    }
    
    public String getCompositeToolName()
    {
        return compositeToolName_;
    }
    
    public synchronized void setCompositeToolName( String compositeToolName )
    {
        // upgradeChunks runs first, so a task still on chunk version 0 or 1 moves to version 2,
        // with its current flavor written, before any new chunk is stored.
        upgradeChunks();

        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        visionDevice.writeUserStringChunk( vdcommTask_, COMPOSITE_TOOL_NAME_CHUNK, compositeToolName );
        // The cached name changes only after the chunk write returns.
        compositeToolName_ = compositeToolName;
    }

    public String getCompositeToolGroup()
    {
        return compositeToolGroup_;
    }
    
    public synchronized void setCompositeToolGroup( String compositeToolGroup )
    {
        upgradeChunks();

        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        visionDevice.writeUserStringChunk( vdcommTask_, COMPOSITE_TOOL_GROUP_CHUNK, compositeToolGroup );
        compositeToolGroup_ = compositeToolGroup;
    }
    
    public ImageIcon getCompositeToolIcon()
    {
        return compositeToolIcon_;
    }
    
    public byte[] getCompositeToolIconBytes()
    {
        return compositeToolIconBytes_;
    }
    
    /**
     * The bytes are written through this element, while the icon is read back from the vdcomm
     * task's chunk. The cached ImageIcon is therefore whatever the device decodes from the stored
     * bytes.
     */
    public synchronized void setCompositeToolIcon( byte[] iconBytes )
    {
        upgradeChunks();

        compositeToolIconBytes_ = iconBytes;
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        visionDevice.writeUserByteChunk(this, COMPOSITE_TOOL_ICON_CHUNK, iconBytes);
        compositeToolIcon_ = visionDevice.readUserIconChunk( vdcommTask_, COMPOSITE_TOOL_ICON_CHUNK);
    }

    public boolean isCompositeToolDeprecated()
    {
        return flavor_ == DEPRECATED_COMPOSITE_TOOL_FLAVOR || flavor_ == DEPRECATED_SMART_TOOL_FLAVOR;
    }
    
    /**
     * Turning deprecation on always selects DEPRECATED_SMART_TOOL_FLAVOR (6), even for a plain
     * task. Turning it off changes only 6 back to SMART_TOOL_FLAVOR (5), so
     * DEPRECATED_COMPOSITE_TOOL_FLAVOR (3) stays deprecated.
     */
    public synchronized void setCompositeToolDeprecated( boolean isCompositeToolDeprecated )
    {
    	int flavor = flavor_;
    	
    	if (isCompositeToolDeprecated) {
    		flavor = DEPRECATED_SMART_TOOL_FLAVOR;
    	}
    	else {
    		if (flavor_ == DEPRECATED_SMART_TOOL_FLAVOR)
    			flavor = SMART_TOOL_FLAVOR;
    	}
    	
    	setFlavor(flavor);
    }
    
    public int getFlavor() {
    	return flavor_;
    }
    
    /**
     * For a version 0 or 1 task, upgradeChunks writes version 2 and the old flavor_; the write
     * below then replaces taskFlavor with the requested value before flavor_ is updated.
     */
    public void setFlavor(int flavor)
    {
        upgradeChunks();

        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        visionDevice.writeUserIntegerChunk( vdcommTask_, TASK_FLAVOR_CHUNK, flavor);
        flavor_ = flavor;
    }

    public String getFullName()
    {
        return fullName_;
    }
    
    public VTTriggerEvent getTriggerEvent()
    {
        return triggerEvent_;
    }

    /**
     * The vdcomm list is changed as a diff. Events in the old list but not the new one are
     * removed, then every new event is added, even if already present. Example: old [X,
     * ImageInEvent] and new [ImageInEvent] removes X, re-adds ImageInEvent and enables snap.
     */
    public synchronized void setTriggerEvent( VTTriggerEvent triggerEvent )
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();

        String[] oldVdcommEvents = vdcommTask_.getTriggerEventList( eth );
        VDIException.checkAndThrow( runnableRef_, eth );

        // The VTTriggerEvent is converted to the vdcomm event names compared below; membership is
        // tested with List.contains, which uses equals.
        String[] vdcommEvents = triggerEvent.getAsVdcommEvents();
        List eventList = Arrays.asList( vdcommEvents );

        // If an event in old list is not in new list, remove it
        
        for ( int i = 0 ; i < oldVdcommEvents.length ; i++ )
        {
            if ( ! eventList.contains( oldVdcommEvents[ i ] ) )
            {
                // eth is reused for each call, and checkAndThrow after each removal stops at the
                // first failing event, leaving earlier removals in place.
                eth.value = vdcommTask_.removeTriggerEvent( oldVdcommEvents[ i ] );
                VDIException.checkAndThrow( runnableRef_, eth );
            }
        }
        
        // Now add events (whether or not they are already there)
        
        boolean enableSnapMethod = false;
        
        for ( int i = 0 ; i < vdcommEvents.length ; i++ )
        {
            // A failing add throws here, after the removals above have already been applied.
            eth.value = vdcommTask_.addTriggerEvent( vdcommEvents[ i ] );
            VDIException.checkAndThrow( runnableRef_, eth );
            
            // The exact string ImageInEvent is what decides snap enablement, here and in
            // refreshImpl.
            if ( vdcommEvents[ i ].equals( "ImageInEvent" ) )
            {
                enableSnapMethod = true;
            }
        }
        // The snap method takes its enabled flag from its constructor, so a new one replaces the
        // old in methodsImpl_.
        snapMethod_ = new SnapMethod( runnableRef_, enableSnapMethod );
        methodsImpl_ = new MethodReference[] { snapMethod_.getReference() };
        
        
        triggerEvent_ = triggerEvent;
        refreshAll(true);
    }

    /**
     * Legal values are refreshed on each read, using the device and this task's full name, before
     * the value is returned.
     */
    public VTTask getAbortTask()
    {
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        abortTask_.refreshLegalValues( visionDevice, getFullName() );
        return abortTask_;
    }
    
    /**
     * The localized "None" entry is sent to vdcomm as an empty name and mapped back afterwards, so
     * abortTask_ shows "None" when no abort task is set. A warning dialog then appears when the
     * program's abort-on-error flag disagrees with the choice: "None" while the flag is set, or a
     * named task while it is clear.
     */
    public synchronized void setAbortTask( VTTask vtTask )
    {
        String abortTask = vtTask.get();
        // The comparison is against the localized string, so a VTTask holding "None" in another
        // language is sent to vdcomm as a task name.
        if ( abortTask.equals( Localizer.getString( "None") ) )
        {
            abortTask = "";
        }
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        ErrorTypeHolder eth = new ErrorTypeHolder();
        
        eth.value = vdcommTask_.setAbortTask( abortTask );
        // vdcomm is updated before the cached value, so a failing set throws and leaves abortTask_
        // as it was.
        VDIException.checkAndThrow( visionDevice, eth );
        
        if ( abortTask.length() == 0 )
        {
            abortTask = Localizer.getString( "None" );
        }
        abortTask_ = new VTTask( abortTask );

        abortTask_.refreshLegalValues( visionDevice, fullName_ );
        
        // The dialogs are shown after the abort task is already stored; they only warn and change
        // nothing.
        if( abortTask.equals( Localizer.getString( "None" ) ) ) 
        {
            if ( runnableRef_.getVisionProgram().getAbortOnError() == true )
            {
                Object[] options = { Localizer.getString( "OK" ) };
                JOptionPane pane = new JOptionPane(
                        Localizer.getString( "Vision_Program_Abort_Flag_Set_Warning" ),
                        JOptionPane.WARNING_MESSAGE,
                        JOptionPane.YES_NO_OPTION,
                        null, options, options[0] );
                
                // createDialog returns a modal dialog, so setVisible(true) below blocks this
                // synchronized call until the user closes it. The dialog is raised by its own
                // height from its default position.
                JDialog dialog = pane.createDialog( null, Localizer.getString( "Application_Name" ) );
                dialog.pack();

                Dimension dlgSize = dialog.getSize();
                Point pt = dialog.getLocation();
                dialog.setLocation( pt.x, pt.y - dlgSize.height );
                
                dialog.setVisible( true );
            }
        }
        else 
        {
            if ( ! runnableRef_.getVisionProgram().getAbortOnError() )
            {
                Object[] options = { Localizer.getString( "OK" ) };
                JOptionPane pane = new JOptionPane(
                        Localizer.getString( "Vision_Program_Abort_Flag_Warning" ),
                        JOptionPane.WARNING_MESSAGE,
                        JOptionPane.YES_NO_OPTION,
                        null, options,options[ 0 ] );

                JDialog dialog = pane.createDialog( null, Localizer.getString( "Application_Name" ) );
                dialog.pack();

                Dimension dlgSize = dialog.getSize();
                Point pt = dialog.getLocation();
                dialog.setLocation( pt.x, pt.y - dlgSize.height );
                
                dialog.setVisible( true );
            }
        }
    }
    
    public VTBoolean getRunOnLoad()
    {
        return runOnLoad_;
    }
    
    /**
     * vdcomm is set first. runOnLoad_ is replaced only after checkAndThrow passes, and with a new
     * VTBoolean built from the value rather than the caller's object.
     */
    public synchronized void setRunOnLoad( VTBoolean run )
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        
        boolean value = run.getAsBoolean();
        eth.value = vdcommTask_.setRunOnLoad( value );
        VDIException.checkAndThrow( runnableRef_, eth );
        
        runOnLoad_ = new VTBoolean( value );
        refreshAll(true);
    }
    
   
    /**
     * Plain tasks, subtasks and composite tool methods (flavors 0, 1 and 4) throw
     * NotGettableException. Other flavors return compositeToolType_, which refreshImpl sets only
     * for flavors 2 and 5; for the deprecated flavors it is whatever an earlier refresh left,
     * possibly null.
     */
    public CallTaskTool1.ToolType getCompositeToolType() throws NotGettableException
    {
        switch(flavor_) {
        	case TASK_FLAVOR:
        	case SUB_TASK_FLAVOR:
	        case COMPOSITE_TOOL_METHOD_FLAVOR:
	        	throw new NotGettableException();
	        default:
	        	return compositeToolType_;
        }
    }
	
	/**
	 * Delegates to the inherited runWithoutException.
	 */
	public void runPlay()
	{
		runWithoutException();
	}

    /**
     * Captures a camera image into this task's "Color Image" and "Image" ports, each addressed as
     * "<run tool full name>:<port name>". Capture happens only when both ports exist; a task with
     * just an "Image" port never looks that port up and captures nothing.
     */
    public synchronized void snap()
    {
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        ErrorTypeHolder eth = new ErrorTypeHolder();
        
        VisionDeviceManager visionDeviceManager = visionDevice.getVisionDeviceManager();
        Camera camera = visionDeviceManager.getCamera( eth );
        VDIException.checkAndThrow( visionDevice, eth );
        
        String[] ports = new String[ 2 ];
        int indexOfImagePort = indexOfProperty( "Color Image" );
        if ( indexOfImagePort != -1 )
        {
            Port1 imagePort;
            imagePort = ( Port1 ) getProperty( indexOfImagePort ).getProperty();
            // The port address is built from the vdcomm full name of the task's run tool, not from
            // the task's own name.
            ports[ 0 ] = new String( getVdcommRunFullToolName() + ":" + imagePort.getName() );
        
            indexOfImagePort = indexOfProperty( "Image" );
            if ( indexOfImagePort != -1 )
            {
                imagePort = ( Port1 ) getProperty( indexOfImagePort ).getProperty();
                ports[ 1 ] = new String( getVdcommRunFullToolName() + ":" + imagePort.getName() );
            
				camera.captureImageToPorts( ports );
            }
        }
    }
    
    /**
     * Collects the colour and gray image ports of the given tasks into one array, captures once
     * into all of them, and can read an image back. Unfilled slots stay null: three tasks with
     * only an "Image" port fill indices 0 to 2 of a six-slot array. Only the first colour port and
     * first gray port are queued in the batch command, and the gray image is tried before the
     * colour one.
     */
    public synchronized WTImage snapAndPush( ArrayList<Task1> tasks, boolean returnImage )
    {
    	// The image is only read back from the ports when the caller asks for it
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        ErrorTypeHolder eth = new ErrorTypeHolder();
        
        VisionDeviceManager visionDeviceManager = visionDevice.getVisionDeviceManager();
        Camera camera = visionDeviceManager.getCamera( eth );
        VDIException.checkAndThrow( visionDevice, eth );

        // index counts filled slots and can reach at most 2 * size, because each task adds at most
        // two ports.
        int index = 0;
        int size = tasks.size();
        String[] ports = new String[ 2*size ];
        BatchCommand bc = new BatchCommand();
        String colorImagePortString = null;
        String grayImagePortString = null;
        for (int i=0 ; i < size ; i++)
        {
	        Task1 task = tasks.get( i );
	        String taskName = task.getVdcommRunFullToolName();
	        
	        // Each task is asked for its own ports, so tasks without image ports add nothing and
	        // leave their slots empty.
	        int indexOfImagePort = task.indexOfProperty( "Color Image" );
	        if ( indexOfImagePort != -1 )
	        {
	            Port1 imagePort = ( Port1 ) task.getProperty( indexOfImagePort ).getProperty();
	            String portstr = taskName + ":" + imagePort.getName();
	            ports[ (index)++ ] = portstr;
	            // The first colour port and first gray port seen become the read-back sources;
	            // later ports are only capture targets.
	            if ( null == colorImagePortString ) // Only get the 1st source for ref image
	            {
	            	bc.addGetDataCommand( portstr, DataType.kColorImage );
	            	colorImagePortString = portstr;
	            }
	        }
	        
	        indexOfImagePort = task.indexOfProperty( "Image" );
	        if ( indexOfImagePort != -1 )
	        {
	            Port1 imagePort = ( Port1 ) task.getProperty( indexOfImagePort ).getProperty();
	            String portstr = taskName + ":" + imagePort.getName();
	            ports[ (index)++ ] = portstr;
	            if ( null == grayImagePortString ) // Only get the 1st source for ref image
	            {
	            	bc.addGetDataCommand( portstr, DataType.kImage );
	            	grayImagePortString = portstr;
	            }
	        }
        }
        if (index > 0)
        {
	        camera.captureImageToPorts( ports );
	
	        // Caller asked for an image to be returned
	        if (returnImage)
	        {
	        	// Try to get the grey image first
		        ErrorType err = visionDevice.getTaskManager().executeCommands( bc );
		        // A failing batch execution skips both reads and falls through to return null, as
		        // do an empty port list and returnImage being false.
		        if ( ErrorChecker.notError( err ))
		        {
		            Command[] retVals = bc.getReturnList();
		            WTImage wtImage = ( WTImage ) BatchCommand.getData( retVals, grayImagePortString, DataType.kImage, 1, eth );
		            if ( ErrorChecker.notError( eth ) && wtImage != null)
		            {
		            	return wtImage;
		            }
		            // Still here, so try to get as color image
		            WTImage wtColorImage = ( WTImage ) BatchCommand.getData( retVals, colorImagePortString, DataType.kColorImage, 1, eth );
		            // eth is reused, so the colour read's outcome replaces the state left by the
		            // failed gray read before it is checked.
		            if ( ErrorChecker.notError( eth ) && wtColorImage != null)
		            {
		            	return wtColorImage;
		            }
		        }
	        }
        }
        return null;
    }

    /**
     * The part of the port's vdcomm address before the colon is split on dots, and its third part
     * together with the port name forms the task-local address. For example, "P.T.Blob:Count"
     * becomes "Blob:Count".
     */
    public synchronized void promotePort( Port1 port, boolean isInput ) throws NotEnabledException
    {
        // We always assume the port must belong to one of our children.
        
        String portAddress = port.getVdcommAddress();
        // Everything after the first colon is taken as the port name; a second colon would cut it
        // short.
        String[] addressComponents = portAddress.split( "[:]" );

        // Get short task.tool name
        String[] runnableComponents = addressComponents[ 0 ].split( "[.]" );
        String localPortAddress = runnableComponents[ 2 ] + ":" + addressComponents[ 1 ];
        
        ErrorTypeHolder eth = new ErrorTypeHolder();
        String localizedPortName = port.getLocalizedName();
        // A port whose localized name is "value" is promoted under its owning runnable's name
        // instead, e.g. a data tool called Threshold.
        if( localizedPortName.equals("value") ) {
            localizedPortName = port.getRunnable().getName();
        }
        
        eth.value = vdcommTask_.promotePort( localPortAddress, localizedPortName, isInput );
        
        // Retry with a numbered name while the promoted name is taken
        long i = 1;
        // On code 6, the call is repeated with a numbered suffix built from the base name each
        // time: "Count", then "Count 1", then "Count 2", and so on, until vdcomm returns another
        // code, which checkAndThrow then judges.
        while( eth.value.value() == 6 ) {
            eth.value = vdcommTask_.promotePort( localPortAddress, localizedPortName + " " + i , isInput );
            i++;
        }
        VDIException.checkAndThrow( runnableRef_, eth );
        refreshAll(true);
    }
    
	/**
	 * Removes the task through its program's removeChild.
	 */
	public synchronized void delete()
	{
	    VisionProgram1 visionProgram = getVisionProgram();
		visionProgram.removeChild( runnableRef_ );
	}
	
	/**
	 * Loaded lazily from the task's string chunk on the first call and cached. Later calls return
	 * the same object, so edits through its setters are seen by every caller. A missing chunk
	 * (null string) gives a TaskChunk with its field defaults.
	 */
	public TaskChunk getTaskChunk()
	{
		if (taskChunk_ == null)
		{
			VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
			// The chunk is read from the vdcomm task once; later changes to the stored chunk are
			// not re-read while the cache holds an object.
			String taskChunkString = visionDevice.readUserStringChunk( vdcommTask_, TASK_CHUNK );
			taskChunk_ = new TaskChunk( taskChunkString );
		}
		return taskChunk_;
	}

	/**
	 * Does nothing until getTaskChunk has loaded the chunk; otherwise it stores the chunk's UTF-8
	 * bytes through this element under the taskChunk key.
	 */
	protected void writeTaskChunk()
	{
		if ( taskChunk_ != null )
		{
	        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
			byte[] chunkBytes = taskChunk_.getChunkBytes();
			visionDevice.writeUserByteChunk(this, TASK_CHUNK, chunkBytes);
		}
	}

    /**
     * A null ToolSetupChunk is ignored. Otherwise it is filled from the string stored under
     * taskSetupChunk, and writeToolSetupChunk stores its bytes back under the same key.
     */
    public void readToolSetupChunk( ToolSetupChunk toolSetupChunk )
    {
        if ( toolSetupChunk != null )
        {
            VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
			String toolSetupChunkString = visionDevice.readUserStringChunk( vdcommTask_, TASK_SETUP_CHUNK );
			toolSetupChunk.create( toolSetupChunkString );
        }
    }
    
    public void writeToolSetupChunk( ToolSetupChunk toolSetupChunk )
    {
        if ( toolSetupChunk != null )
        {
            VisionDevice1 visionDevice = runnableRef_.getVisionDevice();

            byte[] chunkBytes = toolSetupChunk.getChunkBytes();
            visionDevice.writeUserByteChunk(this, TASK_SETUP_CHUNK, chunkBytes);
        }
    }
    
    // Methods that do not override a base class method
    public synchronized Tool1[] getAllTools()
    {
        // Depth-first pre-order over the child references, collecting every Tool1 at any depth but
        // not the task itself. The auto-patch searches walk this order, stop at the destination
        // tool, and consider only entries before it.
        ArrayList<Tool1> toolsList = new ArrayList<Tool1>();
        addAllToolsToList( this, toolsList );
        Tool1[] tools = new Tool1[ toolsList.size() ];
        tools = toolsList.toArray( tools );
        return tools;
    }

    /**
     * For each given reference, the element itself is added when it is a Tool1, Node1 or GroupTool
     * without "~" in its name. Its descendants come from addAllNodesToList, which also admits "~"
     * children of a GroupTool. moveTools uses this flat list to find elements by vdcomm name.
     */
    public synchronized VDIAbstractElement[] getAllToolsAndNodes( ElementReference[] references )
    {
        ArrayList<VDIAbstractElement> nodesList = new ArrayList<VDIAbstractElement>();
        for( int i = 0; i < references.length; i++ ) {
        	Element element = references[i].getElement();
            if( (element instanceof Tool1 || element instanceof Node1 || element instanceof GroupTool) && element.getName().indexOf("~") == -1 ) {
                nodesList.add((VDIAbstractElement)element );
            }
            addAllNodesToList( element, nodesList );
        }
        VDIAbstractElement[] nodes = new VDIAbstractElement[ nodesList.size() ];
        nodes = nodesList.toArray( nodes );
        return nodes;
    }
    
    /**
     * The task's own patches come first, followed by each tool's patches in getAllTools order.
     */
    public synchronized Runnable1.Patch[] getAllTaskPatches()
    {
        ArrayList<Runnable1.Patch> patchList = new ArrayList<Runnable1.Patch>();
        Runnable1.Patch[] taskPatches = super.getAllPatches();

        for ( int i = 0 ; i < taskPatches.length ; i++ )
        {
            patchList.add( taskPatches[ i ] );
        }
        Tool1[] allTools = getAllTools();
        for ( int i = 0 ; i < allTools.length ; i++ )
        {
            Runnable1.Patch[] toolPatches = allTools[ i ].getAllPatches();
            patchList.addAll( Arrays.asList(toolPatches));
        }
        
        Runnable1.Patch[] patches = new Runnable1.Patch[ patchList.size() ];
        patches = patchList.toArray( patches );
        return patches;
    }
    
    
    // Method for Auto Patching the images
    
    // Task
    boolean patchPathExists( TaskManager tm, String portAddr , DataType dataType )
    {
        // Returns true only when a get-data command on the address succeeds, with further checks
        // for images: a colour request also needs a non-null returned image whose pixel type value
        // is 2, and a gray request one whose value is 0 or 1. Other data types, such as kOrigin,
        // pass on a successful command alone. A null or empty address returns false without
        // running a command.
        boolean valid = false;
        if( portAddr != null && portAddr.length() > 0 )
        {
            BatchCommand cmd = new BatchCommand();
            cmd.addGetDataCommand( portAddr, dataType );

            ErrorType err = tm.executeCommands( cmd );
            if ( ErrorChecker.notError( err ) )
            {
                valid = true;
                // See what Type we get from the Get Data
                if ( dataType.equals( DataType.kColorImage ) )
                {
                    valid = false; // need to check further.
                    Command[] retVals = cmd.getReturnList();
                    // Only the first returned command and its first image are inspected, matching
                    // the single get-data command added above.
                    Command retCmd = retVals[ 0 ];
                    vdm.WTImage retImage = retCmd.imageList.list[ 0 ];
                    if ( retImage != null && retImage.isNull == false )
                    {
                        // Check for RGB image
                        switch( retImage.pixType.value() )
                        {
                        case 2:
                            valid = true;
                            break;
                        default:
                            break;
                        }

                    }                    
                }
                else if ( dataType.equals( DataType.kImage ) )
                {
                	// Some images can come back from TM:GetData as kColorImage and some as kImage. We
                	// only want kImage (greyscale)
                    valid = false; // need to check further.
                    Command[] retVals = cmd.getReturnList();
                    Command retCmd = retVals[ 0 ];
                    vdm.WTImage retImage = retCmd.imageList.list[ 0 ];
                    if ( retImage != null && retImage.isNull == false )
                    {
                        switch( retImage.pixType.value() )
                        {
	                        case 0:
	                        case 1:
	                        	valid = true;
	                            break;
	                        default:
	                        	break;
                        }
                    }	
                }
            }
        }
        return valid;
    }
    
    /**
     * True only when the address's program, task and tool names all equal this task's program,
     * this task and destTool. An address without a tool part, or in another program or task,
     * returns false.
     */
    boolean patchPathIsThisTool( String portAddr, Tool1 destTool )
    {
    	boolean selfPatch = false;
        VTPortAddress vtpa = new VTPortAddress( portAddr );

        String srcProgName = vtpa.getVisionProgramName();
        String destProgName = getVisionProgram().getName();
        if ( ! destProgName.equals( srcProgName ) )
        {
        	return selfPatch;
        }
        
        String srcTaskName = vtpa.getTaskName();
        String destTaskName = getName();
        if ( ! destTaskName.equals( srcTaskName ) )
        {
        	return selfPatch;
        }
        
        String srcToolName  = vtpa.getToolName();
        String destToolName = destTool.getName();
        // A task-level port address has no tool name, so it cannot be the destination tool itself.
        if ( srcToolName == null )
        {
            return selfPatch;
        }
        
        if ( destToolName.equals( srcToolName ) )
        {
        	return true;
        }
        return selfPatch;
    }
    
    /**
     * Within this task, a tool source must come before destTool in run order, as decided by
     * checkLoc over the run tool's top-level list; a task-level port with no tool name counts as
     * before. When checkLoc finds neither name, it returns 0 and this returns false.
     */
    boolean patchPathExistsBefore( String portAddr, Tool1 destTool )
    {
        boolean valid = false;
        VTPortAddress vtpa = new VTPortAddress( portAddr );

        // Sources in another program or task always count as before
        
        String srcProgName = vtpa.getVisionProgramName();
        String destProgName = getVisionProgram().getName();
        if ( ! destProgName.equals( srcProgName ) )
        {
        	return true;
        }
        
        String srcTaskName = vtpa.getTaskName();
        String destTaskName = getName();
        if ( ! destTaskName.equals( srcTaskName ) )
        {
        	return true;
        }
        
        String srcToolName  = vtpa.getToolName();
        String destToolName = destTool.getName();
        if ( srcToolName == null )
        {
            return true;
        }

    	ErrorTypeHolder eth = new ErrorTypeHolder();
        // The search starts from the run tool's top-level list; checkLoc descends into containers
        // itself.
        String[] toolNames = vdcommRunTool_.getToolList(eth);
        int value = checkLoc( srcToolName, destToolName, toolNames );
        if ( value == 1 ) // only check for patch exists if source is found before dest
        {
        	valid = true;
        }
    	return valid;
    }

    // Returns 1 if the source tool is found before the destination tool,
    // 2 if the destination tool is found first, 0 if neither is found.
    int checkLoc( String srcToolName, String destToolName, String[] toolNames )
    {
    	// Walks the list in order, descending into container tools as it meets them, so nested
    	// tools are ordered where their container sits; at each name the destination is tested
    	// before the source. Example: for [A, G{B, C}, D] with source C and destination D, the
    	// walk reaches C inside G and returns 1; with source D and destination C it returns 2.
    	int retVal = 0;
    	ErrorTypeHolder eth = new ErrorTypeHolder();
        for ( int i = 0; i < toolNames.length; i++ )
        {
        	// destination reached first
        	if ( destToolName.equals( toolNames[ i ] ) )
        	{
        		return 2;
        	}
        	// source reached first
	        if ( srcToolName.equals( toolNames[ i ] ) )
	        {
	        	return 1;
	        }
        	
            Tool vdcommTool = vdcommTask_.getTool( toolNames[ i ], eth );
            // Aggregate, branch, condition loop, counted loop, for-each and multi-branch tools are
            // descended into; any other tool type is treated as a leaf.
            if ( vdcommTool instanceof AggregateTool )
            {
                AggregateTool vdcommGroupTool = ( AggregateTool ) vdcommTool;
            	String[] childToolNames = vdcommGroupTool.getToolList( eth );
            	retVal = checkLoc( srcToolName, destToolName, childToolNames );
            	if ( retVal != 0 )
            	{
            		return retVal;
            	}
            }
            else if ( vdcommTool instanceof BranchTool ) // branch
            {      
                BranchTool vdcommGroupTool = ( BranchTool ) vdcommTool;
                String[] childToolNames = new String[1];
                // A branch is searched through its true tool and then its false tool, each as a
                // one-element list, and the first non-zero result is returned.
                childToolNames[ 0 ] = vdcommGroupTool.getTrueTool( eth );
            	retVal = checkLoc( srcToolName, destToolName, childToolNames );
            	if ( retVal != 0 )
            	{
            		return retVal;
            	}
                childToolNames[ 0 ] = vdcommGroupTool.getFalseTool( eth );
            	retVal = checkLoc( srcToolName, destToolName, childToolNames );
            	if ( retVal != 0 )
            	{
            		return retVal;
            	}
            }
            else if ( vdcommTool instanceof ConditionLoopTool ) // Condition
            {
                ConditionLoopTool vdcommGroupTool = ( ConditionLoopTool ) vdcommTool;
                String[] childToolNames = new String[1];
                childToolNames[ 0 ] = vdcommGroupTool.getTool( eth );
            	retVal = checkLoc( srcToolName, destToolName, childToolNames );
            	if ( retVal != 0 )
            	{
            		return retVal;
            	}
            }
            else if ( vdcommTool instanceof CountedLoopTool ) // Count
            {
                CountedLoopTool vdcommGroupTool = ( CountedLoopTool ) vdcommTool;
                String[] childToolNames = new String[1];
                childToolNames[ 0 ] = vdcommGroupTool.getTool( eth );
            	retVal = checkLoc( srcToolName, destToolName, childToolNames );
            	if ( retVal != 0 )
            	{
            		return retVal;
            	}
            }
            else if ( vdcommTool instanceof ForEachTool ) // For each
            {
                ForEachTool vdcommGroupTool = ( ForEachTool ) vdcommTool;
                String[] childToolNames = new String[1];
                childToolNames[ 0 ] = vdcommGroupTool.getTool( eth );
            	retVal = checkLoc( srcToolName, destToolName, childToolNames );
            	if ( retVal != 0 )
            	{
            		return retVal;
            	}
            }
            else if ( vdcommTool instanceof vdcomm.MultiBranchTool ) // Multi branch
            {
                vdcomm.MultiBranchTool vdcommGroupTool = ( vdcomm.MultiBranchTool ) vdcommTool;
                // Branch names are replaced in place by the tool each branch runs, so the
                // recursion sees tool names rather than branch names.
                String[] childToolNames = vdcommGroupTool.getBranchNames( eth );
                for ( int j = 0 ; j < childToolNames.length ; j++ )
                	childToolNames[ j ] = vdcommGroupTool.getTool( childToolNames[ j ], eth );
            	retVal = checkLoc( srcToolName, destToolName, childToolNames );
            	if ( retVal != 0 )
            	{
            		return retVal;
            	}
            }
        }	
    	
    	return retVal;
    }

    /**
     * Writes the stored gray-image source that getAutoImagePatchSourceName reads back first.
     */
    void setAutoImagePatchSourceName( VisionDevice1 visionDevice, String srcName )
    {
        // Store the patch source, or an empty string when there is none.
        if ( srcName != null )
        {
            visionDevice.writeUserStringChunk( vdcommTask_, AUTO_IMAGE_PATCH_SOURCE_CHUNK, srcName );
        }
        else
        {
            visionDevice.writeUserStringChunk( vdcommTask_, AUTO_IMAGE_PATCH_SOURCE_CHUNK, "" );
        }
    }
    
    /**
     * Colour counterpart of the method above, using the colorImagePatchSource chunk.
     */
    void setAutoColorImagePatchSourceName( VisionDevice1 visionDevice, String srcName )
    {
        // Store the patch source, or an empty string when there is none.
        if ( srcName != null )
        {
            visionDevice.writeUserStringChunk( vdcommTask_, AUTO_COLOR_IMAGE_PATCH_SOURCE_CHUNK, srcName );
        }
        else
        {
            visionDevice.writeUserStringChunk( vdcommTask_, AUTO_COLOR_IMAGE_PATCH_SOURCE_CHUNK, "" );
        }
    }

    /**
     * For gray or colour image targets, the stored source is tried first and is rejected if it
     * fails patchPathExists or lies on destTool itself; a rejected source is replaced by the
     * default search. A stored source that passes but is not before destTool yields null, with no
     * default search. Any other target type yields the default search result, which is null for
     * non-image types.
     */
    String getAutoImagePatchSourceName( VisionDevice1 visionDevice, Tool1 destTool, ValueType targetType, boolean portValueTypeMustMatch )
    {
        boolean exists = false;
    	String srcName = null;

    	// The target's value type is compared with the VDI types for kImage and kColorImage to
    	// pick which stored chunk and which pixel check apply.
    	if ( targetType.equals( VDIValueType.getTypeFor( DataType.kImage ) ) )
    	{
            srcName = visionDevice.readUserStringChunk( vdcommTask_, AUTO_IMAGE_PATCH_SOURCE_CHUNK );
            exists = patchPathExists( visionDevice.getTaskManager(), srcName, DataType.kImage );
        }
        else if ( targetType.equals( VDIValueType.getTypeFor( DataType.kColorImage ) ) )
        {
            srcName = visionDevice.readUserStringChunk( vdcommTask_, AUTO_COLOR_IMAGE_PATCH_SOURCE_CHUNK );
            exists = patchPathExists( visionDevice.getTaskManager(), srcName, DataType.kColorImage );
        }
        
        // We need to refresh the value if the destination is the same tool as the source
        if ( exists && patchPathIsThisTool( srcName, destTool ) )
        {
        	// A source on the destination tool itself is treated as absent, so the default search
        	// picks a replacement.
        	exists = false;
        }
        
        // Any time the source does not pass the check, find a new source.
        if ( ! exists )
        {
        	srcName = getDefaultAutoImagePatchSourceName( destTool, targetType, portValueTypeMustMatch );
        }
        else // If the source exists, make sure it is before the destination tool.
        {
        	if ( ! patchPathExistsBefore( srcName , destTool ) )
        	{
        		srcName = null;
        		// pass in a null so that when auto patching it is simply not patched.
        	}
        }
    	
    	return srcName;
    }
    
      /**
       * Runs three searches, each only if the earlier ones found nothing: sub-ports of the task's
       * colour ports, the task's own ports of the target type, and output ports of tools before
       * destTool. In the first two, only task ports that are both readable and writeable count.
       */
      String getDefaultAutoImagePatchSourceName( Tool1 destTool, ValueType targetType, boolean portValueTypeMustMatch )
    {
        String name = null;
        DataType targetDataType = null;
        if ( targetType.equals( VDIValueType.getTypeFor( DataType.kImage ) ) )
        {
        	targetDataType = DataType.kImage;
        }
        else if ( targetType.equals( VDIValueType.getTypeFor( DataType.kColorImage ) ) )
        {
        	targetDataType = DataType.kColorImage;
        }
        else
        {
        	return null; // Not an image port type
        }

		// Port descriptions come from the task's own inputs and outputs, so these first passes
		// look at promoted task ports only.
		PortDescription[] portDescriptions = getPortDescriptions();
        // First search the task's color image ports for a grey sub port,
        // when the value type does not have to match
        for ( int i = 0; i < portDescriptions.length ; i++ )
        {
            if ( portDescriptions[ i ].isReadable() && portDescriptions[ i ].isWriteable()  )
            {
               DataType type = portDescriptions[ i ].getType();
               // This pass runs only for a gray target when the type need not match. A colour task
               // port with a non-null value supplies its first child port of the gray type. The
               // outer loop continues after a hit, so a later qualifying colour port replaces the
               // earlier choice.
               if ( type.equals( DataType.kColorImage ) && targetDataType.equals( DataType.kImage ) && !portValueTypeMustMatch)
               {
                    String portName = portDescriptions[ i ].getName();
                    Port1.Reference imagePortReference = ( Port1.Reference ) getProperty( portName );
                    if ( imagePortReference != null )
                    {
                    	// Only use the port if it has contents.
                        Port1 imagePort = imagePortReference.getPort();
                    	boolean colorExists = false;
                		try
						{
							// A NotGettableException is swallowed, and the port is treated as
							// empty.
							VTColorImage value = ( VTColorImage ) imagePort.getValue();
							if ( value.isNull() == false ) 
							{
								colorExists = true;
							}
						}
						catch ( NotGettableException e )
						{
						}
						if ( colorExists )
						{
		                    // The sub-ports are the colour port's child references, and the first
		                    // whose type equals the target type is taken.
		                    ElementReference[] subports = imagePort.getChildReferences();
		                    for( int j = 0; j < subports.length; j++ ) {
		                    	Port1.Reference subPortRef = ( Port1.Reference ) subports[ j ];
		                    	Port1 subPort = subPortRef.getPort();
		        				if ( subPort.getType().equals( targetType ) ) 
		        				{
		        		            VTPortAddress vtpa = subPort.getVTPortAddress();
		        		            name = vtpa.getPortAddress();
		        		            break;
		        				}
		                    }
						}
                    }
               }
            }
        }
        // Now try top ports where the value type must match, if that is what is required
        if (name == null)
        {
			for ( int i = 0; i < portDescriptions.length ; i++ )
			{
				if ( portDescriptions[ i ].isReadable() && portDescriptions[ i ].isWriteable()  )
				{
				   DataType type = portDescriptions[ i ].getType();
				   if ( type.equals( targetDataType ) )
				   {
				        String portName = portDescriptions[ i ].getName();
				        Port1.Reference imagePortReference = ( Port1.Reference ) getProperty( portName );
				        if ( imagePortReference != null )
				        {
							// When the type need not match, the first such task port is taken
							// whether or not it holds a value; otherwise it must hold a non-null
							// value.
							if (portValueTypeMustMatch == false)
							{
								VTPortAddress vtpa = imagePortReference.getPort().getVTPortAddress();
								name = vtpa.getPortAddress();
								break;
							}
							Port1 imagePort = imagePortReference.getPort();
							boolean exists = false;
							try
							{
								VTBase value = imagePort.getValue();
								if ( value.isNull() == false ) 
								{
									exists = true;
								}
							}
							catch ( NotGettableException e )
							{
							}
							if ( exists )
							{
				                VTPortAddress vtpa = imagePort.getVTPortAddress();
				                name = vtpa.getPortAddress();
				                break;
							}
				        }
				   }
				}
			}
        }
        // Now search the tools before the destination tool for an output port
        // of the target type that holds an image
        if (name == null)
        {
	        // Tools are scanned in getAllTools order up to, but not including, destTool, which
	        // ends the search. An output port here is one that is gettable but not settable; ports
	        // of data tools count as not settable whatever they report.
	        Tool1[] tools = getAllTools();
	        for( int t = 0; t < tools.length; t++ ) {
	            Tool1 tool = tools[ t ];
	            if ( tool == destTool )
	            {
	            	break;
	            }
	            
	            // Each tool's properties are scanned in their listed order, so the first matching
	            // output port is the one considered.
	            PropertyReference[] propRefs = tool.getPropertyReferences();
	            for ( int p = 0 ; p < propRefs.length ; p++ )
	            {
	                Property prop = propRefs[ p ].getProperty();

	                ValueType type = prop.getType();
	                boolean getable = prop.isGettable();
	                boolean setable = prop.isSettable();
	                vdm.ToolType toolType = tool.getType().getType();
	                if( toolType.equals( vdm.ToolType.kDataTool ) ) {
	                    setable = false; //special case for the kDataTool->'Data' port
	                }
	                if(type.equals( targetType ) && getable == true && setable == false) 
	                {
	                	// The first matching Port1 of a tool ends that tool's scan whether or not
	                	// its image is non-null. A tool whose first matching port is empty is
	                	// therefore skipped in favour of the next tool.
	                	if(prop instanceof Port1) 
	                	{
	                		boolean imageExists = false;
	                		try
							{
	                			if (targetType.equals( VDIValueType.getTypeFor( DataType.kColorImage ) ))
	                			{
	                				VTColorImage value = ( VTColorImage ) prop.getValue();
	                				if ( value.isNull() == false ) 
	                				{
	                					imageExists = true;
	                				}
	                			}
	                			else
	                			{
	                				VTImage value = ( VTImage ) prop.getValue();
	                				if ( value.isNull() == false ) 
	                				{
	                					imageExists = true;
	                				}
	                			}
							}
							catch ( NotGettableException e )
							{
							}
							if (imageExists)
							{
			                    Port1 port = ( Port1 ) prop;
			                    
			                    VTPortAddress vtpa = port.getVTPortAddress();
			                    name = vtpa.getPortAddress();
							}
	                		break;
	                	}
	                }
	            }
	            if (name != null)
	            {
	            	break;
	            }
	        }
        }
        return name;
    }

    /**
     * A null source is stored as the "none" marker, which makes getAutoOriginPatchSourceName
     * return null at once, without the default search, until another source is stored.
     */
    void setAutoOriginPatchSourceName( VisionDevice1 visionDevice, String srcName )
    {
        // Store the patch source, or a marker meaning no origin patch.
        if ( srcName != null )
        {
            visionDevice.writeUserStringChunk( vdcommTask_, AUTO_ORIGIN_PATCH_SOURCE_CHUNK, srcName );
        }
        else
        {
            visionDevice.writeUserStringChunk( vdcommTask_, AUTO_ORIGIN_PATCH_SOURCE_CHUNK, NO_AUTO_ORIGIN_PATCH );
        }
    }
    
    /**
     * A null stored value (no chunk) makes patchPathExists false and leads to the default search.
     * Otherwise the same checks as for images apply: the source must not be on destTool itself and
     * must come before it in the task.
     */
    String getAutoOriginPatchSourceName( VisionDevice1 visionDevice, Tool1 destTool )
    {
        boolean exists = false;
		String srcName = visionDevice.readUserStringChunk( vdcommTask_, AUTO_ORIGIN_PATCH_SOURCE_CHUNK );
		// The marker is compared before any device call, so a task marked "none" never queries the
		// stored address.
		if ( srcName != null && srcName.equals( NO_AUTO_ORIGIN_PATCH ) )
		{
			return null;
		}
		
        // Try the stored origin
        exists = patchPathExists( visionDevice.getTaskManager(), srcName, DataType.kOrigin );
        // Don't set if this is the destination tool

        if ( exists && patchPathIsThisTool( srcName, destTool ) )
        {
        	exists = false;
        }
        if ( ! exists )
        {	// Try to find the best origin to use.
        	srcName = getDefaultAutoOriginPatchSourceName( destTool );
        }
        else // If the source exists, make sure it is before the destination tool.
        {
        	if ( ! patchPathExistsBefore( srcName , destTool ) )
        	{
        		srcName = null;
        		// pass in a null so that when auto patching it is simply not patched.
        	}
        }
    
        return srcName;
    }
    
    /**
     * Takes the task's first readable and writeable origin port without checking its value.
     * Failing that, it takes the first tool before destTool that has an output origin port,
     * skipping ports whose name contains "Relative To Tool".
     */
    String getDefaultAutoOriginPatchSourceName( Tool1 destTool )
    {
        String name = null;

		PortDescription[] portDescriptions = getPortDescriptions();
        // First search the task's own readable and writable origin ports
        for ( int i = 0; i < portDescriptions.length ; i++ )
        {
            if ( portDescriptions[ i ].isReadable() && portDescriptions[ i ].isWriteable()  )
            {
               DataType type = portDescriptions[ i ].getType();
               if ( type.equals( DataType.kOrigin ) )
               {
                    String portName = portDescriptions[ i ].getName();
                    Port1.Reference originPortReference = ( Port1.Reference ) getProperty( portName );
                    if ( originPortReference != null )
                    {
        				VTPortAddress vtpa = originPortReference.getPort().getVTPortAddress();
        				name = vtpa.getPortAddress();
        				break;
                    }
               }
            }
        }
        
        // Now search the tools before the destination tool for an origin output port
        if ( name == null )
        {
            // The origin type is fixed here, so unlike the image search there is no value-type
            // switch or non-null value check.
            VDIValueType targetType = VDIValueType.getTypeFor( DataType.kOrigin );
            String toolRel = new String( "Relative To Tool" );
            Tool1[] tools = getAllTools();
            for( int t = 0; t < tools.length; t++ ) {
                Tool1 tool = tools[ t ];
                if ( tool == destTool )
                {
                	break;
                }
                
                PropertyReference[] propRefs = tool.getPropertyReferences();
                for ( int p = 0 ; p < propRefs.length ; p++ )
                {
                    Property prop = propRefs[ p ].getProperty();
                    
                    String propname = prop.getName();
                    boolean hasToolRel = propname.contains( toolRel );
                    if ( hasToolRel )  // Ignore any ports that match
                    {

                    }
                    else
                    {
						ValueType type = prop.getType();
						boolean getable = prop.isGettable();
						boolean setable = prop.isSettable();
						vdm.ToolType toolType = tool.getType().getType();
						if( toolType.equals( vdm.ToolType.kDataTool ) ) {
							setable = false; //special case for the kDataTool->'Data' port
						}
						if(type.equals( targetType ) && getable == true && setable == false) 
						{
							if(prop instanceof Port1) 
							{
								Port1 port = ( Port1 ) prop;
								
								VTPortAddress vtpa = port.getVTPortAddress();
								name = vtpa.getPortAddress();
								break;
							}
						}
                    }
                }
                if (name != null)
                {
                	break;
                }
            }
        }
        
        return name;
    }

    /**
     * Patches a tool's unpatched image and origin inputs from sources chosen by the auto-patch
     * searches; elements that are not Tool1 are ignored. At most one image input is patched, and a
     * NotSettableException from setPatchSource is swallowed, leaving that input unpatched.
     */
    public void createAutoPatches( Runnable1.Reference toolReference, boolean autoPatchImage, boolean autoPatchOrigin )
    {
        	
    	Element element = toolReference.getElement();
    	if ( element instanceof Tool1 )
    	{
    		Tool1 tool = (Tool1) element;
    		
            VisionDevice1 visionDevice = runnableRef_.getVisionDevice();

            if ( autoPatchImage )
            {
            	// patched starts false and becomes true either when an image input already has a
            	// patch or when one is set below.
            	boolean patched = false;
	            // Make pass to see if we have more than one image port
    			String portNames[] = { 
    					 "Input Color Image" 
    					,"Input Image" 
    				};
	            
                // The first pass counts active image inputs and notes whether one is already
                // patched; an already patched input stops all image patching for the tool. With
                // both inputs active, numImagePorts is 2, and the next pass asks for sources whose
                // type matches the port.
                int numImagePorts = 0;
    			for ( int i = 0 ; i < portNames.length ; i++ )
                {
                	int inputIndex = tool.indexOfProperty( portNames[ i ] );
                	if ( inputIndex == -1 )
    			    {
                		continue;  // Inactive Port 
    			    }
                	++numImagePorts;
    				if ( null != tool.getPatch( portNames[ i ] ) )
                	{
    					patched = true;
                	}
                }
                // If there is more than one image port make sure that the types match
    			for ( int i = 0 ; i < portNames.length && !patched ; i++ )
                {
                	// Tries "Input Color Image" and then "Input Image", stopping after the first
                	// success; an input whose search returns no address stays unpatched.
                	int inputIndex = tool.indexOfProperty( portNames[ i ] );
                	if ( inputIndex == -1 )
    			    {
                		continue;  // Inactive Port 
    			    }
    				if ( null != tool.getPatch( portNames[ i ] ) )
                	{
                		continue;
                	}
                    
    	            // Get the destination port
    	            Port1.Reference destPortRef = ( Port1.Reference ) tool.getProperty( inputIndex );
    	            // The destination port's own value type selects the gray or colour search.
    	            Port1 destPort = destPortRef.getPort();
    	            
    	            // Check the ValueType of the destination port
    	            ValueType destType = destPort.getType();
    	            
                	// Add a Patch to the Source
            		String srcName = getAutoImagePatchSourceName( visionDevice, tool, destType, numImagePorts > 1 );
                	// Make a Reference for the patch source
                    Port1.Reference srcPortRef = Port1.Reference.getReferenceForVdcommAddress( visionDevice, srcName );
                    // A null reference means no usable source was found, and the input is left
                    // alone.
                    if ( srcPortRef != null )
                    {
    					try
						{
							destPort.setPatchSource( srcPortRef );
							patched = true;
						}
						catch ( NotSettableException e )
						{
						}
                    }
                }
                // Fallback: if nothing was patched, the colour input is tried once more with the
                // match requirement dropped, so a task colour port is accepted even when it holds
                // no value.
                if ( !patched )
                {
                	int inputIndex = tool.indexOfProperty( portNames[ 0 ] );
                	if ( inputIndex != -1 && null == tool.getPatch( portNames[ 0 ] ) )
    			    {
	    	            // Get the destination port
	    	            Port1.Reference destPortRef = ( Port1.Reference ) tool.getProperty( inputIndex );
	    	            Port1 destPort = destPortRef.getPort();
	    	            
	    	            // Check the ValueType of the destination port
	    	            ValueType destType = destPort.getType();
	    	            
	                	// Add a Patch to the Source
	            		String srcName = getAutoImagePatchSourceName( visionDevice, tool, destType, false );
	                	// Make a Reference for the patch source
	                    Port1.Reference srcPortRef = Port1.Reference.getReferenceForVdcommAddress( visionDevice, srcName );
	                    if ( srcPortRef != null )
	                    {
	    					try
							{
								destPort.setPatchSource( srcPortRef );
								patched = true;
							}
							catch ( NotSettableException e )
							{
							}
	                    }
    			    }
                }
            }
            
            // A missing or already patched "Tool Origin" input returns from the method; the image
            // part has already run by then.
            if ( autoPatchOrigin )
            {
                // Try to patch the tool origin address
    			int inputIndex = tool.indexOfProperty( "Tool Origin" );
    			if ( inputIndex == -1 )
    			{
    				return;
    			}
    			if ( null != tool.getPatch( "Tool Origin" ) )
            	{
            		return;
            	}
                
                Port1.Reference destPortRef = ( Port1.Reference ) tool.getProperty( inputIndex );
                Port1 destPort = destPortRef.getPort();
            	
        		// The origin search honours the "none" marker, so a task marked that way leaves
        		// the origin input unpatched.
        		String srcName = getAutoOriginPatchSourceName( visionDevice, tool );
            	// Make a Reference for the patch source
                Port1.Reference srcPortRef = Port1.Reference.getReferenceForVdcommAddress( visionDevice, srcName );
                if ( srcPortRef != null )
                {
					try
					{
						destPort.setPatchSource( srcPortRef );
					}
					catch ( NotSettableException e )
					{
					}
                }
            }
        }
    }

    /**
     * Creates the new tool, then places it in the run tool after addAfter. Example: with [A, B],
     * addAfter A inserts before B; addAfter B has no follower, so the tool is appended. The
     * refresh rebuilds the child references so the returned reference appears in the list.
     */
    public synchronized Runnable1.Reference addChildTool( vdi.ToolType type, ElementReference addAfter )
    {
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        ErrorTypeHolder eth = new ErrorTypeHolder();
        
        VDIAddress thisAddress = runnableRef_.getAddress();
        // The generated name is unique against the vdcomm task, and the new tool's VDI address
        // uses this task as both parent and owner.
        String newToolName = type.generateUniqueToolName( visionDevice, vdcommTask_ );
        VDIAddress newToolAddress = new VDIAddress( thisAddress, thisAddress, newToolName );
        
        // The vdcomm base tool may carry a different name from the VDI tool, so the run tool is
        // given the base name read back here.
        Tool vdcommTool = type.createNewTool( visionDevice, newToolAddress );
        String newBaseToolName = vdcommTool.getName( eth );
        VDIException.checkAndThrow( visionDevice, eth );
        
        // Determine target position in list.
        Element addAfterTool = addAfter.getElement();
        String addAfterName = addAfterTool.getName();
        
        // For a Tool1, the vdcomm base tool's name is the one looked up in the run tool list;
        // other elements use their element name.
        if ( addAfterTool instanceof Tool1 )
        {
            Tool vdcommBaseTool = ( ( Tool1 ) addAfterTool ).getVdcommBaseTool();
            addAfterName = vdcommBaseTool.getName( eth );
            VDIException.checkAndThrow( visionDevice, eth );
        }
        String beforeName = getBeforeNameFromAfterName( vdcommRunTool_, addAfterName );
        if ( beforeName == null )
        {
            eth.value = vdcommRunTool_.appendTool( newBaseToolName );
        }
        else
        {
            eth.value = vdcommRunTool_.insertToolBefore( beforeName, newBaseToolName );
        }
        VDIException.checkAndThrow( visionDevice, eth );
        
        Runnable1.Reference toolReference = Runnable1.Reference.getReferenceFor( newToolAddress );
        refresh(true);
        return toolReference;
    }
    
    /**
     * Same creation steps as addChildTool, always appending to the end of the run tool.
     */
    public synchronized Runnable1.Reference appendChildTool( vdi.ToolType type )
    {
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        ErrorTypeHolder eth = new ErrorTypeHolder();
        
        VDIAddress thisAddress = runnableRef_.getAddress();
        String newToolName = type.generateUniqueToolName( visionDevice, vdcommTask_ );
        VDIAddress newToolAddress = new VDIAddress( thisAddress, thisAddress, newToolName );
        
        Tool vdcommTool = type.createNewTool( visionDevice, newToolAddress );
        String newBaseToolName = vdcommTool.getName( eth );
        VDIException.checkAndThrow( visionDevice, eth );
        
        eth.value = vdcommRunTool_.appendTool( newBaseToolName );

        VDIException.checkAndThrow( visionDevice, eth );
        
        Runnable1.Reference toolReference = Runnable1.Reference.getReferenceFor( newToolAddress );
        refresh(true);
        return toolReference;
    }
    
    /**
     * The new tool goes before insertBefore, using the base tool name for a Tool1; a null name
     * appends instead.
     */
    public synchronized Runnable1.Reference insertChildTool( vdi.ToolType type, ElementReference insertBefore )
    {
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        ErrorTypeHolder eth = new ErrorTypeHolder();

        VDIAddress thisAddress = runnableRef_.getAddress();
        String newToolName = type.generateUniqueToolName( visionDevice, vdcommTask_ );
        VDIAddress newToolAddress = new VDIAddress( thisAddress, thisAddress, newToolName );
        
        Tool vdcommTool = type.createNewTool( visionDevice, newToolAddress );
        String newBaseToolName = vdcommTool.getName( eth );
        VDIException.checkAndThrow( visionDevice, eth );
        
        Element insertBeforeTool = insertBefore.getElement();
        String insertBeforeName = insertBeforeTool.getName();
        
        if ( insertBeforeTool instanceof Tool1 )
        {
            Tool vdcommBaseTool = ( ( Tool1 ) insertBeforeTool ).getVdcommBaseTool();
            insertBeforeName = vdcommBaseTool.getName( eth );
            VDIException.checkAndThrow( visionDevice, eth );
        }

        if ( insertBeforeName == null )
        {
            eth.value = vdcommRunTool_.appendTool( newBaseToolName );
        }
        else
        {
            eth.value = vdcommRunTool_.insertToolBefore( insertBeforeName, newBaseToolName );
        }
        
        VDIException.checkAndThrow( visionDevice, eth );
        
        Runnable1.Reference toolReference = Runnable1.Reference.getReferenceFor( newToolAddress );
        refresh(true);
        return toolReference;
    }
    
    /**
     * Returns true whenever it returns; removal failures surface as exceptions from
     * removeToolFromTask.
     */
    public synchronized boolean removeChildTool( Runnable1.Reference toolReference )
    {
        removeToolFromTask( toolReference );
        refresh(true);
        return true;
    }
    
    /**
     * Pastes buffered tools after afterReference in two stages. The tools first go into a
     * temporary task, where names are made unique against this task and, for tools from another
     * task, unresolved patches are dropped. The result is then rebuffered and copied into this
     * task. Auto-patching runs only for tools from another task, and patches are refreshed and
     * validated for the pasted names at the end.
     */
    public synchronized void insertTools( ToolsStringBuffer.StringBuffers buffers, ElementReference afterReference ,boolean autoPatchImages , boolean autoPatchOrigins )
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();

        VisionProgram1 visionProgram = getVisionProgram();
        VisionDevice1 visionDevice = visionProgram.getVisionDevice();
        InspectionApp inspectionApp = visionProgram.getInspectionApp();
        // Any task of the paste name left in the inspection app is removed before a new one is
        // created.
        inspectionApp.removeTask( PASTE_TASK_NAME );
        
        Task1.Reference pasteTaskReference = null;
        try
        {
            // Paste the tools into a temporary task first, so that vdcomm
            // can patch everything correctly.
            // Duplicated tool names have to be renamed, which needs care when
            // they are part of a multiBranchTool or a case node.
            pasteTaskReference = visionProgram.addChildTask();
            Task1 pasteTask = pasteTaskReference.getTask();
            // setName also runs the name check and updatePatchTaskNames for the temporary task.
            pasteTask.setName( PASTE_TASK_NAME );

            // copyToolsIntoTask returns the top-level names, which are appended to the paste
            // task's run tool in buffer order.
            String[] toolNames = buffers.copyToolsIntoTask( pasteTask );

            AggregateTool addTo = pasteTask.getVdcommRunTool();
            for ( int i = 0; i < toolNames.length ; i++ ) 
            {
                eth.value = addTo.appendTool( toolNames[ i ] );
                VDIException.checkAndThrow( visionDevice, eth );
            }

            String inspectionAppName = inspectionApp.getName( eth );
            VDIException.checkAndThrow( visionDevice, eth );

            // Tool names are fetched from the paste task after the appends, so the list includes
            // every tool copied in, not only the top-level ones.
            Task pasteVdcommTask = pasteTask.getVdcommTask();
            // need to fetch this again because we may have added a tool 

            String allPasteTaskToolNames[] = pasteVdcommTask.getTools( eth );
            VDIException.checkAndThrow( visionDevice, eth );
            // Multi-branch and switch tools are listed so that renaming a pasted tool can be
            // carried into the branch or case that refers to it by name.
            ArrayList<String> multiBranchList = new ArrayList<String>();
            for ( int i = 0 ; i < allPasteTaskToolNames.length ; i++ )
            {
                Tool vdcommTool = pasteVdcommTask.getTool( allPasteTaskToolNames[ i ], eth );
                VDIException.checkAndThrow( visionDevice, eth );

                if( vdcommTool instanceof vdcomm.MultiBranchTool )
                {
                    multiBranchList.add( allPasteTaskToolNames[ i ] );
                }
            }

            ArrayList<String> caseNodeList = new ArrayList<String>();
            for ( int i = 0 ; i < allPasteTaskToolNames.length ; i++ )
            {
                Tool vdcommTool = pasteVdcommTask.getTool( allPasteTaskToolNames[ i ], eth );
                VDIException.checkAndThrow( visionDevice, eth );

                if( vdcommTool instanceof vdcomm.SwitchTool ) 
                {
                    caseNodeList.add( allPasteTaskToolNames[ i ] );
                }
            }

            Task vdcommTask = getVdcommTask(); // should always be the right task
            String[] allCurrentTaskToolNames = vdcommTask.getTools( eth );
            VDIException.checkAndThrow( visionDevice, eth );
            List<String> currentTaskToolNameList = Arrays.asList( allCurrentTaskToolNames );
            List<String> allPasteTaskToolNameList = Arrays.asList( allPasteTaskToolNames );
            for ( int i = 0 ; i < allPasteTaskToolNames.length ; i++ )
            {
                String name = allPasteTaskToolNames[ i ];
                Tool vdcommTool = pasteVdcommTask.getTool( name, eth );
                VDIException.checkAndThrow( visionDevice, eth );

                // Make sure that tool is uniquely named
                long j = 1;
                // A name is kept unless this task already has it; otherwise " 1", " 2" and so on
                // are appended until the candidate is free in this task and is not another paste
                // tool's name. Example: pasting "Blob" into a task holding "Blob" and "Blob 1"
                // gives "Blob 2", or "Blob 3" if the paste also holds a "Blob 2". The paste list
                // checked is the original list, not the renamed names.
                String newName = name;
                while ( currentTaskToolNameList.contains( newName ) ||
                        ( allPasteTaskToolNameList.contains( newName ) && ! newName.equals( name ) ) )
                {
                    newName = name + " " + j;
                    ++j;
                }
                if ( ! newName.equals( name ) )
                {
                    // Rename old name in multiBranchList to newname,
                    // If that failed, rename newName in each containing MultiBranch
                    if( multiBranchList.size() > 0 ) 
                    {
                        // If the renamed tool is itself a multi-branch tool, only its list entry
                        // changes. Otherwise every listed multi-branch tool whose getTool lookup
                        // of the old name leaves code 0 renames that branch to the new name.
                        if ( multiBranchList.remove( name ) )  // remove name from list
                        {
                            multiBranchList.add( newName );    // add the newName to list
                        }
                        else
                        {
                            for ( int k = 0 ; k < multiBranchList.size() ; k++ )
                            {
                                vdcomm.MultiBranchTool multiBranchTool = pasteVdcommTask.getMultiBranchTool( multiBranchList.get( k ), eth );
                                VDIException.checkAndThrow( visionDevice, eth );
                                // Check if MultiBranch tool has the old tool name.
                                multiBranchTool.getTool( name, eth );
                                // The getTool call is used only for the code it leaves in eth; its
                                // returned tool is ignored.
                                if ( eth.value.value() == 0 )
                                {
                                    eth.value = multiBranchTool.renameBranch( name, newName );
                                    VDIException.checkAndThrow( visionDevice, eth );
                                }
                            }
                        }
                    }
                    // Switch tools get the same treatment through renameCaseNode.
                    if(caseNodeList.size() > 0) 
                    {
                        if ( caseNodeList.remove( name ) )  // remove name from list
                        {
                            caseNodeList.add( newName );    // add the newName to list
                        }
                        else
                        {
                            for ( int k = 0 ; k < caseNodeList.size() ; k++ )
                            {
                                vdcomm.SwitchTool switchTool = (vdcomm.SwitchTool)pasteVdcommTask.getTool( caseNodeList.get( k ), eth );
                                VDIException.checkAndThrow( visionDevice, eth );
                                // Check if Case contains the old tool name.
                                switchTool.getTool( name, eth );
                                if ( eth.value.value() == 0 )
                                {
                                    eth.value = switchTool.renameCaseNode( name, newName );
                                    VDIException.checkAndThrow( visionDevice, eth );
                                }
                            }
                        }
                    }
                    // The vdcomm tool itself is renamed last, after the containers that refer to
                    // it by name.
                    eth.value = vdcommTool.setName( newName );
                    VDIException.checkAndThrow( visionDevice, eth );
                }
            }
            // The refresh rebuilds the paste task's children so the references below carry the new
            // names.
            pasteTask.refresh( true );

            ElementReference[] pasteToolReferences = pasteTask.getChildReferences();
            // Holds the names of every pasted element at any depth. The final validation on this
            // task cleans only these, leaving the patches of existing tools alone.
            Vector<String> pastedNames = new Vector<String>();
            for ( int t = 0; t < pasteToolReferences.length ; ++t )
            {
                getNames( pasteToolReferences[ t ], pastedNames );
            }

            // If the source task is different than the current one,
            // refresh the paste task patches and drop the unresolved ones
            boolean sameTask = ( vdcommTask == buffers.getVdcommTask() );
            // sameTask uses reference equality, so only the very same vdcomm Task object counts as
            // a paste within one task.
            if ( ! sameTask )
            {
                // Patches are refreshed for the paste task by program, inspection app and the
                // paste name, before unresolved ones are dropped.
                visionDevice.refreshTaskPatches( visionProgram, inspectionAppName, PASTE_TASK_NAME, pasteVdcommTask);
                // Loop through the destination elements deleting unresolved patches.
                for ( int i = 0; i < pasteToolReferences.length; i++ )
                {
                    validatePatches( pasteToolReferences[ i ] );
                }
            }
            
            // Transfer whatever tools are actually in the pasteTask
            ToolsStringBuffer toolsBuffer = new ToolsStringBuffer();
            // The tools are rebuffered from the paste task so that the renamed, patch-cleaned
            // tools are what reaches this task.
            for ( int i = 0; i < pasteToolReferences.length; i++ )
            {
                toolsBuffer.addTool( ( Runnable1.Reference ) pasteToolReferences[ i ] );
            }
            
            // Dispose of the Paste task now that we are done with it.
            visionProgram.removeChild( pasteTaskReference );
            
            // The paste task has already been removed through the program at this point, and the
            // copy into this task uses the fresh buffer.
            buffers = toolsBuffer.getBuffers();
            toolNames = buffers.copyToolsIntoTask( this );
            
            // Determine target position in list.
            Element afterElement = afterReference.getElement();
            Element parentElement = afterElement;
            String addAfterName = afterElement.getName();
            
            // If the after element can hold tools, parentElement stays on it and its own name is
            // searched in its run tool. Not finding it gives index -1, so the tools go before the
            // first entry, or are appended to an empty list. Otherwise the tools go into the
            // parent's run tool right after the after element.
            if ( ! ( afterElement instanceof ChildToolMutable ) )
            {
                parentElement = afterReference.getParent().getElement();
                addAfterName = ( ( Runnable1.Reference ) afterReference ).getName();
            }
            
            // The target list is the run tool of whatever ChildToolMutable element was chosen,
            // which may be a node rather than this task.
            addTo = ( ( ChildToolMutable ) parentElement ).getVdcommRunTool();
            
            // beforeName is fixed before the loop, so each tool is inserted before the same
            // follower and paste order is kept: with [A, B], pasting X and Y after A gives [A, X,
            // Y, B].
            String beforeName = getBeforeNameFromAfterName( addTo, addAfterName );
            for ( int i = 0; i < toolNames.length ; i++ ) 
            {
                if ( beforeName == null )
                {
                    eth.value = addTo.appendTool( toolNames[ i ] );
                }
                else
                {
                    eth.value = addTo.insertToolBefore( beforeName, toolNames[ i ] );
                }
                VDIException.checkAndThrow( visionDevice, eth );
            }

            // Refresh the patches after inserting
            visionDevice.refreshPatches();

            //Setup autoPatches Image and Origin if desired
            if ( !sameTask )
            {
            	// For a paste from another task, each top-level pasted tool is auto-patched
            	// through its cached reference at this task's address.
            	VDIAddress taskAddress;
            	Runnable1.Reference thisReference = getReference();
                taskAddress = thisReference.getAddress();
            	for ( int i = 0; i < toolNames.length; ++i ) 
                {
	            	String toolName = toolNames[ i ];
	            	VDIAddress address = new VDIAddress( taskAddress, taskAddress, toolName );
	            	Runnable1.Reference toolReference = Runnable1.Reference.getReferenceFor( address );
	            	// Each call uses the tool's reference at this task's address;
	            	// createAutoPatches skips elements that are not Tool1.
	            	createAutoPatches( toolReference, autoPatchImages, autoPatchOrigins );
	            	
    			}
            }
            
            // Refresh the task patches again in case there was any auto patching
            visionDevice.refreshTaskPatches( visionProgram, inspectionAppName, getName(), vdcommTask );
            // The parent element's cache entry is refreshed so the inserted tools appear under it,
            // and the pasted names are then validated across this task's children.
            VDICache.VDICacheElement parentReference = ( VDICache.VDICacheElement ) parentElement.getReference();
            parentReference.refresh(true);
            // Loop through the destination elements deleting unresolved patches.
            for ( int i = 0; i < childrenImpl_.length ; i++ )
            {
                Runnable1.Reference ref = childrenImpl_[ i ];
                validatePatches( ref, pastedNames );
            }
        }
        catch ( VDIException ex )
        {
            // On a VDIException, the paste task is removed through the program and the exception
            // is rethrown; the finally block also removes any task of the paste name from the
            // inspection app.
            visionProgram.removeChild( pasteTaskReference );
            throw ex;
        }
        finally
        {
            inspectionApp.removeTask( PASTE_TASK_NAME );
        }
    }
    
    /**
     * The same two-stage paste for XML buffers as the overload above, except that renames are
     * carried only into multi-branch tools, not switch tools, and there is no catch block, so on
     * an exception only the finally's removeTask by name runs.
     */
    public synchronized void insertTools( ToolsBuffer.XMLBuffers buffers, ElementReference afterReference ,boolean autoPatchImages , boolean autoPatchOrigins )
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();

        VisionProgram1 visionProgram = getVisionProgram();
        VisionDevice1 visionDevice = visionProgram.getVisionDevice();
        InspectionApp inspectionApp = visionProgram.getInspectionApp();
        inspectionApp.removeTask( PASTE_TASK_NAME );
        
        Task1.Reference pasteTaskReference = null;
        try
        {
            // Paste the tools into a temporary task first, so that vdcomm
            // can patch everything correctly.
            // Duplicated tool names have to be renamed, which needs care when
            // they are part of a multiBranchTool.
            pasteTaskReference = visionProgram.addChildTask();
            Task1 pasteTask = pasteTaskReference.getTask();
            pasteTask.setName(  PASTE_TASK_NAME );

            String[] toolNames = buffers.copyToolsIntoTask( pasteTask );

            AggregateTool addTo = pasteTask.getVdcommRunTool();
            for ( int i = 0; i < toolNames.length ; i++ ) 
            {
                eth.value = addTo.appendTool( toolNames[ i ] );
                VDIException.checkAndThrow( visionDevice, eth );
            }

            String inspectionAppName = inspectionApp.getName( eth );
            VDIException.checkAndThrow( visionDevice, eth );

            Task pasteVdcommTask = pasteTask.getVdcommTask();
            // need to fetch this again because we may have added a tool 

            String allPasteTaskToolNames[] = pasteVdcommTask.getTools( eth );
            VDIException.checkAndThrow( visionDevice, eth );
            ArrayList<String> multiBranchList = new ArrayList<String>();
            for ( int i = 0 ; i < allPasteTaskToolNames.length ; i++ )
            {
                Tool vdcommTool = pasteVdcommTask.getTool( allPasteTaskToolNames[ i ], eth );
                VDIException.checkAndThrow( visionDevice, eth );

                if( vdcommTool instanceof vdcomm.MultiBranchTool )
                {
                    multiBranchList.add( allPasteTaskToolNames[ i ] );
                }
            }
            
           Task vdcommTask = getVdcommTask(); // should always be the right task
            String[] allCurrentTaskToolNames = vdcommTask.getTools( eth );
            VDIException.checkAndThrow( visionDevice, eth );
            List<String> currentTaskToolNameList = Arrays.asList( allCurrentTaskToolNames );
            List<String> allPasteTaskToolNameList = Arrays.asList( allPasteTaskToolNames );
            for ( int i = 0 ; i < allPasteTaskToolNames.length ; i++ )
            {
                String name = allPasteTaskToolNames[ i ];
                Tool vdcommTool = pasteVdcommTask.getTool( name, eth );
                VDIException.checkAndThrow( visionDevice, eth );

                // Make sure that tool is uniquely named
                long j = 1;
                String newName = name;
                while ( currentTaskToolNameList.contains( newName ) ||
                        ( allPasteTaskToolNameList.contains( newName ) && ! newName.equals( name ) ) )
                {
                    newName = name + " " + j;
                    ++j;
                }
                if ( ! newName.equals( name ) )
                {
                    // Rename old name in multiBranchList to newname,
                    // If that failed, rename newName in each containing MultiBranch
                    if ( multiBranchList.remove( name ) )  // remove name from list
                    {
                        multiBranchList.add( newName );    // add the newName to list
                    }
                    else
                    {
                        for ( int k = 0 ; k < multiBranchList.size() ; k++ )
                        {
                            vdcomm.MultiBranchTool multiBranchTool =
                                pasteVdcommTask.getMultiBranchTool( multiBranchList.get( k ), eth );
                            VDIException.checkAndThrow( visionDevice, eth );
                            // Check if MultiBranch tool has the old tool name.
                            multiBranchTool.getTool( name, eth );
                            if ( eth.value.value() == 0 )
                            {
                                eth.value = multiBranchTool.renameBranch( name, newName );
                                VDIException.checkAndThrow( visionDevice, eth );
                            }
                        }
                    }
                    eth.value = vdcommTool.setName( newName );
                    VDIException.checkAndThrow( visionDevice, eth );
                }
            }
            pasteTask.refresh( true );

            ElementReference[] pasteToolReferences = pasteTask.getChildReferences();
            Vector<String> pastedNames = new Vector<String>();
            for ( int t = 0; t < pasteToolReferences.length ; ++t )
            {
                getNames( pasteToolReferences[ t ], pastedNames );
            }

            // If the source task is different than the current one,
            // refresh the paste task patches and drop the unresolved ones
            boolean sameTask = ( vdcommTask == buffers.getVdcommTask() );
            if ( ! sameTask )
            {
                visionDevice.refreshTaskPatches( visionProgram, inspectionAppName, PASTE_TASK_NAME, pasteVdcommTask);
                // Loop through the destination elements deleting unresolved patches.
                for ( int i = 0; i < pasteToolReferences.length; i++ )
                {
                    validatePatches( pasteToolReferences[ i ] );
                }
            }
            
            // Transfer whatever tools are actually in the pasteTask
            
            ToolsBuffer toolsBuffer = new ToolsBuffer();
            for ( int i = 0; i < pasteToolReferences.length; i++ )
            {
                toolsBuffer.addTool( ( Runnable1.Reference ) pasteToolReferences[ i ] );
            }
            
            // Dispose of the Paste task now that we are done with it.
            visionProgram.removeChild( pasteTaskReference );
            
            buffers = toolsBuffer.getXMLBuffers();
            toolNames = buffers.copyToolsIntoTask( this );
            
            // Determine target position in list.
            Element afterElement = afterReference.getElement();
            Element parentElement = afterElement;
            String addAfterName = afterElement.getName();
            
            if ( ! ( afterElement instanceof ChildToolMutable ) )
            {
                parentElement = afterReference.getParent().getElement();
                addAfterName = ( ( Runnable1.Reference ) afterReference ).getName();
            }
            
            addTo = ( ( ChildToolMutable ) parentElement ).getVdcommRunTool();
            
            String beforeName = getBeforeNameFromAfterName( addTo, addAfterName );
            for ( int i = 0; i < toolNames.length ; i++ ) 
            {
                if ( beforeName == null )
                {
                    eth.value = addTo.appendTool( toolNames[ i ] );
                }
                else
                {
                    eth.value = addTo.insertToolBefore( beforeName, toolNames[ i ] );
                }
                VDIException.checkAndThrow( visionDevice, eth );
            }

            // Refresh the patches after inserting
            visionDevice.refreshPatches();

            //Setup autoPatches Image and Origin if desired
            if ( !sameTask )
            {
            	VDIAddress taskAddress;
            	Runnable1.Reference thisReference = getReference();
                taskAddress = thisReference.getAddress();
            	for ( int i = 0; i < toolNames.length; ++i ) 
                {
	            	String toolName = toolNames[ i ];
	            	VDIAddress address = new VDIAddress( taskAddress, taskAddress, toolName );
	            	Runnable1.Reference toolReference = Runnable1.Reference.getReferenceFor( address );
	            	createAutoPatches( toolReference, autoPatchImages, autoPatchOrigins );
	            	
    			}
            }
            
            // Refresh the task patches again in case there was any auto patching
            visionDevice.refreshTaskPatches( visionProgram, inspectionAppName, getName(), vdcommTask );
            VDICache.VDICacheElement parentReference = ( VDICache.VDICacheElement ) parentElement.getReference();
            parentReference.refresh(true);
            // Loop through the destination elements deleting unresolved patches.
            for ( int i = 0; i < childrenImpl_.length ; i++ )
            {
                Runnable1.Reference ref = childrenImpl_[ i ];
                validatePatches( ref, pastedNames );
            }
        }
        // Dispose of the Paste task now that we are done with it.
        finally
        {
            inspectionApp.removeTask( PASTE_TASK_NAME );
        }
    }

    /**
     * Checks a move without changing anything. It returns false when the last moved element's base
     * name is among the buffered top-level names, when inserting before a tool that is itself
     * being moved, or when no destination run tool can be resolved. Elements other than Tool1 and
     * RawTool1 give no base name and skip the matching checks.
     */
    public synchronized boolean canMoveTools( ToolsStringBuffer.StringBuffers buffers, Element lastEleMoved, ElementReference beforeReference, boolean append )
	{
    	boolean successful = false;
        ErrorTypeHolder eth = new ErrorTypeHolder();

        Element dest = beforeReference.getElement();
        String destBaseToolName = null;
        if ( dest instanceof Tool1) 
        {
            destBaseToolName = ((Tool1)dest).getVdcommBaseTool().getName( eth );
            VDIException.checkAndThrow( runnableRef_, eth );
        }
        else if ( dest instanceof RawTool1) 
        {
            destBaseToolName = ((RawTool1)dest).getVdcommTool().getName( eth );
            VDIException.checkAndThrow( runnableRef_, eth );
        }

        String[] toolNames = buffers.getTopLevelNames();

        String lastEleMovedBaseToolName = null;
        // A null lastEleMoved, or one of another type, leaves the name null and skips the first
        // check.
        if(lastEleMoved != null && lastEleMoved instanceof Tool1) 
        {
            lastEleMovedBaseToolName = ((Tool1)lastEleMoved).getVdcommBaseTool().getName( eth );
            VDIException.checkAndThrow( runnableRef_, eth );
        }
        else if ( lastEleMoved != null && lastEleMoved instanceof RawTool1) 
        {
            lastEleMovedBaseToolName = ((RawTool1)lastEleMoved).getVdcommTool().getName( eth );
            VDIException.checkAndThrow( runnableRef_, eth );
        }
        
        boolean okToMove = true;
        if(lastEleMovedBaseToolName != null) 
        {
            // The loop does not stop at a match, but one match is enough to make the result false.
            for ( int i = 0; i < toolNames.length ; i++ )
            {
                if ( toolNames[ i ].equals( lastEleMovedBaseToolName ) )
                {
                    okToMove = false;
                }
            }
        }
        
        AggregateTool destRunTool = null;
        if ( okToMove == true )
        {
            // With append, the reference decides the target list in this order: a runnable under a
            // node appends to that node's run tool, any other runnable to the run tool of the task
            // getTask returns, and a node reference to the node's own run tool. Without append,
            // the target is the run tool of the reference's parent task or node, and insertion
            // goes before the destination.
            if ( append )
            {
                // Append After Dest
                if ( beforeReference instanceof Runnable1.Reference
                  && beforeReference.getParent() instanceof Node1.Reference ) 
                {
                    Node1 node = ( ( Node1.Reference ) beforeReference.getParent() ).getNode();
                    destRunTool = node.getVdcommRunTool();
                }
                else if ( beforeReference instanceof Runnable1.Reference
                  && beforeReference.getParent() instanceof GroupTool.NodeReference)
                {
                    GroupTool.NodeReference nodeReference = ( GroupTool.NodeReference ) beforeReference.getParent();
                    Node1 node = nodeReference.getNode();
                    destRunTool = node.getVdcommRunTool();
                }
                else if ( beforeReference instanceof Runnable1.Reference ) 
                {
                    //Append After last Tool
                	Runnable1.Reference taskReference = ( Runnable1.Reference ) beforeReference;
                    Task1 r1 = taskReference.getTask();
                    destRunTool = r1.getVdcommRunTool();
                }
                else if ( beforeReference instanceof Node1.Reference ) 
                {
                    Node1.Reference nodeReference = ( Node1.Reference ) beforeReference;
                    Node1 node1 = nodeReference.getNode();
                    destRunTool = node1.getVdcommRunTool();
                }
                
                else if ( beforeReference instanceof GroupTool.NodeReference )
                {
                    GroupTool.NodeReference nodeReference = ( GroupTool.NodeReference ) beforeReference;
                    Node1 node1 = nodeReference.getNode();
                    destRunTool = node1.getVdcommRunTool();
                }
            }
            else 
            {
                // Insert Before Dest
                if ( beforeReference.getParent() instanceof Runnable1.Reference ) 
                {
                    Runnable1.Reference taskReference = ( Runnable1.Reference ) beforeReference.getParent();
                    Task1 r1 = taskReference.getTask();
                    destRunTool = r1.getVdcommRunTool();
                }
                else if ( beforeReference.getParent() instanceof Node1.Reference ) 
                {
                    Node1.Reference nodeReference = ( Node1.Reference ) beforeReference.getParent();
                    Node1 node = nodeReference.getNode();
                    destRunTool = node.getVdcommRunTool();
                }
                else if ( beforeReference.getParent() instanceof GroupTool.NodeReference )
                {
                    GroupTool.NodeReference nodeReference = ( GroupTool.NodeReference ) beforeReference.getParent();
                    Node1 node = nodeReference.getNode();
                    destRunTool = node.getVdcommRunTool();
                }

                // Check for dest in toolNames list being moved
                for ( int i = 0; i < toolNames.length ; i++ )
                {
                    // Inserting before a tool that is itself in the moved set would leave no fixed
                    // position, so such a move is refused.
                    if ( toolNames[ i ].equals( destBaseToolName ) )
                    {
                        okToMove = false;
                    }
                }
            }
        }
        if ( okToMove == true && destRunTool != null )
        {
        	successful = true;
        }
        return successful;
    }

    // Assumption is buffers already checked with canMoveTools
    public synchronized void moveTools( ToolsStringBuffer.StringBuffers buffers, ElementReference beforeReference, boolean append )
    {
        // Moves the buffered top-level tools in three steps: each is found by vdcomm name and
        // removed from its current parent list, all are then appended or inserted before the
        // destination, and patches and the destination are refreshed. Unlike canMoveTools, it does
        // not check the last moved element. refreshAll runs in the finally block whether or not an
        // exception is thrown.
        ErrorTypeHolder eth = new ErrorTypeHolder();
        
        try
        {
            Element dest = beforeReference.getElement();
            String destBaseToolName = null;
            if ( dest instanceof Tool1) {
                destBaseToolName = ((Tool1)dest).getVdcommBaseTool().getName( eth );
                VDIException.checkAndThrow( runnableRef_, eth );
            }
            else if ( dest instanceof RawTool1) 
            {
                destBaseToolName = ((RawTool1)dest).getVdcommTool().getName( eth );
                VDIException.checkAndThrow( runnableRef_, eth );
            }

            String[] toolNames = buffers.getTopLevelNames();

            AggregateTool destRunTool = null;
            boolean okToMove = true;
            
            if ( append )
            {
                // Append After Dest
                if ( beforeReference instanceof Runnable1.Reference
                  && beforeReference.getParent() instanceof Node1.Reference ) 
                {
                    Node1 node = ( ( Node1.Reference ) beforeReference.getParent() ).getNode();
                    destRunTool = node.getVdcommRunTool();
                }
                else if ( beforeReference instanceof Runnable1.Reference
                  && beforeReference.getParent() instanceof GroupTool.NodeReference)
                {
                    GroupTool.NodeReference nodeReference = ( GroupTool.NodeReference ) beforeReference.getParent();
                    Node1 node = nodeReference.getNode();
                    destRunTool = node.getVdcommRunTool();
                }
                else if ( beforeReference instanceof Runnable1.Reference ) 
                {
                    //Append After last Tool
                    Runnable1.Reference taskReference = ( Runnable1.Reference ) beforeReference;
                    Task1 r1 = taskReference.getTask();
                    destRunTool = r1.getVdcommRunTool();
                }
                else if ( beforeReference instanceof Node1.Reference ) 
                {
                    Node1.Reference nodeReference = ( Node1.Reference ) beforeReference;
                    Node1 node1 = nodeReference.getNode();
                    destRunTool = node1.getVdcommRunTool();
                }
                else if ( beforeReference instanceof GroupTool.NodeReference )
                {
                    GroupTool.NodeReference nodeReference = ( GroupTool.NodeReference ) beforeReference;
                    Node1 node1 = nodeReference.getNode();
                    destRunTool = node1.getVdcommRunTool();
                }
            }
            else 
            {
                // Insert Before Dest
                if ( beforeReference.getParent() instanceof Runnable1.Reference ) 
                {
                    Runnable1.Reference taskReference = ( Runnable1.Reference ) beforeReference.getParent();
                    Task1 r1 = taskReference.getTask();
                    destRunTool = r1.getVdcommRunTool();
                }
                else if ( beforeReference.getParent() instanceof Node1.Reference ) 
                {
                    Node1.Reference nodeReference = ( Node1.Reference ) beforeReference.getParent();
                    Node1 node = nodeReference.getNode();
                    destRunTool = node.getVdcommRunTool();
                }
                else if ( beforeReference.getParent() instanceof GroupTool.NodeReference )
                {
                    GroupTool.NodeReference nodeReference = ( GroupTool.NodeReference ) beforeReference.getParent();
                    Node1 node = nodeReference.getNode();
                    destRunTool = node.getVdcommRunTool();
                }

                // Check for dest in toolNames list being moved
                for ( int i = 0; i < toolNames.length ; i++ )
                {
                    if ( toolNames[ i ].equals( destBaseToolName ) )
                    {
                        okToMove = false;
                    }
                }
            }
            
            if ( okToMove == true && destRunTool != null )
            {
                VDIAbstractElement movingTool = null;
                
                // The tree is re-read for each name, because removing a tool refreshes its parent
                // and changes the child references.
                for ( int i = 0; i < toolNames.length ; i++ )
                {
                    // Process each tool in order in case they are a chain.
                    // We have to find the tool.
                    movingTool = null;
                    // Matching uses vdcomm base names, the same names the buffer holds.
                    ElementReference[] childTools = getToolList();
                    VDIAbstractElement[] currentTools = getAllToolsAndNodes(childTools);
                    for ( int t = 0 ; t < currentTools.length ; t++ )
                    {
                        String currentToolName = null;
                        // Verify that the VDCOMM name of both tools match, then we are good.
                        if ( currentTools[ t ] instanceof Tool1 || currentTools[ t ] instanceof RawTool1 ) 
                        {
                            if(currentTools[ t ] instanceof Tool1)
                            {
                                currentToolName = ( ( Tool1 ) currentTools[ t ] ).getVdcommBaseTool().getName( eth );
                            }
                            else
                            {
                                currentToolName = ( ( RawTool1 ) currentTools[ t ] ).getVdcommTool().getName( eth );
                            }
                            // The first element whose base name matches is taken, in the pre-order
                            // produced by getAllToolsAndNodes.
                            if ( currentToolName.equals( toolNames[ i ] ))
                            {
                                movingTool = currentTools[ t ];
                                break;
                            }
                        }
                    }

                    // Remove this tool from its original location
                    if ( movingTool != null )
                    {
                        // Find the source runTool (could be any Runnable) so lots of tests
                        AggregateTool moveRunTool = null;
                        if ( movingTool.getReference().getParent() instanceof Runnable1.Reference ) 
                        {
                            Runnable1.Reference taskReference = ( Runnable1.Reference ) movingTool.getReference().getParent();
                            Task1 r1 = taskReference.getTask();
                            moveRunTool = r1.getVdcommRunTool();
                        }
                        else if ( movingTool.getReference().getParent() instanceof Node1.Reference ) 
                        {
                            Node1.Reference nodeReference = ( Node1.Reference ) movingTool.getReference().getParent();
                            Node1 node1 = nodeReference.getNode();
                            moveRunTool = node1.getVdcommRunTool();
                        }
                        else if ( movingTool.getReference().getParent() instanceof GroupTool.NodeReference )
                        {
                            GroupTool.NodeReference nodeReference = ( GroupTool.NodeReference ) movingTool.getReference().getParent();
                            Node1 node1 = nodeReference.getNode();
                            moveRunTool = node1.getVdcommRunTool();
                        }
                        // A tool whose parent is none of the three handled kinds is not removed
                        // from any list, but is still added at the destination below.
                        if ( moveRunTool != null ) 
                        {
                            // The tool is taken out of its parent's list only; the same name is
                            // appended or inserted again below, so the vdcomm tool must remain in
                            // the task.
                            eth.value = moveRunTool.removeTool( toolNames[ i ] );
                            VDIException.checkAndThrow( runnableRef_, eth );
                            // Refresh the parent elements
                            if ( movingTool.getReference().getParent() instanceof Runnable1.Reference ) 
                            {
                                Runnable1.Reference runReference = ( Runnable1.Reference ) movingTool.getReference().getParent();
                                Task1 r1 = runReference.getTask();
                                r1.refresh(true);
                            }
                            else if ( movingTool.getReference().getParent() instanceof Node1.Reference ) 
                            {
                                Node1.Reference nodeReference = ( Node1.Reference ) movingTool.getReference().getParent();
                                Node1 node1 = nodeReference.getNode();
                                node1.refresh(true);
                            }
                            else if ( movingTool.getReference().getParent() instanceof GroupTool.NodeReference )
                            {
                                GroupTool.NodeReference nodeReference = ( GroupTool.NodeReference ) movingTool.getReference().getParent();
                                Node1 node1 = nodeReference.getNode();
                                node1.refresh(true);
                            }

                        }
                    }
                }
                
                // Appending in buffer order, or inserting each tool before the same destination
                // name, keeps the moved tools in buffer order.
                if ( append )
                {
                    // Add the tools to the destination run tool
                    for ( int i = 0; i < toolNames.length ; i++ ) 
                    {
                        eth.value = destRunTool.appendTool( toolNames[ i ] );
                        VDIException.checkAndThrow( runnableRef_, eth );
                    }
                }
                else
                {
                    // Insert the tools before the destination tool
                    for ( int i = 0; i < toolNames.length ; i++ ) 
                    {
                        eth.value = destRunTool.insertToolBefore( destBaseToolName, toolNames[ i ] );
                        VDIException.checkAndThrow( runnableRef_, eth );
                    }
                }
                // After the moves, the device's patches are refreshed, then a node destination is
                // refreshed itself, or otherwise the destination's parent, so the moved tools show
                // up there.
                VisionProgram1 visionProgram = getVisionProgram();
                VisionDevice1 visionDevice = visionProgram.getVisionDevice();
                // Updates the tool patches after moving
                visionDevice.refreshPatches();
                //Call refresh on beforeReference to force refreshing of the property and icons, etc.
                if ( beforeReference instanceof Node1.Reference )
                {
                    Node1 node1 = ( Node1 ) beforeReference.getElement();
                    node1.refresh(true);
                }
                else if ( beforeReference instanceof GroupTool.NodeReference )
                {
                    GroupTool.NodeReference nodeReference = ( GroupTool.NodeReference ) beforeReference;
                    nodeReference.getElement().refresh(true);
                }
                // Otherwise refresh the parent of beforeReference
                else if ( beforeReference.getParent() instanceof Runnable1.Reference ) 
                {
                    Runnable1.Reference runReference = ( Runnable1.Reference ) beforeReference.getParent();
                    Runnable1 r1 = ( Runnable1 ) runReference.getElement();
                    r1.refresh(true);
                }
                else if ( beforeReference.getParent() instanceof Node1.Reference )
                {
                    Node1.Reference nodeReference = ( Node1.Reference ) beforeReference.getParent();
                    Node1 node1 = ( Node1 ) nodeReference.getElement();
                    node1.refresh(true);
                }
                else if ( beforeReference.getParent() instanceof GroupTool.NodeReference )
                {
                    GroupTool.NodeReference nodeReference = ( GroupTool.NodeReference ) beforeReference.getParent();
                    Node1 node1 = nodeReference.getNode();
                    node1.refresh(true);
                }
            }
        }
        finally
        {
            // refreshAll(true) runs even after an exception from the moves, so the element
            // reflects whatever state vdcomm was left in.
            refreshAll(true);
        }
    }
    
    /**
     * Recursively drops unresolved patches from every Runnable1 in the subtree, including the
     * root.
     */
    private void validatePatches( ElementReference elementRef )
    {
        Element element = elementRef.getElement();
        if ( element instanceof Runnable1 )
        {
            removeUnresolvedPatches( ( Runnable1 ) element );
        }
        ElementReference[] childReferences = element.getChildReferences();
        for ( int i = 0 ; i < childReferences.length ; i++ )
        {
            validatePatches( childReferences[ i ] );
        }
    }
    
    /**
     * Same walk, but only runnables whose names are in onlyTheseNames are cleaned; the walk still
     * descends through every child.
     */
    private void validatePatches( ElementReference elementRef, Vector<String> onlyTheseNames )
    {
        Element element = elementRef.getElement();
        if ( element instanceof Runnable1 )
        {
            Runnable1.Reference runRef = ( Runnable1.Reference ) elementRef;
            if ( onlyTheseNames.contains( runRef.getName() ) )
            {
                removeUnresolvedPatches( ( Runnable1 ) element );
            }
        }
        ElementReference[] childReferences = element.getChildReferences();
        for ( int i = 0 ; i < childReferences.length ; i++ )
        {
            validatePatches( childReferences[ i ], onlyTheseNames );
        }
    }
    
    // Collects the names of this reference and all of its descendants
    private void getNames( ElementReference elementRef, Vector<String> names )
    {
        // Only Runnable1 references contribute names, but the walk continues through every
        // element, so tools inside nodes are collected too.
        if ( elementRef instanceof Runnable1.Reference )
        {
            Runnable1.Reference runRef = ( Runnable1.Reference ) elementRef;
            names.add( runRef.getName() );
        }
        
        Element element = elementRef.getElement();
        ElementReference[] childReferences = element.getChildReferences();
        for ( int i = 0 ; i < childReferences.length ; i++ )
        {
            getNames( childReferences[ i ], names );
        }
    }
    
    /**
     * Each patch is refreshed before its resolved flags are read. A patch of type 0 with an
     * unresolved destination or source has its patch tool nodes removed. A type 1 patch with an
     * unresolved destination keeps its tool and loses only the unresolved destinations of its
     * "value" source. Other types are left as they are.
     */
    private void removeUnresolvedPatches( Runnable1 runnable )
    {
        VisionDevice1 visionDevice = runnable.getVisionDevice();
        ErrorTypeHolder eth = new ErrorTypeHolder();
        // The runnable's full patch list is fetched once and walked in order; each entry is
        // handled on its own.
        Runnable1.Patch[] patches = runnable.getAllPatches(); /* Includes Port Patches */
        for ( int i = 0; i < patches.length; i++ )
        {
            patches[ i ].refresh();
            int type = patches[ i ].getPatchType();
            if ( ! patches[ i ].isDestinationResolved() )
            {
                DataTool patchTool = patches[ i ].getPatchTool();
                switch ( type )
                {
                case 0:
                    visionDevice.removePatchToolNodes( patchTool, true );
                    break;
                case 1:
                    String srcName = "value";
                    String[] unRes = patchTool.getAllDestinations( ResolveType.kUnresolvedOnly, eth );
                    VDIException.checkAndThrow( visionDevice, eth );
                    for ( int j = 0; j < unRes.length; j++ )
                    {
                        // Each unresolved destination is split on ":" and parts 1 and 2 are
                        // rejoined, so "a:b:c" becomes "b:c", the form removeDest is given.
                        String[] unResNameComponents = unRes[ j ].split( "[:]" );
                        String unResName = unResNameComponents[ 1 ] + ":" + unResNameComponents[ 2 ];
                        eth.value = patchTool.removeDest( srcName, unResName );
                    }
                    break;
                default:
                    break;
                }
            }
            // The source check runs after the destination check for the same patch; for type 0,
            // both checks can call removePatchToolNodes on the same patch tool.
            if ( ! patches[ i ].isSourceResolved() )
            {
                switch ( type )
                {
                case 0:
                    visionDevice.removePatchToolNodes( patches[ i ].getPatchTool(), true );
                    break;
                default:
                    break;
                }
            }
        }
    }
    
    /**
     * Returns the name after afterName in the aggregate's list, or null to mean append. With [A,
     * B, C]: after B gives C, and after C gives null. An unknown name gives index -1 and so the
     * first entry, A, which puts new tools at the front; an empty list gives null.
     */
    final synchronized String getBeforeNameFromAfterName( AggregateTool vdcommAggregateTool, String afterName )
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        
        String[] toolNames = vdcommAggregateTool.getToolList( eth );
        VDIException.checkAndThrow( runnableRef_, eth );
        
        List<String> toolNameList = Arrays.asList( toolNames );
        int afterNameIndex = toolNameList.indexOf( afterName );
        int beforeNameIndex = afterNameIndex + 1;
        String beforeName = null;
        if ( beforeNameIndex < toolNames.length )
        {
            beforeName = toolNames[ beforeNameIndex ];
        }
        return beforeName;
    }
    
    /**
     * A Tool1 or RawTool1 loses its patches and its vdcomm tool. A Node1 loses its run aggregate,
     * which removeVdcommToolFromTask empties sub-tool by sub-tool first. The reference must be a
     * VDICache.VDICacheElement for the final cache removal.
     */
    synchronized void removeToolFromTask( ElementReference reference )
    {
        // Traverse children (bottom up) and remove them.
        
        Element element = reference.getElement();
        
        ElementReference[] childReferences = element.getChildReferences();
        for ( int i = 0 ; i < childReferences.length ; i++ )
        {
            removeToolFromTask( childReferences[ i ] );
        }
        
        if ( element instanceof Tool1 )
        {
            VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
            // Patches are found by program, task and element name, so the element's VDI name must
            // still match the stored patch addresses.
            String progName = getVisionProgram().getName();
            String taskName = getName();
            String toolName = element.getName();
            Tool vdcommTool = ( ( Tool1 ) element ).getVdcommBaseTool();
            
            // Always clean up patches first
            visionDevice.removeAllToolPatches( progName, taskName, toolName );
            
            removeVdcommToolFromTask( vdcommTool );
        }
        else if ( element instanceof RawTool1 )
        {
            VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
            String progName = getVisionProgram().getName();
            String taskName = getName();
            String toolName = element.getName();
            Tool vdcommTool = ( ( RawTool1 ) element ).getVdcommTool();
            
            // Always clean up patches first
            visionDevice.removeAllToolPatches( progName, taskName, toolName );
            
            removeVdcommToolFromTask( vdcommTool );
        }
        else if ( element instanceof Node1 )
        {
            Tool vdcommTool = ( ( Node1 ) element ).getVdcommRunTool();
            removeVdcommToolFromTask( vdcommTool );
        }
        
        // Always clean up cache last
        VDICache.removeCacheElement( (VDICache.VDICacheElement)reference );
    }
    
    /**
     * Only promoted ports may be renamed, since setPortName renames them through vdcomm's
     * renamePromotedPort.
     */
    protected boolean isPortNameSettable( String portName )
    {
        return promotedPorts_.containsKey( portName );
    }
    
    /**
     * Order: validate the name, rename in vdcomm, rename in the base element, move the map entry
     * to the new key with its "tool:port" value, then rewrite patch addresses. A vdcomm failure
     * throws before any local state changes.
     */
    protected synchronized void setPortName( String oldPortName, String newPortName )
      throws NotSettableException
    {
        checkPortName( newPortName );
        
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();

        ErrorTypeHolder eth = new ErrorTypeHolder();
        eth.value = vdcommTask_.renamePromotedPort( oldPortName, newPortName );
        VDIException.checkAndThrow( visionDevice, eth );
        
        super.setPortName( oldPortName, newPortName );
        
        // The entry is moved rather than re-read, so the map keeps its "tool:port" value without a
        // device refresh.
        String value = promotedPorts_.remove( oldPortName );
        promotedPorts_.put( newPortName, value );
        
        visionDevice.updatePatchPortNames( getVisionProgram().getName(), getName(), null, oldPortName, newPortName );
    }
    
    /**
     * A null or empty name fails with kFailed, and a name already used by a property fails with
     * kDuplicateName; both reach the caller as VDIExceptions from checkAndThrow.
     */
    protected void checkPortName( String newPortName )
    {
        if ( ( newPortName == null ) || ( newPortName.length() == 0 ) )
        {
            ErrorTypeHolder eth = new ErrorTypeHolder();
            eth.value = ErrorType.kFailed;
            VDIException.checkAndThrow( runnableRef_, eth );
        }
        if ( indexOfProperty( newPortName ) != -1 )
        {
            ErrorTypeHolder eth = new ErrorTypeHolder();
            eth.value = ErrorType.kDuplicateName;
            VDIException.checkAndThrow( runnableRef_, eth );
        }
    }
    
    protected synchronized boolean isPortPromoted( String portName )
    {
        return promotedPorts_.containsKey( portName );
    }
    
    /**
     * Patches to the port are removed first, passing null where a tool name goes as setPortName
     * does, and vdcomm then demotes the port.
     */
    protected synchronized void demotePort( String portName )
    	throws NotEnabledException
    {
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        visionDevice.removeAllPortPatches( getVisionProgram().getName(), getName(), null, portName );

        ErrorTypeHolder eth = new ErrorTypeHolder();
        eth.value = vdcommTask_.demotePort( portName );
        VDIException.checkAndThrow( visionDevice, eth );
        
        refreshAll(true);
    }
    
    /**
     * Reloads the task's settings from the device. The chunk version selects how the flavor is
     * found; then names, icon, full name, abort task, trigger events, snap method and run-on-load
     * are read. Promoted ports and child references are reloaded only when deviceStateChanged is
     * true.
     */
    protected synchronized void refreshImpl( boolean deviceStateChanged )
    {
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        ErrorTypeHolder eth = new ErrorTypeHolder();
        
        // Chunk version decides how the flavor is stored
        int version = visionDevice.readUserIntegerChunk( vdcommTask_, VERSION_CHUNK, 0 );
        
        // Any version other than 0, 1 or 2, for example 3, throws VDIIllegalVersionException
        // before any other field is read.
        switch ( version )
        {
        default:
        	throw new VDIIllegalVersionException();
        	
        case 0:
        case 1:
        	// Versions 0 and 1 give TASK_FLAVOR unless isCompositeTool is set, which gives 5, or 6
        	// when the deprecated flag is also set; a deprecated flag without the composite flag
        	// is ignored.
        	flavor_ = TASK_FLAVOR;
        	boolean isCompositeTool = visionDevice.readUserBooleanChunk( vdcommTask_, IS_COMPOSITE_TOOL_CHUNK, false );
        	boolean isCompositeToolDeprecated =  visionDevice.readUserBooleanChunk( vdcommTask_, IS_COMPOSITE_TOOL_DEPRECATED_CHUNK, false );
        	
        	if (isCompositeTool) {
	        	if (isCompositeToolDeprecated) {
	        		flavor_ = DEPRECATED_SMART_TOOL_FLAVOR;
	        	}
	        	else {
	        		flavor_ = SMART_TOOL_FLAVOR;
	        	}
        	}
        	
        	break;
        case 2:
        	// Version 2 reads the flavor integer, defaulting to TASK_FLAVOR when absent.
        	flavor_ = visionDevice.readUserIntegerChunk(vdcommTask_, TASK_FLAVOR_CHUNK, TASK_FLAVOR);
        	break;
        }

        compositeToolName_ = visionDevice.readUserStringChunk( vdcommTask_, COMPOSITE_TOOL_NAME_CHUNK );
        compositeToolGroup_ = visionDevice.readUserStringChunk( vdcommTask_, COMPOSITE_TOOL_GROUP_CHUNK );
        compositeToolIcon_ =
          visionDevice.readUserIconChunk( vdcommTask_, COMPOSITE_TOOL_ICON_CHUNK );
        compositeToolIconBytes_ = visionDevice.readUserByteChunk(vdcommTask_, COMPOSITE_TOOL_ICON_CHUNK);
        // The full name is re-read on every refresh, so a rename made through vdcomm is picked up
        // here.
        fullName_ = vdcommTask_.getFullName( eth );
        VDIException.checkAndThrow( visionDevice, eth );
        
        String[] vdcommEvents = vdcommTask_.getTriggerEventList( eth );
        VDIException.checkAndThrow( visionDevice, eth );
        
        String abortTaskName = vdcommTask_.getAbortTask( eth );
        VDIException.checkAndThrow( visionDevice, eth );

		if ( abortTaskName.length() == 0 )
        {
			abortTaskName = Localizer.getString( "None" ) ;
        }
        abortTask_ = new VTTask( abortTaskName );
        
        // The VTTriggerEvent is constructed with a different integer for each device kind, tested
        // in this order, before setAsVdcommEvents fills it; an unmatched device gets 0.
        if ( visionDevice.isMCamera() )
            triggerEvent_ = new VTTriggerEvent( 1 );
        else if ( visionDevice.isZanardiCamera() )
        	triggerEvent_ = new VTTriggerEvent( 2 );
        else if ( visionDevice.isPSeriesCamera() )
        	triggerEvent_ = new VTTriggerEvent( 4 );
        else if ( visionDevice.isEmulator() )
            triggerEvent_ = new VTTriggerEvent( 3 );
        else
            triggerEvent_ = new VTTriggerEvent( 0 );
        
        triggerEvent_.setAsVdcommEvents( vdcommEvents );
        
        boolean enableSnapMethod = false;
        // The same ImageInEvent test as in setTriggerEvent, so the snap method is enabled exactly
        // when the task has that event.
        for ( int i = 0 ; i < vdcommEvents.length ; i++ )
        {
            if ( vdcommEvents[ i ].equals( "ImageInEvent" ) )
            {
                enableSnapMethod = true;
                break;
            }
        }
        snapMethod_ = new SnapMethod( runnableRef_, enableSnapMethod );
        methodsImpl_ = new MethodReference[] { snapMethod_.getReference() };
        
        // runOnLoad_ is replaced with a new VTBoolean on each refresh, so earlier getRunOnLoad
        // results are not updated in place.
        boolean run = vdcommTask_.runOnLoad( eth );
        VDIException.checkAndThrow( visionDevice, eth );
        
        runOnLoad_ = new VTBoolean( run );
        
        if ( deviceStateChanged )
        {
            // Each promoted port string is split on ":", with the first part as the key and the
            // next two as the value; e.g. "P:T:X" maps "P" to "T:X". In and out ports share the
            // map, so a name present in both keeps the out port's value.
            promotedPorts_.clear();
            
            String[] inNames = vdcommTask_.getPromotedInPorts( eth );
            VDIException.checkAndThrow( visionDevice, eth );
            
            for ( int i = 0 ; i < inNames.length ; i++ )
            {
                String[] promotedPortStrings = inNames[ i ].split( "[:]" );
                promotedPorts_.put( promotedPortStrings[ 0 ], promotedPortStrings[ 1 ] + ":" + promotedPortStrings[ 2 ] );
            }
            
            String[] outNames = vdcommTask_.getPromotedOutPorts( eth );
            VDIException.checkAndThrow( visionDevice, eth );

            for ( int i = 0 ; i < outNames.length ; i++ )
            {
                String[] promotedPortStrings = outNames[ i ].split( "[:]" );
                promotedPorts_.put( promotedPortStrings[ 0 ], promotedPortStrings[ 1 ] + ":" + promotedPortStrings[ 2 ] );
            }
            
            // Child references are built from the run tool's top-level list, one per name and in
            // the same order.
            String[] childToolNames = vdcommRunTool_.getToolList( eth );
            VDIException.checkAndThrow( visionDevice, eth );

            VDIAddress thisAddress = runnableRef_.getAddress();
            // The array is replaced rather than edited, so an array handed out earlier by
            // getToolList keeps the old list.
            childrenImpl_ = new Runnable1.Reference[ childToolNames.length ];
            for ( int i = 0 ; i < childToolNames.length ; i++ )
            {
                VDIAddress toolAddress = new VDIAddress( thisAddress, thisAddress, childToolNames[ i ] );
                childrenImpl_[ i ] = Runnable1.Reference.getReferenceFor( toolAddress );
            }
        }
        // compositeToolType_ is rebuilt from this element for flavors 2 and 5 only.
        if ( isCompositeTool() )
        {
            compositeToolType_ = new CallTaskTool1.ToolType( this );
        }
    }
    
    /**
     * Patches come from the device, looked up by program and task name.
     */
    protected Runnable1.Patch[] refreshAllPatches()
    {
        VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        VisionProgram1 visionProgram = getVisionProgram();
        Runnable1.Patch[] patches = visionDevice.getAllPatchesForTask( visionProgram.getName(), getName(), false );
        return patches;
    }
    
    protected PropertyReference[] getPropertyReferencesImpl()
    {
        return propertiesImpl_;
    }
    
    protected MethodReference[] getMethodReferencesImpl()
    {
        return methodsImpl_;
    }
    
    protected ElementReference[] getChildReferencesImpl()
    {
        return childrenImpl_;
    }

    protected Task getVdcommTask()
    {
        return vdcommTask_;
    }

    /**
     * The vdcomm task itself serves as this runnable's vdcomm tool.
     */
    protected Tool getVdcommTool()
    {
        return vdcommTask_;
    }
    
    public AggregateTool getVdcommRunTool()
    {
        return vdcommRunTool_;
    }
    
    /**
     * Looks up each name returned by the task's getTools, in that order; the first failing lookup
     * throws.
     */
    public Tool[] getCurrentTools()
    {
        Tool[] tools = new Tool[ 0 ];

        ErrorTypeHolder eth = new ErrorTypeHolder();
        String[] toolNames = vdcommTask_.getTools( eth );
        VDIException.checkAndThrow( runnableRef_, eth );
        tools = new Tool[ toolNames.length ];
        for ( int i = 0 ; i < toolNames.length ; i++ ) 
        {
            Tool tool = vdcommTask_.getTool( toolNames[ i ], eth );
            VDIException.checkAndThrow( runnableRef_, eth );
            tools[ i ] = tool;
        }
        return tools;
    }

    /**
     * Returns the childrenImpl_ array itself, holding top-level tools only.
     */
    public Runnable1.Reference[] getToolList()
    {
        return childrenImpl_;
    }

    public Tool getTool( String toolName )
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        Tool tool = vdcommTask_.getTool( toolName, eth );
        VDIException.checkAndThrow( runnableRef_, eth );
        return tool;
    }

    /**
     * Breadth-first: the list is used as a queue, with children appended at the back and entries
     * taken from the front, so a Tool1 nearer the top wins over a deeper one of the same name.
     * Example: for [A, G], where G holds another tool named "A", the top-level A is returned.
     * Returns null when none matches.
     */
    Tool1 getTool1ByName( String toolName )
    {
        ArrayList<ElementReference> list = new ArrayList<ElementReference>();
        addChildRefsToList( this, list );
        return getTool1( list, toolName );
    }
    
    private void addChildRefsToList( Element element, ArrayList<ElementReference> list )
    {
        ElementReference[] refs = element.getChildReferences();
        for ( int i = 0 ; i < refs.length ; i++ )
        {
            list.add( refs[ i ] );
        }
    }
    
    private Tool1 getTool1( ArrayList<ElementReference> list, String toolName )
    {
        while ( ! list.isEmpty() )
        {
            ElementReference ref = list.remove( 0 );
            Element element = ref.getElement();
            if ( element instanceof Tool1 )
            {
                if ( toolName.equals( element.getName() ) )
                {
                    return ( Tool1 ) element;
                }
            }
            addChildRefsToList( element, list );
        }
        
        return null;
    }
    
    /**
     * The element parameter is reused as the loop variable; each child is added before its
     * descendants, giving pre-order.
     */
    private void addAllToolsToList( Element element, ArrayList<Tool1> list )
    {
        ElementReference[] childReferences = element.getChildReferences();
        for ( int i = 0 ; i < childReferences.length ; i++ )
        {
            element = childReferences[ i ].getElement();
            if ( element instanceof Tool1 )
            {
                list.add( ( Tool1 ) element );
            }
            
            addAllToolsToList( element, list );
        }
    }
    
    /**
     * Elements failing the first test are still added when their parent reference is a runnable
     * whose element is a GroupTool, whatever their type; recursion continues below every child
     * either way.
     */
    private void addAllNodesToList( Element element, ArrayList list )
    {
        ElementReference[] childReferences = element.getChildReferences();
        for ( int i = 0 ; i < childReferences.length ; i++ )
        {
            element = childReferences[ i ].getElement();
            // Hide private elements whose name contains ~, except children of a GroupTool
            if((element instanceof Tool1 || element instanceof Node1 || element instanceof GroupTool) && element.getName().indexOf("~") == -1) {
                list.add( element );
            }
            else
            {
                ElementReference parentRef  = childReferences[ i ].getParent();
                if ( parentRef instanceof Runnable1.Reference )
                {
                    Runnable1 runnableTool = ( ( Runnable1.Reference ) parentRef ).getRunnable();
                    if( runnableTool instanceof GroupTool )
                    {
                        list.add( element );
                    }
                }
            }
            
            addAllNodesToList( element, list );
        }
    }

    /**
     * Sub-tools of an aggregate are looked up in the task and removed first, recursively, then the
     * tool itself by name. The first failure throws and leaves the remaining tools in place.
     */
    private void removeVdcommToolFromTask( Tool vdcommTool )
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        
        if ( vdcommTool instanceof AggregateTool )
        {
            String[] subToolNames = ( ( AggregateTool ) vdcommTool ).getToolList( eth );
            VDIException.checkAndThrow( runnableRef_, eth );
            
            for ( int i = 0 ; i < subToolNames.length ; i++ )
            {
                Tool vdcommSubTool = vdcommTask_.getTool( subToolNames[ i ], eth );
                VDIException.checkAndThrow( runnableRef_, eth );
                
                removeVdcommToolFromTask( vdcommSubTool );
            }
        }
        
        String toolName = vdcommTool.getName( eth );
        VDIException.checkAndThrow( runnableRef_, eth );
        
        eth.value = vdcommTask_.removeTool( toolName );
        VDIException.checkAndThrow( runnableRef_, eth );
    }
    
    /**
     * Called before each setter writes chunks. Versions 0 and 1 are rewritten as version 2, with
     * taskFlavor set from the current flavor_ that refreshImpl derived from the old booleans; e.g.
     * a version 1 smart tool gets version 2 and flavor 5. Version 2 and any other value are left
     * alone.
     */
    private void upgradeChunks()
    {
    	VisionDevice1 visionDevice = runnableRef_.getVisionDevice();
        int version = visionDevice.readUserIntegerChunk( vdcommTask_, VERSION_CHUNK, 0 );
        
        switch ( version )
        {
        default:
        	break;
        	
        case 0:
        case 1:
        	// Ensure chunks follow latest chunk scheme.
        	visionDevice.writeUserIntegerChunk(vdcommTask_, VERSION_CHUNK, 2);
        	visionDevice.writeUserIntegerChunk(vdcommTask_, TASK_FLAVOR_CHUNK, flavor_);
        	break;
        }
    }
    
    /**
     * Property backed by the task's trigger event. Reads and writes go through getTriggerEvent and
     * setTriggerEvent, so a set updates vdcomm's event list and the snap method. A value that is
     * not a VTTriggerEvent fails with ClassCastException.
     */
    private class TriggerEventProperty extends VDIAbstractProperty
    {
        public TriggerEventProperty( ElementReference elementReference )
        {
            super( "Trigger Event", null, elementReference, VTTriggerEvent.getType(), true, true );
        }
        
        public Element getValue() throws NotGettableException
        {
            return getTriggerEvent();
        }
        
        public void setValue( Element value ) throws ClassCastException, NotSettableException
        {
            setTriggerEvent( ( VTTriggerEvent ) value );
        }
    }

    /**
     * Property for the abort task; setValue goes through setAbortTask, including its warning
     * dialog.
     */
    private class AbortTaskProperty extends VDIAbstractProperty
    {
        public AbortTaskProperty( ElementReference elementReference ) {
            super( "Abort Task", null, elementReference, VTTask.getType(), true, true );
        }
        
        public Element getValue() throws NotGettableException
        {
            return getAbortTask();
        }
        
        public void setValue( Element value ) throws ClassCastException, NotSettableException
        {
            setAbortTask( ( VTTask ) value );
        }
    }
    
    /**
     * Property for the run-on-load flag, writing through setRunOnLoad.
     */
    private class RunOnLoadProperty extends VDIAbstractProperty
    {
        public RunOnLoadProperty( ElementReference elementReference )
        {
            super( "Run On Load", null, elementReference, VTBoolean.getType(), true, true );
        }
        
        public Element getValue() throws NotGettableException
        {
            return getRunOnLoad();
        }
        
        public void setValue( Element value ) throws ClassCastException, NotSettableException
        {
            setRunOnLoad( ( VTBoolean ) value );
        }
    }

    /**
     * Method shown under the localized "Snap" name and enabled when the task's trigger events
     * include ImageInEvent; executing it captures images and then refreshes the runnable and its
     * ports.
     */
    public class SnapMethod extends VDIAbstractMethod
    {
        public SnapMethod( ElementReference elementReference, boolean enable )
        {
            super( Localizer.getString("Snap") , null, elementReference, enable, new VDINotificationEvent( 102, elementReference ) );
        }
        public void execute() throws NotEnabledException
        {
            snap();
            refreshRunnableAndPorts();
        }
    }
    
    public static class ToolType extends vdi.ToolType
    {
        public ToolType(
          String nameKey, String iconKey, vdm.ToolType toolType, String tooltip )
        {
            super( nameKey, iconKey, toolType, tooltip );
        }
        
        /**
         * Chooses the tool type for an existing vdcomm tool from its chunks. Versions 0 and 1 give
         * the smart tool type when isCompositeTool is set; version 2 maps the flavor to the
         * subtask, composite or smart type; anything else keeps this type.
         */
        vdi.ToolType getSubType( VisionDevice1 visionDevice, Tool vdcommTool )
        {
        	
        	ToolType toolType = this;
            int version = visionDevice.readUserIntegerChunk( vdcommTool, VERSION_CHUNK, 0 );
            switch ( version )
            {
            default:
            	break; // Assume base tool
            	
            case 0:
            case 1:
            	
            	boolean isCompositeTool = visionDevice.readUserBooleanChunk( vdcommTool, IS_COMPOSITE_TOOL_CHUNK, false );
            	if (isCompositeTool) {
            		toolType = SmartToolType.getSmartToolType();
            	}
            	
            	break;
            	
            case 2:
            	
            	// A missing flavor chunk reads as 0, which falls to the default case and keeps
            	// this type.
            	int flavor = visionDevice.readUserIntegerChunk( vdcommTool, TASK_FLAVOR_CHUNK, 0 );
            	switch (flavor) {
            	case SUB_TASK_FLAVOR:
            		toolType = SubTaskToolType.getSubTaskToolType();
            		break;
            		
            	case COMPOSITE_TOOL_FLAVOR:
            	case DEPRECATED_COMPOSITE_TOOL_FLAVOR:
            		toolType = CompositeToolType.getCompositeToolType();
            		break;
            		
            	case SMART_TOOL_FLAVOR:
            	case DEPRECATED_SMART_TOOL_FLAVOR:
            		toolType = SmartToolType.getSmartToolType();
            		break;
            		
            	default:
            		break;
            	}
            	
            	break;
           }
           
           return toolType;
        }
        
        /**
         * The address's parent must be a vision program address. The task is created in that
         * program's inspection app, given an aggregate run tool named TASK_RUN_TOOL, and stamped
         * with version and flavor chunks through writeTaskChunks, which subclasses override. Each
         * step throws on failure, leaving earlier steps done.
         */
        Tool createNewTool( VisionDevice1 visionDevice, VDIAddress address )
        {
            ErrorTypeHolder eth = new ErrorTypeHolder();

            VisionProgram1.Reference visionProgramReference =
              VisionProgram1.Reference.getReferenceFor( address.getParentAddress() );
            VisionProgram1 visionProgram = visionProgramReference.getVisionProgram();
            InspectionApp inspectionApp = visionProgram.getInspectionApp();
            Task vdcommTask = inspectionApp.createTask( address.getName(), eth );
            VDIException.checkAndThrow( visionDevice, eth );
            
            // The run tool must exist before setRunTool names it, and the Task1 constructor later
            // finds it through getRunTool.
            vdcommTask.createAggregateTool( TASK_RUN_TOOL, eth );
            VDIException.checkAndThrow( visionDevice, eth );
            
            eth.value = vdcommTask.setRunTool( TASK_RUN_TOOL );
            VDIException.checkAndThrow( visionDevice, eth );
            
            writeTaskChunks( visionDevice, vdcommTask );
            
            return vdcommTask;
        }
        
        /**
         * New tasks start at CURRENT_VERSION, so upgradeChunks has nothing to do for them;
         * subclasses write their own flavor instead of TASK_FLAVOR.
         */
        protected void writeTaskChunks( VisionDevice1 visionDevice, Task vdcommTask )
        {
        	visionDevice.writeUserIntegerChunk(vdcommTask, VERSION_CHUNK, CURRENT_VERSION);
        	visionDevice.writeUserIntegerChunk(vdcommTask, TASK_FLAVOR_CHUNK, TASK_FLAVOR);
        }
        
        /**
         * References that are not a Task1.Reference yield null.
         */
        Runnable1 createTool1( Runnable1.Reference reference, Task vdcommTask, Tool vdcommTool )
        {
            if ( reference instanceof Task1.Reference )
            {
                return new Task1( ( Task1.Reference ) reference, this, vdcommTask );
            }
            return null;
        }
    }
    
    /**
     * Type used for subtasks; one instance is created on the first request and reused, and its
     * chunks mark new tasks with SUB_TASK_FLAVOR.
     */
    public static class SubTaskToolType extends ToolType
    {
        private static SubTaskToolType subTaskToolType_;
        
        private SubTaskToolType()
        {
            super(
              "Subtask", "images/Task.png", vdm.ToolType.kTask, "" );
        }
        
        static SubTaskToolType getSubTaskToolType()
        {
            if ( subTaskToolType_ == null )
            {
                subTaskToolType_ = new SubTaskToolType();
            }
            
            return subTaskToolType_;
        }
        
        protected void writeTaskChunks( VisionDevice1 visionDevice, Task vdcommTask )
        {
        	visionDevice.writeUserIntegerChunk(vdcommTask, VERSION_CHUNK, CURRENT_VERSION);
        	visionDevice.writeUserIntegerChunk(vdcommTask, TASK_FLAVOR_CHUNK, SUB_TASK_FLAVOR);
        }
    }
    
    /**
     * Type used for composite tools; created on first request, reused afterwards, and writing
     * COMPOSITE_TOOL_FLAVOR into new tasks.
     */
    public static class CompositeToolType extends ToolType
    {
        private static CompositeToolType compositeToolType_;
        
        private CompositeToolType()
        {
            super(
              "Composite Tool", "images/Task.png", vdm.ToolType.kTask, "" );
        }
        
        static CompositeToolType getCompositeToolType()
        {
            if ( compositeToolType_ == null )
            {
                compositeToolType_ = new CompositeToolType();
            }
            
            return compositeToolType_;
        }
        
        protected void writeTaskChunks( VisionDevice1 visionDevice, Task vdcommTask )
        {
        	visionDevice.writeUserIntegerChunk(vdcommTask, VERSION_CHUNK, CURRENT_VERSION);
        	visionDevice.writeUserIntegerChunk(vdcommTask, TASK_FLAVOR_CHUNK, COMPOSITE_TOOL_FLAVOR);
        }
    }
    
    /**
     * Type used for smart tools, the flavor setCompositeTool(true) selects; created on first
     * request and writing SMART_TOOL_FLAVOR into new tasks.
     */
    public static class SmartToolType extends ToolType
    {
        private static SmartToolType smartToolType_;
        
        private SmartToolType()
        {
            super(
              "Smart Tool", "images/Task.png", vdm.ToolType.kTask, "" );
        }
        
        static SmartToolType getSmartToolType()
        {
            if (smartToolType_ == null)
            {
            	smartToolType_ = new SmartToolType();
            }
            
            return smartToolType_;
        }
        
        protected void writeTaskChunks( VisionDevice1 visionDevice, Task vdcommTask )
        {
        	visionDevice.writeUserIntegerChunk(vdcommTask, VERSION_CHUNK, CURRENT_VERSION);
        	visionDevice.writeUserIntegerChunk(vdcommTask, TASK_FLAVOR_CHUNK, SMART_TOOL_FLAVOR);
        }
    }
    
    /**
     * Cached reference for a task element, keyed by its VDI address.
     */
    public static class Reference extends Runnable1.Reference
    {
        protected Reference( VDIAddress address )
        {
            super( address );
        }
        
        /**
         * Returns the runnable when it is a Task1; otherwise it returns the owner reference's
         * task.
         */
        public Task1 getTask()
        {
            Task1 task = null;

            Runnable1 runnable  = getRunnable();
            if ( runnable instanceof Task1)
            {
                task = ( Task1 ) runnable;
            }
            else {
                task = owner_.getTask();
            }
            	
            return task;
        }
    
        /**
         * A parent that is not a VisionProgram1.Reference, or any other exception, is printed to
         * standard output and gives null.
         */
        public VisionProgram1 getVisionProgram()
        {
            try
            {
                VisionProgram1.Reference visionProgramReference =
                  ( VisionProgram1.Reference ) getParent();
                return visionProgramReference.getVisionProgram();
            }
            catch ( Exception ex )
            {
                System.out.println( ex.toString() );
            }
            
            return null;
        }
        
        /**
         * The vdcomm task is created before the reference is fetched, so the reference's element
         * can be built from the new task.
         */
        public static Task1.Reference createNewRunnable
          ( VisionDevice1 visionDevice, VDIAddress parentAddress,
            VDIAddress ownerAddress, vdi.ToolType toolType, String name )
        {
            VDIAddress address = new VDIAddress( parentAddress, ownerAddress, name );
            toolType.createNewTool( visionDevice, address );
            return getReferenceFor( address );
        }
        
        /**
         * The task name is the second dot part of the full name; e.g. "Line.Inspect" gives
         * "Inspect". The address has the program as parent and a null owner.
         */
        static Task1.Reference getTaskReferenceFor( VisionDevice1 visionDevice, String vdcommFullTaskName )
        {
            synchronized ( VDICache.getVDICache() )
            {
                String[] vdcommNameComponents = vdcommFullTaskName.split( "[.]" );
                String taskName = vdcommNameComponents[ 1 ];

                VisionProgram1.Reference visionProgramReference =
                  VisionProgram1.Reference.getVisionProgramReferenceFor(
                  visionDevice, vdcommFullTaskName );
                VDIAddress taskAddress = new VDIAddress( visionProgramReference.getAddress(), null, taskName );
                return getReferenceFor( taskAddress );
            }
            
            
        }
        
        /**
         * Lookup and creation happen under the cache lock, so concurrent callers for one address
         * share one reference. An address already cached under another reference class fails the
         * cast.
         */
        public static Task1.Reference getReferenceFor( VDIAddress address )
        {
            synchronized ( VDICache.getVDICache() )
            {
                Task1.Reference reference = ( Task1.Reference ) VDICache.getCacheElement( address );
                if ( reference == null )
                {
                    reference = new Task1.Reference( address );
                    VDICache.addCacheElement( reference );
                }
                return reference;
            }
        }

    }
    
    /**
     * Part fail settings kept in the task's taskChunk string: an optional port path and two border
     * flags, parsed by create and rebuilt by getChunkString.
     */
    public class TaskChunk
    {
    	/**
    	 * Set from the parsed string; versionToSave_ is what getChunkString writes, whatever
    	 * version was read.
    	 */
    	protected int version_ = 1;
    	
    	private int versionToSave_ = 2;
    	
        // Fully resolved part fail port.
        // There is no tool information if the port is a task port
        private String partFailPortProgramName_;
        private String partFailPortTaskName_;
        private String partFailPortToolName_;
        private String partFailPortName_;
        /**
         * Defaults to false when no chunk string is given, but create sets it to true before
         * parsing, so a parsed chunk without border flags shows the border.
         */
        private boolean partFailShowBorder_;
        private boolean partFailShowFailBorder_ = true;
        private StringTokenizer strTok_;
        private boolean chunkDataCreated_;         
    	
		/**
		 * A null string skips create, leaving the field initial values in place and
		 * doesChunkDataExist false.
		 */
		TaskChunk( String chunkString )
		{
			if ( chunkString != null )
			{
				create( chunkString );
			}
		}
		
		//Public APIs ***************************************************
		// Returns the part fail port full name only if the port still
		// exists, otherwise null.
		public String getValidPartFailPortFullname()
		{
			// Finds the named program, then its Task1 child with the stored task name, then checks
			// the port name among the tool's or the task's inputs and outputs. The result is
			// "prog.task.tool:port" or "prog.task:port", e.g. "P.T.Blob:Fail", and null if any
			// step fails.
			String fullname = null;
            if ( partFailPortProgramName_ != null )
            {
                Task1 foundTask = null;
                VisionDevice1 visionDevice  = runnableRef_.getVisionDevice();
				VisionProgram1.Reference progRef =
					visionDevice.getProgramReference( partFailPortProgramName_ );
				if ( progRef != null )
				{
					// Tasks are matched by name among the program's child references; the first
					// Task1 with that name is used.
					ElementReference[] taskRefs = progRef.getVisionProgram().getChildReferences();
					for ( int i = 0; i < taskRefs.length ; i++ )
					{
						if ( taskRefs[ i ] != null )
						{
							Element element = taskRefs[ i ].getElement();
							if ( element instanceof Task1 )
							{
								Task1 task1 = ( Task1 ) element;
								if(task1.getName().equals( partFailPortTaskName_ ))
								{
									foundTask = task1;
									break;
								}
							}
						}
					}
				}
				// A stored tool name marks a tool port; without one, the port is looked up on the
				// task itself.
				if ( partFailPortToolName_ != null && foundTask != null) // tool port
                {
	                ErrorTypeHolder eth = new ErrorTypeHolder();
		            Tool tool = foundTask.getVdcommTask().getTool( partFailPortToolName_, eth );
		            if (ErrorChecker.isOK(eth) )
		            {
                		PortDescription[] props = tool.getInputsAndOutputs(eth);
                		if (ErrorChecker.isOK( eth ))
                		{
                    		for (int i=0;i < props.length ; i++ )
                    		{
                    			if (props[i].getName().equals( partFailPortName_ ))
                    			{
                    				fullname = partFailPortProgramName_ + "." + partFailPortTaskName_ + "." + partFailPortToolName_ + ":" + partFailPortName_;
                    				break;
                    			}
                    		}
                		}
		            }
                }
                else if ( foundTask != null)// task port
                {
                    ErrorTypeHolder eth = new ErrorTypeHolder();
            		PortDescription[] props = foundTask.getVdcommTask().getInputsAndOutputs(eth);
            		if (ErrorChecker.isOK( eth ))
            		{
                		for (int i=0;i < props.length ; i++ )
                		{
                			if (props[i].getName().equals( partFailPortName_ ))
                			{
                				fullname = partFailPortProgramName_ + "." + partFailPortTaskName_ + ":" + partFailPortName_;
                				break;
                			}
                		}
            		}
                }
            }
			return fullname;
		}
		
		// The string is the port full name.
		// The boolean is true if the full name corresponds to a fully
		// validated set of vdm entities (program, task, maybe tool, port).
		// If the port is not valid, the stored names are still returned.
		public StringAndBoolean getPartFailPortFullnameAndValid()
		{
			// Runs the same search, but when validation fails the stored names are joined the same
			// way with valid false. With no stored program, the result is a null string and false.
			String fullname = null;
			boolean valid = false;
            if ( partFailPortProgramName_ != null )
            {
                Task1 foundTask = null;
                VisionDevice1 visionDevice  = runnableRef_.getVisionDevice();
				VisionProgram1.Reference progRef =
					visionDevice.getProgramReference( partFailPortProgramName_ );
				if ( progRef != null )
				{
					ElementReference[] taskRefs = progRef.getVisionProgram().getChildReferences();
					for ( int i = 0; i < taskRefs.length ; i++ )
					{
						if ( taskRefs[ i ] != null )
						{
							Element element = taskRefs[ i ].getElement();
							if ( element instanceof Task1 )
							{
								Task1 task1 = ( Task1 ) element;
								if(task1.getName().equals( partFailPortTaskName_ ))
								{
									foundTask = task1;
									break;
								}
							}
						}
					}
				}
				if ( partFailPortToolName_ != null && foundTask != null ) // port belongs to tool
                {
	                ErrorTypeHolder eth = new ErrorTypeHolder();
		            Tool tool = foundTask.getVdcommTask().getTool( partFailPortToolName_, eth );
		            if (ErrorChecker.isOK(eth) )
		            {
                		PortDescription[] props = tool.getInputsAndOutputs(eth);
                		if (ErrorChecker.isOK( eth ))
                		{
                    		for (int i=0;i < props.length ; i++ )
                    		{
                    			if (props[i].getName().equals( partFailPortName_ ))
                    			{
                    				fullname = partFailPortProgramName_ + "." + partFailPortTaskName_ + "." + partFailPortToolName_ + ":" + partFailPortName_;
                    				valid = true;
                    				break;
                    			}
                    		}
                		}
		            }
                }
                else if ( foundTask != null) // Task port
                {
                    ErrorTypeHolder eth = new ErrorTypeHolder();
            		PortDescription[] props = foundTask.getVdcommTask().getInputsAndOutputs(eth);
            		if (ErrorChecker.isOK( eth ))
            		{
                		for (int i=0;i < props.length ; i++ )
                		{
                			if (props[i].getName().equals( partFailPortName_ ))
                			{
                				fullname = partFailPortProgramName_ + "." + partFailPortTaskName_ + ":" + partFailPortName_;
                				valid = true;
                				break;
                			}
                		}
            		}
                }
                // Reached only when the search failed, so these names come from the chunk as
                // stored, even if the program, task or port no longer exists.
                if ( fullname == null) // just return what is in the chunks
                {
                	if ( partFailPortToolName_ != null)
                	{
                	    fullname = partFailPortProgramName_ + "." + partFailPortTaskName_ + "." + partFailPortToolName_ + ":" + partFailPortName_;
                	}
                	else
                	{
                	    fullname = partFailPortProgramName_ + "." + partFailPortTaskName_ + ":" + partFailPortName_;
                	}
                }

            }
			return new StringAndBoolean(fullname, valid);
		}
		
	    /**
	     * A null address clears all four names, which getChunkString then writes as a chunk
	     * without a port path.
	     */
	    public void setPartFailPort(VTPortAddress portAddress )
	    {
	    	if ( portAddress != null)
	    	{
		    	partFailPortProgramName_ = portAddress.getVisionProgramName();
		    	partFailPortTaskName_ = portAddress.getTaskName();
		    	partFailPortToolName_ = portAddress.getToolName();
		    	partFailPortName_ = portAddress.getPortName();
	    	}
	    	else
	    	{
		    	partFailPortProgramName_ = null;
		    	partFailPortTaskName_ = null;
		    	partFailPortToolName_ = null;
		    	partFailPortName_ = null;
	    	}
	    	// writeTaskChunk serialises the task's cached taskChunk_, which is this object when it
	    	// came from getTaskChunk.
	    	writeTaskChunk(); // Always write the chunk!
	    }
	    
	    public boolean getPartFailShowBorder()
	    {
	    	return partFailShowBorder_;
	    }
	    
	    public void setPartFailShowBorder(boolean show )
	    {
	    	partFailShowBorder_ = show;
	    	writeTaskChunk(); // Always write the chunk!
	    }

	    public boolean getPartFailShowFailBorder()
	    {
	    	return partFailShowFailBorder_;
	    }
	    
	    public void setPartFailShowFailBorder(boolean showFail )
	    {
	    	partFailShowFailBorder_ = showFail;
	    	writeTaskChunk(); // Always write the chunk!
	    }

		// Protected *****************************************
	    protected void create(String chunkString)
		{

	    	// Clear/init the chunk data just in case a parsing error occurs 
	    	partFailPortProgramName_ = null;  // null indicates no port defined
	    	partFailPortTaskName_ = null;
	    	partFailPortToolName_ = null;
	    	partFailPortName_ = null;
	    	// Both border flags default to true here, before parsing may override them.
	    	partFailShowBorder_ = true;
	    	partFailShowFailBorder_ = true;
	    	if (chunkString != null) {
	    		chunkDataCreated_ = true;

	    		// First check for version marker, indicating string may hold portPath
				boolean retrievedParts = false;
				String[] result;
				// Worked cases: "2::P.T.Blob.Fail::true::false" yields a tool port with the border
				// shown and the fail border hidden; "2::P.T.Fail::true::true" yields a task port;
				// "2::false::true" yields no port, border false and fail border true.
				result = chunkString.split("::");
				if (result.length > 0 ) {
							// Version 1 of the chunk puts the version number in front of
							// the optional port path and the border boolean.
							// Version 2 adds partFailShowFailBorder_ as the last token (defaults to true).
					Integer version = new Integer(result[0]);
					// A first field that is not an integer makes the Integer constructor throw
					// NumberFormatException out of create, after the defaults above have been set.
					version_ = version;
					if (result.length > 1 && version_ >= 1) {
						String path = result[1];
						StringTokenizer st = new StringTokenizer(path, ".");
						int numParts = st.countTokens();
						// A second field with more than one dot part is a port path: three parts
						// are program, task and port, while four or more are program, task, tool
						// and port, with extra parts ignored. A single part is read as the border
						// flag.
						if (numParts > 1) {
							if (st.hasMoreTokens())
								partFailPortProgramName_ = st.nextToken().trim();
							if (st.hasMoreTokens())
								partFailPortTaskName_  = st.nextToken().trim();
							if (numParts > 3) {
								if (st.hasMoreTokens())
									partFailPortToolName_  = st.nextToken().trim();
								if (st.hasMoreTokens())
									partFailPortName_ = st.nextToken().trim();
							}
							else {
								if (st.hasMoreTokens())
								partFailPortName_ = st.nextToken().trim();
							}
							
						}
						else {
							// Boolean parsing gives true only for "true", ignoring case, so any
							// other text reads as false.
							Boolean displayed = new Boolean(result[1]);
							partFailShowBorder_ = displayed;
							if (version_ > 1 && result.length > 2) {
								Boolean fail = new Boolean(result[2]);
								partFailShowFailBorder_ = fail;
							}
							retrievedParts = true;
						}
					}
					// After a port path, the flags sit one field later, at indices 2 and 3,
					// instead of 1 and 2.
					if (retrievedParts == false) { // there were not complete port path parts
						// however, should still retrieve booleans.
						if (result.length > 2 && version_ >= 1) {
							Boolean displayed = new Boolean(result[2]);
							partFailShowBorder_ = displayed;							
						}
						if (result.length > 3 && version_ > 1) {
							Boolean displayed = new Boolean(result[3]);
							partFailShowFailBorder_ = displayed;							
						}
					}
	    		}
			}
		}

	    protected StringTokenizer getStringTokenizer()
	    {
	    	return strTok_;
	    }
	    
		public String getChunkString()
		{
			// Format: <version>::[<port path>::]<show border>::<show fail border>
			Integer version = new Integer(versionToSave_);  // Always will be save as current version.
			// Example: program "P", task "T", no tool, port "Fail", and flags true and false give
			// "2::P.T.Fail::true::false"; with no program the path is left out, as in
			// "2::true::true". create reads both forms back.
			StringBuilder sb = new StringBuilder(version.toString());
			sb.append("::");
			if (partFailPortProgramName_ != null) {
				sb.append(partFailPortProgramName_);
				sb.append(".");
				sb.append(partFailPortTaskName_);
				if (partFailPortToolName_ != null) {
					sb.append(".");
					sb.append(partFailPortToolName_);
				}
				sb.append(".");
				sb.append(partFailPortName_);
				sb.append("::");
			}
			sb.append(partFailShowBorder_);
			sb.append("::");
			sb.append(partFailShowFailBorder_);
			return sb.toString();
		}
		
	    byte [] getChunkBytes()
	    {
	        // Starts as an empty array, returned only if the string is null; otherwise the UTF-8
	        // bytes are used, with the platform default encoding as fallback.
	        byte [] chunkBytes = {};
	        
	        String chunkString = getChunkString();
	        if ( chunkString != null )
	        {
	            try
	            {
	                chunkBytes = chunkString.getBytes("UTF-8");
	            }
	            catch (UnsupportedEncodingException ex)
	            {
	            	ex.printStackTrace();
	                chunkBytes = chunkString.getBytes();
	            }
	        }
	        return chunkBytes;
	    }
	    
	    // True once chunk data has been parsed from a stored string
	    public boolean doesChunkDataExist() 
	    {
	    	// False when the task had no stored chunk string, and it stays false after the setters
	    	// write a chunk through this instance.
	    	return chunkDataCreated_;
	    }
	}
	
	/**
	 * Pairs a part fail port name with whether it was validated, as returned by
	 * getPartFailPortFullnameAndValid.
	 */
	public class StringAndBoolean
	{
		String string_;
		boolean boolval_;
		
		StringAndBoolean(String string, boolean boolval) 
		{
			string_ = string;
			boolval_ = boolval;
		}
		public String getString()
		{
			return string_;
		}
		public boolean getBoolean()
		{
			return boolval_;
		}
	}
}
