package evnobex.downloadtheme;

import evnobex.downloadtheme.Photoeditor.activities.Download_Stamps;

import java.io.File;

/**
 * Download_Stamps for chat bubbles: lists the nine-patch images (.9.png) on the page
 * linkpageBubble, writes the chosen file's exact bytes to NewThemeEditor.iconThemeBubblePath and
 * answers 3, on which NewThemeEditor shows it.
 */
public class Download_BubbleChat extends Download_Stamps {

    /** The page to read; NewThemeEditor sets it for the receive and the send bubble. */
    public static String linkpageBubble;

    @Override
    protected String link() {
        return linkpageBubble;
    }

    @Override
    protected File target() {
        return new File(NewThemeEditor.iconThemeBubblePath);
    }

    @Override
    protected int result() {
        return 3;
    }
}
