package nik777.aoi.hid;

import artofillusion.ArtOfIllusion;
import artofillusion.LayoutWindow;
import artofillusion.ObjectEditorWindow;
import artofillusion.Plugin;
import artofillusion.PluginRegistry;
import artofillusion.ViewerCanvas;
import artofillusion.preferences.DataMap;
import artofillusion.preferences.PreferencesEditor;
import artofillusion.preferences.PreferencesPlugin;
import artofillusion.ui.ActionProcessor;
import artofillusion.ui.Translate;
import artofillusion.ui.ValueField;
import artofillusion.util.SearchlistClassLoader;
import artofillusion.view.ViewerControl;

import buoy.event.CommandEvent;
import buoy.event.ValueChangedEvent;
import buoy.event.WidgetEvent;
import buoy.event.WindowActivatedEvent;
import buoy.widget.BButton;
import buoy.widget.BCheckBox;
import buoy.widget.BRadioButton;
import buoy.widget.BStandardDialog;
import buoy.widget.BTextArea;
import buoy.widget.ColumnContainer;
import buoy.widget.FormContainer;
import buoy.widget.LayoutInfo;
import buoy.widget.RadioButtonGroup;
import buoy.widget.Widget;

import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;

/**
  * <p>This class defines an Art of Illusion Plugin (as well as a PreferencesEditor)
  * that supports the use of the USB Human Input Devices.  This plugin can be 
  * used to automatically allocate Human Input Devices
  * to AOI Viewer Controls, and to specify the mappings between input events
  * and Tool actions.
  *
  * <p>The users of this plugin can specify mappings between
  * device-events and tool-actions using the respective preferences-files.
  * Both per-device-type and per-device-instance customisations (ie mappings
  * and control-parameters) are supported. The available tool actions
  * are listed in the <code>EventHandler</code> class.
  *
  * @see EventHandler
  */ 

public class HIDPlugin
    implements Plugin, PreferencesEditor
{

    // a list of devices (one Device instance for each HID found [loaded])
    protected static List devices = null;

    // an set of EventLoop instances for polling devices and dispatching events
    protected static List loops = null;

    // a list of drivers for the different device-types - these drivers
    // know how to differentiate between different supplier device and make.
    protected static List drivers = null;

    // a map of the LayoutWindows to their specialised EventHandler instances
    protected static HashMap handler = null;

    // the currently 'active' event handler
    protected static volatile EventHandler activeHandler;

    // poll timer
    protected static Timer schedular;
    /**
     * Indexed in parallel with devices. An entry stays null when that device failed before its
     * Swing timer was created.
     */
    protected static javax.swing.Timer timers[];

    // an empty device list
    protected static final HIDDevice EMPTY_DEVICE_LIST[] = new HIDDevice[0];

    // preference settings
    protected static int maxError = 5;
    /**
     * Pause in ms used by EventLoop after each task it runs. Zero or less disables the pause.
     */
    protected static int throttle = 33;
    protected static boolean queueEvents, coalesceEvents, utilTimer, swingTimer;
    protected DataMap prefs;
    protected String foundDevices;


    // preferences dialog components
    protected BTextArea foundDevicesArea;
    protected ValueField responsivenessField, autoAttenuationField;
    protected BCheckBox applyToChildrenBox, useSelectionCenterBox, queueEventsBox, coalesceEventsBox;
    protected BRadioButton utilTimerBtn, swingTimerBtn;
    protected RadioButtonGroup timerGroup;

    // whether this class has been properly initialised
    protected boolean initialised = false;


    /**
      * Perform one of a defined set of plugin functions.
      *
      * <p>The following specifies the handled message codes and their actions:
      * <ul>
      * <li><b>0:</b>
      *     <ul>
      *     <li>load all known <code>HIDDevice</code> resources</li>
      *     <li>bind them to the controllers found, and start polling them</li>
      *     </ul>
      * <li><b>1:</b>
      *     <ul>
      *     <li>close all devices and interrupt any event loops</li>
      *     </ul>
      * <li><b>2:</b>
      *     <ul>
      *     <li>arg[0] is LayoutWindow handle</li>
      *     <li>configure and register a new EventHandler instance for the latter</li>
      *     <li>initialise from the currently set user-preferences</li>
      *     </ul>
      * <li><b>3:</b>
      *     <ul>
      *     <li>arg[0] is LayoutWindow handle</li>
      *     <li>remove EventHandler instance for the latter</li>
      *     </ul>
      * <li><b>5:</b>
      *     <ul>
      *     <li>arg[0] is ObjectEditorWindow handle</li>
      *     <li>configure and IMMEDIATELY bind a new EventHandler instance for the latter</li>
      *     <li>initialise from the currently set user-preferences</li>
      *     </ul>
      * <li><b>6:</b>
      *     <ul>
      *     <li>unbind current EventHandler</li>
      *     </ul>
      * </ul>
      * 
      * @param message identification code of the function to invoke
      * @param args array of arguments associated with the current 
      * invocation
      */
    public void processMessage(int message, Object[] args)
    {
        int i;

        switch (message)
        {
          case 0:

            // check the AOI version
            if (Float.parseFloat(ArtOfIllusion.getMajorVersion()) < 2.7f)
            try
            {
                // Only runs for major versions below 2.7: it adds lib/jinput.jar to this plugin's
                // class loader so the net.java.games.input classes can resolve. A failure is
                // printed and start-up carries on. A non-numeric version string throws
                // NumberFormatException before this point.
                SearchlistClassLoader loader = (SearchlistClassLoader) HIDPlugin.class.getClassLoader();
                loader.add((new File(ArtOfIllusion.APP_DIRECTORY, "lib/jinput.jar")).toURI().toURL());
            }
            catch (Throwable t) { System.out.println("Kiss of Death: HIDPlugin failed to initialise: " + t); }


            // load the preferences
            prefs = PreferencesPlugin.getPreferences("HIDPlugin");
            // queueEvents and utilTimer are forced on at every start, whatever was saved.
            // coalesceEvents comes from preferences, and swingTimer keeps its default false until
            // savePreferences runs.
            queueEvents    = true;
            coalesceEvents = prefs.getBoolean("coalesceEvents");
            utilTimer      = true;
            RunnableHIDEvent.setAttenuation(prefs.getFloat("autoAttenuation"));

            // allocate device instances, by getting it to extract and
            // bind-to each known (and available) device-driver 
            // in this (search-able) set in turn.
            // however, to do this, we need to build an alias-map
            // for the latter, otherwise, in the case that
            // more than 1 device with the same-id is bound to
            // this instance, we will 'over-write' any
            // other instances. an 'alias' must be used to 
            // 'map' this device to the original

            StringBuffer found = new StringBuffer();
            HIDPollTask pollTask[] = null;
            DataMap aliases[], mapping, control, device, familyControl;
            PluginRegistry.PluginResource rsrc;
            Controller controller[];
            HIDDevice hid;
            Iterator ids = null;
            String id, name, type, family;


            // first: build aliases for known device-types
            drivers = PluginRegistry.getResources("HIDDevice");
            // Indexed in parallel with drivers.
            aliases = new DataMap[drivers.size()];

            for (i = 0; i < drivers.size(); i++)
            {
                id = (rsrc = (PluginRegistry.PluginResource)drivers.get(i)).getId();
                // Only the keys of "<id>-aliases" are used. Each key is another substring that
                // selects this driver.
                aliases[i] = PreferencesPlugin.getPreferences(id + "-aliases");
                ids = aliases[i].keySet().iterator();

                // just for info
                while (ids.hasNext())
                    System.out.println("(alias) " + ids.next().toString() + " -> " + id);
            }

            // next: bind device instances
            controller = ControllerEnvironment.getDefaultEnvironment().getControllers();
            // Holds only the controllers that some driver bound. Its capacity is the controller
            // count.
            devices = new ArrayList(controller.length); // only those controllers having corresponding HIDDevice instances
            if (controller.length > 0)
            {
                System.out.println("HIDPlugin: JInput found: " + controller.length + " devices");
                for (i = 0; i < controller.length; i++)
                {
                    name = controller[i].getName();
                    System.out.println("name[" + i + "]=" + name + " (" + controller[i].getType() + ")");
                    found.append("device[" + i + "] = " + name);

                    // setup the loading, allocation, initialisation and binding of the HIDDevice(s)
                    for (int j = 0; j < drivers.size(); j++)
                    {
                        // setup the loading, allocation, initialisation and binding of the device-driver in question
                        ids = aliases[j].keySet().iterator();
                        // family and id both start as the driver's resource id. id then steps
                        // through that driver's alias keys while family keeps the resource id.
                        // type is the resource name, which is used as the class to instantiate.
                        family = (id = (rsrc = (PluginRegistry.PluginResource)drivers.get(j)).getId()); // assigned together to end-up with same ref
                        type = rsrc.getName();

                        // this loop terminates as soon as a HIDDevice is successfully bound to a JInput controller
                        do
                            if (!(name.indexOf(id) < 0)) try // characteristic substring of this sub-id is present in name
                            {
                                // type must name a HIDDevice subclass with a public no-argument
                                // constructor. Any failure is logged and the next alias is tried.
                                hid = (HIDDevice)ArtOfIllusion.getClass(type).newInstance();
                                hid.setFamily(family);
                                hid.setDevice(id, controller[i]);
                                devices.add(hid);
                                // Short class name, e.g. "a.b.Foo" gives "Foo". A name with no dot
                                // is kept whole, because lastIndexOf returns -1.
                                found.append(" -> " + id + " -> " + type.substring(type.lastIndexOf('.') + 1));
                                // This leaves only the alias loop. The remaining drivers are still
                                // matched against the same controller name.
                                break;
                            } catch (Throwable t) {
                                System.out.println("HIDPlugin: error allocating device: " + t);
                            }
                        while ((id = (ids.hasNext())? (String)ids.next() : null) != null);
                    }

                    found.append("\n");
                }
                foundDevices = found.toString();
            }
            else
            {
                System.out.println("HIDPlugin: JInput found no devices");
                foundDevices = "No devices found";
            }

            // setup the poll timers and register the HIDDevice instances
            if (devices != null && devices.size() > 0)
            {
                // These are only created when at least one device was bound. Otherwise handler
                // stays null, which makes messages 2, 3 and 5 do nothing.
                loops = new ArrayList(devices.size());
                handler = new HashMap(4);
                pollTask = new HIDPollTask[devices.size()];
                timers = new javax.swing.Timer[devices.size()];

                // A daemon timer does not keep the JVM alive at exit. The unnamed constructor is
                // the fallback if the named one fails.
                try { schedular = new Timer("HIDPlugin-schedular", true); } catch (Throwable t) { schedular = new Timer(true); }
            }

            mapping = control = familyControl = device = null;
            // devices is never null here. When it is empty the loop is skipped, so the null
            // schedular and timers are never touched.
            for (i = 0; i < devices.size(); i++)
            {
                // A failure here affects only this device. Its pollTask and timers slots may stay
                // null.
                try // device initialisation may fail
                {
                    hid = (HIDDevice)devices.get(i);

                    // fetch the device event mappings
                    mapping = PreferencesPlugin.getPreferences(
                        hid.getId() + "-mappings",
                        hid.getFamily() + "-mappings");

                    System.out.println("mapping=" + mapping);
                    hid.setMapping(makeMapping(hid, mapping));

                    // overwrite the defaults family-quantities with device-specific ones (if any)
                    device = PreferencesPlugin.getPreferences(hid.getId(), hid.getFamily());
                    // The device must be open before its timers start. Otherwise the first poll
                    // sees isOpen() false and removes it from devices.
                    hid.open(device);

                    PluginRegistry.registerPlugin(hid);


                    // now, create the poll timers for this device
                    long period, rate = device.getLong("rate");

                    // update rate must be between 5Hz and 500Hz
                    if (rate <= 5 || rate >= 500) rate = RunnableHIDEvent.DEFAULT_RATE;
                    // Integer division, e.g. rate 30 gives 33 ms and rate 499 gives 2 ms. The
                    // accepted rates are 6 to 499, so the period is never zero.
                    period = 1000 / rate; // in ms


                    // poll from a java.util.Timer task
                    schedular.schedule(pollTask[i] = new HIDPollTask(hid),
                        0,
                        period);

                    // and from a Swing timer, whose events are processed
                    // along with AWT events
                    timers[i] = new javax.swing.Timer((int)period, new HIDPollAction(hid));
                    timers[i].setCoalesce(coalesceEvents);
                    timers[i].start();


                    // fetch the device control values (if defined)
                    control = PreferencesPlugin.getPreferences(
                        hid.getId() + "-control",
                        hid.getFamily() + "-control");

                    // A viewer control is added only when a control preferences map has entries.
                    if (control.size() > 0)
                    {
                        System.out.println("adding control for: " + hid.getId());
                        ViewerCanvas.addViewerControl(new HIDDeviceControl(hid.getId(), hid.getFamily(), control));
                    }
                }
                catch (Throwable t)
                {
                    System.out.println("HIDPlugin: Error initialising device: " + t);
                }

            }


            return;


          case 1:
            // Devices are closed in reverse order of binding. A poll that later finds a device
            // closed removes it from devices.
            if (devices != null) for (i = devices.size() - 1; i >= 0; i--) ((HIDDevice)devices.get(i)).close();
            if (loops != null) for (i = loops.size() - 1; i >= 0; i--) ((EventLoop)loops.get(i)).interrupt();
            return;


          case 2:
            if (handler != null)
            {
                // prepare an event-handler instance for a this scene window
                ((activeHandler = new EventHandler(
                    (LayoutWindow)args[0]))
                        ).setParameters(prefs);
                // Handlers are keyed by their window, which lets the activation link below look
                // them up with ev.getWidget().
                handler.put(args[0], activeHandler);

                // make the handler of this window the active one whenever
                // the window is activated, to avoid input source confusion
                // between multiple windows.
                ((LayoutWindow)args[0]).addEventLink(WindowActivatedEvent.class,
                    new Object() { public void processEvent(WidgetEvent ev) {
                    // buoy calls this processEvent by reflection. Activating a window makes its
                    // own handler the target for device input, and a window with no entry sets
                    // activeHandler to null.
                    activeHandler = (EventHandler)handler.get(ev.getWidget());  }});
            }
            return;


          case 3:
            if (handler != null) handler.remove(args[0]);
            return;

          case 5:
            // Object editor handlers are only made when at least one layout window handler exists.
            // They are not stored in handler, so case 3 never removes them.
            if (handler != null && handler.size() > 0)
            {
                // prepare an event-handler instance for an object window
                ((activeHandler = new EventHandler(
                    (ObjectEditorWindow)args[0]))
                        ).setParameters(prefs);
                // VIEW_MODE is also the mode getCurrentMode reports when no handler is active.
                activeHandler.handle(EventHandler.VIEW_MODE);
            }
            return;

          case 6:
            // With no active handler, postEvent does nothing and the getters return their default
            // values.
            activeHandler = null;
            return;

        }
    }

    /**
      * Get the currently active <code>mode</code> (device-invoked) 
      * of this event-handler instance. This function does not modify its state.
      */ 
    public static short getCurrentMode() { return (activeHandler != null)? activeHandler.mode : EventHandler.VIEW_MODE; }


    /**
      * Get the currently active <code>action</code> (device-invoked) 
      * of this event-handler instance.  This function does not modify its state.
      */ 
    public static short getCurrentAction() { return (activeHandler != null)? activeHandler.action : EventHandler.MOVE_AND_ROTATE; }


    /**
      * Trigger the specified <code>action</code> for the 'active' event-handler.
      *
      * @see EventHandler#handle
      */ 
    public static void postEvent(short action) { if (activeHandler != null) activeHandler.handle(action); }
    public static void postEvent(String action) { if (activeHandler != null) activeHandler.handle(EventHandler.getAction(action)); }


    /**
      * Reload the named <code>controlName</code> device's parameters, after
      * modifications have been made to the corresponding preferences-file.
      *
      * <p>The latest data values will be read from the
      * <code>controlName</code> control preferences-file and used to
      * replace the Art of Illusion Viewer-Control instance of this name.
      *
      * @param controlName name of the <code>Device</code> (and the
      *                    associated Art of Illusion Viewer Control)
      *                    whose parameters are to be refreshed
      * @param family name of the <code>Device</code> device-family 
      *                    whose parameters are to be refreshed
      *
      * @see nik777.aoi.hid.HIDDevice
      * @see nik777.aoi.hid.HIDDeviceControl
      */
    public static void reloadControl(String controlName, String family)
    {
        DataMap control =
            PreferencesPlugin.getPreferences(controlName + "-control");
        PreferencesPlugin.getDefaultPreferences(controlName + "-control", control);
        List controls = ViewerCanvas.getViewerControls();
        ViewerControl controller;
        // The first control with a matching name is replaced at the same index, so the order of
        // viewer controls is kept. If nothing matches, nothing is added.
        for (int i = 0; i < controls.size(); i++)
            if (((controller = (ViewerControl)controls.get(i))).getName().equals(controlName))
            {
                // insert a new one at the same point   
                System.out.println("HIDDPlugin: reloading control: " + controlName);
                ViewerCanvas.removeViewerControl(controller);
                ViewerCanvas.addViewerControl(i, new HIDDeviceControl(controlName, family, control));
                break;
            }
    }


    /**
      * Return the name of this plugin, as supplied to Art of Illusion.
      */
    public String getName()
    {
        return "HIDPlugin";
    }


    /**
      * Build the panel to use on the Preferences window.
      */
    public Widget getPreferencesPanel()
    {
        // setup a provisional layout
        LayoutInfo labelLayout = new LayoutInfo(LayoutInfo.EAST, LayoutInfo.NONE);
        LayoutInfo checkboxLayout = new LayoutInfo(LayoutInfo.WEST, LayoutInfo.HORIZONTAL, new Insets(0, 5, 0, 0), null);
        ColumnContainer content = new ColumnContainer();
        // Two columns by four rows: labels in column 0, editors in column 1.
        FormContainer userContent = new FormContainer(2, 4);
        FormContainer systemContent = new FormContainer(2, 4);

        // configure user-config section of this plugin

        responsivenessField = new ValueField(prefs.getFloat("responsiveness"), 3);
        autoAttenuationField = new ValueField(prefs.getFloat("autoAttenuation"), 1);
        applyToChildrenBox = new BCheckBox(Translate.text("HIDPlugin:applyToChildren"), prefs.getBoolean("applyToChildren"));
        useSelectionCenterBox = new BCheckBox(Translate.text("HIDPlugin:useSelectionCenter"), prefs.getBoolean("useSelectionCenter"));
        queueEventsBox = new BCheckBox(Translate.text("HIDPlugin:queueEvents"), queueEvents);
        coalesceEventsBox = new BCheckBox(Translate.text("HIDPlugin:coalesceEvents"), coalesceEvents);

        timerGroup = new RadioButtonGroup();
        utilTimerBtn = new BRadioButton(Translate.text("HIDPlugin:utilTimer"), utilTimer, timerGroup);
        swingTimerBtn = new BRadioButton(Translate.text("HIDPlugin:swingTimer"), swingTimer, timerGroup);

        // configure system-config section of this plugin

        BButton listControllers = new BButton(Translate.text("HIDPlugin:showDevices"));
        listControllers.addEventLink(CommandEvent.class,
            new Object() { public void processEvent(WidgetEvent ev)
            {
                (new BStandardDialog(
                    Translate.text("HIDPlugin:devices"),
                        foundDevices, BStandardDialog.PLAIN)).showMessageDialog(null);
            }});

        utilTimerBtn.addEventLink(ValueChangedEvent.class,
            new Object() { public void processEvent()
            {
                // Queueing applies only to the util timer and coalescing only to the Swing timer,
                // so each box is enabled with its own timer.
                queueEventsBox.setEnabled(utilTimerBtn.getState());
                coalesceEventsBox.setEnabled(swingTimerBtn.getState());
            }});

        swingTimerBtn.addEventLink(ValueChangedEvent.class,
            new Object() { public void processEvent()
            {
                queueEventsBox.setEnabled(utilTimerBtn.getState());
                coalesceEventsBox.setEnabled(swingTimerBtn.getState());
            }});

        queueEventsBox.setEnabled(utilTimer);
        coalesceEventsBox.setEnabled(swingTimer);


        // layout the panel

        userContent.add(Translate.label("HIDPlugin:responsiveness"), 0, 0, labelLayout);
        userContent.add(responsivenessField, 1, 0, checkboxLayout);
        userContent.add(Translate.label("HIDPlugin:autoAttenuation"), 0, 1, labelLayout);
        userContent.add(autoAttenuationField, 1, 1, checkboxLayout);
        userContent.add(applyToChildrenBox, 1, 2, checkboxLayout);
        userContent.add(useSelectionCenterBox, 1, 3, checkboxLayout);

        systemContent.add(utilTimerBtn, 0, 0, checkboxLayout);
        systemContent.add(queueEventsBox, 1, 0, checkboxLayout);
        systemContent.add(swingTimerBtn, 0, 1, checkboxLayout);
        systemContent.add(coalesceEventsBox, 1, 1, checkboxLayout);
        systemContent.add(listControllers, 1, 2);

        content.add(userContent);
        content.add(systemContent);

        return content;
    }


    /**
      * Copy changes from the Preferences dialog into the collection of
      * user-preferences maintained by this plugin.
      *
      * This is supposed to be invoked when the user clicks the 'OK' button on the panel
      * which <code>getPreferencesPanel</code> returns.
      */
    public void savePreferences()
    {
        // ValueField returns a double, which is narrowed to float for storage.
        prefs.putFloat("responsiveness", (float)responsivenessField.getValue());
        prefs.putFloat("autoAttenuation", (float)autoAttenuationField.getValue());
        prefs.putBoolean("applyToChildren", applyToChildrenBox.getState());
        prefs.putBoolean("useSelectionCenter", useSelectionCenterBox.getState());

        utilTimer = utilTimerBtn.getState();
        prefs.putBoolean("utilTimer", utilTimer);
        swingTimer =  swingTimerBtn.getState();
        prefs.putBoolean("swingTimer", swingTimer);

        queueEvents = queueEventsBox.getState();
        prefs.putBoolean("queueEvents", queueEvents);
        coalesceEvents = coalesceEventsBox.getState();
        prefs.putBoolean("coalesceEvents", coalesceEvents);

        // Swing timers are started or stopped right away. The util-timer tasks keep running but
        // return early while utilTimer is false.
        if (timers != null) for (int i = 0; i < timers.length; i++)
        {
            // timers[i] stays null when the device failed before its Swing timer was created.
            if (timers[i] == null) continue; // device failed to initialise
            if (swingTimer) // dynamic settings
            {
                timers[i].setCoalesce(coalesceEvents);
                timers[i].start();
            } else timers[i].stop();
        }

        // update the static variables which control the plugin behaviour

        RunnableHIDEvent.setAttenuation((float)autoAttenuationField.getValue());

        // Only the active handler picks up the new settings. Other registered handlers keep the
        // values they were given when created.
        if (activeHandler != null) activeHandler.setParameters(prefs);

        // These fields are cleared after a save. A second savePreferences without a fresh
        // getPreferencesPanel call throws NullPointerException.
        responsivenessField = null;
        applyToChildrenBox = null;
        useSelectionCenterBox = null;
        queueEventsBox = null;
        coalesceEventsBox = null;

    }

    /**
      * convert the event-name/tool-action mapping set (presented as a parameter map)
      * into a <code>short[]</code> evcode/tool-action mapping set 
      *
      * <p>This subroutine uses the list of HIDDevice event-names 
      * deployed on this HIDDevice to generate the mapping. The mapping is 
      * provided as a map of strings, each of whose keys is used as an
      * event-name and each of whose values is used as a tool-action
      * name.
      *
      * <p><b>Requirements</b>: a reverse mapping must exist, such that
      * the semantics and form of the event-name (in the map) and in the list
      * (as returned by the device) are exactly the same
      * and must use the same case. Unknown event names are reported and skipped. The
      * same requirement exists for the names of the actions in as they
      * appear within the map, and the EventHandler class's defined
      * actions.
      *
      * @param dev a reference to the device to be uses as the basis
      * of the mapping 
      * @param map a mapping of key-as-event-name and 
      *            value-as-tool-name entities
      * 
      * @return a short[] array containing the mapped event-codes for
      * this device. 
      */
    public static short[] makeMapping(HIDDevice dev, Map map)
    {
        String evNames[] = dev.getEventList();
        HashMap opcode = new HashMap(evNames.length);

        // Event indices must fit in a short. If a name appears twice in the event list, the later
        // index wins.
        for (short i = 0; i < evNames.length; i++) opcode.put(evNames[i], new Short(i));

        // Java zero-fills new arrays, so events without an entry in map keep action 0.
        short mapping[] = new short[evNames.length];
        for (int i = 0; i < mapping.length; i++) mapping[i] = 0;


        // For each (string=EvName, string=ToolActionName) entry in the
        // map, for the device, find the corresponding event by looking up
        // on the event-name and enter the associated action into the
        // mapping list at that point. The array 'positions' are mapped to the
        // associated opcodes

        Iterator iter = map.entrySet().iterator();
        Map.Entry entry;
        Short op;
        String event;
        while (iter.hasNext())
        {
            entry = (Map.Entry)iter.next();

            event = entry.getKey().toString();
            // Lookup is exact and case-sensitive against the device's own event names.
            op = (Short)opcode.get(event);
            // A null lookup means the map names an event this device does not report. It is logged
            // and skipped.
            if (op != null && op.shortValue() >= 0 && op.shortValue() < mapping.length)
                mapping[op.shortValue()] = EventHandler.getAction(entry.getValue().toString());
            else System.out.println("HIDPlugin.makeMapping: undefined event name: " + event);
        }

        return mapping;
    }


    /**
      * a runnable which hands an event on to an ActionProcessor
      */
    static class RegulatedEvent implements Runnable
    {
        Runnable ev;
        ActionProcessor regulator;
        RegulatedEvent (ActionProcessor regulator, Runnable event) { this.regulator = regulator; this.ev = event; }
        /**
         * Passes the wrapped event to the ActionProcessor instead of running it here.
         */
        public void run() { regulator.addEvent(ev); }
    }



    /**
      * a thread to poll devices and dispatch events
      */

    protected static class EventLoop extends Thread
    {
        HIDPollTask task[];

        public EventLoop (HIDPollTask task)
            { this.task = new HIDPollTask[] { task }; setName("HIDPlugin.EventLoop"); setDaemon(true); }
        public EventLoop (HIDPollTask tasks[])
            { task = tasks; setName("HIDPlugin.EventLoop"); setDaemon(true); }
        /**
         * Grows the array by one, keeping the existing order and appending the new task at the
         * end.
         */
        public void add(HIDPollTask task)
            { HIDPollTask temp[] = this.task; this.task = new HIDPollTask[temp.length + 1];
              System.arraycopy(temp, 0, this.task, 0, temp.length); this.task[temp.length] = task;  }
        public void run()
        {
            ActionProcessor regulator = new ActionProcessor();
            boolean idle = true;
            int cycles = 0;

            try
            {
                // The loop runs until the task array is emptied or the thread returns on
                // interrupt.
                while (task != null && task.length > 0)
                {
                    idle = true;
                    for (int i = 0; i < task.length; i++) try
                    {
                        HIDPollTask pollTask = task[i];
                        if (pollTask.isRunnable())
                        {
                            pollTask.run();
                            idle = false;

                            // After each task that produced work, the thread sleeps throttle ms
                            // (33 by default) before the next one.
                            if (throttle > 0) { try { sleep(throttle); } catch (Throwable t)
                                { System.out.println("HIDPlugin.EventLoop: exception while sleeping: " + t); } }
                            if (isInterrupted()) // i.e., Thread.interrupt() will trigger abort...
                            {
                                System.out.println("HIDPlugin.EventLoop: interrupted");
                                return; // <- abort event loop when interrupted
                            }
                        }
                    } catch (Throwable t) { System.out.println("HIDPlugin.EventLoop: error: " + t.toString());
                            t.printStackTrace(); }
                }
            }
            catch (Throwable t)
            {
                System.out.println("HIDPlugin.EventLoop: error: " + t);
            }
            finally { System.out.println("HIDPlugin.EventLoop: (devices=" + devices.size() + ") exiting..."); }
        }
    }


    /**
      *  A (timer-scheduler) task for polling devices and dispatching events.
      */
    protected static class HIDPollTask extends TimerTask
    {
        protected HIDDevice device;			// the device to poll
        protected RunnableHIDEvent event = null;	// both device and run event
        protected int errs = 0;

        private Runnable FLUSH = new Runnable() { public void run() { } }; // an empty action

        public HIDPollTask(HIDDevice device) { this.device = device; event = new RunnableHIDEvent(); }

        public boolean isRunnable() { return device != null; }

        public void run()
        {
            // query the device for an event; if yes then run a task (RunnableHIDEvent)
            // which will invoke the associated EventHandler methods for that event
            if (device == null || !utilTimer) return; // no device, or this timer is not selected
            if (!device.isOpen())
            {
                System.out.println("HIDPlugin.HIDPollTask: removing device: " + device.getId());
                devices.remove(device);
                // Cancelling stops further scheduling of this task. Clearing device also makes
                // isRunnable() false for any EventLoop holding it.
                cancel();
                device = null;
                return;
            }
            try
            {
                if (device.nextEvent(event))
                {
                    event.setHandler(activeHandler);
                    // With queueEvents the event runs later on the AWT event thread. Otherwise it
                    // runs directly on the java.util.Timer thread.
                    if (queueEvents) EventQueue.invokeLater(event); // no regulation
                    else event.run(); // i.e., no queing or coalescation
                }

                // Each clean poll forgives one earlier error, so only a run of mostly failing
                // polls disables the device.
                if (errs > 0) errs--;
            }
            // catch exceptions associated with an event
            catch (Throwable t) { System.out.println("HIDPlugin.HIDPollTask.run: error: " + t.toString()); t.printStackTrace();
                // Post-increment compared before it counts: with maxError 5 the device is dropped
                // on the 7th error, provided no successful poll decremented errs in between.
                if (errs++ > maxError)
                {
                    System.out.println("HIDPlugin.HIDPollTask: too many errors - disabling device: " + device.getId());
                    devices.remove(device);
                    cancel();
                    device = null;
                    return;
                }}
        }
    }

    /**
      *  An event-handler which is executed when the periodic poll-timer
      *  fires; if a device has events then these run-time tasks call the EventHandler
      *  methods to handle them.
      */

    protected static class HIDPollAction implements ActionListener
    {
        protected HIDDevice device;
        protected RunnableHIDEvent event = null;
        protected ActionProcessor regulator = new ActionProcessor(); // for swingTimer mode
        protected int errs = 0;

        public HIDPollAction(HIDDevice device) { this.device = device; event = new RunnableHIDEvent(); }

        public void actionPerformed(ActionEvent ev)
        {
            // query the device for an event; if yes then run a task (RunnableHIDEvent)
            // which will invoke the associated EventHandler methods for that event
            if (device == null || !swingTimer) return; // no device, or this timer is not selected
            if (!device.isOpen())
            {
                System.out.println("HIDPlugin.HIDPollAction: removing device: " + device.getId());
                devices.remove(device);
                // The Swing timer keeps firing after removal. With device null every later tick
                // returns at once.
                device = null;
                return;
            }
            try
            {
                if (device.nextEvent(event))
                {
                    event.setHandler(activeHandler);
                    if (regulator != null) regulator.addEvent(event);
                    else event.run();
                }

                if (errs > 0) errs--;
            }
            // catch exceptions associated with an event
            catch (Throwable t) { System.out.println("HIDPlugin.HIDPollAction: error: " + t.toString()); t.printStackTrace();
                // Same threshold as HIDPollTask: with maxError 5 the 7th net error disables the
                // device.
                if (errs++ > maxError)
                {
                    System.out.println("HIDPlugin.HIDPollAction: too many errors - disabling device: " + device.getId());
                    devices.remove(device);
                    device = null;
                    return;
                }}
        }
    }

}
