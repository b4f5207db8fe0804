package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.ui.AlertUI;
import org.microemu.device.ui.CanvasUI;
import org.microemu.device.ui.CommandUI;
import org.microemu.device.ui.EventDispatcher;
import org.microemu.device.ui.FormUI;
import org.microemu.device.ui.ListUI;
import org.microemu.device.ui.TextBoxUI;
import org.microemu.device.ui.UIFactory;

/**
 * MicroEmulator's own device, with one mend for the tests: the event queue's put reads the
 * scheduled paint twice while the event thread clears it under another lock, so a repaint from
 * the game's thread now and then dies with a NullPointerException (here in about one start of
 * ten, in the intro). Such a put is made again, once nothing is scheduled.
 */
public class TestDevice extends J2SEDevice {
    private final UIFactory ui = new UIFactory() {
        public EventDispatcher createEventDispatcher(Display display) {
            EventDispatcher dispatcher = new EventDispatcher() {
                // Only a NullPointerException is retried, and only once. A second one reaches the
                // caller of put.
                public void put(Event event) {
                    try {
                        super.put(event);
                    } catch (NullPointerException raced) {
                        super.put(event);
                    }
                }
            };
            Thread thread = new Thread(dispatcher, EventDispatcher.EVENT_DISPATCHER_NAME);
            // As a daemon, a dispatcher thread that is still running never keeps the JVM from
            // ending.
            thread.setDaemon(true);
            thread.start();
            return dispatcher;
        }

        // Every other UI comes from J2SEDevice's own factory, so only the dispatcher differs.
        public AlertUI createAlertUI(Alert alert) {
            return TestDevice.super.getUIFactory().createAlertUI(alert);
        }

        public CanvasUI createCanvasUI(Canvas canvas) {
            return TestDevice.super.getUIFactory().createCanvasUI(canvas);
        }

        public CommandUI createCommandUI(Command command) {
            return TestDevice.super.getUIFactory().createCommandUI(command);
        }

        public FormUI createFormUI(Form form) {
            return TestDevice.super.getUIFactory().createFormUI(form);
        }

        public ListUI createListUI(List list) {
            return TestDevice.super.getUIFactory().createListUI(list);
        }

        public TextBoxUI createTextBoxUI(TextBox textBox) {
            return TestDevice.super.getUIFactory().createTextBoxUI(textBox);
        }
    };

    /**
     * The same factory is returned on every call, so each Display gets the retrying dispatcher.
     */
    public UIFactory getUIFactory() {
        return ui;
    }
}
