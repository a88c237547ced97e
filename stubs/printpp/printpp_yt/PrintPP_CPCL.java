// Stand-in for the label printer vendor's CPCL SDK (not served): builds the CPCL command text of
// one page, one command a line (LF-terminated, GB2312), kept until clearCmd().
package printpp.printpp_yt;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class PrintPP_CPCL {
    private final List<byte[]> commands = new ArrayList<>();

    private void add(String command) {
        commands.add(command.getBytes(Charset.forName("GB2312")));
    }

    /** Starts a page of width by height dots. */
    public void pageSetup(int width, int height) {
        add("! 0 200 200 " + height + " 1\nPAGE-WIDTH " + width + "\n");
    }

    public void drawText(int x, int y, String text, int fontSize) {
        add("TEXT " + fontSize + " 0 " + x + " " + y + " " + text + "\n");
    }

    public void drawBarCode(int x, int y, String text, int height) {
        add("BARCODE 128 1 1 " + height + " " + x + " " + y + " " + text + "\n");
    }

    public void drawQrCode(int x, int y, String text, int unit) {
        add("B QR " + x + " " + y + " M 2 U " + unit + "\nMA," + text + "\nENDQR\n");
    }

    /** Ends the page: rotation 0 prints as laid out; skip is the gap to feed after the label, in mm. */
    public void print(int rotation, int skip) {
        add((rotation == 0 ? "" : "ROTATE " + rotation + "\n") + "GAP-SENSE\nPOSTFEED " + skip * 8 + "\nFORM\nPRINT\n");
    }

    public List<byte[]> getCommand() {
        return commands;
    }

    public void clearCmd() {
        commands.clear();
    }
}
