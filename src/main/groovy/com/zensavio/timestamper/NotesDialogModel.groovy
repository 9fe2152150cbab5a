/*
 * Model with one dynamically typed field, mainMVC, and nothing else.
 */
package com.zensavio.timestamper

class NotesDialogModel {
    def mainMVC
}
