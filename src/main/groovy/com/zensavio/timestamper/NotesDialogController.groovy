/*
 * Places the notes dialog below the main frame when its MVC group initializes.
 */
package com.zensavio.timestamper

import java.awt.Point

class NotesDialogController {
	def model, view

	public void mvcGroupInit(Map args) {
        def loc = model.mainMVC.view.frame.location
        // place the notes dialog 50 pixels below the bottom of the main frame
        def dialogLoc = new Point(0, (int) (model.mainMVC.view.frame.bounds.height + 50))
        // Turns the offset into a screen position: a frame at (100,200) with height 300 puts the
        // dialog at (100,550).
        dialogLoc.translate((int)loc.x, (int)loc.y)
		view.dialog.location = dialogLoc
	}
}
