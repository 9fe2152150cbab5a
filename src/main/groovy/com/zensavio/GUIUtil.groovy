/*
 * Moves a dragged window to follow the mouse, snapping its edges to nearby rectangles, and tests
 * whether two components sit edge to edge. componentDragged passes the mouse event's screen point
 * and the frame's bounds to calculateWindowMovement, then assigns the result to the frame's
 * location. componentsCoupled and calculateOffset read bounds, location, x and y through Groovy
 * property access, so they accept any object with those properties.
 */
package com.zensavio

import java.awt.Point
import java.awt.Rectangle
import java.awt.event.MouseEvent

class GUIUtil {

  static Point calculateWindowMovement (
    Point currentMousePoint,
    Point mousePressRelativeToWindow,
    Rectangle windowBounds,
    Rectangle... snapBoxes)
  {
    // The unsnapped position is the mouse point minus the press offset; for example, mouse
    // (500,300) pressed at (40,10) gives (460,290).
    Point currentWindowPoint = currentMousePoint.clone()
    currentWindowPoint.translate(
        (int) -mousePressRelativeToWindow.x,
        (int) -mousePressRelativeToWindow.y)
    Point finalWindowPoint = currentWindowPoint.clone()

    Integer wUp = windowBounds.y
    Integer wDown = windowBounds.y + windowBounds.height
    Integer wLeft = windowBounds.x
    Integer wRight = windowBounds.x + windowBounds.width

    // snap the window to any box edge that lies within 20 pixels
    for (box in snapBoxes) {
      Integer rUp = box.y
      Integer rDown = box.y + box.height
      Integer rLeft = box.x
      Integer rRight = box.x + box.width

      if      (Math.abs(rUp - wUp) < 20)    
        finalWindowPoint.y = rUp
      else if (Math.abs(rUp - wDown) < 20)  
        finalWindowPoint.y = rUp - windowBounds.height
      else if (Math.abs(rDown - wUp) < 20)  
        finalWindowPoint.y = rDown
      else if (Math.abs(rDown - wDown) < 20)
        finalWindowPoint.y = rDown - windowBounds.height
      
      if      (Math.abs(rLeft - wLeft) < 20)    
        finalWindowPoint.x = rLeft
      else if (Math.abs(rLeft - wRight) < 20)  
        finalWindowPoint.x = rLeft - windowBounds.width
      else if (Math.abs(rRight - wLeft) < 20)  
        finalWindowPoint.x = rRight
      else if (Math.abs(rRight - wRight) < 20)
        finalWindowPoint.x = rRight - windowBounds.width
    }

    // release the snap once the mouse has moved more than 30 pixels away
    Point whereMouseShouldBe = finalWindowPoint.clone()
    whereMouseShouldBe.translate(
      (int) mousePressRelativeToWindow.x, (int) mousePressRelativeToWindow.y)
    // The distance measured is between the grab point on the snapped window and the real mouse, so
    // a snap holds only while the two stay within 30 pixels.
    if (whereMouseShouldBe.distance(currentMousePoint) > 30) {
      finalWindowPoint = currentMousePoint.clone()
      finalWindowPoint.translate(
          (int) -mousePressRelativeToWindow.x, (int) -mousePressRelativeToWindow.y)
    }

    return finalWindowPoint
  }

  static void componentDragged (
    Object frame,
    MouseEvent evt,
    Point mousePressRelativeToFrame,
    Rectangle... snapBoxes)
  {
    frame.location = calculateWindowMovement( evt.getLocationOnScreen(),
      mousePressRelativeToFrame, frame.bounds, snapBoxes) 
  }

  /**
   * The components count as coupled when their edges are within 20 pixels on one axis and their
   * spans overlap on the other.
   */
  static boolean componentsCoupled (Object c1, Object c2) {

    def h1 = c1.bounds.height
    def w1 = c1.bounds.width
    def h2 = c2.bounds.height
    def w2 = c2.bounds.width

    def xClose = 
        (c1.x - c2.x).abs() < 20 ||
        (c1.x + w1 - c2.x - w2).abs() < 20 ||
        (c1.x + w1 - c2.x).abs() < 20 ||
        (c2.x + w2 - c1.x).abs() < 20

    def yClose =
        (c1.y - c2.y).abs() < 20 ||
        (c1.y + h1 - c2.y - h2).abs() < 20 ||
        (c1.y + h1 - c2.y).abs() < 20 ||
        (c2.y + h2 - c1.y).abs() < 20

    // The spans overlap when c2's top or bottom lies within c1, or when c1 lies strictly inside
    // c2; edges that only touch still count.
    def yOverlap =
        (c1.y <= c2.y && c1.y + h1 >= c2.y) ||
        (c1.y <= c2.y + h2 && c1.y + h1 >= c2.y + h2) ||
        (c1.y > c2.y && c1.y + h1 < c2.y + h2)

    def xOverlap =
        (c1.x <= c2.x && c1.x + w1 >= c2.x) ||
        (c1.x <= c2.x + w2 && c1.x + w1 >= c2.x + w2) ||
        (c1.x > c2.x && c1.x + w1 < c2.x + w2)

    return xClose && yOverlap || yClose && xOverlap
  }

  /**
   * Returns c2's location relative to c1; for example, c1 at (100,50) and c2 at (300,50) give
   * (200,0).
   */
  static Point calculateOffset(Object c1, Object c2) {
    Point p = c1.location
    def offset = new Point(c2.location)
    offset.translate((int) -p.x, (int) -p.y)
    return offset
  }
}
