/*
 * Holds untyped model and view references, and its group initialization hook ignores the argument
 * map it receives.
 */
package com.zensavio.timestamper

class LogDialogController {
  def model, view

  void mvcGroupInit(Map args) {}
}
