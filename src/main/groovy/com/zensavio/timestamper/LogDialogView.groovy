/*
 * Builds a non-modal error-message dialog owned by the main frame and logs its construction.
 */
package com.zensavio.timestamper

import javax.swing.JDialog

dialog = dialog(
        title: 'Error Messages...',
        modal: false,
        new JDialog(model.mainMVC.view.frame)) {

    logger.traceIfEnabled { 'Building LogDialog view.' }

}
