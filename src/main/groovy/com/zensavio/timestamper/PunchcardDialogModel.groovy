/*
 * Model whose mainMVC field the controller reads to find the main frame.
 */
package com.zensavio.timestamper

class PunchcardDialogModel {
    def mainMVC
}
