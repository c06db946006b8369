package talralin;

import java.util.Hashtable;

import vdcomm.InspectionApp;
import vdcomm.Task;
import vdcomm.TaskManager;
import vdcomm.Tool;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/** 
 * This is a Impact specific table that matches application names to their 
 * InspectionApp objects. It also matches their task names to Task objects and
 * finally there names to their Tool objects. 
 */
class PatchObjectMap extends Hashtable<String, Object>
{
  //The TaskManager object from VDComm
  private TaskManager taskMgr_;
  
  //An error type holder for putting information into
  private ErrorTypeHolder eh_;
  
  /**
   * The constructor, taking the task manager used for lookups
   */
  PatchObjectMap(TaskManager taskMgr)
  {
    //std constructors
    super();
    
    // Caches apps, tasks and tools in one table, keyed by "app", "app.task" and "app.task.tool".
    taskMgr_ = taskMgr;
    // One holder is reused by every lookup, so its value reflects only the latest call.
    eh_ = new ErrorTypeHolder();
  }
 
  /**
   * Get the application by looking up by its name
   * 
   * @param appName app name
   */
  InspectionApp getInspectionApp(String appName)
  {
    // Hashtable rejects null keys, so appName must not be null.
    InspectionApp app = (InspectionApp)get(appName);
    
    if (app == null)
    {
      app = taskMgr_.getInspectionApp(appName, eh_);
     
      // Only successful lookups are cached; a failed name is asked for again on the next call.
      if (eh_.value.equals(ErrorType.kOk))
      {
        //adds the app to our table of objects
        putInspectionApp(appName, app);
      }
      else
      {
        app = null;
      }
    }
    return app;
  }

  /**
   * Put an application object into the table
   * 
   * @param appName the application's name
   * @param app the application object
   */
  private void putInspectionApp(String appName, InspectionApp app)
  {
    put(appName, app);
  }
 
  
  /**
   * Get a task by specify the specific app name to look in
   * 
   * @param appName
   * @param taskName
   */
  Task getTask(String appName, String taskName)
  {
    // For app "Inspect" and task "Find" the key is "Inspect.Find".
    StringBuilder sb = new StringBuilder();
    sb.append(appName);
    sb.append(".");
    sb.append(taskName);
    
    Task task = (Task)get(sb.toString());
    
    if (task == null)
    {
      // The app also comes through the cache, so resolving a task may cache its app as well.
      InspectionApp app = getInspectionApp(appName);
      
      if (app != null)
      {
        //Try to get the Task
        task = app.getTask(taskName, eh_);
        
        if (eh_.value.equals(ErrorType.kOk))
        {
          putTask(appName, taskName, task);
        }
        else
        {
          task = null;
        }
      }
    }
    
    return task;
  }
 
  
  /**
   * Put a stored task into the table
   * 
   * @param appName the application name where the task resides
   * @param taskName the task name
   * @param task the task to store
   */
  private void putTask(String appName, String taskName, Task task)
  {
    StringBuilder sb = new StringBuilder();
    sb.append(appName);
    sb.append(".");
    sb.append(taskName);
    put(sb.toString(), task);
  }
  
  
  /**
   * Get a tool in a given task of a give app name
   * 
   * @param appName application name
   * @param taskName name of the task to look in
   * @param toolName name of the tool to look for
   * @return Tool the request tool or null
   */
  Tool getTool(String appName, String taskName, String toolName)
  {
    // For app "Inspect", task "Find" and tool "Blob" the key is "Inspect.Find.Blob".
    StringBuilder sb = new StringBuilder();
    sb.append(appName);
    sb.append(".");
    sb.append(taskName);
    sb.append(".");
    sb.append(toolName);
    
    Tool tool = (Tool)get(sb.toString()); 
    
    if (tool == null)
    {
      // A missing task or app gives a null tool without asking the device.
      Task task = getTask(appName, taskName);
      if (task != null)
      {
        //Try to get the Tool
        tool = task.getTool(toolName, eh_);
        
        if (eh_.value.equals(ErrorType.kOk))
        {
          putTool(appName, taskName, toolName, tool);
        }
        else
        {
          tool = null;
        }
      }
    }
    
    return tool;
  }
  
  
  /**
   * Put a stored tool into the table
   * 
   * @param appName the application name where the task resides
   * @param taskName the task name where the tool resides
   * @param toolName the tool name
   * @param tool the stored tool to retain in the hash table
   */
  private void putTool(String appName, String taskName, String toolName, Tool tool)
  {
    StringBuilder sb = new StringBuilder();
    sb.append(appName);
    sb.append(".");
    sb.append(taskName);
    sb.append(".");
    sb.append(toolName);
    put(sb.toString(), tool);
  }
}
