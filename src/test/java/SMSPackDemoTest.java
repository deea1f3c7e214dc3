/*
 * Starts the emulator headless on SMSPackDemo, waits for its form, checks the title and detail
 * text, then presses send and expects the unpaid answer appended.
 */
import static org.junit.Assert.*;
import javax.microedition.lcdui.StringItem;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The SMS pack screen as MicroEmulator's headless device shows it.
 */
public class SMSPackDemoTest {
    @Test
    public void showsTheDetailsAndSendAnswersUnpaid() throws InterruptedException {
        Headless.main(new String[] {"--usesystemclassloader", "SMSPackDemo"});
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // The emulator shows a form from its event thread.
        Thread.sleep(500);
        PackInfoForm form = (PackInfoForm)display.getCurrent();
        assertEquals("SMSPackDemo", form.getTitle());
        String details = ((StringItem)form.get(0)).getText();
        // Trimming first keeps trailing whitespace from adding empty pieces to the count of seven
        // lines.
        assertEquals(7, details.trim().split("\n").length);
        assertTrue(details.contains("收费号码:576002\n"));
        assertTrue(details.contains("收费条数:2\n"));
        display.commandAction(form.sendButton, form);
        // The Product stub's send always answers 未付费, so the text must be the earlier details
        // followed by it.
        assertEquals(details + "未付费", ((StringItem)form.get(0)).getText());
    }
}
