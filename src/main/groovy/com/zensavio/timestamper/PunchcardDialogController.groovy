/*
 * Positions the dialog at group initialisation relative to the main frame's screen location.
 */
package com.zensavio.timestamper

import java.awt.Point

class PunchcardDialogController {
    def model
    def view

    void mvcGroupInit(Map<String,?> args) {
        // place the dialog just below the main frame
        def loc = model.mainMVC.view.frame.location
        def dialogLoc = new Point(0,
            (int) (model.mainMVC.view.frame.bounds.height + 50))
        // E.g. frame at (100,200), height 400: dialog at (100,650).
        dialogLoc.translate((int) loc.x, (int) loc.y)
        view.dialog.location = dialogLoc
    }
}
