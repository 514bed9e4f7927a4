/*
 * Wraps one image and draws one rectangular frame of it at a stored position. Frame origins come
 * either from a regular grid or from parsed descriptor text. setFrame and setPosition only store
 * values, and draw reads them.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 精灵：一张图片切成多帧。
 * .sprite 描述文件是纯文本，每帧一行 "x y"，即该帧左上角在图片中的位置，第 i 行是第 i 帧。
 */
public final class Sprite {
    private Image image;
    private int[] frameX;
    private int[] frameY;
    private int width;
    private int height;
    private int frame;
    private int x, y;

    /**
     * 图片按 cols x rows 的网格切帧；图片读不到时 isLoaded 为 false。
     */
    public Sprite(String path, int cols, int rows) {
        image = Painter.loadImage(path);
        // With no image the frame arrays stay null; draw tests image first, so such a sprite draws
        // nothing.
        if (image == null)
            return;
        width = image.getWidth() / cols;
        height = image.getHeight() / rows;
        frameX = new int[cols * rows];
        frameY = new int[cols * rows];
        for (int i = 0; i < frameX.length; i++) {
            // Frames run row by row: with 2 columns, frame 3 starts at (width, height).
            frameX[i] = i % cols * width;
            frameY[i] = i / cols * height;
        }
    }

    /**
     * 帧的位置从描述文件读取，帧大小由调用者给出。
     */
    public Sprite(Image image, String descriptorPath, int frameW, int frameH) {
        this.image = image;
        width = frameW;
        height = frameH;
        StringBuffer text = new StringBuffer();
        try {
            InputStream in = getClass().getResourceAsStream(descriptorPath);
            for (int c = in.read(); c >= 0; c = in.read())
                text.append((char) c);
            in.close();
        } catch (Exception e) {
            // Any read failure, including a missing resource whose stream is null, appends the
            // pair "0 0" to whatever text was read.
            text.append("0 0");
        }
        // The text length bounds the count of numbers, so values cannot overflow; any character
        // other than a digit only separates numbers.
        int[] values = new int[text.length()];
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                if (i == 0 || text.charAt(i - 1) < '0' || text.charAt(i - 1) > '9')
                    count++;
                values[count - 1] = values[count - 1] * 10 + c - '0';
            }
        }
        // Numbers pair up in order and an odd last one is dropped: "0 0\n16 0" gives two frames,
        // at x 0 and x 16.
        frameX = new int[count / 2];
        frameY = new int[count / 2];
        for (int i = 0; i < frameX.length; i++) {
            frameX[i] = values[2 * i];
            frameY[i] = values[2 * i + 1];
        }
    }

    public final boolean isLoaded() {
        return image != null;
    }

    public final void setFrame(int frame) {
        this.frame = frame;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void draw(Graphics g) {
        // A frame index past the frame count, or a frame of zero size, draws nothing.
        if (image == null || frame >= frameX.length || width <= 0 || height <= 0)
            return;
        g.drawRegion(image, frameX[frame], frameY[frame], width, height, javax.microedition.lcdui.game.Sprite.TRANS_NONE, x, y,
                Graphics.TOP | Graphics.LEFT);
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final void release() {
        image = null;
    }
}
