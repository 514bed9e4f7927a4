/*
 * Tests the drawing helpers on an off-screen 240×320 image: where Painter.drawNumber puts a number
 * for each anchor, with font text or with a glyph strip. It also checks how Painter.drawWrapped
 * counts pages and how the shop pages through that count, that the camera falls back when a mode
 * has no background image, and that Aim turns a target offset into a step of about 80 px. The game
 * is started once through Phone.title(), and the tests then read Config values such as font,
 * lineHeight and the screen size. Tests that touch shared static state hold the lock L.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mitevik.src.Phone;
import com.mitevik.src.PurchaseScreen;

/** Number and text drawing, shop paging and the popup's aim, off-screen. */
public class DrawTest {
    /**
     * The Resources class object serves as the lock that the tests hold around the shop and around
     * Aim's static state.
     */
    private static final Object L = com.mitevik.src.Resources.class;

    @BeforeClass
    public static void boot() {
        Phone.title();
    }

    /**
     * Each call draws on a new 240×320 image, so no test sees another test's drawing.
     */
    private static Graphics g() {
        return Image.createImage(240, 320).getGraphics();
    }

    @Test
    public void drawNumberAlignsAndReturnsItsLeftEdge() {
        Graphics g = g();
        int w = Config.font.stringWidth("1234");
        // The result is the number's left edge relative to x. Anchor 1 returns 0, anchor 2 returns
        // minus the text width, and anchor 8 returns minus half of it.
        assertEquals(0, Painter.drawNumber(g, 1234, (byte) 1, 100, 10, 1, null, 11, 1, 0xffffff, false));
        assertEquals(-w, Painter.drawNumber(g, 1234, (byte) 2, 100, 10, 1, null, 11, 1, 0xffffff, false));
        assertEquals(-w / 2, Painter.drawNumber(g, 1234, (byte) 8, 100, 10, 1, null, 11, 1, 0xffffff, false));
        // a sign widens the number
        assertEquals(-Config.font.stringWidth("-1234"), Painter.drawNumber(g, -1234, (byte) 2, 100, 10, 1, null, 11, 1, 0, false));
        // Passing true as the last argument adds a plus sign even though the number is positive,
        // and the sign counts in the width.
        assertEquals(-Config.font.stringWidth("+1234"), Painter.drawNumber(g, 1234, (byte) 2, 100, 10, 0, null, 11, 1, 0, true));

        // glyph strip of 11 cells, 10 px each: 3 digits and 2 gaps of 1
        Image glyphs = Image.createImage(110, 12);
        // 110 px over 11 cells makes each cell 10 px wide. Three digits plus two 1 px gaps give 30
        // + 2 = 32, so the right-aligned number starts at -32.
        assertEquals(-32, Painter.drawNumber(g, 123, (byte) 2, 50, 10, 1, glyphs, 11, 1, 0, false));
        assertEquals(10, Painter.digitWidth);
        assertEquals(-16, Painter.drawNumber(g, 123, (byte) 8, 50, 10, 1, glyphs, 11, 1, 0, false));
        // With the plus flag, the sign cell and one more gap are added: 32 + 1 + 10 = 43.
        assertEquals(-43, Painter.drawNumber(g, 123, (byte) 2, 50, 10, 1, glyphs, 11, 1, 0, true));
        // a strip without the sign cell (10 cells of 11 px) draws no sign
        assertEquals(-35, Painter.drawNumber(g, -123, (byte) 2, 50, 10, 1, glyphs, 10, 1, 0, false));
    }

    @Test
    public void cameraModeWithNoBackgroundImageFallsBackOnTheGradient() {
        // Config.backgroundImages is global, so its value is saved here and restored in the
        // finally block for the other tests.
        boolean shown = Config.backgroundImages;
        try {
            Config.backgroundImages = true;
            Camera c = new Camera();
            c.setMode(2, 480, 640);
            // Mode 2 has no background image, so setMode switches the flag off, and paint must
            // still succeed using the gradient.
            assertFalse(Config.backgroundImages);
            c.paint(g());
        } finally {
            Config.backgroundImages = shown;
        }
    }

    @Test
    public void drawWrappedCountsPagesAndShopPagesStayInBounds() {
        Graphics g = g();
        int lh = Config.lineHeight;
        // Seven lines on a page three lines high give ceil(7/3) = 3 pages.
        Painter.drawWrapped(g, "1\n2\n3\n4\n5\n6\n7", 0, 0, 240, 3 * lh, 1, 0);
        assertEquals(3, Painter.pageCount);
        // A page shorter than one line still holds one line, so each of the 7 lines gets its own
        // page.
        Painter.drawWrapped(g, "1\n2\n3\n4\n5\n6\n7", 0, 0, 240, lh - 1, 2, 0);
        assertEquals(7, Painter.pageCount);
        // ten digits wrapped at three digits a line: 4 lines, 2 a page
        Painter.drawWrapped(g, "0123456789", 0, 0, 3 * Config.font.charWidth('0'), 2 * lh, 1, 0);
        assertEquals(2, Painter.pageCount);
        // Null text still counts as one page.
        Painter.drawWrapped(g, null, 0, 0, 240, 3 * lh, 1, 0);
        assertEquals(1, Painter.pageCount);

        synchronized (L) {
            PurchaseScreen shop = new PurchaseScreen();
            shop.load(0);
            shop.draw(g);
            assertEquals(1, Painter.currentPage);
            assertEquals(1, Painter.pageCount);
            // On the shop's only page, key 14 leaves currentPage at 1.
            shop.onKeyPressed(14);
            assertEquals(1, Painter.currentPage);
            // a text of 3 pages in the shop's text box
            StringBuffer text = new StringBuffer();
            // h is the shop's text box height, the screen minus three font heights. 2*(h/lh)+1
            // lines fill two pages and spill one line onto a third.
            int h = Config.screenHeight - Config.fontHeight * 3;
            for (int i = 0; i < 2 * (h / lh) + 1; i++)
                text.append("x\n");
            Painter.drawWrapped(g, text.toString(), 0, Config.fontHeight, Config.screenWidth, h, 1, 0);
            assertEquals(3, Painter.pageCount);
            // The shop pages through Painter's shared page fields, which the drawWrapped call
            // above has just set, so key 14 moves to page 2. Pressing 13 twice stops at page 1.
            shop.onKeyPressed(14);
            assertEquals(2, Painter.currentPage);
            shop.onKeyPressed(13);
            shop.onKeyPressed(13);
            assertEquals(1, Painter.currentPage);
            shop.release();
        }
    }

    @Test
    public void aimPointsTheEightyPixelStepTowardTheTarget() {
        // dx, dy of the target, expected signs of the step (0: about 0)
        int[][] cases = {{100, -20, 1, -1}, {-100, 100, -1, 1}, {-100, -100, -1, -1}, {100, 100, 1, 1},
                {100, 0, 1, 0}, {-100, 0, -1, 0}, {0, -100, 0, -1}, {0, 100, 0, 1}};
        synchronized (L) {
            for (int[] c : cases) {
                String at = c[0] + "," + c[1];
                Aim.setSize(80, 80);
                Aim.setOrigin(50, 200);
                Aim.setTarget(50 + c[0], 200 + c[1]);
                // For the case (100, -20) the exact angle is atan2(20, 100), about 11.3°. The
                // rounded result must be within 1.5° of that.
                int angle = Aim.computeAngle();
                double exact = Math.toDegrees(Math.atan2(Math.abs(c[1]), Math.abs(c[0])));
                assertTrue(at, Math.abs(angle - exact) <= 1.5);
                Aim.computeResult(angle);
                int x = Aim.getResultX(), y = Aim.getResultY();
                assertTrue(at, c[2] == 0 ? Math.abs(x) <= 2 : Integer.signum(x) == c[2]);
                assertTrue(at, c[3] == 0 ? Math.abs(y) <= 2 : Integer.signum(y) == c[3]);
                double r = Math.sqrt(x * x + y * y);
                // The step length must stay between 77 and 80, which allows for rounding.
                assertTrue(at + " " + r, r >= 77 && r <= 80);
                // the step follows the slope
                if (c[0] != 0 && c[1] != 0)
                    assertEquals(at, (double) c[1] / c[0], (double) y / x, 0.05 + Math.abs(0.05 * c[1] / c[0]));
            }
        }
    }
}
