/*
 * Makes one PackInfoForm on the first start and shows it on the display at each start; pausing and
 * destroying do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Shows the SMS pack screen.
 */
public class SMSPackDemo extends MIDlet {
    public PackInfoForm form;

    protected void startApp() {
        if(this.form == null) {
            this.form = new PackInfoForm();
        }

        Display.getDisplay(this).setCurrent(this.form);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
