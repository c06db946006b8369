/*
 * Acts as the single handler to which ErrorFunnel reports CORBA communication errors, and keeps
 * the registered ErrorHandlerClient objects in step with the link to each VDM address. A
 * COMM_FAILURE with a non-zero status blocks traffic to that address and schedules a one-shot
 * probe three seconds later. The probe sends one get-data command through the address's
 * TaskManager, then on the Swing event thread records status 0 or 2 with Orb and calls
 * actionPerformed, which unblocks the address and reestablishes or abandons the matching clients.
 * A TRANSIENT error with status 2 abandons clients at once, and a closed connection runs its own
 * probe before reestablishing. timerTasks_ keeps at most one pending probe per address.
 */
package cpm;

import common.ConsoleUtils;

import talralin.ImpactConnector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.TRANSIENT;

import vdcomm.BatchCommand;
import vdcomm.DefaultErrorHandler;
import vdcomm.ErrorFunnel;
import vdcomm.ErrorHandlerClient;
import vdcomm.Orb;
import vdcomm.TaskManager;

import vdm.DataType;
import vdm.ErrorType;

/**
 * Attempts to handle communication errors
 */
public class ErrorHandler
   extends DefaultErrorHandler
   implements ActionListener
{
   /**
    * Constructor
    */
   private ErrorHandler()
   {
      // Registering in the constructor means the funnel routes errors here from the first call to
      // get(); the null argument is passed as is to ErrorFunnel.getInstance.
      ErrorFunnel ef = ErrorFunnel.getInstance(null); 
      ef.setHandler(this);    
      timerTasks_ = new Hashtable<String, RestoreCommTimerTask_>();
   }

   /**
    * Get singleton instance
    */
   public static ErrorHandler get()
   {
      // The instance is created on the first call and reused after that, so the funnel
      // registration in the constructor happens once.
      if (instance_ == null)
      {
         instance_ = new ErrorHandler();
      }

      return instance_;
   }
   
   /**
    * Handles an unexpected connection close event by attempting
    * to reestablish the connection.
    *
    * @see ErrorHandlerClient#reestablishConnection
    *
    * @param remoteIPAddress
    * @param remotePort
    * @param localIPAddress
    * @param localPort  
    */
   public void connectionClosed(String remoteIPAddress, 
                                int remotePort, 
                                String localIPAddress,
                                int localPort)
   {
      // The key joins the remote address and port with a colon; for example, "host" and 4000 give
      // "host:4000". findTaskManager and the client loop below compare this whole string with each
      // client's VDM address.
      final StringBuilder sb = new StringBuilder(remoteIPAddress);
      sb.append(":");
      sb.append(Integer.toString(remotePort));
      final String addr = sb.toString();
      System.out.println("connectionClosed() - " + addr);      

      // The wait display is switched off in the finally block of the queued task, so it stays up
      // until the probe has finished on the event thread, even if the probe throws.
      StaticUtilities.showWaitDisplay(true);
      SwingUtilities.invokeLater(new Runnable()
         {          
            public void run()
            { 
               try
               {
                  TaskManager taskMan = findTaskManager(addr);
                  // If no client with this address has a TaskManager, nothing is sent and no
                  // client is touched.
                  if (taskMan != null)
                  {
                     // The probe is a single get-data request for an integer value; only the
                     // returned ErrorType is used, and kOk is taken as proof that the link works.
                     BatchCommand batch = new BatchCommand();
                     String patchPath = "Vision System.System:CPU Temperature";
                     DataType dataType = DataType.kInteger;
                     batch.addGetDataCommand(patchPath, dataType);                  
                     ErrorType et = taskMan.executeCommands(batch, false); 
            
                     Iterator<ErrorHandlerClient> iter = getClients();
                     while (iter.hasNext())
                     {
                        ErrorHandlerClient ehc = iter.next();
                        String vdmaddr = ehc.getVdmAddress();
                        if (addr.equals(vdmaddr))
                        {
                           // Clients are reestablished only on a kOk result; any other result
                           // leaves them unchanged, and nothing else is done here.
                           if (ErrorType.kOk == et)
                           { 
                              System.out.println("connectionClosed(), reestablishConnection() - " + addr);                                
                              ehc.reestablishConnection();
                           }
                        }
                     }
                  }
               }
               catch (Exception ex)
               {
                  System.out.println(ex.toString());
               }
               finally
               {         
                  StaticUtilities.showWaitDisplay(false);         
               }               
            } 
         });         
   }

   /**
    * Find a TaskManager for a VDM IP address
    *
    * @param address VDM IP address
    */
   private TaskManager findTaskManager(String address)
   {
     // Returns the TaskManager of the first client whose VDM address matches and whose TaskManager
     // is non-null, skipping matching clients that have none. Returns null when no client
     // qualifies.
     TaskManager taskMan = null;

     Iterator<ErrorHandlerClient> iter = getClients();
     while (iter.hasNext())
     {
       ErrorHandlerClient ehc = iter.next();
       String vdmaddr = ehc.getVdmAddress();
       if (vdmaddr != null && address.equals(vdmaddr))
       {
         taskMan = ehc.getTaskManager();
         if (taskMan != null)
         {
           break;
         }
       }
     }

     return taskMan;
   }

   /**
    * Handles the result of a communication restore attempt
    * 
    * @param e action event      
    */
   public void actionPerformed(ActionEvent e)
   {
      // The action command carries the VDM address, and the event id carries the outcome: 0 after
      // a successful probe, 2 after a failed one.
      String address = e.getActionCommand(); 
      // Removing the entry lets a later COMM_FAILURE on this address schedule a new probe; the
      // address is unblocked whatever the outcome.
      timerTasks_.remove(address);

      ImpactConnector.unblockEverythingOnVdmAddress(address);

      int id = e.getID();

      if (id == 2)
      {
         Notifier.getInstance().fireNotification(81, this, address);
      }

      ConsoleUtils utils = ConsoleUtils.getInstance();

      Iterator<ErrorHandlerClient> iter = getClients();
      while (iter.hasNext())
      {
         ErrorHandlerClient ehc = iter.next();

         String vdmaddr = ehc.getVdmAddress();

         if (id == 0)
         {
            // On success, clients on the probed address are reestablished, and so is any client
            // whose address ConsoleUtils.isIPAddressOnHost accepts.
            if (address.equals(vdmaddr) ||
                utils.isIPAddressOnHost(vdmaddr))
            {
               ehc.reestablishConnection();
            }
         }
         else if (id == 2)
         {
            // On failure, only clients on exactly this address are abandoned. For ids other than 0
            // and 2, the method only clears the task and unblocks the address.
            if (address.equals(vdmaddr))
            {
               ehc.abandonConnection();
            }
         }
      }
   }
   
   /**
    * Handles Transient  exceptions
    *
    * @param source 
    * @param t TRANSIENT
    * @param msg
    */
   public void handleError(Object source, TRANSIENT t, String msg)
   {
      // The base handler runs first; after that, only a status of 2 for the source object's
      // address leads to the notification and to abandoning clients on that address.
      super.handleError(source, t, msg);
      String address = Orb.findIPAddressForObject(source);
      int status = Orb.getComStatus(address);
      if (status == 2)
      {
         Notifier.getInstance().fireNotification(
            81, this, address);

         Iterator<ErrorHandlerClient> iter = getClients();
         while (iter.hasNext())
         {
            // The try covers each step of the loop, so an exception from one client is ignored and
            // the loop goes on to the next.
            try
            {
               ErrorHandlerClient ehc = iter.next();
               String vdmaddr = ehc.getVdmAddress();
               if (vdmaddr != null && address.equals(vdmaddr))
               {
                  ehc.abandonConnection();
               }
            }
            catch (Exception ex)
            {}
         }
      }
         
   }   

   /**
    * Handles COMMFailure Exceptions
    *
    * @param source
    * @param cf   COMM_FAILURE
    * @param msg
    */   
   public void handleError(Object source, COMM_FAILURE cf, String msg)
   {
      super.handleError(source, cf, msg);
      String address = Orb.findIPAddressForObject(source);
      int status = Orb.getComStatus(address);
      // Any non-zero status starts a restore attempt; status 0 gets only the base handling.
      if (status != 0)
      {
         attemptCommRestore(address);
      }
   }
   
   /**
    * Attempt communication restore
    *
    * @param address  IP address of VDM
    */
   private void attemptCommRestore(String address)
   {
      // An existing entry means a probe is already pending for this address, so repeated failures
      // do not schedule more probes.
      RestoreCommTimerTask_ task = timerTasks_.get(address);
      if (task == null)
      {   
         TaskManager taskMan = findTaskManager(address);
         if (taskMan != null)
         {
            // Traffic is blocked only when a probe can be sent; without a TaskManager, nothing is
            // blocked or scheduled.
            ImpactConnector.blockEverythingOnVdmAddress(address);  

            task = new RestoreCommTimerTask_(address, taskMan, this);
            timerTasks_.put(address,task);
            // Each attempt gets its own daemon Timer, which runs the task once after 3000 ms and
            // does not keep the JVM alive.
            Timer timer = new Timer(true);
            timer.schedule(task, 3000L);
         }         
      }
   }

   /**
    * Timer task to test communication
    */
   private class RestoreCommTimerTask_ extends TimerTask
   {
      /**
       * Constructor
       *
       * @param address IP address  
       * @param man TaskManager
       * @param al ActionListener
       */
      RestoreCommTimerTask_(String address, TaskManager man, ActionListener al)
      {
         address_ = address;
         taskMan_ = man;
         al_ = al;
      }   

      /**
       * Invoked by the timer.
       */
      public void run()
      {         
         // Runs on the timer's thread, so the probe command does not hold up the Swing event
         // thread.
         BatchCommand batch = new BatchCommand();
         String patchPath = new String("Vision System.System:CPU Temperature");
         DataType dataType = DataType.kInteger;
         batch.addGetDataCommand(patchPath, dataType);
         ErrorType result = null;
         try
         {
            result = taskMan_.executeCommands(batch, false);
         }
         catch (Exception ex)
         {
            // An exception leaves result null, which the event-thread code below treats as a
            // failure.
            System.out.println(ex.toString());
         }
         final ErrorType et = result;

         // The status update and the callback are passed to the event thread, so actionPerformed
         // and the client calls it makes run there.
         SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  // Value 0 records status 0 and sends event id 0. Any other value, or no result,
                  // records status 2 and sends event id 2.
                  if (et != null && et.value() == 0)
                  {
                     Orb.setComStatus(address_, 0);
                     al_.actionPerformed(
                        new ActionEvent(this, 0, address_)); 
                  }
                  else
                  {
                     Orb.setComStatus(address_, 2);
                     al_.actionPerformed(
                        new ActionEvent(this, 2, address_)); 
                  }
               }
            });     
      }

      /**
       * The address being probed, the TaskManager used for the probe, and the listener told the
       * outcome, which is the ErrorHandler that scheduled the task.
       */
      String address_;
      TaskManager taskMan_;
      ActionListener al_;
   }

   /**
    * VDM IP address to timer task
    */
   private Hashtable<String, RestoreCommTimerTask_> timerTasks_;
   
   /**
    * Singleton instance
    */
   private static ErrorHandler instance_ = null;
}
