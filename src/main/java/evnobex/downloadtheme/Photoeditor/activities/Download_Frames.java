package evnobex.downloadtheme.Photoeditor.activities;

import java.io.File;
import java.io.IOException;

/**
 * Download_Stamps for frames (StampFrame, SelectedFrameImageActivity): writes the chosen frame as
 * PNG to .thumb and answers 100 (StampFrame.DOWNLOAD_FRAMES).
 */
public class Download_Frames extends Download_Stamps {

    @Override
    protected String link() {
        return "http://editor.example/frames.html";
    }

    @Override
    protected int result() {
        return StampFrame.DOWNLOAD_FRAMES;
    }

    @Override
    protected void save(byte[] image, File target) throws IOException {
        savePng(image, target, 0, 0);
    }
}
