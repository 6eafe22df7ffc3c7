/*
 * Paints a 16 by 16 icon showing a small square frame with a thick diagonal cross. It records
 * where it was last painted, so getBounds can report that area in the coordinates of the painted
 * component.
 */
package au.gov.garvolia.amt.task.workflows.signpost;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

class CloseTabIcon implements Icon {
    /**
     * x_pos and y_pos hold the position from the latest paintIcon call and stay 0 until the icon
     * is first painted.
     */
    private int x_pos;
    private int y_pos;
    private int width;
    private int height;
 
    public CloseTabIcon() {
        this.width = 16;
        this.height = 16;
    }
 
    public void paintIcon(Component c, Graphics g, int x, int y) {
        this.x_pos = x;
        this.y_pos = y;
         Color col = g.getColor();
  
         g.setColor(Color.black);
         // The drawing is moved down 2 pixels, but y_pos keeps the unmoved y, so the rectangle
         // from getBounds starts 2 pixels above the frame.
         y = y+2;
         // size of the cross drawn inside the frame
         int width = 7;
         // These four lines draw a 14 by 14 frame spanning offsets 0 to 13, with each side
         // stopping one pixel short so the corner pixels stay unset.
         g.drawLine(x + 1, y, x + 12, y);
         g.drawLine(x + 1, y + 13, x + 12, y + 13);
         g.drawLine(x, y + 1, x, y + 12);
         g.drawLine(x + 13, y + 1, x + 13, y + 12);        
         // Each diagonal is drawn three times: once exactly and once shifted one pixel each way,
         // making the cross about 3 pixels thick. With width 7 it spans offsets 3 to 10 inside the
         // frame.
         g.drawLine(x + 3, y + 3, x + 3 + width, y + 3 + width);
         g.drawLine(x + 3, y + 3 + 1, x + 3 + width - 1, y + 3 + width);
         g.drawLine(x + 3 + 1, y + 3, x + 3 + width, y + 3 + width - 1);
         g.drawLine(x + 3 + width, y + 3, x + 3, y + 3 + width);
         g.drawLine(x + 3 + width, y + 3 + 1, x + 3 + 1, y + 3 + width);
         g.drawLine(x + 3 + width - 1, y + 3, x + 3, y + 3 + width - 1);
 
        // Putting back the caller's colour leaves later painting on the same Graphics unaffected.
        g.setColor(col);
    }
 
    public int getIconWidth() {
        return width;
    }
 
    public int getIconHeight() {
        return height;
    }
 
    public Rectangle getBounds() {
        return new Rectangle(x_pos, y_pos, width, height);
    }
 
 
}
