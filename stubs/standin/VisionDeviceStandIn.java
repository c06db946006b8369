/*
 * STAND-IN: a plain stand-in for the vision device (a camera-based sensor), which is not rebuilt here. It serves
 * the vdm CORBA interfaces on 127.0.0.1 only, under the object key "VisionDeviceManager", so the suite's own code
 * (vdcomm and everything above it) can run against it. It is not part of the product.
 *
 * Start: java -cp "target/classes:$(cat target/classpath.txt)" standin.VisionDeviceStandIn [port [deviceFolder]]
 *   port: default vdcomm.Orb.DEFAULT_PORT (0 = any free port); deviceFolder: default ./standin-device, created with
 *   an example program. Tests start it in-process with start(0, folder) and point vdcomm at getPort().
 *
 * Device folder: the device's file system ("/cf/VisionPrograms/x.vp" is <folder>/cf/VisionPrograms/x.vp). The
 * camera takes the image files of /cf/Images in turn (PNG, JPEG, BMP); without any it draws a scene with depth.
 * /cf/settings.xml (written by SaveSettings, read at start) holds lines "name <device name>" and
 * "startup <program file>".
 *
 * Program files (plain text, one statement a line; blank lines and lines starting with # are ignored):
 *   vision-program 1                        first line
 *   app <name>                              the program
 *   task <name>                             a task; the lines below belong to it
 *   tool <ToolType> <name>                  a tool of the task (ToolType constant, e.g. kAggregateTool); the lines
 *                                           below belong to it
 *   port <DataType> <r|w|rw> <name> [= <value>]   a port of the task or tool (DataType constant, e.g. kInteger)
 *   set <key> = <value>                     a setting: RunTool, RunOnLoad, AbortTask, TrueTool, FalseTool, Tool,
 *                                           Case:<branch>, TaskName, Source (the port a data tool passes on)
 *   list <key> = <item>                     appends to a list: ToolList, TriggerEvents, Branches, Cases,
 *                                           Destinations ("value:Tool:Port"), PromotedInPorts / PromotedOutPorts
 *                                           ("Name:Tool:Port", the task then has port Name)
 *   chunk <key> = <data>                    a user data chunk of the program, task or tool (data in Base64)
 *   Values: kInteger "v [min max]", kReal, kBoolean, kString (the rest of the line), kPoint "x y", kSize "w h",
 *   kOrigin "x y angle", kRect "x y angle w h", kIntegerList / kRealList / kStringList "v1 v2 ..."; other types start
 *   empty.
 *
 * Licence: the device reports the lite licence level (1), which the designer refuses. No argument, setting or file
 * changes it; only a test's own call to setLicenseLevel does.
 */
package standin;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

import vdm.ErrorType;

/** The stand-in vision device: its ORB, its objects and the way their CORBA operations reach them. */
public class VisionDeviceStandIn {

    /** The lite licence level, which the device reports. */
    public static final int LITE_LICENSE_LEVEL = 1;
    private static volatile int licenseLevel_ = LITE_LICENSE_LEVEL;

    final File folder_;
    final ORB orb_;
    private final POA poa_;
    private final int port_;
    final ExecutorService callbacks_ = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stand-in callbacks");
        t.setDaemon(true);
        return t;
    });
    final DeviceManager manager_;

    private VisionDeviceStandIn(int port, File folder) throws Exception {
        folder_ = folder.getCanonicalFile();
        Properties p = new Properties();
        p.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
        p.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
        p.setProperty("OAIAddr", "127.0.0.1");
        p.setProperty("OAPort", Integer.toString(port));
        p.setProperty("jacorb.log.default.verbosity", "1");
        orb_ = ORB.init(new String[0], p);
        poa_ = POAHelper.narrow(orb_.resolve_initial_references("RootPOA"));
        poa_.the_POAManager().activate();
        manager_ = new DeviceManager(this);
        org.omg.CORBA.Object ref = manager_.ref();
        ((org.jacorb.orb.ORB) orb_).addObjectKey("VisionDeviceManager", ref);
        org.jacorb.orb.ParsedIOR ior = new org.jacorb.orb.ParsedIOR((org.jacorb.orb.ORB) orb_, orb_.object_to_string(ref));
        port_ = ((org.jacorb.orb.iiop.IIOPAddress) ((org.jacorb.orb.iiop.IIOPProfile) ior.getEffectiveProfile())
                .getAddress()).getPort();
        manager_.startUp();
    }

    /** Starts a device serving on 127.0.0.1 at a port (0 = any free port) with its files in a folder. */
    public static VisionDeviceStandIn start(int port, File folder) throws Exception {
        return new VisionDeviceStandIn(port, folder);
    }

    /** @return the port the device serves on */
    public int getPort() {
        return port_;
    }

    /** Stops the device. */
    public void stop() {
        callbacks_.shutdownNow();
        orb_.shutdown(false);
    }

    /** Sets the licence level the device reports; for tests only (nothing else may call it). */
    public static void setLicenseLevel(int level) {
        licenseLevel_ = level;
    }

    static int licenseLevel() {
        return licenseLevel_;
    }

    /** Runs the device until the process is stopped. Arguments: [port [deviceFolder]]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : vdcomm.Orb.DEFAULT_PORT;
        File folder = new File(args.length > 1 ? args[1] : "standin-device");
        File example = new File(folder, "cf/VisionPrograms/Example.vp");
        if (!folder.exists() && example.getParentFile().mkdirs()) {
            Files.write(example.toPath(), EXAMPLE.getBytes("UTF-8"));
        }
        VisionDeviceStandIn device = start(port, folder);
        System.out.println("Stand-in vision device serving on 127.0.0.1:" + device.getPort() + ", files in "
                + device.folder_);
        device.orb_.run();
    }

    /** @return the file of a device path, or null when it lies outside the device folder */
    File file(String devicePath) {
        try {
            File f = new File(folder_, devicePath).getCanonicalFile();
            return f.toPath().startsWith(folder_.toPath()) ? f : null;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Serves a device object through the generated tie of its interface, whose POA it extends. */
    org.omg.CORBA.Object serve(Node n, Class<?> operations) {
        Object proxy = Proxy.newProxyInstance(operations.getClassLoader(), new Class<?>[] {operations},
                (p, m, a) -> dispatch(n, m, a));
        try {
            Servant tie = (Servant) Class.forName(operations.getName().replace("Operations", "POATie"))
                    .getConstructor(operations).newInstance(proxy);
            return poa_.servant_to_reference(tie);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs an operation on the object's method of the same name and parameters, one at a time. Error holders start
     * at kOk. An operation the object does not have answers kFailed. Every holder and the result that are still
     * null get an empty value of their type, so every out holder is set on every path.
     */
    private synchronized Object dispatch(Node n, Method m, Object[] args) throws Throwable {
        Object result;
        boolean known = true;
        for (Object a : args == null ? new Object[0] : args) {
            if (a instanceof vdm.ErrorTypeHolder) {
                ((vdm.ErrorTypeHolder) a).value = ErrorType.kOk;
            }
        }
        try {
            result = n.getClass().getMethod(m.getName(), m.getParameterTypes()).invoke(n, args);
        } catch (NoSuchMethodException e) {
            known = false;
            result = null;
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        for (Object a : args == null ? new Object[0] : args) {
            if (a instanceof org.omg.CORBA.portable.Streamable) {
                Field f = a.getClass().getField("value");
                if (!known && a instanceof vdm.ErrorTypeHolder) {
                    f.set(a, ErrorType.kFailed);
                } else if (f.get(a) == null) {
                    f.set(a, empty(f.getType()));
                }
            }
        }
        if (result == null && m.getReturnType() != void.class) {
            result = known ? empty(m.getReturnType()) : m.getReturnType() == ErrorType.class ? ErrorType.kFailed
                    : empty(m.getReturnType());
        }
        return result;
    }

    /** @return an empty value of a CORBA type: 0, false, "", an empty sequence, nil, enum 0 or a filled struct */
    Object empty(Class<?> c) throws Exception {
        if (c.isPrimitive()) {
            return Array.get(Array.newInstance(c, 1), 0);
        } else if (c == String.class) {
            return "";
        } else if (c.isArray()) {
            return Array.newInstance(c.getComponentType(), 0);
        } else if (c == ErrorType.class) {
            return ErrorType.kFailed;
        } else if (c == org.omg.CORBA.Any.class) {
            return orb_.create_any();
        } else if (org.omg.CORBA.Object.class.isAssignableFrom(c)) {
            return null;
        }
        try {
            return c.getMethod("from_int", int.class).invoke(null, 0);
        } catch (NoSuchMethodException e) {
            Object s = c.getConstructor().newInstance();
            for (Field f : c.getFields()) {
                if (f.get(s) == null) {
                    f.set(s, empty(f.getType()));
                }
            }
            return s;
        }
    }

    private static final String EXAMPLE = String.join("\n",
            "vision-program 1",
            "# Example program of the stand-in vision device",
            "app Example",
            "task Inspect",
            "set RunTool = Main",
            "list TriggerEvents = ImageInEvent",
            "port kImage rw Image",
            "tool kAggregateTool Main",
            "list ToolList = Copy",
            "list ToolList = Threshold",
            "tool kDataTool Copy",
            "port kInteger rw value = 128 0 255",
            "list Destinations = value:Threshold:Level",
            "tool kTool136 Threshold",
            "port kInteger rw Level = 100 0 255",
            "port kString rw Label = part", "");
}
