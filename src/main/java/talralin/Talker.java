package talralin;

import java.lang.reflect.Method;

import vdcomm.BatchCommand;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * This class is the worker thread for the transceiver. There can be as many
 * of these as are required.
 * 
 */ 
class Talker extends Thread 
{
  /**
   * Our parent object to let know we're done.
   */
  private ImpactConnector ic_;
  
  /**
   * The object we're calling a method on. We need the object in order to call
   * a method on it.
   */
  private Object invokedObject_;
  
  /**
   * The invoked method arguments.
   */
  private Object[] methodArgs_;
 
  /**
   * The method object form Method Invoke.
   */
  private Method invokedMethod_;

  /**
   * ErrorType holder to set values on.
   */
  private ErrorTypeHolder eh_;

  /**
   * Do we want a return Value?
   */
  private boolean wantReturnValue_;

  /**
   * Is this thread alive?
   */
  private boolean alive_ = true;

  /**
   * Should this thread go forth and do it's actions?
   */
  private boolean go_ = false;

  /**
   * Milliseconds to sleep between checks for work
   */
  private int deadTime_ = 1;
     
  /**
   * Create this Talker object and start its thread.
   */
  Talker() 
  {
    //Setup this Talker
    setDaemon(true);
    // The thread idles at minimum priority. talk raises it to maximum only while a call is
    // pending.
    setPriority(MIN_PRIORITY);
    // The thread is already polling when the constructor returns, before any setup.
    start();
  }

  /**
   * Pass in the information needed. Provides all the information the talker 
   * needs to invoke the method. Returns a boolean if we're busy or not. We need
   * a method, an ErrorTypeHolder. We get an ErrorType back and can optionally
   * get a return value back as well if necessary.
   * 
   * @param ic The class to notify when done.
   * @param invokeObject The object on which to invoke.
   * @param invokeMethod The method we want to invoke.
   * @param eh The item to hold return values
   * @param wantReturn Will I have a return value?
   * @return true if we can take this setup.
   */
  synchronized boolean setup(ImpactConnector ic, Object invokeObject, 
                             Method invokeMethod, ErrorTypeHolder eh,
                             boolean wantReturn) 
  {
    boolean success = true;

    //If the resource isn't busy then accept these
    if (!go_) 
    {
      // A setup is only accepted while no call is pending. A busy talker returns false and keeps
      // its current job. Setup does not start the call; talk must follow.
      ic_ = ic;
      invokedObject_ = invokeObject;
      invokedMethod_ = invokeMethod;
      eh_ = eh;

      //If we're passing back a external value
      if (wantReturn)
      {
        wantReturnValue_ = true;
        // The holder is the method's only argument. The method's return value goes to retVal and
        // is handed to the parent, rather than into eh_.value.
        methodArgs_ = new Object[]{ eh };
      }
      else
      {
        wantReturnValue_ = false;
        methodArgs_ = null;
      }
    } //If not busy at all
    else 
    {
      success = false;
    }

    return success;
  }

  /**
   * Here we specify a method with one argument of type BatchCommand. Will
   * return an error type holder.
   */
  synchronized boolean setup(ImpactConnector ic, Object invokeObject, 
                             Method invokeMethod,  BatchCommand batchArg, 
                             ErrorTypeHolder eh) 
  {
    boolean success = true;

    //If the resource isn't busy then accept these
    if (!go_) 
    {
      ic_ = ic;
      invokedObject_ = invokeObject;
      invokedMethod_ = invokeMethod;
      eh_ = eh;

      methodArgs_ = new BatchCommand[] { batchArg };
      wantReturnValue_ = false;
    } 
    else 
    {
      success = false;
    }

    return success;
  }

  /**
   * Here we specify a method with one argument of type boolean. Will return an
   * error type holder.
   */
  synchronized boolean setup(ImpactConnector ic, Object invokeObject, 
                             Method invokeMethod,  boolean boolArg, 
                             ErrorTypeHolder eh) 
  {
    boolean success = true;

    //If the resource isn't busy then accept these
    if (!go_) 
    {
      ic_ = ic;
      invokedObject_ = invokeObject;
      invokedMethod_ = invokeMethod;
      eh_ = eh;

      // Boxed for reflection; invoke unboxes it for a primitive boolean parameter.
      methodArgs_ = new Boolean[] { new Boolean(boolArg) };
      wantReturnValue_ = false;
    } 
    else 
    {
      success = false;
    }

    return success;
  }

  /**
   * This lets us setup a string argument and an optional return value
   */
  synchronized boolean setup(ImpactConnector ic, Object invokeObject, 
                             Method invokeMethod, String stringArg, 
                             ErrorTypeHolder eh, boolean wantReturn) 
  {
    boolean success = true;

    //If the resource isn't busy then accept these
    if (!go_) 
    {
      ic_ = ic;
      invokedObject_ = invokeObject;
      invokedMethod_ = invokeMethod;
      eh_ = eh;

      //If we're passing back a external value
      if (wantReturn)
      {
        wantReturnValue_ = true;
        // The holder is passed as the second argument after the string.
        methodArgs_ = new Object[]{ stringArg, eh };
      }
      else
      {
        wantReturnValue_ = false;
        methodArgs_ = new Object[]{ stringArg };
      }
    } //If not busy at all
    else 
    {
      success = false;
    }

    return success;
  }

  /**
   * This setup is for methods that require two string arguments.
   */
  synchronized boolean setup(ImpactConnector ic, Object invokeObject, 
                             Method invokeMethod, String stringArg1, 
                             String stringArg2, ErrorTypeHolder eh) 
  {
    boolean success = true;

    //If the resource isn't busy then accept these
    if (!go_) 
    {
      ic_ = ic;
      invokedObject_ = invokeObject;
      invokedMethod_ = invokeMethod;
      eh_ = eh;

      wantReturnValue_ = false;
      methodArgs_ = new String[] { stringArg1, stringArg2 };
    } //If not busy at all
    else 
    {
      success = false;
    }

    return success;
  }

  /**
   * For this call we have a one string argument and a boolean argument along 
   * with the error type holder.
   */
  synchronized boolean setup(ImpactConnector ic, Object invokeObject, 
                             Method invokeMethod, String stringArg, 
                             boolean boolArg, ErrorTypeHolder eh) 
  {
    boolean success = true;

    //If the resource isn't busy then accept these
    if (!go_) 
    {
      ic_ = ic;
      invokedObject_ = invokeObject;
      invokedMethod_ = invokeMethod;
      eh_ = eh;
      methodArgs_ = new Object[]{ stringArg, new Boolean(boolArg) };
      wantReturnValue_ = false;

    } 
    else 
    {
      success = false;
    }

    return success;
  }

   /**
   * Start the talker going into action.
   */
  synchronized void talk() 
  {
    //Make sure that we actually have everything that we need.
    if (ic_ != null && invokedObject_ != null
          && invokedMethod_ !=null ) 
    {
      // The call is only armed when parent, target and method are all set. Otherwise talk does
      // nothing and go_ stays false.
      setPriority(MAX_PRIORITY);
      go_ = true;
    }
  }

  /**
   * This function makes the the talker die.
   */
  void kill() 
  {
    // The loop stops after its next sleep. A call already running still completes, but the parent
    // is not told.
    alive_ = false;
    try 
    {
      setPriority(MIN_PRIORITY);
    } catch (Exception ex) 
    {
      System.out.println(ex.toString());
    }
  }

  /**
   * The operational method, the run method. This will be called when we 
   * start up the thread. It polls until told to go, then invokes the set up
   * method and reports back to the parent.
   */
  @Override
  public void run() 
  {
    try 
    {
      while (alive_) 
      {
        // The sleep is outside the lock, so setup and talk can take the monitor between polls.
        sleep(deadTime_);
        // The whole call runs while holding this talker's lock, so setup and talk block until it
        // has finished.
        synchronized(this) 
        {
          if (go_) 
          {
            Object retVal = null;
            try 
            {
              //If we're getting a return value
              if (wantReturnValue_) 
              {
                // Without wantReturnValue_ the method must return an ErrorType. Any other result
                // raises ClassCastException and is reported as kFailed.
                retVal = invokedMethod_.invoke( 
                  invokedObject_, methodArgs_);
              } 
              else 
              {
                //If we're storing the return val in the holder
                eh_.value = (ErrorType) invokedMethod_.invoke( 
                  invokedObject_, methodArgs_);
              }
            } 
            catch (Exception ex) 
            {
              // Any exception, whether from reflection or from the method itself, is reported as
              // kFailed with no return value.
              eh_.value = ErrorType.kFailed;
              retVal = null;
            } 
            finally 
            {
              if (alive_ && ic_ != null) 
              {
                // talkingDone runs on this worker thread while the talker's lock is held.
                ic_.talkingDone(this, eh_, retVal);
                setPriority(MIN_PRIORITY);
              }
              //Remove the parent
              ic_ = null;
              // The parent is dropped and go_ is cleared, so the talker accepts a new setup and
              // never reports the same call twice.
              go_ = false;
            }
          }
        }
      }
    }
    catch (Exception e) 
    {}
  }
 
}
